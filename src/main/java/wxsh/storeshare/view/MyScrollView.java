/*
 * Reports the vertical scroll offset to a listener on every touch event, and keeps reporting after
 * the finger lifts until the offset stops changing. onTouchEvent and scrollHandler share
 * lastScrollY: the touch path seeds it, and the handler compares each new reading against it.
 */
package wxsh.storeshare.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    public MyScrollView(Context context) {
        super(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private ScrollListener scrollListener;
    private int lastScrollY;

    public interface ScrollListener {
        void onScroll(int scrollY);
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollListener != null) {
            lastScrollY = this.getScrollY();
            scrollListener.onScroll(lastScrollY);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // After the finger lifts, the first check runs 20 ms later; each later check runs
                // 5 ms after the previous one.
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 20);
                break;
        }
        return super.onTouchEvent(ev);
    }

    // 手指抬起后持续检测滚动位置，直到停止滚动
    private Handler scrollHandler = new Handler() {
        public void handleMessage(Message msg) {
            int scrollY = MyScrollView.this.getScrollY();
            // Polling stops once two successive readings match, but the listener still receives
            // that final, settled offset.
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
            }
            if (scrollListener != null) {
                scrollListener.onScroll(lastScrollY);
            }

        }
    };
}
