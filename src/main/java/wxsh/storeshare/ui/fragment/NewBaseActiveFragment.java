package wxsh.storeshare.ui.fragment;

import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.ui.clientnew.NewBaseFragment;

/**
 * Base of the member-side activity detail fragments shown by NewActiveNewDetialsActivity. The
 * activity hands the activity in with setActive before adding the fragment and reads it back
 * with getActive (a subclass may have replaced it with the server's copy).
 */
public class NewBaseActiveFragment extends NewBaseFragment {

	protected ActiveCommon activeCommon;

	public void setActive(ActiveCommon activeCommon) {
		this.activeCommon = activeCommon;
	}

	public ActiveCommon getActive() {
		return activeCommon;
	}

	/**
	 * Hook: shows activeCommon once it is loaded. Subclasses that show it override it.
	 */
	public void showDetail() {
	}
}
