/*
 * Uses the same photo layout as a sheet with camera, gallery and cancel buttons, but works with or
 * without a PhotoSelectPopupListener. When a listener is set through setListener, the camera and
 * gallery buttons call it. Without one, the popup itself opens the camera through ImagePickerUtil
 * or starts a gallery picker with request code 802, so the activity receives the result. Cancel
 * tells a WebViewActivity to cancel its file chooser before closing, and a touch released above
 * the content view also closes the window.
 */
package wxsh.storeshare.view.popup;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import wxsh.storeshare.R;
import wxsh.storeshare.ui.WebViewActivity;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.ImagePickerUtil;


public class PhotoSelectPopup extends PopupWindow implements View.OnClickListener , View.OnTouchListener {

    private View contentView;
    private Button localButton;
    private Button cameraButton;
    private Button cancelButton;
    // 500: camera and gallery, 501: camera only, 502: gallery only
    private int mode = 500;

    private Activity activity;
    private PhotoSelectPopupListener listener;
    private View dividerView;

    /**
     * Inflates nothing, so every view field and the activity stay null.
     */
    public PhotoSelectPopup(){

    }

    public PhotoSelectPopup(Activity context){
        super(context);
        activity = context;
        // The mode is fixed to 500 here, so the camera button, the gallery button and the divider
        // are all shown.
        mode = 500;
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
        setBackgroundDrawable(null);
        // Touches on the content view go to onTouch, which is the only tap-to-close path because
        // the background is null.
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
        switch (mode) {
            case 500:
                cameraButton.setVisibility(View.VISIBLE);
                localButton.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                break;
            case 501:
                cameraButton.setVisibility(View.VISIBLE);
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

    /**
     * There is no cancel callback; the cancel button is handled inside onClick.
     */
    public interface PhotoSelectPopupListener {
        void onTakeCamera();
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
                // Here the listener runs before dismiss, the reverse of the order in PhotoPopup.
                if(listener != null){
                    listener.onTakeCamera();
                    dismiss();
                } else {
                    // Without a listener, the popup opens the camera for the activity itself and
                    // then closes.
                    ImagePickerUtil.openCamera(activity);
                    dismiss();
                }
                break;
            case R.id.view_popupwindow_photograpg_local:
                if(listener != null){
                    listener.onChooseLocal();
                    dismiss();
                } else{
                    try{
                        Intent intentGallery = new Intent(Intent.ACTION_PICK, null);
                        intentGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        Intent galleryIntent = Intent.createChooser(intentGallery, "选择图片");
                        activity.startActivityForResult(galleryIntent, 802);
                        dismiss();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.view_popupwindow_photograpg_cancel:
                // The activity is cast and told to cancel its pending file chooser only when
                // CommonUtil.isSameContextClass matches WebViewActivity. The window closes in
                // every case.
                if(CommonUtil.isSameContextClass(activity, WebViewActivity.class)){
                    ((WebViewActivity) activity).cancelFileChooser();
                }
                dismiss();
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

    /**
     * Call this before a tap to send choices to the listener. Setting null brings back the popup's
     * own camera and gallery handling.
     */
    public void setListener(PhotoSelectPopupListener listener) {
        this.listener = listener;
    }
}
