/*
 * Empty view interface attached by TicketPresenter; it declares no callbacks.
 */
package wxsh.storeshare.mvp.ticket;

public interface TicketView {
}
