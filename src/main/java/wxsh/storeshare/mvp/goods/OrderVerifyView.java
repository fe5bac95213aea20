/*
 * Receives a verification result, or an error message that may be null, from OrderVerifyPresenter.
 */
package wxsh.storeshare.mvp.goods;

import wxsh.storeshare.beans.smallruntine.ResponseVerifyOrderResultBean;

public interface OrderVerifyView {

    void showVerifyError(String msg);

    void showVerifyResult(ResponseVerifyOrderResultBean verify);
}
