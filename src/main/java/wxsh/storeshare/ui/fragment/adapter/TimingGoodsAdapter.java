/*
 * Shows goods as rows of name and price with unit, using listview_timinglist_item and reusing row
 * views through a holder kept in the view tag. The list is the caller's own reference:
 * getGoodsList hands it back, and removeGoods deletes from it in place and redraws.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.util.StringUtils;

public class TimingGoodsAdapter extends BaseAdapter{

	private ArrayList<Goods> goodsList;
	private Context context;
	
	public TimingGoodsAdapter(Context context, ArrayList<Goods> goodsList) {
		this.context = context;
		this.goodsList = goodsList;
	}
	
	public void setGoodsList(ArrayList<Goods> goodsList) {
		this.goodsList = goodsList;
		notifyDataSetChanged();
	}
	
	public ArrayList<Goods> getGoodsList() {
		return goodsList;
	}
	
	/**
	 * Later items shift down by one. The position must be within 0 to size-1, or ArrayList throws
	 * IndexOutOfBoundsException.
	 */
	public void removeGoods(int position) {
		goodsList.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return getGoods(position);
	}
	
	public Goods getGoods(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when removeGoods shifts the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		TimingViewHolder hodler = null;
		if (null == convertView) {
			hodler = new TimingViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_timinglist_item, null);
			hodler.nameView = (TextView) convertView.findViewById(R.id.listview_timinglist_item_name);
			hodler.priceView = (TextView) convertView.findViewById(R.id.listview_timinglist_item_originalprice);
			convertView.setTag(hodler);
		} else {
			hodler = (TimingViewHolder) convertView.getTag();
		}
		
		Goods goods = goodsList.get(position);
		if (goods != null) {
			
			hodler.nameView.setText(goods.getGoods_name());
			// Shows the formatted price between the currency sign and the unit name.
			hodler.priceView.setText("￥" + StringUtils.formatPrice(goods.getGoods_price()) + "元/" + goods.getUnit_name());
			
		}

		return convertView;
	}
	
	class TimingViewHolder {
		TextView nameView;
		TextView priceView;
	}

}
