/*
 * Gson type token for type 0 bind replies whose data holds text.
 */
package wxsh.storeshare.mvp.cardpackage2

import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.beans.staticbean.WXBindEntity

class WXBindToken : TypeToken<DataEntity<WXBindEntity>>()
