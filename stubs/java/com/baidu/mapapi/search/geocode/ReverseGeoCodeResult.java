/* Stand-in for the Baidu search SDK (not served): the address found for a position, or none. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeResult {
    private final LatLng location;
    private final String address;
    private final String sematicDescription;

    ReverseGeoCodeResult(LatLng location, String address, String sematicDescription) {
        this.location = location;
        this.address = address;
        this.sematicDescription = sematicDescription;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public String getSematicDescription() {
        return sematicDescription;
    }
}
