/*
 * Shows a centered notice, 80% of the screen in width and height, that reports a verification
 * result. setSuccess() decides which of the success and fail layouts setUiBeforShow() makes
 * visible. Tapping the again row calls the listener.
 */
package wxsh.storeshare.util.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.dialog.widget.base.BaseDialog;

import wxsh.storeshare.R;

public class VerifyNoticeDialog extends BaseDialog {
    private LinearLayout successLayout;
    private LinearLayout failLayout;
    private LinearLayout againLayout;

    private boolean success;

    /**
     * Optional. Without it, tapping the again row does nothing.
     */
    private OnVerifyAgainListener listener;

    public VerifyNoticeDialog(Context context) {
        super(context);
    }

    /**
     * Set listener
     *
     * @param listener
     */
    public void setListener(OnVerifyAgainListener listener) {
        this.listener = listener;
    }

    /**
     * 设置是否认证成功
     *
     * @param success
     */
    public void setSuccess(boolean success) {
        // Read only in setUiBeforShow(), so it must be set before the dialog builds. If it is never
        // set, the fail layout is shown.
        this.success = success;
    }

    @Override
    public View onCreateView() {

        widthScale(0.8f);
        heightScale(0.8f);
        showAnim(new com.flyco.animation.BounceEnter.BounceTopEnter());
        View view = View.inflate(mContext, R.layout.dialog_notice_verify, null);

        successLayout = (LinearLayout) view.findViewById(R.id.verify_dialog_success);
        failLayout = (LinearLayout) view.findViewById(R.id.verify_dialog_fail);
        againLayout = (LinearLayout) view.findViewById(R.id.verify_dialog_again);

        return view;
    }

    @Override
    public void setUiBeforShow() {

        // After this step exactly one of the two layouts is visible. GONE also frees the space of
        // the hidden one.
        if (success) {
            successLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
        } else {
            successLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.VISIBLE);
        }

        // The handler is attached in both cases, and a tap does not dismiss the dialog.
        againLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onVerifyAgain();
                }
            }
        });
    }

    public interface OnVerifyAgainListener {
        void onVerifyAgain();
    }
}
