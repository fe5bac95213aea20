/*
 * Fills a grid of prize items, each with a thumbnail loaded by ImageLoader and a name, and frames
 * the item at selectedPosition in red and the rest in grey. Cell views are reused through a holder
 * kept in the view tag.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.util.ListViewUtil;

public class TurntableResultAdapter extends BaseAdapter {

	private List<ActiveCommon.Item> items;
	private Context context;
	private DisplayImageOptions imageOptions;
	/**
	 * Defaults to 0, so the first item is framed red until setSelectedPosition is called.
	 */
	private int selectedPosition;

	public TurntableResultAdapter(Context context, List<ActiveCommon.Item> items, DisplayImageOptions imageOptions) {
		this.context = context;
		this.items = items;
		this.imageOptions = imageOptions;
	}


	/**
	 * Only stores the index. The frames change when the grid next calls getView, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		// Returns zero when ListViewUtil.isEmpty reports the list empty, so the grid asks for no
		// cells.
		return ListViewUtil.isEmpty(items) ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public ActiveCommon.Item getItemAt(int position) {
		// Returns null for an empty list, and getView then leaves the cell unfilled.
		return ListViewUtil.isEmpty(items) ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TurntableViewHolder hodler = null;
		if (null == convertView) {
			hodler = new TurntableViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_turntableresult_item, null);
			hodler.parentView = (LinearLayout) convertView.findViewById(R.id.gridview_turntableresult_item_parentview);
			hodler.imageView = (ImageView) convertView.findViewById(R.id.gridview_turntableresult_item_img);
			hodler.nameView = (TextView) convertView.findViewById(R.id.gridview_turntableresult_item_name);
			convertView.setTag(hodler);
		} else {
			hodler = (TurntableViewHolder) convertView.getTag();
		}

		ActiveCommon.Item item = getItemAt(position);
		if (item != null) {

			ImageLoader.getInstance().displayImage(item.getGift_thumb(), hodler.imageView, imageOptions);

			hodler.nameView.setText(item.getGift_name());

			// Both branches set a background so a reused cell does not keep the red frame from an
			// earlier position.
			if (selectedPosition == position) {
				hodler.parentView.setBackgroundResource(R.drawable.box_bg_red);
			} else {
				hodler.parentView.setBackgroundResource(R.drawable.box_bg_gray);
			}
		}

		return convertView;
	}

	class TurntableViewHolder {
		LinearLayout parentView;
		ImageView imageView;
		TextView nameView;
	}
}
