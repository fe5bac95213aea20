/*
 * Fetches the details of one payment order for the view. loadDealRecordDetail checks the network,
 * then posts a signed form that carries the order id. The callback parses the JSON reply with Gson
 * into DataEntity<DealRecordDetailBean>. The bean reaches showDealRecordDetail only when both the
 * outer and inner error codes are zero, and every other outcome becomes a showError call. Each
 * callback first checks the inherited view for null, because the reply can arrive after the view
 * is gone.
 */
package wxsh.storeshare.mvp.payment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.beans.dealrecord.DealRecordDetailBean;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.HttpCallbacks.ResponseCallback;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;

public class DealRecordDetailPresenter extends BasePresenter<DealRecordDetailView> {

    public DealRecordDetailPresenter(DealRecordDetailView view) {
        this.attachView(view);
    }

    /**
     * 加载充值具体内容
     */
    public void loadDealRecordDetail(String zhifuno2) {
        // When offline, the view gets onNetworkUnavailable and no request is sent.
        if (!isNetworkAvailable()) {
            this.view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        // The argument is posted unchanged under the key order_id, and nothing here checks it for
        // empty or null.
        params.put("order_id", zhifuno2);

        requestManager.postSignedForm(StoreApi.getInstance().getStorePaymentOrdersView(),
                params, new ResponseCallback() {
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
                // A reply can land after the view has been detached, so parsing stops here instead
                // of calling a null view.
                if (DealRecordDetailPresenter.this.view == null) return;
                Gson gson = new Gson();
                DataEntity<DealRecordDetailBean> mDataEntity = gson
                        .fromJson(response, new TypeToken<DataEntity<DealRecordDetailBean>>() {
                        }.getType());

                if (mDataEntity != null) {
                    // Two error codes must both be 0: the envelope's code and the payload's own
                    // code. For example, an envelope code of 0 with a payload code of 3 falls to
                    // the inner else, which reports the envelope's message, not the payload's.
                    if (mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
                        if (mDataEntity.getData().getErrorCode() == 0) {
                            //获取充值详情信息
                            view.showDealRecordDetail(mDataEntity.getData());
                        } else {
                            view.showError(mDataEntity.getErrorMessage());
                        }
                    } else {
                        view.showError(mDataEntity.getErrorMessage());
                    }
                } else {
                    // A null envelope gets this fixed parse-failure text, because there is no
                    // server message to show.
                    view.showError("数据解析失败，请重试");
                }
            }

            private void handleError(String response) {
                if (DealRecordDetailPresenter.this.view == null) return;
                view.showError(response);
            }

        });
    }
}
