/*
 * Binds a list of Goods to checkout rows that show name, count, unit price and discount, and turns
 * each row's minus and plus buttons into calls on the hosting activity. The adapter never changes
 * a count itself. Each click reads the item at its position and checks its is_Selected flag and
 * count. It then dispatches to one of two activity types, chosen by comparing the context's exact
 * class name, so with any other context class, subclasses included, the buttons do nothing.
 * setGoods swaps in new data and triggers a redraw.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.ui.CheckoutDemoActivity;
import wxsh.storeshare.ui.food_accounts.CheckoutDemoFoodAccountActivity;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * 结算商品数量列表适配器
 */
public class CheckoutProductAdapter3 extends BaseAdapter {

	private Context context;
	private List<Goods> goods;

	/**
	 * Replaces only the list reference, then asks the attached list view to rebind every visible
	 * row; the host is expected to pass the updated list back here after changing counts.
	 */
	public void setGoods(List<Goods> goods) {
		this.goods = goods;
		this.notifyDataSetChanged();
	}

	public CheckoutProductAdapter3(Context context, List<Goods> goods) {
		this.context = context;
		this.goods = goods;
	}

	@Override
	public int getCount() {
		// Goes through ListViewUtil.isEmpty before calling size(), so an empty result reports zero
		// rows and getView is never asked for a position.
		if (ListViewUtil.isEmpty(goods)) {
			return 0;
		}
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return getGoodsItem(position);
	}
	
	/**
	 * Returns null when ListViewUtil.isEmpty reports the list empty; otherwise it indexes
	 * directly, so a position outside 0..size-1 throws IndexOutOfBoundsException.
	 */
	public Goods getGoodsItem(int position){
		return ListViewUtil.isEmpty(goods)?null:goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CheckoutItemHolder holder;
		// View-holder pattern: a new row is inflated and its six views are looked up once and
		// cached in the row's tag, while a recycled row takes the cached holder and skips
		// findViewById.
		if(convertView==null){
			holder = new CheckoutItemHolder();
			// Inflating with a null parent drops the layout root's own layout parameters, so the
			// row takes default list sizing.
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_checkoutproductnumber_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.listview_checkoutproductnumber_item_name);
			holder.countView = (TextView) convertView.findViewById(R.id.listview_checkoutproductnumber_item_count);
			holder.priceView = (TextView) convertView.findViewById(R.id.listview_checkoutproductnumber_item_productprice);
			holder.discountView = (TextView) convertView.findViewById(R.id.listview_checkoutproductnumber_item_discount);
			holder.reduceButton = (TextView) convertView.findViewById(R.id.listview_checkoutnumber_item_reduce);
			holder.addButton = (TextView) convertView.findViewById(R.id.listview_checkoutnumber_item_add);
			convertView.setTag(holder);	
		}else{
			holder = (CheckoutItemHolder) convertView.getTag();
		}
		Goods item = getGoodsItem(position);
		// Text is written only for a non-null item; a null item leaves the row's views as they
		// were.
		if(item!=null){
			holder.nameView.setText(item.getGoods_name());
			holder.countView.setText(String.valueOf(item.getCount()));
			// Price text is the formatMoney result, then 元/, then the unit name; e.g. if
			// formatMoney gives 12.50 and the unit is 瓶, the row reads 12.50元/瓶.
			holder.priceView.setText(StringUtils.formatMoney(item.getGoods_price())+"元/"+item.getUnit_name());
			holder.discountView.setText(StringUtils.formatDiscount(item.getDiscount())+"折");
		}
		  //--  点击“减”
		holder.reduceButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Minus acts only when is_Selected is 1 and the count is positive; a count of
					// exactly 1 asks the host to remove the row, and a larger count, e.g. 3, asks
					// it to decrease by 1.
					if (goods.get(position).getIs_Selected() == 1){
						int count = goods.get(position).getCount();
						if (count > 0) {
							if (count <= 1) {
								// Both hosts are matched by exact class name and get the same
								// removeGoods(position, 1) call; a count of 0 never reaches this
								// branch.
								if (context.getClass().getName()
										.equals(CheckoutDemoActivity.class.getName()
										)) {
									//--  判断  最后一个
									((CheckoutDemoActivity) context).removeGoods(
											position, 1);
								}else if(context.getClass().getName()
										.equals(CheckoutDemoFoodAccountActivity.class.getName())){
									//--  判断  最后一个
									((CheckoutDemoFoodAccountActivity) context).removeGoods(
											position, 1);	
								}
							} else {
								// The two hosts take the same step of 1 but through different
								// methods: decreaseCount for CheckoutDemoActivity and
								// decreaseSelected for CheckoutDemoFoodAccountActivity.
								if (context.getClass().getName()
										.equals(CheckoutDemoActivity.class
												.getName())) {
									//--  不是最后一个
									((CheckoutDemoActivity) context).decreaseCount(position,
											1);
								}else if(context.getClass().getName()
										.equals(CheckoutDemoFoodAccountActivity.class
												.getName())){
									//--  不是最后一个
									((CheckoutDemoFoodAccountActivity) context).decreaseSelected(position,
											1);
								}
							}
						}
					}
				}
			});
			
		holder.addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Plus on a selected row asks the host to increase by 1 unless the count has
					// reached 99999, where a short toast is shown and nothing else happens; e.g.
					// 99998 goes to the host, 99999 shows the toast.
					if (goods.get(position).getIs_Selected() == 1){
						if (goods.get(position).getCount() >= 99999) {
							Toast.makeText(
											context,"亲，最多设置 99999 ！！",
											Toast.LENGTH_SHORT).show();
							return;
						}
						if (context.getClass().getName()
										.equals(CheckoutDemoActivity.class.getName())) {
							((CheckoutDemoActivity) context).increaseCount(
									position, 1);
						}else if(context.getClass().getName()
								.equals(CheckoutDemoFoodAccountActivity.class.getName())){
							((CheckoutDemoFoodAccountActivity) context).increaseSelected(position, 1);
						}
					}else{
						// Plus on an unselected row leaves the count alone and hands the position,
						// the clicked view and the value 1 to the host's selection method,
						// toggleGoods or onGoodsSelected.
						if (context.getClass().getName()
								.equals(CheckoutDemoActivity.class.getName())){
							((CheckoutDemoActivity) context).toggleGoods(position, v, 1);
						}else if(context.getClass().getName()
								.equals(CheckoutDemoFoodAccountActivity.class.getName())){
							((CheckoutDemoFoodAccountActivity) context).onGoodsSelected(position, v, 1);
						}
					}
				}
			});
		return convertView;
	}

	/**
	 * Holds the six row views found at first inflation so that rebinding a recycled row needs no
	 * lookups.
	 */
	class CheckoutItemHolder {
		TextView nameView;
		TextView countView;
		TextView reduceButton;
		TextView addButton;
		TextView priceView;
		TextView discountView;
	}
}
