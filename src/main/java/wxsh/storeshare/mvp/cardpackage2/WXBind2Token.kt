/*
 * Gson type token for type 1 bind replies carrying a nested ErrorMessage.
 */
package wxsh.storeshare.mvp.cardpackage2

import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.beans.staticbean.WXBindEntity2

class WXBind2Token : TypeToken<DataEntity<WXBindEntity2>>()
