package wxsh.storeshare.ui.clientnew;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the member-side fragments: keeps the hosting activity as activity, context and
 * baseActivity once the fragment is attached.
 */
public class NewBaseFragment extends Fragment {

	protected Activity activity;

	protected Activity baseActivity;

	protected Context context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		this.baseActivity = activity;
		this.context = activity;
	}
}
