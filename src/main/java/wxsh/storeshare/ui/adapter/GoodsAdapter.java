/*
 * Lists goods on CheckoutDemoActivity with a name, a price per unit, and minus, count and plus
 * controls. The adapter only reads the shared list. Every change in selection or quantity is
 * passed to the activity through toggleSearchGoods, increaseSearchCount, decreaseSearchCount,
 * removeSearchGoods or editSerialNumbers. Each click handler rereads the item at its position when
 * clicked, rather than using the values bound with the row.
 */
package wxsh.storeshare.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.ui.CheckoutDemoActivity;

public class GoodsAdapter extends BaseAdapter {

	private CheckoutDemoActivity activity;
	private ArrayList<Goods> goods;

	public GoodsAdapter(CheckoutDemoActivity activity,
			ArrayList<Goods> goods) {
		this.activity = activity;
		this.goods = goods;
	}

	/**
	 * Replaces the list reference and redraws; the list passed in is not copied, and it must not
	 * be null because getCount reads its size.
	 */
	public void setGoods(ArrayList<Goods> goods) {
		this.goods = goods;
		notifyDataSetChanged();
	}

	public int getCount() {
		return goods.size();
	}

	public Object getItem(int position) {
		return getGoodsAt(position);
	}

	public Goods getGoodsAt(int position) {
		return goods.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.listview_productselectedfuzzylist_item, null);
			holder.checkedView = (LinearLayout) convertView
					.findViewById(R.id.listview_productselectedfuzzylist_item_checkedview);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.listview_productselectedfuzzylist_item_checked);
			holder.contentView = (LinearLayout) convertView
					.findViewById(R.id.listview_productselectedfuzzylist_item_contentview);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.listview_productselectedfuzzylist_item_name);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.listview_productselectedfuzzylist_item_fprice);
			holder.reduceView = (TextView) convertView
					.findViewById(R.id.listview_productselectedfuzzylist_item_reduce);
			holder.countView = (TextView) convertView
					.findViewById(R.id.listview_productselectedfuzzylist_item_count);
			holder.addView = (TextView) convertView
					.findViewById(R.id.listview_productselectedfuzzylist_item_add);
			// Hidden once at inflation; the selected-state checks below switch minus and count on
			// per row, while nothing in the adapter shows the check area again.
			holder.checkedView.setVisibility(View.GONE);
			holder.reduceView.setVisibility(View.GONE);
			holder.countView.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Goods goods = getGoodsAt(position);
		// A null entry binds nothing, so a recycled row keeps the previous item's text and click
		// handlers.
		if (null != goods) {
			holder.nameView.setText(goods.getGoods_name());
			// Price and unit are joined with a fixed currency suffix, e.g. 12.5 and a unit name of
			// "kg" give "12.5元/kg".
			holder.priceView.setText(goods.getGoods_price() + "元/"
					+ goods.getUnit_name());
			holder.countView.setText(String.valueOf(goods.getCount()));

			// The local goods shadows the field, hence this.goods. Minus and count are shown only
			// when the item is selected and its count is non-zero, e.g. a selected item with count
			// 0 hides both.
			if (this.goods.get(position).getIs_Selected() == 1) {
				holder.reduceView.setVisibility(View.VISIBLE);
				holder.countView.setVisibility(View.VISIBLE);
			} else {
				holder.reduceView.setVisibility(View.GONE);
				holder.countView.setVisibility(View.GONE);
			}
			if (this.goods.get(position).getCount() == 0) {
				holder.reduceView.setVisibility(View.GONE);
				holder.countView.setVisibility(View.GONE);
			}

			// Handlers are set again on every bind, so a recycled row never acts on the position
			// it showed before.
			holder.checkedView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					activity.toggleSearchGoods(position, v);
				}

			});
			holder.contentView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Tapping the row body opens serial number editing only for selected items.
					if (GoodsAdapter.this.goods.get(position).getIs_Selected() == 1) {
						activity.editSerialNumbers(true, position);
					}
				}
			});

			holder.reduceView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Only selected items react. A count of 0 or less shows a toast, a count of 1
					// removes the item through removeSearchGoods, and higher counts such as 3 are
					// decremented by decreaseSearchCount.
					if (GoodsAdapter.this.goods.get(position).getIs_Selected() == 1) {
						int value = GoodsAdapter.this.goods.get(
								position).getCount();
						if (value <= 0) {
							Toast.makeText(activity, "亲，已经最少了！！",
									Toast.LENGTH_SHORT).show();
						} else {
							if (value <= 1) {
								activity.removeSearchGoods(position, v, 1);
							} else {
								activity.decreaseSearchCount(position);
							}

						}
					}
				}
			});

			holder.addView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (GoodsAdapter.this.goods.get(position).getIs_Selected() == 1) {
						// Increases stop at 99999: at that count or above, a toast shows and
						// nothing changes.
						if (GoodsAdapter.this.goods.get(position).getCount() >= 99999) {
							Toast.makeText(activity, "亲，最多设置 99999 ！！",
									Toast.LENGTH_SHORT).show();
							return;
						}
						activity.increaseSearchCount(position, v);
					} else {
						// Tapping plus on an unselected item selects it through toggleSearchGoods
						// instead of changing the count.
						activity.toggleSearchGoods(position, v);
					}
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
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
