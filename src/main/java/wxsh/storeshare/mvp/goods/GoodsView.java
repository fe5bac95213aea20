/*
 * Callbacks from GoodsPresenter for the batch goods operation and for loading a page of goods for
 * a class.
 */
package wxsh.storeshare.mvp.goods;

import java.util.List;

import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.beans.staticbean.GoodEntity;

public interface GoodsView {

    void onGoodsSuccess();

    void onGoodsError(String msg);

    void showGoods(GoodEntity<List<Goods>> goodEntity, String classId);

    void showGoodsLoadError(String msg);
}
