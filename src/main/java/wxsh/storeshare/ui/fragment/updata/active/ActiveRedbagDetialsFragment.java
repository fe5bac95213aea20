/*
 * Shows one red-packet activity as a pull-to-refresh list. A read-only header holds the activity's
 * name, packet kind, card-type count, start and end times and award totals, and below it sits a
 * paged list of award records. Each resume or pull-down first fetches the activity, which replaces
 * the shared activeCommon and clears the list. verifyActive then rebuilds the header and asks for
 * record page 1. Pulling up requests the page after currentPage, and each reply sets currentPage
 * and pageCount from the server's own numbers, which gate the next pull-up.
 */
package wxsh.storeshare.ui.fragment.updata.active;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.RedPacketEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.ActiveResultActivity;
import wxsh.storeshare.ui.fragment.adapter.RedbagAwardAdapter;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

public class ActiveRedbagDetialsFragment extends BaseActiveFragment implements
		AdapterView.OnItemClickListener, OnRefreshListener2<ListView> {

	private PullToRefreshListView refreshList;
	private ListView listView; //数据试图
	/**
	 * Server-reported index of the last record page merged into items; starts at 1 and goes back
	 * to 1 whenever the activity is reloaded.
	 */
	private int currentPage; //当前页
	/**
	 * Server-reported page total; pull-up makes no request once currentPage reaches it.
	 */
	private int pageCount; //总页
	private View headerView; //头试图
	private RedbagAwardAdapter adapter;

	private View titleLine;
	private LinearLayout titleView;
	private EditText titleEdit;

	private View typeLine;
	private LinearLayout typeView;
	private EditText typeEdit;

	private View qrCodeLine;  //分享线
	private LinearLayout qrCodeView;  //分享试图

	private LinearLayout rangeView;
	private View rangeLine;
	private TextView rangeText;
	private ImageView rangeMore;

	private LinearLayout startTimeView;
	private View startTimeLine;
	private TextView startTimeText;
	private ImageView startTimeMore;

	private LinearLayout endTimeView;
	private View endTimeLine;
	private TextView endTimeText;
	private ImageView endTimeMore;

	private View descLine;
	private TextView descText;
	/**
	 * Single list shared with the adapter: fetched pages are appended here and the adapter is
	 * handed this same list again, so clearing it empties what the list shows after the next
	 * refreshAdapter.
	 */
	private List<ActiveCommon.Item> items = new ArrayList<ActiveCommon.Item>(); //数据列表

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		refreshList = (PullToRefreshListView) inflater.inflate(
				R.layout.pulltorefresh_listview_layout,container, false);
		listView = refreshList.getRefreshableView();
		// Both start at 1, so a pull-up before any data arrives finds currentPage >= pageCount and
		// loads nothing.
		currentPage = pageCount = 1;
		bindListeners();
		return refreshList;
	}

	private void bindListeners(){
		refreshList.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Fetches the red-packet activity by activeCommon's id. A usable reply replaces activeCommon,
	 * drops the old records and, through verifyActive, rebuilds the header and reloads page 1. A
	 * reply with a nonzero error code or no activity only ends the pull.
	 */
	private void loadRedPacket(){
		HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getRedPacket(activeCommon.getId()),  new HttpCallbacks.ResponseCallback() {

			@Override
			public void onError(Object obj)  {
				handleError((String)obj);
			}

			@Override
			public void onSuccess(Object obj) {
				handleSuccess((String)obj);
			}

			@SuppressWarnings("unchecked")
			private void handleSuccess(String obj) {
				try {
					// Ends the pull indicator before parsing, so it stops even if parsing throws.
					refreshList.onRefreshComplete();
					DataEntity<RedPacketEntity<ActiveCommon>> dataEntity =
							new Gson().fromJson(obj, new TypeToken<DataEntity<RedPacketEntity<ActiveCommon>>>(){}.getType());
					if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null && dataEntity.getData().getRedpacketActivity() != null) {
						// Old records are dropped at once so records of the replaced activity are
						// not mixed with those loaded next.
						items.clear();
						activeCommon = dataEntity.getData().getRedpacketActivity();
						// The wrapper's link_url is stored first and replaced by link_urlV2 only
						// when that is non-null and non-empty.
						activeCommon.setLink_url(dataEntity.getData().getLink_url());
						if(dataEntity.getData().getLink_urlV2() != null && dataEntity.getData().getLink_urlV2().length() > 0){
							activeCommon.setLink_url(dataEntity.getData().getLink_urlV2());
						}
						// When the parsed activity carries no positive id, its activity_id is used
						// instead, so the next loadRedPacket call still has a usable id.
						if(activeCommon.getId() <= 0){
							activeCommon.setId(activeCommon.getActivity_id());
						}
						verifyActive();
					}
				} catch (Exception e) {
					// Any parse or bind failure ends as a short toast with the exception message;
					// the list keeps its previous content.
					Toast.makeText(activity, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			private void handleError(String obj) {
				refreshList.onRefreshComplete();
				Toast.makeText(activity, obj, Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * Runs after a new activity arrives: rebuilds the header from activeCommon, then restarts
	 * paging at 1 so the page-1 reply clears items.
	 */
	@Override
	public void verifyActive() {
		super.verifyActive();
		fillHeader();
		currentPage = 1;
		loadItems(currentPage);
	}


	//初始化活动数据
	private void fillHeader(){
		// Detaches the header from a previous load before inflating a fresh one; without this each
		// reload would stack another header above the list.
		if(headerView != null){
			listView.removeHeaderView(headerView);
		}
		headerView = LayoutInflater.from(activity).inflate(
				R.layout.view_headview_active, null);
		titleLine = headerView.findViewById(
				R.id.view_headview_active_titleline);
		titleView = (LinearLayout) headerView
				.findViewById(R.id.view_headview_active_titleview);
		titleLine.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleEdit = (EditText) headerView
				.findViewById(R.id.view_headview_active_title);
		// The header's edit boxes are display-only: disabled and unfocusable so the details cannot
		// be edited here.
		titleEdit.setEnabled(false);
		titleEdit.setFocusable(false);

		typeLine = headerView.findViewById(R.id.view_headview_active_typeline);
		typeView = (LinearLayout) headerView
				.findViewById(R.id.view_headview_active_typeview);
		typeLine.setVisibility(View.VISIBLE);
		typeView.setVisibility(View.VISIBLE);
		typeEdit = (EditText) headerView
				.findViewById(R.id.view_headview_active_type);
		typeEdit.setEnabled(false);
		typeEdit.setFocusable(false);
		
		qrCodeLine = headerView.findViewById(R.id.view_headview_active_qrcodeline);
		qrCodeView = (LinearLayout) headerView.findViewById(R.id.view_headview_active_qrcodeview);
		// The QR row and its divider appear only when is_locale is exactly 1; any other value
		// hides both.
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
				// Uses link_urlV2 when it is non-null and non-empty, otherwise falls back to
				// link_url.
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

		rangeLine = headerView
				.findViewById(R.id.view_headview_active_rangline);
		rangeView = (LinearLayout) headerView
				.findViewById(R.id.view_headview_active_rangview);
		rangeMore = (ImageView) headerView
				.findViewById(R.id.view_headview_active_rangmore);
		rangeLine.setVisibility(View.VISIBLE);
		rangeView.setVisibility(View.VISIBLE);
		// The range, start and end rows only display values, so their arrow icons are hidden.
		rangeMore.setVisibility(View.GONE);
		rangeText = (TextView) headerView
				.findViewById(R.id.view_headview_active_rang);

		startTimeLine = headerView
				.findViewById(R.id.view_headview_active_starttimeline);
		startTimeView = (LinearLayout) headerView
				.findViewById(R.id.view_headview_active_starttimeview);
		startTimeMore = (ImageView) headerView
				.findViewById(R.id.view_headview_active_starttimemore);
		startTimeLine.setVisibility(View.VISIBLE);
		startTimeView.setVisibility(View.VISIBLE);
		startTimeMore.setVisibility(View.GONE);
		startTimeText = (TextView) headerView
				.findViewById(R.id.view_headview_active_starttime);

		endTimeLine = headerView
				.findViewById(R.id.view_headview_active_endtimeline);
		endTimeView = (LinearLayout) headerView
				.findViewById(R.id.view_headview_active_endtimeview);
		endTimeMore = (ImageView) headerView
				.findViewById(R.id.view_headview_active_endtimemore);
		endTimeLine.setVisibility(View.VISIBLE);
		endTimeView.setVisibility(View.VISIBLE);
		endTimeMore.setVisibility(View.GONE);
		endTimeText = (TextView) headerView
				.findViewById(R.id.view_headview_active_endtime);
		
		descText = (TextView)headerView.findViewById(R.id.view_headview_active_desc);
		descLine = headerView.findViewById(R.id.view_headview_active_descline);
		descText.setVisibility(View.VISIBLE);
		descLine.setVisibility(View.VISIBLE);

		titleEdit.setText(activeCommon.getActivity_name());
		// Type "001" gets the random-amount (拼手气) label; every other type value, including null,
		// gets the fixed-amount (定额) label.
		if ("001".equals(activeCommon.getType())) {
			typeEdit.setText("拼手气红包");
		} else {
			typeEdit.setText("定额红包");
		}

		// Card types arrive as one comma-separated string, e.g. "2,5,9" gives three entries and
		// the row reads 已选3种卡类; the list is also stored back on activeCommon.
		String[] vips = activeCommon.getCard_type().split(",");
		ArrayList<String> vipslits = new ArrayList<String>();
		for (int i = 0; i < vips.length; i++) {
			vipslits.add(vips[i]);
		}
		activeCommon.setVipLists(vipslits);
		rangeText.setText( "已选" + vipslits.size() + "种卡类");

		// Begin and end times are passed through DateUtil.parseToTimestamp with the
		// minute-precision pattern yyyy-MM-dd HH:mm.
		String stime = DateUtil.parseToTimestamp(activeCommon.getBegin_time(),"yyyy-MM-dd HH:mm");
		startTimeText.setText(stime);

		String etime = DateUtil.parseToTimestamp(activeCommon.getEnd_time(),"yyyy-MM-dd HH:mm");
		endTimeText.setText(etime);

		// Fills the active_redbag_awardsnum format with out_num, redpacket_num and the amount
		// formatted by StringUtils.formatAmount, in that order.
		descText.setText(String.format(getResources().getString(R.string.active_redbag_awardsnum), activeCommon.getOut_num(), activeCommon.getRedpacket_num(),StringUtils.formatAmount(activeCommon.getRedpacket_amount())));
		listView.addHeaderView(headerView);
	}


	/**
	 * Loads one page of award records for activity_id behind a loading dialog. A good reply sets
	 * currentPage and pageCount from the server, clears items when that page is 1, appends the
	 * page's list and refreshes the adapter. On error currentPage is left unchanged, so the next
	 * pull-up asks for the same page again.
	 */
	private void loadItems(int index){
		activity.showLoadingMessage(getResources().getString(R.string.progress_loading));
		HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getRedpacketItems(activeCommon.getActivity_id(), index),  new HttpCallbacks.ResponseCallback() {

			@Override
			public void onError(Object obj)  {
				handleError((String)obj);
			}

			@Override
			public void onSuccess(Object obj) {
				handleSuccess((String)obj);
			}

			@SuppressWarnings("unchecked")
			private void handleSuccess(String obj) {
				// The dialog is hidden before parsing, so a parse failure cannot leave it showing.
				activity.hideLoadingDialog();
				try {
					refreshList.onRefreshComplete();
					DataEntity<RedPacketEntity<List<ActiveCommon.Item>>> dataEntity =
							new Gson().fromJson(obj, new TypeToken<DataEntity<RedPacketEntity<List<ActiveCommon.Item>>>>(){}.getType());
					if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
						currentPage = dataEntity.getData().getCurrentIndex();
						pageCount = dataEntity.getData().getPageCount();
						// Page 1 replaces the list and later pages append, e.g. after pages 1 and
						// 2 with 20 records each, items holds 40.
						if(currentPage == 1){
							items.clear();
						}

						if(!ListViewUtil.isEmpty(dataEntity.getData().getList())){
							items.addAll(dataEntity.getData().getList());
						}

						refreshAdapter();

					}
				} catch (Exception e) {
					Toast.makeText(activity, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			private void handleError(String obj) {
				activity.hideLoadingDialog();
				refreshList.onRefreshComplete();
				Toast.makeText(activity, obj, Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * Creates the adapter on the first load and afterwards hands the same list back to it.
	 */
	private void refreshAdapter(){
		if (adapter == null) {
			adapter = new RedbagAwardAdapter(activity, items);
			listView.setAdapter(adapter);
		} else {
			adapter.setItems(items);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each return to the fragment reloads the activity, which in turn rebuilds the header and
		// reloads page 1.
		loadRedPacket();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without an Intent are ignored.
		if (null == data) {
			return;
		}
		switch(requestCode){
		// For request code 601 the string extra "capture" goes to bindMember; a missing extras
		// bundle throws and is only printed.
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
		// Pull-down restarts at page 1 through a full activity reload, not just a record reload.
		currentPage = 1;
		loadRedPacket();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// At or past the last page, e.g. currentPage 3 of pageCount 3, no request is made; the
		// toast shows and the pull is completed after 1000 ms so the indicator closes.
		if (currentPage >= pageCount) {
			Toast.makeText(activity, activity.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			refreshList.postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshList.onRefreshComplete();
				}
			}, 1000);
			return;
		}
		// Asks for the next page without touching currentPage; the reply sets it, so a failed
		// request leaves it where it was.
		loadItems(currentPage + 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		Bundle bundle = new Bundle();
		activeCommon.setType("001");
		bundle.putParcelable("active", activeCommon);
		Intent intent = new Intent();
		intent.setClass(activity, ActiveResultActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);

	}

}
