/*
 * Shows a card's head store with its branch list, and the distance from the phone to the head
 * store. onCreate reads the Card passed in the intent, starts Baidu location updates and fills the
 * header from the card. Each onResume then requests both the branch list and the store detail. The
 * store detail supplies the head store's name, address and coordinates; these are kept in fields
 * and in cardStore, whose store object is reused to open NewMapActivity for either the head store
 * or a branch. The first location fix records the phone's position and requests the store detail
 * again, so the distance can be drawn once both positions are known.
 */
package wxsh.storeshare.ui.clientnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshSwipemenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Card;
import wxsh.storeshare.beans.CardStore;
import wxsh.storeshare.beans.StoreInfo;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.StaffsEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.BranchAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DistanceCalculator;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.photoview.PhonePopupWindow;

public class NewBranchActivity extends NewBaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	private LinearLayout backView;
	private PullToRefreshSwipemenuListView refreshListView;
	private SwipeMenuListView swipeListView;
	private BranchAdapter branchAdapter;

	private TextView clientNameView;// 展示客户名称
	private TextView clientPhoneView;// 展示客户电话
	private TextView clientAddressView;// 展示客户地址
	private LinearLayout locationLayout;// 位置区域
	private ImageView telephoneButton;// 电话
	private TextView distanceView;// 两点间距离

	private PhonePopupWindow phonePopup;// 电话弹窗
	/**
	 * Replaced whole by each non-empty branch response; openStoreMap indexes into it, so positions
	 * must match the rows the adapter shows.
	 */
	private List<StoreInfo> branchList = new ArrayList<StoreInfo>();
	private Card card;// 接收卡信息

	/**
	 * Head-store values from the last store detail response are kept apart from cardStore because
	 * openStoreMap overwrites cardStore's store with a branch's values; the address click copies
	 * these back before opening the map.
	 */
	private String storeName;// 商家名称
	private String storeAddress;// 商家地址
	private double storeLatitude;// 商家纬度
	private double storeLongitude;// 商家经度
	/**
	 * Null until the first store detail response with errorCode 0 arrives; both map actions do
	 * nothing while it is null.
	 */
	private CardStore cardStore;

	// 百度定位
	private LocationClient locationClient;// LocationClient 是定位SDK的核心类
	private BranchLocationListener locationListener;// 定位监听器
	/**
	 * 0 means no fix has arrived yet; loadStoreDetail skips the distance while either coordinate
	 * is 0.
	 */
	private double currentLatitude;// 当前手机纬度
	private double currentLongitude;// 当前手机经度
	/**
	 * Cleared by the first fix, so later callbacks, which keep coming at the scan span set in
	 * initLocationOption, are ignored.
	 */
	private volatile boolean needsLocation = true;// 定位标志位,false 为已定位,true 需要定位

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopbranch_new);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			card = (Card) bundle.getParcelable("card_content");
		}
		locationClient = new LocationClient(getApplicationContext());
		initLocationOption();
		locationListener = new BranchLocationListener();
		locationClient.registerLocationListener(locationListener);
		locationClient.start();

		// Views must be bound before bindListeners attaches listeners and before
		// showHeadStore fills them in.
		findViews();
		bindListeners();
		showHeadStore();// 加载总店信息
	}

	/**
	 * Must run after locationClient is created and before start, since it applies the options to
	 * that client.
	 */
	private void initLocationOption() {
		LocationClientOption option = new LocationClientOption();
		// 设置定位模式,可选 高精度,低功耗和仅用设备三种定位模式
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

		// 设置返回经纬度坐标类型,可选 gcj02,bd09和bd09ll三种
		// 如果配合百度地图使用,建议设置为bd09ll,这种坐标可以直接用于百度地图展示
		option.setCoorType("bd09ll");

		// 设置发起定位请求的间隔,int 类型,单位ms
		option.setScanSpan(1000);

		// 设置是否返回地址信息(地址和语义化地址)
		option.setIsNeedAddress(true);
		// 设置是否使用gps
		option.setOpenGps(true);
		option.setLocationNotify(true);
		// 设置高精度定位模式中是否需要位置描述信息
		option.setIsNeedLocationDescribe(true);
		// 设置高精度定位模式中是否需要周边poi信息
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		// 设置locationclientoption的fEnableSimulateGps属性
		option.setEnableSimulateGps(false);
		locationClient.setLocOption(option);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the periodic updates started in onCreate, then detaches the listener.
		locationClient.stop();
		locationClient.unRegisterLocationListener(locationListener);
		locationListener = null;
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		refreshListView.setOnRefreshListener(this);
		telephoneButton.setOnClickListener(this);
		clientAddressView.setOnClickListener(this);
	}

	private void findViews() {
		backView = (LinearLayout) findViewById(R.id.activity_branch_backview);
		refreshListView = (PullToRefreshSwipemenuListView) findViewById(R.id.view_pulltorefresh_swipemenulistview);
		swipeListView = (SwipeMenuListView) refreshListView.getRefreshableView();

		clientNameView = (TextView) findViewById(R.id.listview_managerlist_item_clientname);
		clientPhoneView = (TextView) findViewById(R.id.listview_managerlist_item_clientphone);
		clientAddressView = (TextView) findViewById(R.id.listview_managerlist_item_clientaddress);

		locationLayout = (LinearLayout) findViewById(R.id.linear_location);
		telephoneButton = (ImageView) findViewById(R.id.listview_managerlist_telephone);

		distanceView = (TextView) findViewById(R.id.text_shopbranch_distance);
	}

	private void showHeadStore() {
		// Nothing is shown when no card was passed; otherwise the name is the fixed head-store
		// label and the phone and address come from the card.
		if (card != null) {
			clientNameView.setText("总店");
			clientPhoneView.setText(card.getStore_tel());
			clientAddressView.setText(card.getAddress());
		}
	}

	/**
	 * Fetches the branches of card's store, on each resume and on pull-to-refresh. Both callbacks
	 * close the progress dialog and end the pull animation. On success the list is replaced only
	 * when data is present and non-empty, so an empty response leaves the previous rows on screen;
	 * a parse error shows the exception message in a toast.
	 */
	private void loadBranches() {
		((NewBaseActivity)context).showProgress(getResources().getString(R.string.progress_loading));
		HttpManager.getInstance(context).getJson(StoreApi.getInstance().getStoreShopInfo(card.getStore_id()),
				new HttpCallbacks.ResponseCallback() {
					@Override
					public void onSuccess(Object obj) {
						String json = (String) obj;
						((NewBaseActivity)context).dismissProgress();
						refreshListView.onRefreshComplete();
						try {
							DataEntity<StaffsEntity<List<StoreInfo>>> mTeamData = new Gson().fromJson(json,
									new TypeToken<DataEntity<StaffsEntity<List<StoreInfo>>>>() {
									}.getType());
							if (mTeamData.getData() != null
									&& !ListViewUtil.isEmpty(mTeamData.getData().getStore_shop())) {
								branchList.clear();
								branchList = mTeamData.getData().getStore_shop();
								refreshAdapter();
							}
						} catch (Exception e) {
							Toast.makeText(
									context,
									getResources().getString(R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(Object obj) {
						String error = (String) obj;
						((NewBaseActivity)context).dismissProgress();
						refreshListView.onRefreshComplete();
						Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void refreshAdapter() {
		// The first call creates and attaches the adapter; later calls hand the new list to the
		// existing adapter.
		if (branchAdapter == null) {
			branchAdapter = new BranchAdapter(context, branchList);
			swipeListView.setAdapter(branchAdapter);
		} else {
			branchAdapter.setStores(branchList);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both requests run on every resume, not only the first, and their responses may arrive in
		// either order.
		loadBranches();
		loadStoreDetail();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_branch_backview:
			finish();
			break;
		case R.id.listview_managerlist_item_clientaddress:
			// Ignored until the store detail has loaded.
			if (cardStore == null) {
				break;
			}
			// Restores the head-store values, since openStoreMap may have written a branch's
			// values into this same store object.
			cardStore.getStore().setStore_name(storeName);
			cardStore.getStore().setAddress(storeAddress);
			cardStore.getStore().setLocation_lat(storeLatitude);
			cardStore.getStore().setLocation_lng(storeLongitude);
			Bundle bundle = new Bundle();
			bundle.putParcelable("store", cardStore.getStore());
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(NewBranchActivity.this, NewMapActivity.class);
			startActivity(intent);
			break;
		case R.id.listview_managerlist_telephone:
			// The number comes from the card, the same one shown in the header.
			if (StringUtils.isEmpty(card.getStore_tel())) {
				Toast.makeText(context, context.getResources().getString(R.string.empty_call), Toast.LENGTH_SHORT)
						.show();
			} else {
				showCallPopup(card.getStore_tel());
			}
			break;
		}
	}

	/**
	 * Fetches the membership detail for the card's id and, when errorCode is 0, takes the head
	 * store's name, address and coordinates from it. Called on each resume and again on the first
	 * location fix. It closes the progress dialog without opening one, so it may close the one
	 * loadBranches opened.
	 */
	private void loadStoreDetail() {
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().getVipInfo(card.getId()), new HttpCallbacks.ResponseCallback() {

			@Override
			public void onSuccess(Object obj) {
				String mString = (String) obj;
				dismissProgress();
				// request success
				try {
					DataEntity<CardStore> vipInfo = new Gson().fromJson(mString,
							new TypeToken<DataEntity<CardStore>>() {
							}.getType());
					if (vipInfo != null && vipInfo.getErrorCode() == 0) {
						cardStore = vipInfo.getData();
						storeName = cardStore.getStore().getStore_name();
						storeAddress = cardStore.getStore().getAddress();
						storeLatitude = cardStore.getStore().getLocation_lat();
						storeLongitude = cardStore.getStore().getLocation_lng();
						// If this response arrives before the first fix, both coordinates are
						// still 0.0 and the distance is skipped; the fix then calls
						// loadStoreDetail again and the second response draws it. Arguments go
						// longitude before latitude, phone first.
						if (currentLongitude != 0 && currentLatitude != 0) {
							distanceView.setText(DistanceCalculator.getInstance().getDistance(currentLongitude,
									currentLatitude, storeLongitude, storeLatitude));
						}
						// Redraws the branch rows once new store detail is in place.
						if (branchAdapter != null) {
							branchAdapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(NewBranchActivity.this,
							getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Object obj) {
				String error = (String) obj;
				dismissProgress();
				Toast.makeText(NewBranchActivity.this, error, Toast.LENGTH_SHORT).show();

			}
		});
	}

	public void showCallPopup(String phone) {
		// The popup is created once and reused; each call replaces its number and shows it at the
		// bottom of the window.
		if (phonePopup == null) {
			phonePopup = new PhonePopupWindow(NewBranchActivity.this);
		}
		phonePopup.setPhones(phone);
		// 显示窗口
		phonePopup.showAtLocation(NewBranchActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 门店地图视图
	 * 
	 * @param position 分店在列表中的位置
	 */
	public void openStoreMap(int position) {
		// position must be a valid index into branchList. The branch's name, address and
		// coordinates overwrite the head store's object, which is then sent to NewMapActivity
		// under the same store key the head-store click uses.
		if (cardStore == null) {
			return;
		}
		cardStore.getStore().setStore_name(branchList.get(position).getShop_name());
		cardStore.getStore().setAddress(branchList.get(position).getShop_address());
		cardStore.getStore().setLocation_lat(branchList.get(position).getLocation_lat());
		cardStore.getStore().setLocation_lng(branchList.get(position).getLocation_lng());
		Bundle bundle = new Bundle();
		bundle.putParcelable("store", cardStore.getStore());
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(NewBranchActivity.this, NewMapActivity.class);
		startActivity(intent);
	}

	/**
	 * 百度定位监听
	 * 
	 */
	public class BranchLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only the first fix is used; nothing in this class sets needsLocation back to true.
			if (needsLocation) {
				currentLatitude = location.getLatitude();
				currentLongitude = location.getLongitude();
				// The position is kept in the session as text, where BranchAdapter reads it.
				AppSession.getInstance().setLongitudeText(String.valueOf(currentLongitude));
				AppSession.getInstance().setLatitudeText(String.valueOf(currentLatitude));
				needsLocation = false;
				// Requests the detail again so the distance can be drawn now that the phone's
				// position is known.
				loadStoreDetail();
			}
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-to-refresh reloads only the branch list, not the store detail.
		loadBranches();
	}

}
