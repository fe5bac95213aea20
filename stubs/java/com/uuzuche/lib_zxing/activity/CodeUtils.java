/*
 * Stand-in for the uuzuche zxing library (not served): the scan callback, the capture layout of a
 * CaptureFragment and the torch switch (there is no camera here, so the torch is only a setting).
 */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

public class CodeUtils {

    public static final String LAYOUT_ID = "layout_id";

    private static boolean lightEnabled;

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap bitmap, String result);

        void onAnalyzeFailed();
    }

    public static void setFragmentArgs(CaptureFragment fragment, int layoutId) {
        Bundle args = new Bundle();
        args.putInt(LAYOUT_ID, layoutId);
        fragment.setArguments(args);
    }

    public static void isLightEnable(boolean enable) {
        lightEnabled = enable;
    }

    public static boolean isLightEnabled() {
        return lightEnabled;
    }
}
