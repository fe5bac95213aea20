/*
 * Plain mutable holder of turntable detail fields, each defaulting to an empty string or zero,
 * with no parsing or validation.
 */
package wxsh.storeshare.beans.turntable

class TurnTableDetailItemEntity {

    var card_type = ""
    var name = ""
    var equal = ""
    var type = 0
    var desc = ""
    var limit_time = 0
    var use_day = 0
    var limit_unit = 0
    var use_week = ""
    var use_begin_time = ""
    var use_end_time = ""
    /**
     * Declared Long, unlike the other numeric fields here, which are Int.
     */
    var id = 0L
    var template = 0

    var begin_time = ""//开始时间
    var end_time = ""//结束时间
    var use_show_day = 0//使用天数
    var receive_people = 0//领取人数
    var is_noreceive = 0//未领取人数
    var type_name = ""//类型
    var person = 0//已使用人数
    var status = 0//是否使用


}
