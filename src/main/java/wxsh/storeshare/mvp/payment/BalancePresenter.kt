/*
 * Requests the prepay balance with an empty form and reports it to the balance callback. The
 * response is parsed with BalanceTypeToken. Only a non-null envelope with errorCode 0 and non-null
 * data reaches onBalance with its endmoney. Transport errors and every other outcome go to
 * onError.
 */
package wxsh.storeshare.mvp.payment

import com.google.gson.Gson
import wxsh.storeshare.beans.industry.PaymentBackupMoneyPrepayEntity
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.http.HttpCallbacks
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.http.client.RequestParams
import wxsh.storeshare.mvp.BasePresenter

class BalancePresenter(view: BalanceCallback) : BasePresenter<BalanceCallback>() {

    private val mView: BalanceCallback = view

    init {
        attachView(mView)
    }

    fun loadBalance() {
        // Without an attached view no request is sent, since nothing could receive the result.
        if (view == null) {
            return
        }
        val params = RequestParams()
        requestManager.postForm(StoreApi.getInstance().prepay, params, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(o: String?) {
                handleSuccess(o as String)
            }

            fun handleError(s: String) {
                // The raw response is appended to a fixed prefix, so the callback sees both.
                view?.onError("请求服务器的余额出错! response = " + s)
            }

            override fun onError(o: String?) {
                handleError(o as String)
            }

            fun handleSuccess(s: String) {
                var dataEntity = Gson().fromJson<DataEntity<PaymentBackupMoneyPrepayEntity>>(s, BalanceTypeToken().type)
                if (dataEntity != null && dataEntity.errorCode == 0 && dataEntity.data != null) {
                    // Nothing is shown if the view is gone by the time the response arrives.
                    view?.onBalance(dataEntity.data.endmoney)
                } else {
                    // The error text is the numeric code, so code 5 yields "5". An envelope with
                    // code 0 but null data yields "0". A null parse gives the fixed message
                    // instead.
                    val result = if (dataEntity == null) "mDataEntity为空" else dataEntity.errorCode.toString()
                    view?.onError(result)
                }
            }

        })
    }

}
