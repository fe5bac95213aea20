/*
 * Holds one category filter entry with its selection flag and identifiers.
 */
package wxsh.storeshare.beans.checkout

/**
 * 类别筛选类
 */
class CheckOutV3ClassEntity {
    var selected: Boolean = false
    var Pro_Struct_Guid: String = ""
    var Pro_Struct_Name: String = ""
    var Pro_Struct_Type: String = ""
}
