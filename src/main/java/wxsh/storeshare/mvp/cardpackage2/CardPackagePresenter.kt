/*
 * Fetches the card package screen's filter options, card list, ticket list and activity list from
 * the server and passes each result to the attached CardPackageView. Each load method builds form
 * parameters and posts them through the base presenter's requestManager. In the callback, it
 * parses the JSON with Gson, using a TypeToken subclass that keeps the nested generic type. A
 * response counts as good only when it parses to non-null, errorCode is 0 and data is non-null.
 * Otherwise the view gets that list's error method with a fixed message. Transport failures pass
 * the failure string through unchanged.
 */
package wxsh.storeshare.mvp.cardpackage2

import com.google.gson.Gson
import wxsh.storeshare.beans.CPFilterSelectBean
import wxsh.storeshare.beans.staticbean.CPCampaign
import wxsh.storeshare.beans.staticbean.CPFilterEntity
import wxsh.storeshare.beans.staticbean.CPTicket
import wxsh.storeshare.beans.staticbean.CPVIP
import wxsh.storeshare.beans.staticbean.CardPackageEntity
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.http.HttpCallbacks
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.http.client.RequestParams
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.util.AppVarManager

/**
 * The view passed to the constructor is attached at once, so each load method reports to it
 * through mvpView without a separate attach step. Every view call goes through ?., so nothing is
 * called while mvpView is null.
 */
class CardPackagePresenter(view: CardPackageView) : BasePresenter<CardPackageView>() {
    init {
        attachView(view)
    }

