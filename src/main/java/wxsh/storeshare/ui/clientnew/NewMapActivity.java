/*
 * Shows one store on a Baidu map and lets the user get directions to it in an external map app.
 * onCreate sets up and registers the location client, reads the Store from the intent extras, then
 * builds the views and the map. initMap starts locating and places the store marker with an info
 * window. LocationReceiver keeps only the first fix, in userLatLng and userCity; the locate button
 * and the Baidu route URI both read these. showMapChoices takes a list of Navigate entries and
 * opens NavigatePopup, whose onNavigate callback builds either a Baidu or an Amap intent aimed at
 * storeLatLng.
 */
package wxsh.storeshare.ui.clientnew;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Navigate;
import wxsh.storeshare.beans.Store;
import wxsh.storeshare.task.NavigateLoadTask;
import wxsh.storeshare.util.CoordinateConverter;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.popup.NavigatePopup;

/**
 * 门店定位
 *
 */
public class NewMapActivity extends NewBaseActivity implements View.OnClickListener, NavigatePopup.OnNavigateListener {

    private LinearLayout backView;
    private TextView titleView;
    private ImageView localPositionButton;//定位按钮
    private MapView mapView;

    private BaiduMap baiduMap;
    /**
     * One icon shared by the store marker. It is recycled in onDestroy, so nothing may draw with
     * it after that.
     */
    private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
    private InfoWindow infoWindow;
    /**
     * Kept so the info window can be anchored at the marker's own position.
     */
    private Marker storeMarker;

    private LocationClient locationClient;
    /**
     * After showStoreMarker runs, storeLatLng is in BD-09. When no store was passed, it is filled
     * from the first location fix instead.
     */
    private LatLng userLatLng, storeLatLng;//用户定位经纬度和目标经纬度
    private String userCity;
    /**
     * Cleared after the first usable fix, so the periodic updates that follow every 1000 ms leave
     * userLatLng and userCity unchanged.
     */
    private volatile boolean awaitingLocation = true;
    private LocationReceiver locationReceiver;

