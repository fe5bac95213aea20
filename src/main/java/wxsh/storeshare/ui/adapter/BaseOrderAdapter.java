/*
 * Lists order items as rows showing the goods name, discount, original price and actual price,
 * each formatted through a string resource. The list is swapped through setOrders, which refreshes
 * the view. getCount and getOrder treat an empty list as no rows and no item. getView reuses rows
 * through a ViewHolder stored in each row's tag.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseOrderArry;
import wxsh.storeshare.util.ListViewUtil;

/**
 * 商品列表适配器
 */
public class BaseOrderAdapter extends BaseAdapter{
	private List<BaseOrderArry> orders;
	private Context context;

	@Override
	public Object getItem(int position) {
		return getOrder(position);
	}
	
	public BaseOrderAdapter(Context context, List<BaseOrderArry> orders) {
		this.context = context;
		this.orders = orders;
	}

	public void setOrders(List<BaseOrderArry> orders) {
		this.orders = orders;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returns zero when the list is empty, so the ListView draws no rows instead of calling
		// size.
		return ListViewUtil.isEmpty(orders)?0:orders.size();
	}

	public BaseOrderArry getOrder(int position) {
		// Null when the list is empty; otherwise a direct get, so position must be in range.
		return ListViewUtil.isEmpty(orders)?null:orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_package_shopdetails, null);
			holder.checkedImage = (ImageView)convertView.findViewById(R.id.itemdp_img_checkedview);
			holder.nameText = (TextView)convertView.findViewById(R.id.text_commodity_name);
			holder.discountText = (TextView)convertView.findViewById(R.id.text_commodity_discount);
			holder.priceText = (TextView)convertView.findViewById(R.id.text_commodity_price);
			holder.actualPriceText = (TextView)convertView.findViewById(R.id.text_commodity_actual);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}

		// Goes through getOrder, so the model is null for an empty list and the row is returned
		// unfilled.
		BaseOrderArry model = getOrder(position);
		if (model != null) {
			holder.nameText.setText(model.getGoods_name());
			// The discount is converted to a double and multiplied by 10 before formatting, so a
			// stored 0.85 is passed to the format as 8.5.
			holder.discountText.setText(String.format(context.getResources().getString(R.string.text_pay_clientdiscount), Double.valueOf(Double.valueOf(model.getDiscount())*10)));
			// The original price is converted to Double before formatting, while the actual price
			// on the next line is passed to its format unchanged.
			holder.priceText.setText(String.format(context.getResources().getString(R.string.text_pay_clientoldprice), Double.valueOf(model.getOrigin_price())));
			holder.actualPriceText.setText(String.format(context.getResources().getString(R.string.text_pay_clientalutl), model.getPrice()));
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so recycled rows skip the lookups.
	 */
	class ViewHolder {
		ImageView checkedImage;		//选中状态图片
		TextView nameText;		//商品名称
		TextView discountText;	//折扣
		TextView priceText;		//商品价格
		TextView actualPriceText;//实际价格
	}
	
}
