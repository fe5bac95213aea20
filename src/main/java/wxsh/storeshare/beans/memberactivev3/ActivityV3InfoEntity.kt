/*
 * Plain mutable holder for one activity's fields, each starting at zero or an empty string, with
 * start and end times kept as Long values.
 */
package wxsh.storeshare.beans.memberactivev3

class ActivityV3InfoEntity {
    var id = 0L
    var store_id = 0L
    var type = 0
    var title = ""
    var content = ""
    var link_url = ""
    var thumb = ""
    var start_time = 0L
    var end_time = 0L
    var use_count = 0
    var activity_type = ""
}
