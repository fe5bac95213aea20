/*
 * Shows a paged list of the store's coupons in a pull-to-refresh list, where each row can be
 * swiped open to show one delete item. loadPage fetches a page, and its reply updates pageIndex,
 * pageCount and the shared tickets list, then rebinds the adapter. Pull-down reloads page 1, and
 * pull-up asks for the next page until pageIndex reaches pageCount. The swipe menu checks the
 * row's status before calling the delete endpoint, and on success the row is dropped from tickets
 * locally. Tapping a row opens CouponResultActivity with that coupon's id.
 */
package wxsh.storeshare.ui.fragment.store.coupons;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshSwipemenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Ticket;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.TicketEntity;
import wxsh.storeshare.http.HttpCallbacks.ResponseCallback;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.CouponResultActivity;
import wxsh.storeshare.ui.adapter.TicketListAdapter;
import wxsh.storeshare.ui.fragment.updata.BaseFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.ListViewUtil;

/**
 * 优惠券列表，可侧滑删除已失效的优惠券
 */
public class UsedCouponFragment extends BaseFragment implements
		OnItemClickListener, OnRefreshListener2<ListView> {
	// Views
	private PullToRefreshSwipemenuListView refreshListView;
	/**
	 * The list inside refreshListView. Menus, dividers, item clicks and the adapter are all set on
	 * this view, not on the wrapper.
	 */
	private SwipeMenuListView swipeListView;

	// Data
	private List<Ticket> tickets = new ArrayList<Ticket>();
	/**
	 * Current page as last reported by the server; it stays 1 until the first reply arrives.
	 */
	private int pageIndex;
	/**
	 * Total pages as last reported by the server. onPullUpToRefresh stops asking for more once
	 * pageIndex reaches it.
	 */
	private int pageCount;
	private TicketListAdapter adapter;
	/**
	 * Built once by initMenuCreator and reused if initSwipeMenu runs again.
	 */
	private SwipeMenuCreator menuCreator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_publishcoupon,
				container, false);
		initViews(view);
		bindListeners();
		initSwipeMenu();
		// Both start at 1, so a pull-up before any reply sees no further page (1 >= 1) and only
		// shows the end-of-list toast.
		pageCount = 1;
		pageIndex = 1;
		// Binds the adapter to the current tickets right away; the data itself is fetched by
		// loadPage(1) in onResume.
		refreshList();
		return view;
	}

	/**
	 * 初始化所有的View变量
	 *
	 * @param view
	 */
	private void initViews(View view) {
		refreshListView = (PullToRefreshSwipemenuListView) view
				.findViewById(R.id.view_pulltorefresh_swipemenulistview);
		swipeListView = (SwipeMenuListView) refreshListView
				.getRefreshableView();
		// Transparent dividers 20 pixels high leave a gap between coupon rows.
		swipeListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		swipeListView.setDividerHeight(20);
	}

	/**
	 * 为控件设置监听器
	 */
	private void bindListeners() {
		refreshListView.setOnRefreshListener(this);
		swipeListView.setOnItemClickListener(this);
	}

	/**
	 * 初始化SwipeListView的MenuCreator变量
	 */
	private void initMenuCreator() {
		// Only the first call builds a creator.
		if (menuCreator == null) {
			menuCreator = new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {
					createSwipeMenu(menu);
				}
			};
		}
	}

	/**
	 * 创建侧滑菜单
	 *
	 * @param menu
	 */
	private void createSwipeMenu(SwipeMenu menu) {
		// Each menu the creator builds gets one red delete item, 90 dp wide through
		// DensityUtils2.dpToPx, with a white title of size 18.
		SwipeMenuItem deleteItem = new SwipeMenuItem(AppSession.getInstance()
				.getContext());
		deleteItem.setBackground(new ColorDrawable(Color.rgb(255, 0,
				0)));
		deleteItem.setWidth(DensityUtils2.dpToPx(activity, 90.0F));
		deleteItem.setTitle("删除");
		deleteItem.setTitleSize(18);
		deleteItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(deleteItem);
	}

	/**
	 * 初始化侧滑菜单
	 */
	private void initSwipeMenu() {
		initMenuCreator();
		swipeListView.setMenuCreator(menuCreator);
		// Only a row whose ticket status is 3 or 5 reaches deleteTicket. Every other status just
		// shows a toast and sends nothing. The position is the row's index in tickets.
		swipeListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position,
							SwipeMenu menu, int index) {
						// 如果是已经失效才可删除
						if (tickets.get(position).getStatus() == 3) {
							deleteTicket(position);
						} else if(tickets.get(position).getStatus() == 5){
							deleteTicket(position);
						} else {
							Toast.makeText(activity, "未失效不能删除！", Toast.LENGTH_LONG).show();
						}
						return false;
					}
				});

		swipeListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});
	}

	/**
	 * 加载一页优惠券数据
	 *
	 * @param page
	 */
	private void loadPage(int page) {
		// Requests one page of tickets, passing the fixed first argument 4 and the given page.
		// Both callbacks end the pull-to-refresh animation before doing anything else.
		HttpManager manager = HttpManager.getInstance(activity);
		manager.getJson(
				StoreApi.getInstance().getTickets(4, page),
				new ResponseCallback() {
					@Override
					public void onFailure(Object result) {
						showError((String) result);
					}

					@Override
					public void onSuccess(Object result) {
						parseResponse((String) result);
					}

					/**
					 * 解析返回信息
					 *
					 * @param response
					 */
					public void parseResponse(String response) {
						// Called first so the refresh spinner stops even when parsing throws or
						// the reply is rejected.
						refreshListView.onRefreshComplete();
						try {
							Gson gson = new Gson();
							DataEntity<TicketEntity<List<Ticket>>> dataEntity = gson
									.fromJson(
											response,
											new TypeToken<DataEntity<TicketEntity<List<Ticket>>>>() {
											}.getType());
							if (dataEntity != null
									&& dataEntity.getErrorCode() == 0) {
								// A reply with no data leaves both the list and the paging as they
								// were.
								if (dataEntity.getData() == null) {
									return;
								}
								// Paging follows the server's numbers, not the page that was asked
								// for. For example, a reply with current index 2 and page count 3
								// lets one more pull-up load page 3.
								pageIndex = dataEntity.getData()
										.getCurrentIndex();
								pageCount = dataEntity.getData().getPageCount();
								// Page 1 replaces the list; any later page is appended to it.
								if (pageIndex == 1) {
									tickets.clear();
								}
								// An empty page adds nothing, but the adapter is still refreshed.
								if (!ListViewUtil.isEmpty(dataEntity.getData().getTickets())) {
									tickets.addAll(dataEntity.getData()
											.getTickets());
								}
								refreshList();
							}
						} catch (Exception e) {
							// Parse and runtime errors are shown as the error_prompt text followed
							// by the exception message.
							Toast.makeText(
									activity,
									activity.getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}

					}

					/**
					 * 提示错误信息
					 *
					 * @param error
					 */
					public void showError(String error) {
						refreshListView.onRefreshComplete();
						Toast.makeText(activity, error, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * 刷新列表
	 */
	private void refreshList() {
		updateAdapter();
	}

	/**
	 * 更新列表适配器
	 */
	private void updateAdapter() {
		// The first call creates the adapter over the tickets list and attaches it. Later calls
		// hand the same list back through setTickets.
		if (adapter == null) {
			adapter = new TicketListAdapter(activity, tickets);
			swipeListView.setAdapter(adapter);
		} else {
			adapter.setTickets(tickets);
		}
	}

	/**
	 * 删除优惠券
	 */
	private void deleteTicket(final int position) {
		// Sends the delete for the ticket at position, reading its id when the request is made.
		// Only the reply's error code is used; the list is not reloaded from the server.
		HttpManager manager = HttpManager.getInstance(activity);
		manager.getJson(
				StoreApi.getInstance().deleteTicket(
						tickets.get(position).getId()),
				new ResponseCallback() {
					@Override
					public void onFailure(Object result) {
						showError((String) result);
					}

					@Override
					public void onSuccess(Object result) {
						parseResponse((String) result);
					}

					/**
					 * 解析数据
					 *
					 * @param response
					 */
					public void parseResponse(String response) {
						try {
							Gson gson = new Gson();
							DataEntity<TicketEntity<List<Ticket>>> dataEntity = gson
									.fromJson(
											response,
											new TypeToken<DataEntity<TicketEntity<List<Ticket>>>>() {
											}.getType());
							if (dataEntity != null
									&& dataEntity.getErrorCode() == 0) {
								// On error code 0, the row is removed from the local list using
								// the position captured when the delete was sent, and the adapter
								// is given the shortened list.
								tickets.remove(position);
								if (adapter != null) {
									adapter.setTickets(tickets);
								}
								Toast.makeText(
										activity,
										activity.getResources().getString(
												R.string.sucess_del),
										Toast.LENGTH_SHORT).show();
							} else {
								// A reply with a non-zero error code leaves the list unchanged.
								Toast.makeText(
										activity,
										activity.getResources().getString(
												R.string.error_del),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(
									activity,
									activity.getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					// There is no onRefreshComplete call here, since a delete starts no refresh.
					public void showError(String error) {
						Toast.makeText(activity, error, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 1, which clears the list when the reply arrives.
		loadPage(1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Sends status 2 and the tapped coupon's id. The list index is position minus one, so
		// tapping position 1 reads tickets.get(0).
		Bundle bundle = new Bundle();
		bundle.putInt("status", 2);
		bundle.putLong("ticket", tickets.get(position - 1).getId());
		Intent intent = new Intent();
		intent.setClass(activity,
				CouponResultActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting pageIndex first means the reply to page 1 clears the list before the new rows
		// are added.
		pageIndex = 1;
		loadPage(pageIndex);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With pageIndex 3 and pageCount 3, no request is made. Instead a toast appears, and the
		// loading footer is closed after 1000 ms by a posted Runnable.
		if (pageIndex >= pageCount) {
			Toast.makeText(activity,
					activity.getResources().getString(R.string.error_down),
					Toast.LENGTH_SHORT).show();
			refreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshListView.onRefreshComplete();
				}
			}, 1000);
		} else {
			// The next page is requested; the reply then sets pageIndex to the server's current
			// index.
			loadPage(pageIndex + 1);
		}
	}
}
