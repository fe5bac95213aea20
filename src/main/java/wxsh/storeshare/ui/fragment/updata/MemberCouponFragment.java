/*
 * Shows one vip's tickets of a single status in a pull-to-refresh list, pages through them from
 * the server, and offers a swipe menu to remove a row. onCreateView wires the views, builds the
 * swipe menu and requests page 1. loadPage is the single network path for both pull directions.
 * Its success callback replaces the list on page 1 and appends on later pages, then rebinds the
 * adapter and reports the total record count to the owning activity. setVips and setTicketStatus
 * must be called before the view is created, because loadPage reads vips.getId() and ticketStatus.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshSwipemenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Ticket;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.TicketEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.MemberCouponActivity;
import wxsh.storeshare.ui.MemberCouponDetialsActivity;
import wxsh.storeshare.ui.adapter.CouponListAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.ListViewUtil;

/**
 * Lint's ValidFragment check is suppressed because the only constructor takes the owning activity,
 * which is kept for reporting tab counts.
 */
@SuppressLint("ValidFragment")
public class MemberCouponFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private MemberCouponActivity activity;
	private View rootView;
	private PullToRefreshSwipemenuListView pullToRefreshListView;
	private SwipeMenuListView swipeMenuListView;
	private SwipeMenuCreator menuCreator;
	private List<Ticket> tickets = new ArrayList<>();
	private CouponListAdapter couponAdapter;
	private Vips vips;
	/**
	 * Both values come from the server response; pull-up compares them to decide whether another
	 * page exists.
	 */
	private int currentPage, pageCount;
	/**
	 * Sent as the filter in every request and passed back with the total, so the activity knows
	 * which tab's count to update; it defaults to 0.
	 */
	private int ticketStatus = 0;

	public MemberCouponFragment(MemberCouponActivity activity) {
		this.activity = activity;
	}

	public void setTicketStatus(int ticketStatus) {
		this.ticketStatus = ticketStatus;
	}

	public void setVips(Vips vips) {
		this.vips = vips;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_membercoupon, container, false);
		initViews(rootView);
		setListeners();
		initMenuCreator();
		setupSwipeMenu();

		// Both start at 1, so a pull-up before the first response sees currentPage >= pageCount
		// and requests nothing.
		pageCount = 1;
		currentPage = 1;

		loadInitialData();

		return rootView;
	}

	private void initViews(View view) {
		pullToRefreshListView = (PullToRefreshSwipemenuListView) view
				.findViewById(R.id.view_pulltorefresh_swipemenulistview);
		swipeMenuListView = (SwipeMenuListView) pullToRefreshListView.getRefreshableView();
		// A transparent color with a 20-pixel divider height leaves empty gaps between rows
		// instead of drawn lines.
		swipeMenuListView.setDivider(new ColorDrawable(0));
		swipeMenuListView.setDividerHeight(20);
	}

	private void setListeners() {
		pullToRefreshListView.setOnRefreshListener(this);
		swipeMenuListView.setOnItemClickListener(this);
	}

	private void initMenuCreator() {
		// The creator is built once, so a repeated onCreateView reuses the same instance.
		if (menuCreator == null) {
			menuCreator = new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {
					buildDeleteMenu(menu);
				}
			};
		}
	}

	/**
	 * Every row gets the same single red item, 90dp wide, with the white title "删除" (delete).
	 */
	private void buildDeleteMenu(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(AppSession.getInstance().getContext());
		deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
		deleteItem.setWidth(DensityUtils2.dpToPx(context, 90.0F));
		deleteItem.setTitle("删除");
		deleteItem.setTitleSize(18);
		deleteItem.setTitleColor(0xFFFFFFFF);
		menu.addMenuItem(deleteItem);
	}

	private void setupSwipeMenu() {
		swipeMenuListView.setMenuCreator(menuCreator);
		swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The ticket is removed only from the local list; no request is sent, and
				// rebinding the adapter makes the row disappear.
				tickets.remove(position);
				if (couponAdapter != null) {
					couponAdapter.setTickets(tickets);
				}
				return false;
			}
		});
	}

	private void loadInitialData() {
		loadCurrentPage();
	}

	public void loadCurrentPage() {
		currentPage = 1;
		loadPage(currentPage);
	}

	/**
	 * Pages are 1-based, and the request is keyed by vip id, ticket status and page.
	 */
	private void loadPage(int page) {
		HttpManager.getInstance(context).getJson(
				StoreApi.getInstance().getVipTickets(vips.getId(), ticketStatus, page),
				new HttpCallbacks.ResponseCallback() {
					@Override
					public void onSuccess(Object object) {
						String json = (String) object;
						// The refresh indicator is stopped before parsing, so it ends even when
						// parsing throws.
						pullToRefreshListView.onRefreshComplete();
						try {
							DataEntity<TicketEntity<List<Ticket>>> resultData = new Gson().fromJson(json,
									new TypeToken<DataEntity<TicketEntity<List<Ticket>>>>() {
									}.getType());
							if (resultData != null) {
								if (resultData.getErrorCode() == 0) {
									if (resultData.getData() != null) {
										// The server's index is stored, not the requested page,
										// and the next pull-up asks for currentIndex + 1. For
										// example, a reply with index 2 and pageCount 3 lets
										// pull-up load page 3, after which 3 >= 3 blocks further
										// loads.
										currentPage = resultData.getData().getCurrentIndex();
										pageCount = resultData.getData().getPageCount();
										// Page 1 replaces the list, which covers both first load
										// and pull-down; later pages append to it.
										if (currentPage == 1) {
											tickets.clear();
										}

										if (!ListViewUtil.isEmpty(resultData.getData().getTickets())) {
											tickets.addAll(resultData.getData().getTickets());
										}

										updateAdapter();

										// The total is reported even when this page carried no
										// tickets.
										notifyTotalRecord(resultData.getData().getTotalRecord());
									}
								}
							}
						} catch (Exception e) {
							// 数据解析异常
							Toast.makeText(context,
									context.getResources().getString(R.string.error_prompt) + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Object object) {
						String error = (String) object;
						pullToRefreshListView.onRefreshComplete();
						Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
					}

				});
	}

	private void notifyTotalRecord(int totalRecord) {
		activity.setTabCount(totalRecord, ticketStatus);
	}

	private void updateAdapter() {
		// The adapter is created on the first result around the shared list; later results hand it
		// the same list again to redraw.
		if (couponAdapter == null) {
			couponAdapter = new CouponListAdapter(context, tickets);
			swipeMenuListView.setAdapter(couponAdapter);
		} else {
			couponAdapter.setTickets(tickets);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// The list places one row ahead of the first ticket, so the ticket index is the clicked
		// position minus one.
		bundle.putParcelable("coupon", tickets.get(position - 1));
		bundle.putParcelable("vips", vips);
		bundle.putInt("status", tickets.get(position - 1).getStatus());

		Intent intent = new Intent();
		intent.setClass(context, MemberCouponDetialsActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always restarts at page 1, so a successful reply clears the list before adding
		// the new tickets.
		currentPage = 1;
		loadPage(currentPage);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Once the last page has loaded, a toast is shown and the pull-up indicator is closed
		// after one second; without onRefreshComplete it would stay open.
		if (currentPage >= pageCount) {
			Toast.makeText(context, context.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			pullToRefreshListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					pullToRefreshListView.onRefreshComplete();
				}
			}, 1000);
			return;
		}
		// currentPage itself changes only when the reply arrives, so a failed request leaves
		// paging where it was.
		loadPage(currentPage + 1);

	}

}
