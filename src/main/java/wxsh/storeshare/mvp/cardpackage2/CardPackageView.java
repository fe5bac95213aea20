package wxsh.storeshare.mvp.cardpackage2;

import java.util.List;

import wxsh.storeshare.beans.CPFilterSelectBean;
import wxsh.storeshare.beans.staticbean.CPCampaign;
import wxsh.storeshare.beans.staticbean.CPTicket;
import wxsh.storeshare.beans.staticbean.CPVIP;

/**
 * The card package filter screen: the filter choices, and the cards, coupons or campaigns that
 * match them, one page at a time.
 */
public interface CardPackageView {

    /** No network. */
    void showNetworkError();

    /** typeList is null when only the nearby choices were asked for again. */
    void showFilterResult(List<CPFilterSelectBean> typeList, List<CPFilterSelectBean> nearbyList);

    void showFilterError(String errorMsg);

    void showVipResult(List<CPVIP> vips, int page, int records);

    void showVipError(String errorMsg);

    void showTicketResult(List<CPTicket> tickets, int page, int records);

    void showTicketError(String errorMsg);

    void showCampaignResult(List<CPCampaign> campaigns, int page, int records);

    void showCampaignError(String errorMsg);
}
