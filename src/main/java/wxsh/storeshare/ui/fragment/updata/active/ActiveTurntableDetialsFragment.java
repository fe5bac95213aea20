/*
 * Shows the details of a turntable lottery activity, read-only. onCreateView binds the views,
 * fixes which header rows show, builds image options and the two limit lookup lists, then calls
 * loadLottery. For an activeCommon with a nonzero id, loadLottery fetches that activity.
 * handleLottery parses the JSON with Gson into activeCommon, and verifyActive fills every view
 * from it: image, title, card-type count, start, end and award times, limit text, description and
 * the prize list through TurntableDetailAdapter. onRefresh opens ActiveResultActivity with the
 * current activeCommon.
 */
package wxsh.storeshare.ui.fragment.updata.active;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.LotteryEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.ActiveResultActivity;
import wxsh.storeshare.ui.fragment.adapter.TurntableDetailAdapter;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.MyListView;

public class ActiveTurntableDetialsFragment extends BaseActiveFragment{
	
	private View rootView;
	
	private ImageView bigImage;
	private View titleLine;
	private LinearLayout  titleView;
	private EditText titleEdit;
	
	private View qrcodeLine;
	private LinearLayout qrcodeView;
	
	private LinearLayout rangeView;
	private View rangeLine;
	private TextView rangeText;
	private ImageView rangeMore;
	private LinearLayout startTimeView;
	private View startTimeLine;
	private TextView startTimeText;
	private LinearLayout endTimeView;
	private ImageView startTimeMore;
	private View endTimeLine;
	private TextView endTimeText;
	private ImageView endTimeMore;
	private LinearLayout awardView;
	private View awardLine;
	private TextView awardTimeText;
	
	private TextView limitTimeText;
	private TextView descText;
	
	private MyListView listView;
	
	private DisplayImageOptions imageOptions;
	/**
	 * This list is handed to the adapter once and then refilled in place by verifyActive, so the
	 * adapter and this fragment share the same list.
	 */
	private ArrayList<ActiveCommon.Item> items = new ArrayList<ActiveCommon.Item>();
	private TurntableDetailAdapter adapter;
	
	
	/**
	 * Lookup tables from id to display label: unit ids 0 to 3 for activeCommon's limit_unit, and
	 * time ids 1 to 3 for its limit_time.
	 */
	private List<BaseListItem> unitItems = new ArrayList<BaseListItem>();
	private List<BaseListItem> timeItems = new ArrayList<BaseListItem>();
	
	private ImageView awardMoreIcon;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// activeCommon must be non-null before this runs, because bindViews reads getIs_locale
		// without a null check. The image and limit options are set up before loadLottery. That
		// call can lead to verifyActive, which uses imageOptions and the unit and time lists.
		rootView = inflater.inflate(R.layout.fragment_active_turntabledetials, container, false);
		bindViews(rootView);
		
		onCancel();
		
		initImageOptions();
		initLimitOptions();
		
