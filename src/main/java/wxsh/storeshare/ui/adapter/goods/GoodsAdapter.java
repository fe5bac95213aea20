/*
 * Shows a list of goods, each row holding three texts: a bullet-prefixed name, a price per portion
 * and a count. Rows come from one layout and are bound straight from the list by position.
 */
package wxsh.storeshare.ui.adapter.goods;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;

public class GoodsAdapter extends RecyclerView.Adapter {

    /**
     * The constructor swaps this empty list for the caller's list reference, and getItemCount
     * reads that list's size.
     */
    private List<Goods> goods = new ArrayList<>();
    private Context context;

    public GoodsAdapter(Context context, List<Goods> list) {
        this.context = context;
        this.goods = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGoodsViewHolder(parent, viewType);
    }

    public GoodsViewHolder createGoodsViewHolder(ViewGroup parent, int viewType) {
        GoodsViewHolder holder = new GoodsViewHolder(LayoutInflater.from(context).inflate(
                R.layout.goods_three_text_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGoods((GoodsViewHolder) holder, position);
    }

    public void bindGoods(GoodsViewHolder holder, int position) {
        Goods g = goods.get(position);
        // A null entry is skipped, so that row keeps the previous goods' text.
        if (g != null) {
            holder.nameView.setText("●" + g.getGoods_name());
            // The positional specifiers %1$s and %2$s pick the arguments in order. A price of 12.5
            // reads "12.5元/份".
            holder.moneyView.setText(String.format("%1$s元/%2$s", g.getGoods_price(), "份"));
            // Locale.CHINA fixes how the digits are formatted; a count of 3 gives "x3".
            holder.unitView.setText(String.format(Locale.CHINA, "x%d", g.getCount()));
        }
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }


    class GoodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        TextView nameView;
        TextView moneyView;
        TextView unitView;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.dialog_ally_limited_product_name);
            moneyView = itemView.findViewById(R.id.dialog_ally_limited_product_money_text);
            unitView = itemView.findViewById(R.id.dialog_ally_limited_product_unit);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
