/*
 * Shows a grid of image thumbnails, loading each Image's URL with Glide into a square cell. A
 * cell's side is a fifth of the screen width after a margin. Tapping a cell opens ImageActivity
 * and passes the whole image list, a fixed title and the tapped position in a Bundle.
 */
package wxsh.storeshare.ui.adapter.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Image;
import wxsh.storeshare.ui.ImageActivity;
import wxsh.storeshare.util.DensityUtils;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.StringUtils;

public class ImageAdapter extends RecyclerView.Adapter {


    private Context context;

    private List<Image> images = new ArrayList<>();

    public ImageAdapter(Context context, List<Image> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.image_item, parent, false);
        return new ImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Image i = images.get(position);
        // An empty URL skips the load, so a recycled cell keeps its old picture.
        if (!StringUtils.isEmpty(i.getImage_url())) {
            // dontAnimate shows the image with no fade-in. skipMemoryCache(false) leaves Glide's
            // memory cache on.
            Glide.with(context).load(i.getImage_url()).dontAnimate().skipMemoryCache(false).into(((ImageViewHolder) holder).image);
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout container;
        ImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            // If the screen is 1080 px wide and dp2px returns 150 for 50, each side is (1080 −
            // 150) / 5 = 186 px; integer division drops any remainder.
            int width = (DensityUtils.getScreenWidth(context) - DensityUtils2.dp2px(context, 50)) / 5;
            itemView.setLayoutParams(new RecyclerView.LayoutParams(width, width));
            container = itemView.findViewById(R.id.image_select_item_view);
            image = itemView.findViewById(R.id.image_seect_item_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            // This cast needs the list given to the constructor to be an ArrayList of Parcelable
            // images, or the tap throws ClassCastException.
            bundle.putParcelableArrayList("image", (ArrayList<? extends Parcelable>) images);
            bundle.putString("title", "商家环境");
            // The receiver reads this key as spelled here. getAdapterPosition gives
            // RecyclerView.NO_POSITION (-1) if the item has left the adapter.
            bundle.putInt("positon", getAdapterPosition());
            Intent intent = new Intent();
            intent.setClass(context, ImageActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
