/*
 * Lists Bluetooth devices by name with a connect button per row, and routes button taps back to
 * BluetoothActivity. Rows are recycled through a ViewHolder. On each bind the button gets a new
 * listener that captures the row position and calls the activity's connectDeviceForNew or
 * pairDevice. The activity must resolve that index against the same device order this adapter
 * shows, and setDevices replaces that list and redraws.
 */
package wxsh.storeshare.ui.adapter;

import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.ui.BluetoothActivity;

public class BluetoothDeviceAdapter extends BaseAdapter{
	/**
	 * Serves both as the inflation context and as the receiver of the button callbacks.
	 */
	private BluetoothActivity activity;
	private List<BluetoothDevice> devices;
	
	public BluetoothDeviceAdapter(BluetoothActivity activity,List<BluetoothDevice> devices) {
		this.activity = activity;
		this.devices = devices;
	}
	
	public void setDevices(List<BluetoothDevice> devices) {
		this.devices = devices;
		this.notifyDataSetChanged();
	}
	
	public int getCount() {
		// devices must be non-null.
		return devices.size();
	}

	public BluetoothDevice getDeviceAt(
			int position) {
		return devices.get(position);
	}

	public Object getItem(int position) {
		return getDeviceAt(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(this.activity).inflate(
					R.layout.listview_bluetoothdevice_item, null);
			holder.nameText = (TextView) view
					.findViewById(R.id.listview_bluetoothdevice_item_name);
			holder.connectButton = (Button) view
					.findViewById(R.id.listview_bluetoothdevice_item_connect);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		// BluetoothDevice.getName can return null. setText then shows an empty name, and the null
		// check below sends such a device to pairDevice.
		final BluetoothDevice temp = this.getDeviceAt(position);
		if (null != temp) {
			holder.nameText.setText(temp.getName());
			// Names starting with "MP" go to connectDeviceForNew and all others to pairDevice. The
			// choice is made per bind, so a recycled button follows the device it shows now.
			if(temp.getName() != null && temp.getName().startsWith("MP")){
				holder.connectButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The position is fixed at bind time. Because a recycled button gets a new
						// listener on each bind, it reports the row it now shows.
						activity.connectDeviceForNew(position);
					}
				});						
			}else{
				holder.connectButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						activity.pairDevice(position);
					}
				});
			}
		}
		return view;
	}

	class ViewHolder {
		TextView nameText;
		Button connectButton;
	}
}
