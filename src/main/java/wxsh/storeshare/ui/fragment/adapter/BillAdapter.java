/*
 * Feeds a ListView with store bill messages: each row shows the store image loaded through
 * Universal Image Loader, the message text, the add time in month-day hour:minute form and a
 * colored status label. Rows are recycled through a holder cached in the view's tag, so
 * findViewById runs only when a new row is inflated. When ListViewUtil.isEmpty reports the list
 * empty, the count is zero and getBillItem returns null, which the null check in getView then
 * skips.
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
import wxsh.storeshare.beans.BillItem;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;

public class BillAdapter extends BaseAdapter {

	private Context context;
	private List<BillItem> billItems;

	private DisplayImageOptions imageOptions;

	public BillAdapter(Context context, List<BillItem> billItems,
			DisplayImageOptions imageOptions) {
		this.context = context;
		this.billItems = billItems;
		this.imageOptions = imageOptions;
	}

	public void setBillItems(List<BillItem> billItems) {
		this.billItems = billItems;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ListViewUtil.isEmpty(billItems) ? 0 : billItems.size();
	}

	public BillItem getBillItem(int position) {
		return ListViewUtil.isEmpty(billItems) ? null : billItems.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getBillItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BillViewHolder viewHolder = null;
		View view = null;

		if (convertView == null) {

			viewHolder = new BillViewHolder();

			view = LayoutInflater.from(context).inflate(
					R.layout.listview_shopbillmessagelist_item, null);

			viewHolder.imageView = (ImageView) view
					.findViewById(R.id.listview_shopbillmessagelist_item_img);

			viewHolder.nameView = (TextView) view
					.findViewById(R.id.listview_shopbillmessagelist_item_name);

			viewHolder.timeView = (TextView) view
					.findViewById(R.id.listview_shopbillmessagelist_item_time);

			viewHolder.statusView = (TextView) view
					.findViewById(R.id.listview_shopbillmessagelist_item_status);

			view.setTag(viewHolder);

		} else {

			view = convertView;

			viewHolder = (BillViewHolder) convertView.getTag();

		}

		BillItem billItem = getBillItem(position);

		if (billItem != null) {

			// The DisplayImageOptions passed to the constructor apply to every row, so placeholder
			// and caching settings for all store images come from the caller.
			ImageLoader.getInstance().displayImage(billItem.getStore_img(),
					viewHolder.imageView, imageOptions);

			viewHolder.nameView.setText(billItem.getMessage());

			// The shorter pattern drops the year and seconds, unlike the other adapters' full date
			// formats.
			String time = DateUtil.parseToTimestamp(billItem.getAdd_time(),
					"MM-dd HH:mm");

			viewHolder.timeView.setText(time);

			// Status maps to a label and a text color: 1 is text_wait in orange, 2 is text_down in
			// main gray, 3 is text_gone in white, 4 is text_cancel in red. Any other value sets
			// nothing, so a recycled view keeps the label and color of the row it last showed.
			if (billItem.getStatus() == 1) {
				viewHolder.statusView.setText(context.getResources().getString(
						R.string.text_wait));
				viewHolder.statusView.setTextColor(context.getResources()
						.getColor(R.color.color_orange));

			} else if (billItem.getStatus() == 3) {
				viewHolder.statusView.setText(context.getResources().getString(
						R.string.text_gone));
				viewHolder.statusView.setTextColor(context.getResources()
						.getColor(R.color.white));

			} else if (billItem.getStatus() == 2) {
				viewHolder.statusView
						.setText(context.getResources().getString(
								R.string.text_down));
				viewHolder.statusView.setTextColor(context.getResources()
						.getColor(R.color.text_main_gray));

			} else if (billItem.getStatus() == 4) {
				viewHolder.statusView.setText(context.getResources().getString(
						R.string.text_cancel));
				viewHolder.statusView.setTextColor(context.getResources()
						.getColor(R.color.red));

			}
		}

		return view;
	}

	/**
	 * Caches the four row views so getView only looks them up once per inflated row.
	 */
	class BillViewHolder {
		ImageView imageView;
		TextView nameView;
		TextView timeView;
		TextView statusView;
	}

}
