/*
 * Stand-in for the maker's pull-to-refresh library (not served): a pull-to-refresh list whose
 * refreshable view is a SwipeMenuListView.
 */
package com.wxsh.thirdpart.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;

public class PullToRefreshSwipemenuListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshSwipemenuListView(Context context) {
        super(context, null);
    }

    public PullToRefreshSwipemenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public SwipeMenuListView getRefreshableView() {
        return (SwipeMenuListView) super.getRefreshableView();
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeMenuListView list = new SwipeMenuListView(context, attrs);
        // the pull-down header row: item positions start at 1, as the callers expect
        list.addHeaderView(new android.view.View(context), null, false);
        list.setId(android.R.id.list);
        return list;
    }
}
