/*
 * Offers choices to take a photo, pick one from the gallery, or cancel, and forwards the choice to
 * PhotoPopupListener. The mode passed to the constructor decides which buttons appear;
 * updateVisibility applies it once while the views are wired. The camera choice first deletes any
 * file at AppConfig.cameraImagePath and then closes the window and calls the listener. A touch
 * released above the content view also closes the window.
 */
package wxsh.storeshare.view.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import java.io.File;

import wxsh.storeshare.R;
import wxsh.storeshare.config.AppConfig;


public class PhotoPopup extends PopupWindow implements View.OnClickListener , View.OnTouchListener {

    private View contentView;
    private Button localButton;
    private Button cameraButton;
    private Button cancelButton;
    // 500: camera and gallery, 501: camera only, 502: gallery only
    private int mode = 500;

    private Activity activity;
    private PhotoPopupListener listener;
    private View dividerView;

    /**
     * Inflates nothing, so mode stays 500 and every view field stays null.
     */
    public PhotoPopup(){

    }

    public PhotoPopup(Activity context, int mode, PhotoPopupListener listener){
        super(context);
        activity = context;
        // The mode must be assigned before initViews, because updateVisibility reads it there.
        this.mode = mode;
        this.listener = listener;
        contentView = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_photograph, null);
        initViews(contentView);
        setupWindow();
    }

    private void setupWindow(){
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popup_window_anim);
        // The background is null, unlike the other popups here. Closing on touch comes from
        // onTouch, which dismisses when a touch is released above the content view.
        setBackgroundDrawable(null);
        contentView.setOnTouchListener(this);
    }

    private void initViews(View view) {
        dividerView = view.findViewById(R.id.view_popupwindow_photograpg_line);
        cameraButton = (Button) view.findViewById(R.id.view_popupwindow_photograpg_camera);
        localButton = (Button) view.findViewById(R.id.view_popupwindow_photograpg_local);
        cancelButton = (Button) view.findViewById(R.id.view_popupwindow_photograpg_cancel);
        cameraButton.setOnClickListener(this);
        localButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        updateVisibility();
    }

    private void updateVisibility(){
        // A mode other than 500, 501 or 502 leaves every view with the visibility it has in the
        // layout.
        switch (mode) {
            case 500:
                cameraButton.setVisibility(View.VISIBLE);
                localButton.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                break;
            case 501:
                cameraButton.setVisibility(View.VISIBLE);
                // With only one button showing, the divider between the buttons is hidden too.
                localButton.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                break;
            case 502:
                cameraButton.setVisibility(View.GONE);
                localButton.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.GONE);
                break;
        }
    }

    public interface PhotoPopupListener {
        void onTakeCamera();
        void onCancel();
        void onChooseLocal();
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.view_popupwindow_photograpg_camera:
                try{
                    // Removes any file left at the camera image path before the listener starts a
                    // capture. An exception is printed and the click handling goes on.
                    File dpFile = new File(AppConfig.cameraImagePath);
                    if(dpFile.exists()){
                        dpFile.delete();
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                }
                // Each choice closes the window only when a listener exists, and the window is
                // dismissed before the callback runs.
                if(listener != null){
                    dismiss();
                    listener.onTakeCamera();
                }
                break;
            case R.id.view_popupwindow_photograpg_local:
                if(listener != null){
                    dismiss();
                    listener.onChooseLocal();
                }
                break;
            case R.id.view_popupwindow_photograpg_cancel:
                if(listener != null){
                    dismiss();
                    listener.onCancel();
                }
                break;
        }
    }

    // Dismiss when a touch is released above the content view
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int height = contentView.getTop();
        int y = (int) motionEvent.getY();
        if(motionEvent.getAction() == MotionEvent.ACTION_UP){
            if(y < height){
                dismiss();
            }
        }
        // Returning true consumes every touch on the content view, not only releases above it.
        return true;
    }
}
