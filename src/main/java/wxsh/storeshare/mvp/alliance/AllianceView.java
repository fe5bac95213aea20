/*
 * Callbacks through which AlliancePresenter delivers results. Most requests have a show method
 * paired with an error method, while sendInvitation reports through toasts, showQty and showMoney.
 * The presenter calls these only while its view reference is non-null.
 */
package wxsh.storeshare.mvp.alliance;

import java.util.List;

import wxsh.storeshare.beans.StoreClassBean;
import wxsh.storeshare.beans.alliance.AllianceAddressEntity;
import wxsh.storeshare.beans.alliance.ReceiveInviteCardBean;
import wxsh.storeshare.beans.alliance.WeiXinShareBean;
import wxsh.storeshare.mvp.Cancellable;

/**
 * @Description: 营销平台view
 */

public interface AllianceView extends Cancellable {

    /**
     * Called only when a failed invitation response has nested error code 39, with the money value
     * from its Data.
     */
    void showMoney(double money);
    /**
     * Called only when an invitation response has a zero envelope code and a nested Data code of
     * 29.
     */
    void showQty(int qty);

    /**
     * 显示地区错误
     */
    void showAddressError(String error);

    /**
     * 显示地区
     */
    void showAddresses(List<AllianceAddressEntity
        .AllianceAddressSelectBean> AllianceAddressBean);

    /**
     * 显示行业类别
     */
    void showStoreClass(StoreClassBean o);

    /**
     * 显示行业类别出错
     */
    void showStoreClassError(String error);

    /**
     * Exactly one of addressRestrict and distance_restrict is non-null. typerestrict is always a
     * list, which may be empty.
     */
    void showInviteCard(ReceiveInviteCardBean receiveInviteCardBean,
                        List<String> addressRestrict,
                        String distance_restrict,
                        List<String> typerestrict);
    /**
     * 提示信息
     */
    void showSuccessToast(String success);

    /**
     * 提示信息
     */
    void showToast2(String msg);

    /**
     * 显示邀请卡id
     */
    void showInvitationId(String invitation_id);

    /**
     * 显示邀请卡错误
     */
    void showInviteCardError(String msg);

    /**
     * 显示分享错误
     */
    void showShareError(String msg);

    /**
     * 显示分享信息
     */
    void showShareInfo(WeiXinShareBean weiXinShareBean);

    /**
     * 显示邀请卡加载错误
     */
    void showInviteLoadError(String msg);
}
