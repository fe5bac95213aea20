/*
 * Runs the store's purchase, recharge, renewal and WeChat Pay steps against the server and reports
 * each outcome to an attached PaymentView2. Each request method checks the network, sends one form
 * POST or JSON GET through requestManager, and parses the reply in an anonymous callback; every
 * handler that calls the view first checks that one is attached. createOrder and
 * createOrderByMoney deliver an order ID through showOrderId, which the caller can pass on to
 * requestWechatPay. requestWechatPay fetches signed parameters, registers the app and sends a
 * PayReq through the WeChat SDK, and it stores the prepay ID that confirmPrepay later sends back.
 * That prepayId field is the only state shared between calls; every other value travels through
 * the view and back in as arguments.
 */
package wxsh.storeshare.mvp.payment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.R;
import wxsh.storeshare.beans.WebInfo;
import wxsh.storeshare.beans.industry.PaymentBackupMoneyPrepayEntity;
import wxsh.storeshare.beans.industry.PaymentProductGoodEntity;
import wxsh.storeshare.beans.industry.PaymentProductInfoEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.PaymentMoneyEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;

/**
 * Description : 微信支付的操作
 */
public class WechatPayPresenter extends BasePresenter<PaymentView2> {

    // 微信支付
    private com.tencent.mm.sdk.openapi.IWXAPI wxApi = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(BaseApplication.getInstance(), "YOUR_WECHAT_APP_ID");
    /**
     * Written only by requestWechatPay's success handler and read by confirmPrepay; it is null
     * until the first sign reply with Data arrives, and each later one overwrites it.
     */
    private String prepayId;

    /**
     * Attaching here lets every request method report to the view from the first call.
     */
    public WechatPayPresenter(PaymentView2 cancellable) {
        attachView(cancellable);
    }

