/*
 * Offers seven share targets in a popup and forwards the chosen one to a ShareListener method of
 * its own. The two-argument constructor inflates the layout, binds every item to onClick and
 * configures the window; showDefaultItems can then trim the visible items. A release above the
 * content view's top offset, caught by onTouch on the content view, also closes the window.
 */
package wxsh.storeshare.view.popup;

import wxsh.storeshare.view.dim.DismissAlphaListener;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import wxsh.storeshare.R;

/**
 * Description ... 分享菜单选择弹出窗
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener, View.OnTouchListener {

    private View contentView;

    private TextView shareWx;

    private TextView shareWxFriend;

    private TextView shareQq;

    private TextView shareQzone;

    private TextView shareMessage;

    private TextView shareLink;

    private TextView shareCode;

    private ShareListener listener;

    /**
     * Leaves every view and the listener null, so showDefaultItems, the click handler and onTouch
     * need the two-argument constructor.
     */
    public SharePopupWindow() {
    }

    public SharePopupWindow(Activity activity, ShareListener listener) {
        super(activity);
        this.listener = listener;

        contentView = LayoutInflater.from(activity).inflate(R.layout.view_popupwindow_share, null);
        initViews(contentView);

        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.popup_window_anim);
        this.setBackgroundDrawable(new BitmapDrawable());
        contentView.setOnTouchListener(this);
        this.setOnDismissListener(new DismissAlphaListener(activity));
    }


    /**
     * Each of the seven items gets this object as its click listener, so adding an item means a
     * field here, a case in onClick and a method in ShareListener.
     */
    private void initViews(View view) {
        shareWx = (TextView) view.findViewById(R.id.view_popupwindow_share_wx);
        shareWxFriend = (TextView) view.findViewById(R.id.view_popupwindow_share_wxfriend);
        shareQq = (TextView) view.findViewById(R.id.view_popupwindow_share_qq);
        shareQzone = (TextView) view.findViewById(R.id.view_popupwindow_share_qzone);
        shareMessage = (TextView) view.findViewById(R.id.view_popupwindow_share_message);
        shareLink = (TextView) view.findViewById(R.id.view_popupwindow_share_link);
        shareCode = (TextView) view.findViewById(R.id.view_popupwindow_share_code);

        shareWx.setOnClickListener(this);
        shareWxFriend.setOnClickListener(this);
        shareQq.setOnClickListener(this);
        shareQzone.setOnClickListener(this);
        shareMessage.setOnClickListener(this);
        shareLink.setOnClickListener(this);
        shareCode.setOnClickListener(this);
    }

    /**
     * 只显示微信相关的分享项
     */
    public void showDefaultItems() {
        // GONE items take no space while INVISIBLE ones keep their place in the layout, so the
        // message and link slots stay reserved though hidden, and the QQ, QQ zone and code items
        // collapse.
        shareWx.setVisibility(View.VISIBLE);
        shareWxFriend.setVisibility(View.VISIBLE);
        shareQq.setVisibility(View.GONE);
        shareQzone.setVisibility(View.GONE);
        shareMessage.setVisibility(View.INVISIBLE);
        shareLink.setVisibility(View.INVISIBLE);
        shareCode.setVisibility(View.GONE);
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        // Each item closes the window before calling its listener method, so every callback runs
        // with the popup already dismissed. With no listener a click does nothing and the window
        // stays open. The WeChat item calls onWechatShare(), WeChat friend calls
        // onWechatFriendShare() and QQ calls onQqShare(), as the listener's own docs list them.
        switch (v.getId()) {
            case R.id.view_popupwindow_share_wx: // 微信
                if (listener != null) {
                    dismiss();
                    listener.onWechatShare();
                }
                break;
            case R.id.view_popupwindow_share_wxfriend: // 微信好友
                if (listener != null) {
                    dismiss();
                    listener.onWechatFriendShare();
                }
                break;
            case R.id.view_popupwindow_share_qq: // QQ
                if (listener != null) {
                    dismiss();
                    listener.onQqShare();
                }
                break;

            case R.id.view_popupwindow_share_qzone: // QQ空间
                if (listener != null) {
                    dismiss();
                    listener.onQzoneShare();
                }
                break;
            case R.id.view_popupwindow_share_message: // 短信
                if (listener != null) {
                    dismiss();
                    listener.onMessageShare();
                }
                break;
            case R.id.view_popupwindow_share_link: // 链接
                if (listener != null) {
                    dismiss();
                    listener.onLinkShare();
                }
                break;

            case R.id.view_popupwindow_share_code: // 二维码
                if (listener != null) {
                    dismiss();
                    listener.onCodeShare();
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getTop is the content view's offset inside its parent, while getY is relative to the
        // content view; only ACTION_UP is checked, so a press alone never closes the window.
        // Example: with a top of 200, a release at y 150 dismisses and one at 250 does not.
        int height = contentView.getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                dismiss();
            }
        }
        // Returning true consumes every touch that reaches the content view, including ones that
        // do not dismiss.
        return true;
    }


    /**
     * Implementers must supply all seven methods; each one is reached only from its matching item
     * in onClick, after the window is dismissed.
     */
    public interface ShareListener {

        /**
         * 点击微信分享项
         */
        void onWechatShare();

        /**
         * 点击微信好友分享项
         */
        void onWechatFriendShare();

        /**
         * 点击QQ分享项
         */
        void onQqShare();

        /**
         * QQ空间分享
         */
        void onQzoneShare();

        /**
         * 短信分享
         */
        void onMessageShare();

        /**
         * 链接分享
         */
        void onLinkShare();

        /**
         * 二维码分享
         */
        void onCodeShare();
    }
}
