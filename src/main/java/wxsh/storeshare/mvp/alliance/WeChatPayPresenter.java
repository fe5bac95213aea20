/*
 * Runs in-app payment for store services. createOrder obtains an order id from the server. After
 * that, either requestWxPrepay fetches a signed order string, or requestWxPay fetches signing data
 * and launches the WeChat SDK pay request. The wxApi client is built in the constructor and
 * registered by registerWxApp, and before each pay request by sendWxRequest when the installed app
 * allows it. The prepayId field links requestWxPay to reportPrepayId, so it holds a value only
 * after a successful requestWxPay. reportPayStatus and the deprecated reportPayResult send the
 * payment outcome to the server; results come back through WeChatPayView, toasts or an EventBus
 * event.
 */
package wxsh.storeshare.mvp.alliance;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.R;
import wxsh.storeshare.beans.WebInfo;
import wxsh.storeshare.beans.alliance.AlliPayBean;
import wxsh.storeshare.beans.alliance.PaySuccess;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks.ResponseCallback;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;

public class WeChatPayPresenter extends BasePresenter<WeChatPayView> {
    /**
     * Created once in the constructor with the application context and used for registration,
     * capability checks and sending PayReq.
     */
    private IWXAPI wxApi;
    //上次请求的prepay_id
    private String prepayId;

    public WeChatPayPresenter(WeChatPayView view) {
        wxApi = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(BaseApplication.getInstance(), "YOUR_WECHAT_APP_ID");
        attachView(view);
    }

