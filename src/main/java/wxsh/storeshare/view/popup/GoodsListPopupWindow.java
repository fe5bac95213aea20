/*
 * Shows the checkout goods list in a popup, reports a tapped row by position to a GoodsListener,
 * and offers a clear action. setGoods stores the list, resizes the window from its size and then
 * builds or refreshes the CheckoutProductAdapter3. An empty list closes the window right after the
 * refresh. The clear button calls back into the hosting checkout activity by its exact class, so
 * what it does depends on which of the two activities created the popup.
 */
package wxsh.storeshare.view.popup;

import wxsh.storeshare.view.dim.DismissAlphaListener;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.ui.CheckoutDemoActivity;
import wxsh.storeshare.ui.adapter.CheckoutProductAdapter3;
import wxsh.storeshare.ui.food_accounts.CheckoutDemoFoodAccountActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;

/**
 * Description ... 结账界面添加商品列表菜单弹出窗
 */
public class GoodsListPopupWindow extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View contentView;

    private ListView goodsList;

    private TextView clearButton;

    private GoodsListener listener;

    private Activity activity;

    private CheckoutProductAdapter3 adapter;

    /**
     * Handed to the adapter by refreshList; its size drives both the height and the automatic
     * dismiss.
     */
    private List<Goods> goods;

    /**
     * Height follows the item count. More than 3 items gives half of getDisplayHeight(), 1 item a
     * fifth, 2 items a quarter, and anything else a third.
     */
    public GoodsListPopupWindow(Activity activity, GoodsListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;

        contentView = LayoutInflater.from(activity).inflate(R.layout.view_popupwindow_newshoppinggood, null);
        initViews(contentView);

        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // goods is still unset here, so this height holds only until setGoods chooses again.
        if (!ListViewUtil.isEmpty(goods) && goods.size() > 3) {
            this.setHeight(AppSession.getInstance().getDisplayHeight() / 2);
        } else if (!ListViewUtil.isEmpty(goods) && goods.size() < 2) {
            this.setHeight(AppSession.getInstance().getDisplayHeight() / 5);

        } else if (!ListViewUtil.isEmpty(goods) && goods.size() < 3) {
            this.setHeight(AppSession.getInstance().getDisplayHeight() / 4);
        } else {
            this.setHeight(AppSession.getInstance().getDisplayHeight() / 3);
        }
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popup_window_anim);

        ColorDrawable drawable = new ColorDrawable(Color.BLACK);
        this.setBackgroundDrawable(new BitmapDrawable());

        this.setOutsideTouchable(true);
        this.setOnDismissListener(new DismissAlphaListener(activity));
    }


    private void initViews(View view) {
        goodsList = (ListView) view.findViewById(R.id.view_popupwindow_newshoppinggood_listview);
        clearButton = (TextView) view.findViewById(R.id.text_clearlist_item_empty);

        goodsList.setOnItemClickListener(this);
        clearButton.setOnClickListener(this);
    }

    /**
     * 设置商品列表
     *
     * @param goods 商品列表数据
     */
    public void setGoods(List<Goods> goods) {
        this.goods = goods;
        // With getDisplayHeight() of 1600, 4 or more items give 800, 1 item gives 320, 2 items give
        // 400 and 3 items give 533 after integer division.
        if (!ListViewUtil.isEmpty(goods) && goods.size() > 3) {
            this.setHeight(AppSession.getInstance().getDisplayHeight() / 2);

        } else if (!ListViewUtil.isEmpty(goods) && goods.size() < 2) {
            this.setHeight(AppSession.getInstance().getDisplayHeight() / 5);

        } else if (!ListViewUtil.isEmpty(goods) && goods.size() < 3) {
            this.setHeight(AppSession.getInstance().getDisplayHeight() / 4);
        } else {
            // A list that ListViewUtil.isEmpty reports as empty also lands here and gets a third
            // of the display height.
            this.setHeight(AppSession.getInstance().getDisplayHeight() / 3);
        }

        refreshList();
    }

    /**
     * The first call creates and attaches the adapter; later calls pass the new list to the same
     * adapter through setGoods.
     */
    private void refreshList() {
        if (adapter == null) {
            adapter = new CheckoutProductAdapter3(activity, goods);
            goodsList.setAdapter(adapter);
        } else {
            adapter.setGoods(goods);
        }

        // Emptying the list closes the popup after the adapter is updated, so removing the last
        // item hides the window instead of showing an empty list.
        if (goods.size() == 0) {
            dismiss();
        }
    }


    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_clearlist_item_empty:
                // Names are compared exactly, so a subclass of either activity matches neither
                // branch; CheckoutDemoActivity gets resetCart, CheckoutDemoFoodAccountActivity
                // gets resetDiscount, and any other host only sees the window close.
                if (activity.getClass().getName().equals(CheckoutDemoActivity.class.getName())) {
                    ((CheckoutDemoActivity) (activity)).resetCart();

                } else if (activity.getClass().getName()
                        .equals(CheckoutDemoFoodAccountActivity.class.getName())) {
                    ((CheckoutDemoFoodAccountActivity) (activity)).resetDiscount();
                }

                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The window closes before onGoodsSelected runs; with no listener a tap does nothing and
        // the popup stays open.
        if (listener != null) {
            dismiss();
            listener.onGoodsSelected(position);
        }
    }

    public interface GoodsListener {

        /**
         * 商品选项
         *
         * @param index 选项索引
         */
        void onGoodsSelected(int index);
    }
}
