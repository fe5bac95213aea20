/*
 * Replaces a ViewPager's scroller so that every scroll started through either startScroll overload
 * runs for this object's duration, which is 250 ms unless it is set.
 */
package wxsh.storeshare.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A Scroller for a ViewPager whose page changes always take the set duration.
 */
public class ViewPagerScroller extends Scroller {

    private int duration = 250;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
        // The duration the pager asks for is dropped, and the field's value is used in its place.
        super.startScroll(startX, startY, dx, dy, duration);
    }

    /** Puts this scroller into the pager, in place of its own. */
    public void attachTo(ViewPager viewPager) {
        try {
            // Uses reflection on the private field named mScroller; if that fails, the stack trace
            // is printed and the pager keeps its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
