/*
 * Fetches one page of marketing activities for a store and member, then hands the result to the
 * attached ActivityInfoView. loadActivityList posts a form to the vipActivityNew endpoint. The
 * JSON reply is parsed into a DataEntity wrapper, and the view gets either the activity list or an
 * error text.
 */
package wxsh.storeshare.mvp.activity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.memberactivev3.ActivityV3Type
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.http.HttpCallbacks
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.http.client.RequestParams
import wxsh.storeshare.mvp.BasePresenter

/**
 * 营销活动列表 Presenter
 */

internal class ActivityListPresenter(view: ActivityInfoView) : BasePresenter<ActivityInfoView>() {

    /**
     * Attaches the view at construction, so the callbacks below reach it through the nullable view
     * property.
     */
    init {
        attachView(view)
    }

    /**
     * 加载营销活动列表
     * @param storeId 门店id
     * @param vipId 会员id
     * @param memberId member_id 参数
     * @param pageIndex 请求页数
     * @param type 活动类型
     */
    fun loadActivityList(storeId: Long, vipId: Long, memberId: Long, pageIndex: Int, type: String) {

        val url = StoreApi.getInstance().vipActivityNew
        val params = RequestParams()
        params.put("store_id", storeId.toString())
        params.put("vip_id", vipId.toString())
        params.put("member_id", memberId.toString())
        params.put("PageIndex", pageIndex.toString())
        // The page size is always sent as PAGE_SIZE (5); only pageIndex varies between calls.
        params.put("PageSize", PAGE_SIZE.toString())
        // is_business is always sent as "0".
        params.put("is_business", 0.toString())
        params.put("type", type)

        requestManager.postForm(url, params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onError(msg: String?) {
                view?.showError(msg)
            }

            override fun onSuccess(data: String?) {
                // The TypeToken subclass keeps the generic type DataEntity<ActivityV3Type>, which
                // a plain class literal would lose to erasure.
                val mDataEntity = Gson().fromJson<DataEntity<ActivityV3Type>>(data, ActivityV3ListType().type)
                // The list is shown only if the entity is non-null, errorCode is 0 and data is
                // non-null. Otherwise the server's errorMessage is used, and the fallback text is
                // used when the entity or its message is null.
                if (mDataEntity != null && mDataEntity.errorCode == 0 && mDataEntity.data != null)
                    view?.showInfos(mDataEntity.data!!.activityList)
                else view?.showError(mDataEntity?.errorMessage?.toString()?: "mDataEntity为空")
            }
        })
    }

    class ActivityV3ListType : TypeToken<DataEntity<ActivityV3Type>>()

    companion object {
         /**
          * Shared by every call, so paging logic in the view must assume five items per requested
          * page.
          */
         const val PAGE_SIZE = 5
    }
}
