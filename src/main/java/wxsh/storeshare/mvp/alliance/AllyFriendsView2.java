/*
 * Receives either the full friend-list bean from AllyFriendsPresenter2 or an error message to
 * show.
 */
package wxsh.storeshare.mvp.alliance;

import wxsh.storeshare.beans.alliance.AllyFriendsBaseBean;
import wxsh.storeshare.mvp.Cancellable;

public interface AllyFriendsView2 extends Cancellable {
    void showFriends(AllyFriendsBaseBean bean);
    void showError(String mesage);
}
