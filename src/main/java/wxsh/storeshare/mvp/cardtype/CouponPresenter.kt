/*
 * Sends ticket list requests for a TicketListView: loading a page, stopping a ticket's issue,
 * deleting a ticket and reassigning a ticket's stores. Each method first checks the network, then
 * hands a URL or form to the inherited requestManager with an anonymous callback. Most callbacks
 * parse the JSON reply with Gson through a type token and then report the outcome to the view. The
 * view is held by BasePresenter and may be null, so every view call is null-safe.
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

/**
 * Presenter for the ticket list. When offline, requests report onToggle(false) and send
 * nothing.
 */
class CouponPresenter(view: TicketListView) : BasePresenter<TicketListView>() {

    init {
        attachView(view)
    }

    /**
     * Fetches one page of tickets of the given couponType; pageNum is passed unchanged to StoreApi
     * to build the URL.
     */
    fun loadTicketPage(couponType: Int, pageNum: Int) {
        if (!isNetworkAvailable()) {
            view?.onToggle(false)
            return
        }
        val url = StoreApi.getInstance().getStoreAreaTickets(couponType, pageNum)
        requestManager.getJson(url, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(s: String?) {
                try {
                    // TicketPageTypeToken makes data a TicketEntity, so the casts below hold when
                    // the JSON matches; any parse or cast failure throws and is reported by the
                    // catch with its message.
                    val dataEntity = Gson().fromJson<DataEntity<*>>(s, TicketPageTypeToken().type)
                    // A null body, a nonzero errorCode and missing data all take the same path
                    // with one fixed message, so the view cannot tell them apart.
                    if (dataEntity == null || dataEntity.errorCode != 0 || dataEntity.data == null) {
                        view?.showListError("删除失败")
                    } else {
                        // Passes currentIndex and pageCount through and copies tickets into a new
                        // ArrayList; a null tickets field fails the non-null cast and ends in the
                        // catch.
                        view?.showTicketPage((dataEntity.data as TicketEntity<*>).currentIndex,
                                (dataEntity.data as TicketEntity<*>).pageCount,
                                ArrayList<Ticket>((dataEntity.data as TicketEntity<*>).tickets as Collection<Ticket>))
                    }
                } catch (e: Exception) {
                    view?.showListError(e.message)
                }

            }

            // Transport failures pass the callback's own text straight to showListError.
            override fun onFailure(s: String?) {
                view?.showListError(s)
            }
        })
    }

    /**
     * Posts ticket_id as a form to stopIssuingTicket; on success the view only hides its progress,
     * and no list reload is started here.
     */
    fun deleteTicket(ticketID: String) {
        if (!isNetworkAvailable()) {
            view?.onToggle(false)
            return
        }

        val params = RequestParams()
        params.put("ticket_id", ticketID)
        requestManager.postForm(StoreApi.getInstance().stopIssuingTicket(), params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(s: String?) {
                try {
                    // The reply is parsed only to check errorCode and data; the parsed tickets are
                    // not used.
                    val dataEntity = Gson().fromJson<DataEntity<*>>(s, TicketListRefreshTypeToken().type)
                    if (dataEntity == null || dataEntity.errorCode != 0 || dataEntity.data == null) {
                        view?.showListError("删除失败")
                    } else {
                        view?.hideProgress()
                    }
                } catch (e: Exception) {
                    view?.showListError(e.message)
                }
            }

            override fun onFailure(s: String?) {
                view?.showListError(s)
            }
        })
    }

    /**
     * Deletes by numeric id through a GET URL built from it; success asks the view to clear its
     * tickets instead of fetching a page again.
     */
    fun deleteTicketById(id: Long) {
        if (!isNetworkAvailable()) {
            view?.onToggle(false)
            return
        }
        requestManager.getJson(StoreApi.getInstance().deleteTicket(id), object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(s: String?) {
                try {
                    val result = Gson().fromJson<DataEntity<*>>(s, TicketListTypeToken().type)
                    if (result == null || result.errorCode != 0 || result.data == null) {
                        //数据加载不成功
                        view?.showListError("删除失败")
                    } else {
                        view?.clearTickets()
                    }
                } catch (e: Exception) {
                    view?.showListError(e.message)
                }
            }

            override fun onFailure(s: String?) {
                view?.showListError(s)
            }
        })

    }

    //更新券的使用门店
    fun assignCouponStores(ticketId: Long, storeArray: String) {
        if (!isNetworkAvailable()) {
            view?.onToggle(false)
            return
        }

        // store_id and staff_id come from the logged-in staff in AppSession, and store_arr is the
        // caller's string sent unchanged.
        val paramsToIssue = RequestParams()
        paramsToIssue.put("store_id", AppSession.getInstance().staff.store_id.toString())
        paramsToIssue.put("staff_id", AppSession.getInstance().staff.id.toString())
        paramsToIssue.put("id", ticketId.toString())
        paramsToIssue.put("store_arr", storeArray)
        // The reply body is not read, so the list refresh happens for any reply the request layer
        // reports as success; failure text goes to showEmptyMessage.
        requestManager.postForm(StoreApi.getInstance().publishTicketPt(), paramsToIssue, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(response: String) {
                view?.refreshList()
            }

            override fun onFailure(response: String) {
                view?.showEmptyMessage(response)
            }
        })
    }
}
