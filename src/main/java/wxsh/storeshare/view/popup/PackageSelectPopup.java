/*
 * Shows a multi-select list of BaseMember entries with cancel and confirm actions. The caller
 * supplies the list through setMembers. Each row tap flips that entry's selected flag and
 * refreshes the BaseMemberAdapter. Confirm hands the same list, flags included, to
 * OnPackageSelectListener before dismissing. The list is not copied, so flags set here change the
 * caller's objects even when the popup is cancelled.
 */
package wxsh.storeshare.view.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseMember;
import wxsh.storeshare.ui.adapter.BaseMemberAdapter;
import wxsh.storeshare.view.dim.DismissAlphaListener;

/**
 * [会员类型选择]
 */
public class PackageSelectPopup extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
    private OnPackageSelectListener listener;
    private Activity activity;
    private TextView cancelText;
    private TextView confirmText;
    private ListView listView;

    private View contentView;
    /**
     * Starts empty so the adapter built in the constructor has a list. setMembers replaces the
     * reference with the caller's list.
     */
    private List<BaseMember> memberList = new ArrayList<>();

    private BaseMemberAdapter adapter;


    public PackageSelectPopup(Activity activity, OnPackageSelectListener listener) {
        super(activity);
        this.listener = listener;
        this.activity = activity;
        contentView = LayoutInflater.from(activity).inflate(R.layout.view_popupwindow_packageselected, null);
        initViews(contentView);
        // Creates the adapter over the empty initial list before the window is configured. After
        // this, setMembers only pushes data to it.
        refreshAdapter();
        initWindow();

    }

    private void initWindow() {
        setContentView(contentView);
        // Both sizes wrap content by default. setPopupWidth and setPopupHeight override them.
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popup_window_anim);
        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(new DismissAlphaListener(activity));
    }

    public void setPopupWidth(int width) {
        setWidth(width);
    }

    public void setPopupHeight(int height) {
        setHeight(height);
    }


    /**
     * Stores the caller's list itself, so the selection toggles and the list passed on confirm are
     * that same object.
     */
    public void setMembers(List<BaseMember> members) {
        this.memberList = members;
        if (adapter != null) {
            adapter.setMembers(memberList);
        }
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.view_popupwindow_packageselected_listview);
        cancelText = (TextView) view.findViewById(R.id.view_popupwindow_packageselected_cancel);
        confirmText = (TextView) view.findViewById(R.id.view_popupwindow_packageselected_confirm);
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        listView.setOnItemClickListener(this);

    }

    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new BaseMemberAdapter(activity, memberList);
            listView.setAdapter(adapter);
        } else {
            adapter.setMembers(memberList);
        }
    }


    @Override
    public void setContentView(View contentView) {

        super.setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_popupwindow_packageselected_cancel:
                // Cancel dismisses without a callback, but toggles already made remain on the
                // list's items.
                dismiss();

                break;
            case R.id.view_popupwindow_packageselected_confirm:
                if (listener != null) {
                    listener.onPackagesSelected(memberList);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only 0 turns into 1. Any other value, including 1, becomes 0.
        if (memberList.get(position).getSelected() == 0) {
            memberList.get(position).setSelected(1);
        } else {
            memberList.get(position).setSelected(0);
        }
        // The adapter already exists here, so this pushes the same list back to redraw the row
        // states.
        refreshAdapter();
    }

    public interface OnPackageSelectListener {
        void onPackagesSelected(List<BaseMember> memberList);
    }
}
