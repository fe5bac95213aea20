/*
 * Shows a fixed token-expired toast each time it runs and holds no state.
 */
package wxsh.storeshare.ui.smallvideo

import wxsh.storeshare.util.ToastUtil

private object TokenExpiredRunnable : Runnable {

    override fun run() {
        ToastUtil.showToast("Token证书过期,请重新进入当前界面")
    }
}
