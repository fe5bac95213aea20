/*
 * Shows the cart in a focusable PopupWindow that fills the width and wraps its content. Tapping
 * outside closes it. The constructor inflates the layout, looks up the list view and wires the
 * clear button. setGoods puts a fresh CheckoutNumberAdapter over the given goods, and it gives
 * that adapter the same listener so that the rows and the popup both report to it.
 * notifyDataChanged refreshes the rows in place, but only once setGoods has created an adapter.
 */
package wxsh.storeshare.view.newgoods;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.checkout.COv3GoodsEntity;
import wxsh.storeshare.ui.adapter.checkout.CheckoutNumberAdapter;
import wxsh.storeshare.ui.adapter.checkout.OnProductActionListener;

/**
 * The cashier's cart: the chosen goods with their counts (minus and plus go to the listener),
 * and a clear button that empties the cart through the listener's clearCart.
 */
public class NewGoodsPopup extends PopupWindow {

    private Activity activity;
    private OnProductActionListener listener;
    private ListView listView;
    private CheckoutNumberAdapter adapter;

    public NewGoodsPopup(Activity activity, OnProductActionListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_new_goods, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.listener = listener;
        // The background drawable, together with outside touchability, lets a tap outside the
        // popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        listView = (ListView) getContentView().findViewById(R.id.popup_new_goods_list);
        getContentView().findViewById(R.id.popup_new_goods_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart is cleared through the listener first, and then the popup is closed.
                NewGoodsPopup.this.listener.clearCart();
                dismiss();
            }
        });
    }

    public void setGoods(List<COv3GoodsEntity> goods) {
        // Each call replaces the adapter, so the list always shows the list most recently passed
        // in.
        adapter = new CheckoutNumberAdapter(activity, listener, goods);
        listView.setAdapter(adapter);
    }

    public void notifyDataChanged() {
        // Before the first setGoods there is no adapter, so the call does nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
