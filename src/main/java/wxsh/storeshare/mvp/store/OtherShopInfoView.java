/*
 * Receives every result OtherShopInfoPresenter reports; image callbacks carry back the slot number
 * given to the upload or remove call, and error callbacks carry server or fallback text.
 */
package wxsh.storeshare.mvp.store;

import wxsh.storeshare.beans.Image;
import wxsh.storeshare.mvp.Cancellable;

/**
 * show the other shop info
 */
public interface OtherShopInfoView extends Cancellable {

    void onStatusSuccess();

    void onStatusError(String message);

    void onLogoUploaded(String logoUrl);

    void onLogoError(String message);

    void onUploadSuccess(Image image,int position);

    void onUploadError(String message,int position);

    void onSaveSuccess();

    void onSaveError(String message);

    void onRemoveError(String message,int position);

    void onImageRemoved(int position);

}
