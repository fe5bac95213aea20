/*
 * Loads the payment-type list and the prepay (backup money) balance for a screen, and reports both
 * to an attached PaymentTypesView. Each loader posts an empty form through requestManager and
 * parses the JSON body with Gson into a DataEntity wrapper. On error code 0 with non-null Data,
 * the data goes to the view; otherwise the view gets the numeric error code, or a fixed text when
 * parsing gave null. Transport failures reach showMessage with the raw response appended.
 */
package wxsh.storeshare.mvp.payment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import wxsh.storeshare.beans.industry.PaymentBackupMoneyPrepayEntity;
import wxsh.storeshare.beans.industry.PaymentCenterTypesEntity;
import wxsh.storeshare.beans.industry.PaymentTypeItemEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;

public class PaymentCenterPresenter2 extends BasePresenter<PaymentTypesView> {

    /**
     * The view is attached at construction, so both loaders can report to it as soon as the
     * presenter exists.
     */
    public PaymentCenterPresenter2(PaymentTypesView cancellable) {
        attachView(cancellable);
    }

    /***
     * 加载支付方式列表
     */
    public void loadPaymentTypes() {
        // Without an attached view neither loader sends anything.
        if (view == null) return;
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
        }
        RequestParams params = new RequestParams();
        requestManager.postForm(StoreApi.getInstance().getStoreSys(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object o) {
                handleFailure((String) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }

            public void handleSuccess(String response) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the nested generic type, so Gson builds a
                // PaymentCenterTypesEntity holding an ArrayList of PaymentTypeItemEntity inside
                // the DataEntity.
                DataEntity<PaymentCenterTypesEntity<ArrayList<PaymentTypeItemEntity>>> mDataEntity = gson.fromJson(response, new TypeToken<DataEntity<PaymentCenterTypesEntity<ArrayList<PaymentTypeItemEntity>>>>() {
                }.getType());
                if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
                    // Passes the whole entity and, separately, its types list cast to a raw
                    // ArrayList to fit the view method's parameter.
                    view.showPaymentTypes(mDataEntity.getData(), (ArrayList) mDataEntity.getData().getTypes());
                } else {
                    // An error code of 5 reaches the view as the text "5"; a null parse result, as
                    // Gson gives for an empty body, yields the fixed message instead.
                    String message = mDataEntity != null ? String.valueOf(mDataEntity.getErrorCode()) : "mDataEntity为空";
                    view.showMessage(message);
                }
            }

            public void handleFailure(String response) {
                if (view != null)
                    view.showMessage("请求服务器有错! response = " + response);
            }
        });
    }

    /***
     * 加载备用金信息
     */
    public void loadBackupMoney() {
        if (view == null) return;
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
        }
        RequestParams params = new RequestParams();
        requestManager.postForm(StoreApi.getInstance().getPrepay(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object o) {
                handleFailure((String) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }

            public void handleSuccess(String response) {
                Gson gson = new Gson();
                DataEntity<PaymentBackupMoneyPrepayEntity> mDataEntity = gson.fromJson(response, new TypeToken<DataEntity<PaymentBackupMoneyPrepayEntity>>() {
                }.getType());
                if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
                    // Only the end-money value of the prepay entity is shown; its other fields are
                    // ignored here.
                    view.showAmount(mDataEntity.getData().getEndmoney());
                } else {
                    // Same fallback as the type loader: numeric error code as text, or the fixed
                    // text when nothing was parsed.
                    String message = mDataEntity != null ? String.valueOf(mDataEntity.getErrorCode()) : "mDataEntity为空";
                    view.showMessage(message);
                }
            }

            public void handleFailure(String response) {
                if (view != null)
                    view.showMessage("请求服务器的余额出错! response = " + response);
            }
        });
    }
}
