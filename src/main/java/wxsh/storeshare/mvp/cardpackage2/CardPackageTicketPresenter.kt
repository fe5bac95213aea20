/*
 * Loads pages of coupon tickets for the logged-in member and reports them to a
 * CardPackageTicketView. Both load methods post to the same vipsCardTicket endpoint. They read the
 * member id and location from AppVarManager and fix the page size at 10, differing only in the
 * optional is_show and is_receive filters. Each reply is parsed into
 * DataEntity<CardPackageEntity<List<CPTicket>>>, and the ticket list, current index and page count
 * go to onTicketsLoaded. A transport failure or non-zero errorCode goes to onLoadError.
 */
package wxsh.storeshare.mvp.cardpackage2

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.staticbean.CPTicket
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

internal class CardPackageTicketPresenter(view: CardPackageTicketView?) : BasePresenter<CardPackageTicketView>() {
    private val tag = "CardPackageVIPFragmentPresenter"

    init {
        attachView(view)
    }

    /**
     * 加载优惠券
     */
    fun loadTickets(pageIndex: Int) {
        // No return follows the network check, so the view is notified and the request below is
        // still sent.
        if (!isNetworkAvailable)
            view?.onNetworkError()

        val params = RequestParams()
        // The member id and coordinates come from the AppVarManager singleton at call time, so a
        // logged-in member must already be set there.
        params.put("member_id", AppVarManager.getInstance().getmMember().id.toString())
        params.put("PageIndex", pageIndex.toString())
        // The page size is always 10, sent under the key page_size, while the page number uses
        // PageIndex.
        params.put("page_size", 10.toString())
        params.put("lat", AppVarManager.getInstance().latitude.toString())
        params.put("lng", AppVarManager.getInstance().longitude.toString())
        requestManager.postForm(StoreApi.getInstance().vipsCardTicket,
                params,
                object : HttpCallbacks.ResponseCallback<String> {
                    override fun onError(msg: String) {
                        onLoadError(msg)
                    }

                    override fun onSuccess(data: String) {
                        parseTickets(data)
                    }

                    /**
                     * 跟服务器请求信息失败
                     */
                    private fun onLoadError(msg: String) {
                        view?.onLoadError(msg)
                    }

                    /**
                     * 解析多优惠卡券
                     */
                    private fun parseTickets(data: String) {
                        // A malformed body throws inside fromJson and is only logged here, so the
                        // view receives no callback in that case.
                        try {
                            val dataEntity = Gson().fromJson<DataEntity<CardPackageEntity<List<CPTicket>>>>(data, CardPackageTicketListType().type)
                            // The same three checks as the filtered path: non-null entity,
                            // errorCode 0, non-null data.
                            if (dataEntity != null && dataEntity.errorCode == 0 && dataEntity.data != null) {
                                val cardPackageEntity = dataEntity.data
                                // currentIndex and pageCount come back with the list so the view
                                // can decide whether another pageIndex can be requested.
                                view?.onTicketsLoaded(cardPackageEntity!!.ticketList, cardPackageEntity.currentIndex, cardPackageEntity.pageCount)
                            } else
                                view?.onLoadError("请求服务器数据出错")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                })
    }

    /**
     * 加载筛选过的卡券
     * @param isShow is_show 筛选条件，为null时不传
     * @param isReceive is_receive 筛选条件，为null时不传
     * @param pageIndex 请求页数
     */
    fun loadFilteredTickets(isShow: Int?, isReceive: Int?, pageIndex: Int) {
        // As in loadTickets, the request continues after onNetworkError.
        if (!isNetworkAvailable)
            view?.onNetworkError()

        val params = RequestParams()
        params.put("member_id", AppVarManager.getInstance().getmMember().id.toString())
        params.put("lat", AppVarManager.getInstance().latitude.toString())
        params.put("lng", AppVarManager.getInstance().longitude.toString())
        // A null filter leaves its key out entirely. For example, isShow=null and isReceive=1
        // sends only is_receive=1 alongside the common keys.
        if (isShow != null)
            params.put("is_show", isShow.toString())
        if (isReceive != null)
            params.put("is_receive", isReceive.toString())
        params.put("PageIndex", pageIndex.toString())
        params.put("page_size", 10.toString())

        requestManager.postForm(StoreApi.getInstance().vipsCardTicket,
                params,
                object : HttpCallbacks.ResponseCallback<String> {
                    override fun onError(msg: String) {
                        onLoadError(msg)
                    }

                    override fun onSuccess(data: String) {
                        parseFilteredTickets(data)
                    }

                    /**
                     * 跟服务器请求信息失败
                     */
                    private fun onLoadError(msg: String) {
                        view?.onLoadError(msg)
                    }

                    /**
                     * 解析卡券筛选结果
                     */
                    private fun parseFilteredTickets(data: String) {
                        // Unlike parseTickets, this parse has no try/catch, so a Gson exception
                        // propagates out of onSuccess.
                        val dataEntity = Gson().fromJson<DataEntity<CardPackageEntity<List<CPTicket>>>>(data, CardPackageTicketFilterType().type)
                        if (dataEntity != null && dataEntity.errorCode == 0 && dataEntity.data != null) {
                            val cardPackageEntity = dataEntity.data
                            view?.onTicketsLoaded(cardPackageEntity!!.ticketList, cardPackageEntity.currentIndex, cardPackageEntity.pageCount)
                        } else
                            view?.onLoadError("请求服务器数据失败")
                    }
                })
    }

    /**
     * The two tokens describe the same generic type and are interchangeable in fromJson.
     */
    internal class CardPackageTicketListType : TypeToken<DataEntity<CardPackageEntity<List<CPTicket>>>>()
    internal class CardPackageTicketFilterType : TypeToken<DataEntity<CardPackageEntity<List<CPTicket>>>>()
}
