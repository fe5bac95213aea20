package wxsh.storeshare.util.share;

import android.content.Context;

/** wxsh.storeshare.util.ShareHelper under the package the member web page imports it from. */
public class ShareHelper extends wxsh.storeshare.util.ShareHelper {

	protected ShareHelper(Context context) {
		super(context);
	}
}
