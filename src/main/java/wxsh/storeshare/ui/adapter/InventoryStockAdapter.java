/*
 * Binds a list of InventoryStockDetailBean objects to list rows and reuses each inflated row
 * through a holder kept in the view's tag. Each bind fills four text views from the bean and hides
 * the row's more image. The list is held by reference and this adapter offers no way to replace
 * it.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.inventorymodel.InventoryStockDetailBean;

public class InventoryStockAdapter extends BaseAdapter {

    private Context context;

    private List<InventoryStockDetailBean> items;

    public InventoryStockAdapter(Context context, List<InventoryStockDetailBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The list must be non-null; an empty list gives no rows.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getStockDetail(position);
    }

    public InventoryStockDetailBean getStockDetail(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InventoryItemHolder holder;
        // Inflates the row and caches its views only when no recycled view is supplied.
        if (convertView == null) {
            holder = new InventoryItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_inventory_list_item, null);
            holder.countText = (TextView) convertView.findViewById(R.id.inventory_item_count);
            holder.typesText = (TextView) convertView.findViewById(R.id.inventory_item_types);
            holder.priceText = (TextView) convertView.findViewById(R.id.inventory_item_price);
            holder.dateText = (TextView) convertView.findViewById(R.id.inventory_item_date);
            holder.moreImage = (ImageView) convertView.findViewById(R.id.inventory_item_more_img);
            convertView.setTag(holder);
        } else {
            holder = (InventoryItemHolder) convertView.getTag();
        }
        // Hidden on every bind, so recycled rows never show the more image.
        holder.moreImage.setVisibility(View.GONE);
        // The bean is used without a null check, so every entry must be non-null.
        final InventoryStockDetailBean bean = getStockDetail(position);
        // Values go to views by holder field: goods name to dateText, goods serial to typesText,
        // price with a ¥ prefix to countText, and quantity to priceText. For example, a price of
        // 9.5 renders as ¥ 9.5.
        holder.dateText.setText(bean.getGoods_name());
        holder.typesText.setText(bean.getGoods_sn());
        holder.countText.setText("¥ " + bean.getPrice());
        // Concatenating with an empty string turns the quantity into text, so a quantity of 3
        // shows as 3.
        holder.priceText.setText(bean.getQty()+"");
        return convertView;
    }



    /**
     * Holds the row's child views so each is looked up once per inflated row.
     */
    class InventoryItemHolder {
        TextView dateText;
        TextView typesText;
        TextView countText;
        TextView priceText;
        ImageView moreImage;
    }

}
