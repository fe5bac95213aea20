/*
 * Stand-in for the Baidu map SDK (not served; a map renderer is not rebuilt): a plain panel in
 * place of the map, naming its centre and markers and showing the info window's view.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private final TextView label;
    private View shownWindow;
    private boolean zoomControls = true;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xE0));
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.DKGRAY);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refresh();
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Only stores the flag, and nothing here reads it; the Baidu MapView shows or hides its zoom
     * buttons.
     */
    public void showZoomControls(boolean show) {
        zoomControls = show;
    }

    /**
     * Only removes the child views; the Baidu MapView also frees its map renderer here.
     */
    public void onDestroy() {
        removeAllViews();
    }

    void refresh() {
        MapStatus status = map.getMapStatus();
        label.setText(String.format(Locale.US, "地图 %.5f, %.5f (%d 个标记)",
                status.target.latitude, status.target.longitude, map.getMarkers().size()));
        InfoWindow window = map.getInfoWindow();
        View view = window == null ? null : window.view;
        if (view != shownWindow) {
            if (shownWindow != null) {
                removeView(shownWindow);
            }
            if (view != null) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                params.topMargin = window.yOffset;
                addView(view, params);
            }
            shownWindow = view;
        }
    }
}
