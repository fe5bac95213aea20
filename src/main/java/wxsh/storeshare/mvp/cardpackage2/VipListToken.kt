package wxsh.storeshare.mvp.cardpackage2

import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.staticbean.CPVIP
import wxsh.storeshare.beans.staticbean.CardPackageEntity
import wxsh.storeshare.beans.staticbean.DataEntity

/**
 * Named subclass keeps the full generic type for Gson card parsing.
 * Subclassing TypeToken keeps the full generic type at runtime for Gson.
 */
class VipListToken : TypeToken<DataEntity<CardPackageEntity<List<CPVIP>>>>()
