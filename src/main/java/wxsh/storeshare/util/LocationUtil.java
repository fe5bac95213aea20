/*
 * Obtains a device position through the Baidu location SDK and writes it to AppSession.
 * Construction shows a loading dialog, configures the client and registers LocationReceiver;
 * requestLocation starts the client if needed and asks for a fix. A callback dismisses the dialog,
 * stores latitude and longitude and calls the optional Refreshable. A non-null fix is first passed
 * through CoordinateConverter.bd09ToWgs84 and then stops the client, while a null fix stores 0 for
 * both and leaves the client running.
 */
package wxsh.storeshare.util;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import wxsh.storeshare.mvp.cardpackage.Refreshable;
import wxsh.storeshare.util.dialog.LoadingDialog;

/**
 * 获取地理位置信息
 */
public class LocationUtil {


    private BDLocation lastLocation = null;
    private LocationClient locationClient;
    private Refreshable callback;
    private LoadingDialog loadingDialog;

    private LocationState state = new LocationState();

    private static LocationUtil instance;

    /**
     * The shared instance is created on the first call, so its dialog and client are tied to the
     * first caller's context; later contexts are ignored.
     */
    public static LocationUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUtil(context);
        }
        return instance;
    }

    /**
     * The dialog is shown at once and stays up until the first location callback; the client is
     * built on the application context.
     */
    public LocationUtil(Context context) {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("正在加载数据").show();
        locationClient = new LocationClient(context.getApplicationContext());
        initOption();
        locationClient.registerLocationListener(locationListener);
    }

    public BDLocationListener locationListener = new LocationReceiver();

    public void requestLocation() {
        Log.d("LocationUtil", "start monitor location");
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.requestLocation();
        } else
            Log.d("LocSDK3", "locClient is null or not started");
    }

    public void stopLocation() {
        Log.d("LocationUtil", "stop monitor location");
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    public void setCallback(Refreshable callback) {
        this.callback = callback;
    }

    private void dismissLoadingDialog() {
        // Nulling the field turns later calls into no-ops, so the dialog is dismissed only once
        // per instance.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                dismissLoadingDialog();
                AppSession.getInstance().setLatitude(0);
                AppSession.getInstance().setLongitude(0);
                if (callback != null) {
                    callback.refresh();
                }

            } else {
                dismissLoadingDialog();
                BDLocation converted = CoordinateConverter.bd09ToWgs84(location);
                AppSession.getInstance().setLatitude(converted.getLatitude());
                AppSession.getInstance().setLongitude(converted.getLongitude());
                if (callback != null) {
                    callback.refresh();
                }
                // lastLocation keeps the fix as received in bd09ll, not the converted one;
                // stopping the client ends the 5000 ms periodic scan after the first non-null fix.
                lastLocation = location;
                stopLocation();
            }
        }
    }

    private void initOption() {
        // Asks for GPS, bd09ll coordinates, a 5000 ms scan interval and no cached fixes.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.disableCache(true);
        locationClient.setLocOption(option);
    }


    public class LocationState {

    }
}
