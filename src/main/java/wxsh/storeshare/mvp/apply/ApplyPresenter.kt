/*
 * Attaches the given ApplyView at construction and defines no requests of its own.
 */
package wxsh.storeshare.mvp.apply

import wxsh.storeshare.mvp.BasePresenter

class ApplyPresenter(private val mView:ApplyView): BasePresenter<ApplyView>(){

    init { attachView(mView) }

}
