package wxsh.storeshare.ui.fragment.updata;

import android.content.Context;
import android.support.v4.app.Fragment;

import wxsh.storeshare.ui.BaseActivity;

/**
 * Base of the screens' fragments. Every host is a BaseActivity; from attach on, the fragment
 * reaches it as activity, context or baseActivity (for its loading dialog, results and
 * fragment manager) and reaches the application as appContext.
 */
public class BaseFragment extends Fragment {

	protected BaseActivity activity;
	protected BaseActivity context;
	protected BaseActivity baseActivity;
	protected Context appContext;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.activity = (BaseActivity) getActivity();
		this.context = this.activity;
		this.baseActivity = this.activity;
		this.appContext = context.getApplicationContext();
	}

	/**
	 * Hook: (re)loads the fragment's data. Subclasses that load override it.
	 */
	public void loadData() {
	}

	/**
	 * Hook: the host's back key. Subclasses that react to it override it.
	 */
	public void onKeyBack() {
	}
}
