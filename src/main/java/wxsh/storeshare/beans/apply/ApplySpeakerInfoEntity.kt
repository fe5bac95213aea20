/*
 * Holds one announcement record with its activity, timing, location, sign-up and counter fields as
 * plain mutable properties with non-null defaults.
 */
package wxsh.storeshare.beans.apply

class ApplySpeakerInfoEntity {
    var type: Int = 0
    var id: Long = 0
    var activity_id: Long = 0
    var store_id: Long = 0
    var title: String = ""
    var thumb: String = ""
    var link_url: String = ""
    var content: String = ""
    /**
     * Times are kept as strings, so nothing here parses them or checks that begin precedes end.
     */
    var begin_time: String = ""
    var end_time: String = ""
    var status: Int = 0
    var is_timing: Int = 0
    var publish_time: String = ""
    var receive_people: Int = 0
    var card_type: String = ""
    var sign_time: String = ""
    var sign_people: Int = 0
    var sign_money: Double = 0.00
    var province: String = ""
    var city: String = ""
    var area: String = ""
    var address: String = ""
    var add_user: String = ""
    var add_time: String = ""
    var last_user: String = ""
    var last_time: String = ""
    var type_name: String = ""
    var link_name: String = ""
    var join_people: Int = 0
    var arrived_people: Int = 0
    var disabled: Int = 0
    var hit_count: Int = 0
    /**
     * Unlike the other text fields this one is nullable, so readers must handle null even though
     * it starts empty.
     */
    var linkList: String? = ""

}
