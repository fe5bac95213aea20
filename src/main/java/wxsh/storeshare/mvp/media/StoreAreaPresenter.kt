/*
 * Saves and loads a store's self-media area settings through signed form posts and reports to a
 * RecommendView that is attached in the constructor. updateStoreArea passes through to
 * submitStoreArea, which builds the form from whichever fields are present plus the current store
 * id, and the reply body is ignored. loadStoreArea fetches the area data, parses it with Gson
 * through StoreAreaTypeToken and hands it to showRecommendGoods. Every failure in the load path
 * becomes showWarning. The callbacks reach view only through ?., so no view method runs when it is
 * null.
 */
package wxsh.storeshare.mvp.media

import com.google.gson.Gson
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.beans.staticbean.RecommendGood
import wxsh.storeshare.beans.staticbean.SelfMediaMainEntity
import wxsh.storeshare.http.HttpCallbacks
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.http.client.RequestParams
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.util.AppSession

class StoreAreaPresenter(view: RecommendView) : BasePresenter<RecommendView>() {

    init {
        attachView(view)
    }

    fun updateStoreArea(clickVideoQty: String?) {
        submitStoreArea(clickVideoQty, null, null, null, null)
    }

    /**
     * Each text field is added only when it is non-null and non-empty, but clickVideoQty is added
     * whenever it is non-null. For example, passing "" sends an empty click_video_qty, while
     * passing "" for recommendGoods leaves that key out.
     */
    private fun submitStoreArea(clickVideoQty: String?, recommendGoods: String?, storeShow: String?, videoId: String?, videoImg: String?) {
        val url = StoreApi.getInstance().updateStoreArea()
        val params = RequestParams()
        if (recommendGoods != null && recommendGoods.isNotEmpty()) {
            params.put("recommend_goods", recommendGoods)
        }

        if (storeShow != null && storeShow.isNotEmpty()) {
            params.put("store_show", storeShow)
        }
        if (videoId != null && videoId.isNotEmpty()) {
            params.put("video_id", videoId)
        }

        if (videoImg != null && videoImg.isNotEmpty()) {
            params.put("video_img", videoImg)
        }

        if (clickVideoQty != null) {
            params.put("click_video_qty", clickVideoQty)
        }

        // The current store id is sent under the "ActionName" key
        if (AppSession.getInstance().defaultStore != null) {
            val store = AppSession.getInstance().defaultStore
            params.put("ActionName", store.id.toString())
        }
        requestManager.postSignedForm(url, params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(response: String) {
                // On success the view is only told the save went through. The response body is not
                // read.
                view?.onStoreAreaSaved()
            }

            override fun onError(response: String) {
                view?.showError(response)
            }
        })
    }

    fun loadStoreArea() {
        val url = StoreApi.getInstance().selfMedia
        val params = RequestParams()
        requestManager.postSignedForm(url, params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(response: String) {
                // Gson throws on malformed JSON. The catch turns that into a warning that carries
                // the exception message, instead of letting it escape the callback.
                try {
                    val entity: DataEntity<SelfMediaMainEntity<List<RecommendGood>>>? = Gson().fromJson(response, StoreAreaTypeToken().type)
                    if (entity != null && entity.errorCode == 0 && entity.data != null) {
                        view?.showRecommendGoods(entity.data)
                    } else {
                        view?.showWarning("服务器数据转化失败")
                    }
                } catch (e: Exception) {
                    view?.showWarning(e.message)
                }
            }

            override fun onError(response: String) {
                view?.showWarning(response)
            }
        })
    }

}
