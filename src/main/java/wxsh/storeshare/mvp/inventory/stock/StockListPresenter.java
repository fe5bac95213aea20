/*
 * Loads one page of stock-in or stock-out records for a time range and passes the page to a
 * StockListView. loadStockList takes the store from the inventory store held in AppSession, adds
 * the time range and paging values as form fields, and posts to the stock-in or stock-out list
 * endpoint depending on type. Both branches parse the JSON reply with Gson into a DataEntity
 * wrapper inside a try block and report to the view attached in the constructor.
 */
package wxsh.storeshare.mvp.inventory.stock;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.beans.inventorymodel.InventoryStockListBean;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;

/**
 * StockListPresenter
 * 入库和出库单列表处理逻辑，查询入库出库单列表
 */

public class StockListPresenter extends BasePresenter<StockListView> {

    public StockListPresenter(StockListView view) {
        attachView(view);
    }

    /**
     * 加载入库、出库单列表
     * @param pageIndex 查询开始索引
     * @param pageSize 查询每页最大条数
     * @param type 类型，入库或出库
     * @param startTime 查询时间段-起始时间
     * @param endTime 查询时间段-结束时间
     */
    public void loadStockList(int pageIndex, int pageSize,
                              String type, String startTime, String endTime) {
        RequestParams requestParams = new RequestParams();
        // getInventoryAuthStore() must return non-null before this is called, or building the
        // request throws before anything is sent.
        requestParams.put("store_id",
                String.valueOf(AppSession.getInstance().getInventoryAuthStore().getId()));
        // The start and end times are passed as given, with no format or ordering check here.
        requestParams.put("start_time", startTime);
        requestParams.put("end_time", endTime);
        // The paging ints are sent as decimal text; for example, pageIndex 2 and pageSize 20
        // become PageIndex 2 and PageSize 20 in the form.
        requestParams.put("PageIndex", "" + pageIndex);
        requestParams.put("PageSize", pageSize + "");


        // type must not be null. Only inventory_type_in picks the stock-in list; every other value
        // picks the stock-out list.
        if (type.equals("inventory_type_in")) {

            requestManager.postForm(
                    StoreApi.getInstance().getStockInList(),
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
                                DataEntity<InventoryStockListBean> dataEntity = gson.fromJson(r,
                                        new TypeToken<DataEntity<InventoryStockListBean>>() {
                                        }.getType());
                                // The page is shown when the outer code is zero and data is
                                // non-null. The bean's own list is not checked, and in any other
                                // case no view method is called.
                                if (dataEntity != null && dataEntity.getErrorCode() == 0
                                        && dataEntity.getData() != null) {
                                    view.showStockList(dataEntity.getData());
                                }
                            } catch (Exception e) {
                                // A parse failure becomes a message made of a fixed prefix and the
                                // exception text.
                                view.showMessage("错误提示:" + e.getMessage());
                            }
                        }

                        public void handleFailure(String r) {
                            if (view == null) return;
                            // The failure text is shown as is.
                            view.showMessage(r);
                        }
                    });

        } else {

            requestManager.postForm(
                    StoreApi.getInstance().getStockOutList(),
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
                                DataEntity<InventoryStockListBean> dataEntity = gson.fromJson(r,
                                        new TypeToken<DataEntity<InventoryStockListBean>>() {
                                        }.getType());
                                if (dataEntity != null && dataEntity.getErrorCode() == 0
                                        && dataEntity.getData() != null) {
                                    // The checks match the stock-in branch.
                                    view.showStockList(dataEntity.getData());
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
