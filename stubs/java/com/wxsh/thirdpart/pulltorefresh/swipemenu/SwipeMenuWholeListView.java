/*
 * Stand-in for the maker's swipe-menu library (not served): a SwipeMenuListView that measures to
 * show every row, for use inside a ScrollView.
 */
package com.wxsh.thirdpart.pulltorefresh.swipemenu;

import android.content.Context;
import android.util.AttributeSet;

public class SwipeMenuWholeListView extends SwipeMenuListView {

    public SwipeMenuWholeListView(Context context) {
        super(context);
    }

    public SwipeMenuWholeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
