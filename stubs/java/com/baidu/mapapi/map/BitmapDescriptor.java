/* Stand-in for the Baidu map SDK (not served): a marker icon. */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    private int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void recycle() {
        resourceId = 0;
    }
}
