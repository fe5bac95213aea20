/*
 * Callbacks through which VoucherPresenter reports the loaded voucher model, a completed save, and
 * separate load and save errors.
 */
package wxsh.storeshare.mvp.feature.voucher;

import wxsh.storeshare.mvp.Cancellable;

public interface VoucherView extends Cancellable {

    void onSaveSuccess();

    void onModelLoaded(Integer model);

    void onRequestError(String message);

    void onLoadError(String message);
}
