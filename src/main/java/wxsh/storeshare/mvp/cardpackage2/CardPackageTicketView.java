package wxsh.storeshare.mvp.cardpackage2;

import java.util.List;

import wxsh.storeshare.beans.staticbean.CPTicket;

/**
 * The coupons of the member's card package, one page at a time. Some screens name the two
 * answers onCouponsLoaded and onLoadFailed; those names are reached through the others.
 */
public interface CardPackageTicketView {

    default void onTicketsLoaded(List<CPTicket> tickets, int page, int total) {
        onCouponsLoaded(tickets, page, total);
    }

    default void onCouponsLoaded(List<CPTicket> tickets, int page, int total) {
    }

    default void onLoadError(String error) {
        onLoadFailed(error);
    }

    default void onLoadFailed(String error) {
    }

    /** No network. */
    void onNetworkError();
}
