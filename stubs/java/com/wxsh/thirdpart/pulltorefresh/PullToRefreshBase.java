/*
 * Stand-in for the maker's pull-to-refresh library (com.wxsh.thirdpart.pulltorefresh, not served):
 * a vertical layout around a refreshable view, with a header and a footer that a pull past a
 * threshold turns into a refresh reported to the listener. Written from the app's calls.
 */
package com.wxsh.thirdpart.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The library also has a manual-refresh-only mode, which this stub lacks.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final int threshold;
    private Mode mode;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private boolean pulling;
    private boolean pullFromStart;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                getResources().getDisplayMetrics());
        header = newLabel(context);
        footer = newLabel(context);
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setVisibility(View.VISIBLE);
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private static TextView newLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.GRAY);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Children given in a layout go into the refreshable view, as with the library. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!(refreshableView instanceof ViewGroup)) {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup");
        }
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** Without a mode set, a two-way listener pulls both ways and a plain one from the start. */
    public Mode getMode() {
        // With no mode set, this stub pulls both ways once a two-way listener is set; the library
        // takes its mode from the layout and otherwise pulls only from the start, whatever
        // listener is set.
        if (mode != null) {
            return mode;
        }
        return onRefreshListener2 != null ? Mode.BOTH : Mode.PULL_FROM_START;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Resets at once, even when not refreshing; the library acts only while refreshing and scrolls
     * the header or footer back smoothly.
     */
    public void onRefreshComplete() {
        refreshing = false;
        pulling = false;
        setLabelHeight(header, 0);
        setLabelHeight(footer, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (getMode() == Mode.DISABLED || refreshing) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            checkPull(event);
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getMode() == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pulling || checkPull(event)) {
                    int distance = (int) Math.abs(event.getY() - downY) / 2;
                    TextView label = pullFromStart ? header : footer;
                    setLabelHeight(label, distance);
                    label.setText(distance >= threshold ? "松开刷新"
                            : pullFromStart ? "下拉刷新" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!pulling) {
                    return false;
                }
                pulling = false;
                TextView label = pullFromStart ? header : footer;
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && label.getLayoutParams().height >= threshold) {
                    startRefresh(label);
                } else {
                    setLabelHeight(label, 0);
                }
                return true;
            default:
                return false;
        }
    }

    private boolean checkPull(MotionEvent event) {
        float dy = event.getY() - downY;
        Mode current = getMode();
        if (dy > touchSlop && current.permitsPullFromStart() && isReadyForPullStart()) {
            pulling = true;
            pullFromStart = true;
        } else if (dy < -touchSlop && current.permitsPullFromEnd() && isReadyForPullEnd()) {
            pulling = true;
            pullFromStart = false;
        }
        return pulling;
    }

    private void startRefresh(TextView label) {
        refreshing = true;
        setLabelHeight(label, threshold);
        label.setText("正在加载...");
        // The listener is called at once; the library by default calls it only after the header or
        // footer has scrolled into place.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (pullFromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private static void setLabelHeight(TextView label, int height) {
        ViewGroup.LayoutParams params = label.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            label.setLayoutParams(params);
        }
    }
}