    /**
     * Registers with the same app id the client was created with; sendWxRequest later registers
     * again with the appid from the server reply.
     */
    public void registerWxApp() {
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Only the goods id is sent. Every unhappy path ends in the single showPayError callback,
     * which carries no message: an ErrorCode other than "0", an empty OrderID, a parse error or a
     * request failure.
     */
    public void createOrder(AlliPayBean bean) {
        if (!isNetworkAvailable()) {
            view.onNetworkUnavailable();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("good_id", bean.getGoodsId());

        requestManager.postForm(StoreApi.getInstance().createStoreService(), params, new ResponseCallback() {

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
                try {
                    JSONObject json = new JSONObject(result);
                    if ("0".equals(json.getString("ErrorCode"))) {
                        JSONObject data = json.getJSONObject("Data");
                        String orderId = data.getString("OrderID");
                        if (!StringUtils.isEmpty(orderId))
                            view.showOrderId(orderId);
                        else {
                            view.showPayError();
                        }
                    } else {
                        view.showPayError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.showPayError();
                }
            }

            public void handleFailure(String result) {
                if (view == null) {
                    return;
                }
                view.showPayError();
            }
        });
    }

    /**
     * Checks neither the network nor whether a view is attached. The amount goes through
     * CommonUtil.roundFloat with 2, and the resulting text is used for both money arguments,
     * together with the default-store flag and type "001".
     */
    public void requestWxPrepay(float amount, String orderId) {
        String store_id = AppSession.getInstance().getDefaultFlag();
        String badMoney = String.valueOf(CommonUtil.roundFloat(amount, 2));
        requestManager.getJson(StoreApi.getInstance().getSignOrderInfoByType(store_id, orderId, badMoney, badMoney, "001"), new ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                handleFailure((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            // Only Data.order_str is passed on. A reply without Data is ignored and a parse error
            // is only printed, so the view gets no callback in either case; request failures
            // appear as a toast.
            public void handleSuccess(String result) {
                try {
                    DataEntity<WebInfo> dataEntity = new Gson().fromJson(result, new TypeToken<DataEntity<WebInfo>>() {
                    }.getType());
                    if (dataEntity.getData() != null) {
                        String orderString = dataEntity.getData().getOrder_str();
                        view.showOrderString(orderString);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            public void handleFailure(String result) {
                ToastUtil.showToast(result);
            }
        });
    }

    /**
     * Sends empty good_id and qty with type "005" and no network check. The outcome is reported
     * only as a PaySuccess event on the default EventBus, and its text depends on which callback
     * fired, not on the reply body.
     */
    @Deprecated
    public void reportPayResult(AlliPayBean bean, String orderString) {
        RequestParams params = new RequestParams();
        params.put("pay_type", bean.getPayType());
        params.put("good_id", "");
        params.put("qty", "");
        params.put("type", "005");
        params.put("order_id", bean.getBdOrderId());
        params.put("payorder_id", orderString);

        requestManager.postForm(StoreApi.getInstance().renewStoreService(), params, new ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                handleFailure((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            public void handleSuccess(String result) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new PaySuccess("支付成功"));
            }

            public void handleFailure(String result) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new PaySuccess("支付失败"));
            }
        });
    }

    /**
     * support is sent as status. ErrorMessage and SuccessMessage go to the server verbatim, along
     * with the bean's pay order number.
     */
    public void reportPayStatus(AlliPayBean bean, String support, String ErrorMessage, String successMessage) {

        RequestParams params = new RequestParams();
        params.put("status", String.valueOf(support));
        params.put("store_id", AppSession.getInstance().getDefaultFlag());
        params.put("order_string", bean.getPayOrderNo());
        params.put("ErrorMessage", ErrorMessage);
        params.put("SuccessMessage", successMessage);
        requestManager.postForm(StoreApi.getInstance().syncPayResult(), params, new ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                handleFailure((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            public void handleSuccess(String result) {
                try {
                    DataEntity<WebInfo> dataEntity = new Gson().fromJson(result, new TypeToken<DataEntity<WebInfo>>() {
                    }.getType());
                    if (dataEntity.getData() != null) {
                        // The prepay id is taken from successMessage, not from the reply: split on
                        // "&", take the second-to-last pair, then its value after "=". For
                        // "a=1&prepay_id=wx9&sign=s" the pair is "prepay_id=wx9", which gives
                        // "wx9". With fewer than two pairs, or no "=", the index throws and the
                        // exception is only printed. The value goes to the view but is not stored
                        // in prepayId.
                        String[] split = successMessage.split("&");
                        String prepayIdPair = split[split.length - 2];
                        String[] split1 = prepayIdPair.split("=");
                        String parsedPrepayId = split1[1];
                        view.showPrepayId(parsedPrepayId);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            public void handleFailure(String result) {

                ToastUtil.showToast(result);
            }
        });
    }

    /**
     * Uses AppSession's alt flag instead of the default-store flag, plus a fixed store-name
     * argument. Request failures are ignored.
     */
    public void requestWxPay(float amount, String orderId) {
        String alt_flag = AppSession.getInstance().getAltFlag();
        String badMoney = String.valueOf(CommonUtil.roundFloat(amount, 2));
        requestManager.getJson(StoreApi.getInstance().getWeiXinSignInfo(alt_flag, orderId, badMoney, badMoney, "001", "示例店铺"), new ResponseCallback() {


            @Override
            public void onFailure(Object result) {
                handleFailure((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            public void handleSuccess(String result) {
                DataEntity<WebInfo> dataEntity = new Gson().fromJson(result, new TypeToken<DataEntity<WebInfo>>() {
                }.getType());
                // sendWxRequest runs first so the SDK is registered with the server's appid when
                // the installed app allows it. The request is still built and sent if registration
                // was skipped.
                if (dataEntity.getData() != null) {
                    //先注册,再支付吧
                    sendWxRequest(dataEntity.getData().getAppid());
                    com.tencent.mm.sdk.modelpay.PayReq payReq = new com.tencent.mm.sdk.modelpay.PayReq();
                    payReq.appId = dataEntity.getData().getAppid();
                    // Kept for reportPrepayId; each successful call overwrites the previous id.
                    prepayId = dataEntity.getData().getPrepayid();
                    payReq.partnerId = dataEntity.getData().getPartnerid();
                    payReq.prepayId = dataEntity.getData().getPrepayid();
                    payReq.nonceStr = dataEntity.getData().getNoncestr();
                    payReq.timeStamp = dataEntity.getData().getTimestamp();
                    // A fixed value. Every other field is copied unchanged from the signed server
                    // reply, and changing any of them would break the match with sign.
                    payReq.packageValue = "Sign=WXPay";
                    payReq.sign = dataEntity.getData().getSign();
                    payReq.extData = "app data";
                    // 调用微信支付sdk支付方法
                    wxApi.sendReq(payReq);
                }
            }

            public void handleFailure(String result) {

            }
        });
    }

    /**
     * appId is passed to wxApi.registerApp only when wxApi.isWXAppInstalled() is true and wxApi.getWXAppSupportAPI() is at least 570425345;
     * otherwise a toast is shown. Either way the caller goes on to build and send the request.
     */
    private void sendWxRequest(String appId) {

        //再注册一次
        boolean isPaySupported = wxApi.isWXAppInstalled();
        if (isPaySupported) {
            boolean isPaySupportAPI = wxApi.getWXAppSupportAPI() >= 570425345;
            if (isPaySupportAPI) {
                wxApi.registerApp(appId);
            } else {
                ToastUtil.showToast(BaseApplication.getInstance().getResources().getString(
                        R.string.empty_share_weixinversion));
            }
        } else {
            ToastUtil.showToast(BaseApplication.getInstance().getResources().getString(
                    R.string.empty_share_weixin));
        }
    }

    /**
     * Sends the prepay id stored by the last successful requestWxPay, or leaves it out when none
     * is held, together with the alt store flag. On a reply with Data the view receives that
     * stored id, which is null if requestWxPay never succeeded.
     */
    public void reportPrepayId() {
        RequestParams params = new RequestParams();
        params.put("store_id", AppSession.getInstance().getAltFlag());

        if (!StringUtils.isEmpty(prepayId)) params.put("prepay_id", prepayId);

        requestManager.postForm(StoreApi.getInstance().weixinSyncPayResult(), params, new ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                handleFailure((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            public void handleSuccess(String result) {
                try {
                    DataEntity<WebInfo> dataEntity = new Gson().fromJson(result, new TypeToken<DataEntity<WebInfo>>() {
                    }.getType());
                    if (dataEntity.getData() != null) {
                        view.showPrepayId(prepayId);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            public void handleFailure(String result) {
                ToastUtil.showToast(result);
            }
        });
    }
}
