/*
 * Shows icon-and-label items from two parallel lists, drawables and texts, matched by position.
 * updateData swaps both lists and redraws every item. A click on an item's root sends the view and
 * the item's current position to the listener given at construction.
 */
package wxsh.storeshare.ui.adapter.goods;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;

public class ImageTextAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The item count follows this list, so texts must be at least as long, or binding throws
     * IndexOutOfBoundsException.
     */
    private List<Drawable> drawables;
    private List<String> texts;
    private OnItemClickListener listener;

    public ImageTextAdapter(Context context, List<Drawable> drawables, List<String> texts, OnItemClickListener listener) {
        this.context = context;
        this.drawables = drawables;
        this.texts = texts;
        this.listener = listener;
    }

    public void updateData(List<Drawable> drawables, List<String> texts) {
        this.drawables = drawables;
        this.texts = texts;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.image_text_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        holder.label.setText(texts.get(position));
        // setBackground stretches the drawable to the view's bounds, unlike setImageDrawable.
        holder.icon.setBackground(drawables.get(position));
        // The position is read at click time, so it follows later moves and is NO_POSITION if the
        // item was removed. The listener is called with no null check, so the constructor must get
        // a non-null one. Each bind sets a new lambda in place of the old one.
        holder.root.setOnClickListener(view -> listener.onItemClick(view, holder.getAdapterPosition()));
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout root;
        ImageView icon;
        TextView label;

        public ItemViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.constraintLayout);
            icon = itemView.findViewById(R.id.imageView);
            label = itemView.findViewById(R.id.textView);
        }
    }

    @Override
    public int getItemCount() {
        return drawables.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
