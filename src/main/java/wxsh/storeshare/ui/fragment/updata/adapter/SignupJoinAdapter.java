/*
 * Shows sign-up records as rows with a name, a phone number and an add time formatted to seconds.
 * It uses the ViewHolder pattern for reuse. Unlike the other list adapters, getCount and getItemAt
 * guard through ListViewUtil.isEmpty. setItems swaps the list and redraws.
 */
package wxsh.storeshare.ui.fragment.updata.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;

/**
 * 功能：活动报名列表
 */
public class SignupJoinAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Replaced wholesale by setItems. Reads go through the isEmpty guards.
	 */
	private List<ActiveCommon.Item> items;

	/**
	 * 初始化Adapter
	 */
	public SignupJoinAdapter(final Context context, final List<ActiveCommon.Item> items) {
		super();
		this.context = context;
		this.items = items;
	}

	public void setItems(final List<ActiveCommon.Item> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Reports 0 whenever ListViewUtil.isEmpty says the list is empty, instead of calling
		// size() on it.
		return ListViewUtil.isEmpty(this.items) ? 0 : this.items.size();
	}

	public ActiveCommon.Item getItemAt(final int position) {
		return ListViewUtil.isEmpty(this.items) ? null : this.items.get(position);
	}

	@Override
	public Object getItem(final int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(this.context)
					.inflate(R.layout.listview_signupjoin_item, null);
			holder.nameView = (TextView) view.findViewById(R.id.listview_signupjoin_item_name);
			holder.phoneView = (TextView) view.findViewById(R.id.listview_signupjoin_item_phone);
			holder.timeView = (TextView) view.findViewById(R.id.listview_signupjoin_item_time);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		// getItemAt may return null. In that case the check below leaves the row's text unchanged.
		final ActiveCommon.Item item = getItemAt(position);
		if (item != null) {
			holder.nameView.setText(item.getName());
			holder.phoneView.setText(item.getPhone());

			// Uses a seconds-precision pattern, for example "yyyy-MM-dd HH:mm:ss".
			final String time = DateUtil.parseToTimestamp(item.getAdd_time(), "yyyy-MM-dd HH:mm:ss");
			holder.timeView.setText(time);
		}
		return view;
	}

	class ViewHolder {
		TextView nameView;
		TextView phoneView;
		TextView timeView;
	}
}
