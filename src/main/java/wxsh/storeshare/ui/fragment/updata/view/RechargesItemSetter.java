/*
 * Lets each recharge view receive the RechargesItem it should display.
 */
package wxsh.storeshare.ui.fragment.updata.view;

/**
 * 充值view设置接口
 */
public interface RechargesItemSetter {
    void setItemData(RechargesItem rechargesItem);
}
