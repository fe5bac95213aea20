package wxsh.storeshare.mvp.cardtype;

import wxsh.storeshare.beans.Ticket;
import wxsh.storeshare.mvp.Cancellable;

/**
 * View contract for ticket screens. Status calls name the ticket by its long id instead of passing
 * a Ticket.
 */
public interface TicketView extends Cancellable {
    void showEmpty();

    void showError(String error);

    void showTicket(Ticket ticket);

    void showTicketCount(long count);

    void dismissDialog();

    void showTicketStatus(long ticketId, boolean is_enabled);

    void updateTicketStatus(long ticketId, boolean is_enabled);
}
