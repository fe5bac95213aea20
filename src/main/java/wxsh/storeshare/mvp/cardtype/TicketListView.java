/*
 * Declares callbacks for a paged ticket list, each page given with its number, a total and the
 * tickets, plus empty, error, progress, clear and refresh calls; it extends ToggleListener, not
 * Cancellable.
 */
package wxsh.storeshare.mvp.cardtype;

import java.util.ArrayList;

import wxsh.storeshare.beans.Ticket;
import wxsh.storeshare.mvp.ToggleListener;

public interface TicketListView extends ToggleListener {
    void showTicketPage(int pageNo, int total, ArrayList<Ticket> tickets);

    void showEmptyMessage(String message);

    void showListError(String error);

    void hideProgress();

    void clearTickets();

    void refreshList();
}
