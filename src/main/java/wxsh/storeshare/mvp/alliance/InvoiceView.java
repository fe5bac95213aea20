package wxsh.storeshare.mvp.alliance;

import wxsh.storeshare.mvp.Cancellable;

/**
 * Receives the invoice submission result; onNetworkUnavailable is used when there is no
 * network.
 */
public interface InvoiceView extends Cancellable {

    void showInvoiceSaved();

    void showInvoiceError(String errorMessage);
}
