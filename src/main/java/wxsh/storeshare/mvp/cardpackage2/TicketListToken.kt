package wxsh.storeshare.mvp.cardpackage2

import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.staticbean.CPTicket
import wxsh.storeshare.beans.staticbean.CardPackageEntity
import wxsh.storeshare.beans.staticbean.DataEntity

/**
 * Named subclass keeps the full generic type for Gson ticket parsing.
 * Subclassing TypeToken keeps the full generic type at runtime for Gson.
 */
class TicketListToken : TypeToken<DataEntity<CardPackageEntity<List<CPTicket>>>>()
