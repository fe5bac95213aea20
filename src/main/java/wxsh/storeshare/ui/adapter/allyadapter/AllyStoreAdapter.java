/*
 * Feeds a RecyclerView with ally stores. Each row shows a Glide-loaded logo with an avatar built
 * from the store name as placeholder, the store name and address, and a checkbox. Checkbox changes
 * keep two records in step: the selectedIds set of store ids and the selectedInAlly flag on each
 * AllyFriend. Each change reports the set size to the StoreSearchAdapter.SelectionChangeListener.
 * selectAll rewrites both records for the whole list, then calls notifyDataSetChanged so that
 * rebinding pushes the flags back into the checkboxes.
 */
package wxsh.storeshare.ui.adapter.allyadapter;

import android.content.Context;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.alliance.AllyFriend;
import wxsh.storeshare.view.alliance.AvatarDrawables;

public class AllyStoreAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<AllyFriend> stores;
    /**
     * Store ids of checked rows. Being a set, an id added twice counts once, and isAllSelected
     * compares its size with the list size.
     */
    private ArraySet<String> selectedIds;
    private StoreSearchAdapter.SelectionChangeListener listener;

    /**
     * Keeps the caller's list itself, so later changes the caller makes to it show up in
     * getItemCount and in binding.
     */
    public AllyStoreAdapter(Context context, List<AllyFriend> stores, StoreSearchAdapter.SelectionChangeListener listener) {
        selectedIds = new ArraySet<>();
        this.context = context;
        this.stores = stores;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is unchecked, so every holder must come from inflateViewHolder.
        bindStore((AllyStoreViewHolder) holder, position);
    }

    /**
     * The view type is ignored and every row uses the same layout. It is inflated with
     * attachToRoot false because RecyclerView attaches the row itself.
     */
    public AllyStoreViewHolder inflateViewHolder(ViewGroup parent, int type) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_ally_coupons_choose_store_item, parent, false);
        return new AllyStoreViewHolder(v);
    }

    public void bindStore(AllyStoreViewHolder vs, int position) {
        // A null entry still takes a row, but the recycled holder keeps whatever it showed last.
        AllyFriend item = stores.get(position);
        if (item != null) {
            // 加载缩略图
            Glide.with(context)
                    .load(item.getStore_img_url())
                    .placeholder(AvatarDrawables.createAvatar(context, item.getStore_name()))
                    .into(vs.logoView);

            vs.nameView.setText(item.getStore_name());
            vs.addressView.setText(item.getStore_address());

            int logo = getLogoResource(position);

            Glide.with(context)
                    .load(item.getStore_img_url())
                    .placeholder(AvatarDrawables.createAvatar(context, item.getStore_name()))
                    .into(vs.logoView);

            // The listener is set before setChecked, so a recycled checkbox no longer updates the
            // store it showed before. CompoundButton calls the listener only when the checked
            // state actually changes. A checkbox already in the stored state therefore adds
            // nothing to selectedIds.
            vs.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedIds.add(item.getStore_id());
                        item.setSelectedInAlly(true);
                    } else {
                        selectedIds.remove(item.getStore_id());
                        item.setSelectedInAlly(false);
                    }

                    if (listener != null) {
                        listener.onSelectionChanged(selectedIds.size());
                    }
                }
            });
            vs.checkBox.setChecked(item.isSelectedInAlly());
        }
    }

    /**
     * Compares counts only. With an empty list both are 0, so it returns true.
     */
    public boolean isAllSelected() {
        return selectedIds.size() == stores.size();
    }

    public void selectAll(boolean isSelectAll) {
        if (isSelectAll) {
            selectAllItems();
        } else {
            deselectAll();
        }
    }

    private void selectAllItems() {
        // Clearing first leaves the set holding exactly this list's ids, whatever was checked
        // before.
        selectedIds.clear();
        for (AllyFriend c : stores) {
            c.setSelectedInAlly(true);
            selectedIds.add(String.valueOf(c.getStore_id()));
        }
        notifyDataSetChanged();
    }

    private void deselectAll() {
        selectedIds.clear();
        for (AllyFriend c : stores) {
            c.setSelectedInAlly(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }

    /**
     * Cycles through five drawables by position. For example, index 7 gives 7 % 5 = 2, the red
     * logo, and index 4 falls to the default, green.
     */
    private int getLogoResource(int index) {
        switch (index % 5) {
            case 0:
                return R.drawable.store_logo_blue;
            case 1:
                return R.drawable.store_logo_light_blue;
            case 2:
                return R.drawable.store_logo_red;
            case 3:
                return R.drawable.store_logo_oranger;
            default:
                return R.drawable.store_logo_green;
        }
    }

    /**
     * Looks up the four row views once per inflated row, so binding only sets their content.
     */
    class AllyStoreViewHolder extends RecyclerView.ViewHolder {
        ImageView logoView;
        TextView nameView;
        TextView addressView;
        CheckBox checkBox;

        public AllyStoreViewHolder(View itemView) {
            super(itemView);
            logoView = (ImageView) itemView.findViewById(R.id.ally_item_logo);
            nameView = (TextView) itemView.findViewById(R.id.ally_item_name);
            addressView = (TextView) itemView.findViewById(R.id.ally_item_address);
            checkBox = (CheckBox) itemView.findViewById(R.id.ally_item_check);
        }
    }
}
