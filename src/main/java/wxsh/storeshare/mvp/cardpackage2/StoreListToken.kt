/*
 * Captures the nested store list type so Gson can parse loadStores responses into CPStore lists.
 */
package wxsh.storeshare.mvp.cardpackage2

import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.staticbean.CPStore
import wxsh.storeshare.beans.staticbean.CardPackageEntity
import wxsh.storeshare.beans.staticbean.DataEntity

class StoreListToken : TypeToken<DataEntity<CardPackageEntity<List<CPStore>>>>()
