/*
 * Hosts a ViewPager whose adapter creates one Glide-loaded ImageView per URL, plus a Runnable that
 * moves one page forward every 3 seconds. setURL replaces the list, rebuilds the pages and
 * restarts the timer. Attaching to a window starts the timer, detaching stops it, and it is only
 * posted while there are two or more pictures. A ViewPagerScroller attached to the pager lets the
 * page-change duration be set.
 */
package wxsh.storeshare.view.bannerview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.view.viewpager.ViewPagerScroller;

/**
 * A banner of pictures, loaded from URLs or file paths, that turns to the next picture every
 * few seconds while it is shown and after the last starts again with the first.
 */
public class CarouselFigureView extends FrameLayout {

    private static final long INTERVAL = 3000;

    private final ViewPager viewPager;
    private final List<String> urls = new ArrayList<>();
    private final ViewPagerScroller scroller;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (urls.size() > 1) {
                // The modulo wraps from the last page to the first: with 4 pictures, page 3 goes
                // to (3 + 1) % 4 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % urls.size(), true);
            }
            // Reposting itself keeps the turn going every 3 seconds until removeCallbacks in
            // restart or onDetachedFromWindow stops it.
            postDelayed(this, INTERVAL);
        }
    };

    public CarouselFigureView(Context context) {
        this(context, null);
    }

    public CarouselFigureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scroller = new ViewPagerScroller(context);
        scroller.attachTo(viewPager);
        viewPager.setAdapter(new ImagePagerAdapter());
    }

    public void setURL(List<String> list) {
        urls.clear();
        if (list != null) {
            urls.addAll(list);
        }
        viewPager.getAdapter().notifyDataSetChanged();
        // A new list always starts on the first picture, without animation.
        viewPager.setCurrentItem(0, false);
        restart();
    }

    public void setViewPagerSwitchStyle(ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(true, transformer);
    }

    /** Duration of one page change, in milliseconds. */
    public void setViewPagerSwitchSpeed(int millis) {
        scroller.setDuration(millis);
    }

    private void restart() {
        // Removing first leaves at most one pending turn, so repeated setURL calls do not speed up
        // the rotation.
        removeCallbacks(turn);
        // getWindowToken is null while detached, so nothing is posted before onAttachedToWindow,
        // which calls this again.
        if (urls.size() > 1 && getWindowToken() != null) {
            postDelayed(turn, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(container.getContext()).load(urls.get(position)).into(image);
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so a new
            // URL list replaces the old pictures.
            return POSITION_NONE;
        }
    }
}
