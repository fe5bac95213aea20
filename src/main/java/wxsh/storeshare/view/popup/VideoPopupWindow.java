/*
 * Shows take-video, choose-video and cancel buttons in a popup, with every button click passed
 * straight to the caller's View.OnClickListener. The window does not dismiss itself on a button
 * click, so closing after a press is up to that listener. The constructor inflates the layout,
 * binds the buttons, applies the mode and configures the window. onTouch on the content view
 * closes it for a release above the content's top offset.
 */
package wxsh.storeshare.view.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import wxsh.storeshare.R;

/**
 * Description ... 视频弹出菜单窗
 */
public class VideoPopupWindow extends PopupWindow implements View.OnTouchListener {

    private Button takeVideoButton;

    private Button chooseVideoButton;

    private Button cancelButton;

    private View dividerLine;

    private View contentView;

    /**
     * Selects which buttons applyMode shows; the constructor always sets 500, so both are shown.
     */
    private int mode = 500;

    private Activity activity;

    /**
     * Leaves all views null, so only the two-argument constructor yields a usable window.
     */
    public VideoPopupWindow() {
    }

    public VideoPopupWindow(Activity activity, View.OnClickListener listener) {
        super(activity);
        this.activity = activity;
        this.mode = 500;

        contentView = LayoutInflater.from(activity).inflate(R.layout.view_popupwindow_video, null);
        initViews(contentView, listener);

        setupWindow();
    }

    private void setupWindow() {
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.popup_window_anim);
        // No background drawable is set, unlike the other popups here.
        this.setBackgroundDrawable(null);
        contentView.setOnTouchListener(this);
    }

    private void initViews(View contentView, View.OnClickListener listener) {
        dividerLine = contentView.findViewById(R.id.view_popupwindow_photograpg_line);
        takeVideoButton = (Button) contentView.findViewById(R.id.view_popupwindow_take_video);
        chooseVideoButton = (Button) contentView.findViewById(R.id.view_popupwindow_choose_video);
        cancelButton = (Button) contentView.findViewById(R.id.view_popupwindow_video_cancel);

        takeVideoButton.setOnClickListener(listener);
        chooseVideoButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);

        applyMode();
    }

    private void applyMode() {
        // 501 and 502 each hide one button and the divider, while 500 shows all three; any other
        // value leaves the visibility from the layout.
        switch (this.mode) {
            case 502: // 只显示选择视频
                takeVideoButton.setVisibility(View.GONE);
                chooseVideoButton.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.GONE);
                break;
            case 501: // 只显示拍摄视频
                takeVideoButton.setVisibility(View.VISIBLE);
                chooseVideoButton.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
                break;
            case 500: // 两者都显示
                takeVideoButton.setVisibility(View.VISIBLE);
                chooseVideoButton.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getTop is measured in the parent while getY is relative to the content view, so with a
        // top of 200 a release at y 150 closes the window and one at 250 does not; every event is
        // consumed.
        int height = contentView.getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                dismiss();
            }
        }
        return true;
    }
}
