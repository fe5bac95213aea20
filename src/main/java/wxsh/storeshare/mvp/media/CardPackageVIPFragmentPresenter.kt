/*
 * Fetches the goods category list for a SortView. loadProductAndSort sends a GET to the allGoods
 * URL, and its callback parses the JSON with Gson into DataEntity<SortEntity<List<Sort>>> through
 * the nested TypeToken. A zero errorCode with non-null data sends classList to showSorts. Every
 * other outcome goes to showError, including HTTP failure and parse exceptions. The view is
 * attached once in init.
 */
package wxsh.storeshare.mvp.media

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.Sort
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.beans.staticbean.SortEntity
import wxsh.storeshare.http.HttpCallbacks
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.mvp.BasePresenter

class CardPackageVIPFragmentPresenter constructor(view: SortView) : BasePresenter<SortView>() {

    private val TAG = "CardPackageVIPFragmentPresenter"

    init {
        attachView(view)
    }


    fun loadProductAndSort() {
        val url = StoreApi.getInstance().allGoods
        requestManager.getJson(url, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(response: String) {
                try {
                    val entity = Gson().fromJson<DataEntity<SortEntity<List<Sort>>>>(
                            response, ProductSortTypeToken().type)
                    // Gson yields null for empty input; that case, a non-zero errorCode and
                    // missing data all share one fixed message.
                    if (entity == null || entity.errorCode != 0 || entity.data == null) {
                        view?.showError("服务器数据转化失败")
                    } else {
                        view?.showSorts(entity.data!!.classList)
                    }
                } catch (ex: Exception) {
                    view?.showError(ex.message)
                }

            }

            override fun onFailure(response: String) {
                view?.showError(response)
            }
        })
    }

    /**
     * The subclass keeps the full nested generic type, which erasure would otherwise drop, so Gson
     * can rebuild it.
     */
    class ProductSortTypeToken : TypeToken<DataEntity<SortEntity<List<Sort>>>>()
}
