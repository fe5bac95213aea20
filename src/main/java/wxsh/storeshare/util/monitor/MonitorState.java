/*
 * Holds one listener at a time, which ConnectionMonitor's receiver calls through the
 * package-private notifyChanged. getValue asks the system afresh on each call and caches nothing.
 */
package wxsh.storeshare.util.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The current network connection: its type name ("WIFI", "MOBILE"), or "" when offline. */
public class MonitorState {

	private final Context context;
	private MonitorListener listener;

	MonitorState(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setListener(MonitorListener listener) {
		// A new listener replaces the previous one; passing null stops the notifications.
		this.listener = listener;
	}

	@SuppressWarnings("deprecation")
	public String getValue() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that exists but is not connected is reported as offline.
		return info != null && info.isConnected() ? info.getTypeName() : "";
	}

	void notifyChanged() {
		if (listener != null) {
			listener.onStateChanged();
		}
	}
}
