/*
 * Loads three paged lists for the card-package store screen: VIP cards, vouchers and activities.
 * It hands each result to the attached CardPackageSearchView. Each loader builds form parameters
 * from the member ID and location held by AppVarManager, adds the store ID and page index, and
 * posts them through the inherited requestManager with a page size that is always 10. The reply
 * comes back to an anonymous ResponseCallback whose local handleResponse and handleError functions
 * belong to that one request. handleResponse parses with Gson and a matching TypeToken subclass,
 * and it shows the list only when errorCode is 0 and data is present. Every other reply, and every
 * transport failure, ends in that list's own error method on the view.
 */
package wxsh.storeshare.mvp.cardpackage2

import com.google.gson.Gson
import wxsh.storeshare.beans.staticbean.CPCampaign
import wxsh.storeshare.beans.staticbean.CPTicket
import wxsh.storeshare.beans.staticbean.CPVIP
import wxsh.storeshare.beans.staticbean.CardPackageEntity
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.http.HttpCallbacks.ResponseCallback
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.http.client.RequestParams
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.util.AppVarManager

class CardPackageStorePresenter(view: CardPackageSearchView?) : BasePresenter<CardPackageSearchView>() {
    init {
        // The view is attached while the object is being constructed, and the presenter reaches it
        // only through ?. calls. If it is null, every result below is dropped without effect.
        attachView(view)
    }

    /**
     * 获取VIP会员卡列表
     *
     * @param storeID   门店ID
     * @param pageIndex 当前页码数
     */
    fun loadCardList(storeID: String, pageIndex: Int) {
        //判断网络状态是否正常
        if (!isNetworkAvailable) {
            view?.onLoginRequired()
        }
        //构建请求参数集合对象
        val params = RequestParams()
        //添加会员ID请求参数
        params.put("member_id", AppVarManager.getInstance().getmMember().id.toString())
        //添加纬度的请求参数
        params.put("lat", AppVarManager.getInstance().latitude.toString())
        //添加经度请求参数
        params.put("lng", AppVarManager.getInstance().longitude.toString())
        //添加门店ID
        params.put("store_id", storeID)
        //添加当前页的索引
        params.put("PageIndex", pageIndex.toString())
        //添加页面大小的请求参数
        params.put("page_size", 10.toString())
        //发起卡列表的网络请求
        requestManager.postForm(StoreApi.getInstance().vipsCardInfo, params, object : ResponseCallback<String> {
            // The callback receives the raw JSON body as a string and passes it to the parsing
            // step local to this request.
            override fun onSuccess(o: String) {
                handleResponse(o as String)
            }

            override fun onFailure(o: String) {
                handleError(o as String)
            }

            /**
             * 处理网络请求的结果集
             * @param response 接口返回的json数据集
             */
            fun handleResponse(response: String) {
                //解析json数据
                val listDataEntity: DataEntity<CardPackageEntity<List<CPVIP>>>? = Gson().fromJson<DataEntity<CardPackageEntity<List<CPVIP>>>>(response, CardListToken().type)
                // Three cases share the generic failure branch: a null parse result (Gson returns
                // null for empty input), a nonzero errorCode, or a missing data block. For
                // example, errorCode 1 with a full data block still shows the error text instead
                // of the list.
                if (listDataEntity != null && listDataEntity.errorCode == 0 && listDataEntity.data != null) {
                    //重置界面显示的数据集
                    view?.showVipList(listDataEntity.data!!.cardInfoList, listDataEntity.data!!.currentIndex, listDataEntity.data!!.pageCount)
                } else {
                    // The fixed text says the server request failed. Any error detail in the reply
                    // body is not passed on to the view.
                    view?.showVipError("请求服务器数据失败")
                }
            }

            /**
             * 处理网络请求错误
             * @param response 接口返回的json数据集
             */
            fun handleError(response: String) {
                // Transport failures forward the callback's text to the same view method used for
                // rejected replies, so the screen has one error path per list.
                view?.showVipError(response)
            }
        })
    }

