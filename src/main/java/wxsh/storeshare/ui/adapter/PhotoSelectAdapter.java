/*
 * Feeds a RecyclerView grid of MenuItem2 icons. Each cell shows the item's icon with a select
 * overlay drawn from its selected-icon resource. The overlay is visible only when the item's count
 * equals 1. Clicks report the view, its current adapter position and the icon resource to an
 * ItemClickListener. That listener has to be set before cells are bound, because it is attached
 * only during binding.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.ui.paymentcenter.PaymentCenterMainActivity;

public class PhotoSelectAdapter extends RecyclerView.Adapter {

    /**
     * The empty list made here is replaced by the one given to the constructor, so the adapter
     * shares the caller's list.
     */
    private ArrayList<PaymentCenterMainActivity.MenuItem2> items = new ArrayList<PaymentCenterMainActivity.MenuItem2>();
    private ItemClickListener listener;

    private Context context;

    public PhotoSelectAdapter(Context context, ArrayList<PaymentCenterMainActivity.MenuItem2> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateHolder, through onCreateViewHolder, only ever creates
        // ImageHolder instances.
        bindHolder((ImageHolder) holder, position);
    }

    public ImageHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_imageview_with_select, parent, false);
        return new ImageHolder(view);
    }

    public void bindHolder(final ImageHolder holder, int position) {
        final PaymentCenterMainActivity.MenuItem2 item = items.get(position);

        holder.imageView.setBackgroundResource(item.getIconRes());
        holder.selectView.setBackground(context.getResources().getDrawable(item.getSelectedIconRes()));
        // A count of exactly 1 shows the overlay; 0, 2 or any other value hides it and frees its
        // space.
        if (1 == item.getCount())
            holder.selectView.setVisibility(View.VISIBLE);
        else
            holder.selectView.setVisibility(View.GONE);

        // With no listener at bind time, the icon gets no click handler. A listener set later
        // takes effect only on cells bound after that.
        if (listener != null) {
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the reported position follows
                    // later inserts or moves, while the icon resource is the one captured at bind.
                    listener.onItemClick(v, holder.getAdapterPosition(), item.getIconRes());
                }
            });
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView selectView;

        public ImageHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.commonImageView);
            selectView = (ImageView) view.findViewById(R.id.payment_product_list_select_view);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View v, int pos, int photoRes);
    }
}
