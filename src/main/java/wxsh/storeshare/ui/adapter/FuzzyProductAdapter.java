/*
 * Binds the goods of a fuzzy-order list and forwards the user's taps to the activity, which makes
 * the list changes. Each position's row is inflated once and kept in viewCache, so getView ignores
 * convertView and only refreshes text and visibility on later calls. Content, minus and plus taps
 * are bounds-checked against the current list. All four click handlers drop taps made within a
 * second of lastClickTime, which only the content tap sets.
 */
package wxsh.storeshare.ui.adapter;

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
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.ui.food_accounts.CheckoutDemoFoodAccountActivity;

/**
 * 模糊订单产品列表架子
 * 
 */
public class FuzzyProductAdapter extends BaseAdapter {

	/**
	 * Clicks within 1000 ms of this time are ignored by the guards below. Only a tap that opens the
	 * serial numbers sets it, so a double tap opens them once while each tap on plus or minus counts.
	 */
	private long lastClickTime = 0;

	private CheckoutDemoFoodAccountActivity activity;

	// 产品集合
	private ArrayList<Goods> goods;
	/**
	 * Rows are kept by position; updateGoods does not clear this cache, so a cached row is rebound
	 * to whatever goods now sit at its position.
	 */
	private SparseArray<View> viewCache;

	public FuzzyProductAdapter(CheckoutDemoFoodAccountActivity activity,
			ArrayList<Goods> goods) {
		this.activity = activity;
		this.goods = goods;
		this.viewCache = new SparseArray<View>();
	}

	/**
	 * 更新产品
	 */
	public void updateGoods(ArrayList<Goods> goods) {
		this.goods = goods;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return getGoods(position);
	}

	public Goods getGoods(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;

		ItemHolder holder;
		// The cached row for this position is used in place of convertView; only a cache miss
		// inflates a row and finds its child views.
		if ((view = viewCache.get(position)) == null) {
			holder = new ItemHolder();
			view = LayoutInflater.from(activity).inflate(
					R.layout.listview_productselectedfuzzylist_item, null);

			// 选择框
			holder.checkedView = (LinearLayout) view
					.findViewById(R.id.listview_productselectedfuzzylist_item_checkedview);

			// 复选框
			holder.checkBox = (CheckBox) view
					.findViewById(R.id.listview_productselectedfuzzylist_item_checked);

			// 内容框
			holder.contentView = (LinearLayout) view
					.findViewById(R.id.listview_productselectedfuzzylist_item_contentview);

			// 产品名
			holder.nameView = (TextView) view
					.findViewById(R.id.listview_productselectedfuzzylist_item_name);

			// 价格
			holder.priceView = (TextView) view
					.findViewById(R.id.listview_productselectedfuzzylist_item_fprice);

			// 减号
			holder.reduceView = (TextView) view
					.findViewById(R.id.listview_productselectedfuzzylist_item_reduce);

			// 数量
			holder.countView = (TextView) view
					.findViewById(R.id.listview_productselectedfuzzylist_item_count);

			// 加号
			holder.addView = (TextView) view
					.findViewById(R.id.listview_productselectedfuzzylist_item_add);

			// The selection box, minus and count are hidden only when the row is first built;
			// later binds set minus and count from the goods state.
			holder.checkedView.setVisibility(View.GONE);

			holder.reduceView.setVisibility(View.GONE);
			holder.countView.setVisibility(View.GONE);

			view.setTag(holder);

			viewCache.put(position, view);
		} else {
			holder = (ItemHolder) view.getTag();
		}

		Goods goods = getGoods(position);
		if (goods != null) {
			holder.nameView.setText(goods.getGoods_name());
			// The price is joined as the raw double value, e.g. 12.5 shows as 12.5元/ followed by
			// the unit name.
			holder.priceView.setText(goods.getGoods_price() + "元/"
					+ goods.getUnit_name());

			holder.countView.setText(String.valueOf(goods.getCount()));

			// Minus and count show only for selected goods with a nonzero count.
			if (this.goods.get(position).getIs_Selected() == 1) {
				// 显示减号
				holder.reduceView.setVisibility(View.VISIBLE);
				holder.countView.setVisibility(View.VISIBLE);

			} else {
				holder.reduceView.setVisibility(View.GONE);
				holder.countView.setVisibility(View.GONE);
			}

			// 当产品下单数量为零时，隐藏加减号
			if (this.goods.get(position).getCount() == 0) {
				holder.reduceView.setVisibility(View.GONE);
				holder.countView.setVisibility(View.GONE);
			}

			// 选中处理
			holder.checkedView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// 重复点击判断
					if (Calendar.getInstance().getTimeInMillis()
							- lastClickTime < 1000) {
						return;
					}

					activity.onFuzzySelected(position, view);
				}
			});

			holder.contentView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// 重复点击判断
					if (Calendar.getInstance().getTimeInMillis()
							- lastClickTime < 1000) {
						return;
					}
					// The time is stamped before the selection check, so a second tap within 1000
					// ms is ignored even if the first tap opened nothing.
					lastClickTime = Calendar.getInstance().getTimeInMillis();

					// The position is checked against the current list because the list may have
					// been replaced since this row was bound.
					if (position > -1 && position < FuzzyProductAdapter.this.goods.size()
							&& FuzzyProductAdapter.this.goods.get(position).getIs_Selected() == 1) {
						activity.openSerialNumber(true, position);
					}
				}
			});

			holder.reduceView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// 重复点击判断
					if (Calendar.getInstance().getTimeInMillis()
							- lastClickTime < 1000) {
						return;
					}

					if (position > -1 && position < FuzzyProductAdapter.this.goods.size()
							&& FuzzyProductAdapter.this.goods.get(position).getIs_Selected() == 1) {

						int count = FuzzyProductAdapter.this.goods.get(position)
								.getCount();
						// A count of 0 shows a toast, a count of exactly 1 removes the goods
						// through onFuzzyRemoved, and a larger count is decreased by one.
						if (count <= 0) {
							// 提示消息
							Toast.makeText(activity, "亲，已经最少了！！",
									Toast.LENGTH_SHORT).show();
						} else if (count <= 1) {
							activity.onFuzzyRemoved(position, view, 1);
						} else {
							activity.decreaseFuzzy(position);
						}
					}
				}
			});

			holder.addView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {

					// 重复点击判断
					if (Calendar.getInstance().getTimeInMillis()
							- lastClickTime < 1000) {
						return;
					}

					if (position > -1 && position < FuzzyProductAdapter.this.goods.size()
							&& FuzzyProductAdapter.this.goods.get(position).getIs_Selected() == 1) {

						// Selected goods are capped at 99999; unselected goods are selected
						// through onFuzzySelected instead of increased.
						if (FuzzyProductAdapter.this.goods.get(position).getCount() >= 99999) {
							// 提示消息
							Toast.makeText(activity, "亲，最多设置 99999 ！！",
									Toast.LENGTH_SHORT).show();
						} else {
							activity.increaseFuzzy(position, view);
						}
					} else {
						activity.onFuzzySelected(position, view);
					}
				}
			});

		}

		return view;
	}

	/**
	 * Child views are found once per cached row and reused on every later bind of that row.
	 */
	class ItemHolder {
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
