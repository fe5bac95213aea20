/*
 * Holds four string credential fields, each starting as an empty string.
 */
package wxsh.storeshare.beans.staticbean

class AliyunTokenEntity {
    var AccessKeyId = ""
    var AccessKeySecret = ""
    var Expiration = ""
    var SecurityToken = ""
}
