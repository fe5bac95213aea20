/*
 * Runs the payment for opening a store on one OpenStoreOrderInfo, choosing Alipay or WeChat by the
 * order's pay type, then reports the result to the server in two steps. For Alipay, a signed order
 * string is fetched, PayTask runs on a worker thread, mHandler receives its result,
 * reportPayResult syncs it and reportAlipayCallback registers the store. For WeChat, prepay data
 * is fetched and a PayReq sent; getBEStateEventsBE then starts reportPayResultForWX and
 * reportWxCallback. Each step is an asynchronous HTTP callback that starts the next, failures
 * unregister from EventBus, some with a toast, and both paths end in onPaySuccess.
 */
package wxsh.storeshare.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Type;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.R;
import wxsh.storeshare.beans.OpenStoreOrderInfo;
import wxsh.storeshare.beans.WebInfo;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.events.IntHolder;
import wxsh.storeshare.http.HttpCallbacks.ResponseCallback;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.clientnew.MemberWebViewActivity;
import wxsh.storeshare.ui.paymentcenter.PaySuccessActivity;

public class OpenStorePayClass {
    public HttpManager httpClient;
    private final String tag = "OpenStorePayClass";
    /**
     * Shared by every step: startPaymentWithId writes the pay id into it, the Alipay sign response
     * writes the pay order number, and later requests read both back.
     */
    private OpenStoreOrderInfo orderInfo;
    private Activity activity;
    private IWXAPI wxApi;
    /**
     * Set when the WeChat sign response arrives and read by reportPayResultForWX; it stays null on
     * the Alipay path.
     */
    private String prepayId;

