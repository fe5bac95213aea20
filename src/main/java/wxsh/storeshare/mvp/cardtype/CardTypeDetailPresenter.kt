/*
 * Attaches a PlaceholderView at construction and defines no requests.
 */
package wxsh.storeshare.mvp.cardtype

import wxsh.storeshare.mvp.BasePresenter

class CardTypeDetailPresenter(view:PlaceholderView):BasePresenter<PlaceholderView>(){

    init { attachView(view) }
}
