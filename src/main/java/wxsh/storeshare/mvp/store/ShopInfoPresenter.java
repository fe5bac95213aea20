/*
 * Saves the basic shop details and uploads a shop logo for a ShopInfoView, with the same
 * request-and-callback flow as OtherShopInfoPresenter. Each method checks the network, builds
 * RequestParams, posts through the inherited requestManager and routes the String result to
 * handleSuccess or handleError, which do nothing once view is null. Save replies are parsed with
 * Gson into a DataEntity envelope, and the logo reply is read with org.json.
 */
package wxsh.storeshare.mvp.store;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wxsh.storeshare.beans.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.StringUtils;

public class ShopInfoPresenter extends BasePresenter<ShopInfoView> {

    /**
     * The view is attached at construction because both methods call view.onNetworkUnavailable()
     * before any null check.
     */
    public ShopInfoPresenter(ShopInfoView view) {
        super();
        attachView(view);
    }

    /**
     * Posts tel, description, open and close time, logo and closed days. With no network it calls
     * view.onNetworkUnavailable() and sends nothing.
     */
    public void saveShopInfo(String preTel, String desc, String startTime, String endTime, String storeLogoUrl,
                                   String delDays) {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        // Keys match those in OtherShopInfoPresenter.saveShopInfo; values are passed to
        // RequestParams without checks, so null or empty arguments are not filtered here.
        RequestParams params = new RequestParams();
        params.put("tel", preTel);
        params.put("store_desc", desc);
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

            // Success needs a parsed envelope, an outer code of 0, non-null Data and a nested code
            // of 0; for example, outer 0 with nested 3 reports the outer error message through
            // onSaveError.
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
                    // A null parse result, as Gson gives for an empty body, reports the fixed
                    // fallback text.
                    view.onSaveError("\u6570\u636e\u89e3\u6790\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                }
            }

            // Transport failures forward their result text unchanged.
            public void handleError(String msg) {
                if (view == null) return;
                view.onSaveError(msg);
            }
        });
    }

    /**
     * Uploads the chosen logo file and returns the stored FileName from the server through
     * onLogoUploaded.
     */
    public void uploadShopLogo(File file) {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        // An unreadable file is only printed; the request is still sent, without the shop_logo
        // part.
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

            // Reads ErrorCode as a string and, when it is "0", takes FileName from the first Data
            // element; for example Data [{"FileName":"logo.png"}] yields
            // onLogoUploaded("logo.png"). An empty name gives no callback, and an empty array or a
            // missing key throws JSONException, which is only printed.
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
                        // Non-zero codes report the fixed fallback text rather than a server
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
}
