/*
 * Shows a list of coupons in a popup and reports the chosen position back through
 * OnCouponSelectListener. The caller constructs it, then calls setCoupons with the list and the
 * current selection. setCoupons sizes the window and builds or refreshes the CouponSelectAdapter.
 * Tapping a row stores that position, dismisses the popup and reports the position. Tapping cancel
 * reports the selectedIndex already held, unchanged. Dismissal is handled by a
 * DismissAlphaListener built from the activity.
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

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseCouponSon;
import wxsh.storeshare.ui.adapter.CouponSelectAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.view.dim.DismissAlphaListener;

/**
 * [优惠券选择器]
 */
public class CouponPopup2 extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Activity activity;
    private OnCouponSelectListener listener;
    private TextView cancelText;
    private CouponSelectAdapter adapter;
    private ListView listView;
    private List<BaseCouponSon> couponList;

    /**
     * Position reported by cancel. It starts at 0 and is set by setCoupons and by a row tap.
     */
    private int selectedIndex = 0;


    /**
     * [构造函数]
     */
    public CouponPopup2(Activity activity, OnCouponSelectListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_popupwindow_coupon, null);
        initViews(contentView);
        setContentView(contentView);
        setWidth(LayoutParams.MATCH_PARENT);
        // couponList is not assigned until setCoupons runs, so setCoupons replaces the height
        // chosen here once a list is supplied.
        if (!ListViewUtil.isEmpty(couponList) && couponList.size() > 8) {
            setHeight(AppSession.getInstance().getDisplayHeight() / 2);

        } else {
            setHeight(LayoutParams.WRAP_CONTENT);
        }
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popup_window_anim);
        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(new DismissAlphaListener(activity));
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.view_listview);
        cancelText = (TextView) view.findViewById(R.id.view_popupwindow_coupon_cancel);
        listView.setOnItemClickListener(this);
        cancelText.setOnClickListener(this);
    }

    public void setCoupons(List<BaseCouponSon> couponSons, int index) {
        this.couponList = couponSons;
        if (!ListViewUtil.isEmpty(couponList) && couponList.size() > 8) {
            // More than 8 coupons caps the height at half of getDisplayHeight(), so 1920 gives 960.
            // Eight or fewer coupons wrap their content.
            setHeight(AppSession.getInstance().getDisplayHeight() / 2);

        } else {
            setHeight(LayoutParams.WRAP_CONTENT);
        }
        // Only an index greater than the list size is replaced by 0: with 5 coupons, 7 becomes 0
        // while 3 stays 3.
        this.selectedIndex = index > couponSons.size() ? 0 : index;
        refreshAdapter();
    }

    /**
     * The first call creates the adapter with the current list and selection and attaches it to
     * the ListView. Later calls pass both to the existing adapter instead of creating a new one.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new CouponSelectAdapter(activity, couponList);
            adapter.setSelectedIndex(selectedIndex);
            listView.setAdapter(adapter);
        } else {
            adapter.setCouponsWithSelection(couponList, selectedIndex);

        }
    }


    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel still calls the listener, passing the selection held before the tap, so a
            // listener receives an index on this path as well as on a row tap.
            case R.id.view_popupwindow_coupon_cancel:
                if (listener != null) {
                    listener.onCouponSelected(selectedIndex);
                }
                dismiss();

                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Without a listener a tap neither records the position nor dismisses. With one, the popup
        // is dismissed before the callback runs.
        if (listener != null) {
            selectedIndex = position;
            dismiss();
            listener.onCouponSelected(position);
        }
    }


    public interface OnCouponSelectListener {
        void onCouponSelected(int index);
    }
}
