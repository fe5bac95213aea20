/*
 * Runs a Baidu location client inside a started service that requests a fix every 60 seconds in
 * bd09ll coordinates, converts each fix to WGS84 and writes it into AppSession. onCreate
 * configures the client and registers the listener, onStartCommand starts the client once, and
 * onDestroy unregisters the listener and stops the client.
 */
package wxsh.storeshare.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CoordinateConverter;

/**
 * Background location started at login: while it runs, every fix goes into the session as
 * WGS84 latitude and longitude, where the distance-sorted lists read it.
 */
public class BDService extends Service {

    // 60 s between fixes.
    private static final int SCAN_SPAN = 60 * 1000;

    /**
     * Created in onCreate, so onStartCommand and onDestroy rely on onCreate having run first.
     */
    private LocationClient locationClient;

    private final BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix leaves the last stored coordinates in place.
            if (location == null) {
                return;
            }
            // The client reports bd09ll; the session keeps WGS84 as LocationUtil does.
            BDLocation converted = CoordinateConverter.bd09ToWgs84(location);
            AppSession.getInstance().setLatitude(converted.getLatitude());
            AppSession.getInstance().setLongitude(converted.getLongitude());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(SCAN_SPAN);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(locationListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands do not restart a client that is already running.
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
        // START_STICKY asks the system to recreate the service after it is killed, so updates
        // resume without another start call.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is start-only, and binding returns no interface.
        return null;
    }
}
