/*
 * Pairs two lists of ApplySignPeopleEntity with separate count fields, which nothing here keeps in
 * step with the list sizes.
 */
package wxsh.storeshare.beans.apply

import java.util.ArrayList

import wxsh.storeshare.beans.BaseEntity

/**
 * 已签到人和未签到人
 */
class ApplySignDetailEntity : BaseEntity() {
    var arrivedCount: Int = 0
    var signCount: Int = 0
    var arrivedList: ArrayList<ApplySignPeopleEntity>? = null
    var signList: ArrayList<ApplySignPeopleEntity>? = null
    var url : String=""
}
