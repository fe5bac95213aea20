/*
 * Plain holder of one list item's fields, each defaulting to zero or empty.
 */
package wxsh.storeshare.beans.staticbean

class AuthItemEntityForList {

    var id = 0
    var agent_name = ""
    var authorize_id = 0
    var status = 0
    var is_read = 0
    var register_time = ""
}
