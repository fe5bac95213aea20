/*
 * One person's ids, name and phone; ids default to 0, text to empty.
 */
package wxsh.storeshare.beans.apply

class ApplySignPeopleEntity {
    var id: Long = 0
    var TrumpetId: Long = 0
    var activityId: Long = 0
    var vip_id: Long = 0
    var name: String = ""
    var phone: String = ""
}
