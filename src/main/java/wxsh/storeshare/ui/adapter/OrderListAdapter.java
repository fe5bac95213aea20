/*
 * Renders a list of orders. Each row shows the order status, store name, goods names and the price
 * and quantity of the first product line. A tap on a row's product area builds a URL from the
 * order's H5 detail address plus the login token, a source marker and the store id. It then opens
 * that URL in MemberWebViewActivity. Rows are inflated through the AppSession context, but the
 * detail activity is started from the context passed to the constructor.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.order.OrderDetailBean;
import wxsh.storeshare.beans.order.OrderProductItem;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.clientnew.MemberWebViewActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.UrlUtil;

public class OrderListAdapter extends BaseAdapter {
    private List<OrderDetailBean> orders;
    private Context context;


    public OrderListAdapter(Context context, List<OrderDetailBean> orders) {
        this.orders = orders;
        this.context = context;
    }


    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return getOrderAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null for a null or empty list; any other index is passed straight to List.get.
     */
    public OrderDetailBean getOrderAt(int incidentalIndex) {
        return ListViewUtil.isEmpty(orders) ? null : orders.get(incidentalIndex);
    }


    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return ListViewUtil.isEmpty(orders) ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderHolder holder = null;
        if (convertView == null) {
            holder = new OrderHolder();
            // Inflation uses the application session context rather than the adapter's own context
            // field.
            convertView = LayoutInflater.from(AppSession.getInstance().getContext()).inflate(R.layout.listview_order_item, null);
            holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.order_list_item_product_detail);
            holder.productImage = (ImageView) convertView.findViewById(R.id.order_list_item_pro_img);
            holder.logo = (ImageView) convertView.findViewById(R.id.order_list_item_logo);
            holder.storeName = (TextView) convertView.findViewById(R.id.order_list_item_store_name);
            holder.state = (TextView) convertView.findViewById(R.id.order_list_item_state);
            holder.productDesc = (TextView) convertView.findViewById(R.id.order_list_item_pro_desc);
            holder.type = (TextView) convertView.findViewById(R.id.order_list_item_type);
            holder.price = (TextView) convertView.findViewById(R.id.order_list_item_price);
            holder.count = (TextView) convertView.findViewById(R.id.order_list_item_count);
            holder.leftAction = (Button) convertView.findViewById(R.id.order_list_item_action_left);
            holder.rightAction = (Button) convertView.findViewById(R.id.order_list_item_action_right);
            holder.total = (TextView) convertView.findViewById(R.id.order_list_item_all);
            convertView.setTag(holder);
        } else {
            holder = (OrderHolder) convertView.getTag();
        }

        OrderDetailBean bean = getOrderAt(position);
        holder.state.setText(bean.getOrder_status());
        holder.storeName.setText(bean.getStore_name());
        holder.productDesc.setText(bean.getGoods_names());
        // Price, count and total come only from the first product line. For example, price 12.5
        // with qty 2 shows "¥12.5", "×2" and a total of "¥25.0". Orders without items show these
        // fields empty.
        if (!ListViewUtil.isEmpty(bean.getItems())) {
            OrderProductItem item = bean.getItems().get(0);
            holder.price.setText("¥" + String.valueOf(item.getPrice()));
            holder.count.setText("×" + item.getQty());
            holder.total.setText("共" + item.getQty() + "件商品 合计¥" + String.valueOf(item.getPrice() * item.getQty()));
        } else {
            holder.price.setText("");
            holder.count.setText("");
            holder.total.setText("");
        }

        // A new listener is attached on every bind, so a recycled row always opens the order now
        // at its position. The order is looked up in the list when the tap happens, not when the
        // row is bound.
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openH5Detail(OrderListAdapter.this.orders.get(position));
            }
        });
        return convertView;
    }

    private void openH5Detail(OrderDetailBean order) {
        // Orders with no H5 detail address do nothing when tapped.
        if (StringUtils.isEmpty(order.getH5Detail()))
            return;
        String orderUrl = UrlUtil.appendQueryConnector(order.getH5Detail());
        RequestParams params = new RequestParams();
        params.put("token", String.valueOf(AppSession.getInstance().getLoginToken()));
        params.put("source_from", "app");
        params.put("store_id", String.valueOf(order.getStore_id()));

        // The query string always follows a "?" and an "&". For example, "path/detail" becomes
        // "path/detail?&" followed by the serialized token, source_from and store_id parameters.
        if (!orderUrl.contains("?")) {
            orderUrl = orderUrl + "?";
        }
        orderUrl = orderUrl + "&" + params.toString();

        // The web address goes under the "web_url" key. The same bundle sets the discount flag off
        // and passes the close-state key with the "key_bundle_close_yes" value.
        Bundle bundle = new Bundle();
        bundle.putString("web_url", orderUrl);
        bundle.putBoolean("is_for_discount", false);
        bundle.putString("key_bundle_close_state", "key_bundle_close_yes");
        Intent intent = new Intent();
        intent.setClass(this.context, MemberWebViewActivity.class);
        intent.putExtras(bundle);
        this.context.startActivity(intent);
    }

    class OrderHolder {
        LinearLayout detailLayout;
        ImageView logo;
        TextView storeName;
        TextView state;
        ImageView productImage;
        TextView productDesc;
        TextView type;
        TextView price;
        TextView count;
        Button leftAction;
        Button rightAction;
        TextView total;
    }
}
