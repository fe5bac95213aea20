/*
 * Shows order rows with phone number, status label, paid amount with item count, and pay time. The
 * status label comes from the order itself when present. Otherwise a default is picked from the
 * status string passed in at construction.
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
import wxsh.storeshare.beans.smallruntine.ResponseSROrderItemBean;
import wxsh.storeshare.util.StringUtils;

public class SROrderAdapter extends BaseAdapter {

    private Context context;
    /**
     * Compared against sr_act_type_goshop and sr_act_type_express only when an order has no status
     * text, and it must be non-null for that case.
     */
    private String status;
    private List<ResponseSROrderItemBean> items;

    public SROrderAdapter(Context context, List<ResponseSROrderItemBean> items, String status) {
        this.context = context;
        this.items = items;
        this.status = status;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ResponseSROrderItemBean getOrderItem(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getOrderItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listview_sr_goshop_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.listview_sr_order_item_name);
            viewHolder.state = (TextView) convertView.findViewById(R.id.listview_sr_order_item_state);
            viewHolder.price = (TextView) convertView.findViewById(R.id.listview_sr_order_item_price);
            viewHolder.date = (TextView) convertView.findViewById(R.id.listview_sr_order_item_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ResponseSROrderItemBean item = getOrderItem(position);
        if (!StringUtils.isEmpty(item.getOrder_status())) {
            viewHolder.state.setText(item.getOrder_status());
            // Statuses beginning with 已 get the gray background, and all others get the orange
            // one.
            if (item.getOrder_status().startsWith("已")) {
                viewHolder.state.setBackground(ContextCompat.getDrawable(context, R.drawable.text_gray_solid_bg));
            } else {
                viewHolder.state.setBackground(ContextCompat.getDrawable(context, R.drawable.text_oranger_light_solid_bg));
            }

        } else {
            // Only these two values set fallback text, and neither branch sets a background, so a
            // recycled row keeps its previous background here.
            if (status.equals("sr_act_type_goshop")) {
                viewHolder.state.setText("未领取");
            } else if (status.equals("sr_act_type_express")) {
                viewHolder.state.setText("未发货");
            }
        }
        if (StringUtils.isEmpty(item.getPhone())) {
            viewHolder.name.setText("手机号码为空");
        } else {
            viewHolder.name.setText(item.getPhone());
        }
        // Joins the paid amount and goods count, e.g. 25.5 paid for 3 goods shows as ¥25.5/3件.
        viewHolder.price.setText("¥" + item.getAmount_payed() +
                "/" + item.getGoods_count() + "件");
        // A null pay time is turned into empty text before being set.
        viewHolder.date.setText(item.getPay_time() == null ? "" : item.getPay_time());
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView state;
        TextView price;
        TextView date;
    }

}
