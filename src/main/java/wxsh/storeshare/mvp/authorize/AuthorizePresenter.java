/*
 * Binds an AuthorizeBaseView to the presenter base; it sends no requests itself.
 */
package wxsh.storeshare.mvp.authorize;

import wxsh.storeshare.mvp.BasePresenter;

public class AuthorizePresenter extends BasePresenter<AuthorizeBaseView> {
    public AuthorizePresenter(AuthorizeBaseView homeView) {
        this.attachView(homeView);
    }

}