    /**
     * 获取代金券列表
     *
     * @param storeID   门店ID
     * @param isShow    是否显示
     * @param isReceive 是否领取过优惠券
     * @param pageIndex 当前页页码
     */
    fun loadTicketList(storeID: String?, isShow: Int?, isReceive: Int?, pageIndex: Int) {
        //判断网络状态是否正常
        if (!isNetworkAvailable) {
            // The voucher loader follows the same steps as the card loader but uses its own
            // endpoint, token and view methods.
            view?.onLoginRequired()
        }
        //构建请求参数集合对象
        val params = RequestParams()
        //添加会员ID请求参数
        params.put("member_id", AppVarManager.getInstance().getmMember().id.toString())
        //添加纬度的请求参数
        params.put("lat", AppVarManager.getInstance().latitude.toString())
        //添加经度请求参数
        params.put("lng", AppVarManager.getInstance().longitude.toString())
        //添加门店ID
        params.put("store_id", storeID)
        // is_show is added only when a value is given. A null isShow leaves the parameter out of
        // the form altogether.
        if (isShow != null) {
            //添加是否在显示状态请求参数
            params.put("is_show", isShow.toString())
        }
        // is_receive works the same way: passing 0 sends "0", while passing null sends nothing for
        // this field.
        if (isReceive != null) {
            //添加是否领取过优惠券请求参数
            params.put("is_receive", isReceive.toString())
        }
        //添加当前页的索引
        params.put("PageIndex", pageIndex.toString())
        //添加页面大小的请求参数
        params.put("page_size", 10.toString())
        //发起代金券列表的网络请求
        requestManager.postForm(StoreApi.getInstance().vipsCardTicket, params, object : ResponseCallback<String> {
            override fun onSuccess(o: String) {
                handleResponse(o as String)
            }

            override fun onFailure(o: String) {
                handleError(o as String)
            }

            /**
             * 处理网络请求的结果集
             * @param response 接口返回的json数据集
             */
            fun handleResponse(response: String) {
                //解析json数据
                val listDataEntity: DataEntity<CardPackageEntity<List<CPTicket>>>? = Gson().fromJson<DataEntity<CardPackageEntity<List<CPTicket>>>>(response, TicketListToken().type)
                // Voucher entries are read from ticketList and paging from currentIndex and
                // pageCount, but only after errorCode 0 and non-null data are both confirmed.
                if (listDataEntity != null && listDataEntity.errorCode == 0 && listDataEntity.data != null) {
                    //重置界面显示的数据集
                    view?.showCouponList(listDataEntity.data!!.ticketList, listDataEntity.data!!.currentIndex, listDataEntity.data!!.pageCount)
                } else {
                    view?.showCouponError("请求服务器数据失败")
                }
            }

            /**
             * 处理网络请求错误
             * @param response 接口返回的json数据集
             */
            fun handleError(response: String) {
                // Failure text from the transport layer is shown through the voucher error method,
                // so it never reaches the card or activity error displays.
                view?.showCouponError(response)
            }
        })
    }

    /**
     * 获取活动列表
     *
     * @param storeID   门店的ID
     * @param pageIndex 当前页的页码
     */
    fun loadActivityList(storeID: String?, pageIndex: Int) {
        //判断网络状态是否正常
        if (!isNetworkAvailable) {
            view?.onLoginRequired()
        }
        //构建请求参数集合对象
        val params = RequestParams()
        //添加会员ID请求参数
        params.put("member_id", AppVarManager.getInstance().getmMember().id.toString())
        //添加纬度的请求参数
        params.put("lat", AppVarManager.getInstance().latitude.toString())
        //添加经度请求参数
        params.put("lng", AppVarManager.getInstance().longitude.toString())
        //添加门店ID
        if (storeID != null)
            // A null storeID omits store_id from the form, so this request carries only the
            // member, location and paging fields.
            params.put("store_id", storeID)
        //添加当前页的索引
        params.put("PageIndex", pageIndex.toString())
        //添加页面大小的请求参数
        params.put("page_size", 10.toString())
        //发起活动列表的网络请求
        requestManager.postForm(StoreApi.getInstance().vipsCardActivity, params, object : ResponseCallback<String> {
            override fun onSuccess(o: String) {
                handleResponse(o as String)
            }

            override fun onFailure(o: String) {
                handleError(o as String)
            }

            /**
             * 处理网络请求的结果集
             * @param response 接口返回的json数据集
             */
            fun handleResponse(response: String) {
                //解析json数据
                val listDataEntity: DataEntity<CardPackageEntity<List<CPCampaign>>>? = Gson().fromJson<DataEntity<CardPackageEntity<List<CPCampaign>>>>(response, ActivityListToken().type)
                // Activity entries come from activityList. The same errorCode 0 and non-null data
                // checks decide between the list and the error method.
                if (listDataEntity != null && listDataEntity.errorCode == 0 && listDataEntity.data != null) {
                    //重置界面显示的数据集
                    view?.showCampaignList(listDataEntity.data!!.activityList, listDataEntity.data!!.currentIndex, listDataEntity.data!!.pageCount)
                } else {
                    view?.showCampaignError("请求服务器数据失败")
                }
            }

            /**
             * 处理网络请求错误
             * @param response 接口返回的json数据集
             */
            fun handleError(response: String) {
                // Network failures for the activity list go to showCampaignError with the text the
                // callback supplied.
                view?.showCampaignError(response)
            }
        })
    }
}
