/*
 * Shows product search results. A product whose goods_id is "-1" is drawn as a notice row that
 * shows only goods_name as its message. Any other product shows its name and stock quantity. The
 * more icon is shown or hidden for every row according to the showCheckBox flag fixed at
 * construction. The product list is also given only at construction.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.inventorymodel.ProductBean;

public class ProductSearchAdapter extends BaseAdapter {

	private Context context;
	private List<ProductBean> products;
	private boolean showCheckBox;
	
	public ProductSearchAdapter(Context context,
			List<ProductBean> products,boolean showCheckBox) {
		this.context = context;
		this.products = products;
		this.showCheckBox = showCheckBox;
	}

	@Override
	public int getCount() {
		// products must not be null, since its size is read without a check.
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return getProductAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public ProductBean getProductAt(int position) {
		return products.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ProductSearchHolder holder;
		if (convertView == null) {
			holder = new ProductSearchHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_pro_search_item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.search_item_pro_name);
			holder.imageView = (ImageView) convertView.findViewById(R.id.search_item_pro_img);
			holder.moreIconView = (ImageView) convertView.findViewById(R.id.search_item_pro_more_icon);
			holder.sysCountView = (TextView) convertView.findViewById(R.id.search_item_pro_sys_count);
			holder.noticeView = (TextView) convertView.findViewById(R.id.search_item_notice);
			holder.contentView = (LinearLayout) convertView.findViewById(R.id.search_item_content);
			convertView.setTag(holder);
		} else {
			holder = (ProductSearchHolder) convertView.getTag();
		}
		
		ProductBean product = getProductAt(position);
		
		// equals is called on goods_id, so every product must carry a non-null id.
		if(product.getGoods_id().equals("-1")){
			// Each branch sets the visibility of both views, because a recycled row may have been
			// the other kind of row before.
			holder.contentView.setVisibility(View.GONE);
			holder.noticeView.setVisibility(View.VISIBLE);
			holder.noticeView.setText(product.getGoods_name());
		} else {
			holder.contentView.setVisibility(View.VISIBLE);
			holder.noticeView.setVisibility(View.GONE);
			holder.nameView.setText(product.getGoods_name());
			// Shows the inventory label followed by the quantity, e.g. a qty of 12 gives 库存:12.
			holder.sysCountView.setText("库存:" + product.getQty());
		}
		
		// INVISIBLE instead of GONE keeps the icon's space, so the row layout is the same in both
		// modes.
		if(showCheckBox){
			holder.moreIconView.setVisibility(View.VISIBLE);
		}else{
			holder.moreIconView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class ProductSearchHolder {
		ImageView imageView;
		TextView nameView;
		ImageView moreIconView;
		TextView sysCountView;
		TextView noticeView;
		LinearLayout contentView;
	}
}
