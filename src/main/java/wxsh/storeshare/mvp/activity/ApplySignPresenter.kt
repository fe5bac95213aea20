/*
 * Attaches an ActivityMarker view and defines no requests of its own.
 */
package wxsh.storeshare.mvp.activity

import wxsh.storeshare.mvp.BasePresenter

/**
 * 自身提报活动
 */

internal class ApplySignPresenter(view: ActivityMarker) : BasePresenter<ActivityMarker>() {

    init {
        attachView(view)
    }

}
