/*
 * Lists Store names as popup rows, tinting each name by its position and selection state. getView
 * reuses rows through a StoreViewHolder in the view tag and reads stores through getStoreAt,
 * which, like getCount, guards against a null or empty list. setStores swaps the list and redraws.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Store;
import wxsh.storeshare.util.ListViewUtil;

/**
 *  门店列表适配器
 */
public class StoreListAdapter extends BaseAdapter{

	private Context context;
	private List<Store> stores;
	
	public StoreListAdapter(Context context, List<Store> stores) {
		this.context = context;
		this.stores = stores;
	}

    public void setStores(List<Store> stores) {
        this.stores = stores;
        notifyDataSetChanged();
    }
	//返回门店的数量
	@Override
	public int getCount() {
		// A null or empty list yields 0, so the list shows no rows.
		return ListViewUtil.isEmpty(stores) ? 0 : stores.size();
	}
	@Override
	public Object getItem(int position) {
		return getStoreAt(position);
	}

	public Store getStoreAt(int position)
	{
		// Returns null when the list is null or empty, and getView then leaves the row unfilled.
		return ListViewUtil.isEmpty(stores) ? null : stores.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        StoreViewHolder holder;

        if (convertView == null) {
            holder = new StoreViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_poplist_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.listview_poplist_item_name);

            convertView.setTag(holder);
        } else {
            holder = (StoreViewHolder) convertView.getTag();
        }

        Store store = getStoreAt(position);

        if (store != null) {
            // Position 0 always takes its fixed color whatever its selected flag. Only the other
            // rows reflect isSelected.
            if (position == 0) {
                //第一项固定使用蓝色
                SpannableStringBuilder style = new SpannableStringBuilder(store.getStore_name());
                // The span runs from index 0 to the name's length, so the whole name takes the
                // color.
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#0099E9")), 0, store.getStore_name().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.nameText.setText(style);
            } else {
                // Each branch builds a new styled string, so a recycled row carries no span from
                // the name it showed before.
                if (store.isSelected()) {
                    SpannableStringBuilder style = new SpannableStringBuilder(store.getStore_name());
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#ED3126")), 0, store.getStore_name().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.nameText.setText(style);
                } else {
                    SpannableStringBuilder style = new SpannableStringBuilder(store.getStore_name());
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#1C1C1C")), 0, store.getStore_name().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.nameText.setText(style);
                }
            }
        }

		return convertView;
	}

    class StoreViewHolder {
        TextView nameText;
    }
}
