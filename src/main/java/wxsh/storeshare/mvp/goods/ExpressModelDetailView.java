/*
 * Receives either a loaded freight template or an error message from ExpressModelDetailPresenter.
 */
package wxsh.storeshare.mvp.goods;

import wxsh.storeshare.beans.expressmodel.ExpressModelBean;

/**
 * 运费模版详情
 */

public interface ExpressModelDetailView {

    void showDetailError(String msg);

    void showDetail(ExpressModelBean expressModelBean);
}
