/*
 * A centred payment-password dialog that cannot be cancelled. setup sets the layout, sends confirm
 * taps to the caller's listener and makes cancel dismiss. getPassword reads the typed text.
 */
package wxsh.storeshare.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import wxsh.storeshare.R;

/**
 * 输入支付密码
 */

public class PasswordDialog extends Dialog{

    private EditText mPasswordET;//密码输入框
    private Context context;

    public PasswordDialog(Context context){
        super(context, R.style.dialog);
        this.context = context;
    }

    public PasswordDialog setup(int position, View.OnClickListener listener){
        this.setContentView(R.layout.fragmen_dialog_paypwd_for_food);
        this.setCancelable(false);

        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        // Clearing these flags lets the password field take keyboard input. The keyboard starts
        // hidden, and the window resizes when it opens.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setCanceledOnTouchOutside(false);

        this.mPasswordET = (EditText) this.findViewById(R.id.fragmen_dialog_paypwd_pwd);

        Button confirmBtn = (Button) this.findViewById(R.id.fragmen_dialog_paypwd_confirm);
        Button cancelBtn = (Button) this.findViewById(R.id.fragmen_dialog_paypwd_cancel);

        // Confirm does not dismiss; the caller's listener reads getPassword and closes the dialog
        // itself.
        confirmBtn.setOnClickListener(listener);
        cancelBtn.setOnClickListener(v -> {
            PasswordDialog.this.dismiss();
        });

        return this;
    }

    /**
     * Returns an empty string when setup has not run.
     */
    public String getPassword() {
        if (this.mPasswordET != null) {
            return this.mPasswordET.getText().toString();
        } else {
            return "";
        }
    }
}
