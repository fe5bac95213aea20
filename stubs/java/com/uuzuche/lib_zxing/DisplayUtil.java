/* Stand-in for the uuzuche zxing library (not served): screen size and dp conversion. */
package com.uuzuche.lib_zxing;

import android.content.Context;

public class DisplayUtil {

    public static int screenWidthPx;
    public static int screenHeightPx;
    public static float density;

    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
