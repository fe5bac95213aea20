/*
 * Lets the user pick one of two share targets in a bottom popup, reports 0 or 1 to a listener, and
 * can show a custom title. Any of the three buttons closes the popup. Cancel closes it without
 * notifying the listener.
 */
package wxsh.storeshare.view.popup;

import wxsh.storeshare.view.dim.DismissAlphaListener;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import wxsh.storeshare.R;

public class ShareCodeStylePopup extends PopupWindow implements View.OnClickListener {
    /**
     * 上下文
     */
    private Activity activity;
    private TextView titleView;
    private TextView cancelView;
    private TextView weChatView;
    private TextView weChatFriendView;
    private OnShareStyleListener listener;
    private int selectedStyle = 0;

    /**
     * On dismiss, DismissAlphaListener is given the activity, as in the other bottom popups.
     */
    public ShareCodeStylePopup(Activity activity, OnShareStyleListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        View view = LayoutInflater.from(activity).inflate(R.layout.view_popupwindow_sharecodestyle, null);
        bindViews(view);
        setContentView(view);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popup_window_anim);
        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(new DismissAlphaListener(activity));
    }

    private void bindViews(View parent) {
        titleView = (TextView) parent.findViewById(R.id.titleTV);
        cancelView = (TextView) parent.findViewById(R.id.view_popupwindow_coupon_dcancel);
        cancelView.setOnClickListener(this);
        weChatView = (TextView) parent.findViewById(R.id.view_popupwindow_share_weiChat);
        weChatView.setOnClickListener(this);
        weChatFriendView = (TextView) parent.findViewById(R.id.view_popupwindow_share_weiChatfriend);
        weChatFriendView.setOnClickListener(this);
    }

    /**
     * Can be called any time after construction, because bindViews has already looked up the title
     * view. The null check covers a layout with no view of that id, since findViewById then
     * returns null.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_popupwindow_coupon_dcancel:
                dismiss();
                break;
            case R.id.view_popupwindow_share_weiChat:
                if (listener != null) {
                    listener.onStyleSelected(0);
                }
                dismiss();
                break;
            case R.id.view_popupwindow_share_weiChatfriend:
                if (listener != null) {
                    listener.onStyleSelected(1);
                }
                dismiss();
                break;
        }
    }

    /**
     * styleIndex is 0 for the weiChat view and 1 for the weiChatfriend view. Cancel never calls
     * this.
     */
    public interface OnShareStyleListener {
        void onStyleSelected(int styleIndex);
    }
}
