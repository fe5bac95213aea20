/*
 * Shows a list of DiscountADTPrice tiers in rows inflated from price_discount_item, each with its
 * count, its discount followed by 折, and its formatted discount price. The list passed to the
 * constructor is kept by reference, so changes the caller makes appear after a notify call. The
 * row's delete icon is hidden as each holder is built.
 */
package wxsh.storeshare.ui.adapter.goods;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.discount.DiscountADTPrice;
import wxsh.storeshare.util.StringUtils;

public class DiscountAdtPriceAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The constructor overwrites this initial empty list.
     */
    private List<DiscountADTPrice> prices = new ArrayList<>();

    public DiscountAdtPriceAdapter(Context context, List<DiscountADTPrice> prices) {
        this.context = context;
        this.prices = prices;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.price_discount_item, parent, false);
        return new DiscountAdtPriceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position comes from RecyclerView and indexes straight into prices, so it must be below
        // getItemCount. For example, a tier with discount 8 and discount_price 90 shows 8折 and 价格
        // ¥ followed by formatAmount(90.0).
        DiscountADTPrice priceItemBean = prices.get(position);
        ((DiscountAdtPriceViewHolder)holder).numView.setText(String.valueOf(priceItemBean.getAcount()));
        ((DiscountAdtPriceViewHolder)holder).discountView.setText(priceItemBean.getDiscount() + "折");
        ((DiscountAdtPriceViewHolder)holder).priceView.setText("价格 ¥" + StringUtils.formatAmount((double)priceItemBean.getDiscount_price()));
    }

    @Override
    public int getItemCount() {
        return prices.size();
    }

    class DiscountAdtPriceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView numView, discountView, priceView;
        ImageView deleteView;

        public DiscountAdtPriceViewHolder(View itemView) {
            super(itemView);
            numView = (TextView) itemView.findViewById(R.id.price_listitem_num);
            discountView = (TextView) itemView.findViewById(R.id.price_listitem_discount);
            priceView = (TextView) itemView.findViewById(R.id.price_listitem_price);
            deleteView = (ImageView) itemView.findViewById(R.id.price_listitem_delete);
            // GONE removes the delete icon from the row's layout, not only from sight.
            deleteView.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Removes the bound tier from the shared list, then rebinds every row, because the
            // positions after it shift down by one.
            prices.remove(getAdapterPosition());
            notifyDataSetChanged();
        }
    }
}
