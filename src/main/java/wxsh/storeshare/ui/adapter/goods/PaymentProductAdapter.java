/*
 * Shows PaymentProductGoodEntity products as text tiles whose background and check marker follow
 * each entity's isSelected flag. Taps on the text go to an OnPaymentProductClickListener along
 * with the tapped position. The adapter never changes selection itself, so the entities' flags
 * change only through the caller, who then notifies the adapter.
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

import wxsh.storeshare.R;
import wxsh.storeshare.beans.industry.PaymentProductGoodEntity;

public class PaymentProductAdapter extends RecyclerView.Adapter<PaymentProductAdapter.PaymentProductViewHolder> {

    private Context context;
    private ArrayList<PaymentProductGoodEntity> products = new ArrayList<>();
    private OnPaymentProductClickListener clickListener;

    public PaymentProductAdapter(Context context, ArrayList<PaymentProductGoodEntity> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public PaymentProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_product_text_list_item, parent, false);
        PaymentProductViewHolder viewHolder = new PaymentProductViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final PaymentProductViewHolder holder, int position) {
        PaymentProductGoodEntity goodEntity = products.get(position);
        String productString = String.valueOf(goodEntity.getGoods_desc());
        holder.textView.setText(productString);

        boolean isSelected = goodEntity.isSelected();
        // Both branches set visibility and background, because a recycled holder may still show
        // the look of an item bound earlier.
        if (isSelected) {
            holder.selectView.setVisibility(View.VISIBLE);
            holder.textView.setBackground(context.getResources().getDrawable(R.drawable.package_select));
        } else {
            holder.selectView.setVisibility(View.GONE);
            holder.textView.setBackground(context.getResources().getDrawable(R.drawable.package_unselect));
        }

        // Attached while binding, so rows bound before setOnProductClickListener get the listener
        // only when they are bound again.
        if (clickListener != null) {
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than captured, so it follows moves
                    // without a rebind. It is NO_POSITION (-1) if the holder has lost its item.
                    clickListener.onProductClick(v, holder.getAdapterPosition());
                }
            });
        }
    }

    public void setOnProductClickListener(OnPaymentProductClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnPaymentProductClickListener {
        void onProductClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * textView is the tap target and carries the selection background, and selectView is the
     * marker shown only for selected items.
     */
    class PaymentProductViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView selectView;

        public PaymentProductViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.payment_product_list_text);
            selectView = (ImageView) itemView.findViewById(R.id.payment_product_list_select_view);
        }
    }
}
