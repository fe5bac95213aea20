/*
 * Receives the PK list from AllyPkPresenter or an error message when loading fails.
 */
package wxsh.storeshare.mvp.alliance;

import java.util.List;

import wxsh.storeshare.beans.alliance.AllyPkBean;
import wxsh.storeshare.mvp.Cancellable;

public interface AllyPkView extends Cancellable {
    void showPks(List<AllyPkBean> bean);
    void showError(String meessage);
}
