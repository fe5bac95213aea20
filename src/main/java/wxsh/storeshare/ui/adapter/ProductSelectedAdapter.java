/*
 * Shows the goods list flat, with name, price per unit and a check box bound to Is_Selected. Taps
 * on either the check area or the content area go to the activity's toggleFuzzyGoods with the row
 * position. The adapter changes no state itself: the check box only reflects the new flag after
 * the activity updates the item and the list is redrawn, for example through setGoods.
 */
package wxsh.storeshare.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.ui.ProductSelectedActivity;
import wxsh.storeshare.util.StringUtils;

public class ProductSelectedAdapter extends BaseAdapter {

	private ProductSelectedActivity activity;
	private ArrayList<Goods> goods;

	public ProductSelectedAdapter(ProductSelectedActivity activity, ArrayList<Goods> goods) {
		this.activity = activity;
		this.goods = goods;
	}
	
	public void setGoods(ArrayList<Goods> goods) {
		this.goods = goods;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// goods must be non-null, since its size is read directly.
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return getGoodsAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public Goods getGoodsAt(int position) {
		return goods.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ProductSelectedHolder holder;
		if (convertView == null) {
			holder = new ProductSelectedHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.listview_productselected_item, null);
			holder.checkedView = (LinearLayout) convertView.findViewById(R.id.listview_productselected_item_checkedview);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.listview_productselected_item_checked);
			holder.contentView = (LinearLayout) convertView.findViewById(R.id.listview_productselected_item_contentview);
			holder.nameView = (TextView) convertView.findViewById(R.id.listview_productselected_item_name);
			holder.priceView = (TextView) convertView.findViewById(R.id.listview_productselected_item_price);
			convertView.setTag(holder);
		} else {
			holder = (ProductSelectedHolder) convertView.getTag();
		}
		
		final Goods goods = getGoodsAt(position);
		if(goods != null) {
			holder.nameView.setText(goods.getGoods_name());
			// Builds the formatted price, then 元/, then the unit name, so the text reads as a
			// price per unit.
			holder.priceView.setText(StringUtils.formatPrice(goods.getGoods_price()) + "元/" + goods.getUnit_name());
			// The check box is checked only when Is_Selected is exactly 1.
			holder.checkBox.setChecked(goods.getIs_Selected() == 1);
			// Both the check area and the content area call the same action, so a tap anywhere on
			// the row toggles the item. The listeners are replaced on each bind so that a recycled
			// row reports its current position.
			holder.checkedView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the position captured at bind time, which is the index into the goods
					// list.
					activity.toggleFuzzyGoods(position);
				}
			});
			holder.contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.toggleFuzzyGoods(position);
				}
			});
		}
		return convertView;
	}

	class ProductSelectedHolder {
		LinearLayout checkedView;
		CheckBox checkBox;
		LinearLayout contentView;
		TextView nameView;
		TextView priceView;
	}
}
