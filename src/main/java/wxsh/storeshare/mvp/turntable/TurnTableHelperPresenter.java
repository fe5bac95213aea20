/*
 * Presenter that only attaches a TurnTableHelperView on construction and defines no requests.
 */
package wxsh.storeshare.mvp.turntable;

import wxsh.storeshare.mvp.BasePresenter;

public class TurnTableHelperPresenter extends BasePresenter<TurnTableHelperView> {

	public TurnTableHelperPresenter(TurnTableHelperView view) {
		super();
		this.attachView(view);
	}

}
