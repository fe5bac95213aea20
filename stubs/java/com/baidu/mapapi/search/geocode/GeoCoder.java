/*
 * Stand-in for the Baidu search SDK (not served; a geocoding service is not rebuilt): answers at
 * once, on the main thread, from the position that the system property "storeshare.location"
 * gives ("latitude,longitude[,city[,address]]", as the location stand-in reads it). A forward
 * lookup finds the address asked for at that position; a reverse lookup names the position asked
 * for with the setting's address and city. Without the setting, or with no address to look up,
 * the result has no location or address.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        BDLocation place = LocationClient.configuredLocation();
        boolean found = place != null && option.address != null && !option.address.trim().isEmpty();
        final GeoCodeResult result = new GeoCodeResult(found ? new LatLng(place.getLatitude(), place.getLongitude()) : null,
                option.address);
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        BDLocation place = LocationClient.configuredLocation();
        LatLng point = option == null ? null : option.location;
        final ReverseGeoCodeResult result = place == null || point == null ? new ReverseGeoCodeResult(point, null, null)
                : new ReverseGeoCodeResult(point, place.getAddrStr(), place.getCity());
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private void deliver(final Runnable report) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    report.run();
                }
            }
        });
    }
}
