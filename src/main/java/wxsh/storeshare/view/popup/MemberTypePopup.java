/*
 * Shows three buttons for filtering by member type: all, members only and non-members. The
 * constructor inflates the layout, wires each button to the shared onClick handler and sizes the
 * window to a third of the display width. onClick maps the clicked button's id to one method of
 * OnMemberTypeListener. No dismiss listener is installed.
 */
package wxsh.storeshare.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import wxsh.storeshare.R;
import wxsh.storeshare.util.AppSession;

/**
 * [会员类型选择]
 */
public class MemberTypePopup extends PopupWindow implements View.OnClickListener {
    private OnMemberTypeListener listener;
    private Button allMemberButton;
    private Button memberButton;
    private Button nonMemberButton;
    private View contentView;

    /**
     * Leaves the buttons and contentView null, so the result has no content or listener.
     */
    public MemberTypePopup() {
    }

    public MemberTypePopup(Context context, OnMemberTypeListener listener) {
        super(context);
        this.listener = listener;
        // With a null root, the inflated layout's own root size is not applied, which is why width
        // and height are set on the window below.
        contentView = LayoutInflater.from(context).inflate(
                R.layout.view_popupwindow_member, null);
        initViews(contentView);
        setContentView(contentView);
        // Width is one third of AppSession's getDisplayWidth() value, so 1080 gives 360. Integer
        // division drops any remainder.
        setWidth(AppSession.getInstance().getDisplayWidth() / 3);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popup_window_anim_point);
        // Together with setOutsideTouchable, this lets a tap outside the window dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);

    }

    private void initViews(View view) {
        allMemberButton = (Button) view.findViewById(R.id.view_popupwindow_member_allmember);
        memberButton = (Button) view.findViewById(R.id.view_popupwindow_member_member);
        nonMemberButton = (Button) view.findViewById(R.id.view_popupwindow_member_nonmember);
        allMemberButton.setOnClickListener(this);
        memberButton.setOnClickListener(this);
        nonMemberButton.setOnClickListener(this);
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        // Each button dismisses first and then calls its listener method: all-member calls
        // onAllTypes, member calls onMember, and non-member calls onNonMember. With no listener,
        // a click leaves the popup open.
        switch (v.getId()) {
            case R.id.view_popupwindow_member_allmember:
                if (listener != null) {
                    dismiss();
                    listener.onAllTypes();

                }
                break;
            case R.id.view_popupwindow_member_member:
                if (listener != null) {
                    dismiss();
                    listener.onMember();
                }

                break;
            case R.id.view_popupwindow_member_nonmember:
                if (listener != null) {
                    dismiss();
                    listener.onNonMember();

                }
                break;
            default:
                break;
        }
    }

    /**
     * One method is called per button click, after the popup has been dismissed.
     */
    public interface OnMemberTypeListener {
        void onAllTypes();

        void onMember();

        void onNonMember();
    }
}
