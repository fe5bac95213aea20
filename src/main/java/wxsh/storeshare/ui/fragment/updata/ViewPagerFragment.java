/*
 * Hosts a ViewPager and its tab indicator. onCreateView inflates the layout and swaps the pager's
 * scroller for a ViewPagerScroller by reflection. It then calls setupTabs, which builds a fragment
 * adapter over the tabs list and attaches the indicator to the pager. The tabs field starts empty
 * and no code in this class adds to it. The lifecycle overrides only delegate to the base class.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;


import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseTab;
import wxsh.storeshare.ui.fragment.adapter.ViewPageTabFragmentAdapter;
import wxsh.storeshare.view.viewpager.ViewPagerScroller;
import wxsh.storeshare.view.viewpager.ViewPagerTabIndicator;

/**
 * 功能：ViewPager主界面
 */
public class ViewPagerFragment extends BaseFragment {

	/** ViewPager **/
	private ViewPager viewPager;
	/** Tab的适配器 **/
	private ViewPageTabFragmentAdapter adapter;
	/** 选项卡指示器 **/
	private ViewPagerTabIndicator tabIndicator;
	/**
	 * Passed as is to the adapter in setupTabs, so the adapter shares this list instance.
	 */
	private List<BaseTab> tabs = new ArrayList<BaseTab>();

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_viewpager_layout, container, false);

		tabIndicator = (ViewPagerTabIndicator) view.findViewById(R.id.viepager_tabIndicator);
		viewPager = (ViewPager) view.findViewById(R.id.viepager_viewpager);

		// mScroller is a private field of ViewPager, reached only through reflection. If the
		// lookup or the set throws, the stack trace is printed and the pager keeps its default
		// scroller, so the view is still returned.
		try {
			final Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			final ViewPagerScroller mScroller = new ViewPagerScroller(getActivity()
					.getBaseContext(), new DecelerateInterpolator());
			// Page-change animations run through this scroller with the value 200 and a
			// decelerating interpolator.
			mScroller.setDuration(200);
			mField.set(viewPager, mScroller);
		} catch (final Exception e) {
			e.printStackTrace();
		}

		setupTabs(this.tabs);
		return view;
	}

	private void setupTabs(final List<BaseTab> tabs) {
		this.adapter = new ViewPageTabFragmentAdapter(getChildFragmentManager(), tabs);
		viewPager.setAdapter(adapter);
		// The argument is true only when there are no tabs, which is the case for the initial
		// empty list.
		tabIndicator.setTabLayoutIsShow(tabs.size() < 1);
		tabIndicator.setIndicatorBg(R.drawable.tab_selected);
		tabIndicator.setSepelaterResId(R.drawable.tab_vertiacal_greyline);
		// The indicator is attached last, after the pager has its adapter and the indicator has
		// its drawables set.
		tabIndicator.setViewPager(viewPager);
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
