/*
 * Shows image thumbnails loaded by URL with Glide, optionally followed by one trailing add item
 * that shows a fixed drawable. A long press on any image turns on edit mode for every row, which
 * reveals each row's delete icon; a plain tap turns edit mode off and then reports the tap.
 * Deleting goes through a confirmation dialog, removes the entry from the caller's list in place,
 * and reports the new size. The trailing item exists only when the constructor asks for it, and
 * its drawable id is kept as the tag of a placeholder view in headerViews.
 */
package wxsh.storeshare.ui.adapter.selfmedia;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.staticbean.SelfMediaImg;
import wxsh.storeshare.util.dialog.CustomDialog;

public class SelfMediaImageAdapter extends RecyclerView.Adapter<SelfMediaImageAdapter.ImageViewHolder> {

    private Context context;
    private ArrayList<SelfMediaImg> images;
    private SelfMediaListener listener;
    /**
     * Shared by every row: binding reads it to show or hide delete icons, and taps and long
     * presses rewrite it and then rebind all rows.
     */
    private Boolean editMode = false;

    /**
     * Only the first entry's tag is read, as the trailing item's drawable id, but every entry adds
     * one row to getItemCount.
     */
    private List<View> headerViews = new ArrayList<>();
    private List<View> footerViews = new ArrayList<>();

    public SelfMediaImageAdapter(Context context, ArrayList<SelfMediaImg> images, SelfMediaListener listener) {
        this(context, images, listener, false, 0);
    }

    /**
     * When hasAddMore is false no placeholder is stored, so getItemCount equals images.size() and
     * no bound position reaches the trailing-item branch.
     */
    public SelfMediaImageAdapter(Context context, ArrayList<SelfMediaImg> images, SelfMediaListener listener, boolean hasAddMore, int resId) {
        this.context = context;
        this.images = images;
        this.listener = listener;

        if (hasAddMore) {
            // the view's tag carries the image resource shown by the trailing item
            addHeaderView(new View(context), resId);
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.self_media_image_item, parent, false);
        return new ImageViewHolder(view);
    }

    private boolean isHeaderPosition(int position) {
        return position < footerViews.size();
    }

    /**
     * Positions at or past the end of the image list are the trailing item; for example, with 3
     * images and footerViews empty, positions 0 to 2 are images and position 3 is the add item.
     */
    private boolean isFooterPosition(int position) {
        return position >= footerViews.size() + images.size();
    }

    /**
     * Rebinding every row is what makes all delete icons appear or disappear at once.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {
        if (isHeaderPosition(position) == true) {
            Log.d("SMImageAdapter", "no header here");
        } else {
            Log.d("SMImageAdapter", "position = " + position);
            if (isFooterPosition(position) == true) {
                // A trailing position exists only when getItemCount counted a header view, so
                // headerViews has a first entry, and its tag is the Integer stored by
                // addHeaderView.
                int resId = (Integer) headerViews.get(0).getTag();
                holder.imageView.setImageResource(resId);
                holder.imageView.setOnClickListener(view -> {
                    if (listener != null)
                        listener.onItemClick(view, position, true);
                });
                // Consuming the long press with no action keeps the add item from switching on
                // edit mode.
                holder.imageView.setOnLongClickListener(view -> true);
                holder.deleteView.setVisibility(View.GONE);
            } else {

                String imgUrl = images.get(position).getUrl();
                Glide.with(context).load(imgUrl).into(holder.imageView);

                if (editMode) {
                    holder.deleteView.setVisibility(View.VISIBLE);
                } else {
                    holder.deleteView.setVisibility(View.GONE);
                }

                // A long press on any image switches the whole adapter into edit mode and tells
                // the listener.
                holder.imageView.setOnLongClickListener(view -> {
                    editMode = true;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onEditModeChanged(true);
                    }
                    return true;
                });

                // A tap always leaves edit mode before the click is reported, so opening an image
                // also hides the delete icons.
                holder.imageView.setOnClickListener(view -> {
                    editMode = false;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onEditModeChanged(false);
                        listener.onItemClick(view, position, false);
                    }
                });

                holder.deleteView.setOnClickListener(view -> {
                    // The cast requires the adapter to have been built with an Activity context;
                    // any other context throws ClassCastException when a delete icon is tapped.
                    CustomDialog.Builder customBuilder = new CustomDialog.Builder((Activity) context);
                    customBuilder.setTitle(context.getResources().getString(R.string.dialog_title_prompt));
                    customBuilder.setMessage(context.getResources().getString(R.string.dialog_title_delimage));
                    customBuilder.addButton(context.getResources().getString(R.string.dialog_text_define), (dialog, which) -> {
                        // The position is read when the user confirms, not when the row was bound,
                        // because rows may have moved while the dialog was open; a negative value
                        // means the row is no longer bound, so nothing is removed.
                        if (holder.getAdapterPosition() < 0)
                            return;
                        if (images.size() == 0)
                            return;

                        // Removes from the list the caller passed in, so the caller's list shrinks
                        // too; onDelete then receives the remaining count, for example 2 after
                        // deleting one of 3 images.
                        images.remove(holder.getAdapterPosition());
                        notifyDataSetChanged();
                        if(listener != null)
                            listener.onDelete(images.size());
                        dialog.dismiss();
                    });

                    customBuilder.addButton(context.getResources().getString(R.string.dialog_text_cancel), (dialog, which) -> dialog.dismiss());
                    customBuilder.create().fitWidth().show();
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (footerViews.isEmpty() == false)
            count += footerViews.size();
        if (headerViews.isEmpty() == false)
            count += headerViews.size();
        return count + images.size();
    }

    /**
     * The tag must stay an Integer because binding reads it back with an Integer cast.
     */
    public void addHeaderView(View header, int resId) {
        header.setTag(resId);
        headerViews.add(header);
        notifyDataSetChanged();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView, deleteView;

        ImageViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageIV);
            deleteView = (ImageView) view.findViewById(R.id.deleteIV);
        }
    }

    public interface SelfMediaListener {
        void onDelete(int size);
        /**
         * isAddItem is true only for taps on the trailing add item; position is the one the row
         * was bound with.
         */
        void onItemClick(View view, int position, boolean isAddItem);
        void onEditModeChanged(Boolean editMode);
    }
}
