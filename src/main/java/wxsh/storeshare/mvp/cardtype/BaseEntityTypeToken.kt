/*
 * Gson type token that parses a DataEntity reply wrapping a BaseEntity payload.
 */
package wxsh.storeshare.mvp.cardtype

import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.BaseEntity
import wxsh.storeshare.beans.staticbean.DataEntity

class BaseEntityTypeToken : TypeToken<DataEntity<BaseEntity>>()
