/*
 * Looks up products by barcode and submits a batch of products as a stock-in or stock-out record,
 * reporting the results to an InventoryView. submitInventory chooses the endpoint and the JSON
 * item shape from its intentFrom string, converting each ProductBean through toInJson or
 * toOutJson. The stock-in shape also carries a cost price. The view used by every callback is the
 * one attached in the constructor.
 */
package wxsh.storeshare.mvp.inventory.stock;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.beans.inventorymodel.InventoryINProductBean;
import wxsh.storeshare.beans.inventorymodel.InventoryOutProductBean;
import wxsh.storeshare.beans.inventorymodel.ProductBean;
import wxsh.storeshare.beans.inventorymodel.ProductResponseBean;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;

/**
 * InventoryPresenter
 * 入库和出库处理逻辑，提交入库、出库
 */

public class InventoryPresenter extends BasePresenter<InventoryView> {

    public InventoryPresenter(InventoryView view) {
        attachView(view);
    }

    /**
     * 根据商品条码查询商品信息
     * @param barcode 商品条码
     */
    public void lookupByBarcode(String barcode) {

        // There is no network check here, so the request is always sent.
        RequestParams params = new RequestParams();
        params.put("Barcode", barcode);

        requestManager.postForm(
                StoreApi.getInstance().getProduct(),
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
                        if (view == null) return;
                        // The try turns a parse failure, such as malformed JSON, into a message
                        // made of a fixed prefix and the exception text.
                        try {
                            Gson gson = new Gson();
                            DataEntity<ProductResponseBean> dataEntity = gson.fromJson(r,
                                    new TypeToken<DataEntity<ProductResponseBean>>() {
                                    }.getType());
                            // The outer code must be zero and both data and its product list must
                            // be non-null. Any other case, including a body that parses to null,
                            // shows the fixed not-found message.
                            if (dataEntity != null && dataEntity.getErrorCode() == 0
                                    && dataEntity.getData() != null
                                    && dataEntity.getData().getProduct() != null) {
                                view.showProducts(dataEntity.getData().getProduct());
                            } else {
                                view.showMessage("未找到相关商品信息，请重试");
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

    /**
     * 提交商品库存变动
     * @param productBeans 商品信息
     * @param intentFrom 跳转类型，入库或出库
     */
    public void submitInventory(List<ProductBean> productBeans,String intentFrom) {
        RequestParams requestParams = new RequestParams();
        // The manager field is the staff name, or an empty string when that name is empty.
        // getStaff() must be non-null here.
        if(!StringUtils.isEmpty(AppSession.getInstance().getStaff().getStaff_name())) {
            requestParams.put("manager", AppSession.getInstance().getStaff().getStaff_name());
        }else{
            requestParams.put("manager", "");
        }
        // intentFrom must not be null. Only the exact values inventory_type_in and
        // inventory_type_out send a request; any other value returns with nothing sent and no view
        // callback.
        if (intentFrom.equals("inventory_type_in")) {
            requestParams.put("type", "001");
            // Items are serialised in the stock-in shape, which adds cost price to the fields it
            // shares with the stock-out shape.
            requestParams.put("item_json", toInJson(productBeans));

            requestManager.postForm(
                    StoreApi.getInstance().stockIn(),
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
                            Gson gson = new Gson();
                            // The wrapper is parsed without a data type because only its error
                            // code is read.
                            DataEntity dataEntity = gson.fromJson(r,
                                    new TypeToken<DataEntity>() {
                                    }.getType());
                            // Server error text is not shown; a non-zero code and a body that
                            // parses to null get the same fixed failure text.
                            if (dataEntity != null && dataEntity.getErrorCode() == 0) {
                                view.onSuccess();
                            } else {
                                view.showError("添加失败，请重试:");
                            }
                        }

                        public void handleFailure(String r) {
                            if (view == null) return;
                            // Submit failures go to showError, while lookup failures go to
                            // showMessage.
                            view.showError(r);
                        }
                    });

        } else if (intentFrom.equals("inventory_type_out")) {
            requestParams.put("type", "001");
            // The form fields match the stock-in branch, but the items use the stock-out shape
            // without cost price and the post goes to the stock-out endpoint.
            requestParams.put("item_json", toOutJson(productBeans));

            requestManager.postForm(
                    StoreApi.getInstance().stockOut(),
                    requestParams, new HttpCallbacks.ResponseCallback() {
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
                            Gson gson = new Gson();
                            DataEntity dataEntity = gson.fromJson(r,
                                    new TypeToken<DataEntity>() {
                                    }.getType());
                            if (dataEntity != null && dataEntity.getErrorCode() == 0) {
                                view.onSuccess();
                            } else {
                                view.showError("添加失败，请重试:");
                            }
                        }

                        public void handleFailure(String r) {
                            if (view == null) return;
                            view.showError(r);
                        }
                    });
        }

    }

    /**
     * 将待出库商品列表转换成json
     * @param productBeans 商品列表
     */
    private String toOutJson(List<ProductBean> productBeans) {

        // Builds one stock-out item per product in list order, copying quantity from count plus
        // price, name, barcode, goods ID and SKU ID. An empty list yields the JSON text [].
        List<InventoryOutProductBean> productBeans2 = new ArrayList<>();
        for (int i = 0; i < productBeans.size(); i++) {
            InventoryOutProductBean model= new InventoryOutProductBean();
            model.setQty(productBeans.get(i).getCount());
            model.setPrice(productBeans.get(i).getPrice());
            model.setGoods_name(productBeans.get(i).getGoods_name());
            model.setBarcode(productBeans.get(i).getBarcode());
            model.setGoods_id(productBeans.get(i).getGoods_id());
            model.setSku_id(productBeans.get(i).getSku_id());
            productBeans2.add(model);
        }

        Gson gson = new Gson();
        return gson.toJson(productBeans2).toString();
    }

    /**
     * 将待入库商品列表转换成json
     * @param productBeans 商品列表
     */
    private String toInJson(List<ProductBean> productBeans) {

        // Copies the same fields as toOutJson plus cost price. For example, two products give a
        // two-element JSON array in the same order.
        List<InventoryINProductBean> productBeans2 = new ArrayList<>();
        for (int i = 0; i < productBeans.size(); i++) {
            InventoryINProductBean model = new InventoryINProductBean();
            model.setQty(productBeans.get(i).getCount());
            model.setPrice(productBeans.get(i).getPrice());
            model.setGoods_name(productBeans.get(i).getGoods_name());
            model.setBarcode(productBeans.get(i).getBarcode());
            model.setGoods_id(productBeans.get(i).getGoods_id());
            model.setSku_id(productBeans.get(i).getSku_id());
            model.setCost_price(productBeans.get(i).getCost_price());
            productBeans2.add(model);
        }

        Gson gson = new Gson();
        return gson.toJson(productBeans2).toString();
    }


}
