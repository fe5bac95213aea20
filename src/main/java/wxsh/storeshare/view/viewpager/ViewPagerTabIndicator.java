/*
 * Listens to a ViewPager and builds one equal-width text tab per adapter page, with an optional
 * image separator between tabs. Tapping a tab sets the pager's current item; the pager's
 * onPageSelected then calls select, which colours that tab and gives it the indicator background
 * while clearing the others. Tabs are built only in setViewPager, so the background and separator
 * resources must be set before that call, and a change in the adapter's pages shows only after
 * setViewPager runs again.
 */
package wxsh.storeshare.view.viewpager;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for a ViewPager, one per page, titled with the adapter's page titles. Tapping a
 * tab shows its page; the tab of the shown page carries the indicator background.
 */
public class ViewPagerTabIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private static final int COLOR_SELECTED = Color.rgb(0xFF, 0x40, 0x40);
    private static final int COLOR_NORMAL = Color.rgb(0x66, 0x66, 0x66);

    private ViewPager viewPager;
    /**
     * Drawable resource ids; 0 means none, so no background or separator is used.
     */
    private int indicatorBg;
    private int separatorResId;

    public ViewPagerTabIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabLayoutIsShow(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }

    public void setIndicatorBg(int resId) {
        this.indicatorBg = resId;
    }

    public void setSepelaterResId(int resId) {
        this.separatorResId = resId;
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            // Unhooks the previous pager so it no longer moves the tabs.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        buildTabs();
    }

    private void buildTabs() {
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter gets no tabs.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            if (i > 0 && separatorResId != 0) {
                ImageView separator = new ImageView(getContext());
                separator.setImageResource(separatorResId);
                addView(separator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // The page index is kept in the tag because separators shift child positions: with
            // separators, page 2 is child 4.
            tab.setTag(i);
            // Width 0 with weight 1 shares the width left after the separators equally among the
            // tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Marks the page the pager shows now, since onPageSelected fires only on later changes.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof TextView)) {
                continue;
            }
            // Integer.valueOf boxes position, so equals compares it with the Integer tag by value.
            boolean selected = Integer.valueOf(position).equals(child.getTag());
            ((TextView) child).setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            if (selected && indicatorBg != 0) {
                child.setBackgroundResource(indicatorBg);
            } else {
                child.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
