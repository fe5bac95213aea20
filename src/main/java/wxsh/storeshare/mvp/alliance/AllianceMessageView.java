package wxsh.storeshare.mvp.alliance;

import java.util.List;

import wxsh.storeshare.beans.alliance.AllianceNewMessageBean;
import wxsh.storeshare.mvp.Cancellable;

/**
 * Screen fed by AllianceMessagePresenter; onInviteSent is its signal that a join request succeeded.
 */
public interface AllianceMessageView extends Cancellable {
    void showMessages(List<AllianceNewMessageBean> list);
    void showError(String message);
    void showMoney(double money, int type);
    void onNeedLogin();
    void onFailure(String s);
    void onMoneyError(String s);
    void onInviteSent();
}
