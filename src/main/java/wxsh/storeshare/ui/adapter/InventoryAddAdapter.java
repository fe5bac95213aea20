/*
 * Lists products being added to a stock entry, each row showing the goods name, price and count
 * along with a delete control. Deleting removes the item straight from the list passed to the
 * constructor, so the caller's list shrinks too, and then redraws.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.inventorymodel.ProductBean;

public class InventoryAddAdapter extends BaseAdapter {

	private Context context;

	private List<ProductBean> productBeans;

	private String stockType;

	/**
	 * The list is held by reference, not copied, so removals made here are visible to whoever
	 * passed it in.
	 */
	public InventoryAddAdapter(Context context, List<ProductBean> productBeans, String stockType) {
		this.context = context;
		this.productBeans = productBeans;
		this.stockType = stockType;
	}

	@Override
	public int getCount() {
		return productBeans.size();
	}

	public ProductBean getProductBean(int position) {
		return productBeans.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getProductBean(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.listview_inventory_add_item, null);
			holder.countView = (TextView) view.findViewById(R.id.inventory_item_count);
			holder.typesView = (TextView) view.findViewById(R.id.inventory_item_types);
			holder.dateView = (TextView) view.findViewById(R.id.inventory_item_date);
			holder.deleteButton = (LinearLayout) view.findViewById(R.id.inventory_item_delete);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// The goods name goes into dateView, the price into typesView and the count into
		// countView; the empty-string concatenations turn the numbers into text. The item is not
		// null-checked.
		ProductBean item = this.productBeans.get(position);
		holder.dateView.setText(item.getGoods_name());
		holder.typesView.setText("" + item.getPrice());
		holder.countView.setText(item.getCount() + "");

		// 删除事件
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is the one captured at bind time. After the removal,
				// notifyDataSetChanged rebinds every visible row so each listener picks up its new
				// index; removing item 2 of 5 shifts items 3 and 4 down to 2 and 3.
				productBeans.remove(position);
				notifyDataSetChanged();
			}
		});

		return view;
	}

	class ViewHolder {

		LinearLayout deleteButton;
		TextView dateView;
		TextView typesView;
		TextView countView;

	}

}
