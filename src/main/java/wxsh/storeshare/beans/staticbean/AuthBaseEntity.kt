/*
 * Pairs an optional AuthorizeEntity detail with a mutable list of items that starts empty.
 */
package wxsh.storeshare.beans.staticbean

class AuthBaseEntity {
    var detail: AuthorizeEntity? = null
    var messagelist: MutableList<AuthItemEntityForList> = ArrayList()
}
