/*
 * Displays stock records as read-only rows of time, type, total price and status name, recycling
 * views through the ViewHolder tag pattern. There is no setter, so the caller changes the list it
 * passed in and must notify the adapter itself.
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
import wxsh.storeshare.beans.inventorymodel.InventoryStock;

public class InventoryListAdapter extends BaseAdapter {

	private Context context;

	private List<InventoryStock> stocks;

	/**
	 * Keeps the caller's list reference; the adapter never modifies it.
	 */
	public InventoryListAdapter(Context context, List<InventoryStock> stocks) {
		this.context = context;
		this.stocks = stocks;
	}

	@Override
	public int getCount() {
		return stocks.size();
	}

	public InventoryStock getStock(int position) {
		return stocks.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getStock(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.listview_inventory_list_item, null);
			holder.countView = (TextView) view.findViewById(R.id.inventory_item_count);
			holder.typeView = (TextView) view.findViewById(R.id.inventory_item_types);
			holder.priceView = (TextView) view.findViewById(R.id.inventory_item_price);
			holder.dateView = (TextView) view.findViewById(R.id.inventory_item_date);
			holder.moreImageView = (ImageView) view.findViewById(R.id.inventory_item_more_img);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// There is no null check, so every element must be non-null. The total price goes into
		// countView and the status name into priceView, while moreImageView is looked up but not
		// changed here.
		InventoryStock stock = getStock(position);
		holder.dateView.setText(stock.getStock_time());
		holder.typeView.setText(stock.getStock_type());
		holder.countView.setText(stock.getTotal_price() + "");
		holder.priceView.setText(stock.getStatus_name());

		return view;
	}

	class ViewHolder {

		ImageView moreImageView;
		TextView dateView;
		TextView typeView;
		TextView priceView;
		TextView countView;

	}

}
