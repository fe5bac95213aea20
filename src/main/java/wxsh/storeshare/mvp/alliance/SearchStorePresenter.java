/*
 * Searches stores or members and loads the card text for store invitations, reporting to a
 * SearchStoreView. searchStores is the plain form of searchStoresWithFilter, which posts the query
 * and page to getStoreOrVip and hands the parsed SearchStoreOrVipResponse back with the original
 * condition. loadInviteStoreCard posts an empty form to getStoreArea and passes on one card string
 * from the returned settings. Search problems go to showError, while the card loader reports its
 * problems through showWarning.
 */
package wxsh.storeshare.mvp.alliance;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.beans.alliance.SearchStoreOrVipResponse;
import wxsh.storeshare.beans.staticbean.AllySettingEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks.ResponseCallback;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;

/**
 * 搜索商户或会员
 */
public class SearchStorePresenter extends BasePresenter<SearchStoreView> {
    public SearchStorePresenter(SearchStoreView view) {
        attachView(view);
    }

    /**
     * Fixes type to "001", which makes searchStoresWithFilter leave out the status, class,
     * district and distance fields, so the empty values passed here are never sent.
     */
    public void searchStores(final String condition, String store_id, int pageIndex, int pageSize) {
        searchStoresWithFilter(condition, store_id, "001", false, "", "", "", pageIndex, pageSize);
    }

    /**
     * type must not be null, because it is dereferenced while the form is built. Paging is sent as
     * the text fields PageIndex and PageSize.
     */
    public void searchStoresWithFilter(final String condition, String store_id, String type, boolean status,
                                       String store_class, String district_id, String distance, int pageIndex, int pageSize) {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("condition", condition);
        params.put("store_id", store_id);
        params.put("type", type);
        // Filters are sent only for types other than "001"; status goes out as "true" or "false".
        if (!type.equals("001")) {
            params.put("status", String.valueOf(status));
            params.put("store_class", store_class);
            params.put("district_id", district_id);
            params.put("distance", distance);
        }
        params.put("PageIndex", String.valueOf(pageIndex));
        params.put("PageSize", String.valueOf(pageSize));


        requestManager.postForm(StoreApi.getInstance().getStoreOrVip(), params, new ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                handleFailure((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            // condition is captured from the call so the view can match a result to its query. A
            // result is shown only when both the outer and the inner ErrorCode are 0; when the
            // outer code is non-zero or Data is missing, no callback runs.
            public void handleSuccess(String result) {
                if (view == null) {
                    return;
                }

                DataEntity<SearchStoreOrVipResponse> dataEntity = new Gson().fromJson(result, new TypeToken<DataEntity<SearchStoreOrVipResponse>>() {
                }.getType());
                if (dataEntity != null) {
                    if (dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        if (dataEntity.getData().getErrorCode() == 0) {
                            view.showSearchResult(condition, dataEntity.getData());
                        } else {
                            view.showError(dataEntity.getErrorMessage());
                        }
                    }
                } else {
                    view.showError("数据解析失败，请重试");
                }
            }

            public void handleFailure(String result) {
                if (view == null) {
                    return;
                }
                view.showError(result);
            }
        });
    }

    /**
     * 加载邀请入会的邀请卡
     */
    public void loadInviteStoreCard() {
        // The request has no parameters; the card text is read from the settings object's
        // invite_store_card1 getter.
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }

        RequestParams params = new RequestParams();

        requestManager.postForm(StoreApi.getInstance().getStoreArea(), params, new ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                handleFailure((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            public void handleSuccess(String result) {
                if (view == null) {
                    return;
                }

                DataEntity<AllySettingEntity> dataEntity = new Gson().fromJson(result, new TypeToken<DataEntity<AllySettingEntity>>() {
                }.getType());
                // Here an outer error or missing Data becomes a warning, whereas the search
                // handler makes no call in that case.
                if (dataEntity != null) {
                    if (dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        view.showInviteStoreCard(dataEntity.getData().getInvite_store_card1());
                    } else {
                        view.showWarning(dataEntity.getErrorMessage());
                    }
                } else {
                    view.showWarning("数据解析失败，请重试");
                }
            }

            public void handleFailure(String result) {
                if (view == null) {
                    return;
                }

                view.showWarning(result);
            }
        });

    }
}
