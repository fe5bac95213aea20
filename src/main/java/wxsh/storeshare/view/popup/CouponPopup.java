/*
 * Shows a bottom list of coupon strings through ChoiceReadOnlyAdapter, with one row marked as
 * selected, and reports the tapped position to a listener. setCoupons supplies the list and
 * selection and resizes the window. The adapter is created on the first call and refilled on later
 * calls. Tapping a row or cancel closes the popup and notifies the listener.
 */
package wxsh.storeshare.view.popup;

import wxsh.storeshare.view.dim.DismissAlphaListener;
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
import wxsh.storeshare.ui.adapter.ChoiceReadOnlyAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;

public class CouponPopup extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Activity activity;

    private ListView listView;

    private TextView cancelView;

    private OnCouponSelectedListener listener;

    private List<String> coupons;

    private ChoiceReadOnlyAdapter adapter;

    /**
     * The row shown as chosen. setCoupons sets it, and it is overwritten with the tapped position.
     */
    private int selectedIndex = 0;

    /**
     * coupons has not been set at this point. setCoupons works out the height again once a list
     * arrives.
     */
    public CouponPopup(Activity activity, OnCouponSelectedListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        View view = LayoutInflater.from(activity).inflate(R.layout.view_popupwindow_coupon, null);
        bindViews(view);
        setContentView(view);
        setWidth(LayoutParams.MATCH_PARENT);
        if (ListViewUtil.isEmpty(coupons) || coupons.size() <= 7) {
            setHeight(LayoutParams.WRAP_CONTENT);
        } else {
            setHeight(AppSession.getInstance().getDisplayHeight() / 2);
        }
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popup_window_anim);
        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(new DismissAlphaListener(activity));
    }

    private void bindViews(View parent) {
        listView = (ListView) parent.findViewById(R.id.view_listview);
        cancelView = (TextView) parent.findViewById(R.id.view_popupwindow_coupon_cancel);
        listView.setOnItemClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * coupons must be non-null because its size is read. Up to 7 coupons wrap their content. More
     * get half of getDisplayHeight() so the list scrolls; for example, 8 coupons with 1920 give 960.
     */
    public void setCoupons(List<String> coupons, int selectedIndex) {
        this.coupons = coupons;
        if (ListViewUtil.isEmpty(coupons) || coupons.size() <= 7) {
            setHeight(LayoutParams.WRAP_CONTENT);
        } else {
            setHeight(AppSession.getInstance().getDisplayHeight() / 2);
        }
        // An index larger than the list size falls back to 0. For example, 5 with 3 coupons
        // becomes 0.
        this.selectedIndex = selectedIndex > coupons.size() ? 0 : selectedIndex;
        refreshAdapter();
    }

    /**
     * The first call builds the adapter and attaches it to the ListView. Later calls pass the new
     * list and selection to that same adapter.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new ChoiceReadOnlyAdapter(activity, this.coupons);
            adapter.setSelectedIndex(selectedIndex);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(this.coupons, selectedIndex);
        }
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_popupwindow_coupon_cancel:
                if (listener != null) {
                    // Cancel reports the fixed value 3 to the listener instead of a row position.
                    listener.onCouponSelected(3);
                }
                dismiss();
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            selectedIndex = position;
            dismiss();
            listener.onCouponSelected(position);
        }
    }

    /**
     * Called with a row position after a tap, or with 3 from cancel.
     */
    public interface OnCouponSelectedListener {
        void onCouponSelected(int index);
    }
}
