/*
 * Binds a WeChat union ID to a phone account and queries the login reply tied to a union ID,
 * passing results to the attached BindWeChatView. bindWxAccount posts the union ID, bind type,
 * password and phone as a form. It then decodes the reply with a different Gson token for each
 * bind type, and each type uses its own rule for success. fetchWxBindStatus appends the union ID
 * parameters to the login URL and hands the raw response to the view without parsing it.
 */
package wxsh.storeshare.mvp.cardpackage2

import com.google.gson.Gson
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.beans.staticbean.WXBindEntity
import wxsh.storeshare.beans.staticbean.WXBindEntity2
import wxsh.storeshare.http.HttpCallbacks.ResponseCallback
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.http.client.RequestParams
import wxsh.storeshare.mvp.BasePresenter

class WXBindPresenter(view: BindWeChatView?) : BasePresenter<BindWeChatView>() {
    private val tag = "CardPackageVIPFragmentPresenter"

    init {
        attachView(view)
    }

    /**
     * 绑定微信账号
     * @param bindType 绑定类型
     * @param pwd      账号密码
     * @param phone    手机号码
     * @param unionID  微信unionID
     */
    fun bindWxAccount(bindType: Int, pwd: String, phone: String, unionID: String) {
        val url = StoreApi.getInstance().wxBindPhone()
        //添加请求参数
        val params = RequestParams()
        params.put("union_id", unionID)
        params.put("type", bindType.toString())
        params.put("pwd", pwd)
        params.put("phone", phone)

        //请求网络
        requestManager.postForm(url, params, object : ResponseCallback<String> {
            override fun onSuccess(o1: String) {
                handleResponse(o1 as String)
            }

            override fun onFailure(o1: String) {
                handleError(o1 as String)
            }

            //处理网络请求结果
            fun handleResponse(response: String) {
                // Only bindType 0 and 1 are handled. For any other value the reply is discarded
                // and the view gets no callback.
                when (bindType) {
                    0 -> {
                        // Type 0 replies carry the result as text in data.Data, read with
                        // Boolean.parseBoolean. Only "true" in any letter case gives true; null or
                        // any other text gives false.
                        val entity: DataEntity<WXBindEntity> = Gson().fromJson(response, WXBindToken().type)
                        val result = java.lang.Boolean.parseBoolean((entity.data as? WXBindEntity)?.Data)
                        //回调view层
                        view?.onBindResult(result)
                    }
                    1 -> {
                        val entity: DataEntity<WXBindEntity2> = Gson().fromJson(response, WXBind2Token().type)
                        // Type 1 reads data.Data.ErrorMessage. Null means failure, an empty string
                        // means success, and any other text is shown as a message, so onBindResult
                        // is skipped entirely in that case.
                        val message = entity.data?.Data?.ErrorMessage
                        if (message == null)
                            view?.onBindResult(false)
                        else if (message.isEmpty())
                            view?.onBindResult(true)
                        else
                            view?.showMessage(message)
                    }
                }

            }

            //处理网络错误
            fun handleError(response: String) {
                // Network failures of the bind request are shown as a message rather than reported
                // as a false bind result.
                view?.showMessage(response)
            }
        })
    }

    /**
     * 请求服务器返回unionID的登录信息
     */
    fun fetchWxBindStatus(unionID: String) {
        //构造微信登录信息的接口地址
        var url = StoreApi.getInstance().unionIdLogin()
        //添加union_id请求参数
        val params = RequestParams()
        params.put("union_id", unionID)
        // The union ID reaches the server only through the string form of params appended to the
        // URL, because this getJson call is given just a URL and a callback.
        url += params.toString()
        //请求网络
        requestManager.getJson(url, object : ResponseCallback<String> {
            override fun onSuccess(o1: String) {
                handleResponse(o1 as String)
            }

            override fun onFailure(o1: String) {
                handleError(o1 as String)
            }

            //处理网络请求结果
            fun handleResponse(response: String) {
                // The body is passed on unparsed, so the view alone decides what the login reply
                // means.
                view?.onBindSuccess(response)
            }

            //处理网络错误
            fun handleError(response: String) {
                // Failure text goes to onBindFailure, keeping it separate from the message path
                // used by binding.
                view?.onBindFailure(response)
            }
        })
    }
}