    /**
     * Registers the fixed app ID with the shared WeChat API object; launchWechatPay may register
     * the server-supplied app ID on the same object later.
     */
    public void registerApp() {
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 加载商品详情
     *
     * @param type 购买商品类型
     */
    public void loadProductInfo(String type) {
        // Every request method in this class follows this rule: when offline,
        // onNetworkUnavailable() is called if a view is attached, and no request is sent either
        // way.
        if (!isNetworkAvailable()) {
            if (view == null) return;
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        // The purchase type is the only form field sent.
        params.put("type", type);
        requestManager.postForm(StoreApi.getInstance().getStoreService(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object response) {
                handleFailure((String) response);
            }

            @Override
            public void onSuccess(Object response) {
                handleSuccess((String) response);
            }

            public void handleSuccess(String response) {
                if (view == null) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    // The TypeToken keeps the full nested generic type so Gson fills
                    // PaymentProductInfoEntity with an ArrayList of PaymentProductGoodEntity
                    // rather than untyped maps.
                    DataEntity<PaymentProductInfoEntity<ArrayList<PaymentProductGoodEntity>>> dataEntity = gson.fromJson(response, new TypeToken<DataEntity<PaymentProductInfoEntity<ArrayList<PaymentProductGoodEntity>>>>() {
                    }.getType());
                    if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        // The goods list is cast to a raw ArrayList to fit showProductInfo's
                        // parameter type.
                        view.showProductInfo(dataEntity.getData(), (ArrayList) dataEntity.getData().getGoods());
                    } else {
                        // A non-zero code such as 7 reaches the view as "7"; a null parse result,
                        // as from an empty body, gives the fixed message.
                        String errorCode = dataEntity != null ? String.valueOf(dataEntity.getErrorCode()) : "mDataEntity为空";
                        view.showError(errorCode);
                    }
                } catch (JsonSyntaxException e) {
                    // A body that is not valid JSON is shown verbatim, so the view sees the raw
                    // server text.
                    view.showError(response);
                }
            }

            public void handleFailure(String response) {
                if (view != null)
                    view.showError(response);
            }
        });
    }

    /***
     * 加载表示余额大小的商品
     */
    public void loadBalanceInfo() {
        if (!isNetworkAvailable()) {
            if (view == null) return;
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        // Same prepay endpoint PaymentCenterPresenter2.loadBackupMoney uses, but here the reply is
        // turned into a product listing.
        requestManager.postForm(StoreApi.getInstance().getPrepay(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object response) {
                handleFailure((String) response);
            }

            @Override
            public void onSuccess(Object response) {
                handleSuccess((String) response);
            }

            public void handleSuccess(String response) {
                if (view == null) {
                    return;
                }
                Gson gson = new Gson();
                DataEntity<PaymentBackupMoneyPrepayEntity> dataEntity = gson.fromJson(response, new TypeToken<DataEntity<PaymentBackupMoneyPrepayEntity>>() {
                }.getType());
                if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                    // The goods are built locally rather than read from the reply; only the store
                    // name and the all-money total come from the server.
                    ArrayList<PaymentProductGoodEntity> goodList = createGoodList();
                    PaymentProductInfoEntity<ArrayList<PaymentProductGoodEntity>> productInfoEntity = new PaymentProductInfoEntity<>();
                    productInfoEntity.setStore_name(dataEntity.getData().getStore_name());
                    // The all-money total fills the laveqty slot that loadProductInfo fills from
                    // server data, so one showProductInfo call serves both loaders.
                    productInfoEntity.setLaveqty(dataEntity.getData().getAllmoney());
                    view.showProductInfo(productInfoEntity, goodList);
                } else {
                    // Error handling mirrors loadProductInfo, except that no parse exception is
                    // caught here.
                    String errorCode = dataEntity != null ? String.valueOf(dataEntity.getErrorCode()) : "mDataEntity为空";
                    view.showError(errorCode);
                }
            }

            public void handleFailure(String response) {
                if (view != null)
                    view.showError("请求服务器的余额出错! response = " + response);
            }
        });
    }

    /**
     * 创建四个金额递增的商品
     */
    private ArrayList<PaymentProductGoodEntity> createGoodList() {
        ArrayList<PaymentProductGoodEntity> list = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            final PaymentProductGoodEntity entity = new PaymentProductGoodEntity();
            // i from 0 to 3 gives prices 0.01, 0.02, 0.03 and 0.04 as double products; the
            // description below is that double's Double.toString text followed by 元.
            double price = 0.01 * (i + 1);
            entity.setPrice(price);
            entity.setGoods_desc(price + "元");
            // Every generated item gets the same bare name, so only price and description tell
            // them apart.
            entity.setGoods_name("元");
            list.add(entity);
        }
        return list;
    }

    /**
     * 创建订单, 获取orderId
     */
    public void createOrder(String goodId) {
        if (!isNetworkAvailable()) {
            if (view == null) return;
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        // The chosen good's ID is the only form field.
        params.put("good_id", goodId);

        requestManager.postForm(
                StoreApi.getInstance().createStoreService(),
                params,
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object response) {
                        handleFailure((String) response);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleSuccess((String) response);
                    }

                    public void handleSuccess(String response) {
                        if (view == null) {
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(response);
                            // ErrorCode is read as text and compared to "0"; a missing ErrorCode,
                            // Data or OrderID key throws JSONException, which the catch below
                            // turns into showError.
                            if ("0".equals(object.getString("ErrorCode"))) {
                                String orderId = object.getJSONObject("Data").getString("OrderID");
                                // A zero code with an OrderID that StringUtils.isEmpty rejects is
                                // still reported as an error, so showOrderId never receives such a
                                // value.
                                if (!StringUtils.isEmpty(orderId)) {
                                    view.showOrderId(orderId);
                                } else {
                                    view.showError("orderId为空");
                                }
                            } else {
                                // ErrorCode is read again only to build the message, e.g. a code
                                // of 12 shows "错误码 = 12".
                                view.showError("错误码 = " + object.getString("ErrorCode"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The view sees the exception's message, not the response body.
                            view.showError(e.getMessage());
                        }
                    }

                    public void handleFailure(String response) {
                        if (view == null) {
                            return;
                        }
                        // The raw failure response is appended to a fixed prefix.
                        view.showError("请求服务器数据出错:" + response);
                    }
                }
        );
    }

    /**
     * 创建订单, 获取orderId
     */
    public void createOrderByMoney(String money) {
        if (!isNetworkAvailable()) {
            if (view == null) return;
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        // The amount is sent as the caller's string with no parsing or range check; the reply
        // handling below is the same as createOrder's, only the endpoint and form field differ.
        params.put("money", money);

        requestManager.postForm(
                StoreApi.getInstance().createRechargePrepay(),
                params,
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object response) {
                        handleFailure((String) response);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleSuccess((String) response);
                    }

                    public void handleSuccess(String response) {
                        if (view == null) {
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(response);
                            if ("0".equals(object.getString("ErrorCode"))) {
                                String orderId = object.getJSONObject("Data").getString("OrderID");
                                if (!StringUtils.isEmpty(orderId)) {
                                    // The order ID is reported through the same showOrderId
                                    // callback as createOrder, so the view cannot tell the two
                                    // sources apart.
                                    view.showOrderId(orderId);
                                } else {
                                    view.showError("orderId为空");
                                }
                            } else {
                                view.showError("错误码 = " + object.getString("ErrorCode"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    public void handleFailure(String response) {
                        if (view == null) {
                            return;
                        }
                        view.showError("请求服务器数据出错:" + response);
                    }
                }
        );
    }

    /***
     * 请求微信支付, 获取服务器返回的Sign字串
     *
     * @param goodId     通过服务器获取
     * @param orderId    订单Id
     */
    public void requestWechatPay(String payType,
                                 String goodId,
                                 String orderId) {
        if (!isNetworkAvailable()) {
            if (view == null) return;
            view.onNetworkUnavailable();
            return;
        }

        // The store ID here comes from the session's alt flag, the same source confirmPrepay uses.
        String storeId = AppSession.getInstance().getAltFlag();
        requestManager.getJson(
                StoreApi.getInstance().getWeiXinSignInfo(
                        storeId,
                        payType,
                        goodId,
                        goodId,
                        "001",
                        orderId),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object response) {
                        handleFailure((String) response);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleSuccess((String) response);
                    }

                    public void handleSuccess(String response) {
                        Gson gson = new Gson();
                        DataEntity<WebInfo> webInfoDataEntity = gson.fromJson(response, new TypeToken<DataEntity<WebInfo>>() {
                        }.getType());
                        // Only a reply with non-null Data starts a payment; when Data is null this
                        // handler returns without telling the view anything.
                        if (webInfoDataEntity.getData() != null) {
                            // launchWechatPay runs before the request is built, so when WeChat is
                            // installed and its API level passes the check, the server's app ID is
                            // registered before sendReq.
                            launchWechatPay(webInfoDataEntity.getData().getAppid());
                            com.tencent.mm.sdk.modelpay.PayReq req = new com.tencent.mm.sdk.modelpay.PayReq();

                            req.appId = webInfoDataEntity.getData().getAppid();   // 微信开放平台审核通过的应用APPID
                            // Saved for confirmPrepay, which posts it back to the server after the
                            // payment step.
                            prepayId = webInfoDataEntity.getData().getPrepayid();
                            req.partnerId = webInfoDataEntity.getData().getPartnerid();   // 商户id(MCH_ID) 参数: 微信支付分配的商户号
                            req.prepayId = webInfoDataEntity.getData().getPrepayid();    // 预支付订单（prepayid）参数: 服务器返回的预支付交易会话ID
                            req.nonceStr = webInfoDataEntity.getData().getNoncestr();    // 服务器返回的随机字符串( noncestr)
                            req.timeStamp = webInfoDataEntity.getData().getTimestamp();   // 时间戳() 服务器返回的
                            req.packageValue = "Sign=WXPay";
                            req.sign = webInfoDataEntity.getData().getSign();        // 签名
                            req.extData = "app data";

                            // The payment outcome is not handled in this method; sendReq only
                            // dispatches the request.
                            wxApi.sendReq(req);
                        }
                    }

                    public void handleFailure(String response) {
                        if (view == null) {
                            return;
                        }
                        // The raw failure response follows the fixed step message.
                        view.showError("微信支付第2步失败。" + response);
                    }
                });
    }

    /***
     * 通过payType, orderId ,payOrderId, 从服务器获取orderString
     */
    public void requestPayOrder(String payType, String orderId, String payOrderId) {
        if (!isNetworkAvailable()) {
            if (view == null) return;
            view.onNetworkUnavailable();
            return;
        }
        // The store ID comes from the session's default flag, and orderId fills the argument
        // positions that hold goodId in requestWechatPay.
        String storeId = AppSession.getInstance().getDefaultFlag();
        requestManager.getJson(StoreApi.getInstance().getWeiXinSignInfo(storeId, payType, orderId, orderId, "001", payOrderId),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object response) {
                        handleFailure((String) response);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleSuccess((String) response);
                    }

                    public void handleSuccess(String response) {
                        if (view == null) {
                            return;
                        }
                        try {
                            DataEntity<WebInfo> dataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<WebInfo>>() {
                            }.getType());
                            // Only the order string from Data is forwarded, and only when Data is
                            // non-null.
                            if (dataEntity.getData() != null) {
                                String orderString = dataEntity.getData().getOrder_str();
                                view.showOrderString(orderString);
                            }
                        } catch (Exception e) {
                            // Any exception, including a null parse result making getData throw,
                            // is only printed, so the view gets no callback at all.
                            e.printStackTrace();
                        }
                    }

                    public void handleFailure(String response) {
                        if (view == null) {
                            return;
                        }
                        view.showError("支付流程第2步失败。" + response);
                    }
                });
    }

    /**
     * 第三步: 同步支付结果给服务器.
     *
     * @param status            支付状态
     * @param errorMessage      支付过程中得到的失败消息
     * @param successMessage    支付过程中得到的成功时的消息
     */
    public void reportPayResult(PaymentProductInfoEntity entity, String status, String errorMessage, String successMessage) {
        if (!isNetworkAvailable()) {
            if (view == null) return;
            view.onNetworkUnavailable();
            return;
        }

        RequestParams params = new RequestParams();
        // String.valueOf on a String gives the same text, or "null" when status is null.
        params.put("status", String.valueOf(status));
        params.put("store_id", AppSession.getInstance().getDefaultFlag());
        // The order string sent is the entity's pay-order number, not a value stored in this
        // presenter.
        params.put("order_string", entity.getPayOrderNo());
        params.put("ErrorMessage", errorMessage);
        params.put("SuccessMessage", successMessage);
        requestManager.postForm(StoreApi.getInstance().syncPayResult(),
                params,
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object response) {
                        handleFailure((String) response);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleSuccess((String) response);
                    }

                    public void handleSuccess(String response) {
                        if (view == null) {
                            return;
                        }

                        try {
                            DataEntity<WebInfo> dataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<WebInfo>>() {
                            }.getType());
                            if (dataEntity.getData() != null) {
                                // The trade number is the value of the second-to-last &-separated
                                // pair in successMessage, e.g. "a=1&trade_no=T9&sign=x" splits
                                // into three parts, index 1 is "trade_no=T9", and splitting that
                                // on = gives "T9".
                                String[] tmpStr = successMessage.split("&");
                                String[] tmpStr2 = tmpStr[tmpStr.length - 2].split("=");
                                String tradeNo = tmpStr2[1]; // 成功消息中的交易凭证
                                view.showTradeNo(tradeNo);
                            }
                        } catch (Exception e) {
                            // Too few & or = parts, a null successMessage or a null parse result
                            // all throw here and are only printed, so showTradeNo is not called.
                            e.printStackTrace();
                        }
                    }

                    public void handleFailure(String response) {
                        if (view == null) {
                            return;
                        }
                        // The raw failure response follows the fixed step message.
                        view.showError("支付流程第3步失败。" + response);
                    }
                });

    }

    /**
     * 声明需要支付的金额
     *
     * @param payType   支付类型
     * @param goodId    商品ID
     * @param payNumber
     * @param payType2  参数
     * @param payOrder  支付平台返回的订单ID
     */
    public void submitPayment(String payType, String goodId, String payNumber, String payType2, String payOrder) {
        if (!isNetworkAvailable()) {
            if (view == null) return;
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("pay_type", payType);
        params.put("good_id", goodId);
        // qty is always sent as an empty string.
        params.put("qty", "");
        params.put("type", payType2);
        // The payNumber argument is what the server receives as order_id, and payOrder goes out as
        // payorder_id.
        params.put("order_id", payNumber);
        params.put("payorder_id", payOrder);
        requestManager.postForm(
                StoreApi.getInstance().renewStoreService(),
                params,
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object response) {
                        handleFailure((String) response);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleSuccess((String) response);
                    }

                    public void handleSuccess(String response) {
                        if (view == null) return;
                        // Any success reply counts as success; its body is not parsed.
                        view.onSuccess();
                    }

                    public void handleFailure(String response) {
                        if (view == null) return;
                        try {
                            // A failure reply may carry a PaymentMoneyEntity in Data, which is
                            // shown as the amount to pay.
                            DataEntity<PaymentMoneyEntity> dataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<PaymentMoneyEntity>>() {
                            }.getType());
                            view.showPaymentMoney(dataEntity.getData());
                        } catch (Exception e) {
                            // When parsing throws, or returns null so getData throws, the raw body
                            // is shown instead.
                            view.showError(response);
                        }
                    }
                }
        );
    }

    /***
     * 查询预充值的支付结果
     *
     * @param payType   支付类型
     * @param orderId   支付对应的订单ID
     * @param payOrder  支付平台返回的订单ID
     */
    public void queryPayResult(String payType, String orderId, String payOrder) {
        if (!isNetworkAvailable()) {
            if (view == null) return;
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("pay_type", payType);
        params.put("order_id", orderId);
        params.put("payorder_id", payOrder);
        // Success is reported without parsing the body, and failure shows the raw body, the same
        // as submitPayment's success path.
        requestManager.postForm(
                StoreApi.getInstance().rechargePrepay(),
                params,
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object response) {
                        handleFailure((String) response);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleSuccess((String) response);
                    }

                    public void handleSuccess(String response) {
                        if (view == null) return;
                        view.onSuccess();
                    }

                    public void handleFailure(String response) {
                        if (view == null) return;
                        view.showError(response);
                    }
                }
        );
    }

    /**
     * 支付续费费用
     *
     * @param renewFeeQty 续费的数量
     */
    public void payRenewFee(String fstoreId, String renewFeeQty) {
        if (!isNetworkAvailable()) {
            if (view == null) return;
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        // The friend store ID and the renewal quantity are both sent as given.
        params.put("fstore_id", fstoreId);
        params.put("renewfeeqty", renewFeeQty);
        requestManager.postForm(
                StoreApi.getInstance().renewFriend(),
                params,
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object response) {
                        handleFailure((String) response);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleSuccess((String) response);
                    }

                    public void handleSuccess(String response) {
                        if (view == null) return;
                        // Any success reply counts as a completed renewal; its body is not parsed.
                        view.onRenewSuccess();
                    }

                    public void handleFailure(String response) {
                        if (view == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Data is read before the error code, so a failure body without a Data
                            // object goes to the catch and shows "续费失败" whatever its code.
                            JSONObject dataObj = jsonObject.getJSONObject("Data");
                            // Code 39 is the case where Data.money carries the renewal fee, e.g.
                            // {"ErrorCode":39,"Data":{"money":30}} calls showRenewFee(30.0); other
                            // codes show the raw body.
                            if (jsonObject.getInt("ErrorCode") == 39) {
                                double money = dataObj.getDouble("money");
                                view.showRenewFee(money);
                            } else {
                                view.showError(response);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            view.showError("续费失败");
                        }
                    }
                });
    }

    /**
     * 支付续费费用
     *
     * @param messageId   message ID
     */
    public void payRenewFeeWithMessage(String fstoreId, String renewFeeQty, String messageId) {
        if (!isNetworkAvailable()) {
            if (view == null) return;
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("fstore_id", fstoreId);
        // Same request as payRenewFee plus message_id, and both callbacks below behave exactly as
        // payRenewFee's do.
        params.put("message_id", messageId);
        params.put("renewfeeqty", renewFeeQty);
        requestManager.postForm(
                StoreApi.getInstance().renewFriend(),
                params,
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object response) {
                        handleFailure((String) response);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleSuccess((String) response);
                    }

                    public void handleSuccess(String response) {
                        if (view == null) return;
                        view.onRenewSuccess();
                    }

                    public void handleFailure(String response) {
                        if (view == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject dataObj = jsonObject.getJSONObject("Data");
                            // As in payRenewFee, code 39 turns Data.money into showRenewFee, and
                            // any other code shows the raw body.
                            if (jsonObject.getInt("ErrorCode") == 39) {
                                double money = dataObj.getDouble("money");
                                view.showRenewFee(money);
                            } else {
                                view.showError(response);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            view.showError("续费失败");
                        }
                    }
                });
    }

    /**
     * 确认预支付回调，通知服务器
     */
    public void confirmPrepay() {
        if (!isNetworkAvailable()) {
            if (view == null) return;
            view.onNetworkUnavailable();
            return;
        }
        RequestParams params = new RequestParams();
        // The store ID comes from the alt flag, matching the one sent when the sign parameters
        // were fetched.
        params.put("store_id", AppSession.getInstance().getAltFlag());
        // prepay_id is added only when StringUtils.isEmpty reports the stored value as non-empty;
        // it holds whatever the last successful requestWechatPay saved, and null before that.
        if (!StringUtils.isEmpty(prepayId)) {
            params.put("prepay_id", prepayId);
        }
        requestManager.postForm(
                StoreApi.getInstance().weixinSyncPayResult(),
                params,
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object response) {
                        handleFailure((String) response);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleSuccess((String) response);
                    }

                    public void handleSuccess(String response) {
                        if (view == null) return;
                        try {
                            DataEntity<WebInfo> dataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<WebInfo>>() {
                            }.getType());
                            if (dataEntity.getData() != null) {
                                // The view receives the stored prepayId, not anything from the
                                // reply, and only when the reply's Data is non-null.
                                view.showPrepayId(prepayId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure, including a null result making getData throw, shows
                            // the exception's message.
                            view.showError(e.getMessage());
                        }
                    }

                    public void handleFailure(String response) {
                        if (view == null) return;
                        view.showError("请求服务器失败," + response);
                    }
                });
    }

    /*********************************** 微信支付 ***********************************/

    /**
     * 检查, 并拉起微信支付
     *
     * @param appId 微信支付的APP ID
     */
    private void launchWechatPay(String appId) {
        // Registers the given app ID only when WeChat is installed and its API level passes the
        // check below; otherwise it shows a toast, and in every branch it returns normally to the
        // caller.
        if (wxApi.isWXAppInstalled()) {
            // 支付所需的最低微信API版本
            final boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 570425345;
            if (isPaySupported) {
                wxApi.registerApp(appId);
            } else {
                // The installed WeChat is too old for payment, so a toast from the string
                // resources says so.
                ToastUtil.showToast(BaseApplication.getInstance().getResources().getString(
                        R.string.empty_share_weixinversion));
            }
        } else {
            // WeChat is not installed, so a toast from the string resources says so.
            ToastUtil.showToast(BaseApplication.getInstance().getResources().getString(R.string.empty_share_weixin));
        }
    }
}
