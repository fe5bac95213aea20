/*
 * Takes payment for opening a store through Alipay or WeChat Pay and reports each stage to the
 * server and the OpenStorePayView. On the Alipay side, requestAliPay fetches a signed order string
 * for showPayOrder. reportAliPayResult syncs the outcome and parses a pay order id for
 * showPayResult. reportAliPayCallback posts such an id with the package details and ends in
 * showPaySuccess. On the WeChat side, requestWxPay sends the signed fields straight to the WeChat
 * SDK and stores the prepay id in a field. reportWxPayResult reads that field, so it depends on an
 * earlier successful requestWxPay. The Alipay calls identify the store with the session's default
 * flag, the WeChat calls with the alternate flag.
 */
package wxsh.storeshare.mvp.alliance;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.openapi.IWXAPI;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.R;
import wxsh.storeshare.beans.OpenStoreOrderInfo;
import wxsh.storeshare.beans.WebInfo;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.DebugUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;

public class OpenStorePayPresenter extends BasePresenter<OpenStorePayView> {

    private final String tag = "OpenStorePayPresenter";
    /**
     * Written only by the requestWxPay success callback and read by reportWxPayResult. It stays
     * null until a WeChat order has been signed, and each new signed order overwrites it.
     */
    private String prepayId;
    /**
     * WeChat SDK handle, created once per presenter on the application instance. It is used both
     * to inspect the installed client and to send the pay request.
     */
    private IWXAPI wxApi;

    public OpenStorePayPresenter(OpenStorePayView view) {
        super();
        wxApi = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(BaseApplication.getInstance(), "WECHAT_APP_ID");
        attachView(view);
    }

