/*
 * Lists branch stores, one row per StoreInfo, showing the shop name, the phone inserted into a
 * format string from resources, and the address. Rows are recycled through a holder kept on each
 * view's tag. setBranches replaces the list reference and triggers a redraw.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.StoreInfo;

public class BranchListAdapter extends BaseAdapter {
    // 上下文
    private Context context;
    // 列表数据项
    private List<StoreInfo> branches;

    public BranchListAdapter(Context context, List<StoreInfo> branches) {
        this.context = context;
        this.branches = branches;
    }

    /**
     * Stores the caller's list as is and calls notifyDataSetChanged, so the list view re-queries
     * the count and rebinds the visible rows.
     */
    public void setBranches(List<StoreInfo> branches) {
        this.branches = branches;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // branches must be non-null here, since size() is called directly.
        return branches.size();
    }

    @Override
    public Object getItem(int position) {
        return getBranch(position);
    }

    public StoreInfo getBranch(int position) {
        return branches.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids shift whenever the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BranchItemHolder holder;
        View view;
        if (convertView == null) {
            holder = new BranchItemHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_managerlist_itembranch, null);
            holder.nameView = (TextView) view.findViewById(R.id.listview_managerlist_item_namebranch);
            holder.phoneView = (TextView) view.findViewById(R.id.listview_managerlist_item_phonebranch);
            holder.addressView = (TextView) view.findViewById(R.id.listview_managerlist_item_address);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (BranchItemHolder) view.getTag();
        }
        // Each field is read through branches.get(position) rather than getBranch. The phone text
        // is built by String.format, with the activity_name_shop resource as the pattern and the
        // shop telephone as its single argument.
        if (branches != null) {
            //店铺名称
            holder.nameView.setText(branches.get(position).getShop_name().toString());
            //店铺电话
            holder.phoneView.setText(String.format(context.getResources().getString(R.string.activity_name_shop), branches.get(position).getShop_tel()));
            //店铺地址
            holder.addressView.setText(branches.get(position).getShop_address());
        }
        return view;
    }

    /**
     * Holds the three text views of one row, found once when the row is inflated.
     */
    class BranchItemHolder {
        TextView phoneView;
        TextView nameView;
        TextView addressView;
    }
}
