/*
 * Lets the user pick one role from a list; each row shows the role name and a check box that is
 * ticked only at selectedPosition. Tapping anywhere on a row stores its position and redraws, so
 * the previous tick clears and the new one appears. selectedPosition starts at -1, meaning no role
 * is chosen, and setRoles keeps the stored index, which then points at the same index in the new
 * list.
 */
package wxsh.storeshare.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Roles;
import wxsh.storeshare.ui.GroupSelectedActivity;

/***
 * 角色选择adapter
 */
public class RoleSelectAdapter extends BaseAdapter {

	/**
	 * 已选择的位置
	 */
	private int selectedPosition = -1;

	private GroupSelectedActivity activity;

	private List<Roles.Role> roles;

	public RoleSelectAdapter(GroupSelectedActivity activity, List<Roles.Role> roles) {
		this.activity = activity;
		this.roles = roles;
	}

	/**
	 * 设置选择的位置
	 * 
	 * @param selectedPosition
	 */
	public void setSelectedPosition(int selectedPosition) {
		// Does not redraw; call notifyDataSetChanged or setRoles for the check boxes to follow.
		this.selectedPosition = selectedPosition;
	}

	/**
	 * 取得选择的位置
	 * 
	 * @return
	 */
	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setRoles(List<Roles.Role> roles) {
		this.roles = roles;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return roles.size();
	}

	/**
	 * 根据位置取得角色
	 * 
	 * @param position
	 *            索引号
	 * @return Roles.Role 返回一个角色
	 */
	public Roles.Role getRole(int position) {
		return roles.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getRole(position);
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

			view = LayoutInflater.from(activity).inflate(R.layout.listview_selected_item, null);
			holder.nameView = (TextView) view.findViewById(R.id.listview_selected_item_name);
			holder.checkBox = (CheckBox) view.findViewById(R.id.listview_selected_item_checked);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		Roles.Role role = getRole(position);
		if (role != null) {
			// This is evaluated on every bind, so a recycled row drops a tick it showed for
			// another position.
			holder.checkBox.setChecked(position == selectedPosition ? true : false);
			holder.nameView.setText(role.getRole_name());
		}
		// The check box is made unclickable so taps reach the row's listener, and the selection
		// changes only through selectedPosition.
		holder.checkBox.setClickable(false);
		// 点击条目选中该角色
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is re-attached on each bind with this bind's position. Selecting
				// position 2 while 0 was selected sets selectedPosition to 2, and the redraw
				// unticks row 0.
				selectedPosition = position;
				notifyDataSetChanged();
			}
		});
		return view;
	}

	/**
	 * 视图缓存模型
	 */
	class ViewHolder {
		/**
		 * 角色名称
		 */
		TextView nameView;
		/**
		 * 选择框
		 */
		CheckBox checkBox;
	}
}
