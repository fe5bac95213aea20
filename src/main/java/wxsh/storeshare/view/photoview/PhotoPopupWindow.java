/*
 * Inflates the photo-choice layout into a full-width, focusable bottom popup and sends the clicks
 * of its camera, album and cancel buttons to the one listener the caller gives.
 */
package wxsh.storeshare.view.photoview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import wxsh.storeshare.R;

/**
 * Bottom popup with "take a photo", "choose from the album" and "cancel". The buttons' clicks go
 * to the listener given, which tells them apart by id.
 */
public class PhotoPopupWindow extends PopupWindow {

    private final Button cameraButton;
    private final Button localButton;

    public PhotoPopupWindow(Activity activity, View.OnClickListener listener) {
        super(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_popupwindow_photograph, null);
        cameraButton = (Button) contentView.findViewById(R.id.view_popupwindow_photograpg_camera);
        localButton = (Button) contentView.findViewById(R.id.view_popupwindow_photograpg_local);
        cameraButton.setOnClickListener(listener);
        localButton.setOnClickListener(listener);
        // Nothing here dismisses the popup, so the listener has to do it, for cancel as well as
        // for the other two buttons.
        contentView.findViewById(R.id.view_popupwindow_photograpg_cancel).setOnClickListener(listener);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The enter and exit animations come from this resource style.
        setAnimationStyle(R.style.popup_window_anim);
    }

    /**
     * The two setters change only the button labels; the ids the listener sees stay the same.
     */
    public void setCameraText(String text) {
        cameraButton.setText(text);
    }

    public void setLocalText(String text) {
        localButton.setText(text);
    }
}
