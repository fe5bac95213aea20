/*
 * Plain holder for a store's details plus one activity's fields; distance is a Double and
 * use_count is a String.
 */
package wxsh.storeshare.beans.staticbean

class CPCampaign {
    var store_id = 0L
    var store_name = ""
    var store_logo = ""
    var store_address = ""
    var distance = 0.0
    var activity_id = 0L
    var activity_name = ""
    var activity_url = ""
    var activity_thumb = ""
    var activity_type = ""
    var link_url = ""
    var par1 = ""
    var use_count = ""
}
