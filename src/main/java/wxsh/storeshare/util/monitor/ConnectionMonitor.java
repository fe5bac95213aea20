/*
 * The first getInstance creates the shared MonitorState and registers a connectivity receiver on
 * the application context, so it outlives the calling screen. Later calls return that same state
 * and register nothing.
 */
package wxsh.storeshare.util.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/** Watches the network connection for the whole app, from the first call on. */
public class ConnectionMonitor {

	private static MonitorState state;

	@SuppressWarnings("deprecation")
	public static synchronized MonitorState getInstance(Context context) {
		if (state == null) {
			state = new MonitorState(context);
			context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					// Only forwards the event; the listener must call getValue to learn the new
					// connection.
					state.notifyChanged();
				}
			}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
		return state;
	}
}
