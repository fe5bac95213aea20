/*
 * Callback pair for delivering a numeric balance or an error message.
 */
package wxsh.storeshare.mvp.payment;

/**
 * Description : 余额展示的回调
 */
public interface BalanceCallback {
    void onBalance(double balance);

    void onError(String message);
}
