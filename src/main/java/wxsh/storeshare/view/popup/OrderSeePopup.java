/*
 * Shows a read-only list of orders in a bottom popup through OrderDetailsAdapter, with one index
 * passed on as the selection. setOrders supplies the data and sizes the window by count. The
 * adapter is created on its first call and refilled after that. There is no listener: a click on
 * the details layout only closes the popup.
 */
package wxsh.storeshare.view.popup;

import wxsh.storeshare.view.dim.DismissAlphaListener;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseOrderArry;
import wxsh.storeshare.ui.adapter.OrderDetailsAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;

public class OrderSeePopup extends PopupWindow implements View.OnClickListener {
    /**
     * 上下文
     */
    private Activity activity;

    private ListView listView;

    private LinearLayout detailsLayout;

    private OrderDetailsAdapter adapter;
    /**
     * Null until setOrders runs.
     */
    private List<BaseOrderArry> orders;

    /**
     * Only passed to the adapter. Nothing in this class changes it except setOrders.
     */
    private int selectedIndex = 0;

    /**
     * orders is still unset here, so setOrders works out the real height.
     */
    public OrderSeePopup(Activity activity) {
        super(activity);
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.view_popupwindow_see, null);
        bindViews(view);
        setContentView(view);
        setWidth(LayoutParams.MATCH_PARENT);
        if (ListViewUtil.isEmpty(orders) || orders.size() <= 7) {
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
        detailsLayout = (LinearLayout) parent.findViewById(R.id.lianar_see_details);
        detailsLayout.setOnClickListener(this);
    }

    /**
     * details must be non-null because its size is read. Up to 7 orders wrap their content. More
     * get half of getDisplayHeight(); for example, 10 orders with 1920 give 960. An index above the
     * size becomes 0.
     */
    public void setOrders(List<BaseOrderArry> details, int selectedIndex) {
        this.orders = details;
        if (ListViewUtil.isEmpty(details) || details.size() <= 7) {
            setHeight(LayoutParams.WRAP_CONTENT);
        } else {
            setHeight(AppSession.getInstance().getDisplayHeight() / 2);
        }
        this.selectedIndex = selectedIndex > details.size() ? 0 : selectedIndex;
        refreshAdapter();
    }

    /**
     * The first call creates the adapter with the selection and attaches it to the list. Later
     * calls give both to setOrdersAndSelection.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new OrderDetailsAdapter(activity, this.orders);
            adapter.setSelectedIndex(selectedIndex);
            listView.setAdapter(adapter);
        } else {
            adapter.setOrdersAndSelection(this.orders, selectedIndex);
        }
    }


    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lianar_see_details:
                dismiss();
                break;

        }
    }
}
