/*
 * Lists goods with a name, count, unit price and discount, plus minus and plus buttons that hand
 * count changes to an OnProductActionListener instead of editing the list. Both buttons act only
 * on goods whose selected flag is set. Minus stops at a count of zero, and plus stops at 99999
 * with a toast. The listener gets only the item's guid, and plus also reports the clicked view.
 * Applying the change and refreshing the rows is left to the listener.
 */
package wxsh.storeshare.ui.adapter.checkout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.checkout.COv3GoodsEntity;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ListViewUtil;

public class CheckoutNumberAdapter extends BaseAdapter {

    private Context context;
    private List<COv3GoodsEntity> goods;
    /**
     * Receiver of count changes. If it is null, both buttons do nothing.
     */
    private OnProductActionListener listener;

    public CheckoutNumberAdapter(Context context, OnProductActionListener listener, List<COv3GoodsEntity> goods) {
        this.context = context;
        this.listener = listener;
        this.goods =  goods;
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
        // Reads the list directly, so it must be non-null whenever getCount reports rows.
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NumberViewHolder holder;
        View v;
        if (convertView==null) {
            holder = new NumberViewHolder();

            // Inflated against the parent without attaching, so the XML layout parameters apply.
            v = LayoutInflater.from(context).inflate(R.layout.listview_checkoutproductnumber_item,parent,false);
            holder.nameView = (TextView) v.findViewById(R.id.listview_checkoutproductnumber_item_name);
            holder.countView = (TextView) v.findViewById(R.id.listview_checkoutproductnumber_item_count);
            holder.priceView = (TextView) v.findViewById(R.id.listview_checkoutproductnumber_item_productprice);
            holder.discountView = (TextView) v.findViewById(R.id.listview_checkoutproductnumber_item_discount);
            holder.reduceView = (TextView) v.findViewById(R.id.listview_checkoutnumber_item_reduce);      //-
            holder.addView = (TextView) v.findViewById(R.id.listview_checkoutnumber_item_add);

            v.setTag(holder);
        } else {
            holder = (NumberViewHolder) convertView.getTag();
            v = convertView;
        }
        // The lambdas below capture this entity and the position of this bind. Because listeners
        // are replaced on every bind, a recycled row acts on the item it now shows.
        final COv3GoodsEntity goods = getGoods(position);
        if (goods!=null) {
            holder.nameView.setText(goods.getPro_ChName());
            holder.countView.setText(String.valueOf(goods.getCount()));
            // Shown as the formatted price, then "元/", then the unit name.
            holder.priceView.setText(String.format("%s元/%s", StringUtils.formatPrice(goods.getPro_Goods_Price()), goods.getPro_Unit_Name()));
            // The stored discount is formatted as it is and followed by 折.
            holder.discountView.setText(String.format("%s折", StringUtils.formatDiscount(goods.getDiscount())));
        }


        //减少
        holder.reduceView.setOnClickListener(v1 -> {
            // Clicks on unselected goods are ignored.
            if (CheckoutNumberAdapter.this.goods.get(position).getSelected()) {

                // A count of zero or less ends the click, so the minus button never asks the
                // listener to go below zero.
                if (CheckoutNumberAdapter.this.goods.get(position).getCount() <= 0)
                    return;

                if (goods!=null && listener!=null) {
                    COv3GoodsEntity product = goods;
                    // Only the guid is passed on. The count change itself is done by the listener.
                    listener.reduceCount(product.getPro_Guid());
                }
            }
        });

        //增加
        holder.addView.setOnClickListener(v1 -> {
            if (CheckoutNumberAdapter.this.goods.get(position).getSelected()) {
                // The cap is checked before adding. A count of 99998 still calls addCount, and
                // 99999 shows the toast instead.
                if(CheckoutNumberAdapter.this.goods.get(position).getCount() < 99999) { // 数值不得超过 99999
                    if (goods!=null && listener!=null) {
                        listener.addCount(goods.getPro_Guid());
                        // Unlike minus, plus also reports the clicked view through onCountChanged,
                        // after addCount.
                        listener.onCountChanged(v1);
                    }
                } else {
                    Toast.makeText(context, "亲，最多设置 99999 ！！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return v;
    }

    class NumberViewHolder {
        TextView nameView;
        TextView countView;
        TextView reduceView;
        TextView priceView;
        TextView discountView;
        TextView addView;
    }
}
