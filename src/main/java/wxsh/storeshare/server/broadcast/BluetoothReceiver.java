/*
 * Mirrors Bluetooth adapter and pairing state into the shared AppSession singleton from system
 * broadcasts. An adapter state change sets the enabled flag from the adapter's current state. A
 * device-found or bond-state broadcast marks Bluetooth enabled and stores the broadcast device
 * only if it is bonded; otherwise it clears the bonded flag and the stored device.
 */
package wxsh.storeshare.server.broadcast;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;


import wxsh.storeshare.util.AppSession;

public class BluetoothReceiver extends BroadcastReceiver {
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		try {
			
			String action = intent.getAction();
			if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){	//监听蓝牙的开启与关闭
				// The state comes from the default adapter, not from the intent's extra, so
				// isEnabled is false during transitional states such as turning on.
				if(BluetoothAdapter.getDefaultAdapter().isEnabled()){
					 AppSession.getInstance().setBluetoothEnabled(true);
				}else{
					AppSession.getInstance().setBluetoothEnabled(false);
				}
			}else if(BluetoothDevice.ACTION_FOUND.equals(action)){	//监听蓝牙设备
				// The enabled flag is set to true here without querying the adapter.
				AppSession.getInstance().setBluetoothEnabled(true);
				BluetoothDevice btd = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Each such broadcast overwrites the session device, so a non-bonded device
				// (including one still bonding) clears any bonded device stored earlier.
				if(btd != null && btd.getBondState() == BluetoothDevice.BOND_BONDED){
					AppSession.getInstance().setDeviceBonded(true);
					AppSession.getInstance().setBondedDevice(btd);
				}else{
					AppSession.getInstance().setDeviceBonded(false);
					AppSession.getInstance().setBondedDevice(null);
				}
			}else if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)){	//监听与蓝牙设备的配对状态
				AppSession.getInstance().setBluetoothEnabled(true);
				BluetoothDevice btd = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if(btd != null && btd.getBondState() == BluetoothDevice.BOND_BONDED){
					AppSession.getInstance().setDeviceBonded(true);
					AppSession.getInstance().setBondedDevice(btd);
				}else{
					AppSession.getInstance().setDeviceBonded(false);
					AppSession.getInstance().setBondedDevice(null);
				}
			}
		} catch (Exception e) {
			// Any exception, including a null default adapter on hardware without Bluetooth, is
			// printed and swallowed.
			e.printStackTrace();
		}
		
	}

}
