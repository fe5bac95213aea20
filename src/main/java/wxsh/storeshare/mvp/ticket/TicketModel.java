/*
 * Empty model interface; it declares no methods for TicketPresenter to call.
 */
package wxsh.storeshare.mvp.ticket;

public interface TicketModel {
}
