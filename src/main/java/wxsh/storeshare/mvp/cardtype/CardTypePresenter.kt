/*
 * Loads the card types of the logged-in staff member's store and shows them on CardTypeView. A
 * network check runs first. The request then goes through requestManager, and the reply is parsed
 * with CardTypeListToken.
 */
package wxsh.storeshare.mvp.cardtype

import com.google.gson.Gson
import wxsh.storeshare.beans.CardType
import wxsh.storeshare.beans.staticbean.CardEntity
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.http.HttpCallbacks
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.util.AppSession
import wxsh.storeshare.util.ListViewUtil

class CardTypePresenter(view:CardTypeView):BasePresenter<CardTypeView>(){
    init { attachView(view) }

    fun loadCardTypes(){
        // Without a network connection the request is never sent: the view is told and the method
        // returns.
        if (!isNetworkAvailable){
            view?.onNetworkUnavailable()
            return
        }

        val api = StoreApi.getInstance().getCardTypes(AppSession.getInstance().staff.store_id)
        requestManager.getJson(api,object :HttpCallbacks.ResponseCallback<String>{
            override fun onSuccess(response: String) {
                val obj : DataEntity<CardEntity<List<CardType>>>? = Gson().fromJson(response,CardTypeListToken().type)
                // If any of these checks fails, or the list is empty, the call ends without any
                // view callback.
                if (obj != null && obj.errorCode == 0 && obj.data != null){
                    val entity = obj.data
                    if (!ListViewUtil.isEmpty(entity.cardTypes)){
                        view?.showCardTypes(entity.cardTypes)
                    }
                }
            }

            override fun onFailure(response: String) {
                view?.showTypeError(response)
            }
        })
    }
}
