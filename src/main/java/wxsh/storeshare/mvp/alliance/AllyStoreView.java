package wxsh.storeshare.mvp.alliance;

import java.util.List;

import wxsh.storeshare.beans.Image;
import wxsh.storeshare.beans.Store;
import wxsh.storeshare.beans.alliance.AllyFriend;

/**
 * Callbacks for AllyStorePresenter, the detail page of one partner store.
 */
public interface AllyStoreView {

    /** Offline answer: the page asks for a new login. */
    void showLoginTimeout();

    void showStore(Store store, List<Image> images);

    /** The invitation was sent. */
    void showSuccess();

    /** The store could not be loaded or the invitation not sent. */
    void showMessage(String message);

    /** The store has no alliance relation with this one. */
    void showFailure(String message);

    void showFriend(AllyFriend allyFriend);

    void showFriendError(String error);

    void showActionSuccess();

    void showActionError(String message);

    void showErrorCode(int statusCode, String message);

    void onDeleteSuccess();

    void showDeleteError(String error);

    void onMarkSuccess();

    void showMarkError(String msg);

    void onRenewSuccess();

    void showRenewError(String msg);

    void showMoney(double money);

    void showMoneyError(String msg);

    /** The balance is too low for the action; the money the server names is handed on. */
    void showBalance(double balance);
}
