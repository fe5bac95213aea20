/*
 * Declares the callbacks that InvitePresenter drives; showSuccess receives result and error texts
 * alike, including the literal NetWorkError when there is no network.
 */
package wxsh.storeshare.mvp.alliance.presenter;

import java.util.List;

import wxsh.storeshare.beans.alliance.ReceiveInviteCardBean;
import wxsh.storeshare.beans.alliance.WeiXinShareBean;
import wxsh.storeshare.mvp.Cancellable;

public interface InviteShareView extends Cancellable{
    /**
     * Receives Data's money from a failure body whose inner code is 39.
     */
    void showAmount(double amount);
    void showCode(int amount);
    void showMessage(String msg);
    void showLoadError(String msg);
    void showInviteCard(ReceiveInviteCardBean cardBean, List<String> ids, String distance, List<String> industries);
    void showSuccess(String msg);
    void showInvitationId(String invitationId);
    void showCreateError(String msg);
    void showWeiXinShare(WeiXinShareBean shareBean);
    void showShareError(String msg);
}
