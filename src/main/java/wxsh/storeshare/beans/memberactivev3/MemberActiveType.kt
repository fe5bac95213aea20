/*
 * Constants that pair each activity category's string code with an int index; each pair is
 * declared side by side so the two forms can be kept matched.
 */
package wxsh.storeshare.beans.memberactivev3

class MemberActiveType {
    companion object {
        const val allTypeStr = "" //全部
        const val allType = 0 //全部
        const val turnTableTypeStr = "002" //大转盘
        const val turnTableType = 1 //大转盘
        const val speakerTypeStr = "003" //会员招募
        const val speakerLaBaType = 2 //会员招募
        const val applyTypeStr = "004" //活动展示
        const val applyType = 3 //活动展示
    }
}
