package wxsh.storeshare.view.listview.swipemenu;

import android.content.Context;
import android.util.AttributeSet;

import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;

/**
 * A swipe-menu list placed inside a ScrollView: it measures all its rows, so the page scrolls
 * them rather than the list.
 */
public class ScrollSwipeMenuListView extends SwipeMenuListView {

    public ScrollSwipeMenuListView(Context context) {
        super(context);
    }

    public ScrollSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The two highest bits of a MeasureSpec hold the mode, so the size is shifted down.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
