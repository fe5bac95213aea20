/*
 * Loads one page of the speaker list for the current store and passes it to ApplySpeakerView. The
 * request parameters combine the caller's filters with the store id from AppSession. The reply is
 * parsed with ApplySpeakerDataToken.
 */
package wxsh.storeshare.mvp.apply

import com.google.gson.Gson
import wxsh.storeshare.beans.apply.ApplySpeakerDataEntity
import wxsh.storeshare.http.OKHttpUtil
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.http.client.RequestParams
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.util.AppSession

class ApplySpeakerPresenter(private val mView:ApplySpeakerView):BasePresenter<ApplySpeakerView>(){

    init { attachView(mView) }

    fun loadSpeakers(type:Int,pageIndex:Int,classType:Int){
        val api = StoreApi.getInstance().trumpetList
        val params = RequestParams().apply {
            put("storeid", AppSession.getInstance().store.id.toString())
            put("class_type", "$classType")
            put("type", type.toString())
            put("PageIndex", "$pageIndex")
            // The page size is fixed at 10 whatever the caller wants.
            put("PageSize", "10")
        }

        httpClient.getJson(api + params.toString(),object : OKHttpUtil.ResponseCallback{
            override fun onFailure(response: String, message: String?) {
                view?.showError(message)
            }

            override fun onSuccess(response: String?) {
                val obj = Gson().fromJson<ApplySpeakerDataEntity>(response, ApplySpeakerDataToken().type)

                // No error flag is checked here, so a present trumpetList is shown even if it is
                // empty. Only a missing list produces the fixed error text.
                if (obj.trumpetList != null){
                    view?.showSpeakers(obj.trumpetList!!)
                }else{
                    view?.showError("返回数据为空")
                }
            }

        })
    }
}
