/*
 * Gson type token for parsing a DataEntity reply whose data is an AllyFriendsBaseBean.
 */
package wxsh.storeshare.mvp.cardtype

import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.alliance.AllyFriendsBaseBean
import wxsh.storeshare.beans.staticbean.DataEntity

class AllyFriendsTypeToken : TypeToken<DataEntity<AllyFriendsBaseBean>>()
