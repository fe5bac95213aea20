/*
 * Sends goods requests for the current store and keeps local goods lists in step with them. A
 * batch request sends the ids of all selected goods, which are kept in a map grouped by key, and
 * reports the outcome to a GoodsView. restoreSaleStatus then marks those same goods as off sale in
 * the full map of goods per key and empties the selection, while updateSaleStatus sets the sale
 * flag of one item in a list. Goods for a class are loaded page by page, and the class id is
 * handed back with each result.
 */
package wxsh.storeshare.mvp.goods;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.GoodEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * 商品相关的网络请求
 */
public class GoodsPresenter extends BasePresenter<GoodsView> {

    public GoodsPresenter(GoodsView view){
        attachView(view);
    }

    /**
     * 批量上下架商品
     */
    public void submitGoodsIds(final HashMap<String, List<Goods>> offSellGoods){
        // Ids from every key of the map are flattened into one list and sent as a JSON array, for
        // example [3, 7, 9]. The grouping by key is not sent.
        List<Long> goodIds = new ArrayList<>();
        for (Map.Entry<String, List<Goods>> goodsEntry : offSellGoods.entrySet()) {
            List<Goods> temps = goodsEntry.getValue();
            for (int i = 0; i < temps.size(); i++) {
                goodIds.add((long) temps.get(i).getId());
            }
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("goods_ids_json", new Gson().toJson(goodIds));
        String url = StoreApi.getInstance().salesOffGoods();
        requestManager.postForm(url, requestParams, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object value) {
                handleFailure((String) value);
            }

            @Override
            public void onSuccess(Object value) {
                handleSuccess((String) value);
            }

            public void handleSuccess(String value) {
                if (view == null) return;
                DataEntity<BaseEntity> baseEntityDataEntity = new Gson().fromJson(value, new TypeToken<DataEntity<BaseEntity>>() {
                }.getType());
                if (baseEntityDataEntity == null || baseEntityDataEntity.getErrorCode() != 0 || baseEntityDataEntity.getData() == null) {
                    // When the body did not parse, a fixed message asking the user to check the
                    // network is shown; otherwise the server's own error message is passed on.
                    view.onGoodsError(baseEntityDataEntity == null ? "操作失败，请确认网络后重试" : baseEntityDataEntity.getErrorMessage());
                } else {
                    view.onGoodsSuccess();
                }
            }

            public void handleFailure(String message) {
                if (view == null) return;
                view.onGoodsError(message);
            }
        });
    }

    /**
     * 修改上下架状态
     */
    public void updateSaleStatus(int isSale, String goodId, List<Goods> data){
        // A negative flag or an empty id leaves the list unchanged. Any flag other than 1, such as
        // 2, is stored as 0.
        if (isSale < 0)
            return;
        if (StringUtils.isEmpty(goodId))
            return;
        // Only the first item whose id, as a string, equals goodId is updated; the loop stops
        // there.
        for (int i = 0; i < data.size(); i++) {
            if (goodId.equals(String.valueOf(data.get(i).getId()))) {
                if (isSale == 1) {
                    data.get(i).setIs_sale(1);
                } else {
                    data.get(i).setIs_sale(0);
                }
                break;
            }
        }
    }

    /**
     * 将选中的商品在全部商品中标记为下架，并清空选中
     */
    public void restoreSaleStatus(final HashMap<String, List<Goods>> offSellGoods, HashMap<String, List<Goods>> allGoods){

        // Each key of the selection is looked up in allGoods. Each selected item is matched by id
        // to the first item with that id in the list for that key, and that item is set to off
        // sale.
        for (Map.Entry<String, List<Goods>> goodsEntry : offSellGoods.entrySet()) {
            List<Goods> selectedIds = goodsEntry.getValue();
            List<Goods> temps = allGoods.get(goodsEntry.getKey());
            // Keys whose selection list ListViewUtil reports as empty are skipped.
            if (ListViewUtil.isEmpty(selectedIds))
                continue;
            for (int i = 0; i < selectedIds.size(); i++) {
                for (int j = 0; j < temps.size(); j++) {
                    if (selectedIds.get(i).getId() == temps.get(j).getId()) {
                        temps.get(j).setIs_sale(0);
                        break;
                    }
                }
            }
        }
        // The selection map passed in is cleared, so the caller's map holds no goods after this
        // call.
        offSellGoods.clear();
    }

    /**
     * 根据分类加载商品数据
     */
    public void loadGoodsByClass(final String classId, int pageIndex, int pageSize){
        RequestParams planParams = new RequestParams();
        // store_id comes from the current store, so a current store must be set before this method
        // is called.
        planParams.put("store_id", String.valueOf(AppSession.getInstance().getCurrentStore().getId()));
        planParams.put("class_id", classId);
        planParams.put("PageIndex", String.valueOf(pageIndex));
        planParams.put("PageSize", String.valueOf(pageSize));
        planParams.put("type", "2");
        String url = StoreApi.getInstance().getSmallProgramGoods();
        requestManager.postForm(url, planParams, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object value) {
                handleFailure((String) value);
            }

            @Override
            public void onSuccess(Object value) {
                handleSuccess((String) value);
            }

            public void handleSuccess(String value) {
                if (view == null) return;
                DataEntity<GoodEntity<List<Goods>>> goodsDataEntity = new Gson().fromJson(value, new TypeToken<DataEntity<GoodEntity<List<Goods>>>>() {
                }.getType());
                if (goodsDataEntity == null || goodsDataEntity.getErrorCode() != 0 || goodsDataEntity.getData() == null) {
                    view.showGoodsLoadError("数据加载失败，请确认网络后重试");
                }
                else {
                    // classId is passed back with the page so the view can tell which class the
                    // result belongs to.
                    view.showGoods(goodsDataEntity.getData(), classId);
                }
            }

            public void handleFailure(String message) {
                if (view == null) return;
                view.showGoodsLoadError(message);
            }
        });
    }
}
