/*
 * Shows permissions for CompetenceActivity as a checklist whose check marks mirror each item's
 * is_selected flag. Tapping a row flips that flag directly in the shared list and redraws.
 * getPermissions hands back that same list so the activity can read the choices.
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
import wxsh.storeshare.beans.Permissions;
import wxsh.storeshare.ui.CompetenceActivity;

public class PermissionAdapter extends BaseAdapter {

	private CompetenceActivity activity;
	private List<Permissions> permissions;

	public PermissionAdapter(CompetenceActivity activity,
							 List<Permissions> permissions) {
		this.activity = activity;
		this.permissions = permissions;
	}

	public void setPermissions(List<Permissions> permissions) {
		this.permissions = permissions;
		notifyDataSetChanged();
	}

	public int getCount() {
		return permissions.size();
	}

	public Object getItem(int position) {
		return getPermissionAt(position);
	}

	public Permissions getPermissionAt(int position) {
		return permissions.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.listview_selected_item, null);
			holder.nameView = ((TextView) convertView
					.findViewById(R.id.listview_selected_item_name));
			holder.checkBox = ((CheckBox) convertView.findViewById(R.id.listview_selected_item_checked));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Permissions permission = getPermissionAt(position);
		if (null != permission) {
			// A null entry leaves the recycled row's previous name and check state in place.
			holder.checkBox.setChecked(permission.getIs_selected() == 1);
			holder.nameView.setText(permission.getPermission_name());
		}

		// The check box takes no clicks itself, so taps reach the row listener and the box only
		// ever reflects is_selected.
		holder.checkBox.setClickable(false);
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Any value other than 1 becomes 1, and 1 becomes 0; the entry is read from the
				// list again at click time.
				permissions.get(position).setIs_selected(permissions.get(position).getIs_selected() == 1 ? 0 : 1);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public List<Permissions> getPermissions() {
		return permissions;
	}

	class ViewHolder {
		TextView nameView;
		CheckBox checkBox;
	}

}
