/*
 * Lists the products of an order as rows with name, price, quantity, returned quantity and a
 * CheckBox for picking products. The checkbox state lives in each ItemV3 through getSelected and
 * setSelected, so the selection survives row recycling and can be read back from the items. Rows
 * are recycled through BillProductViewHolder, and updateItems replaces the list reference and
 * refreshes the view.
 */
package wxsh.storeshare.ui.adapter.checkout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.checkout.OrderV3.ItemV3;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

public class BillProductAdapter extends BaseAdapter{

    private Context context;
    private List<ItemV3> items;

    public BillProductAdapter(Context context, List<ItemV3> items){
        this.context = context;
        this.items = items;
    }

    public void updateItems(List<ItemV3> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A list that ListViewUtil.isEmpty reports as empty yields no rows, and getProduct then
        // returns null.
        return ListViewUtil.isEmpty(items) ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return getProduct(i);
    }

    public ItemV3 getProduct(int position){
        return ListViewUtil.isEmpty(items) ? null : items.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        BillProductViewHolder holder;
        if(view == null){
            holder = new BillProductViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_cov3_bill_product_details_item, null);
            holder.checkBox = (CheckBox) view.findViewById(R.id.returnOrderCB);
            holder.returnedQtyView = (TextView) view.findViewById(R.id.returnedQtyTV);
            holder.nameView = (TextView)view.findViewById(R.id.listview_billproductdetials_item_name);
            holder.priceView = (TextView)view.findViewById(R.id.listview_billproductdetials_item_price);
            holder.countView = (TextView)view.findViewById(R.id.listview_billproductdetials_item_count);
            view.setTag(holder);
        }else{
            holder = (BillProductViewHolder)view.getTag();
        }
        ItemV3 item = getProduct(position);
        // A product whose returned quantity equals its quantity has nothing left to pick, so its
        // checkbox is hidden but keeps its space. For example, qty 3 with return_qty 3 hides it,
        // while qty 3 with return_qty 1 shows it.
        if(item.getQty() - item.getReturn_qty() == 0){
            holder.checkBox.setVisibility(View.INVISIBLE);
        }else{
            holder.checkBox.setVisibility(View.VISIBLE);
        }
        // The old listener is removed before setChecked. Otherwise, restoring this item's state
        // would fire the recycled row's listener and write the value into the item that row showed
        // before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(item.getSelected());
        // The lambda captures this item, so later taps update only the product now shown in the
        // row.
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> item.setSelected(isChecked));
        if(item != null) {
            holder.returnedQtyView.setText(String.format(Locale.CHINA, "(已退%d份)", item.getReturn_qty()));
            holder.nameView.setText(item.getGoods_name());
            // The price is formatted by StringUtils.formatMoney and then passed as the format
            // argument of the text_unit_money string resource.
            holder.priceView.setText(String.format(context.getResources().getString(R.string.text_unit_money), StringUtils.formatMoney(item.getPrice())));
            holder.countView.setText(String.format(Locale.CHINA, "%1$d份", item.getQty()));
        }
        return view;
    }


    class BillProductViewHolder{
        CheckBox checkBox;
        TextView nameView, returnedQtyView;
        TextView priceView, countView;
    }

}
