package wxsh.storeshare.mvp.payment;

import java.util.ArrayList;

import wxsh.storeshare.beans.industry.PaymentProductGoodEntity;
import wxsh.storeshare.beans.industry.PaymentProductInfoEntity;
import wxsh.storeshare.beans.staticbean.PaymentMoneyEntity;
import wxsh.storeshare.mvp.Cancellable;

/**
 * Callbacks for WechatPayPresenter. Apart from onNetworkUnavailable(), every call comes from a
 * request callback, and only while the view is attached.
 */
public interface PaymentView2 extends Cancellable {
    void onSuccess();

    void showError(String message);

    void showProductInfo(PaymentProductInfoEntity productInfoEntity, ArrayList<PaymentProductGoodEntity> goodList);

    /**
     * May receive null when a failure body has no Data.
     */
    void showPaymentMoney(PaymentMoneyEntity entity);

    /**
     * 支付续费成功回调
     */
    void onRenewSuccess();

    /**
     * 支付续费时, 服务器返回续费的单价
     *
     * @param renewFee 单价
     */
    void showRenewFee(double renewFee);

    void showOrderId(String orderId);

    void showOrderString(String orderString);

    void showTradeNo(String tradeNo);

    /**
     * Receives the prepay id stored from the sign response, which may be null.
     */
    void showPrepayId(String prepayId);


}
