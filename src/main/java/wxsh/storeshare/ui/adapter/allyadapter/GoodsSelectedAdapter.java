/*
 * Lists chosen goods in a ListView. Each row has a rounded thumbnail loaded by Universal Image
 * Loader, the name, the price per unit, the current count and add/reduce buttons. The buttons pass
 * the Goods and its position to a GoodsActionListener, and the adapter itself never changes a
 * count. Rows are kept per position in viewCache, so convertView is ignored and each position is
 * inflated once. setGoods swaps in a new list and tells the ListView to refresh.
 */
package wxsh.storeshare.ui.adapter.allyadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.util.StringUtils;

public class GoodsSelectedAdapter extends BaseAdapter {
    private Context context;

    private List<Goods> goods;

    /**
     * Maps a position to the row inflated for it. Nothing here removes entries, so rows last as
     * long as the adapter.
     */
    private SparseArray<View> viewCache = new SparseArray<>();

    private GoodsActionListener listener;

    private DisplayImageOptions displayOptions;

    /**
     * When true, getView hides the add and reduce buttons on every row it binds.
     */
    private boolean showActions = false;

    public static interface GoodsActionListener {
        void onReduceClick(Goods good, int position);

        void onAddClick(Goods good, int position);
    }

    public GoodsSelectedAdapter(Context context, List<Goods> goods, GoodsActionListener listener, boolean showActions) {
        this.context = context;
        this.goods = goods;
        this.listener = listener;
        this.showActions = showActions;

        initDisplayOptions();
    }

    /**
     * Builds the options once. They use the same placeholder for loading, an empty URI and
     * failure, cache in memory and on disk, wait 200 ms before loading, and round corners with a
     * 200 px radius.
     */
    private void initDisplayOptions() {
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.foodaccount_icon)
                    .showImageForEmptyUri(R.drawable.foodaccount_icon)
                    .showImageOnFail(R.drawable.foodaccount_icon)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .delayBeforeLoading(200)
                    .displayer(new RoundedBitmapDisplayer(200))
                    .build();
        }
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int i) {
        return goods.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the goods id rather than the position.
        return goods.get(i).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Looks up by position instead of reusing convertView, so a row built for one position is
        // never handed to another.
        View v = viewCache.get(position);
        GoodsSelectedViewHolder holder;
        if (v == null) {
            holder = new GoodsSelectedViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.listview_ally_coupons_product_selected_list_item, parent, false);
            holder.thumbView = (ImageView) v.findViewById(R.id.listview_productdemo_item_img);
            holder.checkedView = (LinearLayout) v.findViewById(R.id.listview_productselectedlist_item_checkedview);
            holder.contentView = (LinearLayout) v.findViewById(R.id.listview_productselectedlist_item_contentview);
            holder.nameView = (TextView) v.findViewById(R.id.listview_productselectedlist_item_name);
            holder.priceView = (TextView) v.findViewById(R.id.listview_productselectedlist_item_price);

            holder.reduceView = (TextView) v.findViewById(R.id.listview_productselectedlist_item_reduce);
            holder.countView = (TextView) v.findViewById(R.id.listview_productselectedlist_item_count);
            holder.addView = (TextView) v.findViewById(R.id.listview_productselectedlist_item_add);
            v.setTag(holder);
            viewCache.put(position, v);
        } else {
            holder = (GoodsSelectedViewHolder) v.getTag();
        }

        // Binding runs on every call, cached row or not, so text, image and listeners follow the
        // current Goods at this position.
        final Goods item = goods.get(position);
        if (item != null) {
            holder.nameView.setText(item.getGoods_name());
            // For example, a price that StringUtils.formatPrice renders as 12.50 with unit box
            // shows as 12.50元/box.
            holder.priceView.setText(String.format("%s元/%s", StringUtils.formatPrice(item.getGoods_price()), item.getUnit_name()));

            ImageLoader.getInstance().displayImage(item.getThumb(), holder.thumbView, displayOptions);

            // 更新商品选择数量
            holder.countView.setText(String.valueOf(item.getCount()));
            // The listener is called without a null check, so a GoodsActionListener must be
            // supplied whenever the buttons can be clicked.
            holder.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddClick(item, position);
                }
            });
            holder.reduceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onReduceClick(item, position);
                }
            });

            // 是否显示商品操作按钮
            if (showActions) {
                // Only ever hidden here and never made visible again. Because showActions is fixed
                // at construction, this holds for the adapter's lifetime.
                holder.addView.setVisibility(View.GONE);
                holder.reduceView.setVisibility(View.GONE);
            }
        }
        return v;
    }

    class GoodsSelectedViewHolder {
        ImageView thumbView;
        LinearLayout checkedView;
        LinearLayout contentView;
        TextView nameView;
        TextView priceView;

        TextView reduceView;
        TextView countView;
        TextView addView;
    }

    /**
     * An empty list calls notifyDataSetInvalidated, a non-empty one calls notifyDataSetChanged.
     * Rows in viewCache stay keyed by position and are rebound with the new list's goods.
     */
    public void setGoods(ArrayList<Goods> newGoods) {
        this.goods = newGoods;
        if (getCount() > 0) {
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }
}
