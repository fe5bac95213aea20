/*
 * Fetches the detail for one activity and hands it to the attached ApplySignView. The activity id
 * is appended to the endpoint as a parameter, and the JSON reply is parsed with
 * ApplySignDetailToken. The parsed entity's error flag then decides whether the detail or its
 * error message is shown.
 */
package wxsh.storeshare.mvp.apply

import com.google.gson.Gson
import wxsh.storeshare.beans.apply.ApplySignDetailEntity
import wxsh.storeshare.http.OKHttpUtil
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.http.client.RequestParams
import wxsh.storeshare.mvp.BasePresenter

class ApplySignDetailPresenter(private val mView: ApplySignView) : BasePresenter<ApplySignView>() {
    init {
        attachView(mView)
    }

    /**
     * 加载领取详情
     * @param activityId id
     */
    fun loadSignDetail(activityId: Long) {
        val api = StoreApi.getInstance().signDetail
        val params = RequestParams()
        params.put("activityId", activityId.toString())
        // Transport failures reach showError with the client's message, which may be null.
        httpClient.getJson(api + params.toString(), object : OKHttpUtil.ResponseCallback{
            override fun onFailure(response: String, message: String?) {
                view?.showError(message)
            }

            override fun onSuccess(response: String?) {
                val result = Gson().fromJson<ApplySignDetailEntity>(response, ApplySignDetailToken().type)

                if (!result.isIsError) {
                    view?.showSignDetail(result)
                } else {
                    view?.showError(result.errorMessage)
                }
            }

        })
    }
}
