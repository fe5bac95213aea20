/*
 * Fetches the list of express companies and ships an order with a chosen company and tracking
 * number, both as GET requests whose results go to an ExpressCompanyView. Each response is parsed
 * with Gson into a DataEntity wrapper. It counts as a success only when the error code is 0 and
 * the needed data is present; every other outcome goes to the matching error callback. Callbacks
 * return early once the view has been detached.
 */
package wxsh.storeshare.mvp.goods;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.beans.smallruntine.ResponseSRExpressCompany;
import wxsh.storeshare.beans.smallruntine.ResponseSRExpressCompanyParent;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.mvp.BasePresenter;

public class ExpressCompanyPresenter extends BasePresenter<ExpressCompanyView> {

    public ExpressCompanyPresenter(ExpressCompanyView view) {
        attachView(view);
    }

    /**
     * 获取快递公司列表
     */
    public void loadExpressCompanies() {
        String url = StoreApi.getInstance().getLogisticsList();
        requestManager.getJson(url, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object value) {
                handleFailure((String) value);
            }

            @Override
            public void onSuccess(Object value) {
                handleSuccess((String) value);
            }

            public void handleSuccess(String value) {
                if (view == null) return;
                DataEntity<ResponseSRExpressCompanyParent> responseSRExpressCompanyParentDataEntity = new Gson().fromJson(value, new TypeToken<DataEntity<ResponseSRExpressCompanyParent>>() {
                }.getType());
                // Success requires a parsed body, error code 0, data and a non-null logistics
                // list. An empty list still counts as success and is shown as it is.
                if (responseSRExpressCompanyParentDataEntity == null || responseSRExpressCompanyParentDataEntity.getErrorCode() != 0
                        || responseSRExpressCompanyParentDataEntity.getData() == null || responseSRExpressCompanyParentDataEntity.getData().getLogicticsList() == null) {
                    // When the body did not parse at all there is no server message, so an empty
                    // string is passed instead.
                    view.showCompaniesError(responseSRExpressCompanyParentDataEntity == null ? "" : responseSRExpressCompanyParentDataEntity.getErrorMessage());
                } else {
                    view.showExpressCompanies(responseSRExpressCompanyParentDataEntity.getData().getLogicticsList());
                }
            }

            public void handleFailure(String message) {
                if (view == null) return;
                // A null transport message is turned into an empty string, so this path never
                // passes null to the view.
                view.showCompaniesError(message == null ? "" : message);
            }
        });
    }

    public void shipOrder(String orderNo, ResponseSRExpressCompany company, String trackingNum) {
        // Every parameter goes into the URL. The company is sent by its id, and spaces are
        // stripped from the tracking number, so "12 34 56" becomes "123456". A null company or
        // tracking number throws here, before any request is made.
        String url = StoreApi.getInstance().deliverOrder(orderNo, "" + company.getId(), trackingNum.replace(" ", ""));
        requestManager.getJson(url, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object value) {
                handleFailure((String) value);
            }

            @Override
            public void onSuccess(Object value) {
                handleSuccess((String) value);
            }

            public void handleSuccess(String value) {
                if (view == null) return;
                DataEntity<BaseEntity> sendOrderSuccessEntity = new Gson().fromJson(value, new TypeToken<DataEntity<BaseEntity>>() {
                }.getType());
                if (sendOrderSuccessEntity == null || sendOrderSuccessEntity.getErrorCode() != 0 || sendOrderSuccessEntity.getData() == null) {
                    // On a rejected or unparsed response, the raw response body is passed to
                    // onShipError rather than a parsed message.
                    view.onShipError(value);
                } else {
                    view.onShipSuccess();
                }
            }

            public void handleFailure(String message) {
                if (view == null) return;
                view.onShipError(message);
            }
        });
    }
}
