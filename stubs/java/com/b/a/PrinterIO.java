/*
 * Stand-in for the vendor Bluetooth printer SDK's connection (not served; the printer is a device
 * and is not rebuilt): there is no printer to reach here, so open() fails and close() has
 * nothing to close.
 */
package com.b.a;

import android.content.Context;
import android.util.Log;

public class PrinterIO {

    /** Opens the printer at the Bluetooth address; false when it cannot be reached. */
    public boolean open(String address, Context context) {
        Log.i("PrinterIO", "no printer reachable at " + address);
        return false;
    }

    public void close() {
        Log.i("PrinterIO", "no printer open");
    }
}
