package wxsh.storeshare.ui.fragment.adapter;

/**
 * Maps one position to another.
 */
public interface PositionResolver {
    /**
     * Takes a position as reported by the list view and returns the index it maps to.
     */
    public int resolvePosition(int listViewPosition);
}
