/*
 * Stand-in for the Baidu search SDK (not served; a geocoding service is not rebuilt): hands the
 * lookups to the platform's android.location.Geocoder on a worker thread and reports the answer,
 * or a result without location or address when the platform finds none, on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.List;
import java.util.Locale;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(final GeoCodeOption option) {
        final String query = (option.city != null ? option.city : "") + (option.address != null ? option.address : "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Address found = lookup(query, null);
                final GeoCodeResult result = found == null ? new GeoCodeResult(null, option.address)
                        : new GeoCodeResult(new LatLng(found.getLatitude(), found.getLongitude()), option.address);
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        listener.onGetGeoCodeResult(result);
                    }
                });
            }
        }).start();
        return true;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LatLng point = option == null ? null : option.location;
                Address found = point == null ? null : lookup(null, point);
                final ReverseGeoCodeResult result = found == null ? new ReverseGeoCodeResult(point, null, null)
                        : new ReverseGeoCodeResult(point, found.getAddressLine(0), found.getFeatureName());
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        listener.onGetReverseGeoCodeResult(result);
                    }
                });
            }
        }).start();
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

    private static Address lookup(String name, LatLng point) {
        if (SDKInitializer.getContext() == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            Geocoder geocoder = new Geocoder(SDKInitializer.getContext(), Locale.CHINA);
            List<Address> addresses = name != null ? geocoder.getFromLocationName(name, 1)
                    : geocoder.getFromLocation(point.latitude, point.longitude, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (Exception e) {
            return null;
        }
    }
}
