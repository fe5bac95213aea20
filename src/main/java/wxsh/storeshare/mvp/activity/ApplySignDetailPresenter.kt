/*
 * Backs a self-reported activity's sign-up screen for one ApplySignView through three independent
 * requests. fetchSignDetail and getSignCount build GET URLs from a base endpoint plus encoded
 * parameters. submitSign posts a form. Each JSON reply is turned into a view call (showDetail,
 * showStatus or showEmpty), and any transport error goes to showError.
 */
package wxsh.storeshare.mvp.activity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.apply.ApplySignDetailEntity
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.http.OKHttpUtil
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.http.client.RequestParams
import wxsh.storeshare.mvp.BasePresenter

/**
 * 自身提报活动——报名详情
 */

internal class ApplySignDetailPresenter(private val signView: ApplySignView) : BasePresenter<ApplySignView>() {

    init {
        attachView(signView)
    }

    /**
     * 获取提报活动详情
     * @param activityId 提报活动id
     */
    fun fetchSignDetail(activityId: Long) {
        // The URL is the endpoint with params.toString() appended, so the parameters travel in the
        // query string of a GET.
        var url = StoreApi.getInstance().signDetail
        val params = RequestParams()
        params.put("activityId", activityId.toString())
        url += params.toString()
        httpClient.getJson(url, object: OKHttpUtil.ResponseCallback{
            override fun onSuccess(result: String?) {
                // The reply is parsed straight into ApplySignDetailEntity, with no DataEntity
                // wrapper as in getSignCount.
                val dataEntity: ApplySignDetailEntity = Gson().fromJson(result, ApplySignDetailType().type)
                // isIsError picks the branch: false shows the whole entity, true shows its
                // errorMessage.
                if (!dataEntity.isIsError) {
                    view?.showDetail(dataEntity)
                } else {
                    view?.showError(dataEntity.errorMessage)
                }
            }

            override fun onError(response: String, e: String?) {
                view?.showError(e)
            }
        })
    }

    /**
     * 查询会员的报名结果
     * @param activityId 提报活动id
     * @param vipId 会员id
     */
    fun getSignCount(activityId: Long, vipId: Long) {
        var url = StoreApi.getInstance().vipSignResult
        val params = RequestParams()
        params.put("activityId", activityId.toString())
        params.put("vipId", vipId.toString())
        url += params.toString()
        httpClient.getJson(url, object : OKHttpUtil.ResponseCallback {
            override fun onSuccess(result: String?) {
                // Parsed as DataEntity<Int>, and data is passed to showStatus without checking any
                // error field.
                val dataEntity: DataEntity<Int> = Gson().fromJson(result, SignCountType().type)
                view?.showStatus(dataEntity.data)
            }

            override fun onError(response: String, e: String?) {
                view?.showError(e)
            }
        })
    }

    /**
     * 提交报名
     * @param activityId 提报活动id
     * @param vipId 会员id
     * @param type 报名类型
     */
    fun submitSign(activityId: Long, vipId: Long, type: Int) {
        // Unlike the two GET methods, the parameters go in a form body rather than being appended
        // to the URL.
        val url = StoreApi.getInstance().signTrumpet()
        val params = RequestParams()
        params.put("activityId", activityId.toString())
        params.put("vipId", vipId.toString())
        params.put("type", type.toString())
        httpClient.postForm(url, params, object : OKHttpUtil.ResponseCallback {
            override fun onSuccess(result: String?) {
                // The response body is not read; any successful reply leads to showEmpty.
                view?.showEmpty()
            }

            override fun onError(response: String, e: String?) {
                view?.showError(e)
            }
        })
    }

    class SignCountType: TypeToken<DataEntity<Int>>()

    class ApplySignDetailType: TypeToken<ApplySignDetailEntity>()
}
