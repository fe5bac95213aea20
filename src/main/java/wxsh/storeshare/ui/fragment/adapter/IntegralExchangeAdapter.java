/*
 * Lists points-exchange records with member name, phone, formatted add time and a status label.
 * Each row also shows the first exchanged item's thumbnail, product name and points cost. The
 * thumbnail is loaded through Universal Image Loader with the display options given to the
 * constructor. Everything that depends on the item list runs inside one try block. A failure there
 * prints the stack trace and still returns the row with the remaining views unchanged.
 */
package wxsh.storeshare.ui.fragment.adapter;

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
import wxsh.storeshare.beans.Exchanges;
import wxsh.storeshare.util.DateUtil;

public class IntegralExchangeAdapter extends BaseAdapter {
	private List<Exchanges> exchanges;
	private Context context;
	private DisplayImageOptions imageOptions;

	@Override
	public Object getItem(int position) {
		return getExchange(position);
	}

	public IntegralExchangeAdapter(Context context, DisplayImageOptions imageOptions, List<Exchanges> exchanges) {
		this.context = context;
		this.exchanges = exchanges;
		this.imageOptions = imageOptions;
	}

	/**
	 * Replaces the list reference and redraws every visible row.
	 */
	public void setExchanges(List<Exchanges> exchanges) {
		this.exchanges = exchanges;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return exchanges.size();
	}

	public Exchanges getExchange(int position) {
		return exchanges.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IntegralExchangeViewHolder holder = null;
		if (null == convertView) {
			holder = new IntegralExchangeViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.listview_integralmessagelist_item, null);
			holder.userNameText = (TextView) convertView.findViewById(R.id.listview_integralmessagelist_item_username);
			holder.userPhoneText = (TextView) convertView.findViewById(R.id.listview_integralmessagelist_item_userphone);
			holder.timeText = (TextView) convertView.findViewById(R.id.listview_integralmessagelist_item_time);
			holder.productImage = (ImageView) convertView.findViewById(R.id.listview_integralmessagelist_item_image);
			holder.productNameText = (TextView) convertView.findViewById(R.id.listview_integralmessagelist_item_productname);
			holder.integralText = (TextView) convertView.findViewById(R.id.listview_integralmessagelist_item_integral);
			holder.statusText = (TextView) convertView.findViewById(R.id.listview_integralmessagelist_item_status);
			convertView.setTag(holder);
		} else {
			holder = (IntegralExchangeViewHolder) convertView.getTag();
		}

		// Only records that are not null are bound; a null entry returns the row as it was.
		Exchanges exchange = getExchange(position);
		if (null != exchange) {
			holder.userNameText.setText(exchange.getMember_name());
			holder.userPhoneText.setText(exchange.getMember_phone());
			String timeString = DateUtil.parseToTimestamp(exchange.getAdd_time(), "yyyy-MM-dd HH:mm");
			holder.timeText.setText(timeString);

			try {
				// Only the first entry of getItems() is shown. An empty list throws
				// IndexOutOfBoundsException and a null list throws NullPointerException. Both are
				// caught below, which skips the image, product, points and status updates for this
				// row.
				ImageLoader.getInstance().displayImage(exchange.getItems().get(0).getThumb(), holder.productImage, imageOptions);
				holder.productNameText.setText(exchange.getItems().get(0).getProduct_name());
				// The points value is followed by the points label, so a useintegral of 50 reads
				// as "50个积分".
				holder.integralText.setText(exchange.getItems().get(0).getUseintegral() + "个积分");

				// Status 1 shows the waiting label in orange, 2 the confirmed label in grey and 4
				// the cancelled label in grey. Any other value sets no status text or color.
				if (exchange.getStatus() == 1) {
					holder.statusText.setText("等待确认");
					holder.statusText.setTextColor(this.context.getResources().getColor(R.color.color_orange));

				} else if (exchange.getStatus() == 2) {
					holder.statusText.setText("已确认");
					holder.statusText.setTextColor(this.context.getResources().getColor(R.color.text_grey));
				} else if (exchange.getStatus() == 4) {
					holder.statusText.setText("已取消");
					holder.statusText.setTextColor(this.context.getResources().getColor(R.color.text_grey));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	class IntegralExchangeViewHolder {
		TextView userNameText;
		TextView userPhoneText;
		TextView timeText;
		ImageView productImage;
		TextView productNameText;
		TextView integralText;
		TextView statusText;
	}
}
