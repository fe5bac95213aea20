/*
 * Callbacks for the express company list and for shipping an order, each with a success method and
 * an error method.
 */
package wxsh.storeshare.mvp.goods;

import java.util.List;

import wxsh.storeshare.beans.smallruntine.ResponseSRExpressCompany;

public interface ExpressCompanyView {

    void onShipSuccess();

    void showCompaniesError(String msg);

    void showExpressCompanies(List<ResponseSRExpressCompany> companies);

    void onShipError(String msg);
}
