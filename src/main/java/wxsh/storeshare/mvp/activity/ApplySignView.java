/*
 * Declares four display callbacks: an empty state, an Integer status, an error message, or an
 * ApplySignDetailEntity detail.
 */
package wxsh.storeshare.mvp.activity;

import wxsh.storeshare.beans.apply.ApplySignDetailEntity;

public interface ApplySignView {
    void showEmpty();

    void showStatus(Integer status);

    void showError(String message);

    void showDetail(ApplySignDetailEntity data);
}
