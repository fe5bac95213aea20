/*
 * Lists stock-check orders. Each row shows the check id, the person's name and a display time,
 * alongside a "more" image. Rows are recycled with a holder on the view's tag, and the list is
 * fixed at construction.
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
import wxsh.storeshare.beans.StockBean;

public class InventoryOrderAdapter extends BaseAdapter {

    private Context context;
    private List<StockBean> stocks;

    public InventoryOrderAdapter(Context context, List<StockBean> stocks) {
        this.context = context;
        this.stocks = stocks;
    }

    @Override
    public int getCount() {
        // stocks must be non-null, since size() is called directly.
        return stocks.size();
    }

    @Override
    public Object getItem(int position) {
        return getStock(position);
    }

    public StockBean getStock(int position) {
        return stocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InventoryOrderHolder holder;
        View view;
        if (convertView == null) {
            holder = new InventoryOrderHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_make_inventory_list_item, null);
            holder.orderNumView = (TextView) view.findViewById(R.id.inventory_item_order_num);
            holder.manView = (TextView) view.findViewById(R.id.inventory_item_man);
            holder.dateView = (TextView) view.findViewById(R.id.inventory_item_date);
            // The image view is looked up and kept, but getView never changes it, so it shows
            // whatever the layout defines.
            holder.moreImageView = (ImageView) view.findViewById(R.id.inventory_item_more_img);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (InventoryOrderHolder) view.getTag();
        }
        StockBean bean = getStock(position);
        // Null fields are replaced by an empty string, so a recycled row is overwritten rather
        // than left with the previous order's text.
        holder.dateView.setText(bean.getAddTimeShow() == null ? "" : bean.getAddTimeShow());
        holder.orderNumView.setText(bean.getCheck_id() == null ? "" : bean.getCheck_id());
        holder.manView.setText(bean.getUName() == null ? "" : bean.getUName());
        return view;
    }

    /**
     * Holds one row's date, order number and person text views and its image.
     */
    class InventoryOrderHolder {
        TextView dateView;
        TextView orderNumView;
        TextView manView;
        ImageView moreImageView;
    }
}
