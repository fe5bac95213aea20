/*
 * Shows a member's point history, one row per record with a memo, a time and a signed point
 * amount. Rows are recycled through the ViewHolder tag pattern, and setRecords replaces the list
 * and redraws.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseItem;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.StringUtils;

/***
 * 积分记录
 */
public class IntegralRecordAdapter extends BaseAdapter {

	private Context context;

	/***
	 * 积分记录
	 */
	private List<BaseItem> records;

	public IntegralRecordAdapter(Context context, List<BaseItem> records) {
		this.context = context;
		this.records = records;
	}

	public void setRecords(List<BaseItem> records) {
		this.records = records;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return records.size();
	}

	public BaseItem getRecord(int position) {
		// There is no guard, so position must be a valid index.
		return records.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getRecord(position);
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
			view = LayoutInflater.from(context).inflate(R.layout.listview_integralmemberdetialsrecord_item, null);
			holder.memoView = (TextView) view.findViewById(R.id.listview_integralmemberdetialsrecord_item_memo);
			holder.timeView = (TextView) view.findViewById(R.id.listview_integralmemberdetialsrecord_item_time);
			holder.integralView = (TextView) view.findViewById(R.id.listview_integralmemberdetialsrecord_item_integral);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		BaseItem item = getRecord(position);
		if (item != null) {
			holder.memoView.setText(item.getMemo());
			// add_time is formatted to minute precision, so seconds are not shown.
			String time = DateUtil.format(item.getAdd_time(), "yyyy-MM-dd HH:mm");
			holder.timeView.setText(time);
			// 类型 "001" 的记录显示为增加的积分
			if ("001".equals(item.getType())) {
				holder.integralView.setText("+" + StringUtils.formatNumber(item.getIntegral()));
			} else {
				holder.integralView.setText(StringUtils.formatNumber(item.getIntegral()));
			}
		}

		return view;
	}

	/***
	 * 视图缓存
	 */
	class ViewHolder {

		/**
		 * 备注
		 */
		TextView memoView;

		/**
		 * 时间
		 */
		TextView timeView;

		/**
		 * 积分
		 */
		TextView integralView;
	}
}
