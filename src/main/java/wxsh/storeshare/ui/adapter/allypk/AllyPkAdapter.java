/*
 * Shows a head-to-head list: each row has a shop's logo and name, two counts, and a winner icon
 * beside the larger count. The adapter is the click listener of every row and reports the position
 * stored in the row's tag during binding. Glide loads logos asynchronously into a bitmap target
 * that writes straight to the rounded image view. A generated default avatar serves as the
 * placeholder. Shops come from the list passed in, which is held by reference.
 */
package wxsh.storeshare.ui.adapter.allypk;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.alliance.AlliShop;
import wxsh.storeshare.view.RoundImageView;
import wxsh.storeshare.view.alliance.AvatarDrawables;

public class AllyPkAdapter extends RecyclerView.Adapter<AllyPkAdapter.AllyPkHolder> implements View.OnClickListener {

    private Context context;
    private List<AlliShop> shops;
    private ShopClickListener listener = null;

    public AllyPkAdapter(Context context, List<AlliShop> shops) {

        this.context = context;
        this.shops = shops;
    }

    @Override
    public AllyPkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ally_pk_recycle_item_new, parent, false);
        AllyPkHolder holder = new AllyPkHolder(view);
        // Every row shares this listener, and the row is identified by the tag set in
        // onBindViewHolder.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Unboxes the position that was written as the tag at bind time.
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public void setListener(ShopClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final AllyPkHolder holder, int position) {
        // Set again on every bind so that a recycled row reports its current position.
        holder.itemView.setTag(position);

        AlliShop data = shops.get(position);

        // The empty-string test runs first and is null-safe, so a null image address also falls
        // through to the else branch.
        if (!"".equals(data.getStore_img()) && data.getStore_img() != null){
            // The overridden setResource puts the decoded bitmap directly on the logo view. The
            // default avatar shows while the request is pending.
            Glide.with(context).load(data.getStore_img()).asBitmap().placeholder(AvatarDrawables.createDefaultAvatar(context)).into(new com.bumptech.glide.request.target.BitmapImageViewTarget(holder.logoView) {
                @Override
                protected void setResource(Bitmap bitmap) {
                    holder.logoView.setImageBitmap(bitmap);
                }
            });
        }else {
            // Still issues a Glide request, with an empty model. Glide replaces any earlier
            // request on this view, so the row shows the placeholder avatar instead of keeping a
            // previous row's logo.
            Glide.with(context).load("").asBitmap().placeholder(AvatarDrawables.createDefaultAvatar(context)).into(new com.bumptech.glide.request.target.BitmapImageViewTarget(holder.logoView) {
                @Override
                protected void setResource(Bitmap bitmap) {
                    holder.logoView.setImageBitmap(bitmap);
                }
            });
        }


        holder.nameView.setText(data.getStore_name());

        // Appending "" turns the count into text, so the CharSequence overload of setText is used.
        holder.myCountView.setText(data.getMy_count() + "");

        holder.otherCountView.setText(data.getOther_count() + "");

        // At most one winner icon is visible. Counts of 5 and 3 show only myWinIcon, 3 and 5 show
        // only otherWinIcon, and 4 and 4 show neither. Every branch sets both icons because rows
        // are recycled.
        if (data.getMy_count() > data.getOther_count()) {
            holder.myWinIcon.setVisibility(View.VISIBLE);
            holder.otherWinIcon.setVisibility(View.GONE);
        } else if (data.getMy_count() < data.getOther_count()) {
            holder.myWinIcon.setVisibility(View.GONE);
            holder.otherWinIcon.setVisibility(View.VISIBLE);
        } else {
            holder.myWinIcon.setVisibility(View.GONE);
            holder.otherWinIcon.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    class AllyPkHolder extends RecyclerView.ViewHolder {

        RoundImageView logoView;

        TextView nameView;

        ImageView myWinIcon;

        TextView myCountView;

        ImageView otherWinIcon;

        TextView otherCountView;

        public AllyPkHolder(View itemView) {
            super(itemView);
            logoView = (RoundImageView) itemView.findViewById(R.id.ally_pk_shop_logo_new);
            nameView = (TextView) itemView.findViewById(R.id.ally_pk_shop_name);
            myWinIcon = (ImageView) itemView.findViewById(R.id.ally_pk_contribution);
            myCountView = (TextView) itemView.findViewById(R.id.ally_pk_content_new);
            otherWinIcon = (ImageView) itemView.findViewById(R.id.ally_pk_my_contribution);
            otherCountView = (TextView) itemView.findViewById(R.id.ally_pk_my_content_new);
        }

    }


    /**
     * position is the adapter position the row had at its most recent bind.
     */
    public interface ShopClickListener {
        void onItemClick(View v, int position);
    }

}
