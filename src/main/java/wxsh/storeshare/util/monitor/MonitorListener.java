package wxsh.storeshare.util.monitor;

/** Told when the network connection changes. */
public interface MonitorListener {
	void onStateChanged();
}
