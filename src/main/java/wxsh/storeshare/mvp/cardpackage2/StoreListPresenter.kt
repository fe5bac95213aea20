/*
 * Searches stores by name for a CardPackageSearchView2 and reports the outcome to it. loadStores
 * posts the name and member id and parses the reply with StoreListToken. It then sends either the
 * store list or a message string to the view.
 */
package wxsh.storeshare.mvp.cardpackage2

import com.google.gson.Gson
import wxsh.storeshare.beans.staticbean.CPStore
import wxsh.storeshare.beans.staticbean.CardPackageEntity
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.http.HttpCallbacks
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.http.client.RequestParams
import wxsh.storeshare.mvp.BasePresenter

class StoreListPresenter(view: CardPackageSearchView2) : BasePresenter<CardPackageSearchView2>() {
    init {
        attachView(view)
    }

    /**
     * inputText is not sent to the server. It is handed back with the results in onSearchResult,
     * so the view receives the search text paired with the list that came back for it.
     */
    fun loadStores(storeName: String, memberID: String, inputText: String) {
        if (!isNetworkAvailable) { mvpView?.resetView() }
        val params = RequestParams()
        params.put("store_name", storeName)
        params.put("member_id", memberID)
        requestManager.postForm(StoreApi.getInstance().searchVipsCardStoreInfo(), params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onFailure(o: String?) { handleFailure(o as String) }
            override fun onSuccess(o: String?) { handleSuccess(o as String) }
            private fun handleFailure(response: String) {
                // Transport failures and rejected responses both go to onSearchInputChanged with a
                // message string, not to a separate error method.
                mvpView?.onSearchInputChanged(response)
            }
            private fun handleSuccess(response: String) {
                try {
                    val entity: DataEntity<CardPackageEntity<List<CPStore>>>?
                            = Gson().fromJson(response, StoreListToken().getType())
                    if (entity != null && entity.errorCode == 0 && entity.data != null) {
                        mvpView?.onSearchResult(entity.data.storeList, inputText)
                    } else {
                        mvpView?.onSearchInputChanged("请求服务器数据失败")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
}
