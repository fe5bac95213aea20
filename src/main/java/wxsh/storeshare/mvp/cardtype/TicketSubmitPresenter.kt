/*
 * Sends ticket create/edit, load, extend, store-assignment and count-limit requests to the store
 * server and passes the results to the attached TicketView. Each request method reads the current
 * staff or store from the AppVarManager singleton and fills a RequestParams. It sends the params
 * through the inherited requestManager and reports back in an anonymous ResponseCallback. Every
 * callback reaches the view through view?, so a result that arrives after the view is gone is
 * dropped. The presenter keeps no state of its own besides the view it attaches in init and what
 * it inherits from BasePresenter.
 */
package wxsh.storeshare.mvp.cardtype

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.io.File
import wxsh.storeshare.beans.Goods
import wxsh.storeshare.beans.Ticket
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.beans.staticbean.TicketEntity
import wxsh.storeshare.http.HttpCallbacks
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.http.client.RequestParams
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.util.AppVarManager

/**
 * Attaches the view at construction. Every request method except checkTicketLimit checks the
 * network first, reports onNetworkUnavailable and sends nothing when offline.
 */
class TicketSubmitPresenter(view: TicketView) : BasePresenter<TicketView>() {

    /**
     * Attaching here, before any method can be called, means every request callback has a view to
     * report to from the start.
     */
    init {
        attachView(view)
    }

