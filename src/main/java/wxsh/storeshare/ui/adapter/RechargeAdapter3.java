/*
 * Shows recharge items as rows with a goods name and a line total. Rows are reused through a
 * RechargeViewHolder kept in the view tag. setItems swaps the backing list and redraws.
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
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.util.StringUtils;

/**
 * 充值列表适配器
 */
public class RechargeAdapter3 extends BaseAdapter {
    private Context context;
    private List<Recharges.Item> items;

    public RechargeAdapter3(Context context, List<Recharges.Item> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Stores the given list reference without copying it and notifies the view so its rows are
     * bound again.
     */
    public void setItems(List<Recharges.Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must not be null, since it is stored without a check.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public Recharges.Item getItemAt(int position) {
        return items.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RechargeViewHolder holder;

        if (convertView == null) {
            holder = new RechargeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_membernonpackagesview, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.listview_membernonpackagesview_name);
            holder.priceText = (TextView) convertView.findViewById(R.id.listview_membernonpackagesview_price);
            convertView.setTag(holder);
        } else {
            holder = (RechargeViewHolder) convertView.getTag();
        }

        Recharges.Item item = items.get(position);


        if (item != null) {
            holder.nameText.setText(item.getGoods_name());

            // The amount shown is the line total, price times quantity. It is formatted by
            // StringUtils.formatMoney and then placed into the text_money string resource, so a
            // price of 10 and a quantity of 3 give 30 before formatting.
            holder.priceText.setText(String.format(context.getResources().getString(R.string.text_money), StringUtils.formatMoney(item.getPrice() * item.getQty())));
        }


        return convertView;
    }

    class RechargeViewHolder {

        TextView nameText;

        TextView priceText;
    }

}
