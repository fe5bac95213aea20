package wxsh.storeshare.view.listview.stickylistheaders;

/**
 * The same sectioned adapter under the name some of the app's adapters implement.
 */
public interface StickyHeaderAdapter extends StickyListHeadersAdapter {
}
