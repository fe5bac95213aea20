/*
 * A centred loading dialog: prepare sets the layout, starts the image animation, and shows the
 * message or hides it when empty. setMessage is the cancelable shortcut. Neither method calls
 * show(), so show() must follow.
 */
package wxsh.storeshare.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.util.StringUtils;

/**
 * 加载对话框
 */
public class LoadingDialog extends Dialog{

    private Context context;

    public LoadingDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
    }

    public LoadingDialog setMessage(String message){
        // A null message becomes an empty one, so prepare hides the text view.
        return prepare(StringUtils.isEmpty(message) ? "" : message, true);
    }

    public LoadingDialog prepare(String message, boolean isCancelable) {
        // The layout must be set before the findViewById calls below; calling prepare again
        // re-sets it and restarts the animation.
        setContentView(R.layout.view_myprogressdialog);
        setCancelable(isCancelable);

        this.getWindow().getAttributes().gravity = Gravity.CENTER;

        ImageView loadingImgIv = (ImageView) this.findViewById(R.id.view_myprogressdialog_loadingImg);
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        loadingImgIv.startAnimation(operatingAnim);

        TextView messageTv = (TextView) this.findViewById(R.id.view_myprogressdialog_message);
        if (message == null || "".equals(message)) {
            messageTv.setVisibility(View.GONE);
        } else {
            messageTv.setText(message);
        }

        // Back-press follows isCancelable, but an outside touch never closes the dialog.
        setCanceledOnTouchOutside(false);

        return this;
    }
}
