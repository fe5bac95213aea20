/*
 * Lists goods by name only, with one text row per item in a ListView. setGoods swaps the backing
 * list and asks the list view to redraw. When ListViewUtil.isEmpty reports the list empty,
 * getCount returns 0 and getGoods returns null, so no row is requested.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.util.ListViewUtil;

public class CouponProductAdapter extends BaseAdapter {

    private ArrayList<Goods> goods;
    private Context context;

    public CouponProductAdapter(Context context, ArrayList<Goods> goods) {
        this.context = context;
        this.goods = goods;
    }

    /**
     * The new list is stored by reference, not copied, and the notify call makes the list view
     * query the count and rows again.
     */
    public void setGoods(ArrayList<Goods> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListViewUtil.isEmpty(goods) ? 0 : goods.size();
    }

    @Override
    public Object getItem(int position) {
        return getGoods(position);
    }

    public Goods getGoods(int position) {
        return ListViewUtil.isEmpty(goods) ? null : goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("static-access")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        CouponProductViewHolder viewHolder = null;

        // Inflation and view lookups happen only for a fresh row; reused rows take their holder
        // back from the tag.
        if (convertView == null) {
            viewHolder = new CouponProductViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_couponproduct_item, null);
            viewHolder.nameView = (TextView) view.findViewById(R.id.listview_couponproduct_item_name);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (CouponProductViewHolder) view.getTag();

        }

        Goods good = getGoods(position);

        // A null item leaves a reused row showing the name it held before.
        if (good != null) {
            viewHolder.nameView.setText(good.getGoods_name());
        }
        return view;
    }

    class CouponProductViewHolder {
        TextView nameView;
    }
}
