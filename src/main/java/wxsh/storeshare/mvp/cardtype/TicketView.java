package wxsh.storeshare.mvp.cardtype;

import wxsh.storeshare.beans.Ticket;
import wxsh.storeshare.mvp.Cancellable;

/**
 * View contract for ticket screens. The saved and extended calls name the ticket by its long id
 * instead of passing a Ticket.
 */
public interface TicketView extends Cancellable {
    void onTicketLimitReached();

    void showError(String error);

    void showTicket(Ticket ticket);

    void onTicketLimitPassed(long ticketId);

    void onTicketPublished();

    void onTicketSaved(long ticketId, boolean is_enabled);

    void onTicketExtended(long ticketId, boolean is_enabled);
}
