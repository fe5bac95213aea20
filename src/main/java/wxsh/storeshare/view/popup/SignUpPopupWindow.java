/*
 * Lets the user pick a sign-up option type from three rows and reports it as an integer code to a
 * SignUpListener. The constructor inflates the layout, binds the three rows and the cancel button
 * to onClick and configures the window.
 */
package wxsh.storeshare.view.popup;

import wxsh.storeshare.view.dim.DismissAlphaListener;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import wxsh.storeshare.R;

/**
 * Description ... 报名选项设置
 */
public class SignUpPopupWindow extends PopupWindow implements View.OnClickListener {

    private LinearLayout textOption;

    private LinearLayout radioOption;

    private LinearLayout multiSelectOption;

    private TextView cancelButton;

    private SignUpListener listener;

    public SignUpPopupWindow(Activity activity, SignUpListener listener) {
        super(activity);
        this.listener = listener;

        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_popupwindow_signup, null);
        initViews(contentView);

        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.popup_window_anim);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOnDismissListener(new DismissAlphaListener(activity));
    }

    private void initViews(View contentView) {
        textOption = (LinearLayout) contentView.findViewById(R.id.view_popupwindow_signup_text);
        radioOption = (LinearLayout) contentView.findViewById(R.id.view_popupwindow_signup_radio);
        multiSelectOption = (LinearLayout) contentView.findViewById(R.id.view_popupwindow_signup_multiselect);
        cancelButton = (TextView) contentView.findViewById(R.id.view_popupwindow_signup_cancel);

        textOption.setOnClickListener(this);
        radioOption.setOnClickListener(this);
        multiSelectOption.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        // The three option rows map to fixed codes: text 1, single choice 2, multiple choice 3.
        // Unlike most popups here, the listener runs before dismiss, so the window is still
        // showing during the callback.
        switch (v.getId()) {
            // Cancel only closes the window and sends no code, so the listener hears nothing, just
            // as when the window is closed by an outside touch.
            case R.id.view_popupwindow_signup_cancel:
                dismiss();
                break;
            case R.id.view_popupwindow_signup_multiselect:
                // With no listener the row still closes the window.
                if (listener != null) {
                    // 多选
                    listener.onOptionSelected(3);
                }
                dismiss();
                break;
            case R.id.view_popupwindow_signup_radio:
                if (listener != null) {
                    // 单选
                    listener.onOptionSelected(2);
                }
                dismiss();
                break;
            case R.id.view_popupwindow_signup_text:
                if (listener != null) {
                    // 文本
                    listener.onOptionSelected(1);
                }
                dismiss();
                break;
        }
    }


    /**
     * option is 1, 2 or 3 as sent by onClick; no other value is produced here.
     */
    public interface SignUpListener {

        /**
         * 选中报名选项类型
         *
         * @param option 选择的选项
         */
        void onOptionSelected(int option);
    }
}
