/*
 * Callbacks StoreInvitePresenter uses for search results with their query, invitation outcomes, a
 * balance on failure code 39 and a shortage quantity on inner code 29.
 */
package wxsh.storeshare.mvp.alliance;

import wxsh.storeshare.beans.alliance.SearchStoreOrVipResponse;
import wxsh.storeshare.mvp.Cancellable;

public interface StoreInviteView extends Cancellable {

    void showSearchResult(String condition,SearchStoreOrVipResponse bean);

    void showError(String msg);

    void showInviteSuccess(String msg);

    void showInviteError(String msg);

    void showBalance(double balance);

    void showShortage(int qty);
}
