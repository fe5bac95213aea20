/*
 * Drives the VIP card screen. It loads the member's paged card list, changes a card's state
 * according to an option type, and calls the hide-or-show endpoint for a card, reporting each
 * outcome to the attached VipCardView. The three calls share one pattern: build parameters or a
 * URL, send them through the inherited requestManager, and route the outcome through local
 * handleResponse and handleError functions of an anonymous ResponseCallback. Gson parsing here is
 * wrapped in try. A malformed body becomes null or is printed to the stack trace instead of being
 * thrown out of the callback. loadCardList takes the member ID from AppVarManager, while the other
 * two calls take it from their caller.
 */
package wxsh.storeshare.mvp.cardpackage2

import com.google.gson.Gson
import wxsh.storeshare.beans.BaseEntity
import wxsh.storeshare.beans.staticbean.CPVIP
import wxsh.storeshare.beans.staticbean.CardPackageEntity
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.beans.Card
import wxsh.storeshare.beans.CardMemberEntity
import wxsh.storeshare.http.HttpCallbacks.ResponseCallback
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.http.client.RequestParams
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.util.AppVarManager

/**
 * 获取Vip会员卡列表的P层类
 */

class VipCardPresenter(view: VipCardView?) : BasePresenter<VipCardView>() {
    init {
        // The view is attached while the object is being constructed. All later callbacks reach it
        // through ?. and do nothing if it is null.
        attachView(view)
    }

    /**
     * 获取会员卡列表
     * @param pageIndex 当前页的索引
     */
    fun loadCardList(pageIndex: Int) {
        //判断网络状态是否正常
        if (!isNetworkAvailable) {
            view?.onRequestError()
        }
        //构建请求参数集合对象
        val params = RequestParams()
        //添加会员ID请求参数
        params.put("member_id", AppVarManager.getInstance().getmMember().id.toString())
        //添加页面索引请求参数
        params.put("PageIndex", pageIndex.toString())
        //添加页面容量请求参数
        params.put("page_size", "10")
        //添加用户定位维度请求参数
        params.put("lat", AppVarManager.getInstance().getLatitude().toString())
        //添加用户定位经度请求参数
        params.put("lng", AppVarManager.getInstance().getLongitude().toString())
        //发起卡列表的网络请求
        requestManager.postForm(StoreApi.getInstance().vipsCardInfo, params, object : ResponseCallback<String> {
            // The raw reply string goes to handleResponse, which decides between the list callback
            // and the failure callback.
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
                val listDataEntity: DataEntity<CardPackageEntity<List<CPVIP>>>? = try { Gson().fromJson<DataEntity<CardPackageEntity<List<CPVIP>>>>(response, VipListToken().type) } catch (e: Exception) { null }
                // The try above turns a parse exception into null. So malformed JSON, a nonzero
                // errorCode and a missing data block all reach onRequestFailed with the same fixed
                // text.
                if (listDataEntity != null && listDataEntity.errorCode == 0 && listDataEntity.data != null) {
                    //重置界面显示的数据集
                    view?.onRequestCardsSuccess(listDataEntity.data!!.cardInfoList, listDataEntity.data!!.currentIndex, listDataEntity.data!!.pageCount)
                } else {
                    // The fixed message says the server data request went wrong. The reply's own
                    // error details are not forwarded.
                    view?.onRequestFailed("请求服务器数据出错")
                }
            }

            /**
             * 处理网络请求错误
             * @param response 接口返回的json数据集
             */
            fun handleError(response: String) {
                // Transport failures share onRequestFailed with rejected replies, passing through
                // whatever text the callback received.
                view?.onRequestFailed(response)
            }
        })
    }

    /**
     * 更新Vip会员卡的状态
     *
     * @param memberID   用户ID
     * @param vipID      vip卡的ID
     * @param optionType 设置卡状态的类型
     */
    fun updateVipOption(memberID: Long, vipID: Long, optionType: String) {
        //判断网络状态是否正常
        if (!isNetworkAvailable) {
            view?.onRequestError()
        }
        //构建请求参数集合对象
        val params = RequestParams()
        //添加会员ID请求参数
        params.put("member_id", memberID.toString())
        //添加vipID请求参数
        params.put("vip_id", vipID.toString())
        //添加optionType请求参数
        params.put("option_type", optionType)
        //发起更新会员卡状态的网络请求
        requestManager.postForm(StoreApi.getInstance().vipsCardSetTop(), params, object : ResponseCallback<String> {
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
                val cardMemberEntity: DataEntity<CardMemberEntity<List<Card>>>? = try { Gson().fromJson<DataEntity<CardMemberEntity<List<Card>>>>(response, CardMemberToken().type) } catch (e: Exception) { null }
                // Success here depends only on errorCode being 0. The parsed card data is never
                // read, so a reply with errorCode 0 and null data still counts as success.
                if (cardMemberEntity != null && cardMemberEntity.errorCode == 0) {
                    //通知界面操作成功
                    view?.onOperationSuccess()
                } else {
                    // A parse failure or a nonzero errorCode both produce this generic message
                    // rather than onOperationSuccess.
                    view?.showMessage("请求服务器数据失败")
                }
            }

            /**
             * 处理网络请求错误
             * @param response 接口返回的json数据集
             */
            fun handleError(response: String) {
                // Network errors for the option update are shown as a plain message through the
                // same view method.
                view?.showMessage(response)
            }
        })
    }

    /**
     * 隐藏或显示vip卡项
     *
     * @param memberID
     * 人员ID
     * @param vipID
     * VIP卡项目ID
     */
    fun confirmVip(memberID: Long, vipID: Long) {
        //构造接口地址
        val url = StoreApi.getInstance().hideOrShowVip(memberID, vipID, 0)
        //发起网络请求
        requestManager.getJson(url, object : ResponseCallback<String> {
            // Unlike the other two calls, this one is a GET whose parameters are built into the
            // URL by hideOrShowVip.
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
                // Parsing sits inside try, so a malformed body is only printed to the stack trace.
                // In that case, or when errorCode is not 0, the view receives no callback at all.
                try {
                    //解析json数据
                    val entity: BaseEntity? = Gson().fromJson<BaseEntity>(response, BaseEntityToken().type)
                    // Only a non-null entity with errorCode 0 triggers onOperationSuccess. Every
                    // other parsed reply ends here without notifying the view.
                    if (entity != null && entity.errorCode == 0) {
                        //通知界面操作成功
                        view?.onOperationSuccess()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            /**
             * 处理网络请求错误
             * @param response 接口返回的json数据集
             */
            fun handleError(response: String) {
                // Transport failures, unlike rejected replies, are shown to the user through
                // showMessage.
                view?.showMessage(response)
            }
        })
    }
}
