package wxsh.storeshare.mvp.cardpackage2;

import wxsh.storeshare.mvp.BasePresenter;

/**
 * Presenter of the alliance coupons screen. The coupons come with the screen's intent, so it
 * requests nothing; it holds the view like the screen's other presenters.
 */
public class AllyCouponPresenter extends BasePresenter<AllyCouponView> {

    public AllyCouponPresenter(AllyCouponView view) {
        attachView(view);
    }
}
