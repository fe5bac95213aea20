/*
 * Holds one store message with its read flag, text, link and time.
 */
package wxsh.storeshare.beans.storemsg

class StoreMsgItemBean{

    var is_read = 0 //0未读 1已读

    var title = ""

    var content = ""

    var url = ""

    var last_time = ""
}
