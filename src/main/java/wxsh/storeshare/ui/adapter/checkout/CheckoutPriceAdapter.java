/*
 * Lists goods with a name, count, list price and an editable current price. Each typed price
 * becomes a discount stored on the goods entry. Every bind removes the row field's previous
 * CustomPriceWatcher and adds a new one for that position. The field's plain tag holds the
 * position it currently shows, so a watcher whose position no longer matches returns without
 * acting. A typed price is divided by the list price to give a discount ratio, which is shown
 * times ten as the 折 figure. When the adapter is hosted by CheckoutProductActivity, the price is
 * also passed to that activity. Clearing the field hides the discount and stores 10 instead.
 */
package wxsh.storeshare.ui.adapter.checkout;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.checkout.COv3GoodsEntity;
import wxsh.storeshare.ui.CheckoutProductActivity;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

public class CheckoutPriceAdapter extends BaseAdapter {

    private Context context;
    private List<COv3GoodsEntity> goods;

    public CheckoutPriceAdapter(Context context, List<COv3GoodsEntity> goods) {
        this.context = context;
        this.goods =  goods;
    }

    /**
     * Swaps the list reference and refreshes every visible row.
     */
    public void setGoods(List<COv3GoodsEntity> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListViewUtil.isEmpty(goods)?0:goods.size();
    }

    @Override
    public Object getItem(int position) {
        return getGoods(position);
    }

    public COv3GoodsEntity getGoods(int position) {
        // Returns null on an empty or null list, so getView skips filling the row.
        return ListViewUtil.isEmpty(goods)?null:goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView==null) {
            // Rows keep no holder, so the child views are looked up again on each bind.
            v = LayoutInflater.from(context).inflate(R.layout.listview_checkoutproductlist_item, null);
        } else {
            v = convertView;
        }

        TextView nameView = (TextView) v.findViewById(R.id.listview_checkoutproductlist_item_name);                 //商品名称
        TextView countView = (TextView) v.findViewById(R.id.listview_checkoutproductlist_item_count);               // 数量
        TextView productPriceView = (TextView) v.findViewById(R.id.listview_checkoutproductlist_item_productprice); //单价
        EditText nowPriceView = (EditText) v.findViewById(R.id.listview_checkoutproductlist_item_nowprice);         //现价
        TextView unitView = (TextView) v.findViewById(R.id.listview_checkoutproductlist_item_unit);                 //单位
        TextView discountView = (TextView) v.findViewById(R.id.listview_checkoutproductlist_item_discount);         //折扣
        ImageView imageView = (ImageView) v.findViewById(R.id.listview_checkoutproductlist_item_serialnumber);     //标记

        // This plain tag is what each watcher compares its own position against before acting.
        nowPriceView.setTag(position);
        COv3GoodsEntity gp = getGoods(position);

