/*
 * Fetches store messages, optionally filtered by a type number, and shows them on the message
 * view. The form carries a type field only when the type is nonzero. The response is parsed with
 * MessageTypeToken, and the Messages list of its data goes to showMessages, while error strings go
 * to showError.
 */
package wxsh.storeshare.mvp.message

import com.google.gson.Gson
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.beans.storemsg.StoreMsgEntity
import wxsh.storeshare.http.HttpCallbacks
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.http.client.RequestParams
import wxsh.storeshare.mvp.BasePresenter

class MessagePresenter(private val mView: StoreMessageView) : BasePresenter<StoreMessageView>() {

    init {
        attachView(mView)
    }

    fun loadMessages(type: Int) {
        val url = StoreApi.getInstance().storeMsg()
        val params = RequestParams()
        // Zero leaves the type field out of the form entirely, while type 3 sends type=3.
        if (type != 0) {
            params.put("type", Integer.toString(type))
        }
        requestManager.postForm(url, params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(o: String?) {
                handleSuccess(o as String)
            }

            fun handleError(s: String) {
                if (view != null) {
                    view.showError(s)
                }
            }

            override fun onError(o: String?) {
                handleError(o as String)
            }

            fun handleSuccess(s: String) {
                val dataEntity = Gson().fromJson<DataEntity<StoreMsgEntity>>(s, MessageTypeToken().type)
                if (view != null) {
                    view.showMessages(dataEntity.data.Messages)
                }
            }

        })
    }
}
