package wxsh.storeshare.mvp.cardpackage2;

/**
 * The alliance coupons screen, which shows the coupons a scanned code carried.
 */
public interface AllyCouponView {

    /** No network. */
    void onNetworkError();
}
