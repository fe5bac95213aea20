/*
 * Lists the lines of a recorded stock check: product name, system quantity, counted quantity and
 * the adjustment, with the adjustment colored by its sign. Rows are recycled through a holder kept
 * on the view's tag. The detail list is set only in the constructor, so the adapter shows whatever
 * that list holds whenever the list view redraws.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.inventorymodel.MakeInventoryRecodeDetail;

public class InventoryDetailAdapter extends BaseAdapter {
    private Context context;
    private List<MakeInventoryRecodeDetail> details;

    public InventoryDetailAdapter(Context context, List<MakeInventoryRecodeDetail> details) {
        this.context = context;
        this.details = details;
    }

    @Override
    public int getCount() {
        // details must be non-null, since size() is called directly.
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return getDetail(position);
    }

    public MakeInventoryRecodeDetail getDetail(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InventoryDetailHolder holder;
        View view;
        if (convertView == null) {
            holder = new InventoryDetailHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_make_inventory_detail_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.inventory_item_name);
            holder.systemCountView = (TextView) view.findViewById(R.id.inventory_item_system_count);
            holder.nowCountView = (TextView) view.findViewById(R.id.inventory_item_now_count);
            holder.waneView = (TextView) view.findViewById(R.id.inventory_item_wane);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (InventoryDetailHolder) view.getTag();
        }
        // Entries are used without a null check, so each element of details must be non-null.
        MakeInventoryRecodeDetail detail = getDetail(position);
        holder.nameView.setText(detail.getProChName());
        // Concatenating with an empty string turns the quantity into text, so setText receives a
        // String rather than a number.
        holder.systemCountView.setText(detail.getQty() + "");
        holder.nowCountView.setText(detail.getQty_check() + "");
        int adj_qty = detail.getAdj_qty();
        // The sign decides the display. Zero shows "0" in gray. A positive value gets an explicit
        // plus, so 3 becomes "+3" in green. A negative value already carries its minus, so -2
        // shows as "-2" in red_deep. Each branch sets the color, so a recycled row never keeps the
        // previous row's color.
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
        return view;
    }

    /**
     * Holds the four text views of one row, found once at inflation.
     */
    class InventoryDetailHolder {
        TextView nameView;
        TextView systemCountView;
        TextView nowCountView;
        TextView waneView;
    }

}