		loadLottery();
		
		
		return rootView;
	}
	
	private void bindViews(View rootView) {
		
		bigImage = (ImageView) rootView.findViewById(R.id.view_active_bigimg);
		LayoutUtil.setViewHeightByRatio(bigImage);
		
		titleLine = rootView.findViewById(R.id.view_headview_active_titleline);
		titleView = (LinearLayout) rootView.findViewById(R.id.view_headview_active_titleview);
		titleLine.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleEdit= (EditText) rootView.findViewById(R.id.view_headview_active_title);
		// The title is visible but disabled and not focusable, so it is display-only.
		titleEdit.setEnabled(false);
		titleEdit.setFocusable(false);
		
		qrcodeLine= rootView.findViewById(R.id.view_headview_active_qrcodeline);
		qrcodeView= (LinearLayout) rootView.findViewById(R.id.view_headview_active_qrcodeview);
		
		// The QR code row shows only when getIs_locale() returns exactly 1. Any other value hides
		// it.
		if(activeCommon.getIs_locale()==1){
			qrcodeLine.setVisibility(View.VISIBLE);
			qrcodeView.setVisibility(View.VISIBLE);
			
		}else{
			qrcodeLine.setVisibility(View.GONE);
			qrcodeView.setVisibility(View.GONE);
		}
		
		qrcodeView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Prefers getLink_urlV2 when it is non-null and non-empty; otherwise falls back to
				// getLink_url. For example, a V2 value of "" uses the plain link.
				String linUrl = "";
				if (null != activeCommon.getLink_urlV2()) {
					if (activeCommon.getLink_urlV2().length() > 0) {
						linUrl = activeCommon.getLink_urlV2();
					} else {
						linUrl = activeCommon.getLink_url();
					}
				} else {
					linUrl = activeCommon.getLink_url();
				}
				showQrcode(linUrl);
			}
		});
		
		rangeLine= rootView.findViewById(R.id.view_headview_active_rangline);
		rangeView= (LinearLayout) rootView.findViewById(R.id.view_headview_active_rangview);
		rangeMore= (ImageView) rootView.findViewById(R.id.view_headview_active_rangmore);
		rangeLine.setVisibility(View.VISIBLE);
		rangeView.setVisibility(View.VISIBLE);
		// The "more" arrows on the range, start, end and award rows are all hidden here.
		rangeMore.setVisibility(View.GONE);
		rangeText= (TextView) rootView.findViewById(R.id.view_headview_active_rang);
		
		startTimeLine= rootView.findViewById(R.id.view_headview_active_starttimeline);
		startTimeView= (LinearLayout) rootView.findViewById(R.id.view_headview_active_starttimeview);
		startTimeMore= (ImageView) rootView.findViewById(R.id.view_headview_active_starttimemore);
		startTimeLine.setVisibility(View.VISIBLE);
		startTimeView.setVisibility(View.VISIBLE);
		startTimeMore.setVisibility(View.GONE);
		startTimeText= (TextView) rootView.findViewById(R.id.view_headview_active_starttime);
		
		endTimeLine= rootView.findViewById(R.id.view_headview_active_endtimeline);
		endTimeView= (LinearLayout) rootView.findViewById(R.id.view_headview_active_endtimeview);
		endTimeMore= (ImageView) rootView.findViewById(R.id.view_headview_active_endtimemore);
		endTimeLine.setVisibility(View.VISIBLE);
		endTimeView.setVisibility(View.VISIBLE);
		endTimeMore.setVisibility(View.GONE);
		endTimeText= (TextView) rootView.findViewById(R.id.view_headview_active_endtime);
		
		awardLine= rootView.findViewById(R.id.view_headview_active_awardline);
		awardView= (LinearLayout) rootView.findViewById(R.id.view_headview_active_awardview);
		awardMoreIcon= (ImageView) rootView.findViewById(R.id.view_headview_active_awardtimemore);
		// The award row starts hidden. verifyActive shows it only when the award end time is
		// nonzero.
		awardLine.setVisibility(View.GONE);
		awardView.setVisibility(View.GONE);
		awardMoreIcon.setVisibility(View.GONE);
		
		awardTimeText= (TextView) rootView.findViewById(R.id.view_headview_active_awardtime);
		
		limitTimeText= (TextView) rootView.findViewById(R.id.fragment_active_turntabledetials_limittime);
		descText= (TextView) rootView.findViewById(R.id.fragment_active_turntabledetials_desc);
		
		listView = (MyListView) rootView.findViewById(R.id.view_mylistview);
		// If the fragment's view is created again while the instance keeps its fields, the
		// existing adapter is attached to the new list view.
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		
	}
	
	
	/**
	 * Built only once; every later image load reuses the same options.
	 */
	private void initImageOptions() {
		if (imageOptions == null) {
			imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_goods)
			.showImageForEmptyUri(R.drawable.icon_goods)
			.showImageOnFail(R.drawable.icon_goods)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.delayBeforeLoading(200)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
	}
	
	
	/**
	 * Clearing first keeps a second onCreateView from appending duplicate entries, which would not
	 * change lookups but would grow the lists.
	 */
	private void initLimitOptions() {
		unitItems.clear();
		BaseListItem dayBaseListItem =new BaseListItem();
		dayBaseListItem.setName("活动期间");
		dayBaseListItem.setId(0);
		unitItems.add(dayBaseListItem);
		
		dayBaseListItem =new BaseListItem();
		dayBaseListItem.setName("每天");
		dayBaseListItem.setId(1);
		unitItems.add(dayBaseListItem);
		
		BaseListItem weekBaseListItem =new BaseListItem();
		weekBaseListItem.setName("每周");
		weekBaseListItem.setId(2);
		unitItems.add(weekBaseListItem);
		
		BaseListItem montjBaseListItem =new BaseListItem();
		montjBaseListItem.setName("每月");
		montjBaseListItem.setId(3);
		unitItems.add(montjBaseListItem);
		
		timeItems.clear();
		BaseListItem timesBaseListItem = new BaseListItem();
		timesBaseListItem.setName("1次");
		timesBaseListItem.setId(1);
		timeItems.add(timesBaseListItem);
		
		timesBaseListItem = new BaseListItem();
		timesBaseListItem.setName("2次");
		timesBaseListItem.setId(2);
		timeItems.add(timesBaseListItem);
		
		timesBaseListItem = new BaseListItem();
		timesBaseListItem.setName("3次");
		timesBaseListItem.setId(3);
		timeItems.add(timesBaseListItem);
	}
	
	
	
	
	/**
	 * A null activeCommon or an id of 0 makes no request, so the views keep the defaults from
	 * bindViews. Otherwise the activity is fetched by id. A failure toasts the result cast to a
	 * String, and a success goes to handleLottery.
	 */
	public void loadLottery() {
		if (activeCommon == null || activeCommon.getId()==0) {
			// 新添加
			
		} else {
			// 编辑状态
			HttpManager.getInstance(activity).getJson(
					StoreApi.getInstance().getLottery(activeCommon.getId()),
					new HttpCallbacks.ResponseCallback() {
						
						@Override
						public void onFailure(Object result) {
							String msg = (String) result;
							showErrorToast(msg);
						}
						
						@Override
						public void onSuccess(Object result) {
							String jsonStr = (String) result;
							handleLottery(jsonStr);
						}
						
					});
		}
	}

	
	/**
	 * The TypeToken keeps the nested generic type so that Gson can build DataEntity, LotteryEntity
	 * and ActiveCommon. Views update only when errorCode is 0 and both the data and the lottery
	 * activity are present; otherwise nothing changes. Any exception thrown during parsing or
	 * inside verifyActive is shown as a toast of error_prompt followed by the message.
	 */
	protected void handleLottery(String jsonStr) {
		try{
			Gson gson=new Gson();

			DataEntity<LotteryEntity<ActiveCommon>> baseEntity=
					(DataEntity<LotteryEntity<ActiveCommon>>) gson.fromJson
					(jsonStr, new TypeToken<DataEntity<LotteryEntity<ActiveCommon>>>(){}.getType());
			
			if(baseEntity!=null&&baseEntity.getErrorCode()==0
					&&baseEntity.getData()!=null&&baseEntity.getData().getLotteryActivity()!=null){
				activeCommon=baseEntity.getData().getLotteryActivity();
				// link_url is set from data.link_url, then overwritten by data.link_urlV2 whenever
				// that is non-empty.
				activeCommon.setLink_url(baseEntity.getData().getLink_url());
				if ((baseEntity.getData().getLink_urlV2() != null) && (baseEntity.getData().getLink_urlV2().length() > 0)) {
					activeCommon.setLink_url(baseEntity.getData().getLink_urlV2());
				}
				verifyActive();
				
			}
		}catch(Exception e){
			Toast.makeText(activity, getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	
	private void showErrorToast(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The first call creates the adapter around the shared items list and imageOptions, so
	 * initImageOptions must already have run. Later calls pass the same list to setItems.
	 */
	private void refreshAdapter() {
		if (adapter == null) {
			adapter = new TurntableDetailAdapter(activity, items, imageOptions);
			listView.setAdapter(adapter);
		} else {
			adapter.setItems(items);
		}
	}

	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (intent == null) {
			return;
		} 
		// Only request 601 is handled. Its "capture" string goes to bindMember. A missing bundle
		// throws inside the try, and the exception is printed.
		if (requestCode == 601) {
			try {
				Bundle bundle = intent.getExtras();
				String result = bundle.getString("capture");
				bindMember(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Empty. onCreateView calls it right after bindViews.
	 */
	@Override
	public void onCancel() {
	}

	
	@Override
	public void verifyActive() {
		super.verifyActive();
		if(activeCommon==null){
			return;
		}
		// The type is set to "002" on every call, whatever the server sent.
		activeCommon.setType("002");
		
		ImageLoader.getInstance().displayImage(activeCommon.getActivity_thumb(), bigImage, imageOptions);
		titleEdit.setText(activeCommon.getActivity_name());
		
		
		
		// card_type is split on commas and the piece count fills the range text. For example,
		// "1,3,5" gives three entries. A non-null empty string still gives one entry, and a null
		// value throws.
		String[] userTerms = activeCommon.getCard_type().split(",");
		ArrayList<String> vipList=new ArrayList<String>();
		for(int i=0;i<userTerms.length;i++){
			vipList.add(userTerms[i]);
		}
		activeCommon.setVipLists(vipList);
		
		rangeText.setText("已选"+vipList.size()+"种卡类");
		
		// Begin and end times go to DateUtil with the same minute-level pattern. The award end
		// time uses a different DateUtil method.
		String startTime= DateUtil.parseToTimestamp(activeCommon.getBegin_time(), "yyyy-MM-dd HH:mm");
		startTimeText.setText(startTime);
		
		String endTime= DateUtil.parseToTimestamp(activeCommon.getEnd_time(), "yyyy-MM-dd HH:mm");
		endTimeText.setText(endTime);
		
		// An award end time of 0 means there is none, so the award row is hidden.
		if (activeCommon.getAward_endtime() == 0) {
			awardLine.setVisibility(View.GONE);
			awardView.setVisibility(View.GONE);
		} else {
			awardLine.setVisibility(View.VISIBLE);
			awardView.setVisibility(View.VISIBLE);
			
			String awardEndTime= DateUtil.formatTimestampWithPattern(activeCommon.getAward_endtime(), "yyyy-MM-dd HH:mm");
			awardTimeText.setText(awardEndTime);
		}
		// Linear lookups: the first entry whose id matches wins, and no match leaves an empty
		// string. For example, limit_unit 2 and limit_time 3 join the label of unit id 2 and the
		// label of time id 3 with a space.
		String unitStr = "";
		for(int i=0;i<unitItems.size();i++){
			if(unitItems.get(i).getId()==activeCommon.getLimit_unit()){
				unitStr=unitItems.get(i).getName();
				break;
			}
		}
		
		String timeStr = "";
		for(int i=0;i<timeItems.size();i++){
			if(timeItems.get(i).getId()==activeCommon.getLimit_time()){
				timeStr=timeItems.get(i).getName();
				break;
			}
		}
		limitTimeText.setText(unitStr+" "+timeStr);
		
		if (StringUtils.isBlank(activeCommon.getActivity_desc())) {
			descText.setVisibility(View.GONE);
		} else {
			descText.setVisibility(View.VISIBLE);
			descText.setText(activeCommon.getActivity_desc());
		}
		
		// The prize list is replaced only when the new list is non-empty. Otherwise the previous
		// prizes stay, and refreshAdapter still runs.
		if (!ListViewUtil.isEmpty(activeCommon.getItems())) {
			items.clear();
			items.addAll(activeCommon.getItems());
		}
		refreshAdapter();
	}
	
	/**
	 * Passes activeCommon under "active" and starts the activity from the host activity, not from
	 * this fragment, so no result comes back here.
	 */
	@Override
	public void onRefresh() {
		super.onRefresh();
		//跳转到活动效果
		Bundle bundle = new Bundle();
		bundle.putParcelable("active", activeCommon);
		Intent intent = new Intent();
		intent.setClass(activity, ActiveResultActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	
}
