/*
 * Extends Cancellable for onNetworkUnavailable and adds callbacks for the TurnTableWinUseEntity
 * list or an error message.
 */
package wxsh.storeshare.mvp.turntable;

import java.util.List;

import wxsh.storeshare.beans.turntable.TurnTableWinUseEntity;
import wxsh.storeshare.mvp.Cancellable;

public interface WinUseView extends Cancellable {

    void showWinUseList(List<TurnTableWinUseEntity> data);

    void showError(String errorMsg);

}
