/*
 * Shows a member card's activities in a pull-to-refresh list that can be filtered by status and
 * type through one shared popup. onCreate takes the member from the extras, resets the indexes and
 * page counters, fills both filter lists and requests page 1. loadActives chooses between a
 * discount endpoint and a common activity endpoint based on the selected type code, and both paths
 * write the reply's page numbers into currentPage and pageCount. A page-1 reply replaces
 * activeList and a later page appends to it, and refreshList pushes the list to the adapter. A tap
 * routes the chosen activity by its type code to a preview screen, a details screen or a web view.
 */
package wxsh.storeshare.ui.clientnew.carddetail;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.beans.ActiveDiscount;
import wxsh.storeshare.beans.ActiveDiscountModel;
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.ActivesEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.ActiveNewDetialsActivity;
import wxsh.storeshare.ui.adapter.ActiveListAdapter2;
import wxsh.storeshare.ui.clientnew.MemberWebViewActivity;
import wxsh.storeshare.ui.clientnew.NewActivePreviewActivity;
import wxsh.storeshare.ui.clientnew.NewBaseActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.UrlUtil;
import wxsh.storeshare.view.popup.SelectListPopup;

/**
 * 会员卡活动
 * 
 */
public class NewActiveNewActivity extends NewBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, SelectListPopup.OnSelectListener {

	private LinearLayout backView;
	private LinearLayout statusView;
	private TextView statusText;
	private LinearLayout typeView;
	private TextView typeText;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	/**
	 * Read from the launch extras. Its store id and id go into every request, so loading depends
	 * on it being present.
	 */
	private Vips vip;
	private ActiveListAdapter2 adapter;

