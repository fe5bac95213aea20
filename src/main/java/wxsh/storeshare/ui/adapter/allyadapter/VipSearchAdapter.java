/*
 * Lists members from a search, each row with name, phone and a checkbox. Checking a row stores the
 * member id, as a string, in selectedIds and sets the Vips' selectedInAlly flag. Unchecking undoes
 * both, and each change reports the set size to the shared SelectionChangeListener. Rows are
 * cached per position, and selectAll rewrites flags and ids for the whole list before rebinding.
 */
package wxsh.storeshare.ui.adapter.allyadapter;

import android.content.Context;
import android.util.ArraySet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Vips;

public class VipSearchAdapter extends BaseAdapter {
    private Context context;
    /**
     * This is android.util.ArraySet, the platform class available from API level 23.
     */
    private ArraySet<String> selectedIds;
    private StoreSearchAdapter.SelectionChangeListener listener;
    private List<Vips> vips;
    /**
     * Maps a position to the row inflated for it. convertView is never used.
     */
    private SparseArray<View> viewCache;

    @Override
    public Object getItem(int position) {
        return getVipAt(position);
    }

    public VipSearchAdapter(Context context, List<Vips> vips, StoreSearchAdapter.SelectionChangeListener listener) {
        selectedIds = new ArraySet<>();
        viewCache = new SparseArray<>();
        this.context = context;
        this.vips = vips;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // BaseAdapter gives type 0 for every position, so all rows share one layout.
        return super.getItemViewType(position);
    }

    @Override
    public int getCount() {
        return vips.size();
    }

    public Vips getVipAt(int index) {
        return vips.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VipSearchViewHolder vs;
        // Only the first visit to a position inflates the layout, and later visits rebind the same
        // row.
        View view = viewCache.get(position);
        if (view == null) {
            vs = new VipSearchViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_ally_search_item_vips, parent, false);

            vs.nameView = (TextView) view.findViewById(R.id.notice_member_name);
            vs.phoneView = (TextView) view.findViewById(R.id.notice_member_phone);
            vs.checkBox = (CheckBox) view.findViewById(R.id.notice_member_check);

            view.setTag(vs);
            viewCache.put(position, view);
        } else {
            vs = (VipSearchViewHolder) view.getTag();
        }

        final Vips item = getVipAt(position);
        if (item != null) {
            vs.nameView.setText(item.getMember_name());
            vs.phoneView.setText(String.format("手机号:%s", item.getPhone()));
            // Attached before setChecked below, so each bind replays the stored flag into
            // selectedIds.
            vs.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // 收集item选择项 Id
                if (isChecked) {
                    // Looks the id up through vips.get(position), which is the same object as item
                    // while the list is unchanged.
                    selectedIds.add(String.valueOf(vips.get(position).getId()));
                    item.setSelectedInAlly(true);
                } else {
                    selectedIds.remove(String.valueOf(vips.get(position).getId()));
                    item.setSelectedInAlly(false);
                }

                if (listener != null) {
                    listener.onSelectionChanged(selectedIds.size());
                }
            });
            vs.checkBox.setChecked(item.isSelectedInAlly());
        }

        // Shown on every bind, even when the member at this position is null.
        vs.checkBox.setVisibility(View.VISIBLE);
        return view;
    }

    public boolean isAllSelected() {
        // Compares sizes only, so an empty list returns true.
        return selectedIds.size() == vips.size();
    }

    public void clearSelection() {
        // Clears only the id set. Flags, checkboxes and the list stay as they are, with no
        // notification.
        selectedIds.clear();
    }

    public void selectAll(boolean isSelectAll) {
        if (isSelectAll) {
            selectAllItems();
        } else {
            deselectAll();
        }
    }

    private void selectAllItems() {
        // Clearing first leaves the set holding exactly this list's ids before the rebind.
        selectedIds.clear();
        for (Vips c : vips) {
            c.setSelectedInAlly(true);
            selectedIds.add(String.valueOf(c.getId()));
        }
        notifyDataSetChanged();
    }

    private void deselectAll() {
        selectedIds.clear();
        for (Vips c : vips) {
            c.setSelectedInAlly(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself.
        return position;
    }

    class VipSearchViewHolder {
        TextView nameView;
        TextView phoneView;
        CheckBox checkBox;
    }
}
