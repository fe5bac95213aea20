/*
 * Provides two loaders, one for the recharge-record list and one for prepay orders, and they
 * differ only in the endpoint they GET. Both parse the reply into
 * DataEntity<DealRecordRequestBean> and pass it to the same showDealRecordRequest, so the view
 * cannot tell which list arrived. Each loader checks the network first; when offline it reports
 * onNetworkUnavailable and sends no request. Inside the callbacks, a null view stops the work. A
 * reply whose outer and inner error codes are both zero is shown, and anything else becomes
 * showError.
 */
package wxsh.storeshare.mvp.payment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.beans.dealrecord.DealRecordRequestBean;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.HttpCallbacks.ResponseCallback;
import wxsh.storeshare.mvp.BasePresenter;

public class DealRecordListPresenter extends BasePresenter<DealRecordListView> {

    public DealRecordListPresenter(DealRecordListView view) {
        this.attachView(view);
    }

    /**
     * 获取充值记录列表
     */
    public void loadDealRecordRequests() {
        // When offline, the view gets onNetworkUnavailable and nothing is requested.
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }

        // This is a plain GET with no parameters, unlike the detail request's signed POST with an
        // order id.
        requestManager.getJson(StoreApi.getInstance().getStorePaymentOrders(),
                new ResponseCallback() {
                    @Override
                    public void onFailure(Object entity) {
                        handleError((String) entity);
                    }

                    @Override
                    public void onSuccess(Object entity) {
                        String response = (String) entity;
                        parseResponse(response);
                    }

                    private void parseResponse(String response) {
                        // The unqualified view here is the same inherited field that the qualified
                        // access below names, and a detached view ends parsing before Gson runs.
                        if (view == null) return;
                        Gson gson = new Gson();
                        DataEntity<DealRecordRequestBean> mDataEntity = gson
                                .fromJson(response, new TypeToken<DataEntity<DealRecordRequestBean>>() {
                                }.getType());

                        if (mDataEntity != null) {
                            // Both the envelope code and the payload code must be 0. If the
                            // envelope code is 0 but the payload code is not, the envelope's
                            // message is shown, not one from the payload.
                            if (mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
                                if (mDataEntity.getData().getErrorCode() == 0) {
                                    //显示充值记录列表
                                    DealRecordListPresenter.this.view.showDealRecordRequest(mDataEntity.getData());
                                } else {
                                    view.showError(mDataEntity.getErrorMessage());
                                }
                            } else {
                                view.showError(mDataEntity.getErrorMessage());
                            }
                        } else {
                            // Gson produced no envelope, so a fixed parse-failure text is shown
                            // instead of a server message.
                            view.showError("数据解析失败，请重试");
                        }
                    }

                    private void handleError(String response) {
                        if (view == null) return;
                        view.showError(response);
                    }
                });
    }

    /**
     * 获取预付订单记录列表
     */
    public void loadDealRecordRequestsAlt() {
        // This is the same offline guard as in loadDealRecordRequests: no network, no request.
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        // Only this endpoint differs from loadDealRecordRequests. The parser below is a copy, so a
        // change to either parser must be mirrored in the other to keep both lists behaving alike.
        requestManager.getJson(StoreApi.getInstance().getPrepayOrder(),
                new ResponseCallback() {
                    @Override
                    public void onFailure(Object entity) {
                        handleError((String) entity);
                    }

                    @Override
                    public void onSuccess(Object entity) {
                        String response = (String) entity;
                        parseResponse(response);
                    }

                    private void parseResponse(String response) {
                        if (view == null) return;
                        Gson gson = new Gson();
                        DataEntity<DealRecordRequestBean> mDataEntity = gson
                                .fromJson(response, new TypeToken<DataEntity<DealRecordRequestBean>>() {
                                }.getType());

                        if (mDataEntity != null) {
                            if (mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
                                // A nonzero inner code is reported with the envelope's message, as
                                // in the other loader.
                                if (mDataEntity.getData().getErrorCode() == 0) {
                                    //显示充值记录列表
                                    view.showDealRecordRequest(mDataEntity.getData());
                                } else {
                                    view.showError(mDataEntity.getErrorMessage());
                                }
                            } else {
                                view.showError(mDataEntity.getErrorMessage());
                            }
                        } else {
                            view.showError("数据解析失败，请重试");
                        }
                    }

                    private void handleError(String response) {
                        if (view == null) return;
                        view.showError(response);
                    }
                });
    }
}