	/**
	 * Accumulates pages: a reply for page 1 replaces the contents and later pages are appended.
	 * onItemClick indexes into this list.
	 */
	private List<ActiveCommon> activeList = new ArrayList<ActiveCommon>();
	private SelectListPopup filterPopup;
	private List<BaseListItem> statusItems = new ArrayList<BaseListItem>();
	private List<BaseListItem> typeItems = new ArrayList<BaseListItem>();
	/**
	 * statusIndex and typeIndex are positions in statusItems and typeItems. Both start at 0, the
	 * first entry of each list.
	 */
	private int statusIndex;// status选项索引
	private int typeIndex;// type选项索引
	/**
	 * Both values are overwritten from each successful reply, and pull-up compares them to decide
	 * whether another page exists.
	 */
	private int currentPage, pageCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activenew_new);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			vip = bundle.getParcelable("vip");
		}
		initViews();
		bindClickListeners();
		// Set before loadInitialData, because loadActives reads both indexes and the page number.
		typeIndex = 0;
		statusIndex = 0;
		pageCount = 1;
		currentPage = 1;
		loadInitialData();
	}

	/**
	 * 初始化View
	 */
	public void initViews() {
		backView = (LinearLayout) findViewById(R.id.activity_activenew_backview);
		statusView = (LinearLayout) findViewById(R.id.activity_activenew_statusview);
		statusText = (TextView) findViewById(R.id.activity_activenew_status);
		typeView = (LinearLayout) findViewById(R.id.activity_activenew_typeview);
		typeText = (TextView) findViewById(R.id.activity_activenew_type);
		refreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
		// Item clicks and the divider are set on the inner ListView, not on the pull-to-refresh
		// wrapper.
		listView = refreshListView.getRefreshableView();
		/** 设置ListView的分割线 */
		Drawable divider = new ColorDrawable(Color.TRANSPARENT);
		listView.setDivider(divider);
		listView.setDividerHeight(20);// 设置 DividerHeight 使其可用
	}

	/**
	 * 绑定监听
	 */
	private void bindClickListeners() {
		backView.setOnClickListener(this);
		statusView.setOnClickListener(this);
		typeView.setOnClickListener(this);
		refreshListView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 加载网络数据
	 */
	private void loadInitialData() {
		// Both lists must be filled before loadActives runs, because it looks up the selected
		// entries by index.
		initStatusItems();
		initTypeItems();
		loadActives(currentPage);
	}

	/**
	 * 初始化状态列表
	 */
	private void initStatusItems() {
		statusItems.clear();
		BaseListItem item = new BaseListItem();
		// The id, not the position, is sent as the status filter. Positions 0 to 3 therefore send
		// 0, 6, 5 and 4.
		item.setId(0);
		item.setName("全部活动");
		statusItems.add(item);

		BaseListItem item2 = new BaseListItem();
		item2.setId(6);
		item2.setName("正在进行");
		statusItems.add(item2);

		BaseListItem item3 = new BaseListItem();
		item3.setId(5);
		item3.setName("等待开始");
		statusItems.add(item3);

		BaseListItem item4 = new BaseListItem();
		item4.setId(4);
		item4.setName("已经结束");
		statusItems.add(item4);
	}

	/**
	 * 初始化类型列表
	 */
	private void initTypeItems() {

		BaseListItem item = new BaseListItem();
		item.setId(0);
		// Str_id is sent as the type filter and is also the code loadActives tests when it picks
		// the endpoint.
		item.setStr_id("000");
		item.setName("全部");
		typeItems.add(item);

		BaseListItem item2 = new BaseListItem();
		item2.setId(1);
		item2.setStr_id("001");
		item2.setName("红包");
		typeItems.add(item2);

		BaseListItem item3 = new BaseListItem();
		item3.setId(2);
		item3.setStr_id("002");
		item3.setName("转盘");
		typeItems.add(item3);

		BaseListItem item4 = new BaseListItem();
		item4.setId(3);
		item4.setStr_id("003");
		item4.setName("文章");
		typeItems.add(item4);

		BaseListItem item5 = new BaseListItem();
		item5.setId(4);
		item5.setStr_id("005");
		item5.setName("报名");
		typeItems.add(item5);

	}

	/**
	 * 加载活动数据
	 */
	private void loadActives(int index) {
		// The selected type's code picks the request: "007" uses the discount list call, and any
		// other code uses the common activity call with that code as its type.
		if (typeItems.get(typeIndex).getStr_id().equals("007")) {

			// 折扣活动的网络请求
			HttpManager.getInstance(context).getJson(
					StoreApi.getInstance().getDiscountList(
							(int) statusItems.get(statusIndex).getId(), String.valueOf(vip.getStore_id()),
							String.valueOf(vip.getId()), index), new HttpCallbacks.ResponseCallback() {

						@Override
						public void onFailure(Object object) {
							showMessage((String) object);
						}

						@Override
						public void onSuccess(Object object) {
							parseResponse((String) object);
						}

						/**
						 * 解析返回的折扣JSON数据，在此进行封装 activeList
						 */
						public void parseResponse(String jsonString) {
							try {
								DataEntity<ActiveDiscountModel> activeEntity = new Gson().fromJson(jsonString,
										new TypeToken<DataEntity<ActiveDiscountModel>>() {
										}.getType());
								if (activeEntity != null && activeEntity.getErrorCode() == 0
										&& activeEntity.getData() != null) {
									// The server's page index drives the list. For example, after
									// page 2 of 3 arrives, currentPage is 2 and pageCount is 3,
									// and the rows are appended to page 1.
									currentPage = activeEntity.getData().getCurrentIndex();
									pageCount = activeEntity.getData().getPageCount();
									if (currentPage == 1) {
										activeList.clear();
									}
									if (!ListViewUtil.isEmpty(activeEntity.getData().getDiscountList())) {
										// Discount entries are converted to ActiveCommon so that
										// one adapter and one click handler serve both endpoints.
										activeList.addAll(convertToActiveCommons(activeEntity.getData()
												.getDiscountList()));
									}
									refreshList();
								}
							} catch (Exception e) {
								// Any parse failure gives a fixed retry toast and leaves the list
								// as it was.
								ToastUtil.showToast("获取数据失败，请重试");
							}
						}

						/**
						 * 消息提示框
						 */
						public void showMessage(String msg) {
							ToastUtil.showToast(msg);
						}
					});

		} else

		{
			HttpManager.getInstance(context).getJson(
					StoreApi.getInstance().getActivityCommonListByToken(vip.getStore_id(), vip.getId(),
							statusItems.get(statusIndex).getId(), typeItems.get(typeIndex).getStr_id(), index),
					new HttpCallbacks.ResponseCallback() {

						@Override
						public void onFailure(Object object) {
							showMessage((String) object);
						}

						@Override
						public void onSuccess(Object object) {
							parseResponse((String) object);
						}

						/**
						 * 解析返回JSON数据
						 */
						public void parseResponse(String jsonString) {
							// The refresh indicator is stopped before parsing, so it ends even
							// when the reply is rejected or fails to parse.
							refreshListView.onRefreshComplete();
							try {
								DataEntity<ActivesEntity<List<ActiveCommon>>> activeEntity = new Gson().fromJson(
										jsonString, new TypeToken<DataEntity<ActivesEntity<List<ActiveCommon>>>>() {
										}.getType());
								if (activeEntity != null && activeEntity.getErrorCode() == 0
										&& activeEntity.getData() != null) {
									currentPage = activeEntity.getData().getCurrentIndex();
									pageCount = activeEntity.getData().getPageCount();
									if (currentPage == 1) {
										activeList.clear();
									}
									if (!ListViewUtil.isEmpty(activeEntity.getData().getActivityCommonList())) {
										activeList.addAll(activeEntity.getData().getActivityCommonList());
									}
									refreshList();
								}
							} catch (Exception e) {
								// Parse failures show the error prompt followed by the exception
								// message.
								Toast.makeText(
										context,
										context.getResources().getString(R.string.error_prompt) + e.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}

						/**
						 * 消息提示框
						 */
						public void showMessage(String msg) {
							// Failure also stops the refresh indicator, so the list can be pulled
							// again.
							refreshListView.onRefreshComplete();
							Toast.makeText(NewActiveNewActivity.this, msg, Toast.LENGTH_SHORT).show();

						}
					});
		}
	}

	/**
	 * Maps each discount to an ActiveCommon that carries its id, title, status, link, store id and
	 * thumbnail, and tags it with type "007" so that onItemClick sends it to the web view. Empty
	 * input gives an empty list.
	 */
	private List<ActiveCommon> convertToActiveCommons(List<ActiveDiscount> mActiveList) {

		List<ActiveCommon> activityCommonList = new ArrayList<ActiveCommon>();

		for (int i = 0; i < mActiveList.size(); i++) {
			ActiveCommon activeCommon = new ActiveCommon();
			activeCommon.setId(mActiveList.get(i).getId());
			activeCommon.setTitle(mActiveList.get(i).getTitle());
			activeCommon.setStatus(mActiveList.get(i).getStatus());
			activeCommon.setLink_url(mActiveList.get(i).getLink_url());
			activeCommon.setActivity_type("007");
			activeCommon.setStore_id(mActiveList.get(i).getStore_id());
			activeCommon.setThumb(mActiveList.get(i).getThumb());
			activityCommonList.add(activeCommon);
		}

		return activityCommonList;

	}

	/**
	 * 刷新活动信息
	 */
	private void refreshList() {
		// The adapter is created on the first successful reply, and later replies pass the same
		// activeList to setActivities.
		if (adapter == null) {
			adapter = new ActiveListAdapter2(this, activeList);
			listView.setAdapter(adapter);
		} else {
			adapter.setActivities(activeList);
		}
	}

	/**
	 * resume
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 显示弹出筛选框
	 */
	private void showStatusPopup() {
		if (filterPopup == null) {
			filterPopup = new SelectListPopup(this, this);
		}
		filterPopup.setAnimationStyle(R.style.popup_window_anim_left);
		// Half the display width in integer pixels; for example, 540 on a 1080-pixel-wide display.
		filterPopup.adjustWidth(AppSession.getInstance().getDisplayWidth() / 2);
		// One popup serves both filters. Group 22 (status) and 23 (type) tell onSelect
		// which index to update, so the numbers here and there must match.
		filterPopup.setGroupPosition(22);
		filterPopup.setItems(statusItems);
		filterPopup.showAsDropDown(statusView, 0, 0);
	}

	/**
	 * 显示弹出筛选框
	 */
	private void showTypePopup() {
		if (filterPopup == null) {
			filterPopup = new SelectListPopup(this, this);
		}
		filterPopup.setAnimationStyle(R.style.popup_window_anim_right);
		filterPopup.adjustWidth(AppSession.getInstance().getDisplayWidth() / 2);
		filterPopup.setGroupPosition(23);
		filterPopup.setItems(typeItems);
		filterPopup.showAsDropDown(typeView, 0, 0);
	}

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSelect(int groupPosition, int childPosition) {
		switch (groupPosition) {
		case 22:
			statusIndex = childPosition;
			statusText.setText(statusItems.get(childPosition).getName());
			break;
		case 23:
			typeText.setText(typeItems.get(childPosition).getName());
			typeIndex = childPosition;
			break;
		}
		// Any filter change restarts at page 1, so the reply replaces the rows from the old filter
		// instead of being appended to them.
		currentPage = 1;
		loadActives(currentPage);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.activity_activenew_backview:
			finish();
			break;
		case R.id.activity_activenew_statusview:
			showStatusPopup();
			break;
		case R.id.activity_activenew_typeview:
			showTypePopup();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always requests page 1, which replaces the list when the reply succeeds.
		currentPage = 1;
		loadActives(currentPage);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Once the last reply's page has reached pageCount, no request is made. For example, at
		// page 3 of 3 the no-more-data toast is shown instead.
		if (currentPage >= pageCount) {
			Toast.makeText(context, context.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			// The refresh indicator is closed after a 1000 ms delay rather than immediately.
			refreshListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshListView.onRefreshComplete();
				}
			}, 1000);
			return;
		}
		// currentPage is not advanced here. It changes only when the reply for the next page
		// arrives, so a failed request leaves it unchanged.
		loadActives(currentPage + 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			Bundle bundle = new Bundle();
			// List positions are one higher than activeList indexes, so position 1 opens the first
			// activity.
			bundle.putParcelable("active", activeList.get(position - 1));
			Intent intent = new Intent();

			String activity_type = activeList.get(position - 1).getActivity_type();
			// The type code picks the target screen: 003 opens the details screen; 001, 002, 004,
			// 005 and 006 open the preview screen; and 007 opens the web view built below.
			if ("001".equals(activity_type)) {
				// 红包
				intent.setClass(this, NewActivePreviewActivity.class);
			} else if ("002".equals(activity_type)) {
				// 转盘
				intent.setClass(this, NewActivePreviewActivity.class);
			} else if ("003".equals(activity_type)) {
				// 文章
				intent.setClass(this, ActiveNewDetialsActivity.class);
			} else if ("005".equals(activity_type)) {
				// 报名
				intent.setClass(this, NewActivePreviewActivity.class);
			} else if ("004".equals(activity_type)) {
				intent.setClass(this, NewActivePreviewActivity.class);
			} else if ("006".equals(activity_type)) {
				intent.setClass(this, NewActivePreviewActivity.class);
			} else if ("007".equals(activity_type)) {

				// For type 007, the formatted link gets the login token, an "app" source marker
				// and the activity's store id as query parameters.
				String url = UrlUtil.formatUrl(activeList.get(position - 1).getLink_url());

				RequestParams params = new RequestParams();

				params.put("token", String.valueOf(AppSession.getInstance().getLoginToken()));
				params.put("source_from", "app");
				params.put("storeid", String.valueOf(activeList.get(position - 1).getStore_id()));

				// A link with no "?" gets one added, and the params then follow an "&" in both
				// cases. A bare link therefore ends in "?&" plus the params, and a link that
				// already has a query gets "&" plus the params.
				String url1 = (url.contains("?")) ? url : url + "?";
				String finalUrl = url1 + "&" + params.toString();

				Bundle bundle2 = new Bundle();
				bundle2.putString("web_url", finalUrl);
				bundle2.putBoolean("is_for_discount",true);
				bundle2.putString("key_bundle_active_thumb", activeList.get(position - 1).getThumb());
				Intent intent2 = new Intent();
				intent2.setClass(context, MemberWebViewActivity.class);
				intent2.putExtras(bundle2);
				startActivity(intent2);
				// Returns early so that the shared intent below is not started for this type.
				return;
			}
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

}
