/*
 * Drives the extra shop-details screen: it saves contact and opening details, uploads and deletes
 * numbered shop images, uploads a logo file and fires a status request, reporting each outcome to
 * the attached OtherShopInfoView. Every method builds RequestParams, hands them to the inherited
 * requestManager with an anonymous callback, and that callback casts the raw result to a String
 * and routes it to a local handleSuccess or handleError. Each handler first drops the result when
 * view is null, so responses arriving after the view is cleared are ignored. Envelope replies are
 * parsed with Gson into DataEntity wrappers, while the logo reply is read by hand with org.json.
 */
package wxsh.storeshare.mvp.store;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wxsh.storeshare.beans.BaseEntity;
import wxsh.storeshare.beans.Image;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.ImagesEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;

/**
 * Keeps no state of its own; view and requestManager come from BasePresenter, and each request is
 * independent, so nothing here orders or deduplicates overlapping calls.
 */
public class OtherShopInfoPresenter extends BasePresenter<OtherShopInfoView> {

    public OtherShopInfoPresenter(OtherShopInfoView view) {
        // The view is attached at construction because saveShopInfo, uploadShopLogo and
        // loadShopStatus call view.onNetworkUnavailable() before any null check.
        attachView(view);
    }

    /**
     * Posts the shop details. With no network it calls view.onNetworkUnavailable() and sends
     * nothing. A save succeeds only when both the outer and the nested ErrorCode are 0.
     */
    public void saveShopInfo(String preTel, String storeDesc, String startTime, String endTime, String storeLogoUrl,
                             String delDays) {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        // Each argument goes in under a fixed server key with no validation or trimming here, so
        // null or empty values reach RequestParams unchanged.
        RequestParams params = new RequestParams();
        params.put("tel", preTel);
        params.put("store_desc", storeDesc);
        params.put("open_time", startTime);
        params.put("close_time", endTime);
        params.put("logo_img", storeLogoUrl);
        params.put("close_day", delDays);

        requestManager.postForm(StoreApi.getInstance().modifyStoreOther(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                handleError((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            // Success needs a non-null parsed envelope, an outer error code of 0 with non-null
            // Data, and a nested Data error code of 0. For example, an outer code of 0 with a
            // nested code of 2 reaches the inner else and reports the outer error message, not one
            // from Data.
            public void handleSuccess(String response) {
                if (view == null) return;
                Gson gson = new Gson();
                Type type = new TypeToken<DataEntity<BaseEntity>>(){}.getType();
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
                    // Gson returns null for an empty body, which lands here with the fixed
                    // fallback text.
                    view.onSaveError("\u6570\u636e\u89e3\u6790\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                }
            }

            // Transport failures forward their result text unchanged as the error message.
            public void handleError(String msg) {
                if (view == null) return;
                view.onSaveError(msg);
            }

        });
    }

    /**
     * Uploads one shop image. curNum is returned unchanged with every callback so the view can
     * match the result to its slot. There is no network check here. Any exception thrown while
     * building or sending the request is reported to the view as an upload error for that slot.
     */
    public void uploadShopImage(File file,final int curNum) {
        try {
            RequestParams params = new RequestParams();
            // Token and staff store id are read from AppSession when the upload starts, so the
            // request belongs to whoever is logged in at that moment.
            params.put("token", AppSession.getInstance().getLoginToken());
            params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
            // A null file still sends the request, only without the profile_picture part.
            if (file != null) {
                params.putFile("profile_picture", file);
            }
            // The store id in the URL comes from the default store, separately from the staff
            // store id sent in the form fields.
            requestManager.postMultipart(StoreApi.getInstance().uploadStoreImage(AppSession.getInstance().getDefaultStore().getId()), params, new HttpCallbacks.ResponseCallback() {
                @Override
                public void onFailure(Object result) {
                    handleError((String) result);
                }

                @Override
                public void onSuccess(Object result) {
                    handleSuccess((String) result);
                }

                // The response is logged before the view check, so it still appears in the log
                // after the view is gone.
                public void handleSuccess(String response) {
                    Log.d("PerfectOtherShopInfo", "responseSuccess =" + response);
                    if (view == null) return;
                    Gson gson = new Gson();
                    Type type = new TypeToken<DataEntity<ImagesEntity<Image>>>() {
                    }.getType();
                    DataEntity<ImagesEntity<Image>> data = gson.fromJson(response, type);
                    if (data != null) {
                        if (data.getErrorCode() == 0 && data.getData() != null) {
                            if (data.getData().getErrorCode() == 0) {
                                // The callback captures curNum from the enclosing call, so each
                                // result stays tied to the slot it started from even when several
                                // uploads overlap.
                                view.onUploadSuccess(data.getData().getImage(),curNum);
                            } else {
                                // Both failure branches report the outer error message, as
                                // saveShopInfo does.
                                view.onUploadError(data.getErrorMessage(),curNum);
                            }
                        } else {
                            view.onUploadError(data.getErrorMessage(),curNum);
                        }
                    } else {
                        view.onUploadError("\u6570\u636e\u89e3\u6790\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5",curNum);
                    }
                }

                public void handleError(String error) {
                    Log.d("PerfectOtherShopInfo", "responseError =" + error);
                    if (view == null) return;
                    view.onUploadError(error, curNum);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (view == null) return;
            view.onUploadError("\u6570\u636e\u89e3\u6790\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5",curNum);
        }
    }

    /**
     * Deletes image imgId of the default store and echoes curNum so the view can clear that slot.
     * Unlike uploadShopImage, no exception is caught here, and there is no network check.
     */
    public void removeShopImage(final int curNum, long imgId) {
        requestManager.getJson(StoreApi.getInstance().deleteStoreImage(AppSession.getInstance().getDefaultStore().getId(), imgId), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                handleError((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            // Same three-level envelope check as saveShopInfo; only a nested code of 0 calls
            // onImageRemoved, and every other outcome calls onRemoveError with the same curNum.
            public void handleSuccess(String response) {
                if (view == null) return;
                Gson gson = new Gson();
                Type type = new TypeToken<DataEntity<BaseEntity>>(){}.getType();
                DataEntity<BaseEntity> data = gson.fromJson(response, type);
                if (data != null) {
                    if (data.getErrorCode() == 0 && data.getData() != null) {
                        if (data.getData().getErrorCode() == 0) {
                            view.onImageRemoved(curNum);
                        } else {
                            view.onRemoveError(data.getErrorMessage(),curNum);
                        }
                    } else {
                        view.onRemoveError(data.getErrorMessage(),curNum);
                    }
                } else {
                    view.onRemoveError("\u6570\u636e\u89e3\u6790\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5",curNum);
                }
            }

            public void handleError(String msg) {
                if (view == null) return;
                view.onRemoveError(msg,curNum);
            }
        });
    }

    public void uploadShopLogo(File file){
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        // If the file cannot be opened, the exception is only printed and the request still goes
        // out without a shop_logo part.
        if (file != null) try {
            params.putFile("shop_logo", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        requestManager.postMultipart(StoreApi.getInstance().uploadFile(), params, new HttpCallbacks.ResponseCallback(){
            @Override
            public void onFailure(Object result) {
                handleError((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            // Expects ErrorCode "0" and a Data array whose first object has FileName; for example
            // Data [{"FileName":"a.jpg"}] gives onLogoUploaded("a.jpg"). An empty FileName gives
            // no callback, and an empty Data array or a missing key throws JSONException, which is
            // only printed, so the view hears nothing.
            public void handleSuccess(String response) {
                if (view == null) return;
                try {
                    JSONObject obj = new JSONObject(response);
                    if ("0".equals(obj.getString("ErrorCode"))){
                        JSONArray array = obj.getJSONArray("Data");
                        JSONObject object = array.getJSONObject(0);
                        String shopLogoUrl = object.getString("FileName");
                        if (!StringUtils.isEmpty(shopLogoUrl)) {
                            view.onLogoUploaded(shopLogoUrl);
                        }
                    } else {
                        // A non-zero code reports the fixed fallback text rather than a server
                        // message.
                        view.onLogoError("\u6570\u636e\u89e3\u6790\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            public void handleError(String msg) {
                if (view == null) return;
                view.onLogoError(msg);
            }

        });
    }

    /**
     * The body is not parsed: any result delivered to onSuccess calls onStatusSuccess, and only a
     * transport failure calls onStatusError.
     */
    public void loadShopStatus(){
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        RequestParams requestParams = new RequestParams();
        // No parameters are added, so an empty form is posted.
        requestManager.postForm(StoreApi.getInstance().deleteStoreImg(), requestParams,new HttpCallbacks.ResponseCallback(){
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
                view.onStatusSuccess();

            }

            public void handleError(String msg) {
                if (view == null) return;
                view.onStatusError(msg);
            }
        });
    }
}
