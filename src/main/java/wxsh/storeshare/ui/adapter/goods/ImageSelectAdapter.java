/*
 * Manages a grid of picked images for editing, where an entry of type "default_add_item_image"
 * acts as the add tile. Binding loads a local URI first, then a remote URL. On the add tile it
 * swaps in the add icon and hides the delete button. Taps do nothing but show a toast unless
 * setListener passed editable as true. Tapping the add tile calls onAddClick; tapping delete
 * reports the position, removes the entry from the caller's list and redraws the grid.
 */
package wxsh.storeshare.ui.adapter.goods;

import android.content.Context;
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
import wxsh.storeshare.beans.ImageSelectBean;
import wxsh.storeshare.util.DensityUtils;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;

public class ImageSelectAdapter extends RecyclerView.Adapter {


    private Context context;

    private List<ImageSelectBean> items = new ArrayList<>();

    private Listener listener;
    /**
     * Starts false, so until setListener runs every tap only shows the toast.
     */
    private boolean editable;

    public ImageSelectAdapter(Context context, List<ImageSelectBean> images) {
        this.context = context;
        this.items = images;
    }

    public void setListener(Listener listener, boolean editable) {
        this.editable = editable;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.image_select_item, parent, false);
        return new SelectImageViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageSelectBean bean = items.get(position);
        // A local URI wins over a remote URL when both are set.
        if (!StringUtils.isEmpty(bean.getLocalUri())) {
            Glide.with(context).load(bean.getLocalUri()).into(((SelectImageViewHolder) holder).image);
        } else if (!StringUtils.isEmpty(bean.getUrl())) {
            Glide.with(context).load(bean.getUrl()).into(((SelectImageViewHolder) holder).image);
        }
        // This check runs after any URL load, so the add icon replaces whatever image was
        // requested. Other entries show the delete button again, because a recycled holder may
        // have had it hidden.
        if ("default_add_item_image".equals(bean.getType())) {
            SelectImageViewHolder h = (SelectImageViewHolder) holder;
            h.deleteButton.setVisibility(View.GONE);
            Glide.with(context).load(Integer.valueOf(R.drawable.icon_add_image)).into(h.image);
        } else {
            ((SelectImageViewHolder) holder).deleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class SelectImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout container;
        ImageView image;
        ImageView deleteButton;

        public SelectImageViewHolder(View itemView) {
            super(itemView);
            // The margin here is 10 dp, against 50 dp in ImageAdapter. With a 1080 px screen and
            // dp2px returning 30, each side is (1080 − 30) / 5 = 210 px.
            int width = (DensityUtils.getScreenWidth(context) - DensityUtils2.dp2px(context, 10)) / 5;
            itemView.setLayoutParams(new RecyclerView.LayoutParams(width, width));
            container = itemView.findViewById(R.id.image_select_item_view);
            image = itemView.findViewById(R.id.image_seect_item_image);
            deleteButton = itemView.findViewById(R.id.image_seect_item_delete);
            deleteButton.setOnClickListener(this);
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (!editable) {
                ToastUtil.showToast("商品上架状态不可编辑");
                return;
            }
            // A holder whose item is gone from the adapter ignores the tap.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            if (view.getId() == R.id.image_seect_item_image && "default_add_item_image".equals(items.get(getAdapterPosition()).getType())) {
                if (listener != null) listener.onAddClick();
            } else if (view.getId() == R.id.image_seect_item_delete) {
                // The listener runs before removal, so the position it gets still matches the
                // entry being deleted.
                if (listener != null) listener.onDeleteClick(getAdapterPosition());
                // With five real images and no add tile, deleting one leaves four. A fresh add
                // tile is then appended, so the grid again holds five entries with the add tile
                // last. Any other list just shrinks by one.
                if (items.size() == 5 && !"default_add_item_image".equals(items.get(items.size() - 1).getType())) {
                    items.remove(getAdapterPosition());
                    ImageSelectBean bean = new ImageSelectBean();
                    bean.setType("default_add_item_image");
                    items.add(bean);
                } else items.remove(getAdapterPosition());
                // Rebinding everything updates every cell's position and the add tile's place
                // after the removal.
                notifyDataSetChanged();
            }
        }
    }

    public interface Listener {
        void onAddClick();

        void onDeleteClick(int position);
    }
}
