/*
 * Covers the steps of paying for a package with the WeChat SDK or with the signed order string
 * that requestPayByAli fetches. fetchPackageInfo shows a package and createWxOrder obtains an
 * order id. requestPayByAli returns a signed order string to the view, while requestPayByWX builds
 * a PayReq and hands it to the WeChat SDK. queryPayResultForWX and reportPayResult send the
 * outcome to the server, and loadEndDayTime stores the renewed end day in AppSession. The prepayId
 * field is the only state shared between calls: requestPayByWX sets it, and queryPayResultForWX
 * sends it and passes it to the view.
 */
package wxsh.storeshare.mvp.payment;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.R;
import wxsh.storeshare.beans.WebInfo;
import wxsh.storeshare.beans.industry.PackageInfoAndRenewInfo;
import wxsh.storeshare.beans.industry.PaymentProductInfoEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.EndDayTimeEntity;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.HttpCallbacks.ResponseCallback;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;

public class PaymentPresenter extends BasePresenter<PaymentView> {

    /**
     * Created once per presenter with the application context. Registering an app id is a separate
     * step, done through registerWxApp or sendWeChatRequest.
     */
    private IWXAPI wxApi = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), "YOUR_WECHAT_APP_ID");
    /**
     * Holds the prepay id from the last WeChat sign reply. It is null until requestPayByWX
     * succeeds, and while it is empty queryPayResultForWX omits prepay_id.
     */
    private String prepayId;

    public PaymentPresenter(PaymentView view) {
        this.attachView(view);
    }

    /**
     * 向微信注册应用
     */
    public void registerWxApp() {
        // Registers with the same id string the API object was created with.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 检查微信是否安装并支持支付,然后注册应用
     *
     * @param appId 微信应用ID
     */
    private void sendWeChatRequest(String appId) {


        // If either check fails, a toast built from string resources is shown and registration is
        // skipped. requestPayByWX still builds and sends its PayReq afterwards.
        if (wxApi.isWXAppInstalled()) {
            // 微信支持支付的最低 API 版本
            boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 570425345;
            if (isPaySupported) {
                wxApi.registerApp(appId);
            } else {
                ToastUtil.showToast(BaseApplication.getInstance().getResources().getString(R.string.empty_share_weixinversion));

            }
        } else {
            ToastUtil.showToast(BaseApplication.getInstance().getResources().getString(R.string.empty_share_weixin));
        }
    }

    public void queryPayResultForWX() {

        RequestParams params = new RequestParams();
        // The store id comes from AppSession's alt flag, as in requestPayByWX, while
        // reportPayResult and requestPayByAli use the default flag.
        String storeid = AppSession.getInstance().getAltFlag();

        params.put("store_id", storeid);
        // prepay_id is added only when requestPayByWX has already stored one.
        if (!StringUtils.isEmpty(prepayId)) {
            params.put("prepay_id", prepayId);
        }

        requestManager.postSignedForm(StoreApi.getInstance().weixinSyncPayResult(),
                params,
                new ResponseCallback() {
                    @Override
                    public void onFailure(Object entity) {
                        handleError((String) entity);
                    }

                    @Override
                    public void onSuccess(Object entity) {
                        String response = (String) entity;
                        parseResponse(response);
                    }

                    private void parseResponse(String response) {
                        if (view == null) return;
                        try {
                            Gson gson = new Gson();
                            DataEntity<WebInfo> mDataEntity = gson
                                    .fromJson(response, new TypeToken<DataEntity<WebInfo>>() {
                                    }.getType());
                            // Any non-null payload counts as success, and the view receives the
                            // stored prepayId, not server data. A null envelope throws inside the
                            // try and is only printed.
                            if (mDataEntity.getData() != null) {
                                view.showPrepayResult(prepayId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private void handleError(String response) {
                        if (view == null) return;
                        view.showToast4("payResultForWX 失败。" + response);
                    }
                });
    }

    public void reportPayResult(PaymentProductInfoEntity productInfo, String status, String errorMessage,
                                     final String successMessage) {

        RequestParams params = new RequestParams();

        // String.valueOf turns a null status into the text "null" rather than throwing.
        params.put("status", String.valueOf(status));
        params.put("store_id", AppSession.getInstance().getDefaultFlag());
        // productInfo must be non-null, since its pay order number is read here, outside the
        // callback.
        params.put("order_string", productInfo.getPayOrderNo());
        params.put("ErrorMessage", errorMessage);
        params.put("SuccessMessage", successMessage);

        requestManager.postSignedForm(StoreApi.getInstance().syncPayResult(),
                params,
                new ResponseCallback() {
                    @Override
                    public void onFailure(Object entity) {
                        handleError((String) entity);
                    }

                    @Override
                    public void onSuccess(Object entity) {
                        String response = (String) entity;
                        parseResponse(response);
                    }

                    private void parseResponse(String response) {
                        if (view == null) return;
                        try {
                            Gson gson = new Gson();
                            DataEntity<WebInfo> mDataEntity = gson
                                    .fromJson(response, new TypeToken<DataEntity<WebInfo>>() {
                                    }.getType());
                            if (mDataEntity.getData() != null) {
                                // 取支付结果串中倒数第二个参数的值
                                String[] pairs = successMessage.split("&");
                                // For example, the success string "a=1&b=2&c=3" splits into three
                                // pairs. pairs[1] is "b=2", and the part after "=" gives "2".
                                // Fewer than two pairs, or a pair with no "=", throws inside the
                                // try, so the view gets nothing.
                                String value = pairs[pairs.length - 2].split("=")[1];
                                view.showPayResult(value);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private void handleError(String response) {
                        if (view == null) return;
                        view.showToast4("payResultForWX 失败。" + response);
                    }
                });
    }

    public void requestPayByAli(String packId, String payMethod, String orderId) {

        final String storeid = AppSession.getInstance().getDefaultFlag();

        // payMethod fills two arguments of the URL builder, and the fixed "001" fills another. The
        // store id uses the default flag.
        requestManager.getJson(StoreApi.getInstance().getSignOrderInfoWithName(storeid, packId, payMethod,
                payMethod, "001", orderId),
                new ResponseCallback() {
                    @Override
                    public void onFailure(Object entity) {
                        handleError((String) entity);
                    }

                    @Override
                    public void onSuccess(Object entity) {
                        String response = (String) entity;
                        parseResponse(response);
                    }

                    private void parseResponse(String response) {
                        if (view == null) return;
                        try {
                            Gson gson = new Gson();
                            DataEntity<WebInfo> mDataEntity = gson
                                    .fromJson(response, new TypeToken<DataEntity<WebInfo>>() {
                                    }.getType());
                            if (mDataEntity.getData() != null) {
                                // The signed order string is passed to the view unchanged, and the
                                // presenter does nothing more with it.
                                String orderInfo = mDataEntity.getData().getOrder_str();
                                view.showOrderString(orderInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private void handleError(String response) {
                        if (view == null) return;
                        view.showToast4("requestPayByAli 失败。" + response);
                    }
                });

    }

    public void requestPayByWX(String packageId, String payMethodd, String orderId) {

        // This uses the alt store flag, the same one that queryPayResultForWX later posts.
        final String storeid = AppSession.getInstance().getAltFlag();

        requestManager.getJson(StoreApi.getInstance().getWeiXinSignInfo(storeid, packageId, payMethodd,
                payMethodd, "001", orderId),
                new ResponseCallback() {
                    @Override
                    public void onFailure(Object entity) {
                        handleError((String) entity);
                    }

                    @Override
                    public void onSuccess(Object entity) {
                        String response = (String) entity;
                        parseResponse(response);
                    }

                    private void parseResponse(String response) {
                        // This callback has no view check, because its result goes to the WeChat
                        // SDK rather than to the screen.
                        Gson gson = new Gson();
                        DataEntity<WebInfo> mDataEntity = gson
                                .fromJson(response, new TypeToken<DataEntity<WebInfo>>() {
                                }.getType());

                        if (mDataEntity.getData() != null) {

                            // Registration happens only when WeChat is installed and recent
                            // enough; otherwise a toast is shown. Either way, the PayReq below is
                            // still built and sent.
                            sendWeChatRequest("YOUR_WECHAT_APP_ID");

                            PayReq req = new PayReq();

                            req.appId = mDataEntity.getData().getAppid();
                            // The prepay id is stored before sending so that queryPayResultForWX
                            // can later post it and pass it to the view.
                            prepayId = mDataEntity.getData().getPrepayid();
                            req.partnerId = mDataEntity.getData().getPartnerid();
                            req.prepayId = mDataEntity.getData().getPrepayid();
                            req.nonceStr = mDataEntity.getData().getNoncestr();
                            req.timeStamp = mDataEntity.getData().getTimestamp();
                            // packageValue and extData are fixed strings. Every other field,
                            // including sign, is copied from the server's reply.
                            req.packageValue = "Sign=WXPay";
                            req.sign = mDataEntity.getData().getSign();
                            req.extData = "app data";
                            wxApi.sendReq(req);

                        }
                    }

                    private void handleError(String response) {
                        if (view == null) return;
                        view.showToast4("requestPayByWX 失败。" + response);
                    }
                });
    }

    public void fetchPackageInfo(String appid) {
        if (!isNetworkAvailable()) {
            // When offline with no view attached, the method returns silently.
            if (view == null) return;
            view.onNetworkUnavailable();
            return;
        }

        RequestParams params = new RequestParams();
        // The argument is posted under the key type.
        params.put("type", appid);

        requestManager.postSignedForm(StoreApi.getInstance().getStoreSysPackage(), params,
                new ResponseCallback() {
                    @Override
                    public void onFailure(Object entity) {
                        handleError((String) entity);
                    }

                    @Override
                    public void onSuccess(Object entity) {
                        String response = (String) entity;
                        parseResponse(response);
                    }

                    private void parseResponse(String response) {
                        if (view == null) return;
                        Gson gson = new Gson();
                        DataEntity<PackageInfoAndRenewInfo> mDataEntity = gson
                                .fromJson(response, new TypeToken<DataEntity<PackageInfoAndRenewInfo>>() {
                                }.getType());
                        if (mDataEntity != null) {
                            // Both the envelope code and the payload code must be 0. Otherwise the
                            // envelope's message goes to showError.
                            if (mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
                                if (mDataEntity.getData().getErrorCode() == 0) {
                                    //显示套餐内容
                                    view.showPackageInfo(mDataEntity.getData());
                                } else {
                                    view.showError(mDataEntity.getErrorMessage());
                                }
                            } else {
                                view.showError(mDataEntity.getErrorMessage());
                            }
                        } else {
                            // Gson produced no envelope, so a fixed parse-failure text is shown.
                            view.showError("数据解析失败，请重试");
                        }
                    }

                    private void handleError(String response) {
                        if (view == null) return;
                        view.showError(response);
                    }

                });
    }

    /**
     * 获取订单号
     *
     * @param packageId 套餐ID
     */
    public void createWxOrder(String packageId) {
        if (!isNetworkAvailable()) {
            if (view == null) return;
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();

        params.put("package_id", packageId);

        requestManager.postSignedForm(StoreApi.getInstance().createStoreSysPackage(), params,
                new ResponseCallback() {
                    @Override
                    public void onFailure(Object entity) {
                        handleError((String) entity);
                    }

                    @Override
                    public void onSuccess(Object entity) {
                        String response = (String) entity;
                        parseResponse(response);
                    }

                    private void parseResponse(String response) {
                        if (view == null) return;

                        try {
                            // This reply is parsed by hand with org.json. ErrorCode is read with
                            // getString, which also turns a numeric 0 into "0", so the string
                            // comparison works for either form.
                            JSONObject json = new JSONObject(response);
                            String errorCode = json.getString("ErrorCode");
                            //成功拿到订单号
                            if ("0".equals(errorCode)) {

                                // A missing Data object or OrderID throws JSONException, which the
                                // catch below turns into a toast.
                                JSONObject dataObj = json.getJSONObject("Data");
                                String orderid = dataObj.getString("OrderID");

                                // An empty order id gets a toast instead of reaching showOrderId.
                                if (!StringUtils.isEmpty(orderid)) {
                                    Log.e("order_id", orderid);
                                    view.showOrderId(orderid);
                                } else {
                                    view.showToast4("orderId为空");
                                }

                            } else {
                                view.showToast4("错误码 = " + json.getString("ErrorCode"));

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The exception message goes straight into the toast.
                            view.showToast4(e.getMessage());
                        }
                    }

                    private void handleError(String response) {
                        if (view == null) return;
                        view.showToast4("请求服务器数据出错:" + response);
                    }

                });


    }

    public void loadEndDayTime(String payType, String packageId, String orderId, String orderPayId) {
        RequestParams params = new RequestParams();

        // All four arguments are posted unchanged under these keys.
        params.put("pay_type", payType);
        params.put("package_id", packageId);
        params.put("order_id", orderId);
        params.put("payorder_id", orderPayId);


        requestManager.postSignedForm(StoreApi.getInstance().renewStoreSysPackage(), params,
                new ResponseCallback() {
                    @Override
                    public void onFailure(Object entity) {
                        handleError((String) entity);
                    }

                    @Override
                    public void onSuccess(Object entity) {
                        String response = (String) entity;
                        parseResponse(response);
                    }

                    private void parseResponse(String response) {
                        Gson gson = new Gson();
                        DataEntity<EndDayTimeEntity> mDataEntity = gson
                                .fromJson(response, new TypeToken<DataEntity<EndDayTimeEntity>>() {
                                }.getType());

                        // The session is written before the view check, so end_day (through
                        // setEndDay) and end_time (through setDetailUrl) are stored even when the
                        // screen is gone.
                        AppSession.getInstance().setEndDay(mDataEntity.getData().getEnd_day());
                        AppSession.getInstance().setDetailUrl(mDataEntity.getData().getEnd_time());

                        if (view == null) return;

                        // The view only learns that renewal succeeded; the stored values stay in
                        // AppSession.
                        view.onRenewSuccess();

                    }

                    private void handleError(String response) {
                        if (view == null) return;
                        // A failure here uses showLoadError rather than the toast channel the
                        // other payment calls use.
                        view.showLoadError(response);
                    }

                });
    }
}
