package wxsh.storeshare.beans.staticbean

/**
 * 使用配置的参数，去请求微信，获取用户的信息
 */
class WeChatAuthEntity{
    //access_token	接口调用凭证
    //expires_in	access_token接口调用凭证超时时间，单位（秒）
    //refresh_token	用户刷新access_token
    //openid	授权用户唯一标识
    //scope	用户授权的作用域，使用逗号（,）分隔
    //unionid	当且仅当该网站应用已获得该用户的userinfo授权时，才会出现该字段。
    var access_token=""
    var expires_in=0
    var refresh_token=""
    var openid=""
    var scope=""
    var unionid=""
    /**
     * errcode and errmsg are filled only by an error reply. Otherwise they stay 0 and empty.
     */
    var errcode=0
    var errmsg=""
}
