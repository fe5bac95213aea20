/*
 * Stand-in for the Baidu location SDK (not served; a location service is not rebuilt): reports
 * the position that the system property "storeshare.location" gives it, as
 * "latitude,longitude[,city[,address]]", on start() and on each requestLocation(); without the
 * setting it reports nothing.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            requestLocation();
        }
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** Queues one report of the configured position to the listeners. */
    public int requestLocation() {
        final BDLocation location = configuredLocation();
        if (!started || location == null) {
            return 6;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    for (BDLocationListener listener : new ArrayList<>(listeners)) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
        return 0;
    }

    /** The position the setting gives, or null; the geocoder stand-in answers from it too. */
    public static BDLocation configuredLocation() {
        String setting = System.getProperty("storeshare.location");
        if (setting == null || setting.trim().isEmpty()) {
            return null;
        }
        String[] parts = setting.split(",", 4);
        try {
            BDLocation location = new BDLocation();
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            location.setCity(parts.length > 2 ? parts[2].trim() : null);
            location.setAddrStr(parts.length > 3 ? parts[3].trim() : null);
            return location;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
