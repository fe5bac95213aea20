/*
 * Declares the callbacks that AllianceInvitePresenter drives for its loads and its submit.
 */
package wxsh.storeshare.mvp.alliance.presenter;

import java.util.List;

import wxsh.storeshare.beans.StoreClassBean;
import wxsh.storeshare.beans.alliance.AllianceAddressEntity;
import wxsh.storeshare.beans.alliance.ReceiveInviteCardBean;
import wxsh.storeshare.mvp.Cancellable;

public interface AllianceInviteView extends Cancellable{
    /**
     * Exactly one of ids and distance is null: distance carries a plain restriction value and ids
     * the array form. industries is never null.
     */
    void showInviteCard(ReceiveInviteCardBean cardBean, List<String> ids, String distance, List<String> industries);
    void showError(String msg);
    void showWarning(String msg);
    void showSubmitResult(String invitationId);
    void showSubmitError(String msg);
    void showMessage(String msg);
    void showAddresses(List<AllianceAddressEntity.AllianceAddressSelectBean> addresses);
    void showStoreClasses(StoreClassBean classBean);
}
