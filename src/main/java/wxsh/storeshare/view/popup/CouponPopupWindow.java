/*
 * Presents a list of coupon strings in a popup and reports the pick by index to a CouponListener.
 * The constructor inflates the layout, wires the list and cancel button to this object and
 * configures the window. setCoupons must then supply the list, which sizes the window, stores the
 * selected index and builds or refreshes the StyleListAdapter. A row tap records the position,
 * dismisses and reports it, while the cancel button reports -1 unless keepOpen is set.
 */
package wxsh.storeshare.view.popup;

import wxsh.storeshare.view.dim.DismissAlphaListener;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.ui.adapter.StyleListAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;

/**
 * Description ... 选择优惠券弹出窗
 */
public class CouponPopupWindow extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView couponList;

    private TextView cancelButton;

    private CouponListener listener;

    private Activity activity;

    /**
     * Index highlighted by the adapter; onItemClick also updates it to the tapped row.
     */
    private int selectedIndex = 0;

    /**
     * When true, cancel closes the window without calling onCouponSelected(-1).
     */
    private boolean keepOpen = false;

    private List<String> coupons;

    private StyleListAdapter adapter;

    public CouponPopupWindow(Activity activity, CouponListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;

        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_popupwindow_stylecoupon, null);
        initViews(contentView);

        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // coupons has not been assigned yet at this point; setCoupons makes this height choice
        // again once the list is known.
        if (!ListViewUtil.isEmpty(coupons) && coupons.size() > 7) {
            this.setHeight(AppSession.getInstance().getDisplayHeight() / 2);
        } else {
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.popup_window_anim);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOnDismissListener(new DismissAlphaListener(activity));
    }


    public void setKeepOpen(boolean keepOpen) {
        this.keepOpen = keepOpen;
    }

    private void initViews(View view) {
        couponList = (ListView) view.findViewById(R.id.view_listview);
        cancelButton = (TextView) view.findViewById(R.id.view_popupwindow_coupon_cancel);

        couponList.setOnItemClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * 设置优惠券列表
     *
     * @param coupons 优惠券列表数据
     */
    public void setCoupons(List<String> coupons, int selectedIndex) {
        this.coupons = coupons;
        // More than 7 coupons caps the height at half of getDisplayHeight(). For example, 8 coupons
        // with 1600 gives 800, and 7 or fewer wrap their content.
        if (!ListViewUtil.isEmpty(coupons) && coupons.size() > 7) {
            this.setHeight(AppSession.getInstance().getDisplayHeight() / 2);
        } else {
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // An index larger than the list size resets to 0; for example, with 5 coupons an index of
        // 6 becomes 0 while 3 is kept.
        this.selectedIndex = selectedIndex > coupons.size() ? 0 : selectedIndex;
        refreshAdapter();
    }

    private void refreshAdapter() {
        // The first call creates the adapter with the current list and index and attaches it;
        // later calls hand both to setItems on the same adapter.
        if (adapter == null) {
            adapter = new StyleListAdapter(activity, coupons);
            adapter.setSelectedIndex(selectedIndex);
            couponList.setAdapter(adapter);
        } else {
            adapter.setItems(coupons, selectedIndex);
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
                // -1 tells the listener that no coupon was chosen; the window closes either way.
                if (!keepOpen && listener != null) {
                    listener.onCouponSelected(-1);
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a listener a tap neither closes the window nor records the position. The window
        // is dismissed before the callback, so the listener sees it already closed.
        if (listener != null) {
            this.selectedIndex = position;
            dismiss();
            listener.onCouponSelected(position);
        }
    }

    public interface CouponListener {

        /**
         * 从菜单列表选中优惠券
         *
         * @param index 选中优惠券索引
         */
        void onCouponSelected(int index);
    }
}
