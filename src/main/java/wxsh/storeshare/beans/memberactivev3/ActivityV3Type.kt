/*
 * Wraps a mutable list of ActivityV3InfoEntity items that starts empty rather than null.
 */
package wxsh.storeshare.beans.memberactivev3

class ActivityV3Type {
    var activityList: MutableList<ActivityV3InfoEntity> = ArrayList()
}
