/*
 * Shows four order lists in a swipeable ViewPager linked to a TabLayout. onCreate builds the pager
 * with four fragments, links the tabs to it, labels the tabs in the same order, selects the tab
 * named by the order_look_type intent extra, and then reshapes the tab views through reflection.
 * The back button reaches clickBack through the @OnClick binding, and onWindowAttached sets the
 * title text.
 */
package wxsh.storeshare.ui.clientnew.user;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.base.BaseNewActivity;
import wxsh.storeshare.ui.fragment.user.OrderAllFragment;
import wxsh.storeshare.ui.fragment.user.OrderFinishedFragment;
import wxsh.storeshare.ui.fragment.user.OrderNeedFinishFragment;
import wxsh.storeshare.ui.fragment.user.OrderNeedPayFragment;
import wxsh.storeshare.util.DensityUtils2;

/**
 * 活动订单列表
 */

public class MyOrderMainActivity extends BaseNewActivity {
    /**
     * Assigned in onCreate; setIndicatorWidth reads it, so it must run after this is set.
     */
    TabLayout tabLayout;

    @InjectView(R.id.commonbar_title) private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myorder_main_activity);
    	tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		ViewPager viewPager = (ViewPager) findViewById(R.id.main_tab_content);
		
		setupViewPager(viewPager);
		
		// setupWithViewPager makes one tab per adapter page, so the pager needs its adapter first
		// or there would be no tabs to label below.
		tabLayout.setupWithViewPager(viewPager);
		
		String[] tabTitles = {"全部订单","待付款", "未完成", "已完成"};
		int size = tabTitles.length;
		for(int i=0; i<size; i++){
			// The four titles pair by index with the four fragments added in setupViewPager; the
			// two orders must stay in step.
			tabLayout.getTabAt(i).setText(tabTitles[i]);
		}
		
		// 设置当前选中项
		int orderLookType = getIntent().getIntExtra("order_look_type", 0);
		// The extra must be a tab index from 0 to 3; the default 0 selects 全部订单 and, for example,
		// 2 selects 未完成.
		tabLayout.getTabAt(orderLookType).select();
		
		setIndicatorWidth();
    }
    
    @OnClick(R.id.commonbar_back)
    void clickBack(View v) {
        onBackPressed();
    }
    
    @Override
    public void onWindowAttached() {
        title.setText("活动订单");
    }

    private void setupViewPager(ViewPager viewPager) {
		OrderPagerAdapter orderAdapter = new OrderPagerAdapter(getSupportFragmentManager());
		// The order of these calls sets the page order, which the title array in onCreate follows.
		orderAdapter.addFragment(new OrderAllFragment());
		orderAdapter.addFragment(new OrderNeedPayFragment());
		orderAdapter.addFragment(new OrderNeedFinishFragment());
		orderAdapter.addFragment(new OrderFinishedFragment());
		viewPager.setAdapter(orderAdapter);
	}
    
    /**
     * Holds the fragments in a list; getItem and getCount read that list, so every addFragment
     * call must come before the adapter is handed to the ViewPager.
     */
    class OrderPagerAdapter extends FragmentPagerAdapter{
		private final List<Fragment> fragments = new ArrayList<>();
		
		public OrderPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
		
		public void addFragment(Fragment fragment){
			fragments.add(fragment);
		}
    }
    
    /** 生成指示器底部横线的Width和Height与TabTextView的width和height 一样 */
    private void setIndicatorWidth() {
        try {
            // Reads the private mTabStrip field, the LinearLayout that holds the tab views.
            // getDeclaredField only finds fields declared by the runtime class itself, so if the
            // field is missing the catch below prints the stack trace and the tabs keep their
            // default layout.
            Field mTabStrip = tabLayout.getClass().getDeclaredField("mTabStrip");
            mTabStrip.setAccessible(true);
            LinearLayout mTabsLinearLayout = (LinearLayout) mTabStrip.get(tabLayout);

            for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
                View tabView = mTabsLinearLayout.getChildAt(i);
                tabView.setPadding(0, 0, 0, 0);
                // Width 0 with weight 1 gives each tab an equal share of the strip. The 15dp
                // margins then shrink each tab view, and the indicator line takes the tab view's
                // width.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
                // 设置偏移量
                layoutParams.setMarginStart(DensityUtils2.dipToPx(activity, 15.0F));
                layoutParams.setMarginEnd(DensityUtils2.dipToPx(activity, 15.0F));

                tabView.setLayoutParams(layoutParams);
                tabView.invalidate();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
