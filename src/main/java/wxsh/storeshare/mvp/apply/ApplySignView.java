/*
 * View callback that receives one sign detail entity or an error message.
 */
package wxsh.storeshare.mvp.apply;

import wxsh.storeshare.beans.apply.ApplySignDetailEntity;

public interface ApplySignView {
    void showSignDetail(ApplySignDetailEntity signDetail);

    void showError(String error);
}
