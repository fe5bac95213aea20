package wxsh.storeshare.mvp.store;

import wxsh.storeshare.mvp.Cancellable;

/**
 * Callbacks for ShopInfoPresenter. onNetworkUnavailable() is called instead of sending a request
 * when there is no network.
 */
public interface ShopInfoView extends Cancellable {
    /**
     * Receives the FileName value taken from the upload response.
     */
    void onLogoUploaded(String name);

    void onLogoError(String message);

    void onSaveSuccess();

    void onSaveError(String message);
}
