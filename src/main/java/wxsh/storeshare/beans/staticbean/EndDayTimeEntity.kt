/*
 * Pairs a deadline string with its day count from creation.
 */
package wxsh.storeshare.beans.staticbean

class EndDayTimeEntity {
    var end_time = ""//截止日期
    var end_day = 0//创建时间到截止日期的天数
}
