/*
 * Displays point-redeemable products as rows of image, name and required points, recycling row
 * views through the ViewHolder stored in each view's tag. The rows are read-only and attach no
 * listeners; setProducts swaps the list and redraws.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Product;
import wxsh.storeshare.util.StringUtils;

/***
 * 积分管理 adapter
 */
public class IntegralManageAdapter extends BaseAdapter {

	private Context context;

	private DisplayImageOptions options;

	/***
	 * 可以兑换的商品
	 */
	private List<Product> products;

	/**
	 * The list and the options are kept by reference, and the options are passed unchanged to
	 * ImageLoader for every thumbnail.
	 */
	public IntegralManageAdapter(Context context, DisplayImageOptions options, List<Product> products) {
		this.context = context;
		this.options = options;
		this.products = products;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return products.size();
	}

	/***
	 * 根据位置取得商品对象
	 * 
	 * @param position
	 *            索引号
	 * @return
	 */
	public Product getProduct(int position) {
		// Indexes directly, so position must lie in 0..size-1 or the list throws.
		return products.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getProduct(position);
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
			view = LayoutInflater.from(context).inflate(R.layout.listview_integralmanagerlist_item, null);
			holder.imageView = (ImageView) view.findViewById(R.id.listview_integralmanagerlist_item_img);
			holder.nameView = (TextView) view.findViewById(R.id.listview_integralmanagerlist_item_name);
			holder.integralView = (TextView) view.findViewById(R.id.listview_integralmanagerlist_item_integral);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		Product product = getProduct(position);
		// A null product clears nothing, so a recycled row keeps its previous name, points and
		// image.
		if (product != null) {
			holder.nameView.setText(product.getProduct_name());
			// The required points are formatted by StringUtils.formatNumber and substituted into
			// the text_integral_need resource with String.format, so that resource must hold one
			// placeholder that fits the formatted value.
			holder.integralView.setText(String.format(context.getResources().getString(R.string.text_integral_need),
					StringUtils.formatNumber(product.getIntegral())));
			// The image load is started after the text is set and runs asynchronously through the
			// ImageLoader singleton.
			ImageLoader.getInstance().displayImage(product.getThumb(), holder.imageView, options, null);
		}

		return view;
	}

	/***
	 * 视图缓存
	 */
	class ViewHolder {

		/**
		 * 图片
		 */
		ImageView imageView;

		/**
		 * 名称
		 */
		TextView nameView;

		/**
		 * 积分需要
		 */
		TextView integralView;
	}
}
