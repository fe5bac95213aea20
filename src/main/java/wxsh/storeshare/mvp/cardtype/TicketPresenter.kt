/*
 * Reloads a single ticket and changes the stores it is published to, for a TicketSendView. Every
 * method checks the network first and calls onNetworkUnavailable when offline. loadTicket parses
 * the reply into a TicketEntity holding one Ticket, while the two store methods never read their
 * reply and report success as onTicketPublished. Failures, including parse exceptions in
 * loadTicket, go to showSendSuccess with the error text.
 */
package wxsh.storeshare.mvp.cardtype

import com.google.gson.Gson
import wxsh.storeshare.beans.Ticket
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.beans.staticbean.TicketEntity
import wxsh.storeshare.http.HttpCallbacks
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.http.client.RequestParams
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.util.AppSession

//发送优惠券的响应
class TicketPresenter(view: TicketSendView) : BasePresenter<TicketSendView>() {

    init {
        attachView(view)
    }

    //重新加载券
    fun loadTicket(mTicket: Ticket) {
        if (!isNetworkAvailable()) {
            view?.onNetworkUnavailable()
            return
        }
        // Only mTicket.id is used; the rest of the passed ticket plays no part, and the view gets
        // the ticket the server returns.
        requestManager.getJson(StoreApi.getInstance().getTicketInfo(mTicket.id), object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(response: String) {
                try {
                    val result = Gson().fromJson<DataEntity<*>>(response, TicketTypeToken().type)
                    // A failed or empty reply, or one without a ticket, shows nothing to the view.
                    if (result != null && result.errorCode == 0 && result.data != null) {
                        if ((result.data as TicketEntity<*>).ticket != null) {
                            view?.showTicketSent(((result.data as TicketEntity<*>).ticket as Ticket))
                        }
                    }
                } catch (e: Exception) {
                    // Exception text goes through showSendSuccess, the same view method used for
                    // transport failures.
                    view?.showSendSuccess(e.message.toString())
                }
            }

            override fun onFailure(response: String) {
                view?.showSendSuccess(response)
            }
        })
    }

    /**
     * store_id comes from the staff's own store, not the default store. The reply body is never
     * read, and any success only calls onTicketPublished.
     */
    fun assignTicketStores(ticket: Ticket, storeArray: String) {
        if (!isNetworkAvailable()) {
            view?.onNetworkUnavailable()
            return
        }

        val paramsToIssue = RequestParams()
        paramsToIssue.put("store_id", AppSession.getInstance().staff.store_id.toString())
        paramsToIssue.put("staff_id", AppSession.getInstance().staff.id.toString())
        paramsToIssue.put("id", ticket.id.toString())
        paramsToIssue.put("store_arr", storeArray)
        requestManager.postForm(StoreApi.getInstance().publishTicketPt(), paramsToIssue, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(response: String) {
                view?.onTicketPublished()
            }

            override fun onFailure(response: String) {
                view?.showSendSuccess(response)
            }
        })
    }

    /**
     * Sends ticket.id and storeArray in a GET URL built by publishTicketToStores instead of a
     * form, with no staff or store ids; success is reported with onTicketPublished, as in
     * assignTicketStores.
     */
    fun revokeTicketStores(ticket: Ticket, storeArray: String) {
        if (!isNetworkAvailable()) {
            view?.onNetworkUnavailable()
            return
        }
        requestManager.getJson(StoreApi.getInstance().publishTicketToStores(ticket.id, storeArray), object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(response: String) {
                view?.onTicketPublished()
            }

            override fun onFailure(response: String) {
                view?.showSendSuccess(response)
            }
        })
    }
}
