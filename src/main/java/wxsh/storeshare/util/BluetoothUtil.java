package wxsh.storeshare.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

/** Whether a receipt can be printed now. */
public class BluetoothUtil {

	/**
	 * True when bluetooth is on and a printer has been chosen in the bluetooth screen; otherwise
	 * tells the user which of the two is missing.
	 */
	public static boolean checkBluetoothReady(Context context) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled()) {
			ToastUtil.showToast("请先打开蓝牙");
			return false;
		}
		if (!AppSession.getInstance().isReady() || AppSession.getInstance().getBluetoothDevice() == null) {
			ToastUtil.showToast("请先连接打印机");
			return false;
		}
		return true;
	}
}
