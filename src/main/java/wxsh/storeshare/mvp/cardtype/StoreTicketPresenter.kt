/*
 * Loads the staff's alliance friends and saves a ticket's store list for an AllyFriendsView. Both
 * methods check the network first, post a form through requestManager, and in the callback return
 * early if no view is attached. Replies are parsed with Gson into a DataEntity whose data carries
 * its own errorCode, so success needs both the outer and the inner code to be zero.
 */
package wxsh.storeshare.mvp.cardtype

import com.google.gson.Gson
import wxsh.storeshare.beans.alliance.AllyFriendsBaseBean
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.beans.BaseEntity
import wxsh.storeshare.http.HttpCallbacks
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.http.client.RequestParams
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.util.AppSession

class StoreTicketPresenter(view: AllyFriendsView?) : BasePresenter<AllyFriendsView>() {

    init {
        attachView(view)
    }

    fun loadMyAllyFriends() {
        if (!isNetworkAvailable()) {
            view?.onNetworkUnavailable()
            return
        }
        val params = RequestParams()
        // staff_id and store_id come from AppSession, with the store taken from defaultStore, and
        // ismy is sent as the literal string true.
        params.put("staff_id", "" + AppSession.getInstance().staff.id)
        params.put("store_id", AppSession.getInstance().defaultStore.id.toString())
        params.put("ismy", "true")
        requestManager.postForm(StoreApi.getInstance().myFriends, params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(response: String) {
                // The reply can arrive after the view is gone; returning here skips parsing a
                // reply that no view would show.
                if (this@StoreTicketPresenter.view == null) return
                val result = Gson().fromJson<DataEntity<*>>(response, AllyFriendsTypeToken().type)
                if (result != null) {
                    // If the outer errorCode is nonzero or data is null, neither branch runs and
                    // the view gets no message at all.
                    if (result.errorCode == 0 && result.data != null) {
                        if ((result.data as AllyFriendsBaseBean).errorCode == 0) {
                            view?.showFriends(result.data as AllyFriendsBaseBean)
                        } else {
                            // An inner error shows the outer errorMessage, not a message from the
                            // bean.
                            view?.showMessage(result.errorMessage)
                        }
                    }
                } else {
                    view?.showMessage("数据解析失败，请重试")
                }
            }

            override fun onFailure(response: String) {
                if (this@StoreTicketPresenter.view == null) return
                view?.showMessage(response)
            }
        })
    }

    fun updateTicketStores(ticket_id: String, store_arr: List<String>) {
        if (!isNetworkAvailable()) {
            view?.onNetworkUnavailable()
            return
        }
        val params = RequestParams()
        params.put("ticket_id", ticket_id)
        // The list is sent as a JSON array string, for example listOf("3", "7") becomes ["3","7"].
        params.put("store_arr", Gson().toJson(store_arr))
        requestManager.postForm(StoreApi.getInstance().saveTicketStoreArr(), params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(response: String) {
                if (this@StoreTicketPresenter.view == null) return
                val result = Gson().fromJson<DataEntity<*>>(response, BaseEntityTypeToken().type)
                if (result != null) {
                    if (result.errorCode == 0 && result.data != null) {
                        // BaseEntity's own errorCode chooses between showEmptyView and
                        // showFailure; as in loadMyAllyFriends, a failed outer check shows
                        // nothing.
                        if ((result.data as BaseEntity).errorCode == 0) {
                            view?.showEmptyView()
                        } else {
                            view?.showFailure(result.errorMessage)
                        }
                    }
                } else {
                    view?.showFailure("数据解析失败，请重试")
                }
            }

            override fun onFailure(response: String) {
                if (this@StoreTicketPresenter.view == null) return
                view?.showFailure(response)
            }
        })
    }
}
