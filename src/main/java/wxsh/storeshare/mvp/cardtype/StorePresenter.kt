/*
 * Fetches the current store's details for an InviteCardView and saves the returned Store as the
 * session's default store. The request uses the id of AppSession's currentStore, and results reach
 * the view through showCardEmpty or showCardError.
 */
package wxsh.storeshare.mvp.cardtype

import com.google.gson.Gson
import wxsh.storeshare.beans.Store
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.beans.staticbean.StoreImagesEntity
import wxsh.storeshare.http.HttpCallbacks
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.http.client.RequestParams
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.util.AppSession

class StorePresenter(view: InviteCardView?) : BasePresenter<InviteCardView>() {

    init {
        attachView(view)
    }

    fun loadStoreDetail() {
        val params = RequestParams()
        requestManager.getJson(StoreApi.getInstance().getStoreInfo(AppSession.getInstance().currentStore.id), object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(response: String) {
                try {
                    val result = Gson().fromJson<DataEntity<*>>(response, StoreImagesTypeToken().type)
                    // A nonzero errorCode, missing data or missing store returns silently, leaving
                    // both the default store and the view unchanged. A null parse result skips
                    // these checks and reaches the !! below, whose exception is caught and
                    // reported through showCardError.
                    if (result != null) {
                        if (result.errorCode != 0 || result.data == null) {
                            return
                        }
                        if ((result.data as StoreImagesEntity<*, *>).store == null) {
                            return
                        }
                    }
                    // The view gets showCardEmpty only after the store has been saved to the
                    // session.
                    AppSession.getInstance().setDefaultStore((result!!.data as StoreImagesEntity<*, *>).store as Store)
                    view?.showCardEmpty()
                } catch (e: Exception) {
                    view?.showCardError(e.message.toString())
                }
            }

            override fun onFailure(response: String) {
                view?.showCardError(response)
            }
        })
    }
}
