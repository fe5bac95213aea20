/*
 * Submits a stock count for the session's inventory store and looks up a product's stock in a
 * store by barcode, reporting to a StoreStockView. submitGoods serialises the whole counted
 * ProductBean list to JSON with Gson and posts it with a time and a staff ID. lookupGoodsByBarcode
 * posts a store ID and a barcode and sorts the reply into stocks, a warning or an error. Both
 * methods stop early with onNetworkUnavailable when the network check fails.
 */
package wxsh.storeshare.mvp.inventory.stock;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import wxsh.storeshare.beans.inventorymodel.InventoryAuthStore;
import wxsh.storeshare.beans.inventorymodel.ProductBean;
import wxsh.storeshare.beans.inventorymodel.ProductResponseBean;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;

/**
 * StoreStockPresenter
 * 盘点处理逻辑，提交盘点信息、查询商品信息
 */

public class StoreStockPresenter extends BasePresenter<StoreStockView> {

    public StoreStockPresenter(StoreStockView view) {
        attachView(view);
    }

    /**
     * 提交盘点信息
     *
     * @param list 盘点商品
     */
    public void submitGoods(List<ProductBean> list) {

        // With no network, the view gets onNetworkUnavailable and nothing is sent.
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }

        RequestParams params = new RequestParams();
        // The time is in whole seconds, because integer division by 1000 drops the milliseconds;
        // for example, 12,345 ms becomes 12.
        params.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
        // The staff and the inventory store both come from AppSession and must be set, or building
        // the request throws before anything is sent.
        params.put("add_user", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(
                AppSession.getInstance().getInventoryAuthStore().getId()));
        // The full ProductBean list is serialised as it is, with every field Gson finds on
        // ProductBean, unlike the trimmed item shapes that InventoryPresenter builds.
        params.put("GoodsStockList", new Gson().toJson(list).toString());

        requestManager.postForm(
                StoreApi.getInstance().addCheckBill(),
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
                        if (view == null)
                            return;
                        Gson gson = new Gson();
                        DataEntity dataEntity = gson.fromJson(r, new TypeToken<DataEntity>() {
                        }.getType());
                        // Only the outer error code is read. A non-zero code or a body that parses
                        // to null gives a fixed submit-failed message.
                        if (dataEntity != null && dataEntity.getErrorCode() == 0) {
                            view.onSuccess();
                        } else {
                            view.showMessage("提交失败，请重试:");
                        }
                    }

                    public void handleFailure(String r) {
                        if (view == null)
                            return;
                        view.showMessage(r);
                    }
                });
    }

    /**
     * 查询商品信息
     *
     * @param store   门店
     * @param barcode 商品条码
     */
    public void lookupGoodsByBarcode(InventoryAuthStore store, String barcode) {

        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }

        // A null store or an ID of 0 or less sends nothing and calls no view method, so the caller
        // gets no reply in that case.
        if (store != null && store.getId() > 0) {

            RequestParams requestParams = new RequestParams();
            requestParams.put("store_id", String.valueOf(store.getId()));
            requestParams.put("BarCode", barcode);

            requestManager.postForm(
                    StoreApi.getInstance().getGoodsStockByBarCode(),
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

                            if (view == null)
                                return;

                            Gson gson = new Gson();
                            DataEntity<ProductResponseBean> dataEntity =
                                    gson.fromJson(r,
                                    new TypeToken<DataEntity<ProductResponseBean>>() {
                                    }.getType());

                            // The outer wrapper is checked first. A null body, a non-zero outer
                            // code or missing data goes to showError with a fixed parse-failed
                            // text.
                            if (dataEntity != null &&
                                    dataEntity.getErrorCode() == 0 &&
                                            dataEntity.getData() != null) {

                                // An inner code of zero with stocks goes to showGoodsStocks. A
                                // non-zero inner code shows the outer wrapper's error message as a
                                // warning. An inner zero with null stocks warns that the product
                                // does not exist.
                                if (dataEntity.getData().getErrorCode() == 0 &&
                                        dataEntity.getData().getGoodsStocks() != null) {

                                    view.showGoodsStocks(dataEntity.getData().getGoodsStocks());

                                } else if (dataEntity.getData().getErrorCode() != 0){
                                    view.showWarning(dataEntity.getErrorMessage());
                                } else {
                                    // 商品不存在
                                    view.showWarning("商品不存在，请先添加商品");
                                }

                            } else {
                                //返回失败
                                view.showError("数据解析失败，请重试");
                            }
                        }

                        // Request failures go to showError with their text unchanged, whereas
                        // submitGoods sends its failures to showMessage.
                        public void handleFailure(String r) {
                            if (view == null)
                                return;
                            //请求失败

                            view.showError(r);

                        }
                    });
        }
    }


}
