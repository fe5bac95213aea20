/*
 * Shows DiscountDetailImage entries one per row from image_product_show_item, loading each
 * image_url with Glide into the row's ImageView. The list from the constructor is held by
 * reference, and getItemCount follows its current size.
 */
package wxsh.storeshare.ui.adapter.goods;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import wxsh.storeshare.R;
import wxsh.storeshare.beans.discount.DiscountDetailImage;

public class DiscountImageAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<DiscountDetailImage> images = new ArrayList<DiscountDetailImage>();

    public DiscountImageAdapter(Context context, List<DiscountDetailImage> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_product_show_item, parent, false);
        return new DiscountImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DiscountDetailImage image = images.get(position);
        // Glide shows active_loading until the URL has loaded. Loading into a recycled ImageView
        // replaces the request that view held for an earlier position, so a reused row does not
        // end up showing an older image.
        Glide.with(context).load(image.getImage_url()).placeholder(R.drawable.active_loading).into(((DiscountImageViewHolder) holder).imageView);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    class DiscountImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;

        public DiscountImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_show_item_image);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
