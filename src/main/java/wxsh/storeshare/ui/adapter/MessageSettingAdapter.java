/*
 * Shows one row per store with its name and a switch that is on when par1 equals "Y". Flipping a
 * switch calls updateMessageSetting on the owning NewMessageSettingActivity with the row position
 * and new state. The adapter never changes the StorePars itself. Rows are recycled through a
 * StoreSwitchHolder kept as the view tag.
 */
package wxsh.storeshare.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.StorePars;
import wxsh.storeshare.ui.clientnew.NewMessageSettingActivity;
import wxsh.storeshare.view.switchbutton.SwitchButton;

public class MessageSettingAdapter extends BaseAdapter{
	private NewMessageSettingActivity activity;
	private List<StorePars> stores;
	
	/**
	 * The constructor takes an ArrayList, while setStores accepts any List.
	 */
	public MessageSettingAdapter(NewMessageSettingActivity activity,
			ArrayList<StorePars> stores) {
		this.activity = activity;
		this.stores = stores;
	}

	
	public void setStores(List<StorePars> stores) {
		this.stores = stores;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// stores must be non-null here, since no method checks it.
		return stores.size();
	}

	@Override
	public Object getItem(int position) {
		return getStore(position);
	}


	public StorePars getStore(int position) {
		return stores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		StoreSwitchHolder holder;
		View view = null;
		if (convertView == null) {
			holder = new StoreSwitchHolder();
			view = LayoutInflater.from(activity).inflate(
					R.layout.listview_msgsettinglist_item, null);
			holder.nameView = (TextView) view
					.findViewById(R.id.listview_msgsettinglist_item_name);
			holder.switchButton = (SwitchButton) view
					.findViewById(R.id.listview_msgsettinglist_item_switchbutton);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (StoreSwitchHolder) view.getTag();
		}
		StorePars store = getStore(position);
		if (null != store) {
			holder.nameView.setText(store.getStore_name());
			// The listener is removed before setChecked. This way, restoring a row's saved state
			// while binding, even in a recycled view, does not reach updateMessageSetting as if
			// the user had switched it.
			holder.switchButton
					.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
			// Only an exact "Y" turns the switch on. Null or any other value leaves it off.
			holder.switchButton.setChecked("Y".equals(store.getPar1()));
			holder.switchButton
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// position is captured at bind time. The listener is replaced on every
							// bind, so it always reports the row currently shown.
							activity.updateMessageSetting(position, isChecked);
						}
					});
		}
		return view;
	}

	class StoreSwitchHolder {
		TextView nameView;
		SwitchButton switchButton;
	}
}
