/*
 * Backs the discount analysis screen with three separate requests: load a discount's details, stop
 * the discount, and load its analysis figures. Gson parses each reply into a DataEntity wrapper,
 * which is routed to a matching view method for success or error. Every callback returns early
 * once the view is detached. Detail and analysis failures go to separate error methods, so the
 * screen can tell which load failed.
 */
package wxsh.storeshare.mvp.promotion.discount;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import wxsh.storeshare.beans.discount.DiscountAnalysisBean;
import wxsh.storeshare.beans.discount.DiscountDetailBean;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;

public class DiscountAnalysisPresenter extends BasePresenter<DiscountAnalysisView> {

    public DiscountAnalysisPresenter(DiscountAnalysisView view) {
        attachView(view);
    }

    public void loadDiscountDetail(String id) {

        // Uses the same endpoint as DiscountDetailPresenter.loadDiscountDetail, but a failure here
        // goes to showError.
        requestManager.getJson(StoreApi.getInstance().getDiscount(id), new HttpCallbacks.ResponseCallback<String>() {

            @Override
            public void onSuccess(String json) {

                if (null == view) {
                    return;
                }

                Gson gson = new Gson();
                Type type = new com.google.gson.reflect.TypeToken<DataEntity<DiscountDetailBean>>() {
                }.getType();

                DataEntity<DiscountDetailBean> dataEntity = gson.fromJson(json, type);

                // Success needs error code 0 and non-null data; anything else shows a fixed retry
                // message instead.
                if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                    view.showDiscountDetail(dataEntity.getData());
                } else {
                    view.showError("获取详情数据失败，请重试");
                }

            }

            @Override
            public void onFailure(String message) {
                if (null == view) {
                    return;
                }
                // Unlike the parse-failure branch, the transport's own message is passed on as
                // given.
                view.showError(message);
            }
        });

    }

    public void stopDiscount(String discountId) {

        RequestParams params = new RequestParams();
        // The id travels both in the form body as discount_id and in the URL built by
        // closeDiscount; the store id comes from the current store.
        params.put("discount_id", discountId);
        params.put("store_id", String.valueOf(AppSession.getInstance().getCurrentStore().getId()));

        requestManager.postForm(StoreApi.getInstance().closeDiscount(discountId), params, new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onSuccess(String json) {

                if (null == view) {
                    return;
                }

                Gson gson = new Gson();
                Type type = new com.google.gson.reflect.TypeToken<DataEntity<BaseEntity>>() {
                }.getType();

                DataEntity<BaseEntity> dataEntity = gson.fromJson(json, type);

                // Stopping counts as done only with error code 0 and a non-null data object.
                if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                    view.onStopSuccess();
                } else {
                    view.showStopError("未能终止活动,请重试");
                }

            }

            @Override
            public void onFailure(String message) {
                if (null == view) {
                    return;
                }
                view.showStopError(message);
            }
        });

    }

    public void loadAnalysis(String discountId) {

        // Analysis is requested for the default store, whereas stopDiscount sends the current
        // store's id.
        requestManager.getJson(StoreApi.getInstance().getDiscountAnalysis(discountId, String.valueOf(
                AppSession.getInstance().getDefaultStore().getId())), new HttpCallbacks.ResponseCallback<String>() {

            @Override
            public void onSuccess(String json) {

                // A reply that arrives after detachView is dropped here.
                if (null == view) {
                    return;
                }

                Gson gson = new Gson();
                Type type = new TypeToken<DataEntity<DiscountAnalysisBean>>() {
                }.getType();
                DataEntity<DiscountAnalysisBean> dataEntity = gson.fromJson(json, type);

                if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                    view.showAnalysis(dataEntity.getData());
                } else {
                    view.showAnalysisError("获取详情数据失败，请重试");
                }
            }

            @Override
            public void onFailure(String message) {
                if (null == view) {
                    return;
                }
                view.showAnalysisError(message);
            }
        });

    }

}
