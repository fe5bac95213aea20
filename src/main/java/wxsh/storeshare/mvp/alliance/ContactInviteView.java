package wxsh.storeshare.mvp.alliance;

import wxsh.storeshare.mvp.Cancellable;

/**
 * Receives the invited count or an error message; onNetworkUnavailable is used when there is
 * no network.
 */
public interface ContactInviteView extends Cancellable {
    void showInviteQty(int qty);

    void showInviteError(String errorMessage);
}
