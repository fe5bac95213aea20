/*
 * Drives a ListView of stores found by a search. Each row shows a Glide-loaded logo, name, phone,
 * address, store class, distance and a checkbox. Checking a row adds its store id, as a string, to
 * selectedIds and sets the Store's selectedInAlly flag. Unchecking undoes both, and each change
 * reports the set size to a SelectionChangeListener. selectAll rewrites the flags and the set for
 * the whole list and rebinds. Rows are cached per position, so convertView is never used.
 */
package wxsh.storeshare.ui.adapter.allyadapter;

import android.content.Context;
import android.support.v4.util.ArraySet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Store;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.view.alliance.AvatarDrawables;

public class StoreSearchAdapter extends BaseAdapter {
    private Context context;
    /**
     * Store ids, kept as strings, of checked rows. As a set, duplicates count once.
     */
    private ArraySet<String> selectedIds;
    private SelectionChangeListener listener;
    private List<Store> stores;
    /**
     * Maps a position to the row inflated for it. Nothing here removes entries.
     */
    private SparseArray<View> viewCache;

    @Override
    public Object getItem(int position) {
        return getStoreAt(position);
    }

    /**
     * Receives the number of selected ids after each checkbox change. AllyStoreAdapter and
     * VipSearchAdapter report through it too.
     */
    public static interface SelectionChangeListener {
        void onSelectionChanged(int count);
    }

    public StoreSearchAdapter(Context context, List<Store> stores, SelectionChangeListener listener) {
        selectedIds = new ArraySet<>();
        viewCache = new SparseArray<>();
        this.context = context;
        this.stores = stores;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to BaseAdapter, which gives 0 for every position, so all rows share one type.
        return super.getItemViewType(position);
    }

    @Override
    public int getCount() {
        return stores.size();
    }

    public Store getStoreAt(int index) {
        return stores.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StoreSearchViewHolder vs;
        // A cached row is rebound below, so only the first visit to a position inflates the
        // layout.
        View view = viewCache.get(position);
        if (view == null) {
            vs = new StoreSearchViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_ally_search_item, parent, false);

            vs.logoView = (ImageView) view.findViewById(R.id.ally_item_logo);
            vs.nameView = (TextView) view.findViewById(R.id.ally_item_name);
            vs.addressView = (TextView) view.findViewById(R.id.ally_item_address);
            vs.phoneView = (TextView) view.findViewById(R.id.ally_item_phone);
            vs.storeTypeView = (TextView) view.findViewById(R.id.ally_item_store_type);
            vs.checkBox = (CheckBox) view.findViewById(R.id.ally_item_check);
            vs.distanceView = (TextView) view.findViewById(R.id.ally_item_distance);

            view.setTag(vs);
            viewCache.put(position, view);
        } else {
            vs = (StoreSearchViewHolder) view.getTag();
        }

        final Store item = getStoreAt(position);
        if (item != null) {
            // DiskCacheStrategy.SOURCE caches the downloaded original image on disk.
            Glide.with(context)
                    .load(item.getLogo_img())
                    .placeholder(AvatarDrawables.createAvatar(context, item.getStore_name()))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(vs.logoView);

            vs.nameView.setText(item.getStore_name());
            vs.phoneView.setText(String.format("手机号:%s", item.getStore_phone()));
            vs.addressView.setText(String.format("地址:%s", item.getStore_address()));
            vs.storeTypeView.setText(item.getClass_name());
            // A distance equal to 999999 shows a fixed text instead of a number.
            if (999999 == item.getDistance()) {
                vs.distanceView.setText("未知");
            } else {
                // Other values pass through CommonUtil.roundDouble with 2, and results above 1000
                // show as >999 km. For example, if it returns 1234.57 the row reads >999 km, and
                // if it returns 3.14 the row reads 3.14 km.
                double distance = CommonUtil.roundDouble(item.getDistance(), 2);
                if (distance > 1000) {
                    vs.distanceView.setText(String.format(">%s km", 999));
                } else {
                    vs.distanceView.setText(String.format("%s km", distance));
                }
            }

            // The listener is replaced on each bind before setChecked. CompoundButton fires it
            // only when the state actually changes, so rebinding a box already in the stored state
            // leaves selectedIds untouched.
            vs.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // 收集item选择项 Id
                if (isChecked) {
                    selectedIds.add(String.valueOf(stores.get(position).getStore_id()));
                    item.setSelectedInAlly(true);
                } else {
                    selectedIds.remove(String.valueOf(stores.get(position).getStore_id()));
                    item.setSelectedInAlly(false);
                }

                if (listener != null) {
                    listener.onSelectionChanged(selectedIds.size());
                }
            });

            vs.checkBox.setChecked(item.isSelectedInAlly());
        }

        // Made visible on every bind, including rows whose store is null.
        vs.checkBox.setVisibility(View.VISIBLE);
        return view;
    }

    public boolean isAllSelected() {
        // Compares sizes only. An empty list with an empty set returns true.
        return selectedIds.size() == stores.size();
    }

    /**
     * Clears only the id set. Every Store's selectedInAlly flag and the checkboxes keep their
     * state, and the list is not notified.
     */
    public void clearSelection() {
        selectedIds.clear();
    }

    public void selectAll(boolean isSelectAll) {
        if (isSelectAll) {
            selectAllItems();
        } else {
            deselectAll();
        }
    }

    /**
     * Clearing first leaves the set with exactly this list's ids. notifyDataSetChanged then
     * rebinds, so setChecked shows the new flags.
     */
    private void selectAllItems() {
        selectedIds.clear();
        for (Store c : stores) {
            c.setSelectedInAlly(true);
            selectedIds.add(String.valueOf(c.getStore_id()));
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the set before touching the flags. When the rebind unchecks boxes, the remove calls
     * find nothing, and the listener reports 0.
     */
    private void deselectAll() {
        selectedIds.clear();
        for (Store c : stores) {
            c.setSelectedInAlly(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change when the list is reordered.
        return position;
    }

    class StoreSearchViewHolder {
        ImageView logoView;
        TextView nameView;
        TextView addressView;
        TextView phoneView;
        CheckBox checkBox;
        TextView distanceView;
        TextView storeTypeView;
    }
}
