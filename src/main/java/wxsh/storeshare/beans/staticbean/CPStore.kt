/*
 * Plain holder for a store's id, name and address, each set to a default.
 */
package wxsh.storeshare.beans.staticbean

class CPStore {
    var store_id = 0L
    var store_name = ""
    var store_address = ""
}
