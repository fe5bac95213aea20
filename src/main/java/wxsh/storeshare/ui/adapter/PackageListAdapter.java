/*
 * Lists privilege packages, each row showing a type label, the package name and a price. The price
 * is formatted by StringUtils.formatMoney and inserted into the text_unit_money_yuanCompany
 * pattern. Rows are recycled with a holder kept on the view's tag, and setPackages replaces the
 * list and redraws.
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

/**
 * 特权包适配器
 */
public class PackageListAdapter extends BaseAdapter {
    // 上下文环境
    private Context context;
    // 特权包数据项
    private List<Packages> packages;

    public PackageListAdapter(Context context, List<Packages> packages) {
        this.context = context;
        this.packages = packages;
    }

    /**
     * 设置数据项
     */
    public void setPackages(List<Packages> packages) {
        // Keeps the caller's list as is, and notifyDataSetChanged triggers a fresh getCount and
        // rebinding.
        this.packages = packages;
        notifyDataSetChanged();
    }

    /**
     * 获取特权包项数量
     */
    @Override
    public int getCount() {
        // packages must be non-null, since size() is called directly.
        return packages.size();
    }

    /**
     * 获取特权对象
     */
    @Override
    public Object getItem(int position) {
        return getPackage(position);
    }

    /**
     * 获取特权对象
     */
    public Packages getPackage(int position) {
        return packages.get(position);
    }

    /**
     * 获取Item的id
     */
    @Override
    public long getItemId(int position) {
        // The position is returned as the id, so ids are not stable across list changes.
        return position;
    }

    /**
     * 获取特权包Item
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PackageItemHolder holder;
        View view;
        // A row is inflated only when no recycled view is offered. Otherwise the holder is taken
        // from the recycled view's tag.
        if (convertView == null) {
            holder = new PackageItemHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_memberpk_item, null);
            holder.typeView = (TextView) view.findViewById(R.id.listview_packageslist_item_packageType);
            holder.nameView = (TextView) view.findViewById(R.id.listview_packageslist_item_packageName);
            holder.moneyView = (TextView) view.findViewById(R.id.listview_packageslist_item_money);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PackageItemHolder) view.getTag();
        }
        Packages pkg = getPackage(position);
        // A null package skips binding, and the recycled row keeps its earlier text.
        if (pkg != null) {
            // 套餐类型
            if ("001".equals(pkg.getType())) {
                // Type code "001" maps to text_buygift and "002" maps to text_store. Any other
                // value falls to text_timing, including null, because equals is called on the
                // literal and so never throws on a null type.
                holder.typeView.setText(context.getResources().getString(R.string.text_buygift));
            } else if ("002".equals(pkg.getType())) {
                holder.typeView.setText(context.getResources().getString(R.string.text_store));
            } else {
                holder.typeView.setText(context.getResources().getString(R.string.text_timing));
            }
            // 套餐名称
            holder.nameView.setText(pkg.getPackage_name());
            // 套餐金额
            holder.moneyView.setText(String.format(context.getString(R.string.text_unit_money_yuanCompany), StringUtils.formatMoney(pkg.getMoney())));
        }
        return view;
    }

    /**
     * 特权包Item标签
     */
    class PackageItemHolder {
        // 套餐类型
        TextView typeView;
        // 套餐名称
        TextView nameView;
        // 套餐金额
        TextView moneyView;
    }
}
