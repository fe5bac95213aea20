/*
 * Presenter that attaches a TicketView and keeps the given TicketModel; it declares no further
 * operations.
 */
package wxsh.storeshare.mvp.ticket;

import wxsh.storeshare.mvp.BasePresenter;

public class TicketPresenter extends BasePresenter<TicketView> {

    private TicketModel model;

    public TicketPresenter(TicketView view,TicketModel model) {
        attachView(view);
        this.model=model;
    }


}
