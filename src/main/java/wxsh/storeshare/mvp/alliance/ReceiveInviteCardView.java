/*
 * Receives everything ReceiveInviteCardPresenter reports: the loaded card with its message, VIP
 * flag and code, the invite status number, an amount, and success or failure for each invite
 * answer.
 */
package wxsh.storeshare.mvp.alliance;

import wxsh.storeshare.beans.alliance.ReceiveInviteCardBean;
import wxsh.storeshare.mvp.Cancellable;

/**
 * Callbacks for the invite card screen. onNetworkUnavailable() is used when there is no network.
 */
public interface ReceiveInviteCardView extends Cancellable {
    void showInviteCard(ReceiveInviteCardBean inviteCard, String successMessage, boolean isVip, String successCode);

    void showReceiveSuccess();

    void showReceiveFailure(String errorMessage);

    void showAcceptSuccess();

    void showAcceptFailure(String errorMessage);

    void showError(String error);

    void showRejectFailure(String errorMessage);

    void showRejectSuccess();

    void showMoney(double money);

    void showErrorCode(int errorCode, String errorMessage);

    /**
     * Gets Data.is_process unchanged, before the card is shown.
     */
    void showInviteStatus(int InviteStatus);
}
