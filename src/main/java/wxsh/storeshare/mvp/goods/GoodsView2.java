/*
 * Callbacks GoodsPresenter2 uses to deliver goods detail, publish and off-sale results, and their
 * errors to the screen.
 */
package wxsh.storeshare.mvp.goods;

import wxsh.storeshare.beans.smallruntine.ResponseGoodsDetailBean;

public interface GoodsView2 {

	void showGoodsDetail(ResponseGoodsDetailBean goods);

	void onPublished();

	void showError(String errorInfo);

	void onDelisted();

	void showWarning(String errorInfo);

	void showDelistError(String errorInfo);

}
