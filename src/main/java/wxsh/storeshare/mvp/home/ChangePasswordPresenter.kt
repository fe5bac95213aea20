/*
 * Submits a password change as a form post and reports the outcome to the attached loading view.
 * The phone number and the old and new passwords become the fields phone, oldpwd and pwd. An error
 * string goes to showError. Any success response calls onPasswordChanged without reading the body.
 */
package wxsh.storeshare.mvp.home

import wxsh.storeshare.http.HttpCallbacks
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.http.client.RequestParams
import wxsh.storeshare.mvp.BasePresenter

class ChangePasswordPresenter(private val mView: LoadingView?) : BasePresenter<LoadingView>() {

    init {
        attachView(mView)
    }

    fun changePassword(phone: String, oldpwd: String, pwd: String) {
        val url = StoreApi.getInstance().changePasswordUrl()
        val params = RequestParams()
        params.put("phone", phone)
        params.put("oldpwd", oldpwd)
        params.put("pwd", pwd)
        requestManager.postForm(url, params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(o: String?) {
                handleSuccess(o as String)
            }

            fun handleError(s: String) {
                view?.showError(s)
            }

            override fun onError(o: String?) {
                handleError(o as String)
            }

            fun handleSuccess(s: String) {
                view?.onPasswordChanged()
            }

        })
    }
}
