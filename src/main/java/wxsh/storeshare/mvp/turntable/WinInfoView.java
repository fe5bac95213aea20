/*
 * Extends Cancellable for onNetworkUnavailable and adds callbacks for the turntable win details or
 * an error.
 */
package wxsh.storeshare.mvp.turntable;

import wxsh.storeshare.beans.turntable.TurnTableWinInfoEntity;
import wxsh.storeshare.mvp.Cancellable;

public interface WinInfoView extends Cancellable {

    void showWinInfo(TurnTableWinInfoEntity data);

    void showError(String errorMsg);

}
