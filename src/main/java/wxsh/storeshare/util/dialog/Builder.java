package wxsh.storeshare.util.dialog;

import android.app.Activity;

/** CustomDialog.Builder under the name one screen uses. */
public class Builder extends CustomDialog.Builder {

	public Builder(Activity activity) {
		super(activity);
	}
}
