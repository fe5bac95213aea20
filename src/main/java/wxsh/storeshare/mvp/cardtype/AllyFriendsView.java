/*
 * Declares callbacks for a screen that shows an AllyFriendsBaseBean, two kinds of text message and
 * an empty state.
 */
package wxsh.storeshare.mvp.cardtype;

import wxsh.storeshare.beans.alliance.AllyFriendsBaseBean;
import wxsh.storeshare.mvp.Cancellable;

public interface AllyFriendsView extends Cancellable{
    void showFailure(String msg);
    void showFriends(AllyFriendsBaseBean bean);
    void showMessage(String msg);
    void showEmptyView();
}
