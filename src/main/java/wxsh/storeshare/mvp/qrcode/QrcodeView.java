/*
 * Receives either the fetched QrcodeBean or an error text from QrcodePresenter.
 */
package wxsh.storeshare.mvp.qrcode;

import wxsh.storeshare.beans.QrcodeBean;

public interface QrcodeView {

    void showQrcode(QrcodeBean qrcodeBean);

    void showError(String error);

}
