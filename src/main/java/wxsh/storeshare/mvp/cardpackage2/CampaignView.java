package wxsh.storeshare.mvp.cardpackage2;

import java.util.List;

import wxsh.storeshare.beans.staticbean.CPCampaign;

/**
 * The campaigns of the member's card package, one page at a time, and the answer to an exchange.
 */
public interface CampaignView {

    void onCampaignsLoaded(List<CPCampaign> campaigns, int pageNum, int total);

    void onLoadError(String error);

    /** No network. */
    void onNetworkError();

    void onExchangeSuccess();

    void onExchangeError(String error);
}
