/*
 * Stand-in for the Baidu push SDK (not served; a push service is not rebuilt): there is no push
 * server here, so startWork() reports a failed binding to the app's PushMessageReceiver.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

public class PushManager {

    /** The push service could not be reached. */
    public static final int ERROR_SERVICE_NOT_AVAILABLE = 10001;

    private static boolean lbsEnabled;

    public static void startWork(Context context, int loginType, String apiKey) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_METHOD, "onBind");
        intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, ERROR_SERVICE_NOT_AVAILABLE);
        context.sendBroadcast(intent);
    }

    public static void enableLbs(Context context) {
        lbsEnabled = true;
    }

    public static boolean isLbsEnabled() {
        return lbsEnabled;
    }
}
