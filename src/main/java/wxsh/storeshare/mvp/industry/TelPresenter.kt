/*
 * Posts a new store telephone number as a signed form and reports the result to a ResultView that
 * is attached in the constructor. The reply is parsed with Gson through TelTypeToken, and an outer
 * error code of 0 alone counts as success. On success the number is written into the session's
 * default store before onComplete is called. Server errors, a failed parse and transport errors
 * all go to showMessage.
 */
package wxsh.storeshare.mvp.industry

import com.google.gson.Gson
import wxsh.storeshare.beans.BaseEntity
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.http.HttpCallbacks
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.http.client.RequestParams
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.util.AppSession

class TelPresenter(view: ResultView) : BasePresenter<ResultView>() {

    private val attachedView: ResultView = view

    init {
        this.attachView(this.attachedView)
    }

    fun saveTel(tel: String) {
        // When offline, the view gets onNetworkUnavailable and no request is made.
        if (!isNetworkAvailable) {
            view!!.onNetworkUnavailable()
            return
        }
        val url = StoreApi.getInstance().modifyStoreTel()
        val params = RequestParams()
        params.put("tel", tel)
        requestManager.postSignedForm(url, params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(response: String) {
                if (view == null)
                    return
                val entity: DataEntity<BaseEntity>? = Gson().fromJson(response, TelTypeToken().type)
                if (entity != null) {
                    // Unlike the store-name save, entity.data is not checked here, so a code of 0
                    // with no data still counts as success.
                    if (entity.errorCode == 0) {
                        val store = AppSession.getInstance().defaultStore
                        store.tel = tel
                        view!!.onComplete()
                    } else {
                        view!!.showMessage(entity.errorMessage)
                    }
                } else {
                    view!!.showMessage("数据解析失败，请重试")
                }
            }

            override fun onError(response: String) {
                if (view == null)
                    return
                view!!.showMessage(response)
            }
        })
    }
}
