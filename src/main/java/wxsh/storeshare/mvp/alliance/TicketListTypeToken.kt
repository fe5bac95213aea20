package wxsh.storeshare.mvp.alliance

import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.Ticket
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.beans.staticbean.TicketEntity

/**
 * 更新商圈设置的Token类(在解析后是拿到的平台所提供的优惠券信息)
 */

internal class TicketListTypeToken : TypeToken<DataEntity<TicketEntity<List<Ticket>?>?>?>()