    private Store store;
    private NavigatePopup navigatePopup;//打开地图的选择界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options are set and the listener registered here, but locating begins only at
        // locationClient.start() in initMap.
        locationClient = new LocationClient(getApplicationContext());
        initLocationOption();//配置
        locationReceiver = new LocationReceiver();
        locationClient.registerLocationListener(locationReceiver);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            store = (Store) bundle.getParcelable("store");
        }
        // The layout must be set before initViews() looks up views. initMap() needs both mapView
        // and the store read above.
        setContentView(R.layout.activity_newmap);
        initViews();
        bindListeners();
        initMap();
    }

    /**
     * Must be applied before locationClient.start(). The bd09ll coordinate type puts fixes in the
     * same system as the converted store point, so both can be used together in route URIs.
     */
    private void initLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置定位模式为高精度

        option.setCoorType("bd09ll");
        //设置返回经纬度坐标类型为百度经纬度坐标

        option.setScanSpan(1000);
        //设置发起定位请求的间隔，单位ms

        option.setIsNeedAddress(true);
        //需要地址信息

        option.setOpenGps(true);
        //使用gps

        option.setLocationNotify(true);
        //当GPS有效时按照1S/1次频率输出GPS结果

        option.setIsNeedLocationDescribe(true);
        //需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);
        //需要POI结果，可以在BDLocation.getPoiList里得到

        option.setIgnoreKillProcess(false);
        //stop的时候杀死定位SDK的进程

        option.SetIgnoreCacheException(false);
        //收集Crash信息

        option.setEnableSimulateGps(false);
        //过滤GPS仿真结果

        locationClient.setLocOption(option);
    }

    public void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_map_backview);
        titleView = (TextView) findViewById(R.id.activity_map_title);
        localPositionButton = (ImageView) findViewById(R.id.activity_map_localposition);
        mapView = (MapView) findViewById(R.id.activity_map_mapView);
        // The title resource is used as a format string and filled with the store name, or with an
        // empty string when no store came with the intent.
        titleView.setText(String.format(getResources().getString(R.string.title_act_dingwei), store != null ? store.getStore_name() : ""));
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        localPositionButton.setOnClickListener(this);
    }

    /**
     * The two setMapStatus calls leave the map at zoom 17. showStoreMarker then recenters on the
     * store, and newLatLng changes only the center.
     */
    private void initMap() {
        baiduMap = mapView.getMap();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(14);
        baiduMap.setMapStatus(mapStatusUpdate);
        // From here on, location callbacks may arrive at any time, even before the marker exists.
        // LocationReceiver only writes fields, so this timing does no harm.
        locationClient.start();//开始定位
        baiduMap.setMyLocationEnabled(true);
        mapView.showZoomControls(false);
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(17));

        showStoreMarker();
    }

    /**
     * Does nothing without a store. The store's lat/lng is treated as WGS-84 and converted to
     * BD-09, so the marker, the map and the route URIs all use one coordinate system.
     */
    public void showStoreMarker() {
        if (store != null) {
            BDLocation wgsLocation = new BDLocation();
            wgsLocation.setLatitude(store.getLocation_lat());
            wgsLocation.setLongitude(store.getLocation_lng());
            BDLocation bd09Locatin = CoordinateConverter.wgsToBd09(wgsLocation);//转为百度坐标系
            storeLatLng = new LatLng(bd09Locatin.getLatitude(), bd09Locatin.getLongitude());//标示位置为目标地点

            //在地图上添加定位marker
            MarkerOptions overlayOptions = new MarkerOptions().position(storeLatLng)
                    .icon(markerIcon)
                    .perspective(false)
                    .anchor(0.5f, 0.5f)
                    .zIndex(7);
            overlayOptions.animateType(MarkerOptions.MarkerAnimateType.grow);
            // The cast relies on addOverlay returning a Marker for MarkerOptions. The marker's
            // position is read back below to anchor the info window.
            storeMarker = (Marker) baiduMap.addOverlay(overlayOptions);
            MapStatusUpdate newLatLng = MapStatusUpdateFactory.newLatLng(storeLatLng);
            baiduMap.animateMapStatus(newLatLng);

            //设置infoWindow
            View infoView = LayoutInflater.from(this).inflate(R.layout.view_map_nagative, null);
            TextView navigateView = (TextView) infoView.findViewById(R.id.view_map_nagative_navigate);
            TextView storeName = (TextView) infoView.findViewById(R.id.view_map_nagative_storename);
            TextView address = (TextView) infoView.findViewById(R.id.view_map_nagative_address);
            storeName.setText(store.getStore_name());
            address.setText(store.getAddress());

            navigateView.setOnClickListener(new View.OnClickListener() {//地图导航
                @Override
                public void onClick(View view) {
                    // Each tap starts a new NavigateLoadTask that holds this activity.
                    new NavigateLoadTask(NewMapActivity.this).execute();
                }
            });

            LatLng latLng = storeMarker.getPosition();
            // The window is built once and shown at once, not on a marker tap. Its navigate text
            // is how the user reaches the directions flow.
            infoWindow = new InfoWindow(infoView, latLng, -47);
            baiduMap.showInfoWindow(infoWindow);//显示点击标示
        }
    }

    @Override
    protected void onDestroy() {
        // mapView is set to null before locationClient.stop(), so a late location callback can
        // still see a null mapView. LocationReceiver checks for that before writing anything.
        super.onDestroy();
        baiduMap.clear();
        baiduMap = null;
        mapView.onDestroy();
        // Recycled only after the map has been cleared and destroyed, so no overlay still refers
        // to it.
        markerIcon.recycle();
        mapView = null;
        locationClient.stop();
        locationClient.unRegisterLocationListener(locationReceiver);
        locationReceiver = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_map_backview:
                finish();
                break;
            case R.id.activity_map_localposition:
                // userLatLng holds the user's first fix (set in LocationReceiver); nothing is
                // shown before it arrives.
                if (userLatLng != null) {
                    showMarkerAt(userLatLng);
                }
                break;
        }
    }

    /**
     * Adds a marker at the given point with a freshly created icon rather than markerIcon, then
     * recenters there. Nothing in this class adds the store marker back afterwards.
     */
    private void showMarkerAt(LatLng latLng) {
        // clear() also removes the store marker and info window added in showStoreMarker.
        baiduMap.clear();
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        MarkerOptions options = new MarkerOptions().position(latLng)
                .icon(bitmapDescriptor);
        baiduMap.addOverlay(options);
        MapStatusUpdate newLatLng = MapStatusUpdateFactory.newLatLng(latLng);
        baiduMap.animateMapStatus(newLatLng);
    }

    /**
     * A list that ListViewUtil.isEmpty reports as empty gets a toast instead of the popup. The
     * message names the two map apps that onNavigate handles.
     */
    public void showMapChoices(List<Navigate> resultNaviData) {
        if (ListViewUtil.isEmpty(resultNaviData)) {
            Toast.makeText(this, "目前仅支持百度，高德地图", Toast.LENGTH_SHORT).show();
        } else {
            showNavigatePopup(resultNaviData);
        }
    }

    /**
     * The popup is created once and reused. Each call refreshes its address text and option list,
     * then shows it at the bottom of the window. A blank address becomes an empty string. This
     * reads store, so it needs the store passed in the intent.
     */
    private void showNavigatePopup(List<Navigate> resultNaviData) {
        if (navigatePopup == null) {
            navigatePopup = new NavigatePopup(this, this);
        }

        navigatePopup.update(StringUtils.isBlank(store.getAddress()) ? "" : store.getAddress(), resultNaviData);
        navigatePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onNavigate(int position) {
        // position is the row index chosen in NavigatePopup. Only 0 and 1 are handled; any other
        // value does nothing.
        switch (position) {
            case 0://百度地图
                openBaiduMapRoute();
                break;
            case 1://高德地图
                openAmapNavigation();
                break;
        }
    }

    /**
     * Builds an intent URI for Baidu Map's direction page. The origin is the first location fix,
     * the destination is the store's BD-09 point, and the mode is driving. If the fix had no city,
     * origin_region falls back to a fixed city name. Any exception, including the case where no
     * app can handle the intent, is caught and only printed.
     */
    private void openBaiduMapRoute() {
        try {
            StringBuffer uriString = new StringBuffer();
            uriString.append("intent://map/direction?");
            uriString.append("origin").append("=").append("name:");
            uriString.append("我的位置");
            uriString.append("|");
            uriString.append("latlng:").append(userLatLng.latitude);
            uriString.append(",").append(userLatLng.longitude);
            uriString.append("&");
            if (!StringUtils.isBlank(userCity)) {
                uriString.append("origin_region").append("=").append(userCity);
                uriString.append("&");
            } else {
                uriString.append("origin_region").append("=").append("昆山市");
                uriString.append("&");
            }

            uriString.append("destination").append("=").append("name:").append(store.getStore_name());
            uriString.append("|").append("latlng:").append(storeLatLng.latitude).append(",").append(storeLatLng.longitude);
            uriString.append("&");

            // Destination region tries, in order: city, district, province, store name. For
            // example, a blank city with a set district gives destination_region=<district>.
            String cityName;
            if (!StringUtils.isBlank(store.getCity_name())) {
                cityName = store.getCity_name();
            } else if (!StringUtils.isBlank(store.getDistrict_name())) {
                cityName = store.getDistrict_name();
            } else if (!StringUtils.isBlank(store.getProvince_name())) {
                cityName = store.getProvince_name();
            } else {
                cityName = store.getStore_name();
            }

            uriString.append("destination_region").append("=").append(cityName);
            uriString.append("&");
            uriString.append("mode").append("=").append("driving");
            uriString.append("&");
            uriString.append("src").append("=").append("示例应用");
            // The part after # follows Android's intent URI syntax. Intent.getIntent parses it
            // into an intent with scheme bdapp aimed at the Baidu Map package.
            uriString.append("#").append("Intent").append(";");
            uriString.append("scheme").append("=").append("bdapp").append(";");
            uriString.append("package").append("=").append("com.baidu.BaiduMap").append(";");
            uriString.append("end");

            Intent intent = Intent.getIntent(uriString.toString());
            startActivity(intent); //启动调用
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a VIEW intent with an androidamap navi URI that holds only the store's point, with no
     * origin. setPackage limits it to that map app's package.
     */
    private void openAmapNavigation() {
        StringBuffer stringBuffer = new StringBuffer()
                .append("androidamap://navi?")
                .append("sourceApplication")
                .append("=")
                .append("示例应用")
                .append("&")
                .append("lat")
                .append("=")
                .append(storeLatLng.latitude)
                .append("&")
                .append("lon")
                .append("=")
                .append(storeLatLng.longitude)
                .append("&")
                .append("dev")
                .append("=")
                .append("1")
                .append("&")
                .append("style")
                .append("=")
                .append("4");
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
        intent.setPackage("com.autonavi.minimap");
        startActivity(intent);
    }

    /**
     * Keeps only the first non-null fix that arrives while mapView exists. When no store was
     * passed, the fix also becomes storeLatLng, so the route URIs then point at the user's own
     * position.
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (awaitingLocation) {
                if (bdLocation == null || mapView == null)
                    return;

                if (store == null) {
                    storeLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                }
                userLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                userCity = bdLocation.getCity();

                awaitingLocation = false;
            }
        }
    }
}
