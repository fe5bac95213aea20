/*
 * Callbacks from ExpressModelPresenter: the province list or its load error, and a loaded freight
 * template or its error message.
 */
package wxsh.storeshare.mvp.goods;

import java.util.List;

import wxsh.storeshare.beans.expressmodel.ExpressModelBean;
import wxsh.storeshare.view.city.Province;

/**
 * 编辑地区运费模版
 */

public interface ExpressModelView{

    void showErrorMessage(String msg);

    void showProvinces(List<Province> provinces);

    void showExpressModel(ExpressModelBean expressModel);

    void showLoadError(String msg);
}
