package wxsh.storeshare.beans.staticbean

/**
 * Server reply envelope. Data carries the payload as a plain string.
 */
class WXBindEntity{
    //IsError	判断是否有错误,true为有错误	Boolean
    //ErrorCode	错误编号	int
    //ErrorMessage	错误消息	String
    //Data	返回的信息	String
    var IsError:Boolean=false
    var ErrorCode:Int=0
    var ErrorMessage=""
    var Data=""
}
