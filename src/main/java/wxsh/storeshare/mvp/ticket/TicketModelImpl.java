/*
 * Implements the empty TicketModel and starts with an empty private ArrayList of Ticket.
 */
package wxsh.storeshare.mvp.ticket;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.beans.Ticket;

public class TicketModelImpl implements TicketModel {

    private List<Ticket> tickets=new ArrayList<>();

}