    public void requestAliPay(OpenStoreOrderInfo info) {
        String flag = AppSession.getInstance().getDefaultFlag();
        // The value from CommonUtil.roundDouble(price, 2) is turned into a string and passed as
        // both price arguments, along with two fixed strings.
        String price = String.valueOf(CommonUtil.roundDouble(info.getPrice(), 2));
        requestManager.getJson(StoreApi.getInstance().getSignOrderInfoWithName(flag, info.getBdOrderPayId(), price,
                price, "001", "示例平台开通商户"), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object responseSuccess) {
                requestPayByAliSuccess((String) responseSuccess);
            }

            @Override
            public void onError(Object responseError) {
                requestPayByAliError((String) responseError);
            }

            private void requestPayByAliSuccess(String responseSuccess) {
                // Any exception, including the one from a null entity when the body is empty, is
                // caught and only logged, so the view gets no call; a null data bean is likewise
                // silent.
                try {
                    DebugUtil.Logger.log(tag, "requestPayByAli responseSuccess");
                    DataEntity<WebInfo> dataEntity = new Gson().fromJson(responseSuccess, new TypeToken<DataEntity<WebInfo>>() {
                    }.getType());
                    if (dataEntity.getData() != null) {
                        String payOrder = dataEntity.getData().getOrder_str();
                        view.showPayOrder(payOrder);
                    }
                } catch (Exception e) {
                    DebugUtil.Logger.log(tag, "requestPayByAli responseSuccess Exception");
                    e.printStackTrace();
                }
            }

            private void requestPayByAliError(String responseError) {
                DebugUtil.Logger.log(tag, "requestPayByAli responseError");
                // The error is toasted before the view check, so the toast appears even when no
                // view is attached.
                ToastUtil.showToast(responseError);
                if (view == null) return;
                view.showPayError();
            }
        });
    }

    /**
     * successMessage is both posted and later parsed for the pay order id, so it needs to be an
     * &-separated list of key=value pairs with at least two pairs.
     */
    public void reportAliPayResult(OpenStoreOrderInfo info, final String status, String errorMessage, String successMessage) {
        final String successMsg = successMessage;
        DebugUtil.Logger.log(tag, "payResult");
        RequestParams params = new RequestParams();
        // String.valueOf on a null status sends the text "null" rather than omitting the field.
        params.put("status", String.valueOf(status));
        params.put("store_id", AppSession.getInstance().getDefaultFlag());
        params.put("order_string", info.getPayOrderNo());
        params.put("ErrorMessage", errorMessage);
        params.put("SuccessMessage", successMessage);
        requestManager.postForm(StoreApi.getInstance().syncPayResult(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object responseSuccess) {
                requestPayByAliSuccess((String) responseSuccess);
            }

            @Override
            public void onError(Object responseError) {
                requestPayByAliError((String) responseError);
            }

            private void requestPayByAliSuccess(String responseSuccess) {
                DebugUtil.Logger.log(tag, "payResult responseSuccess");
                try {
                    DataEntity<WebInfo> dataEntity = new Gson().fromJson(responseSuccess, new TypeToken<DataEntity<WebInfo>>() {
                    }.getType());
                    if (dataEntity.getData() != null) {
                        // Takes the value of the second-to-last pair. For "a=1&b=2&c=3" the splits
                        // are [a=1, b=2, c=3], splits[1] is "b=2" and the id is "2". With fewer
                        // than two pairs, or a pair without '=', an index exception is thrown; the
                        // catch below absorbs it and the view is not called.
                        String[] splits = successMsg.split("&");
                        String payOrderId = splits[splits.length - 2].split("=")[1];
                        view.showPayResult(payOrderId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void requestPayByAliError(String responseError) {
                ToastUtil.showToast(responseError);
                DebugUtil.Logger.log(tag, "payResult responseError");
                if (view == null) return;
                view.showPayError();
            }
        });
    }

    /**
     * payOrderId is posted as payorder_id through the local errorMsg copy. Package id, phone, name
     * and order id come from info; class_id is fixed at 0 and pay_type is the fixed Alipay label.
     */
    public void reportAliPayCallback(OpenStoreOrderInfo info, final String payOrderId) {
        final String errorMsg = payOrderId;
        DebugUtil.Logger.log(tag, "payCallback");
        RequestParams params = new RequestParams();
        params.put("package_id", info.getId());
        params.put("phone", info.getPhone());
        params.put("store_sn", AppSession.getInstance().getDefaultFlag());
        params.put("store_name", info.getName());
        params.put("order_id", info.getBdOrderPayId());
        params.put("class_id", "0");
        params.put("pay_type", "支付宝");
        params.put("payorder_id", errorMsg);
        requestManager.postForm(StoreApi.getInstance().pleaseStore(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object responseSuccess) {
                requestPayByAliSuccess((String) responseSuccess);
            }

            @Override
            public void onError(Object responseError) {
                requestPayByAliError((String) responseError);
            }

            private void requestPayByAliSuccess(String responseSuccess) {
                DebugUtil.Logger.log(tag, "payCallback responseSuccess");
                // Success is reported without reading the response body, so any reply the
                // transport treats as success ends the flow.
                view.showPaySuccess();
            }

            private void requestPayByAliError(String responseError) {
                DebugUtil.Logger.log(tag, "payCallback responseError");
                if (view == null) return;
                view.showPayError();
            }
        });
    }

    public void requestWxPay(OpenStoreOrderInfo info) {
        DebugUtil.Logger.log(tag, "requestPayByWX");
        // The alternate flag identifies the store here, and the other WeChat calls below use the
        // same flag.
        String flag = AppSession.getInstance().getAltFlag();
        String price = String.valueOf(CommonUtil.roundDouble(info.getPrice(), 2));
        requestManager.getJson(StoreApi.getInstance().getWeiXinSignInfo(flag, info.getBdOrderPayId(), price,
                price, "001", "示例平台开通商家"), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object responseSuccess) {
                requestPayByWxSuccess((String) responseSuccess);
            }

            @Override
            public void onError(Object responseError) {
                requestPayByWxError((String) responseError);
            }

            private void requestPayByWxSuccess(String responseSuccess) {
                DebugUtil.Logger.log(tag, "requestPayByWX responseSuccess");
                DataEntity<WebInfo> dataEntity = new Gson().fromJson(responseSuccess, new TypeToken<DataEntity<WebInfo>>() {
                }.getType());
                if (dataEntity.getData() != null) {
                    // launchWeChatPay returns nothing, so the request below is built and sent
                    // whenever data is present. Its checks only add a toast and showPayError.
                    launchWeChatPay(dataEntity.getData().getAppid());

                    com.tencent.mm.sdk.modelpay.PayReq req = new com.tencent.mm.sdk.modelpay.PayReq();
                    //微信APPID
                    req.appId = dataEntity.getData().getAppid();
                    // The prepay id is kept before sending so that reportWxPayResult can post it
                    // later.
                    prepayId = dataEntity.getData().getPrepayid();
                    req.partnerId = dataEntity.getData().getPartnerid();
                    //预支付订单
                    req.prepayId = dataEntity.getData().getPrepayid();
                    //随机字符串
                    req.nonceStr = dataEntity.getData().getNoncestr();
                    //时间戳
                    req.timeStamp = dataEntity.getData().getTimestamp();
                    // A fixed package value; every other field is copied unchanged from the server
                    // response that carries the sign.
                    req.packageValue = "Sign=WXPay";
                    //签名
                    req.sign = dataEntity.getData().getSign();
                    req.extData = "app data";
                    wxApi.sendReq(req);
                }
            }

            private void requestPayByWxError(String responseError) {
                DebugUtil.Logger.log(tag, "requestPayByWX responseError");
                ToastUtil.showToast(responseError);
                if (view == null) return;
                view.showPayError();
            }
        });
    }

    /**
     * Checks that the WeChat client is installed and that its reported API level is at least the
     * number below. If both hold, the app id from the server is registered with the SDK. Otherwise
     * a different string resource is toasted for each failed check and the view gets showPayError.
     */
    private void launchWeChatPay(String appid) {
        DebugUtil.Logger.log(tag, "WeChatPay");
        if (wxApi.isWXAppInstalled()) {
            boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 570425345;
            if (isPaySupported) {
                wxApi.registerApp(appid);
                DebugUtil.Logger.log(tag, "WeChatPay isPaySupported");
            } else {
                DebugUtil.Logger.log(tag, "WeChatPay isNotPaySupported");
                ToastUtil.showToast(BaseApplication.getInstance().getResources().getString(R.string.empty_share_weixinversion));
                if (view == null) return;
                view.showPayError();
            }
        } else {
            DebugUtil.Logger.log(tag, "WeChatPay is Not WXAppInstalled");
            ToastUtil.showToast(BaseApplication.getInstance().getResources().getString(R.string.empty_share_weixin));
            if (view == null) return;
            view.showPayError();
        }
    }

    public void reportWxPayResult(OpenStoreOrderInfo info) {
        DebugUtil.Logger.log(tag, "payResultForWX");
        RequestParams params = new RequestParams();
        params.put("store_id", AppSession.getInstance().getAltFlag());
        // prepay_id is left out when no WeChat order has been signed by this presenter, so only
        // store_id is posted then.
        if (!StringUtils.isEmpty(prepayId)) {
            params.put("prepay_id", prepayId);
        }
        requestManager.postForm(StoreApi.getInstance().weixinSyncPayResult(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object responseSuccess) {
                requestPayByWxSuccess((String) responseSuccess);
            }

            @Override
            public void onError(Object responseError) {
                requestPayByWxError((String) responseError);
            }

            private void requestPayByWxSuccess(String responseSuccess) {
                DebugUtil.Logger.log(tag, "payResultForWX responseSuccess");
                try {
                    DataEntity<WebInfo> dataEntity = new Gson().fromJson(responseSuccess, new TypeToken<DataEntity<WebInfo>>() {
                    }.getType());
                    if (dataEntity.getData() != null) {
                        // The view receives the stored prepayId, not anything from this reply; the
                        // body is only checked for a non-null data bean, and parse failures are
                        // caught and logged.
                        view.showWxPayResult(prepayId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void requestPayByWxError(String responseError) {
                DebugUtil.Logger.log(tag, "payResultForWX responseError");
                ToastUtil.showToast(responseError);
                if (view == null) return;
                view.showPayError();
            }
        });
    }

    /**
     * Same form as reportAliPayCallback, but with the alternate flag as store_sn and the WeChat
     * label as pay_type; success likewise ignores the response body.
     */
    public void reportWxPayCallback(OpenStoreOrderInfo info, final String payOrderId) {
        final String pay_order_id = payOrderId;
        DebugUtil.Logger.log(tag, "payCallbackByWX");
        RequestParams params = new RequestParams();
        params.put("package_id", info.getId());
        params.put("phone", info.getPhone());
        params.put("store_sn", AppSession.getInstance().getAltFlag());
        params.put("store_name", info.getName());
        params.put("order_id", info.getBdOrderPayId());
        params.put("class_id", "0");
        params.put("pay_type", "微信");
        params.put("payorder_id", pay_order_id);
        requestManager.postForm(StoreApi.getInstance().pleaseStore(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object responseSuccess) {
                requestPayByWxSuccess((String) responseSuccess);
            }

            @Override
            public void onError(Object responseError) {
                requestPayByWxError((String) responseError);
            }

            private void requestPayByWxSuccess(String responseSuccess) {
                DebugUtil.Logger.log(tag, "payCallbackByWX responseSuccess");
                view.showPaySuccess();
            }

            private void requestPayByWxError(String responseError) {
                DebugUtil.Logger.log(tag, "payCallbackByWX responseError");
                if (view == null) return;
                view.showPayError();
            }
        });
    }
}
