/*
 * Gson target for the shared error and success envelope returned by requests.
 */
package wxsh.storeshare.beans.staticbean

import com.google.gson.annotations.SerializedName

//通用请求响应格式-初级
class OKHttpBaseEntity() {
    var IsError = false//是否错误
    @SerializedName(value = "ErrorCode")
    var errorCode = 0 //错误代码
    /**
     * Gson fills this from errorMsg, ErrorMessage or ErrorMsg, whichever key the JSON uses.
     */
    @SerializedName(value = "errorMsg",alternate = ["ErrorMessage", "ErrorMsg"])
    var errorMsg = ""//信息说明
    @SerializedName(value = "successMsg",alternate = ["SuccessMessage"])
    var successMsg = ""//信息说明
}
