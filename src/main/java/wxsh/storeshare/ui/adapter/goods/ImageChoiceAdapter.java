/*
 * Shows picture choices, each with a selection marker, from two parallel lists: imageResources
 * holds the drawable ids for each item, and selectedStates holds whether each item is chosen. The
 * adapter only reads the selection. An OnImageClickListener receives the tapped position, and the
 * caller must update selectedStates and notify the adapter to redraw.
 */
package wxsh.storeshare.ui.adapter.goods;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import wxsh.storeshare.R;

public class ImageChoiceAdapter extends RecyclerView.Adapter<ImageChoiceAdapter.ImageViewHolder> {

    private Context context;
    /**
     * The item count comes from this list, so selectedStates needs at least as many entries, or
     * selectedStates.get throws IndexOutOfBoundsException during binding.
     */
    private ArrayList<SparseIntArray> imageResources = new ArrayList<>();
    private ArrayList<Boolean> selectedStates = new ArrayList<>();
    private OnImageClickListener listener;

    public ImageChoiceAdapter(Context context, ArrayList<SparseIntArray> imageResources, ArrayList<Boolean> selectedState) {
        this.context = context;
        this.imageResources = imageResources;
        this.selectedStates = selectedState;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_imageview_with_select, parent, false);
        ImageViewHolder viewHolder = new ImageViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        // key 0: image resource, key 1: resource of the selected marker
        SparseIntArray resources = imageResources.get(position);
        // SparseIntArray.get returns 0 for a missing key, and 0 is not a valid resource id, so
        // every entry needs both key 0 and key 1.
        int image_resId = resources.get(0);
        int select_resId = resources.get(1);
        boolean isSelected = selectedStates.get(position);
        holder.imageView.setBackground(context.getResources().getDrawable(image_resId));
        if (isSelected) {
            holder.selectView.setBackground(context.getResources().getDrawable(select_resId));
        } else {
            // Every unselected item shows the same gray marker, whatever its own key-1 resource
            // is.
            holder.selectView.setBackground(context.getResources().getDrawable(R.drawable.payment_auto_renew_fee_unselected_gray));
        }
        // The listener is attached while binding, so one set after rows are already bound only
        // reaches them when they are bound again.
        if (listener != null) {
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time instead of capturing position, so it stays
                    // correct after items move without a rebind. It can be NO_POSITION (-1) while
                    // the holder has no item.
                    listener.onImageClick(v, holder.getAdapterPosition());
                }
            });
        }
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public interface OnImageClickListener {
        void onImageClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return imageResources.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView selectView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.commonImageView);
            selectView = (ImageView) itemView.findViewById(R.id.payment_product_list_select_view);
        }
    }
}
