package wxsh.storeshare.mvp.cardpackage2;

import java.util.List;

import wxsh.storeshare.beans.staticbean.CPVIP;

/**
 * The member's own VIP cards, one page at a time, and the answers to card operations.
 */
public interface VipCardView {

    void onRequestCardsSuccess(List<CPVIP> vips, int currentPage, int pageSize);

    void onRequestFailed(String error);

    /** A card was set on top, hidden or confirmed. */
    void onOperationSuccess();

    void showMessage(String info);

    /** No network. */
    void onRequestError();
}
