/*
 * Wraps a ListView in a FrameLayout and lays a single pinned header view over it. SectionAdapter
 * feeds the list from the caller's StickyListHeadersAdapter, placing a header above each row whose
 * header id differs from the row before it. On every scroll callback, updateStickyHeader reads the
 * header id of the first visible row. When that id changes it swaps in or reuses the pinned header
 * and measures it, and on every call it computes how far the next visible section start pushes it
 * up. The pinned view, its id, position and offset are shared state that clearStickyHeader resets
 * whenever the adapter or its data changes.
 */
package wxsh.storeshare.view.listview.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A list whose rows are grouped under section headers. Each section's header is shown above its
 * first row, and the header of the section at the top stays pinned there while its rows scroll
 * under it, pushed up by the next section's header as that arrives.
 */
public class StickyListHeadersListView extends FrameLayout {

    public interface OnHeaderClickListener {
        void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky);
    }

    public interface OnStickyHeaderChangedListener {
        void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId);
    }

    public interface OnStickyHeaderOffsetChangedListener {
        void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset);
    }

    /**
     * The list is added first, so any pinned header added later is drawn above it in the frame.
     */
    private final ListView list;
    private StickyListHeadersAdapter adapter;
    private View stickyHeader;
    /**
     * A boxed Long so that null can mean no header is pinned.
     */
    private Long stickyHeaderId;
    private int stickyPosition = -1;
    /**
     * The header's translation: zero or negative, the number of pixels it is pushed up.
     */
    private int stickyOffset;
    private boolean areHeadersSticky = true;
    /**
     * When true the list keeps its top padding at zero and scrolls beneath the pinned header.
     */
    private boolean drawingListUnderStickyHeader = true;
    private OnHeaderClickListener headerClickListener;
    private OnStickyHeaderChangedListener headerChangedListener;
    private OnStickyHeaderOffsetChangedListener offsetChangedListener;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new ListView(context);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Every scroll callback, including small moves within one section, updates the
                // pinned header and its push offset.
                updateStickyHeader(firstVisibleItem);
            }
        });
    }

    public ListView getWrappedList() {
        return list;
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        this.adapter = adapter;
        // Drops the pinned header from any earlier adapter before the list is switched over.
        clearStickyHeader();
        if (adapter == null) {
            list.setAdapter(null);
            return;
        }
        final SectionAdapter wrapper = new SectionAdapter();
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Positions and ids may have changed, so the pinned header is dropped and is
                // rebuilt by the next scroll callback.
                clearStickyHeader();
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                clearStickyHeader();
                wrapper.notifyDataSetInvalidated();
            }
        });
        // The list only ever sees the wrapper, which asks the caller's adapter for the section
        // headers as well as the rows.
        list.setAdapter(wrapper);
    }

    public StickyListHeadersAdapter getAdapter() {
        return adapter;
    }

    public void setSelection(int position) {
        list.setSelection(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // Touches go to the inner list, which is the view that actually receives them, rather than
        // to this frame.
        list.setOnTouchListener(listener);
    }

    public void setAreHeadersSticky(boolean sticky) {
        areHeadersSticky = sticky;
        // Turning pinning off removes the header, while turning it on rebuilds it at once from the
        // first visible row instead of waiting for a scroll.
        if (!sticky) {
            clearStickyHeader();
        } else {
            updateStickyHeader(list.getFirstVisiblePosition());
        }
    }

    /** When false the list starts below the pinned header instead of under it. */
    public void setDrawingListUnderStickyHeader(boolean drawingUnder) {
        drawingListUnderStickyHeader = drawingUnder;
        applyListPadding();
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        headerClickListener = listener;
    }

    public void setOnStickyHeaderChangedListener(OnStickyHeaderChangedListener listener) {
        headerChangedListener = listener;
    }

    public void setOnStickyHeaderOffsetChangedListener(OnStickyHeaderOffsetChangedListener listener) {
        offsetChangedListener = listener;
    }

    private boolean isSectionStart(int position) {
        // With header ids 1, 1, 2, position 2 starts a section; this relies on rows with the same
        // id being adjacent.
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    private void clearStickyHeader() {
        if (stickyHeader != null) {
            removeView(stickyHeader);
        }
        stickyHeader = null;
        stickyHeaderId = null;
        stickyPosition = -1;
        stickyOffset = 0;
        applyListPadding();
    }

    private void applyListPadding() {
        // The top padding equals the pinned header's measured height only when the list may not
        // draw under it and a header exists.
        int top = (!drawingListUnderStickyHeader && stickyHeader != null) ? stickyHeader.getMeasuredHeight() : 0;
        list.setPadding(list.getPaddingLeft(), top, list.getPaddingRight(), list.getPaddingBottom());
        // When the top padding is non-zero, clipping is turned off, so rows still draw in the
        // padded strip as they scroll.
        list.setClipToPadding(top == 0);
    }

    private void updateStickyHeader(int firstVisible) {
        // Nothing is pinned with no adapter, pinning off, an empty adapter or a first position
        // beyond the count.
        if (adapter == null || !areHeadersSticky || adapter.getCount() == 0 || firstVisible >= adapter.getCount()) {
            return;
        }
        final long headerId = adapter.getHeaderId(firstVisible);
        // The null check comes first because the comparison unboxes stickyHeaderId to compare ids
        // by value.
        if (stickyHeaderId == null || stickyHeaderId != headerId) {
            stickyPosition = firstVisible;
            // The current pinned view is offered as convertView; only when the adapter returns a
            // different view is the old one replaced.
            View header = adapter.getHeaderView(firstVisible, stickyHeader, this);
            if (header != stickyHeader) {
                if (stickyHeader != null) {
                    removeView(stickyHeader);
                }
                stickyHeader = header;
                addView(stickyHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                stickyHeader.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener reads stickyPosition and stickyHeaderId when the click
                        // happens, so a reused header reports the section pinned at that moment.
                        if (headerClickListener != null) {
                            headerClickListener.onHeaderClick(StickyListHeadersListView.this, v, stickyPosition, stickyHeaderId, true);
                        }
                    }
                });
            }
            // The header is measured here, at this frame's exact width and unlimited height,
            // because applyListPadding and the push computation read its measured height before
            // any layout pass.
            stickyHeader.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            stickyHeaderId = headerId;
            applyListPadding();
            if (headerChangedListener != null) {
                headerChangedListener.onStickyHeaderChanged(this, stickyHeader, firstVisible, headerId);
            }
        }
        // The next section's first row pushes the pinned header up as it reaches it.
        int offset = 0;
        int headerHeight = stickyHeader.getMeasuredHeight();
        // Child 0 is the first visible row itself, so the search begins with the next child; only
        // the first section start found counts, even when it is far enough down not to push.
        for (int i = 1; i < list.getChildCount(); i++) {
            int position = firstVisible + i;
            if (position < adapter.getCount() && isSectionStart(position)) {
                // Example: a 40 px header with the next section's row 25 px below the padding
                // gives an offset of -15, moving the header up 15 px.
                int top = list.getChildAt(i).getTop() - list.getPaddingTop();
                if (top < headerHeight) {
                    offset = top - headerHeight;
                }
                break;
            }
        }
        // The translation and the listener change only when the offset changes, and the listener
        // is given the pushed distance as a positive number.
        if (offset != stickyOffset) {
            stickyOffset = offset;
            stickyHeader.setTranslationY(offset);
            if (offsetChangedListener != null) {
                offsetChangedListener.onStickyHeaderOffsetChanged(this, stickyHeader, -offset);
            }
        }
    }

    /**
     * Shows each row with its section's header above it when the row starts a section.
     */
    private class SectionAdapter extends BaseAdapter {

        /**
         * Count, items, ids, enabled state and view types all come from the caller's adapter, so
         * recycled views stay matched to the caller's view types.
         */
        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            View oldItem = null;
            View oldHeader = null;
            // Only rows built here, tagged with this class, are reused; a row with two children
            // had a header as its first child, and its last child is always the item view.
            if (convertView instanceof LinearLayout && convertView.getTag() == SectionAdapter.class) {
                row = (LinearLayout) convertView;
                oldHeader = row.getChildCount() > 1 ? row.getChildAt(0) : null;
                oldItem = row.getChildAt(row.getChildCount() - 1);
                // All children are removed so that the header is put back only when this position
                // starts a section.
                row.removeAllViews();
            } else {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                row.setTag(SectionAdapter.class);
            }
            if (isSectionStart(position)) {
                // Each section start gets its own header in the list, separate from the single
                // pinned copy over it.
                final View header = adapter.getHeaderView(position, oldHeader, row);
                header.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (headerClickListener != null) {
                            // A header clicked inside the list reports its own row position, with
                            // currentlySticky false.
                            headerClickListener.onHeaderClick(StickyListHeadersListView.this, v, position,
                                    adapter.getHeaderId(position), false);
                        }
                    }
                });
                row.addView(header);
            }
            // The item view always goes last, which is what the reuse step above relies on when it
            // takes the last child.
            row.addView(adapter.getView(position, oldItem, row));
            return row;
        }
    }
}
