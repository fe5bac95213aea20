package wxsh.storeshare.mvp.alliance;

import wxsh.storeshare.beans.alliance.AllyFriendsBaseBean;
import wxsh.storeshare.mvp.Cancellable;

/**
 * Callbacks for AllyFriendsPresenter. onNetworkUnavailable() from Cancellable is the offline
 * answer to most of its requests.
 */
public interface AllyFriendsView extends Cancellable {

    void showAllyFriends(AllyFriendsBaseBean bean);

    void showPendingRequests(AllyFriendsBaseBean bean);

    void showError(String msg);

    void showMoney(double money);

    void showRenewSuccess();

    void showFeeError(String msg);

    void showRenewError(String msg);

    void showRequestsError(String msg);

    void showAddSuccess();

    void showAddError(String msg);

    void showUpdateSuccess();

    void showUpdateError(String msg);

    void showRenewFee(double money, int qty);

    void showDeleteSuccess();

    void showDeleteError(String msg);

    /**
     * Called by inviteAlly for inner code 29 and for failure code 39.
     */
    void showQuotaFull();
}
