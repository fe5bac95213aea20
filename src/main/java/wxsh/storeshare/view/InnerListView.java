/*
 * ListView that measures itself to the height of all its rows so it can sit inside a ScrollView.
 * On touch release or cancel it lets an optional parent ScrollView intercept touches again.
 */
package wxsh.storeshare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 在ScrollView中测量ListView的全部高度
 */
public class InnerListView extends ListView {
    // 最大的高度
    private int maxHeight;

    public ScrollView getParentScrollView() {
        return parentScrollView;
    }

    public void setParentScrollView(ScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }

    ScrollView parentScrollView;

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public InnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Calculate entire height by providing a very large height hint.
        // But do not use the highest 2 bits of this integer; those are
        // reserved for the MeasureSpec mode.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {

            // Release or cancel calls setParentScrollAble(true); other actions leave the parent's
            // setting as it is.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setParentScrollAble(true);
                break;
        }

        return super.onInterceptTouchEvent(ev);

    }

    private void setParentScrollAble(boolean flag) {
        //这里的parentScrollView就是listview外面的那层scrollview
        if (parentScrollView == null) {
            return;
        }
        // flag true becomes requestDisallowInterceptTouchEvent(false), so the parent may intercept
        // again; this does nothing while no parent is set.
        parentScrollView.requestDisallowInterceptTouchEvent(!flag);
    }

}
