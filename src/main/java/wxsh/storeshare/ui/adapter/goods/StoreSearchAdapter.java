/*
 * Shows store search results as one text row per CPStore, with a search icon. While a keyword is
 * set, the keyword is highlighted in red inside a name(address) string. replaceStores swaps the
 * results in place in the list given to the constructor and redraws. A tap on a row reports its
 * current position to the OnStoreClickListener.
 */
package wxsh.storeshare.ui.adapter.goods;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.staticbean.CPStore;
import wxsh.storeshare.util.StringUtils;

public class StoreSearchAdapter extends RecyclerView.Adapter<StoreSearchAdapter.StoreViewHolder> {

    private Context context;
    private List<CPStore> stores;
    private OnStoreClickListener clickListener;
    /**
     * Set without a refresh, so the new highlight appears only on rows bound afterwards. Calling
     * it before replaceStores applies it to the new results.
     */
    private String keyword = "";

    public StoreSearchAdapter(Context context, List<CPStore> stores, OnStoreClickListener clickListener) {
        this.context = context;
        this.stores = stores;
        this.clickListener = clickListener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void replaceStores(List<CPStore> stores) {
        this.stores.clear();
        // clear and addAll act on the list passed to the constructor, so the caller sees the
        // change through its own reference to that list.
        this.stores.addAll(stores);
        notifyDataSetChanged();
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.listview_text_item, parent, false);
        return new StoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StoreViewHolder holder, int position) {
        CPStore store = stores.get(position);
        // A null entry returns early, so the row keeps whatever text and click handler it had from
        // its last bind.
        if (null == store) {
            return;
        }
        if (!StringUtils.isEmpty(keyword)) {
            // highlight the keyword inside "name(address)"
            String str = String.format("%s(%s)", store.getStore_name(), store.getStore_address());
            // Example: name Tea, address Main and keyword Main give Tea(Main), where indexOf
            // returns 4 and end is 8, so Main turns red. If the keyword is absent, start falls
            // back to 0, so with keyword xyz the first three characters, Tea, turn red.
            int start = str.indexOf(keyword);
            if (start < 0) {
                start = 0;
            }
            // Math.min keeps end inside the string when the fallback start of 0 meets a keyword
            // longer than the text.
            int end = Math.min(start + keyword.length(), str.length());
            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(str);
            // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at start would take the red color,
            // while text inserted at end would not.
            spannableBuilder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.nameView.setText(spannableBuilder);
        } else {
            holder.nameView.setText(store.getStore_name());
        }
        holder.nameView.setCompoundDrawables(ContextCompat.getDrawable(context, R.drawable.icon_search), null, null, null);

        holder.nameView.setCompoundDrawables(ContextCompat.getDrawable(context, R.drawable.icon_search), null, null, null);
        // A new listener is set on each bind. It reads the position at tap time, which is
        // NO_POSITION (-1) if the holder has lost its item.
        holder.itemView.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onStoreClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }

    class StoreViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        public StoreViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.listview_text_item_name);
        }
    }

    public interface OnStoreClickListener {
        void onStoreClick(View view, int position);
    }
}
