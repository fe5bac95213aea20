/*
 * Lists ProChannel entries by name for a ProWayPopup, with the row check box hidden. A tap on a
 * row records its position, redraws the list and hands that position to the popup through
 * selectChannel. A list that ListViewUtil reports as empty gives zero rows instead of failing.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ProChannel;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.view.popup.ProWayPopup;

public class ProChannelAdapter extends BaseAdapter {

	private Context context;
	private ProWayPopup listener;
	private List<ProChannel> channels;
	/**
	 * Holds the position of the last tapped row and starts at the first row.
	 */
	private int selectedPosition = 0;
	
	public ProChannelAdapter(Context context,ProWayPopup listeners,
			List<ProChannel> channels) {
		this.context = context;
		this.channels = channels;
		this.listener = listeners;
	}
	
	public void setChannels(List<ProChannel> channels) {
		this.channels = channels;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returns 0 when ListViewUtil.isEmpty reports the list empty, so the adapter shows no rows
		// instead of calling size().
		return ListViewUtil.isEmpty(channels)? 0 : channels.size();
	}

	@Override
	public Object getItem(int position) {
		return getChannelAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public ProChannel getChannelAt(int position) {
		// Returns null in the same empty case. Otherwise get(position) is used, which throws for a
		// position outside the list.
		return ListViewUtil.isEmpty(channels)? null : channels.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ProChannelHolder holder;

		if (convertView == null) {
			holder = new ProChannelHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_selected_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.listview_selected_item_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.listview_selected_item_checked);
			// The box is hidden once, at inflation. Recycled rows keep it GONE, so later binds
			// need not hide it again.
			holder.checkBox.setVisibility(View.GONE);//隐藏选择框
			convertView.setTag(holder);
		} else {
			holder = (ProChannelHolder) convertView.getTag();
		}
		
		final ProChannel channel = getChannelAt(position);
		if(channel != null) {
			// Forced off on every bind, so a reused row never shows a stale check.
			holder.checkBox.setChecked(false);
			holder.nameView.setText(channel.getType_name());
			holder.checkBox.setClickable(false);
			// A fresh listener is attached on each bind and captures this row's position. It
			// replaces any listener left on a recycled view, so a tap always reports the row
			// currently shown.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectedPosition = position;
					notifyDataSetChanged();
					if(listener != null) {
						// The value passed is the index into channels, e.g. tapping the third row
						// calls selectChannel(2).
						listener.selectChannel(position);
					}
				}
			});
			
		}

		return convertView;
	}

	class ProChannelHolder {
		TextView nameView;
		CheckBox checkBox;
	}
}
