/*
 * Loads pages of marketing campaigns for the logged-in member and exchanges a card package at a
 * store, reporting to a CampaignView. loadVipCards posts to vipsCardActivity with the member id,
 * page index, a page size of 10 and the location from AppVarManager. It parses
 * DataEntity<CardPackageEntity<List<CPCampaign>>> and passes the activity list plus paging numbers
 * to onCampaignsLoaded. exchangeCardPackage posts the login token, member id, store id and par1 to
 * the setReceiveMsg endpoint and only signals success or failure.
 */
package wxsh.storeshare.mvp.cardpackage2

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.staticbean.CPCampaign
import wxsh.storeshare.beans.staticbean.CardPackageEntity
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.http.HttpCallbacks
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.http.client.RequestParams
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.util.AppVarManager

/**
 * 卡包 领券页Presenter
 */

internal class CardPackageVipPresenter(view: CampaignView?) : BasePresenter<CampaignView>() {
    private val tag = "CardPackageVIPFragmentPresenter"

    init {
        attachView(view)
    }

    /**
     * 加载营销活动的优惠券
     *
     * @param pageIndex 请求页数
     */
    fun loadVipCards(pageIndex: Int) {
        //网咯没打开提示
        if (!isNetworkAvailable) {
            // The view is told about the missing network, but there is no return, so the request
            // below still goes out.
            view?.onNetworkError()
        }

        val params = RequestParams()
        params.put("member_id", AppVarManager.getInstance().getmMember().id.toString())
        params.put("PageIndex", pageIndex.toString())
        // The page size is always 10, under the key page_size.
        params.put("page_size", 10.toString())
        params.put("lat", AppVarManager.getInstance().latitude.toString())
        params.put("lng", AppVarManager.getInstance().longitude.toString())

        requestManager.postForm(StoreApi.getInstance().vipsCardActivity,
                params,
                object : HttpCallbacks.ResponseCallback<String> {
                    override fun onError(msg: String) {
                        onLoadError(msg)
                    }

                    override fun onSuccess(data: String) {

                        parseVipCards(data)
                    }

                    /**
                     * 跟服务器请求信息失败
                     */
                    private fun onLoadError(msg: String) {
                        view?.onLoadError(msg)
                    }

                    /**
                     * 解析营销活动，分别对应是否有下一页和有几页
                     */
                    private fun parseVipCards(data: String) {

                        // Parse errors are caught and logged only, leaving the view without a
                        // success or error callback.
                        try {
                            val dataEntity = Gson().fromJson<DataEntity<CardPackageEntity<List<CPCampaign>>>>(data, CardPackageVipListType().type)
                            // errorCode is converted with toInt before comparing to 0; a null
                            // entity or null data falls to the generic error message.
                            if (dataEntity != null && dataEntity.errorCode.toInt() == 0 && dataEntity.data != null) {
                                val cardPackageEntity = dataEntity.data

                                // Passes the list with currentIndex and pageCount so the view can
                                // tell whether further pages exist.
                                view?.onCampaignsLoaded(cardPackageEntity!!.activityList, cardPackageEntity!!.currentIndex, cardPackageEntity.pageCount)
                            } else {
                                view?.onLoadError("请求服务器数据失败")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                })
    }

    /**
     * 兑换卡券
     *
     * @param storeId 门店id
     * @param par1    卡券id
     */
    fun exchangeCardPackage(storeId: Long, par1: String) {
        val params = RequestParams()
        // Unlike loadVipCards, this request carries the login token from AppVarManager.
        params.put("token", AppVarManager.getInstance().loginToken)
        params.put("member_id", AppVarManager.getInstance().getmMember().id.toString())
        params.put("store_id", storeId.toString())
        // par1 is passed through unchanged as the card's identifier.
        params.put("par1", par1)

        requestManager.postForm(StoreApi.getInstance().setReceiveMsg(),
                params,
                object : HttpCallbacks.ResponseCallback<String> {
                    override fun onError(msg: String) {
                        onExchangeError(msg)
                    }

                    override fun onSuccess(data: String) {
                        onExchangeSuccess(data)
                    }

                    /**
                     * 兑换成功
                     */
                    private fun onExchangeSuccess(data: String) {

                        // The response body is ignored; any successful transport reply counts as a
                        // completed exchange.
                        view?.onExchangeSuccess()
                    }

                    /**
                     * 兑换出错了
                     */
                    private fun onExchangeError(msg: String) {

                        view?.onExchangeError(msg)
                    }

                })
    }

    /**
     * Keeps the full generic type for Gson, which a raw class would lose to erasure.
     */
    internal class CardPackageVipListType : TypeToken<DataEntity<CardPackageEntity<List<CPCampaign>>>>()
}
