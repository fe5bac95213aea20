/*
 * Lets the user pick a store's position on a Baidu map and writes it into the default store held
 * by AppSession. With the "from" extra equal to "perfectInfo" it forward-geocodes the city and
 * address passed in. Otherwise CityLocationListener places a marker from the first location fix,
 * preferring the store's saved coordinates. Panning keeps the marker at the map centre, and when a
 * pan finishes a reverse geocode fills the address box and currentLocation through
 * onGetReverseGeoCodeResult. Map coordinates are BD09, while currentLocation and the saved store
 * values are WGS84, converted with CoordinateConverter each way.
 */
package wxsh.storeshare.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import wxsh.storeshare.R;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CoordinateConverter;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;

public class MapActivity extends BaseActivity implements View.OnClickListener,
		BaiduMap.OnMapClickListener, OnGetGeoCoderResultListener {

	private LinearLayout backView;
	private LinearLayout saveView;
	private ImageView localAddressView;
	private EditText addressEdit;
	private MapView mapView;
	private BaiduMap baiduMap;
	private LocationClient locationClient;
	private CityLocationListener cityLocationListener;
	private SingleLocationListener singleLocationListener;
	private ReverseGeoCodeOption reverseGeoCodeOption;
	private GeoCodeOption geoCodeOption;
	private GeoCoder geoCoder;
	/**
	 * Both are BD09, the map's coordinate type: currentLatLng is where CityLocationListener first
	 * puts the marker, and selectedLatLng is the last point chosen.
	 */
	private LatLng currentLatLng, selectedLatLng;
	private String fromSource;
	private TextView saveTextView;
	/**
	 * WGS84 position that save writes to the store. Null means nothing has been resolved yet, and
	 * 0.0 in either coordinate marks a failed lookup; both cases block saving.
	 */
	private BDLocation currentLocation;
	/**
	 * Cleared after the first fix CityLocationListener handles, so later fixes from the repeating
	 * client are ignored. Being volatile, a write is visible to whichever thread delivers the
	 * callbacks.
	 */
	private volatile boolean firstLocate = true;
	private String currentAddress = "";
	/**
	 * geocodeSucceeded is set true on a forward-geocode result and false on a map click. located
	 * lets SingleLocationListener act on exactly one fix after each press of the locate button.
	 */
	private boolean geocodeSucceeded = false,located=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化定位信息
		locationClient = new LocationClient(getApplicationContext());
		// 配置定位相关信息
		initLocationOption();
		// locationClient was created and configured above. setContentView must run before
		// initViews, which looks up the views, and initViews before bindListeners, which attaches
		// listeners to them.
		setContentView(R.layout.activity_map);
		initViews();
		bindListeners();
		// Both listeners are created here, but only cityLocationListener is registered now, and
		// only outside perfectInfo mode; the other is registered when the locate button is
		// pressed.
		cityLocationListener = new CityLocationListener();
		singleLocationListener = new SingleLocationListener();
		fromSource = getIntent().getStringExtra("from");
		if("perfectInfo".equals(fromSource)){
			// initMap must run before geocodeAddress, which does nothing while geoCodeOption is
			// still null.
			initMap();
			saveTextView.setText("确定");
			geocodeAddress(getIntent().getStringExtra("city"),getIntent().getStringExtra("address"));
		}else {
			// Registered before initMap, whose locationClient.start() begins the fixes this
			// listener handles.
			locationClient.registerLocationListener(cityLocationListener);
			initMap();
		}
	}

	
	
	/**
	 * Called once at creation and again before each manual relocation. The 1000 ms scan span makes
	 * the client deliver fixes repeatedly, which is why both listeners keep a one-shot flag.
	 */
	private void initLocationOption(){
		LocationClientOption locationClientOption = new LocationClientOption();
		locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
		locationClientOption.setAddrType("all");// 设置地址信息
		locationClientOption.setCoorType("bd09ll");// 设置定位结果坐标类型
		locationClientOption.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		locationClientOption.setIsNeedAddress(true);// 设置返回的定位结果包含地址信息
		locationClientOption.setOpenGps(true);// 打开GPS
		locationClientOption.setLocationNotify(true);// 设置是否当GPS有效时按照1S/1次频率输出GPS结果
		locationClientOption.setIsNeedLocationDescribe(true);// 设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
		locationClientOption.setIsNeedLocationPoiList(true);// 设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		locationClientOption.setIgnoreKillProcess(false);// 设置定位SDK是否在onDestroy()时杀死定位进程
		locationClientOption.SetIgnoreCacheException(false);// 设置是否收集Crash信息
		locationClientOption.setEnableSimulateGps(false);// 设置是否需要过滤GPS仿真结果
		locationClient.setLocOption(locationClientOption);
	}

	public void initViews() {
		backView = (LinearLayout) findViewById(R.id.activity_map_backview);
		saveView = (LinearLayout) findViewById(R.id.activity_map_saveview);
		addressEdit = (EditText) findViewById(R.id.activity_map_address);
		mapView = (MapView) findViewById(R.id.activity_map_mapView);
		localAddressView = (ImageView) findViewById(R.id.activity_map_localAddress);
		saveTextView = (TextView) findViewById(R.id.save_ensure);
		addressEdit.setFocusable(false);
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
		saveView.setOnClickListener(this);
		localAddressView.setOnClickListener(this);
	}

	/**
	 * 定位SDK监听函数
	 */
	public class CityLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only the first usable fix is processed. A null location or a destroyed map returns
			// early without clearing firstLocate, so the next fix gets another try.
			if (firstLocate) {
				if (location == null || mapView == null) {
					return;
				}
				// Sets the city for later forward geocoding: the fix's city if present, else the
				// store's city name, else the store's full address.
				if (geoCodeOption != null) {
					if (StringUtils.isEmpty(location.getCity())) {
						if (StringUtils.isEmpty(AppSession.getInstance()
								.getDefaultStore().getCity_name())) {
							geoCodeOption.city(AppSession.getInstance()
									.getDefaultStore().getAddress());
						} else {
							geoCodeOption.city(AppSession.getInstance()
									.getDefaultStore().getCity_name());
						}
					} else {
						geoCodeOption.city(location.getCity());
					}

				}
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius()).direction(360)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				// Saved store coordinates count only when both are nonzero. For example, a saved
				// latitude of 0.0 with any longitude falls back to the device fix. They are stored
				// as WGS84, so they are converted to BD09 before being shown.
				if (AppSession.getInstance().getDefaultStore().getLocation_lat() != 0.0&&AppSession.getInstance()
						.getDefaultStore().getLocation_lng() != 0.0) {
					addressEdit.setText(AppSession.getInstance()
							.getDefaultStore().getAddress());
					BDLocation wgsLocation = new BDLocation();
					wgsLocation.setLatitude(AppSession.getInstance()
							.getDefaultStore().getLocation_lat());
					wgsLocation.setLongitude(AppSession.getInstance()
							.getDefaultStore().getLocation_lng());
					BDLocation bdLocation = CoordinateConverter
							.wgsToBd09(wgsLocation);
					currentLatLng = new LatLng(bdLocation.getLatitude(),
							bdLocation.getLongitude());
					currentAddress = AppSession.getInstance()
							.getDefaultStore().getAddress();
				} else {
					// The fix is already BD09 because the client option requests bd09ll
					// coordinates.
					currentLatLng = new LatLng(location.getLatitude(),
							location.getLongitude());
					addressEdit.setText(location.getAddrStr());
					currentAddress = location.getAddrStr();
				}
				selectedLatLng = currentLatLng;
				BitmapDescriptor icon = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_gcoding);
				MarkerOptions option = new MarkerOptions()
						.position(currentLatLng).icon(icon).zIndex(9)
						.draggable(true);
				final Marker marker = (Marker) baiduMap.addOverlay(option);
				// From here on this listener ignores fixes, including those still arriving every
				// second.
				firstLocate = false;
				
				MapStatusUpdate status = MapStatusUpdateFactory
						.newLatLng(currentLatLng);
				baiduMap.animateMapStatus(status);
				// Replaces any earlier status listener: while the map moves, the marker is kept at
				// the centre, and when movement ends the centre is reverse-geocoded so the address
				// box and currentLocation follow it. currentLocation is never set by this listener
				// itself.
				baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

					@Override
					public void onMapStatusChangeStart(MapStatus mapStatus) {
						
					}

					@Override
					public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
						
					}

					@Override
					public void onMapStatusChange(MapStatus mapStatus) {
						marker.setPosition(mapStatus.target);

					}

					@Override
					public void onMapStatusChangeFinish(MapStatus mapStatus) {
						if (reverseGeoCodeOption != null) {
							reverseGeoCodeOption.location(mapStatus.target);
						}
						geoCoder.reverseGeoCode(reverseGeoCodeOption);

					}
				});
			}
		}

	}

	/**
	 * Builds both geocoding options first, since geocodeAddress and the status listeners check
	 * them for null. It then starts the location client in either mode and zooms to level 17.
	 */
	private void initMap() {
		geoCodeOption = new GeoCodeOption();
		reverseGeoCodeOption = new ReverseGeoCodeOption();
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
		baiduMap = mapView.getMap();
		locationClient.start();
		baiduMap.setMyLocationEnabled(true);
		mapView.showZoomControls(false);
		baiduMap.setMapStatus(com.baidu.mapapi.map.MapStatusUpdateFactory.zoomTo(17));
	}

	/**
	 * Clears the store's saved coordinates to 0.0, so the next time this screen opens
	 * CityLocationListener falls back to the device fix. The back view in onClick only calls
	 * finish and leaves them unchanged.
	 */
	@Override
	public void onBackPressed() {
		AppSession.getInstance().getDefaultStore().setLocation_lng(0.0);
		AppSession.getInstance().getDefaultStore().setLocation_lat(0.0);
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the options makes geocodeAddress return early if it is called afterwards.
		reverseGeoCodeOption = null;
		geoCodeOption = null;
		baiduMap.clear();
		baiduMap = null;
		mapView.onDestroy();
		mapView = null;
		geoCoder.destroy();
		locationClient.stop();
		locationClient.unRegisterLocationListener(cityLocationListener);
		cityLocationListener = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_map_backview:
			finish();
			break;
		// Both modes reject a null currentLocation, meaning no geocode result has arrived yet, and
		// treat a zero in either coordinate as no address.
		case R.id.activity_map_saveview:			
			if("perfectInfo".equals(fromSource)){  //这里需要判断是否是从商户信息完善界面来
				if(currentLocation==null){
					ToastUtil.showToast("请等待地图加载完毕");
					return;
				}else {
					// In perfectInfo mode a failed lookup closes the screen without setResult, so
					// the caller receives the default RESULT_CANCELED; the other mode just shows a
					// toast and stays open.
					if(currentLocation.getLatitude()==0.0||currentLocation.getLongitude()==0.0){  //无法定位到当前位置
						ToastUtil.showToast("地址不存在,请重新输入");
						finish();
						return;
					}else {  //那么获取当前位置的经纬度，然后返回商户信息完善界面
						// Saves the WGS84 coordinates together with the trimmed address text,
						// which a reverse geocode writes as "address(description)".
						AppSession.getInstance().getDefaultStore().setLocation_lat(currentLocation.getLatitude());
						AppSession.getInstance().getDefaultStore().setLocation_lng(currentLocation.getLongitude());
						AppSession.getInstance().getDefaultStore().setAddress(addressEdit.getText().toString().trim());
						ToastUtil.showToast("确认成功");
					}
				}
			}else {
				if(currentLocation==null){
					ToastUtil.showToast("请等待地图加载完毕");
					return;
				}else {  //说明获取到了经纬度
					if(currentLocation.getLatitude()==0.0||currentLocation.getLongitude()==0.0){
						ToastUtil.showToast("地址不存在");
						return;
					}else {
						AppSession.getInstance().getDefaultStore().setLocation_lat(currentLocation.getLatitude());
						AppSession.getInstance().getDefaultStore().setLocation_lng(currentLocation.getLongitude());
						AppSession.getInstance().getDefaultStore().setAddress(addressEdit.getText().toString().trim());
						ToastUtil.showToast("保存成功");
					}
				}
			}	
			// Reached only after a successful save in either mode.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.activity_map_localAddress:
			// Resetting located lets SingleLocationListener take the next fix. The client is
			// stopped and its options reapplied before the listener is registered and the client
			// restarted. In the default mode cityLocationListener stays registered, but it does
			// nothing once firstLocate is false.
			located=false;
			locationClient.stop();
			initLocationOption();
			locationClient.registerLocationListener(singleLocationListener);
			locationClient.start();
			break;
		default:
			break;
		}
	}

	public class SingleLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Handles one fix per locate press. The BD09 fix centres a new marker, and its WGS84
			// conversion becomes currentLocation so it can be saved at once. The address box
			// changes only when a later reverse geocode arrives.
			if (!located) {
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				showLocationMarker(ll);
				BDLocation myLocation = CoordinateConverter
						.bd09ToWgs84(location);
				currentLocation = myLocation;
				located = true;
			}
		}

	}

	private void showLocationMarker(LatLng ll) {
		// Removes every overlay, including any earlier marker, then adds a draggable marker at ll
		// and animates the map there.
		baiduMap.clear();
		BitmapDescriptor icon = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);
		MarkerOptions option = new MarkerOptions().position(ll).icon(icon)
				.zIndex(9).draggable(true);
		final Marker marker = (Marker) baiduMap.addOverlay(option);
		MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(ll);
		baiduMap.animateMapStatus(status);

		// Replaces the status listener. Unlike the other two, this one also moves the marker when
		// movement finishes, and it reverse-geocodes only when reverseGeoCodeOption is not null.
		baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				marker.setPosition(mapStatus.target);
				if (reverseGeoCodeOption != null) {
					reverseGeoCodeOption.location(mapStatus.target);
					geoCoder.reverseGeoCode(reverseGeoCodeOption);
				}

			}

			@Override
			public void onMapStatusChange(MapStatus ms) {
				marker.setPosition(ms.target);
			}

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
				
			}
		});
	}

	@Override
	public void onMapClick(LatLng ll) {
		// Clears all overlays and adds a plain marker at the tapped point without moving the map.
		// Its status listener then keeps the marker at the centre and reverse-geocodes when a pan
		// ends.
		selectedLatLng = ll;
		geocodeSucceeded = false;
		baiduMap.clear();
		BitmapDescriptor icon = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);
		MarkerOptions option = new MarkerOptions().position(ll).icon(icon);
		final Marker marker = (Marker) baiduMap.addOverlay(option);

		baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
				
			}

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
				
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				if (reverseGeoCodeOption != null) {
					reverseGeoCodeOption.location(mapStatus.target);
				}
				geoCoder.reverseGeoCode(reverseGeoCodeOption);
			}

			@Override
			public void onMapStatusChange(MapStatus ms) {
				marker.setPosition(ms.target);
			}
		});
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		// Taps on map POIs get no handling here; the method just returns false.
		return false;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
		// Any exception goes to the catch block, such as a NullPointerException when geoCodeResult
		// or its location is null because no address was found.
		try {
			// The flag is set before the result is read, so it is already true even when the catch
			// block runs.
			geocodeSucceeded = true;
			BDLocation bLocation = new BDLocation();
			bLocation.setLatitude(geoCodeResult.getLocation().latitude);
			bLocation.setLongitude(geoCodeResult.getLocation().longitude);
			// The result is BD09 and is stored as WGS84, while showLocationMarker gets the
			// unconverted point for display.
			currentLocation = CoordinateConverter.bd09ToWgs84(bLocation);
			addressEdit.setText(geoCodeResult.getAddress());
			showLocationMarker(geoCodeResult.getLocation());
		} catch (Exception e) {
			// Failure stores the 0.0 sentinel in currentLocation and also clears the store's saved
			// coordinates. Saving is then refused, and a later visit falls back to the device fix.
			BDLocation bLocation = new BDLocation();
			bLocation.setLatitude(0.0);
			bLocation.setLongitude(0.0);
			currentLocation=bLocation;
			AppSession.getInstance().getDefaultStore().setLocation_lat(0.0);
			AppSession.getInstance().getDefaultStore().setLocation_lng(0.0);
			ToastUtil.showToast("地址不存在，请返回重新输入");
		}

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Every failure case stores the 0.0 sentinel so that saving is refused: a null result, an
		// empty address or description, or a null location.
		if (result != null) {
			if (StringUtils.isEmpty(result.getAddress())
					|| StringUtils.isEmpty(result.getSematicDescription())) {
				ToastUtil.showToast("没有查询到该位置信息");
				//无法获取到经纬度，所以设置为0.0
				BDLocation bLocation = new BDLocation();
				bLocation.setLatitude(0.0);
				bLocation.setLongitude(0.0);
				currentLocation = bLocation;
				return;
			}
			if(result.getLocation()==null){
				ToastUtil.showToast("没有查询到该位置信息");
				//无法获取到经纬度，所以设置为0.0
				BDLocation bLocation = new BDLocation();
				bLocation.setLatitude(0.0);
				bLocation.setLongitude(0.0);
				currentLocation = bLocation;
				return;
			}
			// For example, an address of A and a description of B are shown as A(B).
			addressEdit.setText(result.getAddress() + "("
					+ result.getSematicDescription() + ")");

			BDLocation bLocation = new BDLocation();

			bLocation.setLatitude(result.getLocation().latitude);
			bLocation.setLongitude(result.getLocation().longitude);
			// Converted to WGS84 like every real value stored in currentLocation.
			currentLocation = CoordinateConverter.bd09ToWgs84(bLocation);

		} else {
			ToastUtil.showToast("没有查询到该位置信息");
			BDLocation bLocation = new BDLocation();
			bLocation.setLatitude(0.0);
			bLocation.setLongitude(0.0);
			currentLocation = bLocation;

		}

	}

	/**
	 * Returns without geocoding while geoCodeOption is null, which is before initMap or after
	 * onDestroy. Otherwise it sets the city and address on the shared option, whose city
	 * CityLocationListener may also have set, and the result arrives in onGetGeoCodeResult.
	 */
	public void geocodeAddress(String city, String address) {
		if (geoCodeOption == null) {
			return;
		}
		geoCodeOption.city(city).address(address);
		geoCoder.geocode(geoCodeOption);
	}

}
