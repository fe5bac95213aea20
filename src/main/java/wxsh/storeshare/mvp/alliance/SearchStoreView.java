/*
 * Callbacks for store or member search: results paired with the query condition, errors, warnings,
 * and the invite store card text.
 */
package wxsh.storeshare.mvp.alliance;

import wxsh.storeshare.beans.alliance.SearchStoreOrVipResponse;
import wxsh.storeshare.mvp.Cancellable;

public interface SearchStoreView extends Cancellable {
    void showSearchResult(String condition, SearchStoreOrVipResponse response);

    void showError(String error);

    void showWarning(String warpping);

    void showInviteStoreCard(String card);
}
