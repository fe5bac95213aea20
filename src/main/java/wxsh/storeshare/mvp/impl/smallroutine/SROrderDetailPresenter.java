package wxsh.storeshare.mvp.impl.smallroutine;

import wxsh.storeshare.mvp.goods.OrderItemPresenter;

/**
 * Loads one small-program order with loadOrderItem, inherited from OrderItemPresenter.
 */
public class SROrderDetailPresenter extends OrderItemPresenter {

    public SROrderDetailPresenter(SROrderDetailView view) {
        super(view);
    }
}
