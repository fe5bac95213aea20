/*
 * Captures the nested filter response type so Gson can parse loadFilter's JSON into typed lists.
 */
package wxsh.storeshare.mvp.cardpackage2

import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.CPFilterSelectBean
import wxsh.storeshare.beans.staticbean.CPFilterEntity
import wxsh.storeshare.beans.staticbean.DataEntity

class FilterListToken : TypeToken<DataEntity<CPFilterEntity<List<CPFilterSelectBean>>>>()