        if (gp!=null) {
            nameView.setText(gp.getPro_ChName());
            countView.setText(String.format(context.getResources().getString(R.string.text_unit_count), gp.getCount()));
            productPriceView.setText(String.format("%s元/%s", StringUtils.formatPrice(gp.getPro_Goods_Price()), gp.getPro_Unit_Name()));
            unitView.setText("元/" + gp.getPro_Unit_Name());

            // A negative custom price means no price has been set. The field is emptied and the
            // unit and discount labels are hidden.
            if (gp.getCustomPrice() < 0) {
                nowPriceView.setText("");
                unitView.setVisibility(View.GONE);
                discountView.setVisibility(View.GONE);
            } else {
                nowPriceView.setText(StringUtils.formatPrice(gp.getCustomPrice()));
                unitView.setVisibility(View.VISIBLE);
                // The stored discount is a ratio of the list price, so it is scaled by ten for
                // display. For example, a ratio of 0.8 is shown through formatDiscount(8.0).
                discountView.setText(String.format("%s折", StringUtils.formatDiscount(gp.getDiscount() * 10)));
                discountView.setVisibility(View.VISIBLE);
            }

            // The previous watcher is kept under a keyed tag, separate from the position tag, so
            // it can be removed here. Without this, each bind would stack one more watcher on the
            // reused field.
            CustomPriceWatcher oldWatcher = (CustomPriceWatcher) nowPriceView.getTag(R.id.listview_checkoutproductlist_item_nowprice);
            if (oldWatcher != null)
                nowPriceView.removeTextChangedListener(oldWatcher);
            // Seeded with the formatted custom price, so an edit that leaves the text equal to it
            // is ignored.
            CustomPriceWatcher watcher = new CustomPriceWatcher(position, productPriceView, nowPriceView, unitView, discountView, StringUtils.formatPrice(gp.getCustomPrice()));
            nowPriceView.addTextChangedListener(watcher);
            nowPriceView.setTag(R.id.listview_checkoutproductlist_item_nowprice, watcher);

            imageView.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Reacts to edits of one row's price field. Its position and views are fixed when it is
     * created, and the next bind of the field replaces it.
     */
    class CustomPriceWatcher implements TextWatcher {
        int position;
        /**
         * The price text last acted on. Repeating the same text, or clearing an already blank
         * value, returns early.
         */
        String lastValue;

        TextView productPriceView;
        EditText nowPriceView;
        TextView unitView;
        TextView discountView;

        public CustomPriceWatcher(int position, TextView productPriceView, EditText nowPriceView, TextView unitView, TextView discountView, String lastValue) {
            this.position = position;
            this.productPriceView = productPriceView;
            this.nowPriceView = nowPriceView;
            this.unitView = unitView;
            this.discountView = discountView;
            this.lastValue = lastValue;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try{
                // A recycled field keeps its earlier watcher until the bind replaces it. Only the
                // watcher whose position matches the current tag acts.
                if ((int) nowPriceView.getTag() != position)
                    return;

                // The field is read again rather than taking the Editable, and surrounding spaces
                // are trimmed.
                String price = nowPriceView.getText().toString().trim();

                if (!StringUtils.isBlank(price)) {
                    //有值
                    productPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);  //显示删除线
                    unitView.setVisibility(View.VISIBLE);

                    // Repeated identical text stops here before any discount is recomputed or
                    // reported.
                    if (price.equals(lastValue))    //如果值不改变，则返回
                        return;

                    lastValue = price;

                    // The discount is a ratio. Typing 40 against a list price of 50 gives 0.8,
                    // which the next lines show as formatDiscount(8.0) followed by 折. Text that is
                    // not a number throws and is caught below.
                    float discount = (float) (Double.valueOf(price) / goods.get(position).getPro_Goods_Price());

                    goods.get(position).setDiscount(discount);

                    // The displayed value is read back from the entry, multiplied by ten.
                    discountView.setText(StringUtils.formatDiscount(goods.get(position).getDiscount() * 10) + "折");
                    discountView.setVisibility(View.VISIBLE);

                    // 若上下文属于收银结账界面，则回调界面
                    if (CommonUtil.isSameContextClass(context, CheckoutProductActivity.class)) {
                        ((CheckoutProductActivity)context).setGoodsPrice(position, price);
                    }

                } else {
                    //无值
                    if (StringUtils.isBlank(lastValue))
                        return;

                    // Clearing the flags removes the strike-through, so the list price reads as
                    // the current price again.
                    productPriceView.getPaint().setFlags(0);
                    unitView.setVisibility(View.GONE);
                    discountView.setText(String.valueOf(10));
                    discountView.setVisibility(View.GONE);      //不显示 折扣框
                    // Resetting lastValue means a second clear returns early, and any later price
                    // counts as a change.
                    lastValue = "";

                    // Clearing the price stores a discount of 10 on the entry, and an empty price
                    // is reported to the activity.
                    goods.get(position).setDiscount(10);

                    // 若上下文属于收银结账界面，则回调界面
                    if (CommonUtil.isSameContextClass(context, CheckoutProductActivity.class)) {
                        ((CheckoutProductActivity)context).setGoodsPrice(position, "");
                    }
                }
            }catch (Exception e) {
                // Errors such as unparsable text stop the update at the failing step and are only
                // printed.
                e.printStackTrace();
            }
        }
    }
}
