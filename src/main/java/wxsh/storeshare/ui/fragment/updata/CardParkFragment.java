/*
 * Shows the session member's cards in a pull-to-refresh list under an auto-scrolling ad banner.
 * loadPage fetches one page of cards, and the reply sets currentPage and pageCount, clears cards
 * on page 1 or appends otherwise, then pushes the list to CardListAdapter through updateAdapter.
 * Pulling down or calling refresh reloads page 1, and pulling up loads the next page until
 * pageCount is reached. refreshBanner builds one dot and one page view per entry in advs, and
 * BannerAdapter serves those views with two extra wrap-around items. PageListener recolours the
 * dots and jumps off the padding items, while a one-thread scheduler posts to handler every 5
 * seconds to advance the pager.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Advs;
import wxsh.storeshare.beans.Card;
import wxsh.storeshare.beans.CardMemberEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.mvp.cardpackage.Refreshable;
import wxsh.storeshare.ui.WebViewActivity;
import wxsh.storeshare.ui.adapter.CardListAdapter;
import wxsh.storeshare.ui.clientnew.HomeageActivity;
import wxsh.storeshare.ui.clientnew.NewBaseFragment;
import wxsh.storeshare.util.DensityUtils;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.LocationUtil;
import wxsh.storeshare.util.dialog.LoadingDialog;
import wxsh.storeshare.view.MyImageView;
import wxsh.storeshare.view.popup.MemberSearchPopup;

@SuppressLint("ValidFragment")
public class CardParkFragment extends NewBaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, Refreshable {
	private PullToRefreshListView pullListView;
	private ListView listView;
	private CardListAdapter cardAdapter;
	/**
	 * Holds the page index from the last reply; pull-up requests currentPage + 1 and stops once
	 * currentPage reaches pageCount.
	 */
	private int currentPage;
	private int pageCount;
	private TextView searchInfo;
	private MemberSearchPopup popupWindow;
	private LoadingDialog loadingDialog;

	public CardParkFragment() {
	}

	/**
	 * Set by the constructor or by onAttach, which casts the host, so the host must be a
	 * HomeageActivity or the cast throws ClassCastException.
	 */
	HomeageActivity activity;

	public CardParkFragment(HomeageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (HomeageActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cardpark, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.fragment_cardpark_hviewpager);
		dots = (LinearLayout) view.findViewById(R.id.fragment_cardpark_hdots);
		pullListView = (PullToRefreshListView) view.findViewById(R.id.fragment_pulltorefresh_listviewnew);
		searchInfo = (TextView) view.findViewById(R.id.fragment_homeage_searchinfo);
		listView = pullListView.getRefreshableView();
		pullListView.setOnRefreshListener(this);
		// Both start at 1, so a pull-up before any reply shows the no-more toast (1 >= 1) instead
		// of requesting page 2.
		currentPage = pageCount = 1;

		// Only the card-request callbacks dismiss this dialog, in parseCards or showError.
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.setMessage("\u6b63\u5728\u52a0\u8f7d\u6570\u636e")
				.show();

		initListeners();
		init();
		LocationUtil.getInstance(getActivity()).requestLocation();
		LocationUtil.getInstance(getActivity()).setCallback(this);
		return view;
	}

	private void initListeners() {
		searchInfo.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new PageListener());
	}

	private void loadPage(int page) {
		// The page argument only selects the request; the page recorded afterwards is the one the
		// server reports back.
		HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getVipsByToken(AppSession.getInstance().getMember().getId(), page), new HttpCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object data) {
				String json = (String) data;
				showError(json);
			}

			@Override
			public void onSuccess(Object data) {
				String json = (String) data;
				parseCards(json);
			}

			public void parseCards(String json) {
				// Both are closed before parsing, so they end even when the reply carries an error
				// code or fails to parse.
				pullListView.onRefreshComplete();
				loadingDialog.dismiss();
				try {
					DataEntity<CardMemberEntity<List<Card>>> response = new Gson().fromJson(json, new TypeToken<DataEntity<CardMemberEntity<List<Card>>>>() {
					}.getType());
					if (response != null && response.getErrorCode() == 0 && response.getData() != null) {
						// The server's page index and page count replace the local ones.
						currentPage = response.getData().getCurrentIndex();
						pageCount = response.getData().getPageCount();
						// For example, replies for pages 1 and then 2 with 10 cards each leave 20
						// cards, while a later page-1 reply starts again from its own cards.
						if (currentPage == 1)
							cards.clear();
						if (!ListViewUtil.isEmpty(response.getData()
								.getVips()))
							cards.addAll(response.getData().getVips());
						updateAdapter();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void showError(String error) {
				pullListView.onRefreshComplete();
				loadingDialog.dismiss();
				Toast.makeText(activity, error, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	private void updateAdapter() {
		// The adapter is built on the first reply; later replies hand it the same cards list.
		if (cardAdapter == null) {
			cardAdapter = new CardListAdapter(activity, cards);
			listView.setAdapter(cardAdapter);
		} else {
			cardAdapter.updateCards(cards);
		}
	}

	/**
	 * Filled by AdListCallback; with exactly two ads, refreshBanner inserts padding copies into
	 * this list.
	 */
	ArrayList<Advs> advs = new ArrayList<>();
	LinearLayout dots;
	ViewPager viewPager;
	/**
	 * Holds one inflated page per advs entry after padding; BannerAdapter and PageListener index
	 * it modulo its size.
	 */
	private List<RelativeLayout> pageViews = new ArrayList<>();
	private ArrayList<View> dotViews = new ArrayList<>();

	/**
	 * Rebuilds dots and pages from advs and restarts auto-scroll; advs must hold at least one ad,
	 * because dot 0 is read unconditionally.
	 */
	final void refreshBanner() {
		dots.removeAllViews();
		dotViews.clear();
		for (int i = 0; i < advs.size(); i++) {
			ImageView dot = new ImageView(activity);
			// LayoutParams sizes are in pixels, so each dot is 10 by 10 pixels, with equal weight
			// across the row.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
			params.weight = 1;
			if (i == 0) {
				dot.setBackgroundResource(R.color.red);
			} else {
				dot.setBackgroundResource(R.color.grey);
			}
			dots.addView(dot, params);
			dotViews.add(dot);
		}

		dotViews.get(0)
				.setBackgroundResource(R.color.red);

		// With exactly two ads, pad both ends so the pager can wrap around
		if (advs.size() == 2) {
			// With ads A and B, add(2, A) gives A B A, then add(0, B) gives B A B A, so four pages
			// exist while dotViews keeps two dots.
			advs.add(2, advs.get(0));
			advs.add(0, advs.get(1));
		}

		// A single ad hides its only dot.
		if (!ListViewUtil.isEmpty(dotViews) && dotViews.size() == 1) {
			dotViews.get(0)
					.setVisibility(View.GONE);
		}

		pageViews.clear();
		viewPager.setTag(advs);
		for (int i = 0; i < advs.size(); i++) {
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity)
					.inflate(R.layout.view_viewpager_item, null);
			MyImageView imageView = (MyImageView) layout.findViewById(R.id.view_viewpager_item_img);
			if (advs.get(i) != null) {
				imageView.setImage(advs.get(i)
						.getAdv_img());
				layout.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						try {
							// Down pauses rotation and drops any queued advance; up or cancel
							// calls startAutoScroll, which makes a new scheduler whose first
							// advance comes 5 seconds later.
							if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
								startAutoScroll();
							} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
								if (handler.hasMessages(0)) {
									handler.removeMessages(0);
								}
								stopAutoScroll(); // 停止轮播
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						// Returning false leaves the gesture to the click listener, so a tap can
						// both pause rotation and open the ad.
						return false;
					}
				});

				// The captured index refers to the padded advs list, the same index as this page
				// in pageViews.
				final int position = i;
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("web_url", advs.get(position)
								.getAdv_link());
						Intent intent = new Intent();
						intent.setClass(activity, WebViewActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}
			pageViews.add(layout);
		}

		// The adapter is created once; later rebuilds only notify it that pageViews changed.
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		} else {
			pagerAdapter = new BannerAdapter();
			viewPager.setAdapter(pagerAdapter);
		}

		startAutoScroll();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		loadPage(currentPage);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// currentPage and pageCount come from the last reply; at 3 of 3 no request is sent, so the
		// refresh indicator is closed by hand after 1 second.
		if (currentPage >= pageCount) {
			Toast.makeText(activity, activity.getResources()
					.getString(R.string.error_down), Toast.LENGTH_SHORT)
					.show();
			pullListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					pullListView.onRefreshComplete();
				}
			}, 1000);
		} else {
			loadPage(currentPage + 1);
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending advance messages are dropped when the fragment is destroyed.
		if (handler != null) {
			handler.removeMessages(0);
			handler = null;
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			// With n pages the adapter reports n + 2 items; for n = 3, item 0 jumps to item 3 and
			// item 4 jumps to item 1, in each case without animation.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// Jump from the padding pages back to the real ones without animation
				int index = viewPager.getCurrentItem();
				int total = viewPager.getAdapter()
						.getCount() - 2;
				if (index == 0) {
					viewPager.setCurrentItem(total, false);
				} else if (index > total) {
					viewPager.setCurrentItem(1, false);
				}

				int currentIndex = viewPager.getCurrentItem();
				// With two ads, pageViews has four entries but dotViews only two, so items 2 and 3
				// fold onto dots 0 and 1.
				if (dotViews.size() == 2) {
					if (currentIndex == 2) {
						currentIndex = 0;
					}
					if (currentIndex == 3) {
						currentIndex = 1;
					}
				}
				dotViews.get(currentIndex % pageViews.size())
						.setBackgroundResource(R.color.red);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Syncing currentIndex lets the next timed advance continue from the page the user
			// swiped to.
			currentIndex = position;
			if (position > pageViews.size()) {
				position = 1;
			}
			if (dotViews.size() == 2) {
				if (position == 2)
					position = 0;
				if (position == 3)
					position = 1;
			}
			dotViews.get(position % pageViews.size())
					.setBackgroundResource(R.color.red);
			// The previously selected dot is greyed only when the selection moved.
			if (position != lastIndex) {
				dotViews.get(lastIndex % pageViews.size())
						.setBackgroundResource(R.color.grey);
			}
			lastIndex = position;
		}
	}

	/**
	 * Shared by handler, which increments it, and onPageSelected, which resets it to the shown
	 * item.
	 */
	private int currentIndex = 0;
	private int lastIndex = 0;
	/**
	 * A null or shut-down scheduler means rotation is stopped.
	 */
	private ScheduledExecutorService scheduler = null;
	private BannerAdapter pagerAdapter;
	private ArrayList<Card> cards = new ArrayList<>();

	/**
	 * Reuses the views in pageViews instead of inflating per item, mapping item positions onto
	 * them modulo the page count.
	 */
	private class BannerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (position == 0) {
				position = pageViews.size();
			}
			// removeView clears the view's parent, so the check below recycles the image and adds
			// the view back into the container.
			container.removeView(pageViews.get(position % pageViews.size()));
			if (pageViews.get(position % pageViews.size())
					.getParent() == null) {
				((MyImageView) pageViews.get(position % pageViews.size())
						.findViewById(R.id.view_viewpager_item_img)).recycle();
				container.addView(pageViews.get(position % pageViews.size()));
			}
		}

		@Override
		public int getCount() {
			if (pageViews != null) {
				// A single ad gets one item with no padding; otherwise, for example, 3 ads give 5
				// items.
				if (pageViews.size() == 1) {
					return pageViews.size();
				} else {
					// Two extra pages for the wrap-around
					return pageViews.size() + 2;
				}
			}
			return 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Position 0 becomes n, which modulo n lands on view 0, the same view as item n, where
			// PageListener jumps from item 0.
			if (position == 0) {
				position = pageViews.size();
			}
			// A view is attached only while the container holds at most n children.
			if (container.getChildCount() <= pageViews.size()) {
				if (container.getChildCount() != 0) {
					container.removeView(pageViews.get(position % pageViews.size()));
				}
				((MyImageView) pageViews.get(position % pageViews.size())
						.findViewById(R.id.view_viewpager_item_img)).recycle();
				container.addView(pageViews.get(position % pageViews.size()));
			}
			return pageViews.get(position % pageViews.size());
		}
	}

	private void startAutoScroll() {
		// Starting only when no live scheduler exists keeps repeated calls from refreshBanner and
		// touch-up from stacking timers.
		if (scheduler == null || scheduler.isShutdown()) {
			scheduler = Executors.newScheduledThreadPool(1);
			scheduler.scheduleAtFixedRate(scrollTask, 5000, 5000, TimeUnit.MILLISECONDS);
		}
	}

	private void stopAutoScroll() {
		if (scheduler != null && !scheduler.isShutdown()) {
			// shutdownNow ends this executor for good, so the next start builds a new one.
			scheduler.shutdownNow();
		}
	}

	Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			// Runs on the scheduler thread and only sends a message, so the pager is moved on the
			// Looper of the thread that created the handler.
			handler.sendEmptyMessage(0);
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The increment is overwritten by onPageSelected with the position actually shown.
			currentIndex++;
			viewPager.setCurrentItem(currentIndex);
		};
	};

	@Override
	public void refresh() {
		// Reloads from page 1, so the response replaces the list instead of appending to it.
		currentPage = 1;
		loadPage(currentPage);
	}

	@Override
	public void onClick(View v) {
		if (v == searchInfo) {
			showPopup();
		}
	}

	private void showPopup() {
		if (popupWindow == null) {
			// The popup is built once and reused, with its search cleared before each show.
			popupWindow = new MemberSearchPopup(activity, 0, null);
		}
		popupWindow.clearSearch();
		// Shown at the top of the decor view, offset down by the status bar height.
		popupWindow.showAtLocation(baseActivity.getWindow()
				.getDecorView(), Gravity.TOP, 0, DensityUtils.getStatusBarHeight(baseActivity));
		// Dims the host window to 0.6 alpha while the popup is open.
		LayoutUtil.setWindowAlpha(baseActivity, 0.6f);
	}

	public void init() {}
}
