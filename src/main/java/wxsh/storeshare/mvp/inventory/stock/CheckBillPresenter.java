/*
 * Fetches one stock-count bill by its number and hands its detail list to a CheckBillView.
 * loadCheckBill checks the network, posts the number as a form field and, when the reply arrives,
 * parses the JSON with Gson into a DataEntity wrapper whose data carries a second error code of
 * its own. The view attached in the constructor gets either the details or a text message.
 */
package wxsh.storeshare.mvp.inventory.stock;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.beans.BaseBeanEntityFormat;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.StringUtils;

/**
 * CheckBillPresenter
 * 处理逻辑，搜索盘点单号、显示盘点单明细
 */

public class CheckBillPresenter extends BasePresenter<CheckBillView> {

    public CheckBillPresenter(CheckBillView view) {
        attachView(view);
    }

    /**
     * 根据盘点单号，加载盘点详情
     * @param checkBillno 盘点单号
     */
    public void loadCheckBill(String checkBillno) {

        // With no network, the view gets onNetworkUnavailable and nothing is sent.
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("Billid", checkBillno);

        requestManager.postForm(
                StoreApi.getInstance().getCheckByBillNo(),
                params,
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object t) {
                        handleFailure((String) t);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        handleSuccess((String) t);
                    }

                    public void handleSuccess(String r) {

                        // The reply is handled later in a callback; if no view is attached by
                        // then, nothing is reported.
                        if (view == null)
                            return;

                        Gson gson = new Gson();
                        DataEntity<BaseBeanEntityFormat> dataEntity = gson.fromJson(r,
                                new TypeToken<DataEntity<BaseBeanEntityFormat>>() {
                        }.getType());
                        // With the outer and inner codes both zero and a non-null bill, the
                        // details are shown. A non-zero inner code shows the inner error message.
                        // An inner zero with a null bill calls no view method.
                        if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                            if (dataEntity.getData().getErrorCode() == 0 &&
                                    dataEntity.getData().getCheckBill() != null) {
                                view.showCheckBillDetails(dataEntity.getData().getCheckBill());
                            } else if (dataEntity.getData().getErrorCode() != 0) {
                                view.showMessage(dataEntity.getData().getErrorMessage());
                            }
                        } else {
                            // Covers a parse result of null, a non-zero outer code or missing
                            // data.
                            view.showMessage("数据解析失败，请重试");
                        }
                    }

                    public void handleFailure(String r) {
                        if (view == null)
                            return;
                        // An empty failure text is replaced by a fixed no-records message; any
                        // other text is shown unchanged.
                        view.showMessage(StringUtils.isEmpty(r) ? "没有盘点单明细记录" : r);
                    }
                });
    }
}