    /**
     * Requests the filter lists. Unlike the other loaders, it takes the member id and coordinates
     * from its arguments instead of AppVarManager. Numbers are sent as their string forms, so lat
     * 31.2 becomes "31.2".
     */
    fun loadFilter(type: Int, classType: Int, memberId: Long, storeClass: String?, nearbyClass: String?, lat: Double, lng: Double) {
        if (!isNetworkAvailable) { mvpView?.showNetworkError() }
        val params = RequestParams()
        params.put("type", "$type")
        params.put("class_type", "$classType")
        params.put("member_id", "$memberId")
        // store_class and nearby_class are sent only when non-null and non-empty, so null and ""
        // produce the same request.
        if (!storeClass.isNullOrEmpty()) { params.put("store_class", storeClass) }
        if (!nearbyClass.isNullOrEmpty()) { params.put("nearby_class", nearbyClass) }
        params.put("lat", "$lat")
        params.put("lng", "$lng")
        requestManager.postForm(StoreApi.getInstance().vipsCardClass, params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onFailure(o: String?) { handleFailure(o as String) }
            override fun onSuccess(o: String?) { handleSuccess(o as String) }
            private fun handleFailure(response: String) {
                mvpView?.showFilterError(response)
            }
            private fun handleSuccess(response: String) {
                val entity: DataEntity<CPFilterEntity<List<CPFilterSelectBean>>>?
                        = Gson().fromJson(response, FilterListToken().getType())
                // Both type_list and nearby_list must be present even when only nearby_list is
                // used below; a response missing either one goes to showFilterError.
                if (entity != null && entity.errorCode == 0 && entity.data != null && entity.data.type_list != null && entity.data.nearby_list != null) {
                    // With a store class already chosen only the nearby list is refreshed
                    if (storeClass.isNullOrEmpty()) {
                        mvpView?.showFilterResult(entity.data.type_list, entity.data.nearby_list)
                    } else {
                        // For example, storeClass "5" passes null for the type list along with the
                        // fresh nearby list, while a null or "" storeClass passes both lists.
                        mvpView?.showFilterResult(null, entity.data.nearby_list)
                    }
                } else {
                    mvpView?.showFilterError("请求服务器数据失败")
                }
            }
        })
    }

    /**
     * Loads one page of cards. The member id and coordinates are read from AppVarManager each time
     * this runs, not captured when the presenter is built.
     */
    fun loadCardInfos(type: Int, classType: Int, typeID: String, nearbyID: String, moreType: Int, storeID: String, pageIndex: Int) {
        if (!isNetworkAvailable) { mvpView?.showNetworkError() }
        val params = RequestParams()
        params.put("type", "$type")
        params.put("class_type", "$classType")
        params.put("type_id", typeID)
        params.put("nearby_id", nearbyID)
        params.put("member_id", "${AppVarManager.getInstance().getmMember().id}")
        params.put("lat", "${AppVarManager.getInstance().latitude}")
        params.put("lng", "${AppVarManager.getInstance().longitude}")
        params.put("more_type", "$moreType")
        params.put("store_id", storeID)
        // The page key is sent as PageIndex, unlike the snake case keys beside it, and page_size
        // is fixed at 10 in all three list loaders.
        params.put("PageIndex", "$pageIndex")
        params.put("page_size", "10")
        requestManager.postForm(StoreApi.getInstance().vipsCardInfo, params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onFailure(o: String?) { handleFailure(o as String) }
            override fun onSuccess(o: String?) { handleSuccess(o as String) }
            private fun handleFailure(response: String) {
                mvpView?.showVipError(response)
            }
            private fun handleSuccess(response: String) {
                val entity: DataEntity<CardPackageEntity<List<CPVIP>>>?
                        = Gson().fromJson(response, VipListToken().getType())
                if (entity != null && entity.errorCode == 0 && entity.data != null) {
                    // Paging state comes back from the server as currentIndex and pageCount and is
                    // passed to the view unchanged, together with cardInfoList.
                    mvpView?.showVipResult(entity.data.cardInfoList, entity.data.currentIndex, entity.data.pageCount)
                } else {
                    mvpView?.showVipError("请求服务器数据失败")
                }
            }
        })
    }

    /**
     * Loads one page of tickets. Unlike loadCardInfos, it sends no type field. store_id, is_show
     * and is_receive are sent only when non-null, so a null argument leaves that field out of the
     * request.
     */
    fun loadTickets(classType: Int, typeID: String, nearbyID: String, moreType: Int, storeID: String?, isShow: Int?, isReceive: Int?, pageIndex: Int) {
        if (!isNetworkAvailable) { mvpView?.showNetworkError() }
        val params = RequestParams()
        params.put("class_type", "$classType")
        params.put("type_id", typeID)
        params.put("nearby_id", nearbyID)
        params.put("member_id", "${AppVarManager.getInstance().getmMember().id}")
        params.put("lat", "${AppVarManager.getInstance().latitude}")
        params.put("lng", "${AppVarManager.getInstance().longitude}")
        params.put("more_type", "$moreType")
        if (storeID != null) { params.put("store_id", storeID) }
        if (isShow != null) { params.put("is_show", "$isShow") }
        if (isReceive != null) { params.put("is_receive", "$isReceive") }
        params.put("PageIndex", "$pageIndex")
        params.put("page_size", "10")
        requestManager.postForm(StoreApi.getInstance().vipsCardTicket, params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onFailure(o: String?) { handleFailure(o as String) }
            override fun onSuccess(o: String?) { handleSuccess(o as String) }
            private fun handleFailure(response: String) {
                mvpView?.showTicketError(response)
            }
            private fun handleSuccess(response: String) {
                val entity: DataEntity<CardPackageEntity<List<CPTicket>>>?
                        = Gson().fromJson(response, TicketListToken().getType())
                if (entity != null && entity.errorCode == 0 && entity.data != null) {
                    mvpView?.showTicketResult(entity.data.ticketList, entity.data.currentIndex, entity.data.pageCount)
                } else {
                    mvpView?.showTicketError("请求服务器数据失败")
                }
            }
        })
    }

    /**
     * Loads one page of activities with the same parameters as loadTickets minus is_show and
     * is_receive. The result is read from activityList and reported through the campaign view
     * methods.
     */
    fun loadActivities(classType: Int, typeID: String, nearbyID: String, moreType: Int, storeID: String?, pageIndex: Int) {
        if (!isNetworkAvailable) { mvpView?.showNetworkError() }
        val params = RequestParams()
        params.put("class_type", "$classType")
        params.put("type_id", typeID)
        params.put("nearby_id", nearbyID)
        params.put("member_id", "${AppVarManager.getInstance().getmMember().id}")
        params.put("lat", "${AppVarManager.getInstance().latitude}")
        params.put("lng", "${AppVarManager.getInstance().longitude}")
        params.put("more_type", "$moreType")
        if (storeID != null) { params.put("store_id", storeID) }
        params.put("PageIndex", "$pageIndex")
        params.put("page_size", "10")
        requestManager.postForm(StoreApi.getInstance().vipsCardActivity, params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onFailure(o: String?) { handleFailure(o as String) }
            override fun onSuccess(o: String?) { handleSuccess(o as String) }
            private fun handleFailure(response: String) {
                mvpView?.showCampaignError(response)
            }
            private fun handleSuccess(response: String) {
                val entity: DataEntity<CardPackageEntity<List<CPCampaign>>>?
                        = Gson().fromJson(response, ActivityListToken().getType())
                if (entity != null && entity.errorCode == 0 && entity.data != null) {
                    mvpView?.showCampaignResult(entity.data.activityList, entity.data.currentIndex, entity.data.pageCount)
                } else {
                    mvpView?.showCampaignError("请求服务器数据失败")
                }
            }
        })
    }
}
