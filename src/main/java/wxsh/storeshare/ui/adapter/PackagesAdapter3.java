/*
 * Binds a list of packages to rows showing name, price or card discount, and an off-shelf marker.
 * Rows are inflated once per position and kept in a position-keyed cache, and convertView is never
 * used. A position therefore always gets back the same row view, rebound with the current data.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Packages;
import wxsh.storeshare.util.ListViewUtil;

/**
 * 套餐适配器
 */

public class PackagesAdapter3 extends BaseAdapter {

    private Context context;
    private List<Packages> packages;

    // 按位置缓存的条目视图
    private SparseArray<View> viewCache = new SparseArray<>();

    public PackagesAdapter3(Context context, List<Packages> packages) {
        this.context = context;
        this.packages = packages;
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    public Packages getPackage(int position) {
        return packages.get(position);
    }

    /**
     * Reports one view type for a single package and two otherwise; with no packages it falls back
     * to BaseAdapter's default.
     */
    @Override
    public int getViewTypeCount() {
        if (!ListViewUtil.isEmpty(packages)) {
            if (packages.size() == 1) {
                return 1;
            } else {
                return 2;
            }
        } else {
            return super.getViewTypeCount();
        }
    }

    /**
     * Off-shelf packages (is_sale 0) are type 1, and all others are type 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (!ListViewUtil.isEmpty(packages)) {
            if (getPackage(position).getIs_sale() == 0) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return super.getItemViewType(position);
        }

    }

    @Override
    public Object getItem(int position) {
        return getPackage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {// 自定义控件集合
        TextView name;// 商品名
        TextView price;// 售价
        TextView shelves;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The cache grows by one view for each position first shown and is not cleared here, so
        // entries outlive data changes and are only rebound.
        View view = viewCache.get(position);
        ViewHolder viewHolder;
        if (view == null) {

            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_package_item, null);
            viewHolder.name = (TextView) view.findViewById(R.id.sr_pro_item_name);
            viewHolder.price = (TextView) view.findViewById(R.id.sr_pro_item_price);
            viewHolder.shelves = (TextView) view.findViewById(R.id.listview_packages_item_shelves);
            view.setTag(viewHolder);
            viewCache.put(position, view);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Packages item = packages.get(position);
        // 套餐名
        viewHolder.name.setText(item.getPackage_name());
        // 售价
        if ("005".equals(item.getType())){//会员卡

            // The discount is scaled by ten to read as a 折 count after the card type name, e.g. a
            // discount of 0.5 shows as 5.0折.
            viewHolder.price.setText(item.getCardtype_name() + ":" + item.getDiscount() * 10.0F + "折");


        }else {

            viewHolder.price.setText("¥" + item.getMoney() + "元");
        }
        //是否上架
        if (item.getIs_sale() == 0) {
            // The marker shows only for is_sale 0, matching the view type chosen in
            // getItemViewType.
            viewHolder.shelves.setVisibility(View.VISIBLE);
        } else {
            viewHolder.shelves.setVisibility(View.GONE);
        }

        return view;
    }
}
