/*
 * Receives AuthBasePresenter results: authorization data, a failure message, and Cancellable's
 * network callback.
 */
package wxsh.storeshare.mvp.authorize;

import wxsh.storeshare.beans.staticbean.AuthBaseEntity;
import wxsh.storeshare.mvp.Cancellable;

public interface AuthBaseView extends Cancellable {
    void showAuthBase(AuthBaseEntity data);
    void showError(String msg);
}
