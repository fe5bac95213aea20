/*
 * Lists Goods to be sent as gifts, each with a name, a price label and a count that the adapter
 * changes itself. Minus and plus change the Goods count in place, keep it within 1 to 99999, show
 * a toast at either limit, and re-render. No callback is made, so a caller reads the results
 * through getGoods, which returns the same list object it holds.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.util.StringUtils;

public class BuyGiftSendAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Goods> goods;
	public List<Long> selectedIds = new ArrayList<>();
	private boolean editable = true;
	
	public BuyGiftSendAdapter(Context context,ArrayList<Goods> goods){
		this.context = context;
		this.goods = goods;
	}
	
	public void setGoods(ArrayList<Goods> goods){
		this.goods = goods;
		notifyDataSetChanged();
	}
	
	/**
	 * Read by the click listeners when a click happens, so a change applies without a redraw.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	
	/**
	 * Later rows move down one position; the redraw rebinds the listeners to the new positions.
	 */
	public void removeAt(int position){
		goods.remove(position);
		notifyDataSetChanged();
	}
	
	public ArrayList<Goods> getGoods(){
		return this.goods;
	}
	
	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}
	
	public Goods getItemAt(int position){
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder is stored in the row's tag so that a recycled row skips the findViewById
		// lookups.
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_buygiftsendlist_item, null);
			holder.nameView = (TextView)convertView.findViewById(R.id.listview_buygiftsendlist_item_name);
			holder.priceView = (TextView)convertView.findViewById(R.id.listview_buygiftsendlist_item_originalprice);
			holder.minusView = (ImageView)convertView.findViewById(R.id.listview_buygiftsendlist_item_reduce);
			holder.countView = (EditText)convertView.findViewById(R.id.listview_buygiftsendlist_item_count);
			holder.plusView = (ImageView)convertView.findViewById(R.id.listview_buygiftsendlist_item_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Goods good = getItemAt(position);
		if(good!=null){
			holder.nameView.setText(good.getGoods_name());
			holder.priceView.setText("￥"+ StringUtils.formatMoney(good.getGoods_price())+ "元/" + good.getUnit_name());
			// Rebuilt on every bind so that the captured position matches the row the recycled
			// view shows now.
			holder.minusView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (editable) {
						// Reads the list at click time rather than the bound good. Example: count
						// 1 gives the toast and no change; count 2 becomes 1 and the list redraws.
						if (goods.get(position).getCount() <= 1) {
							Toast.makeText(context, "亲，已经最少了！！", Toast.LENGTH_SHORT).show();
						} else {
							goods.get(position).setCount(goods.get(position).getCount()-1);
							notifyDataSetChanged();
						}
					}
				}
			});
			// Only the buttons change the stored count. This EditText has no watcher, and each
			// rebind overwrites it with getCount().
			holder.countView.setText(String.valueOf(good.getCount()));
			holder.plusView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (editable) {
						// Example: count 99999 gives the toast and stays; count 99998 becomes
						// 99999.
						if (goods.get(position).getCount() >= 99999) {
							Toast.makeText(context, "亲，最多设置 99999 ！！", Toast.LENGTH_SHORT).show();
						} else {
							goods.get(position).setCount(goods.get(position).getCount()+1);
							notifyDataSetChanged();
						}
					}
				}
			});
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView nameView;
		TextView priceView;
		ImageView minusView;
		EditText countView;
		ImageView plusView;
	}
}
