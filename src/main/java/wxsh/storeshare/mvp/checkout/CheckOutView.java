/*
 * Checkout screen callbacks: the class list, a first page of goods with a hasNext flag, further
 * goods to append, or an error text.
 */
package wxsh.storeshare.mvp.checkout;

import java.util.List;

import wxsh.storeshare.beans.checkout.COv3GoodsEntity;
import wxsh.storeshare.beans.checkout.CheckOutV3ClassEntity;

public interface CheckOutView {

    void showError(String error);

    void showClasses(List<CheckOutV3ClassEntity> classes);

    void showGoods(List<COv3GoodsEntity> goods, boolean hasNext);

    void showMoreGoods(List<COv3GoodsEntity> goods);

}
