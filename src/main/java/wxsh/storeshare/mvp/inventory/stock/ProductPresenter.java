/*
 * Drives the inventory product screen and reports each result through the attached ProductView. It
 * fetches the category tree, pages through stock for a chosen category, and looks up a product by
 * barcode. Each method checks the network and sends its request through the inherited
 * requestManager. The String result then goes into local handleSuccess or handleFailure helpers
 * inside the callback. Replies are a DataEntity envelope around an inner bean, and both the outer
 * and inner error codes must be 0 before data reaches the view. Each operation has its own error
 * callbacks, so category, list and barcode failures stay apart.
 */
package wxsh.storeshare.mvp.inventory.stock;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.beans.BaseBeanEntityFormat;
import wxsh.storeshare.beans.inventorymodel.InventoryAuthStore;
import wxsh.storeshare.beans.inventorymodel.ProCategoryBig;
import wxsh.storeshare.beans.inventorymodel.ProCategoryMid;
import wxsh.storeshare.beans.inventorymodel.ProCategorySmall;
import wxsh.storeshare.beans.inventorymodel.ProductResponseBean;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;

public class ProductPresenter extends BasePresenter<ProductView> {
    public ProductPresenter(ProductView view) {
        this.attachView(view);
    }

    /**
     * Fetches all goods classes with a GET and sends no store or paging parameters.
     */
    public void loadCategories(){
        if(!isNetworkAvailable()){
            view.onNetworkUnavailable();
            return;
        }
        requestManager.getJson(StoreApi.getInstance().getGoodsClassAll(),new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                // The callback delivers an Object, so the failure payload is cast to String before
                // it reaches the helper.
                handleFailure((String) result);
            }

            @Override
            public void onSuccess(Object object) {
                handleSuccess((String)object);
            }
            public void handleSuccess(String result){
                if(view == null) return;
                DataEntity<BaseBeanEntityFormat> response = new Gson().fromJson(result, new TypeToken<DataEntity<BaseBeanEntityFormat>>(){}.getType());
                // The outer envelope must parse, carry error code 0 and hold data; otherwise the
                // view gets a generic parse-failure message.
                if(response != null && response.getErrorCode() == 0 && response.getData() != null){
                    // If the inner code is 0 but the class list is null, neither branch runs and
                    // the view gets no callback.
                    if(response.getData().getErrorCode() == 0 && response.getData().getClassList() != null){
                        view.showCategories(response.getData().getClassList());
                    }else if(response.getData().getErrorCode() != 0){
                        view.showCategoryError(response.getErrorMessage());
                    }
                }else{
                    view.showCategoryError("数据解析失败，请重试");
                }
            }
            public void handleFailure(String message){
                if(view == null) return;
                view.showCategoryError(message);
            }
        });
    }

    /**
     * Requests one page of stock for the session's inventory-authorized store, filtered by
     * whichever category levels are non-null.
     */
    public void loadProducts(int pageIndex, final ProCategoryBig big, ProCategoryMid mid, ProCategorySmall small){
        if(!isNetworkAvailable()){
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getInventoryAuthStore().getId()));
        params.put("pageindex", String.valueOf(pageIndex));
        // Page size is fixed at 10, whatever the caller needs.
        params.put("pagesize", String.valueOf(10));
        // Each non-null level adds its Pro_Struct_Guid; passing all three as null sends no class
        // filter at all.
        if(big != null) params.put("BClassId", big.getPro_Struct_Guid());
        if(mid != null) params.put("MClassId", mid.getPro_Struct_Guid());
        if(small != null) params.put("SClassId", small.getPro_Struct_Guid());
        requestManager.postForm(StoreApi.getInstance().getGoodsStockByClass(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                handleFailure((String)result);
            }

            @Override
            public void onSuccess(Object object) {
                handleSuccess((String)object);
            }
            public void handleSuccess(String result){
                if(view == null) return;
                DataEntity<ProductResponseBean> response = new Gson().fromJson(result, new TypeToken<DataEntity<ProductResponseBean>>(){}.getType());
                if(response != null && response.getErrorCode() == 0 && response.getData() != null){
                    // Unlike the category load, a zero inner code is enough here, and the whole
                    // ProductResponseBean goes to showProducts.
                    if(response.getData().getErrorCode() == 0){
                        view.showProducts(response.getData());
                    }else{
                        view.showError(response.getErrorMessage());
                    }
                }else{
                    view.showError("数据解析失败，请重试");
                }
            }
            public void handleFailure(String message){
                if(view == null) return;
                view.showError(message);
            }
        });
    }

    /**
     * Looks up one product by barcode in the given store. With no network the view gets
     * onNetworkUnavailable. A null store, or an id of 0 or less, returns without any view
     * callback.
     */
    public void searchByBarcode(InventoryAuthStore store, String code){
        if(!isNetworkAvailable()){
            view.onNetworkUnavailable();
            return;
        }
        // This check runs after the network check, so with no network even a null store still
        // triggers onNetworkUnavailable.
        if(store == null || (store != null && store.getId() <= 0)) return;
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(store.getId()));
        params.put("BarCode", code);
        requestManager.postForm(StoreApi.getInstance().getGoodsStockByBarCode(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                handleFailure((String)result);
            }

            @Override
            public void onSuccess(Object object) {
                handleSuccess((String)object);
            }

            public void handleSuccess(String result){
                if(view == null) return;
                DataEntity<ProductResponseBean> response = new Gson().fromJson(result, new TypeToken<DataEntity<ProductResponseBean>>(){}.getType());
                if(response != null && response.getErrorCode() == 0 && response.getData() != null){
                    // There are three outcomes. Found stock goes to showScannedProduct. An inner
                    // error shows the envelope message. An inner code of 0 with null stock shows a
                    // product-not-found prompt. The last two both use showBarcodeError.
                    if(response.getData().getErrorCode() == 0 && response.getData().getGoodsStocks() != null){
                        view.showScannedProduct(response.getData());
                    }else if(response.getData().getErrorCode() != 0){
                        view.showBarcodeError(response.getErrorMessage());
                    }else{
                        view.showBarcodeError("商品不存在，请先添加商品");
                    }
                }else{
                    // Parse and transport failures use showBarcodeLoadError, which keeps them
                    // apart from a barcode that simply matched nothing.
                    view.showBarcodeLoadError("数据解析失败，请重试");
                }
            }
            public void handleFailure(String message){
                if(view == null) return;
                view.showBarcodeLoadError(message);
            }
        });
    }
}
