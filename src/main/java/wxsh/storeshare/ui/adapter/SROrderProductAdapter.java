/*
 * Binds the goods lines of one order to rows with a thumbnail, name, unit price, quantity and a
 * pickup-mode tag. Each row loads its thumbnail through Glide into the recycled ImageView, showing
 * a default image while loading. The tag's text, background and text colour all depend on the
 * is_locale flag.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.smallruntine.ResponseOrderProductItemBean;
import wxsh.storeshare.util.StringUtils;

/**
 * 云店订单二级界面
 */
public class SROrderProductAdapter extends BaseAdapter {

    private Context context;
    private List<ResponseOrderProductItemBean> items;

    public SROrderProductAdapter(Context context, List<ResponseOrderProductItemBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ResponseOrderProductItemBean getOrderItem(int position) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_sr_orderdetail_item, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.sr_orderdetail_icon);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.sr_orderdetail_item_desc);
            viewHolder.state = (TextView) convertView.findViewById(R.id.sr_orderdetail_item_state);
            viewHolder.price = (TextView) convertView.findViewById(R.id.sr_orderdetail_item_price);
            viewHolder.count = (TextView) convertView.findViewById(R.id.sr_orderdetail_item_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ResponseOrderProductItemBean item = getOrderItem(position);
        // Glide is tied to the adapter's context. Loading into the recycled ImageView replaces any
        // load still pending for that view, so a reused row does not end up with the previous
        // item's image.
        Glide.with(context).load(item.getThumb()).placeholder(R.drawable.icon_none_image_default).into(viewHolder.icon);
        // When the name is empty the text is not set, so a recycled row keeps the name it last
        // showed.
        if (!StringUtils.isEmpty(item.getGoods_name())) {
            viewHolder.desc.setText(item.getGoods_name());
        }
        if (!StringUtils.isEmpty(String.valueOf(item.getReal_price()))) {
            viewHolder.price.setText("¥" + item.getReal_price());
        }
        if (!StringUtils.isEmpty(String.valueOf(item.getQty()))) {
            // The quantity is cast to int before display; if it is fractional the cast drops the
            // fraction, e.g. 2.7 shows as 2.
            viewHolder.count.setText((int) item.getQty() + "");
        }
        // An is_locale of 1 gets the green 到店领取 tag, and any other value gets the orange 快递/到店
        // tag. Both branches set text, background and colour, so a recycled row never keeps the
        // other style.
        if (item.getIs_locale() == 1) {
            viewHolder.state.setText("到店领取");
            viewHolder.state.setBackground(ContextCompat.getDrawable(context,R.drawable.text_green_solid_and_stroke));
            viewHolder.state.setTextColor(Color.parseColor("#09aa3e"));
        } else {
            viewHolder.state.setText("快递/到店");
            viewHolder.state.setBackground(ContextCompat.getDrawable(context,R.drawable.text_origen_solid_and_stroke));
            viewHolder.state.setTextColor(Color.parseColor("#ff9205"));
        }
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView desc;
        TextView state;
        TextView price;
        TextView count;
    }

}
