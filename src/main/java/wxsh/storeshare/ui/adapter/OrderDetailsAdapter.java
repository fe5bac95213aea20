/*
 * Lists order line items as name, quantity prefixed with "x " and price prefixed with the yuan
 * sign. The adapter also stores a selected index, which can be set together with a new list or on
 * its own, and both setters trigger a redraw. When ListViewUtil.isEmpty reports the list empty,
 * there are zero rows and getOrder returns null.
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
import wxsh.storeshare.beans.BaseOrderArry;
import wxsh.storeshare.util.ListViewUtil;

public class OrderDetailsAdapter extends BaseAdapter {

    private List<BaseOrderArry> orders;
    private Context context;
    /**
     * Starts at 0, the first row.
     */
    private int selectedIndex = 0;

    public OrderDetailsAdapter(Context context, List<BaseOrderArry> orders) {
        this.context = context;
        this.orders = orders;
    }

    public void setOrdersAndSelection(List<BaseOrderArry> orders, int selection) {
        this.orders = orders;

        // orders must be non-null here, because size() is called before any empty check. A
        // selection larger than the size falls back to 0; for example, with 3 orders a selection
        // of 5 becomes 0 while 2 is kept.
        if (selection > orders.size())
            selectedIndex = 0;
        else
            selectedIndex = selection;
        notifyDataSetChanged();
    }

    /**
     * The index is stored as given, with no range check.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListViewUtil.isEmpty(orders) ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    public BaseOrderArry getOrder(int position) {
        return ListViewUtil.isEmpty(orders) ? null : orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("static-access")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        OrderDetailsViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new OrderDetailsViewHolder();
            // Lookups for the three text views happen only when a new row is inflated.
            view = LayoutInflater.from(context).inflate(R.layout.listview_details_item, null);
            viewHolder.nameView = (TextView) view.findViewById(R.id.text_typeName);
            viewHolder.quantityView = (TextView) view.findViewById(R.id.text_number);
            viewHolder.moneyView = (TextView) view.findViewById(R.id.text_details_money);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (OrderDetailsViewHolder) view.getTag();
        }

        BaseOrderArry arry = getOrder(position);
        if (arry != null) {
            viewHolder.nameView.setText(arry.getGoods_name());
            // Values are joined as the bean returns them, with no number formatting; a quantity of
            // 3 renders as "x 3".
            viewHolder.quantityView.setText("x " + arry.getQty());
            viewHolder.moneyView.setText("￥" + arry.getPrice());
        }
        return view;
    }

    class OrderDetailsViewHolder {
        TextView nameView;
        TextView quantityView;
        TextView moneyView;
    }
}
