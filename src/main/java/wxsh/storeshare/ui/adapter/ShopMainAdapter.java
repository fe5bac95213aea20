/*
 * Fills a grid of shop modules; each cell shows a name, an icon and caption chosen by module type,
 * and a red count badge for some types. Taps on a cell are routed by module type. Two types open
 * BillActivity with different pid values, one opens ShopBillActivity, and one opens
 * WebViewActivity on the module's link with the staff openid appended. The position reaches the
 * click handler through the container's tag, and the item is looked up again in items at click
 * time.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ShopItem;
import wxsh.storeshare.ui.BillActivity;
import wxsh.storeshare.ui.ShopBillActivity;
import wxsh.storeshare.ui.WebViewActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.UrlUtil;
import wxsh.storeshare.view.MyCircleView;

public class ShopMainAdapter extends BaseAdapter {

    private Context context;
    private List<ShopItem> items;

    public ShopMainAdapter(Context context, List<ShopItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the module list and redraws the grid; from then on, positions stored in cell tags
     * refer to the new list.
     */
    public void setItems(List<ShopItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ShopItem getShopItem(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getShopItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {// 自定义控件集合
        TextView name;
        TextView desc;
        ImageView icon;
        MyCircleView badge;
        RelativeLayout container;
        ImageView image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.gridview_mainitem_for_bill, null);
            viewHolder.name = (TextView) view.findViewById(R.id.gridview_mainitem_name);
            viewHolder.desc = (TextView) view.findViewById(R.id.gridview_mainitem_desc);
            viewHolder.icon = (ImageView) view.findViewById(R.id.gridview_mainitem_icon);
            viewHolder.badge = (MyCircleView) view.findViewById(R.id.gridview_mainitem_num);
            viewHolder.container = (RelativeLayout) view.findViewById(R.id.rela_gridview);
            viewHolder.image = (ImageView) view.findViewById(R.id.image_gridview_item);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        ShopItem item = items.get(position);

        if (item != null) {
            // Badge, icon and name visibility and the cell background are reset on every bind,
            // since the cell may be recycled from another module.
            viewHolder.badge.setVisibility(View.GONE);
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.name.setVisibility(View.VISIBLE);
            view.setBackgroundResource(R.drawable.gridview_line);

            String city = item.getModule_name();
            viewHolder.name.setText(city);

            // The badge shows only for types 402, 101 and 102 with a nonzero count. E.g. a 101
            // item with count 3 shows a red badge reading 3, while a 100 item with count 3 shows
            // none.
            if (item.getCount() != 0 && ("402".equals(item.getModule_type()) || "101".equals(item.getModule_type()) || "102".equals(item.getModule_type()))) {
                viewHolder.badge.setTextColor(Color.WHITE);
                viewHolder.badge.setCircleColor(Color.parseColor("#CB2920"));
                viewHolder.badge.setSideColor(Color.WHITE);
                viewHolder.badge.setVisibility(View.VISIBLE);
                viewHolder.badge.setText(String.valueOf(item.getCount()));
            } else {
                viewHolder.badge.setVisibility(View.GONE);
            }
            // Only types 100 to 103 set an icon and caption here; other types leave those views
            // unchanged.
            if ("100".equals(item.getModule_type())) {
                // The drawable id is boxed to Integer so that Glide loads it as a resource id.
                Glide.with(context).load(Integer.valueOf(R.drawable.shop_bill_icon)).into(viewHolder.icon);
                viewHolder.desc.setText("今日充值总额");
            } else if ("101".equals(item.getModule_type())) {
                Glide.with(context).load(Integer.valueOf(R.drawable.shop_verification_icon)).into(viewHolder.icon);
                viewHolder.desc.setText("今日消费总额");
            } else if ("102".equals(item.getModule_type())) {
                Glide.with(context).load(Integer.valueOf(R.drawable.shop_sale_icon)).into(viewHolder.icon);
                viewHolder.desc.setText("会员消费金额");
            } else if ("103".equals(item.getModule_type())) {
                Glide.with(context).load(Integer.valueOf(R.drawable.shop_settlement_icon)).into(viewHolder.icon);
                viewHolder.desc.setText("联盟连锁商店");
            }
        }

        // The container tag holds the current position and is refreshed on every bind, so the
        // shared click handler reads the right index even after the cell is recycled.
        viewHolder.container.setTag(position);
        viewHolder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The tag holds an Integer that is turned to text and back; Integer.decode parses
                // plain decimal positions such as 12.
                int index = Integer.decode(v.getTag().toString());
                String type = items.get(index).getModule_type();
                // Type 100 opens BillActivity with pid 1 and type 101 with pid 2; a type not
                // handled in this chain does nothing on tap.
                if ("100".equals(type)) {

                    Intent intent = new Intent(context, BillActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("pid", String.valueOf(1));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else if ("101".equals(type)) {
                    Intent intent = new Intent(context, BillActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("pid", String.valueOf(2));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else if ("103".equals(type)) {
                    // 待结算商店
                    Intent intent = new Intent(context, ShopBillActivity.class);
                    context.startActivity(intent);
                } else if ("102".equals(items.get(index).getModule_type())) {//会员消费

                    // A type 102 module with no link ignores the tap.
                    if (StringUtils.isEmpty(items.get(index).getModule_link())) {
                        return;
                    }
                    String url = UrlUtil.addHttpPrefix(items.get(index).getModule_link());
                    // The openid is added as one more query parameter: a link already containing ?
                    // gets &openid= appended, otherwise ?openid= is appended. AppSession must hold
                    // a staff at this point.
                    if (url.contains("?")) {
                        url = url + "&";
                    } else {
                        url = url + "?";
                    }
                    url = url + "openid=" + AppSession.getInstance().getStaff().getOpenid();
                    Bundle bundle = new Bundle();
                    bundle.putString("web_url", url);
                    bundle.putString("bdcode", items.get(index).getBdcode());
                    Intent i = new Intent(context, WebViewActivity.class);
                    i.putExtras(bundle);
                    context.startActivity(i);
                }

            }
        });
        return view;
    }
}
