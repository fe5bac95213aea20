/*
 * Shows a centered loading dialog with an animated image and an optional message. setMessage()
 * stores the text. setUiBeforShow() starts the animation and either shows the message or hides its
 * view. dismiss() detaches the animation before the base class closes the dialog.
 */
package wxsh.storeshare.util.dialog2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;

import wxsh.storeshare.R;

/**
 * 自定义加载中进度对话框
 */
public class MyProgressDialog extends BaseDialog {
    private String message;

    private ImageView loadingImage;
    private TextView messageText;//需要显示的内容

    public MyProgressDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        showAnim(new com.flyco.animation.BounceEnter.BounceTopEnter());
        // Places the dialog window in the middle of the screen.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        View view = View.inflate(mContext, R.layout.view_myprogressdialog, null);
        loadingImage = (ImageView) view.findViewById(R.id.view_myprogressdialog_loadingImg);
        messageText = (TextView) view.findViewById(R.id.view_myprogressdialog_message);
        return view;
    }

    @Override
    public void setUiBeforShow() {
        Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loading_animation);
        loadingImage.setAnimation(mAnimation);//设置动画
        loadingImage.startAnimation(mAnimation);
        // A null or empty message hides the text view with GONE, so it takes no space and only the
        // image shows.
        if (message != null && !"".equals(message)) {
            messageText.setText(message);
        } else {
            messageText.setVisibility(View.GONE);
        }
    }

    /**
     * Read only in setUiBeforShow(), so it must be called before the dialog is shown to take
     * effect.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void dismiss() {
        // Detaches the loading animation before closing. loadingImage is set only in
        // onCreateView(), so calling dismiss before that throws NullPointerException.
        loadingImage.setAnimation(null);
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }



}
