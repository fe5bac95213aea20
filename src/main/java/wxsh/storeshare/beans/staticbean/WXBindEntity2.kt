/*
 * Wraps a WXBindEntity inside an outer error envelope, so both levels carry IsError, ErrorCode and
 * ErrorMessage.
 */
package wxsh.storeshare.beans.staticbean

class WXBindEntity2{
    //{
    // "IsError":true,
    // "ErrorCode":1,
    // "ErrorMessage":"",
    // "Data":{
    // "Data":"...",
    // "IsError":true,"ErrorCode":0,"ErrorMessage":""}}
    var IsError:Boolean=false
    var ErrorCode:Int=0
    var ErrorMessage=""
    var Data=WXBindEntity()
}
