package wxsh.storeshare.mvp.inventory.transfer;

import wxsh.storeshare.mvp.Cancellable;

/**
 * TransferView
 * view接口定义
 */

public interface TransferView extends Cancellable {

    /**
     * onNetworkUnavailable() comes from Cancellable, and TransferPresenter calls it when the
     * network check fails.
     */
    void onSuccess();

    void showResult(String message);

    void onFailure();

    void showError(String message);
}
