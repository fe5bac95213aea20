/*
 * A list adapter for the store's goods, showing thumbnail, name and price with unit in each row.
 * Rows are recycled through a GoodsHolder kept in the view's tag. Images load through Universal
 * Image Loader with the options given to the constructor. The price text is built from a string
 * resource filled with the formatted price and the unit name.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.util.StringUtils;

/**
 * List of the store's goods: thumbnail, name, and price with its unit.
 */
public class GoodsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Passed to every displayImage call, so the caller decides how thumbnails are loaded and
     * shown.
     */
    private DisplayImageOptions displayOptions;
    /**
     * Null gives an empty list; setItems swaps the list and redraws.
     */
    private List<Goods> items;

    public GoodsAdapter(Context context, DisplayImageOptions displayOptions, List<Goods> items) {
        this.context = context;
        this.displayOptions = displayOptions;
        this.items = items;
    }

    public void setItems(List<Goods> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getGoods(position);
    }

    public Goods getGoods(int position) {
        // Not null-checked, so valid only for positions below getCount.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new GoodsHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_product_item, parent, false);
            holder.image = (ImageView) view.findViewById(R.id.listview_productlist_item_img);
            holder.nameView = (TextView) view.findViewById(R.id.listview_productlist_item_name);
            holder.priceView = (TextView) view.findViewById(R.id.listview_productlist_item_paytime);
            // The holder in the tag saves the three lookups each time the row is recycled.
            view.setTag(holder);
        } else {
            holder = (GoodsHolder) view.getTag();
        }
        Goods goods = getGoods(position);
        // For a null entry binding is skipped, and the row keeps whatever it showed last.
        if (goods != null) {
            ImageLoader.getInstance().displayImage(goods.getThumb(), holder.image, displayOptions);
            holder.nameView.setText(goods.getGoods_name());
            // text_unit_money_yuan is a format string filled with the result of
            // StringUtils.formatPrice and then the unit name, in that argument order.
            holder.priceView.setText(String.format(context.getResources().getString(
                    R.string.text_unit_money_yuan), StringUtils.formatPrice(goods.getGoods_price()),
                    goods.getUnit_name()));
        }
        return view;
    }

    class GoodsHolder {
        ImageView image;
        TextView nameView, priceView;
    }
}