    public OpenStorePayClass(Activity activity, OpenStoreOrderInfo orderInfo) {
        httpClient = HttpManager.getInstance(BaseApplication.getInstance());
        // The API object is registered later, in launchWeChatPay, with the appid returned by the
        // server.
        wxApi = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), "YOUR_WX_APP_ID");
        this.activity = activity;
        this.orderInfo = orderInfo;
        // Registration lets getBEStateEventsBE receive the WeChat result event. The failure paths
        // below and onPaySuccess unregister this instance.
        EventBus.getDefault().register(this);
    }

    /**
     * Uses the order's own pay id; with a null order nothing is requested and only a log line is
     * written.
     */
    public void startPay(){
        if (orderInfo != null){
            startPaymentWithId(orderInfo.getBdOrderPayId());
        }else {
            Log.d(tag,"openStoreOrderInfo is null");
        }
    }
    /**
     * Any pay type other than exactly "支付宝", null included, goes to WeChat; orderInfo must be
     * non-null because its pay type is read directly.
     */
    public void startPaymentWithId(String orderId) {
        if ("支付宝".equals(orderInfo.getPay_type())) {
            orderInfo.setBdOrderPayId(orderId);
            requestAlipayOrder(orderInfo);
        } else {
            orderInfo.setBdOrderPayId(orderId);
            requestWxOrder(orderInfo);
        }
    }


    public void requestAlipayOrder(final OpenStoreOrderInfo info) {
        String storeid = AppSession.getInstance().getDefaultFlag();
        // The rounded price is passed for both amount arguments of the sign request; the Alipay
        // path reads the default store flag, the WeChat path the alt flag.
        String roundPrice = String.valueOf(CommonUtil.roundDouble(info.getPrice(), 2));
        String url = StoreApi.getInstance().getSignOrderInfoWithName(storeid, info.getBdOrderPayId(), roundPrice, roundPrice, "001", "示例平台开通商户");
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onError(Object response) {
                responseError((String) response);
            }

            @Override
            public void onSuccess(Object response) {
                responseSuccess((String) response);
            }

            public void responseSuccess(String responseSuccess) {
                try {
                    Log.d(tag, "requestPayByAli responseSuccess");
                    String str = responseSuccess;
                    Gson gson = new Gson();
                    // The TypeToken subclass keeps the generic DataEntity<WebInfo> type that a
                    // plain class literal would lose to erasure.
                    Type dataType = new TypeToken<DataEntity<WebInfo>>() {
                    }.getType();
                    DataEntity<WebInfo> entity = gson.fromJson(
                            str, dataType);
                    // A response without data stops the flow here with no message.
                    if (entity.getData() != null) {
                        String order_str = entity.getData().getOrder_str();
                        // Stored on the order because reportPayResult sends it as order_string.
                        info.setPayOrderNo(order_str);
                        startAlipaySdk(order_str);
                    }
                } catch (Exception e) {
                    Log.d(tag, "requestPayByAli responseSuccess Exception");
                    e.printStackTrace();
                }
            }

            public void responseError(String error) {
                Log.d(tag, "requestPayByAli responseError");
                ToastUtil.showToast(error);
                // OpenStorePayClass.this is required because inside the anonymous callback this is
                // the callback, not the registered subscriber.
                EventBus.getDefault().unregister(OpenStorePayClass.this);

            }
        };
        httpClient.getJson(url, callback);
    }

    private void startAlipaySdk(String order_str) {
        final String orderInfo = order_str;
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and hands its
        // result string back through mHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d(tag, "Pay");
                com.alipay.sdk.app.PayTask payHelper = new com.alipay.sdk.app.PayTask(activity);
                String result = payHelper.pay(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static final int SDK_PAY_FLAG = 0;
    /**
     * Created by a field initializer during construction, so it handles messages on the Looper of
     * the thread that built this object.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(tag, "mHandler");
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    Log.d(tag, "mHandler SDK_PAY_FLAG");
                    PayResult payResult = new PayResult((String) msg.obj);
                    String strRet = payResult.getResult();
                    String strMemo = payResult.getMemo();
                    String resultStatus = payResult.getResultStatus();

                    // Only status "9000" continues to the server sync; any other status shows a
                    // failure toast, unregisters and returns.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Argument order matters: strRet becomes ErrorMessage and strMemo becomes
                        // the Success argument, which reportPayResult later splits for the pay
                        // order id.
                        reportPayResult(orderInfo, resultStatus, strRet, strMemo);
                    } else {
                        ToastUtil.showToast("支付失败");
                        EventBus.getDefault().unregister(OpenStorePayClass.this);
                        return;
                    }
                }
                // The success case has no break, so it falls through to this log; the failure case
                // returns before reaching it.
                default:
                    Log.d(tag, "mHandler default");
                    break;
            }
        }
    };

    public void reportPayResult(final OpenStoreOrderInfo info, String status, String Error, String Success) {
        Log.d(tag, "payResult");
        RequestParams params = new RequestParams();
        params.put("status", String.valueOf(status));
        params.put("store_id", AppSession.getInstance().getDefaultFlag());
        params.put("order_string", info.getPayOrderNo());
        params.put("ErrorMessage", Error);
        params.put("SuccessMessage", Success);
        final String resultSuccess = Success;
        // The server must answer this sync with data before reportAlipayCallback is called.
        String url = StoreApi.getInstance().syncPayResult();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onError(Object response) {
                responseError((String) response);
            }

            @Override
            public void onSuccess(Object response) {
                responseSuccess((String) response);
            }

            public void responseSuccess(String responseSuccess) {
                String ResponseStringSuccess = responseSuccess;
                Log.d(tag, "payResult responseSuccess");
                try {
                    Gson gson = new Gson();
                    Type dataType = new TypeToken<DataEntity<WebInfo>>() {
                    }.getType();
                    DataEntity<WebInfo> entity = gson.fromJson(
                            ResponseStringSuccess, dataType);
                    if (entity.getData() != null) {
                        // 支付宝返回串中倒数第二段为 key=value 形式的支付订单号
                        String[] splits = resultSuccess.split("&");
                        // Example: for "a=1&id=77&z=0" the second-last piece is "id=77" and
                        // payOrderId is "77"; a string with one piece or no '=' throws and is
                        // caught below.
                        String Source = splits[splits.length - 2];
                        String payOrderId = Source.split("=")[1];
                        reportAlipayCallback(info, payOrderId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            public void responseError(String error) {
                ToastUtil.showToast(error);
                EventBus.getDefault().unregister(OpenStorePayClass.this);
                Log.d(tag, "payResult responseError");
            }
        };
        httpClient.postForm(url, params, callback);
    }

    /**
     * Final Alipay step: posts the order to the same pleaseStore endpoint as the WeChat path,
     * differing only in pay_type and the store flag used for store_sn.
     */
    private void reportAlipayCallback(OpenStoreOrderInfo info, String payOrderId) {
        Log.d(tag, "payCallback");
        RequestParams params = new RequestParams();
        params.put("package_id", info.getId());
        params.put("phone", info.getPhone());
        params.put("store_sn", AppSession.getInstance().getDefaultFlag());
        params.put("store_name", info.getName());
        params.put("order_id", info.getBdOrderPayId());
        params.put("class_id", "0");
        params.put("pay_type", "支付宝");
        params.put("payorder_id", payOrderId);
        String url = StoreApi.getInstance().pleaseStore();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onError(Object response) {
                responseError((String) response);
            }

            @Override
            public void onSuccess(Object response) {
                responseSuccess((String) response);
            }

            // The response body is not inspected; any success callback completes the payment.
            public void responseSuccess(String responseSuccess) {
                Log.d(tag, "payCallback responseSuccess");

                onPaySuccess();


            }

            public void responseError(String error) {
                EventBus.getDefault().unregister(OpenStorePayClass.this);
                Log.d(tag, "payCallback responseError");
            }
        };
        httpClient.postForm(url, params, callback);
    }

    public void requestWxOrder(final OpenStoreOrderInfo info) {
        Log.d(tag, "requestPayByWX");
        // Reads the alt store flag, unlike the Alipay path.
        String storeid = AppSession.getInstance().getAltFlag();
        String roundPrice = String.valueOf(CommonUtil.roundDouble(info.getPrice(), 2));
        String url = StoreApi.getInstance().getWeiXinSignInfo(storeid, info.getBdOrderPayId(), roundPrice, roundPrice, "001", "示例平台开通商家");
        ResponseCallback callback = new ResponseCallback() {

            @Override
            public void onError(Object response) {
                responseError((String) response);

            }

            @Override
            public void onSuccess(Object response) {
                responseSuccess((String) response);
            }

            public void responseSuccess(String responseSuccess) {
                Log.d(tag, "requestPayByWX responseSuccess");
                final String ResponseStringSuccess = responseSuccess;
                // This parse has no try/catch, unlike the other callbacks, so a malformed body
                // throws out of responseSuccess.
                Gson gson = new Gson();
                Type dataType = new TypeToken<DataEntity<WebInfo>>() {
                }.getType();
                DataEntity<WebInfo> entity = gson.fromJson(
                        ResponseStringSuccess, dataType);
                if (entity.getData() != null) {
                    // Checks that WeChat is installed and recent enough and registers the app id;
                    // the PayReq below is built and sent whatever that check finds.
                    launchWeChatPay(entity.getData().getAppid());
                    final com.tencent.mm.sdk.modelpay.PayReq req = new com.tencent.mm.sdk.modelpay.PayReq();
                    req.appId = entity.getData().getAppid();
                    // Kept in the field so reportPayResultForWX can send it after the payment
                    // event arrives.
                    prepayId = entity.getData().getPrepayid();
                    req.partnerId = entity.getData().getPartnerid();
                    req.prepayId = entity.getData().getPrepayid();
                    req.nonceStr = entity.getData().getNoncestr();
                    req.timeStamp = entity.getData().getTimestamp();
                    req.packageValue = "Sign=WXPay";
                    req.sign = entity.getData().getSign();
                    req.extData = "app data";
                    wxApi.sendReq(req);
                }


            }

            public void responseError(String error) {
                Log.d(tag, "requestPayByWX responseError");
                EventBus.getDefault().unregister(OpenStorePayClass.this);
                ToastUtil.showToast(error);
            }
        };
        httpClient.getJson(url, callback);
    }


    private void launchWeChatPay(String appid) {
        Log.d(tag, "WeChatPay");
        boolean isPaySupported = false;
        // This method is not inside a callback, so this here is the subscriber itself and
        // unregister(this) removes it.
        if (wxApi.isWXAppInstalled()) {
            isPaySupported = wxApi.getWXAppSupportAPI() >= 0x22000001;
            if (isPaySupported) {
                wxApi.registerApp(appid);
                Log.d(tag, "WeChatPay isPaySupported");
            } else {
                Log.d(tag, "WeChatPay isNotPaySupported");
                EventBus.getDefault().unregister(this);
                ToastUtil.showToast(BaseApplication.getInstance().getResources().getString(R.string.empty_share_weixinversion));
            }
        } else {
            Log.d(tag, "WeChatPay is Not WXAppInstalled");
            EventBus.getDefault().unregister(this);
            ToastUtil.showToast(BaseApplication.getInstance().getResources().getString(R.string.empty_share_weixin));
        }
    }

    /**
     * Runs on the main thread; a value of 0 starts the server sync, any other value unregisters
     * without a message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBEStateEventsBE(IntHolder be) {
        Log.d(tag, "getBEStateEventsBE");
        if (be.getValue() != 0) {
            EventBus.getDefault().unregister(this);
            Log.d(tag, "getBEStateEventsBE ERR_FAILURE");
        } else {
            Log.d(tag, "getBEStateEventsBE ERR_OK");
            reportPayResultForWX(orderInfo);
        }
    }

    public void reportPayResultForWX(OpenStoreOrderInfo info) {
        Log.d(tag, "payResultForWX");
        RequestParams params = new RequestParams();
        params.put("store_id", AppSession.getInstance().getAltFlag());
        // prepay_id is added only when requestWxOrder has stored a non-empty one.
        if (!StringUtils.isEmpty(prepayId)) {
            params.put("prepay_id", prepayId);
        }
        String url = StoreApi.getInstance().weixinSyncPayResult();
        ResponseCallback callback = new ResponseCallback() {

            @Override
            public void onError(Object response) {
                responseError((String) response);

            }

            @Override
            public void onSuccess(Object response) {
                responseSuccess((String) response);
            }

            public void responseSuccess(String responseSuccess) {
                Log.d(tag, "payResultForWX responseSuccess");
                final String ResponseStringSuccess = responseSuccess;
                try {
                    Gson gson = new Gson();
                    Type dataType = new TypeToken<DataEntity<WebInfo>>() {
                    }.getType();
                    DataEntity<WebInfo> entity = gson.fromJson(
                            ResponseStringSuccess, dataType);
                    if (entity.getData() != null) {
                        // The stored prepayId is reused as the payorder_id for the store
                        // registration.
                        reportWxCallback(info, prepayId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void responseError(String error) {
                EventBus.getDefault().unregister(OpenStorePayClass.this);
                Log.d(tag, "payResultForWX responseError");
                ToastUtil.showToast(error);
            }
        };
        httpClient.postForm(url, params, callback);
    }

    private void reportWxCallback(OpenStoreOrderInfo info, String payOrderId) {
        Log.d(tag, "payCallbackByWX");
        RequestParams params = new RequestParams();
        params.put("package_id", info.getId());
        params.put("phone", info.getPhone());
        params.put("store_sn", AppSession.getInstance().getAltFlag());
        params.put("store_name", info.getName());
        params.put("order_id", info.getBdOrderPayId());
        params.put("class_id", "0");
        params.put("pay_type", "微信");
        params.put("payorder_id", payOrderId);

        String url = StoreApi.getInstance().pleaseStore();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onError(Object response) {
                responseError((String) response);
            }

            @Override
            public void onSuccess(Object response) {
                responseSuccess((String) response);
            }

            public void responseSuccess(String responseSuccess) {
                Log.d(tag, "payCallbackByWX responseSuccess");
                onPaySuccess();

            }

            public void responseError(String error) {
                EventBus.getDefault().unregister(OpenStorePayClass.this);
                Log.d(tag, "payCallbackByWX responseError");
            }
        };
        httpClient.postForm(url, params, callback);
    }
    /**
     * Each success path ends here: it unregisters first so no further events reach this instance,
     * then closes the topmost MemberWebViewActivity tracked by ActivityStack and opens
     * PaySuccessActivity with the order price as the money extra.
     */
    public void onPaySuccess() {
        Log.d(tag, "payCallbackSuccess");
        EventBus.getDefault().unregister(this);
        ToastUtil.showSuccessToast("开通成功");
        ActivityStack.getInstance().finishFirstOf(MemberWebViewActivity.class);
        Intent it_store = new Intent(activity, PaySuccessActivity.class);
        it_store.putExtra("money", orderInfo.getPrice());
        activity.startActivity(it_store);

    }



}
