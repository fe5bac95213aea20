package wxsh.storeshare.mvp.cardpackage2;

import java.util.List;

import wxsh.storeshare.beans.staticbean.CPCampaign;
import wxsh.storeshare.beans.staticbean.CPTicket;
import wxsh.storeshare.beans.staticbean.CPVIP;

/**
 * The card package search results: cards, coupons and campaigns of the found store, one page at
 * a time.
 */
public interface CardPackageSearchView {

    /** Offline answer: the screen asks for a new login. */
    void onLoginRequired();

    void showVipList(List<CPVIP> list, int pageIndex, int pageCount);

    void showVipError(String errMsg);

    void showCouponList(List<CPTicket> list, int pageIndex, int pageCount);

    void showCouponError(String errMsg);

    void showCampaignList(List<CPCampaign> list, int pageIndex, int pageCount);

    void showCampaignError(String errMsg);
}
