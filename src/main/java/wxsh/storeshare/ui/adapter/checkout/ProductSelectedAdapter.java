/*
 * Lists checkout goods in a ListView, each row with name, price per unit, a count, and add/reduce
 * buttons. The buttons forward the position to an ItemActionListener, and the adapter never
 * changes counts itself. The count and reduce button appear only for a selected item with a
 * nonzero count. Add is limited below 99999, and reduce requires a selected item with a count
 * above 0, with a toast otherwise. Rows are cached per position in viewCache, and convertView is
 * never used.
 */
package wxsh.storeshare.ui.adapter.checkout;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.checkout.COv3GoodsEntity;

public class ProductSelectedAdapter extends BaseAdapter {
    private Context context;

    private ArrayList<COv3GoodsEntity> goods;

    /**
     * Maps a position to the row inflated for it. Nothing here removes entries.
     */
    private SparseArray<View> viewCache;

    private long lastClickTime = 0;

    private ItemActionListener listener;

    @Override
    public Object getItem(int i) {
        return getGoodsAt(i);
    }

    public static interface ItemActionListener {
        void onReduceClick(int pos);

        /**
         * anchor is the add button view that was clicked.
         */
        void onAddClick(int pos, View anchor);
    }

    public ProductSelectedAdapter(Context context, ItemActionListener listener, ArrayList<COv3GoodsEntity> goods) {
        this.context = context;
        this.listener = listener;
        this.goods = goods;
        this.viewCache = new SparseArray<>();
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    public COv3GoodsEntity getGoodsAt(int position) {
        return goods.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Looks up by position rather than reusing convertView, so each position keeps its own
        // row.
        View view = viewCache.get(position);
        ProductSelectedViewHolder holder;
        if (view == null) {
            holder = new ProductSelectedViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_productselectedfuzzylist_item, parent, false);
            holder.checkedView = (LinearLayout) view.findViewById(R.id.listview_productselectedfuzzylist_item_checkedview);
            holder.checkBox = (CheckBox) view.findViewById(R.id.listview_productselectedfuzzylist_item_checked);
            holder.contentView = (LinearLayout) view.findViewById(R.id.listview_productselectedfuzzylist_item_contentview);
            holder.nameView = (TextView) view.findViewById(R.id.listview_productselectedfuzzylist_item_name);
            holder.priceView = (TextView) view.findViewById(R.id.listview_productselectedfuzzylist_item_fprice);

            holder.reduceView = (TextView) view.findViewById(R.id.listview_productselectedfuzzylist_item_reduce);
            holder.countView = (TextView) view.findViewById(R.id.listview_productselectedfuzzylist_item_count);
            holder.addView = (TextView) view.findViewById(R.id.listview_productselectedfuzzylist_item_add);
            // The checked area is hidden once at inflation and never shown again here. Reduce and
            // count start hidden and are set on each bind below.
            holder.checkedView.setVisibility(View.GONE);
            holder.reduceView.setVisibility(View.GONE);
            holder.countView.setVisibility(View.GONE);
            view.setTag(holder);

            viewCache.put(position, view);
        } else {
            holder = (ProductSelectedViewHolder) view.getTag();
        }

        COv3GoodsEntity good = getGoodsAt(position);
        if (good != null) {
            holder.nameView.setText(good.getPro_ChName());
            // For example, price 8 with unit kg reads 8元/kg.
            holder.priceView.setText(String.format("%s元/%s", good.getPro_Goods_Price(), good.getPro_Unit_Name()));
            holder.countView.setText(String.valueOf(good.getCount()));
            // Both checks run in order, so count 0 hides the views even for a selected item. For
            // example, selected with count 3 shows them, and selected with count 0 hides them.
            if (goods.get(position).getSelected()) {
                holder.reduceView.setVisibility(View.VISIBLE);
                holder.countView.setVisibility(View.VISIBLE);
            } else {
                holder.reduceView.setVisibility(View.GONE);
                holder.countView.setVisibility(View.GONE);
            }
            if (goods.get(position).getCount() == 0) {
                holder.reduceView.setVisibility(View.GONE);
                holder.countView.setVisibility(View.GONE);
            }

            holder.reduceView.setOnClickListener(v -> {
                long curClickTime = Calendar.getInstance().getTimeInMillis();
                if (curClickTime - lastClickTime < 1000) {
                    return;
                }
                // The size check guards against the list shrinking after this listener was
                // attached. An item that is not selected ignores the click silently.
                if (position < goods.size() && goods.get(position).getSelected()) {
                    if (goods.get(position).getCount() > 0) {
                        listener.onReduceClick(position);
                    } else {
                        Toast.makeText(context, "亲，已经最少了！！", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            holder.addView.setOnClickListener(v -> {
                long curClickTime = Calendar.getInstance().getTimeInMillis();
                if (curClickTime - lastClickTime < 1000) {
                    return;
                }
                if (position < goods.size()) {
                    // Counts from 0 up to 99998 forward the click. At 99999 or more a toast is
                    // shown instead.
                    if (goods.get(position).getCount() < 99999) {
                        listener.onAddClick(position, v);
                    } else {
                        Toast.makeText(context, "亲，最多设置 99999 ！！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ProductSelectedViewHolder {
        LinearLayout checkedView;
        CheckBox checkBox;
        LinearLayout contentView;
        TextView nameView;
        TextView priceView;

        TextView reduceView;
        TextView countView;
        TextView addView;
    }
}
