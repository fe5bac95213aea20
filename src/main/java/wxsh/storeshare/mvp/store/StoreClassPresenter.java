/*
 * Edits a store's name, address and class assignment, and fetches the class list and an industry
 * notice, for a StoreClassView. Each method builds form parameters, posts them through the
 * inherited requestManager and routes the cast String result to a local handleSuccess or
 * handleError, both of which stop when view is null. Replies are parsed by Gson into a DataEntity
 * envelope; most handlers need an outer code of 0, non-null Data and a nested code of 0, while the
 * industry notice reads a success code instead. Every method except loadIndustryTypes checks the
 * network first and calls view.onNetworkUnavailable() when it is missing.
 */
package wxsh.storeshare.mvp.store;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import wxsh.storeshare.beans.StoreClassBean;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;

public class StoreClassPresenter extends BasePresenter<StoreClassView> {

    public StoreClassPresenter(StoreClassView view) {
        super();
        // Attaching here matters because the network-check branches call view without testing it
        // for null.
        attachView(view);
    }

    /**
     * storeClass is sent as store_name and sn as store_sn. With no network it calls
     * view.onNetworkUnavailable() and sends nothing.
     */
    public void saveStoreName(String storeClass, String sn) {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("store_name", storeClass);
        params.put("store_sn", sn);
        requestManager.postForm(StoreApi.getInstance().modifyStoreName(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                handleError((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            // Only an outer code of 0 with non-null Data and a nested code of 0 calls
            // onSaveSuccess; for example, outer 0 with nested 5 takes the inner else and reports
            // the outer error message.
            public void handleSuccess(String response) {
                if (view == null) return;
                Gson gson = new Gson();
                Type type = new TypeToken<DataEntity<BaseEntity>>() {}.getType();
                DataEntity<BaseEntity> data = gson.fromJson(response, type);
                if (data != null) {
                    if (data.getErrorCode() == 0 && data.getData() != null) {
                        if (data.getData().getErrorCode() == 0) {
                            view.onSaveSuccess();
                        } else {
                            view.onSaveError(data.getErrorMessage());
                        }
                    } else {
                        view.onSaveError(data.getErrorMessage());
                    }
                } else {
                    // A null parse result, as Gson gives for an empty body, gets the fixed
                    // fallback text.
                    view.onSaveError("\u6570\u636e\u89e3\u6790\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                }
            }

            public void handleError(String msg) {
                if (view == null) return;
                view.onSaveError(msg);
            }
        });

    }

    /**
     * Coordinates, region ids and the address line are sent as the strings passed in; no parsing
     * or range check happens here.
     */
    public void saveStoreAddress(String latitude, String longitude, String provinceID, String cityID, String districtID, String address) {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("location_lat", latitude);
        params.put("location_lng", longitude);
        params.put("province_id", provinceID);
        params.put("city_id", cityID);
        params.put("district_id", districtID);
        params.put("address", address);
        requestManager.postForm(StoreApi.getInstance().modifyStorePosition(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                handleError((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            // Same envelope check as saveStoreName, but results go to onLocationSaved or
            // onLocationError.
            public void handleSuccess(String response) {
                if (view == null) return;
                Gson gson = new Gson();
                Type type = new TypeToken<DataEntity<BaseEntity>>() {}.getType();
                DataEntity<BaseEntity> data = gson.fromJson(response, type);
                if (data != null) {
                    if (data.getErrorCode() == 0 && data.getData() != null) {
                        if (data.getData().getErrorCode() == 0) {
                            view.onLocationSaved();
                        } else {
                            view.onLocationError(data.getErrorMessage());
                        }
                    } else {
                        view.onLocationError(data.getErrorMessage());
                    }
                } else {
                    view.onLocationError("\u6570\u636e\u89e3\u6790\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                }
            }

            public void handleError(String msg) {
                if (view == null) return;
                view.onLocationError(msg);
            }
        });
    }

    /**
     * noStore is sent as "true" or "false" through String.valueOf, and is_different is always sent
     * as "false".
     */
    public void loadStoreClasses(boolean noStore) {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("no_store", String.valueOf(noStore));
        params.put("is_different", String.valueOf(false));

        requestManager.postForm(StoreApi.getInstance().getStoreClass(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                handleError((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            public void handleSuccess(String response) {
                if (view == null) return;
                Gson gson = new Gson();
                // Data here is a StoreClassBean, and whatever its getList() returns, including
                // null, is handed straight to showStoreClasses.
                Type type = new TypeToken<DataEntity<StoreClassBean>>(){}.getType();
                DataEntity<StoreClassBean> data = gson.fromJson(response, type);
                if (data != null) {
                    if (data.getErrorCode() == 0 && data.getData() != null) {
                        if (data.getData().getErrorCode() == 0) {
                            view.showStoreClasses(data.getData().getList());
                        } else {
                            view.onClassListError(data.getErrorMessage());
                        }
                    } else {
                        view.onClassListError(data.getErrorMessage());
                    }
                } else {
                    view.onClassListError("\u6570\u636e\u89e3\u6790\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                }
            }

            public void handleError(String msg) {
                if (view == null) return;
                view.onClassListError(msg);
            }
        });
    }

    /**
     * classID is not validated here; it is posted as the only field, class_id.
     */
    public void deleteStoreClass(String classID) {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("class_id", classID);

        requestManager.postForm(StoreApi.getInstance().modifyStoreClass(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                handleError((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            // A nested code of 0 is needed for onDeleteSuccess; both failure branches use the
            // outer error message.
            public void handleSuccess(String response) {
                if (view == null) return;
                Gson gson = new Gson();
                Type type = new TypeToken<DataEntity<BaseEntity>>(){}.getType();
                DataEntity<BaseEntity> data = gson.fromJson(response, type);
                if (data != null) {
                    if (data.getErrorCode() == 0 && data.getData() != null) {
                        if (data.getData().getErrorCode() == 0) {
                            view.onDeleteSuccess();
                        } else {
                            view.onDeleteError(data.getErrorMessage());
                        }
                    } else {
                        view.onDeleteError(data.getErrorMessage());
                    }
                } else {
                    view.onDeleteError("\u6570\u636e\u89e3\u6790\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                }
            }

            public void handleError(String msg) {
                if (view == null) return;
                view.onDeleteError(msg);
            }
        });
    }

    /**
     * Requests the industry notice from vipInviteMessage with no parameters. This call has no
     * network check.
     */
    public void loadIndustryTypes(){
        // Posts an empty form, with no parameters.
        RequestParams params = new RequestParams();
        requestManager.postForm(StoreApi.getInstance().vipInviteMessage(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                handleError((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            // Unlike the other handlers, this one does not check the nested error code. With an
            // outer code of 0 and Data present, a success code of exactly 300 shows its success
            // message, and any other code, such as 200, shows an empty notice. So an outer success
            // always ends in showIndustryNotice.
            public void handleSuccess(String response) {
                if (view == null) return;
                Gson gson = new Gson();
                Type type = new TypeToken<DataEntity<BaseEntity>>(){}.getType();
                DataEntity<BaseEntity> data = gson.fromJson(response, type);

                if (data != null) {
                    if (data.getErrorCode() == 0 && data.getData() != null) {
                        if (data.getData().getSuccessCode() == 300) {
                            view.showIndustryNotice(data.getData().getSuccessMessage());
                        }else {
                            view.showIndustryNotice("");
                        }
                    } else {
                        // Only an outer error, a null parse or a transport failure reaches
                        // onIndustryError.
                        view.onIndustryError(data.getErrorMessage());
                    }
                } else {
                    view.onIndustryError("\u6570\u636e\u89e3\u6790\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                }
            }

            public void handleError(String msg) {
                if (view == null) return;
                view.onIndustryError(msg);
            }
        });
    }
}
