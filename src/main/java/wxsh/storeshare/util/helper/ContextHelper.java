package wxsh.storeshare.util.helper;

import android.content.Context;

/** Holds the application context that BaseApplication hands it at start-up. */
public class ContextHelper {

	private final Context context;

	public ContextHelper(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}
}
