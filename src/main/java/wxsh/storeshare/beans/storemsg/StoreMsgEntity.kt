/*
 * Holds a list of store message items, empty until one is assigned.
 */
package wxsh.storeshare.beans.storemsg

class StoreMsgEntity{

    var Messages: List<StoreMsgItemBean> = ArrayList<StoreMsgItemBean>()
}
