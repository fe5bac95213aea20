/*
 * Shows package items as read-only rows, each with a name and a unit price. A PackageTimingHolder
 * kept in the view tag caches both TextViews, so recycled rows skip the lookups. getCount and
 * getPackageItem do no empty check. The list must therefore be non-null and each position in
 * range.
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
import wxsh.storeshare.beans.Packages;
import wxsh.storeshare.util.StringUtils;

/*****
 * 套餐列表适配器
 */
public class PackageListAdapter2 extends BaseAdapter {

    private Context context;
    private List<Packages.Item> items;

    public PackageListAdapter2(Context context, List<Packages.Item> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replacing the list and calling notifyDataSetChanged makes the list view rebind every visible
     * row.
     */
    public void setItems(List<Packages.Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public Packages.Item getPackageItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getPackageItem(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PackageTimingHolder holder;
        if (view == null) {
            holder = new PackageTimingHolder();
            // The root passed is null, so the layout attributes on the row's root element are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.listview_timinglist_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.listview_timinglist_item_name);
            holder.priceView = (TextView) view.findViewById(R.id.listview_timinglist_item_originalprice);
            view.setTag(holder);
        } else {
            holder = (PackageTimingHolder) view.getTag();
        }
        // This reads the list directly instead of through getPackageItem, which returns the same
        // element.
        Packages.Item item = items.get(position);
        if (item != null) {
            holder.nameView.setText(item.getGoods_name());
            // The price text is the currency sign, the formatted price, "元/" and the unit name, in
            // that order.
            holder.priceView.setText("￥" + StringUtils.formatMoney(item.getPrice()) + "元/" + item.getUnit_name());
        }
        return view;
    }

    class PackageTimingHolder {
        TextView nameView;
        TextView priceView;
    }
}
