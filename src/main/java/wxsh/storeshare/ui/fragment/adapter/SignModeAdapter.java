/*
 * Shows sign modes as a single-choice list: each row has the mode name and a checkbox that is
 * checked only for the row at selectedPosition. Tapping a row stores its position and redraws the
 * list, which unchecks the row chosen before. setSelectedPosition does the same from code, and
 * getSelectedPosition reports the choice, with -1 meaning nothing is chosen.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.SignMode;
import wxsh.storeshare.util.ListViewUtil;

public class SignModeAdapter extends BaseAdapter {

	private Context context;
	private List<SignMode> modes;

	/**
	 * -1 matches no row position, so no checkbox starts checked.
	 */
	private int selectedPosition = -1;

	public SignModeAdapter(Context context, List<SignMode> modes) {
		this.context = context;
		this.modes = modes;
	}

	public void setModes(List<SignMode> modes) {
		this.modes = modes;
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public int getCount() {
		return ListViewUtil.isEmpty(modes) ? 0 : modes.size();
	}

	public SignMode getModeAt(int position) {
		return ListViewUtil.isEmpty(modes) ? null : modes.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getModeAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		SignModeViewHolder viewHolder = null;
		View view = null;

		if (convertView == null) {

			viewHolder = new SignModeViewHolder();

			view = LayoutInflater.from(context).inflate(
					R.layout.listview_selected_item, null);

			viewHolder.nameView = (TextView) view
					.findViewById(R.id.listview_selected_item_name);

			viewHolder.checkBox = (CheckBox) view
					.findViewById(R.id.listview_selected_item_checked);

			view.setTag(viewHolder);

		} else {

			view = convertView;
			viewHolder = (SignModeViewHolder) convertView.getTag();
		}

		SignMode mode = getModeAt(position);

		if (mode != null) {

			viewHolder.checkBox.setChecked(position == selectedPosition);

			viewHolder.nameView.setText(mode.getName());

		}

		// The checkbox ignores taps so clicks reach the row listener and the selection lives only
		// in selectedPosition, not in the checkbox's own state.
		viewHolder.checkBox.setClickable(false);

		// A new listener is set on every bind because the captured position changes when this view
		// is recycled for another row.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedPosition = position;
				notifyDataSetChanged();
			}
		});

		return view;

	}

	class SignModeViewHolder {
		TextView nameView;
		CheckBox checkBox;
	}

}
