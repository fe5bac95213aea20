/*
 * Empty contract for AuthorizePresenter; it adds nothing beyond Cancellable.
 */
package wxsh.storeshare.mvp.authorize;

import wxsh.storeshare.mvp.Cancellable;

public interface AuthorizeBaseView extends Cancellable {
}
