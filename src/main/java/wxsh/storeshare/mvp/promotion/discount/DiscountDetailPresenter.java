/*
 * Loads a page of active discounts and a single discount's details for the detail screen, and
 * converts a loaded detail into the create model. toCreateBean fills the same five fields that
 * DiscountCreatePresenter.createDiscount serializes, so a fetched discount can be posted again
 * through it.
 */
package wxsh.storeshare.mvp.promotion.discount;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import wxsh.storeshare.beans.ActiveDiscountModel;
import wxsh.storeshare.beans.discount.DiscountCreateBean;
import wxsh.storeshare.beans.discount.DiscountDetailBean;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;

public class DiscountDetailPresenter extends BasePresenter<DiscountDetailView> {

    public DiscountDetailPresenter(DiscountDetailView view) {
        attachView(view);
    }

    public void loadActiveDiscount(int actType, int pageIndex) {
        // The list is filtered by actType and the staff member's store id, and paged by pageIndex.
        requestManager.getJson(StoreApi.getInstance().getDiscountListDefault(actType,
                String.valueOf(AppSession.getInstance().getStaff().getStore_id()), pageIndex), new HttpCallbacks.ResponseCallback<String>() {

            @Override
            public void onSuccess(String json) {
                if (view == null) return;

                // Any exception raised while parsing, or while the view shows the data, is caught
                // and shown as error text instead of propagating.
                try {

                    Gson gson = new Gson();
                    Type type = new com.google.gson.reflect.TypeToken<DataEntity<ActiveDiscountModel>>() {
                    }.getType();
                    DataEntity<ActiveDiscountModel> dataEntity = gson.fromJson(json, type);

                    // A non-zero error code or missing data shows nothing.
                    if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        view.showActiveDiscount(dataEntity.getData());
                    }

                } catch (Exception e) {
                    view.showError("错误提示:" + e.getMessage());
                }

            }

            @Override
            public void onFailure(String message) {
                if (view == null) return;
                // The message is also printed to standard output before the view shows it.
                System.out.println("闪退监控++++++++" + message);
                view.showError(message);
            }

        });

    }

    public void loadDiscountDetail(String id) {

        requestManager.getJson(StoreApi.getInstance().getDiscount(id), new HttpCallbacks.ResponseCallback<String>() {

            @Override
            public void onSuccess(String json) {
                if (view == null) return;

                Gson gson = new Gson();
                Type type = new com.google.gson.reflect.TypeToken<DataEntity<DiscountDetailBean>>() {
                }.getType();

                DataEntity<DiscountDetailBean> dataEntity = gson.fromJson(json, type);

                // Unlike the list load, a bad reply here reports an error through showLoadError.
                if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                    view.showDiscountDetail(dataEntity.getData());
                } else {
                    view.showLoadError("获取详情数据失败，请重试");
                }

            }

            @Override
            public void onFailure(String message) {
                if (view == null) return;
                view.showLoadError(message);
            }
        });

    }

    public DiscountCreateBean toCreateBean(DiscountDetailBean detailBean) {

        // Copies the detail parts field for field into the create model; for example,
        // activity_discount_product_img becomes card_adt_img_json.
        DiscountCreateBean createBean = new DiscountCreateBean();
        createBean.setActicity_discount_json(detailBean.getActivity_discount());
        createBean.setActivity_product_json(detailBean.getActivity_product());
        createBean.setCard_store_adt_price_json(detailBean.getActivity_discount_product_price());
        createBean.setCard_adt_img_json(detailBean.getActivity_discount_product_img());
        createBean.setCard_adt_details_img_json(detailBean.getActivity_discount_product_details_img());

        return createBean;
    }

}
