/*
 * Loads the line items of one stock-in or stock-out record and passes them to a StockDetailView.
 * loadStockDetail sends the record ID as stock_id and picks the stock-in or stock-out detail
 * endpoint by type. Both branches handle the reply the same way, parsing the JSON with Gson into a
 * DataEntity wrapper inside a try block. The view attached in the constructor receives either the
 * detail bean or a message.
 */
package wxsh.storeshare.mvp.inventory.stock;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.beans.inventorymodel.InventoryStockDetailListBean;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;

/**
 * StockDetailPresenter
 * 入库和出库处理逻辑，根据入库出库单号显示入库出库单明细
 */

public class StockDetailPresenter extends BasePresenter<StockDetailView> {

    public StockDetailPresenter(StockDetailView view) {
        attachView(view);
    }

    /**
     * 加载入库、出库商品列表
     * @param type 类型，入库或出库
     * @param id 入库出库单号
     */
    public void loadStockDetail(String type, String id) {

        // There is no network check, so the request is always sent.
        RequestParams requestParams = new RequestParams();
        requestParams.put("stock_id", id);

        // type must not be null. Only inventory_type_in selects the stock-in endpoint; every other
        // value, including inventory_type_out or a misspelling, goes to the stock-out endpoint.
        if (type.equals("inventory_type_in")) {

            requestManager.postForm(
                    StoreApi.getInstance().getStockInDetail(),
                    requestParams,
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
                            if (view == null) return;
                            try {
                                Gson gson = new Gson();
                                DataEntity<InventoryStockDetailListBean> dataEntity = gson.fromJson(r,
                                        new TypeToken<DataEntity<InventoryStockDetailListBean>>() {
                                        }.getType());
                                // The detail bean is shown only when the outer code is zero and
                                // both data and its stock detail list are non-null. In any other
                                // case no view method is called.
                                if (dataEntity != null && dataEntity.getErrorCode() == 0
                                        && dataEntity.getData() != null
                                        && dataEntity.getData().getStockDetailList() != null) {
                                    view.showStockDetails(dataEntity.getData());
                                }
                            } catch (Exception e) {
                                // A parse failure, such as malformed JSON, becomes a message made
                                // of a fixed prefix and the exception text.
                                view.showMessage("错误提示:" + e.getMessage());
                            }
                        }

                        public void handleFailure(String r) {
                            if (view == null) return;
                            // The failure object is cast to String, so the request layer must
                            // report failures as text, which is shown unchanged.
                            view.showMessage(r);
                        }
                    });
        } else {

            requestManager.postForm(
                    StoreApi.getInstance().getStockOutDetail(),
                    requestParams,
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
                            if (view == null) return;
                            try {
                                Gson gson = new Gson();
                                DataEntity<InventoryStockDetailListBean> dataEntity = gson.fromJson(r,
                                        new TypeToken<DataEntity<InventoryStockDetailListBean>>() {
                                        }.getType());
                                if (dataEntity != null && dataEntity.getErrorCode() == 0
                                        && dataEntity.getData() != null
                                        && dataEntity.getData().getStockDetailList() != null) {
                                    // The checks match the stock-in branch; only the endpoint
                                    // differs.
                                    view.showStockDetails(dataEntity.getData());
                                }
                            } catch (Exception e) {
                                view.showMessage("错误提示:" + e.getMessage());
                            }
                        }

                        public void handleFailure(String r) {
                            if (view == null) return;
                            view.showMessage(r);
                        }
                    });
        }
    }

}
