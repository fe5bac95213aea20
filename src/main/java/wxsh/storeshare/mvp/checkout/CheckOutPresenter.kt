/*
 * Serves the checkout screen with goods categories, goods by category and goods search, each
 * ending in a CheckOutView callback. Categories are fetched through httpClient as a GET with the
 * parameters appended to the endpoint, while the other two post forms through requestManager. Each
 * reply is parsed into DataEntity<CheckOutBaseEntity> with its own token. Only errorCode 0 with
 * non-null data reaches the display callbacks; otherwise the server's errorMessage, or a fixed
 * fallback text, goes to showError.
 */
package wxsh.storeshare.mvp.checkout

import com.google.gson.Gson
import wxsh.storeshare.beans.checkout.CheckOutBaseEntity
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.http.HttpCallbacks
import wxsh.storeshare.http.OKHttpUtil
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.http.client.RequestParams
import wxsh.storeshare.mvp.BasePresenter

class CheckOutPresenter(view:CheckOutView):BasePresenter<CheckOutView>() {

    init { attachView(view) }

    fun loadGoodsTypes(){
        val params = RequestParams().apply {
            // Fetches a single page of up to 100 categories; this method does no paging.
            put("PageIndex","1")
            put("PageSize","100")
        }

        val api = StoreApi.getInstance().goodsType
        httpClient.getJson(api + params.toString(),object : OKHttpUtil.ResponseCallback{
            override fun onFailure(response: String, message: String?) {
                // A null failure message is passed on as an empty string.
                view?.showError(message ?: "")
            }

            override fun onSuccess(response: String?) {
                val obj : DataEntity<CheckOutBaseEntity>? = Gson().fromJson(response,GoodsTypesToken().type)
                if (obj != null && obj.errorCode == 0 && obj.data != null){
                    view?.showClasses(obj.data.Goodstypes)
                }else {
                    view?.showError(obj?.errorMessage ?: "服务器返回为空")
                }
            }

        })
    }

    fun loadGoodsList(pageIndex:Int,pageSize:Int,classID:String){
        val params = RequestParams().apply {
            // classID selects the category whose goods are listed.
            put("Pro_Struct_Guid",classID)
            put("PageIndex",pageIndex.toString())
            put("PageSize",pageSize.toString())
        }

        val api = StoreApi.getInstance().goodsByClass
        requestManager.postForm(api,params,object : HttpCallbacks.ResponseCallback<String>{
            override fun onSuccess(response: String) {
                val obj : DataEntity<CheckOutBaseEntity>? = Gson().fromJson(response,GoodsListToken().type)
                if (obj != null && obj.errorCode == 0 && obj.data != null){
                    view?.showMoreGoods(obj.data.GoodsList)
                }else view?.showError(obj?.errorMessage ?: "服务器返回为空")
            }

            override fun onFailure(response: String) {
                // requestManager failures carry only the response string, which is shown as the
                // error.
                view?.showError(response)
            }
        })
    }

    fun searchGoods(goodsName:String?,append:Boolean,pageIndex: Int,pageSize: Int){
        val params = RequestParams().apply {
            put("GoodsName",goodsName)
            put("PageIndex",pageIndex.toString())
            put("PageSize",pageSize.toString())
        }

        val api = StoreApi.getInstance().goodsApi
        requestManager.postForm(api,params,object : HttpCallbacks.ResponseCallback<String>{
            override fun onSuccess(response: String) {
                val obj : DataEntity<CheckOutBaseEntity>? = Gson().fromJson(response,GoodsSearchToken().type)
                if (obj != null && obj.errorCode == 0 && obj.data != null){
                    // append plays no part in the request; it is only forwarded to showGoods along
                    // with the results.
                    view?.showGoods(obj.data.GoodsList,append)
                }else view?.showError(obj?.errorMessage ?: "服务器返回为空")
            }

            override fun onFailure(response: String) {
                view?.showError(response)
            }

        })
    }
}
