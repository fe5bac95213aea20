/*
 * Declares callbacks for a send message, the sent Ticket, and a publish event.
 */
package wxsh.storeshare.mvp.cardtype;

import wxsh.storeshare.beans.Ticket;
import wxsh.storeshare.mvp.Cancellable;

public interface TicketSendView extends Cancellable {

    void showSendSuccess(String msg);

    void showTicketSent(Ticket result);

    void onTicketPublished();
}
