/*
 * Presenter that only attaches a BaseTurnTableView on construction and adds no requests.
 */
package wxsh.storeshare.mvp.turntable;

import wxsh.storeshare.mvp.BasePresenter;

public class TurnTableSettingsPresenter extends BasePresenter<BaseTurnTableView> {

	public TurnTableSettingsPresenter(BaseTurnTableView view) {
		super();
		this.attachView(view);
	}
}
