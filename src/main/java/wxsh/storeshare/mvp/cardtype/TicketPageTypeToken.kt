package wxsh.storeshare.mvp.cardtype

import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.Ticket
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.beans.staticbean.TicketEntity

//数据解析
class TicketPageTypeToken : TypeToken<DataEntity<TicketEntity<List<Ticket>>>>()
