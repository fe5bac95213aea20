/*
 * Shows ActiveCommon.Item records as list rows, each with the gift name, activity name, a
 * formatted add time and a status badge. getView inflates the row layout only when no recycled
 * view is passed in. It caches the four TextViews in a ViewHolder stored as the view's tag and
 * refills them on reuse. setItems replaces the whole backing list and tells the list to redraw.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.util.DateUtil;

/**
 * 功能：大转盘中奖列表
 * 
 */
public class TurntableListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied. getCount calls size() on it directly, so it must not be null.
	 */
	private ArrayList<ActiveCommon.Item> items;

	public TurntableListAdapter(final Context context, final ArrayList<ActiveCommon.Item> items) {
		super();
		this.context = context;
		this.items = items;
	}

	public void setItems(final ArrayList<ActiveCommon.Item> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public ActiveCommon.Item getItemAt(final int index) {
		return items.get(index);
	}

	@Override
	public Object getItem(final int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(final int position) {
		// The row id is just the position, so ids do not follow an item once setItems changes the
		// list.
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		// Only a freshly inflated row needs a new holder. A recycled row already carries one in
		// its tag from an earlier call.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(this.context).inflate(
					R.layout.listview_turntablelist_item, null);
			holder.nameView = (TextView) view.findViewById(R.id.listview_turntablelist_item_name);
			holder.resultView = (TextView) view
					.findViewById(R.id.listview_turntablelist_item_result);
			holder.timeView = (TextView) view.findViewById(R.id.listview_turntablelist_item_time);
			holder.actNameView = (TextView) view
					.findViewById(R.id.listview_turntablelist_item_actname);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		final ActiveCommon.Item item = getItemAt(position);
		if (item != null) {
			holder.nameView.setText(item.getGift_name());
			holder.actNameView.setText(item.getActivity_name());

			// add_time is formatted down to minutes, for example "yyyy-MM-dd HH:mm" style output.
			final String time = DateUtil.parseToTimestamp(item.getAdd_time(), "yyyy-MM-dd HH:mm");
			holder.timeView.setText(time);
			// Status 1 gives an orange "兑换" (redeem) badge, status 2 a grey "已领" (claimed) badge,
			// and any other value, including 0, a grey "过期" (expired) badge. Each branch sets
			// text, colour and background together, so a recycled row never keeps the previous
			// row's badge style.
			if (item.getStatus() == 1) {
				holder.resultView.setText("兑换");
				holder.resultView.setTextColor(this.context.getResources().getColor(R.color.orange));
				holder.resultView.setBackgroundResource(R.drawable.text_boxorange_bg);
			} else if (item.getStatus() == 2) {
				holder.resultView.setText("已领");
				holder.resultView
						.setTextColor(this.context.getResources().getColor(R.color.text_grey));
				holder.resultView.setBackgroundResource(R.drawable.text_boxgray_bg);
			} else {
				holder.resultView.setText("过期");
				holder.resultView
						.setTextColor(this.context.getResources().getColor(R.color.text_grey));
				holder.resultView.setBackgroundResource(R.drawable.text_boxgray_bg);
			}
		}
		return view;
	}

	class ViewHolder {
		TextView nameView;
		TextView resultView;
		TextView timeView;
		TextView actNameView;
	}

}
