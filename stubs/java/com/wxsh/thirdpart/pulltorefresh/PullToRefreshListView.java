/*
 * Stand-in for the maker's pull-to-refresh library (not served): a pull-to-refresh ListView.
 */
package com.wxsh.thirdpart.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        // the pull-down header row: item positions start at 1, as the callers expect
        list.addHeaderView(new android.view.View(context), null, false);
        list.setId(android.R.id.list);
        return list;
    }
}
