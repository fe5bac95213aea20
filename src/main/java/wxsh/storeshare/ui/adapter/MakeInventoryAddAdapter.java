/*
 * Backs the list of products being added to a new stock check. Each row shows the name, system
 * quantity, counted quantity and the adjustment colored by sign, plus a delete control. Delete
 * removes the product from the very list passed to the constructor. Because that list is shared by
 * reference, the caller that owns it sees every removal. Rows are recycled through a holder on the
 * view's tag.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.inventorymodel.ProductBean;

public class MakeInventoryAddAdapter extends BaseAdapter {

    private Context context;
    private List<ProductBean> products;

    public MakeInventoryAddAdapter(Context context, List<ProductBean> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public int getCount() {
        // products must be non-null. The count drops by one after each delete click.
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }

    public ProductBean getProduct(int position) {
        return products.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MakeInventoryAddHolder holder;
        View view;
        if (convertView == null) {
            holder = new MakeInventoryAddHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_make_inventory_add_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.inventory_item_name);
            holder.systemCountView = (TextView) view.findViewById(R.id.inventory_item_system_count);
            holder.nowCountView = (TextView) view.findViewById(R.id.inventory_item_now_count);
            holder.waneView = (TextView) view.findViewById(R.id.inventory_item_wane);
            holder.deleteView = (LinearLayout) view.findViewById(R.id.inventory_item_delete);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (MakeInventoryAddHolder) view.getTag();
        }
        // Reads the list directly rather than through getProduct; the result is the same.
        ProductBean bean = products.get(position);
        holder.nameView.setText(bean.getGoods_name());
        holder.systemCountView.setText(bean.getQty() + "");
        holder.nowCountView.setText(bean.getQty_check() + "");
        int adj_qty = bean.getAdj_qty();
        // Zero shows gray "0", a positive value shows green with a plus, so 4 becomes "+4", and a
        // negative value shows red_deep with its own minus, so -1 becomes "-1".
        if (adj_qty == 0) {
            holder.waneView.setTextColor(ContextCompat.getColor(context, R.color.text_main_gray));
            holder.waneView.setText("0");
        } else if (adj_qty > 0) {
            holder.waneView.setTextColor(ContextCompat.getColor(context, R.color.btn_green));
            holder.waneView.setText("+" + adj_qty);
        } else {
            holder.waneView.setTextColor(ContextCompat.getColor(context, R.color.red_deep));
            holder.waneView.setText(adj_qty + "");
        }
        // A fresh listener is attached on every bind, replacing the one from the row's earlier
        // use. This keeps the captured position matched to the item the recycled row now shows.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal shifts later items down by one, and notifyDataSetChanged rebinds the
                // visible rows so their listeners capture the new positions. The list must support
                // remove; a fixed-size list would throw UnsupportedOperationException.
                products.remove(position);
                notifyDataSetChanged();
            }
        });
        return view;
    }


    /**
     * Holds one row's four text views and its delete container.
     */
    class MakeInventoryAddHolder {
        TextView nameView;
        TextView systemCountView;
        TextView nowCountView;
        TextView waneView;
        LinearLayout deleteView;
    }
}
