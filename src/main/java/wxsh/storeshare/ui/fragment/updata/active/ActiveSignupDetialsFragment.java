/*
 * Shows one sign-up activity: a header with title, member-group count, start and end time, head
 * count, place and joined total, above a paged list of enrolled members. Each load fetches the
 * activity first, then the members: loadEnrollActivity fetches the activity, buildHeader inflates
 * the header, and fillHeaderInfo fills it and calls loadItems with currentPage. Pull-down resets
 * to page 1, and pull-up raises currentPage before the activity reload. pageAdvanced records that
 * step so a failed activity reload can take it back, while loadItems rolls back on its own
 * failure. The member reply finally overwrites currentPage and pageCount with the server's
 * numbers.
 */
package wxsh.storeshare.ui.fragment.updata.active;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.beans.staticbean.ActiveCommonEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.ItemEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.fragment.updata.adapter.SignupJoinAdapter;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;

public class ActiveSignupDetialsFragment extends BaseActiveFragment implements
		AdapterView.OnItemClickListener, OnRefreshListener2<ListView> {

	private PullToRefreshListView refreshList;
	private ListView listView; 
	private View headerView; 

	private TextView titleText;
	private View qrCodeLine;
	private LinearLayout qrCodeView; 

	private TextView rangeText;
	private TextView startTimeText;
	private TextView endTimeText;
	private TextView peopleText;
	private TextView addressText;
	private TextView countText;

	private SignupJoinAdapter adapter;
	/**
	 * Page requested through fillHeaderInfo; starts at 1.
	 */
	private int currentPage; // 当前页
	private int pageCount; // 总页
	
	/**
	 * Shared with the adapter; page 1 replaces its contents and later pages append.
	 */
	private List<ActiveCommon.Item> items = new ArrayList<ActiveCommon.Item>(); 
	/**
	 * True only between a pull-up raising currentPage and the end of the activity reload that
	 * follows; tells undoPageAdvance whether there is a step to take back.
	 */
	private boolean pageAdvanced;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		refreshList = (PullToRefreshListView) inflater.inflate(
				R.layout.pulltorefresh_listview_layout, container, false);
		listView = refreshList.getRefreshableView();
		// Both start at 1, so a pull-up before data arrives counts as being on the last page.
		currentPage = pageCount = 1;
		// Listeners are bound first; the activity fetch in loadEnrollActivity follows.
		bindListeners();
		loadEnrollActivity();
		return refreshList;
	}

	private void bindListeners() {
		refreshList.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Does nothing without an activity or with id 0, so then no header or members appear. A good
	 * reply replaces activeCommon and builds the header, which goes on to load members. A bad
	 * code, missing activity, thrown error or request error instead undoes any pending pull-up
	 * step.
	 */
	public void loadEnrollActivity() {
		if(activeCommon == null || activeCommon.getId() == 0){
			return;
		}

		HttpManager.getInstance(activity).getJson(
				StoreApi.getInstance().getEnrollActivity(activeCommon.getId()),
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onError(Object obj) {
						handleError((String) obj);
					}

					@Override
					public void onSuccess(Object obj) {
						handleSuccess((String) obj);
					}

					@SuppressWarnings("unchecked")
					private void handleSuccess(String obj) {
						try {
							refreshList.onRefreshComplete();
							DataEntity<ActiveCommonEntity<ActiveCommon>> dataEntity = new Gson()
									.fromJson(
											obj,
											new TypeToken<DataEntity<ActiveCommonEntity<ActiveCommon>>>() {
											}.getType());
							if (dataEntity != null
									&& dataEntity.getErrorCode() == 0
									&& dataEntity.getData() != null
									&& dataEntity.getData().getActivity() != null) {
								// The parsed activity replaces activeCommon but keeps the id it
								// was requested with, so later reloads ask for the same activity.
								long id = activeCommon.getId();
								activeCommon = dataEntity.getData().getActivity();
								activeCommon.setId(id);
								// The wrapper's link_url is stored, then replaced by link_urlV2
								// when that is non-null and non-empty.
								activeCommon.setLink_url(dataEntity.getData().getLink_url());
								if(dataEntity.getData().getLink_urlV2() != null && dataEntity.getData().getLink_urlV2().length() > 0){
									activeCommon.setLink_url(dataEntity.getData().getLink_urlV2());
								}
								buildHeader();
								// Cleared only after buildHeader has started the member request; a
								// member failure is then rolled back by loadItems' own error
								// handler, not by undoPageAdvance.
								pageAdvanced = false;
							} else {
								undoPageAdvance();
							}
						} catch (Exception e) {
							undoPageAdvance();
							Toast.makeText(
									activity,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					private void handleError(String obj) {
						refreshList.onRefreshComplete();
						undoPageAdvance();
						Toast.makeText(activity, obj, Toast.LENGTH_SHORT)
								.show();
					}

				});
	}

	/**
	 * Takes back at most one step: from 3 it returns to 2 and clears the flag, so a second call
	 * changes nothing.
	 */
	private void undoPageAdvance() {
		if (pageAdvanced) {
			currentPage--;
			pageAdvanced = false;
		}
	}

	private void buildHeader() {
		// Removes the previous header so repeated reloads do not stack headers.
		if(headerView != null){
			listView.removeHeaderView(headerView);
		}
		headerView = LayoutInflater.from(activity).inflate(
				R.layout.view_headview_signupdetials, null);

		titleText = (TextView) headerView
				.findViewById(R.id.view_headview_signupdetials_title);

		rangeText = (TextView) headerView
				.findViewById(R.id.view_headview_signupdetials_rang);
		startTimeText = (TextView) headerView
				.findViewById(R.id.view_headview_signupdetials_start_time);
		endTimeText = (TextView) headerView
				.findViewById(R.id.view_headview_signupdetials_endtime);
		peopleText = (TextView) headerView
				.findViewById(R.id.view_headview_signupdetials_peo);
		addressText = (TextView) headerView
				.findViewById(R.id.view_headview_signupdetials_address);
		countText = (TextView) headerView
				.findViewById(R.id.view_headview_signupdetials_count);

		qrCodeLine = headerView.findViewById(R.id.view_headview_signupdetials_qrcodeline);
		qrCodeView = (LinearLayout) headerView.findViewById(R.id.view_headview_signupdetials_qrcodeview);
		// The QR row and divider show only when is_locale is exactly 1.
		if(activeCommon.getIs_locale() == 1){
			qrCodeLine.setVisibility(View.VISIBLE);
			qrCodeView.setVisibility(View.VISIBLE);
		}else{
			qrCodeLine.setVisibility(View.GONE);
			qrCodeView.setVisibility(View.GONE);
		}
		
		qrCodeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses a non-null, non-empty link_urlV2, otherwise link_url.
				String url  = "";
				if(activeCommon.getLink_urlV2() != null){
					if(activeCommon.getLink_urlV2().length() > 0){
						url = activeCommon.getLink_urlV2();
					}else{
						url = activeCommon.getLink_url();
					}
				}else{
					url = activeCommon.getLink_url();
				}
				showQrcode(url);
			}
		});

		fillHeaderInfo();
	}

	/**
	 * Fills the header from activeCommon, marks its type "005", attaches the header and starts the
	 * member request. verifyActive also calls it, so each call re-adds the header and reloads
	 * currentPage.
	 */
	private void fillHeaderInfo() {
		activeCommon.setType("005");
		titleText.setText(activeCommon.getTitle());
		// vip_ids is comma-separated, e.g. "1,4" gives two groups for the text_group format and is
		// stored back as the vip list.
		String[] vips = activeCommon.getVip_ids().split(",");
		ArrayList<String> vipslits = new ArrayList<String>();
		for (int i = 0; i < vips.length; i++) {
			vipslits.add(vips[i]);
		}
		activeCommon.setVipLists(vipslits);
		rangeText.setText(String.format(
				getResources().getString(R.string.text_group), vipslits.size()));

		String stime = DateUtil.parseToTimestamp(activeCommon.getStart_time(),
				"yyyy-MM-dd HH:mm");
		startTimeText.setText(stime);

		String etime = DateUtil.parseToTimestamp(activeCommon.getEnd_time(),
				"yyyy-MM-dd HH:mm");
		endTimeText.setText(etime);
		// enroll_num fills the text_active_people format; the joined total is shown later by
		// showJoinCount from the member reply.
		peopleText.setText(String.format(
				getResources().getString(R.string.text_active_people),
				activeCommon.getEnroll_num()));
		addressText.setText(activeCommon.getActivity_place());
		listView.addHeaderView(headerView);	
		refreshAdapter();
		// loadItems reads currentPage, so the pull handlers set it before calling loadEnrollActivity.
		loadItems(currentPage);
	}


	//加载活动成员
	private void loadItems(int index) {
		// Needs a loaded activity with a nonzero activity_id; otherwise no request is made.
		if(activeCommon == null|| activeCommon.getActivity_id() == 0){
			return;
		}
		HttpManager.getInstance(activity).getJson(
				StoreApi.getInstance().getEnrollItems(
						activeCommon.getActivity_id(), index),
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onError(Object obj) {
						handleError((String) obj);
					}

					@Override
					public void onSuccess(Object obj) {
						handleSuccess((String) obj);
					}

					@SuppressWarnings("unchecked")
					private void handleSuccess(String obj) {
						try {
							DataEntity<ItemEntity<List<ActiveCommon.Item>>> dataEntity = new Gson()
									.fromJson(
											obj,
											new TypeToken<DataEntity<ItemEntity<List<ActiveCommon.Item>>>>() {
											}.getType());
							if (dataEntity != null
									&& dataEntity.getErrorCode() == 0
									&& dataEntity.getData() != null) {
								// The server's page numbers replace the local ones, so the reply
								// decides where the next pull-up starts.
								currentPage = dataEntity.getData().getCurrentIndex();
								pageCount = dataEntity.getData().getPageCount();
								// Only a page-1 reply clears the list and refreshes the joined
								// count from totalRecord; later pages only append.
								if (currentPage == 1) {
									items.clear();
									showJoinCount(dataEntity.getData().getTotalRecord());
								}
								// An empty or missing page adds nothing, but the adapter is still
								// refreshed.
								if (ListViewUtil.isEmpty( dataEntity.getData().getItems())) {
								} else {
									items.addAll(dataEntity.getData().getItems());
								}
								refreshAdapter();
							}
						} catch (Exception e) {
							Toast.makeText(
									activity,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					private void handleError(String obj) {
						// When a page beyond 1 fails and currentPage still points at it, steps
						// back one page, e.g. a failed page 3 leaves currentPage 2 so the next
						// pull-up asks for 3 again; page 1 is never rolled back.
						if (index > 1 && currentPage == index) {
							currentPage = index - 1;
						}
						Toast.makeText(activity, obj, Toast.LENGTH_SHORT)
								.show();
					}

				});
	}

	/**
	 * The count row becomes visible only once a page-1 reply arrives.
	 */
	protected void showJoinCount(int totalRecord) {
		countText.setVisibility(View.VISIBLE);
		countText.setText(String.format(
				getResources().getString(R.string.text_active_people_join),
				totalRecord));
	}

	private void refreshAdapter() {
		if (adapter == null) {
			adapter = new SignupJoinAdapter(activity, items);
			// The adapter is set on the pull-to-refresh wrapper; later loads reuse it with the
			// same list.
			refreshList.setAdapter(adapter);
		} else {
			adapter.setItems(items);
		}
	}

	/**
	 * Marks activity_type "001" and, when a header already exists, removes it and refills it,
	 * which re-adds the header and reloads currentPage.
	 */
	@Override
	public void verifyActive() {
		super.verifyActive();
		activeCommon.setActivity_type("001");
		if (headerView != null) {
			listView.removeHeaderView(headerView);
			fillHeaderInfo();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without an Intent are ignored; for code 601 the "capture" extra goes to
		// bindMember and any failure is only printed.
		if (null == data) {
			return;
		}
		switch (requestCode) {
		case 601:
			try {
				bindMember(data.getExtras().getString("capture"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down resets paging and drops any pending pull-up step before reloading.
		currentPage = 1;
		pageAdvanced = false;
		loadEnrollActivity();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// At the last page nothing is requested; the toast shows and the pull ends after 1000 ms.
		if (currentPage >= pageCount) {
			Toast.makeText(activity,
					activity.getResources().getString(R.string.error_down),
					Toast.LENGTH_SHORT).show();
			refreshList.postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshList.onRefreshComplete();
				}
			}, 1000);
			return;
		}
		// The flag set next lets undoPageAdvance take this step back if the activity reload fails,
		// e.g. 2 raised to 3 returns to 2.
		currentPage++;
		pageAdvanced = true;
		loadEnrollActivity();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
