/*
 * Shows editable DiscountPriceItemBean tiers in price_discount_item rows, each with its count, its
 * discount with 折, and its average price formatted as an amount. Tapping a row's delete icon
 * removes that tier from the list the caller passed in and redraws, so the caller's list and the
 * screen stay in step.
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
import wxsh.storeshare.beans.DiscountPriceItemBean;
import wxsh.storeshare.util.StringUtils;

public class DiscountPriceAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<DiscountPriceItemBean> prices = new ArrayList<>();

    public DiscountPriceAdapter(Context context, List<DiscountPriceItemBean> prices) {
        this.context = context;
        this.prices = prices;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.price_discount_item, parent, false);
        return new DiscountPriceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // For example, count 3, discount 9 and average price 12 display as 3, 9折 and 价格 ¥ plus
        // formatAmount(12.0). The cast widens the price to double for formatAmount.
        DiscountPriceItemBean priceItemBean = prices.get(position);
        DiscountPriceViewHolder holder = (DiscountPriceViewHolder) viewHolder;
        holder.numView.setText(String.valueOf(priceItemBean.getCount()));
        holder.discountView.setText(priceItemBean.getDiscount() + "折");
        holder.priceView.setText("价格 ¥" + StringUtils.formatAmount((double)priceItemBean.getAveragePrice()));
    }

    @Override
    public int getItemCount() {
        return prices.size();
    }

    class DiscountPriceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView numView, discountView, priceView;
        ImageView deleteView;

        public DiscountPriceViewHolder(View itemView) {
            super(itemView);
            numView = (TextView) itemView.findViewById(R.id.price_listitem_num);
            discountView = (TextView) itemView.findViewById(R.id.price_listitem_discount);
            priceView = (TextView) itemView.findViewById(R.id.price_listitem_price);
            deleteView = (ImageView) itemView.findViewById(R.id.price_listitem_delete);
            // Only the delete icon listens, so taps elsewhere on the row do nothing here.
            deleteView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION (-1) while the holder has no current item,
            // such as between a data change and the next layout. prices.remove(-1) would throw, so
            // the tap is dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            prices.remove(position);
            // This is a full refresh rather than notifyItemRemoved, so every row rebinds and no
            // removal animation runs.
            notifyDataSetChanged();
        }
    }
}
