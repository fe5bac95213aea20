package wxsh.storeshare.ui.fragment.updata.capture;

import wxsh.storeshare.beans.Capture;
import wxsh.storeshare.ui.fragment.updata.BaseFragment;

/**
 * Base of the fragments that show one scanned record (a capture) in CaptureResultActivity. The
 * activity hands the record in with setCapture before adding the fragment.
 */
public class BaseCaptureFragment extends BaseFragment {

	protected Capture record;

	public void setCapture(Capture record) {
		this.record = record;
	}

	public Capture getCapture() {
		return record;
	}
}
