/*
 * Sends a new store name and store serial number to the server as a signed form post and reports
 * the result to a ConfirmView. The view is attached in the constructor, and saveStoreName checks
 * connectivity before it posts. The callback parses the reply with Gson through
 * StoreNameTypeToken. The session's default store takes the new name only when both the outer and
 * the nested error code are 0, and only then is onSuccess called; every other outcome reaches
 * showError.
 */
package wxsh.storeshare.mvp.industry

import com.google.gson.Gson
import wxsh.storeshare.beans.staticbean.BaseEntity
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.http.HttpCallbacks
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.http.client.RequestParams
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.util.AppSession

class StoreNamePresenter(view: ConfirmView) : BasePresenter<ConfirmView>() {

    private val attachedView: ConfirmView = view

    init {
        attachView(attachedView)
    }

    /**
     * When offline, the view gets onNetworkUnavailable and no request is made.
     */
    fun saveStoreName(storeName: String, store_sn: String) {
        if (!isNetworkAvailable) {
            view!!.onNetworkUnavailable()
            return
        }
        val params = RequestParams()
        params.put("store_name", storeName)
        params.put("store_sn", store_sn)
        requestManager.postSignedForm(StoreApi.getInstance().modifyStoreName(), params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(response: String) {
                // Each callback reads view again and returns early when it is null, so a reply
                // that arrives with no view attached changes nothing, not even the cached store.
                if (view == null)
                    return
                val entity: DataEntity<BaseEntity>? = Gson().fromJson(response, StoreNameTypeToken().type)
                if (entity != null) {
                    if (entity.errorCode == 0 && entity.data != null) {
                        val data = entity.data
                        if (data.errorCode == 0) {
                            val store = AppSession.getInstance().defaultStore
                            store.store_name = storeName
                            view!!.onSuccess()
                        } else {
                            view!!.showError(entity.errorMessage)
                        }
                    } else {
                        view!!.showError(entity?.errorMessage)
                    }
                } else {
                    view!!.showError("数据解析失败，请重试")
                }
            }

            override fun onError(response: String) {
                if (view == null)
                    return
                view!!.showError(response)
            }
        })
    }

}
