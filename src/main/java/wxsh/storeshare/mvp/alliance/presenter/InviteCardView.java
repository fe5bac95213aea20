package wxsh.storeshare.mvp.alliance.presenter;

import wxsh.storeshare.beans.alliance.ReceiveInviteCardBean;
import wxsh.storeshare.mvp.Cancellable;

/**
 * Callbacks the invite-card presenter drives. onNetworkUnavailable(), from Cancellable, is called
 * when the device is offline before any request.
 */
public interface InviteCardView extends Cancellable {

    void showProcessState(int isProcess);

    void showBalance(double moneyNeed);

    void showErrorWithCode(int errorCode,String errorMessage);

    void showError(String errorMessage);

    void showInviteCard(ReceiveInviteCardBean card, String successMessage, boolean isVip, String successCode);

    void showFailure(String message);

    void onCancelled();

    void showMessage(String message);

    void onConfirmed();

    void showToast3(String message);

    void onAccepted();


}
