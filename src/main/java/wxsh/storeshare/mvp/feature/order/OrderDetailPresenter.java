package wxsh.storeshare.mvp.feature.order;

import wxsh.storeshare.mvp.goods.OrderItemPresenter;

/**
 * Loads one order of the member and names its payment channel.
 */
public class OrderDetailPresenter extends OrderItemPresenter {

    public OrderDetailPresenter(OrderDetailView view) {
        super(view);
    }

    public void loadOrderDetail(String orderId) {
        loadOrderItem(orderId);
    }

    /**
     * Online orders are paid through WeChat (1), Alipay (2) or the member card balance (3).
     */
    public String getPayTypeName(int payId) {
        switch (payId) {
            case 1:
                return "微信支付";
            case 2:
                return "支付宝";
            case 3:
                return "会员卡余额";
            default:
                return "其他";
        }
    }
}
