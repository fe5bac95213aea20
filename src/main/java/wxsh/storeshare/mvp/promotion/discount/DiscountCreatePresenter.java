/*
 * Turns the discount form's item and image beans into request models, posts a new discount as JSON
 * form fields, and publishes a saved discount by id. createDiscount and publishDiscount report
 * back through DiscountCreateView, and both drop their results once the view is detached.
 * TextLimitWatcher caps a text field's length and writes a count such as "12/50" into a separate
 * TextView.
 */
package wxsh.storeshare.mvp.promotion.discount;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.beans.DiscountPriceItemBean;
import wxsh.storeshare.beans.ImageSelectBean;
import wxsh.storeshare.beans.discount.DiscountADTImage;
import wxsh.storeshare.beans.discount.DiscountADTPrice;
import wxsh.storeshare.beans.discount.DiscountCreateBean;
import wxsh.storeshare.beans.discount.DiscountDetailImage;
import wxsh.storeshare.beans.discount.DiscountResponseResult;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;

public class DiscountCreatePresenter extends BasePresenter<DiscountCreateView> {

    public DiscountCreatePresenter(DiscountCreateView view) {
        attachView(view);
    }

    /**
     * The view here is the counter label, not the field being edited; the watcher acts on
     * whichever field it is added to.
     */
    public TextLimitWatcher createLimitWatcher(TextView view, int max) {
        return new TextLimitWatcher(view, max);
    }

    public List<DiscountADTPrice> buildPriceAdts(List<DiscountPriceItemBean> discountBeans) {

        List<DiscountADTPrice> adtPrices = new ArrayList<>();
        // Makes one price row per item, in order: count maps to acount and the average price to
        // discount_price.
        for (DiscountPriceItemBean itemBean : discountBeans) {
            DiscountADTPrice adtPrice = new DiscountADTPrice();
            adtPrice.setAcount(itemBean.getCount());
            adtPrice.setDiscount(itemBean.getDiscount());
            adtPrice.setDiscount_price(itemBean.getAveragePrice());
            adtPrices.add(adtPrice);
        }

        return adtPrices;
    }

    public List<DiscountADTImage> buildImageAdts(List<ImageSelectBean> imageBeans) {

        List<DiscountADTImage> adtImages = new ArrayList<>();

        if (!ListViewUtil.isEmpty(imageBeans)) {

            for (ImageSelectBean imageBean : imageBeans) {

                // Entries with an empty URL are skipped, so the result can be shorter than the
                // input; null or empty input gives an empty list.
                if (StringUtils.isEmpty(imageBean.getUrl())) {
                    continue;
                }

                DiscountADTImage adtImage = new DiscountADTImage();
                adtImage.setImg_url(imageBean.getUrl());
                adtImage.setThumb(imageBean.getThumbUrl());
                // Every image from this builder is tagged img_class 1.
                adtImage.setImg_class(1);
                adtImages.add(adtImage);
            }

        }

        return adtImages;
    }

    public List<DiscountDetailImage> buildDetailImages(List<ImageSelectBean> imageBeans) {

        List<DiscountDetailImage> detailImages = new ArrayList<>();

        if (!ListViewUtil.isEmpty(imageBeans)) {
            for (ImageSelectBean imageBean : imageBeans) {

                // Follows the same skip rule as buildImageAdts, but builds DiscountDetailImage
                // entries, which have no class field.
                if (StringUtils.isEmpty(imageBean.getUrl())) {
                    continue;
                }

                DiscountDetailImage detailImage = new DiscountDetailImage();
                detailImage.setImage_url(imageBean.getUrl());
                detailImage.setThumb_url(imageBean.getThumbUrl());
                detailImages.add(detailImage);
            }
        }

        return detailImages;
    }

    public void createDiscount(final DiscountCreateBean model) {

        RequestParams params = new RequestParams();
        // Each part of the model is serialized on its own and sent as a JSON string under its own
        // form key.
        params.put("acticity_discount_json", new Gson().toJson(model.getActicity_discount_json()));
        params.put("activity_product_json", new Gson().toJson(model.getActivity_product_json()));
        params.put("card_adt_details_img_json", new Gson().toJson(model.getCard_adt_details_img_json()));
        params.put("card_adt_img_json", new Gson().toJson(model.getCard_adt_img_json()));
        params.put("card_store_adt_price_json", new Gson().toJson(model.getCard_store_adt_price_json()));

        requestManager.postForm(StoreApi.getInstance().saveDiscount(), params, new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onSuccess(String json) {

                // The reply is parsed before the view is checked; the result is shown only when
                // the view is attached, the error code is 0 and data is non-null, and any other
                // outcome shows nothing.
                Gson gson = new Gson();
                Type type = new TypeToken<DataEntity<DiscountResponseResult>>() {
                }.getType();
                DataEntity<DiscountResponseResult> dataEntity = gson.fromJson(json, type);

                if (view != null && dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                    view.showCreateResult(dataEntity.getData());
                }
            }

            public void onFailure(String message) {
                if (view != null) {
                    // A null failure message is replaced with a generic connection-failure text.
                    view.showError(message == null ? "网络连接失败，请重试" : message);
                }
            }

        });
    }

    public void publishDiscount(String actId) {
        // Sent as a GET carrying the staff member's store id and the activity id.
        requestManager.getJson(StoreApi.getInstance().publishDiscount(
                AppSession.getInstance().getStaff().getStore_id(), actId), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onSuccess(String json) {

                Gson gson = new Gson();
                Type type = new TypeToken<DataEntity<BaseEntity>>() {
                }.getType();
                DataEntity<BaseEntity> dataEntity = gson.fromJson(json, type);

                if (view == null) {
                    return;
                }

                // Publishing succeeds only with error code 0 and non-null data; otherwise a fixed
                // retry message is shown.
                if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                    view.onPublishSuccess();
                } else {
                    view.showMessage("发布失败，请重试");
                }

            }

            @Override
            public void onFailure(String message) {
                if (view != null) {
                    view.showMessage(message == null ? "" : message);
                }
            }
        });
    }

    /**
     * This is an inner, non-static class, so each watcher also holds a reference to its presenter.
     */
    public class TextLimitWatcher implements TextWatcher {

        private TextView view;
        private int maxLength;

        public TextLimitWatcher(TextView view, int length) {
            this.view = view;
            this.maxLength = length;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Reaching the limit, even exactly, shows the toast, and longer text is cut back: with
            // a max of 50, typing to 53 characters deletes 50..53, which leaves 50 and shows
            // "50/50".
            if (s.length() >= maxLength) {
                s.delete(maxLength, s.length());
                ToastUtil.showToast("最多输入" + maxLength + "字");
            }
            // Runs on every change, so the counter always matches the field's current length.
            view.setText(s.length() + "/" + maxLength);
        }

    }

}
