/*
 * Declares the callbacks that ReceiveInvitePresenter drives to show a received card and its
 * process state.
 */
package wxsh.storeshare.mvp.alliance.presenter;

import wxsh.storeshare.beans.alliance.ReceiveInviteCardBean;
import wxsh.storeshare.mvp.Cancellable;

public interface ReceiveInviteView extends Cancellable{
    void showError(String message);
    /**
     * cardBean can be null after a parse error.
     */
    void showReceiveInvite(ReceiveInviteCardBean cardBean,String success_msg, boolean isvip,String success_code);
    void showProcessState(int processState);
}
