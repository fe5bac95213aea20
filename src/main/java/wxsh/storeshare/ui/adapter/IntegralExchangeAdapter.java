/*
 * Lists products that can be exchanged for points, each with an image, a name, a point cost and an
 * exchange button. The button is enabled only when the product's cost does not exceed
 * userIntegral. A tap hands the row position to IntegralMemberDetialsActivity.requestExchange, so
 * the activity resolves the product itself. userIntegral is set separately from the product list
 * and has no effect until rows are bound again.
 */
package wxsh.storeshare.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Product;
import wxsh.storeshare.ui.IntegralMemberDetialsActivity;
import wxsh.storeshare.util.StringUtils;

/***
 * 积分兑换 adapter
 */
public class IntegralExchangeAdapter extends BaseAdapter {

	/**
	 * 兑换的商品
	 */
	private List<Product> products;

	private IntegralMemberDetialsActivity activity;

	private DisplayImageOptions options;

	/***
	 * 用户拥有的积分
	 */
	private double userIntegral;

	/**
	 * The activity is used both for inflating and formatting rows and for routing exchange taps
	 * back to it.
	 */
	public IntegralExchangeAdapter(IntegralMemberDetialsActivity activity, DisplayImageOptions options,
			List<Product> products) {
		this.activity = activity;
		this.options = options;
		this.products = products;
	}

	/**
	 * This does not call notifyDataSetChanged; call setProducts or notify afterwards for visible
	 * buttons to reflect the new balance. Until it is called, the balance is 0.0, so every product
	 * with a positive cost is disabled.
	 */
	public void setUserIntegral(double userIntegral) {
		this.userIntegral = userIntegral;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return products.size();
	}

	public Product getProduct(int position) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(activity).inflate(R.layout.listview_integralexchangerlist_item, null);
			holder.imageView = (ImageView) view.findViewById(R.id.listview_integralexchangerlist_item_img);
			holder.nameView = (TextView) view.findViewById(R.id.listview_integralexchangerlist_item_name);
			holder.descView = (TextView) view.findViewById(R.id.listview_integralexchangerlist_item_desc);
			holder.exchangeButton = (Button) view.findViewById(R.id.listview_integralexchangerlist_item_exchange);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		final Product product = getProduct(position);
		if (product != null) {
			ImageLoader.getInstance().displayImage(product.getThumb(), holder.imageView, options, null);
			holder.nameView.setText(product.getProduct_name());
			holder.descView.setVisibility(View.VISIBLE);
			holder.descView.setText(String.format(activity.getResources().getString(R.string.text_unit_ge_c),
					StringUtils.formatNumber(product.getIntegral())));

			// The comparison is strictly greater-than: a product costing 300 stays enabled with a
			// balance of 300, while one costing 301 is disabled. Both branches set focus, enabled
			// state and background, so a recycled button never keeps the previous row's state.
			if (product.getIntegral() > userIntegral) {
				holder.exchangeButton.setFocusable(false);
				holder.exchangeButton.setEnabled(false);
				holder.exchangeButton.setBackgroundResource(R.drawable.btn_gray_bg);
			} else {
				holder.exchangeButton.setFocusable(true);
				holder.exchangeButton.setEnabled(true);
				holder.exchangeButton.setBackgroundResource(R.drawable.btn_normal_red);
			}

			// 兑换按钮单击事件
			holder.exchangeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener captures the position from this bind and is replaced on every
					// bind, so it follows recycled views. A disabled button does not deliver the
					// click.
					activity.requestExchange(position);
				}
			});
		}
		return view;
	}

	class ViewHolder {

		/**
		 * 商品图片
		 */
		ImageView imageView;

		/**
		 * 商品名称
		 */
		TextView nameView;

		/**
		 * 商品描述
		 */
		TextView descView;

		/**
		 * 兑换按钮
		 */
		Button exchangeButton;
	}

}