    //新建或者编辑抵金券
    fun submitTicket(status: Boolean, ticket: Ticket?,
                     name: String, money: String, conditionMoney: String, beginTime: Int, endTime: Int,
                     publishNum: String, limitNum: String, limitNumCheck: String, ticketType: String,
                     productDetail: String, ruleInfo: String, chosenFriends: String,
                     chosenProducts: ArrayList<Goods>, file: File?, useBeginTime: Int, useEndTime: Int, useShowDay: Int, useDay: Int, use_week: String,
                     receivePeople: Int, vipList: ArrayList<String>) {

        if (!isNetworkAvailable()) {
            view?.onNetworkUnavailable()
            return
        }

        // Multipart form for the save call; store_id and both last_user entries come from the
        // logged-in staff record.
        val params = RequestParams()
        params.put("store_id", AppVarManager.getInstance().getmStaff().store_id.toString())
        // A null ticket sends id "0"; otherwise the existing ticket's id goes out, which is how
        // one request serves both the new and the edit case.
        params.put("id", if (ticket == null) "0" else ticket.id.toString())
        params.put("ticket_name", name)
        params.put("ticket_money", money)
        params.put("condition_money", conditionMoney)
        // str1 repeats the same conditionMoney value sent as condition_money, and str2 is the
        // fixed string "1".
        params.put("str1", conditionMoney)
        params.put("str2", "1")
        // Time values arrive as Ints and are sent as their decimal strings, for example 1700000000
        // becomes "1700000000"; no unit conversion happens here.
        params.put("begin_time", beginTime.toString())
        params.put("end_time", endTime.toString())
        params.put("publish_num", publishNum)
        params.put("avg_num", limitNum)
        params.put("receive_type", limitNumCheck)
        params.put("memo", productDetail)
        params.put("rule_info", ruleInfo)
        params.put("ticket_type", ticketType)
        params.put("store_arr", chosenFriends)
        params.put("use_begin_time", useBeginTime.toString())
        params.put("use_end_time", useEndTime.toString())
        params.put("use_show_day", useShowDay.toString())
        params.put("use_day", useDay.toString())
        params.put("use_week", use_week)
        params.put("receive_people", receivePeople.toString())

        // Joins vipList with commas and then cuts off the trailing comma: ["3","7"] builds "3,7,"
        // and is sent as "3,7". An empty list leaves the buffer empty, so card_type is left out of
        // the request entirely rather than sent blank.
        val buffer = StringBuffer()
        for (i in vipList.indices) {
            buffer.append(vipList[i]).append(",")
        }
        if (buffer.length > 0) {
            params.put("card_type", buffer.substring(0, buffer.length - 1))
        }

        // Builds one JSON object per chosen product with goods_id, ticket_id (0 for a new ticket)
        // and qty from the product's count, all as strings.
        val array = ArrayList<JsonObject>()
        for (i in chosenProducts.indices) {
            val obj = JsonObject()
            val p = chosenProducts[i]
            obj.addProperty("goods_id", p.id.toString())
            obj.addProperty("ticket_id", (if (ticket == null) 0L else ticket.id).toString())
            obj.addProperty("qty", p.count.toString())
            array.add(obj)
        }

        // ArrayList.toString joins the objects' JSON text inside brackets with ", " separators,
        // giving a JSON array such as [{"goods_id":"5","ticket_id":"0","qty":"2"}]; no products
        // gives "[]".
        params.put("items_json", array.toString())

        params.put("last_user", AppVarManager.getInstance().getmStaff().id.toString())
        // The thumb image part is only added when a file is given, so an edit without a new
        // picture sends no file part.
        if (file != null) {
            params.putFile("thumb", file)
        }

        params.put("last_user", AppVarManager.getInstance().getmStaff().id.toString())
        params.put("is_storearea", "1")

        requestManager.postMultipart(StoreApi.getInstance().saveTicketWithImage(), params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(response: String?) {
                try {
                    // Parses the body as DataEntity<Ticket> and takes ticket_id from its data;
                    // errorCode is not checked here. Any exception while parsing or reading data
                    // lands in the catch below.
                    val entity = Gson().fromJson<DataEntity<Ticket>>(response, object : TypeToken<DataEntity<Ticket>>() {

                    }.type)

                    // The status flag is not used in the request and is handed back to the view
                    // unchanged alongside the saved id.
                    view?.onTicketSaved(entity.data.ticket_id, status)
                } catch (e: Exception) {
                    // An exception with a null message is swallowed, and the view gets neither a
                    // saved nor an error callback.
                    if (e.message != null) {
                        view?.showError(e.message.orEmpty())
                    }
                }
            }

            // A null error response is ignored, so the view is told nothing in that case.
            override fun onError(response: String?) {
                if (response != null) {
                    view?.showError(response)
                }
            }
        })
    }


    //新建或者编辑券，不提交金额
    fun submitTicketWithoutMoney(status: Boolean, ticket: Ticket?,
                                 name: String, money: String, conditionMoney: String, beginTime: Int, endTime: Int,
                                 publishNum: String, limitNum: String, limitNumCheck: String, ticketType: String,
                                 productDetail: String, ruleInfo: String, chosenFriends: String,
                                 chosenProducts: ArrayList<Goods>, file: File?, useBeginTime: Int, useEndTime: Int, useShowDay: Int, useDay: Int, use_week: String,
                                 receivePeople: Int, vipList: ArrayList<String>) {

        if (!isNetworkAvailable()) {
            view?.onNetworkUnavailable()
            return
        }

        // Same request as submitTicket, except that ticket_money and condition_money are not put;
        // conditionMoney still goes out as str1.
        val params = RequestParams()
        params.put("store_id", AppVarManager.getInstance().getmStaff().store_id.toString())
        params.put("id", if (ticket == null) "0" else ticket.id.toString())
        params.put("ticket_name", name)
        params.put("str1", conditionMoney)
        params.put("str2", "1")
        params.put("begin_time", beginTime.toString())
        params.put("end_time", endTime.toString())
        params.put("publish_num", publishNum)
        params.put("avg_num", limitNum)
        params.put("receive_type", limitNumCheck)
        params.put("memo", productDetail)
        params.put("rule_info", ruleInfo)
        params.put("ticket_type", ticketType)
        params.put("store_arr", chosenFriends)
        params.put("use_begin_time", useBeginTime.toString())
        params.put("use_end_time", useEndTime.toString())
        params.put("use_show_day", useShowDay.toString())
        params.put("use_day", useDay.toString())
        params.put("use_week", use_week)
        params.put("receive_people", receivePeople.toString())

        // Same comma join as above: an empty vipList omits card_type.
        val buffer = StringBuffer()
        for (i in vipList.indices) {
            buffer.append(vipList[i]).append(",")
        }
        if (buffer.length > 0) {
            params.put("card_type", buffer.substring(0, buffer.length - 1))
        }

        // Same per-product JSON list as submitTicket, with ticket_id 0 when no ticket is given.
        val array = ArrayList<JsonObject>()
        for (i in chosenProducts.indices) {
            val obj = JsonObject()
            val p = chosenProducts[i]
            obj.addProperty("goods_id", p.id.toString())
            obj.addProperty("ticket_id", (if (ticket == null) 0L else ticket.id).toString())
            obj.addProperty("qty", p.count.toString())
            array.add(obj)
        }

        params.put("items_json", array.toString())

        params.put("last_user", AppVarManager.getInstance().getmStaff().id.toString())
        if (file != null) {
            params.putFile("thumb", file)
        }

        params.put("last_user", AppVarManager.getInstance().getmStaff().id.toString())
        params.put("is_storearea", "1")

        requestManager.postMultipart(StoreApi.getInstance().saveTicketWithImage(), params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(response: String?) {
                try {

                    // Response handling matches submitTicket: the parsed ticket_id and the
                    // untouched status go to onTicketSaved.
                    val entity = Gson().fromJson<DataEntity<Ticket>>(response, object : TypeToken<DataEntity<Ticket>>() {

                    }.type)

                    view?.onTicketSaved(entity.data.ticket_id, status)
                } catch (e: Exception) {
                    if (e.message != null) {
                        view?.showError(e.message.orEmpty())
                    }
                }
            }

            override fun onError(response: String?) {
                if (response != null) {
                    view?.showError(response)
                }
            }
        })
    }

    //载入抵金券
    fun loadTicket(mTicket: Ticket) {

        if (!isNetworkAvailable()) {
            view?.onNetworkUnavailable()
            return
        }

        // Plain GET whose URL is built from the ticket's id; no params are sent.
        requestManager.getJson(StoreApi.getInstance().getTicketInfo(mTicket.id), object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(response: String) {
                try {
                    // Here the payload is nested one level deeper than in the save calls:
                    // DataEntity wraps a TicketEntity, which holds the Ticket.
                    val entity = Gson().fromJson<DataEntity<TicketEntity<Ticket>>>(response, object : TypeToken<DataEntity<TicketEntity<Ticket>>>() {

                    }.type)
                    // A null entity, a non-zero errorCode or missing data returns without any view
                    // callback, so the view neither shows a ticket nor an error.
                    if (entity == null || entity.errorCode != 0 || entity.data == null) {
                        return
                    }

                    // Even with errorCode 0, a response without a ticket object produces no
                    // callback.
                    if (entity.data.ticket != null)
                        view?.showTicket(entity.data.ticket)
                } catch (e: Exception) {
                    // Unlike the save methods, a message-less exception is still reported, as the
                    // text "null".
                    view?.showError(e.message.toString())
                }

            }

            override fun onError(response: String) {
                view?.showError(response)
            }
        })
    }

    //延期抵用券
    fun extendTicket(status: Boolean, ticket: Ticket?,
                     endTime: Int, publishNum: String, limitNum: String, limitNumCheck: String, useBeginTime: Int, useEndTime: Int) {

        if (!isNetworkAvailable()) {
            view?.onNetworkUnavailable()
            return
        }

        // Only the fields that change on extension are sent, as a plain form; a null ticket sends
        // ticket_id "0".
        val params = RequestParams()
        params.put("ticket_id", if (ticket == null) "0" else ticket.id.toString())
        params.put("end_time", endTime.toString())
        params.put("publish_num", publishNum)
        params.put("avg_num", limitNum)
        params.put("receive_type", limitNumCheck)
        params.put("use_begin_time", useBeginTime.toString())
        params.put("use_end_time", useEndTime.toString())

        requestManager.postForm(StoreApi.getInstance().updateTicketEndTime(), params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(response: String?) {
                try {
                    // The response body is never parsed; the view receives the ticket's id, or 0
                    // when ticket is null, plus the untouched status.
                    view?.onTicketExtended(ticket?.id ?: 0L, status)
                } catch (e: Exception) {
                    if (e.message != null) {
                        view?.showError(e.message.orEmpty())
                    }
                }
            }

            override fun onError(response: String?) {
                if (response != null) {
                    view?.showError(response)
                }
            }
        })
    }

    //分配抵金券到门店
    fun assignTicketStores(id: Long, storeArray: String) {

        if (!isNetworkAvailable()) {
            view?.onNetworkUnavailable()
            return
        }

        // store_id and staff_id come from the current staff record; storeArray is passed as given
        // under store_arr, the same key submitTicket fills from chosenFriends.
        val params = RequestParams()
        params.put("store_id", AppVarManager.getInstance().getmStaff().store_id.toString())
        params.put("staff_id", AppVarManager.getInstance().getmStaff().id.toString())
        params.put("id", id.toString())
        params.put("store_arr", storeArray)

        requestManager.postForm(StoreApi.getInstance().publishTicketPt(), params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(response: String) {
                // On success the only effect is telling the view the ticket is published, and the
                // response body is ignored.
                view?.onTicketPublished()
            }

            // The raw error response text is shown as is.
            override fun onError(response: String) {
                view?.showError(response)
            }
        })
    }

    //向服务器校验当前门店的优惠券数量，成功后把传入的值交给视图，失败时提示数量上限
    fun checkTicketLimit(ticketId: Long) {

        // The store id is read from getmStore() here, while the other methods take store_id from
        // the staff record.
        val params = RequestParams()
        val store = AppVarManager.getInstance().getmStore()
        params.put("store_id", store.id.toString())
        requestManager.postForm(StoreApi.getInstance().judgmentCount(), params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(response: String) {
                // The response body is ignored. The view gets back the same ticketId the caller
                // passed in.
                view?.onTicketLimitPassed(ticketId)
            }

            // Every error callback, whatever its text, is reported as the limit being reached, and
            // the response text itself is not shown.
            override fun onError(response: String) {
                view?.onTicketLimitReached()
            }
        })
    }
}
