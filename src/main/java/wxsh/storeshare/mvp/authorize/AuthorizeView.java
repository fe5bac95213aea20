package wxsh.storeshare.mvp.authorize;

import wxsh.storeshare.beans.staticbean.AuthorizeEntity;
import wxsh.storeshare.mvp.Cancellable;

/**
 * onAuthorizeAudited signals a successful audit. showAuthorizeError reports audit failures, and
 * showError reports detail load failures.
 */
public interface AuthorizeView extends Cancellable {
    void onAuthorizeAudited();
    void showAuthorize(AuthorizeEntity data);
    void showError(String msg);
    void showAuthorizeError(String msg);

}
