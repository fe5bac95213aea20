/*
 * Shows a payment QR code for an amount and lets staff switch between two code sources, confirm
 * payment or leave. Extras read in onCreate decide what loads: when code is 103, initData posts
 * message 34 or 35 to messageHandler. Message 34 fetches an order-based code (loadQrCode) and
 * message 35 requests a pre-pay code (requestPayQrCode). Each result is cached in qrCodeUrl or
 * codeUrl so the replace button can toggle without refetching. Leaving by the back button or back
 * key either checks order status or cancels the pre-pay. The isBdPayMode and closeAfterPay flags
 * decide how later server replies are handled, and AppSession gets shared payment state that
 * onDestroy partly resets.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseData;
import wxsh.storeshare.beans.Order;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.util.ActivityStack;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * 收款二维码页面
 */
public class CollectionCodeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backView;
    private TextView titleView;
    private ImageView qrCodeView;
    private ImageView iconView;
    private TextView payMoneyView;
    private ImageView albumView;
    /**
     * Content of the QR image currently drawn; overwritten by whichever request answered last.
     */
    private String qrCode = "";

    private TextView barcodeTextView;

    private TextView retryView;
    private TextView replaceView;
    private LinearLayout finishLayout;
    private Vips vips;
    /**
     * Read from the "code" extra; initData starts a QR request only when this equals 103, so any
     * other value shows the page with no code loaded.
     */
    private int code;
    private String payMoney;
    private String type;
    private String orderId;
    /**
     * Cached pre-pay code URL from requestPayQrCode; while it is null, switching to this mode
     * fetches it again.
     */
    private String codeUrl;
    /**
     * Cached order QR code from loadQrCode; while it is null, switching to BdPay mode fetches it
     * again.
     */
    private String qrCodeUrl;
    private String typeStatus;
    private String goods;
    /**
     * From the "keycode" extra; only the value 36 lets leaving the page run a status check instead
     * of cancelling the pre-pay.
     */
    private int keyCode;
    /**
     * True while the order-based code is shown, false while the pre-pay code is shown. The finish
     * button and the exit paths branch on it, so it must match what qrCodeView displays.
     */
    private boolean isBdPayMode = false;
    /**
     * From the "Vchanges" extra; picks the mode initData starts in.
     */
    private boolean vChanges;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_colletion);
        // Extras are read before initViews, initListeners and initData because those steps read
        // typeStatus, code and vChanges. Keys that are absent leave the defaults in place: null
        // strings, 0 ints and false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("vips")) {
                vips = bundle.getParcelable("vips");
            }
            if (bundle.containsKey("code")) {
                code = bundle.getInt("code");
            }
            if (bundle.containsKey("pay_money")) {
                payMoney = bundle.getString("pay_money");
            }
            if (bundle.containsKey("type")) {
                type = bundle.getString("type");
            }
            if (bundle.containsKey("order_id")) {
                orderId = bundle.getString("order_id");
            }
            if (bundle.containsKey("typestatues")) {
                typeStatus = bundle.getString("typestatues");
            }
            if (bundle.containsKey("goods")) {
                goods = bundle.getString("goods");
            }
            if (bundle.containsKey("keycode")) {
                keyCode = bundle.getInt("keycode");
            }
            if (bundle.containsKey("Vchanges")) {
                vChanges = bundle.getBoolean("Vchanges");
            }
        }
        initViews();
        initListeners();
        initData();
    }

    /**
     * Runs after initViews because it writes to the views. It only picks the start mode and posts
     * a message, so the network request runs on a later pass of the main loop rather than inside
     * onCreate.
     */
    private void initData() {
        if (code == 103) {
            if (payMoney != null) {
                payMoneyView.setText(payMoney);
            }
            titleView.setText(getResources().getString(R.string.text_qrcode_alipay_vipcard));
            if (vChanges) {
                isBdPayMode = true;
                barcodeTextView.setText(getResources().getString(R.string.text_alipay_BdPay));
                albumView.setBackgroundResource(R.drawable.icon_bd_top);
                // The handler is nulled in onDestroy, so every post is guarded.
                if (messageHandler != null) {
                    messageHandler.sendEmptyMessage(34);
                }
            } else {
                isBdPayMode = false;
                barcodeTextView.setText(getResources().getString(R.string.text_alipay_BdPay));
                albumView.setBackgroundResource(R.drawable.icon_alipay_top);
                if (messageHandler != null) {
                    messageHandler.sendEmptyMessage(35);
                }
            }
        }
    }

    /**
     * Runs before initListeners and initData, which both use these views.
     */
    private void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_colletion_backview);
        titleView = (TextView) findViewById(R.id.activity_colletion_title);
        qrCodeView = (ImageView) findViewById(R.id.activity_colletion_qrcode);
        payMoneyView = (TextView) findViewById(R.id.activity_colletion_pyamoney);
        barcodeTextView = (TextView) findViewById(R.id.activity_colletion_barcodetext);
        albumView = (ImageView) findViewById(R.id.activity_colletion_album);

        finishLayout = (LinearLayout) findViewById(R.id.linear_colletion_finish);
        retryView = (TextView) findViewById(R.id.activity_colletion_retry);
        replaceView = (TextView) findViewById(R.id.activity_colletion_replace);
        iconView = (ImageView) findViewById(R.id.activity_colletion_icon);
        initDisplayOptions();
    }

    private void initListeners() {
        replaceView.setOnClickListener(this);
        finishLayout.setOnClickListener(this);
        backView.setOnClickListener(this);
        // The finish button is only shown when a "typestatues" extra was given and is non-empty;
        // otherwise it stays as the layout defines it.
        if(!StringUtils.isEmpty(typeStatus)){
            finishLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_colletion_backview:
                // With keyCode 36 in BdPay mode the order status is checked with closeAfterPay
                // true, so a paid order only shows a toast. Every other case cancels the pre-pay
                // for orderId. finish() runs right after the request is sent, without waiting for
                // the reply.
                if (keyCode == 36) {
                    if (isBdPayMode) {
                        closeAfterPay = true;
                        checkOrderStatus("002");
                    } else {
                        queryPayment(orderId);
                    }
                } else {
                    queryPayment(orderId);
                }
                finish();
                break;
            case R.id.linear_colletion_finish:
                // In BdPay mode a status check runs with closeAfterPay false, so a paid order
                // opens CheckoutPayOrderActivity. In pre-pay mode confirmOrder asks the server
                // instead.
                if (isBdPayMode) {
                    closeAfterPay = false;
                    checkOrderStatus("002");
                } else {
                    confirmOrder(orderId);
                }
                break;
            case R.id.activity_colletion_replace:
                // Toggles the mode, swaps the label and icon, then redraws from the cached URL for
                // the new mode. A network request is made only when no URL is cached yet, e.g. the
                // first switch to BdPay after starting in pre-pay mode posts message 34.
                if (!isBdPayMode){
                    isBdPayMode = true;
                    barcodeTextView.setText(getResources().getString(R.string.text_alipay_BdPay));
                    albumView.setBackgroundResource(R.drawable.icon_bd_top);
                    if (qrCodeUrl == null) {
                        if (messageHandler != null)
                            messageHandler.sendEmptyMessage(34);
                    } else {
                        qrCodeView.setImageBitmap(BitmapUtil.createQrCode(qrCodeUrl));
                    }
                } else {
                    isBdPayMode = false;
                    barcodeTextView.setText(getResources().getString(R.string.text_alipay_ment));
                    albumView.setBackgroundResource(R.drawable.icon_alipay_top);
                    if (codeUrl == null) {
                        if (messageHandler != null)
                            messageHandler.sendEmptyMessage(35);
                    } else {
                        qrCodeView.setImageBitmap(BitmapUtil.createQrCode(codeUrl));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 确认订单
     */
    private void confirmOrder(final String typestatues) {
        // Sends orderId to the checkAliStatus endpoint. The page closes only when the reply parses
        // with data present and errorCode 0; any other reply leaves it open without a message, and
        // a failed request toasts the failure text.
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().checkAliStatus(typestatues),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object response) {
                        showMessage((String) response);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }

                    private void handleResponse(String response) {
                        try {
                            DataEntity<BaseData> dataEntity = new Gson().fromJson(response,
                                    new TypeToken<DataEntity<BaseData>>() {
                                    }.getType());
                            if (dataEntity.getData() != null && dataEntity.getErrorCode() == 0) {
                                Toast.makeText(context,dataEntity.getSuccessMessage(), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private void showMessage(String response) {
                        Toast.makeText(CollectionCodeActivity.this,response,Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 取消支付
     */
    private void queryPayment(final String typestatues) {
        // Posts a cancel-pre-pay form with the store id from the logged-in staff and pay_type
        // alipay. The reply is printed and parsed, but nothing on screen changes, since callers
        // have usually finished the page already.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("order_id", typestatues);
        params.put("pay_type", "alipay");
        HttpManager.getInstance(this).postForm(StoreApi.getInstance().cancelPrePay(), params, new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object response) {
                        showMessage((String) response);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }

                    private void handleResponse(String response) {
                        System.out.println("获取数据" + response);
                        try {
                            DataEntity<BaseData> dataEntity = new Gson().fromJson(response,
                                    new TypeToken<DataEntity<BaseData>>() {
                                    }.getType());
                            if (dataEntity.getData() != null) {dataEntity.getErrorCode();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private void showMessage(String response) {
                        Toast.makeText(CollectionCodeActivity.this,response,Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 预下单，获取支付宝收款二维码
     */
    private void requestPayQrCode() {
        // order_id is sent only when known. pay_money and total_money both carry payMoney, so the
        // full amount is charged at once.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        if (orderId != null) {
            params.put("order_id", orderId);
        }
        params.put("pay_money",payMoney);
        params.put("total_money", payMoney);
        params.put("body","ZHIFUBAO");
        params.put("type",type);
        params.put("pay_type","alipay");
        params.put("good",goods);
        params.put("pay_name","alipay");
        HttpManager.getInstance(context).postForm(StoreApi.getInstance().prePay(), params,
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object response) {
                        showMessage((String) response);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }

                    private void handleResponse(String response) {
                        try {
                            DataEntity<BaseData> dataEntity = new Gson().fromJson(response,
                                    new TypeToken<DataEntity<BaseData>>() {
                                    }.getType());
                            // A null entity, a non-zero errorCode or missing data all lead to the
                            // same error toast, and no code is drawn.
                            if (dataEntity == null || dataEntity.getErrorCode() != 0 || dataEntity.getData() == null) {
                                Toast.makeText(CollectionCodeActivity.this,
                                        getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            qrCode = dataEntity.getData().getCode_url();
                            // Cached so a later switch back to pre-pay mode redraws without a new
                            // request.
                            codeUrl = qrCode;
                            qrCodeView.setImageBitmap(BitmapUtil.createQrCode(qrCode));
                            // Marks in the shared session that a pre-pay is in progress (index 1,
                            // pay module 2, amount). onDestroy resets index only while it is still
                            // 1.
                            AppSession.getInstance().setIndex(1);
                            AppSession.getInstance().setPayModule(2);
                            if (payMoney != null)
                            AppSession.getInstance().setPayMoney(payMoney);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private void showMessage(String response) {
                        Toast.makeText(context,response,Toast.LENGTH_LONG).show();
                    }

                });
    }

    /**
     * Created without an explicit Looper on the thread that builds the activity, so both requests
     * start on the UI thread. Message 34 does nothing when orderId is empty.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 预下单获取支付宝二维码
                case 35:
                    requestPayQrCode();
                    break;
                // 按订单获取二维码
                case 34:
                    if (!StringUtils.isEmpty(orderId)) {
                        loadQrCode(orderId);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fetches the QR code for the given order id. On success it caches the code in qrCodeUrl,
     * stores orderId in the session and draws the code. A missing QRCode value or a parsing
     * exception shows the error toast instead.
     */
    private void loadQrCode(final String shopCode) {
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().getOrderQrCode(shopCode),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object response) {
                        showMessage((String) response);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }

                    private void handleResponse(String response) {
                        try {
                            DataEntity<BaseData> dataEntity = new Gson().fromJson(response,
                                    new TypeToken<DataEntity<BaseData>>() {
                                    }.getType());
                            if (dataEntity == null
                                    || dataEntity.getErrorCode() != 0 || dataEntity.getData() == null) {
                                Toast.makeText(CollectionCodeActivity.this,
                                        getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            qrCodeUrl = dataEntity.getData().getQRCode();
                            if (!StringUtils.isEmpty(orderId)) {
                                AppSession.getInstance().setQrOrderId(orderId);
                            }
                            qrCode = dataEntity.getData().getQRCode();
                            if (qrCode != null) {
                                qrCodeView.setImageBitmap(BitmapUtil.createQrCode(qrCode));
                            } else {
                                Toast.makeText(CollectionCodeActivity.this,
                                        getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(CollectionCodeActivity.this,
                                    getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }

                    private void showMessage(String response) {
                        Toast.makeText(CollectionCodeActivity.this,response,Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * Removes both pending message kinds before nulling the handler, so a queued request cannot
     * start after the page is gone. Clears the session index only if this page's pre-pay set it to
     * 1.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageHandler != null) {
            messageHandler.removeMessages(35);
            messageHandler.removeMessages(34);
            messageHandler = null;
        }
        if (AppSession.getInstance().getIndex() == 1) {
            AppSession.getInstance().setIndex(0);
        }
    }

    private void initDisplayOptions(){

        // Loading and failure placeholders, memory and disk caching, a 200 ms delay before
        // loading, and corners rounded with radius 5.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_loading)
                .showImageForEmptyUri(R.drawable.icon_loading_fail)
                .showImageOnFail(R.drawable.icon_loading_fail)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .delayBeforeLoading(200)
                .displayer(new RoundedBitmapDisplayer(5))
                .build();
    }
    private DisplayImageOptions displayOptions;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats the back-view branch so the hardware back key and the on-screen back view behave
        // the same. Returning true consumes the key after finish().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.keyCode == 36) {
                if (isBdPayMode) {
                    closeAfterPay = true;
                    checkOrderStatus("002");
                } else {
                    queryPayment(orderId);
                }
            } else {
                queryPayment(orderId);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 验证订单是否完成
     */
    private void checkOrderStatus(final String typeCode){
        // Asks the server for the status of orderId with the given type code. Status "2" either
        // opens the checkout page or, when closeAfterPay is set, only toasts success. Status "1"
        // toasts that the order is unpaid, but only when the page is meant to stay open. Any other
        // status toasts that the order is cancelled and closes this page both through
        // ActivityStack and finish(). A null data or non-zero errorCode reply is ignored.
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().checkStoreStatus(typeCode, orderId),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object response) {
                        showMessage((String) response);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }

                    private void handleResponse(String response) {
                        try {
                            DataEntity<BaseData> dataEntity = new Gson().fromJson(response,
                                    new TypeToken<DataEntity<BaseData>>() {
                                    }.getType());
                            if (dataEntity.getData() != null && dataEntity.getErrorCode() == 0) {
                                // getStatus() is compared as a string, so "2" matches and
                                // numeric-looking variants such as "02" do not.
                                if (dataEntity.getData().getStatus().equals(String.valueOf(2))) {
                                    if (!closeAfterPay) {
                                        Intent intent = new Intent(CollectionCodeActivity.this,CheckoutPayOrderActivity.class);
                                        Bundle bundle = new Bundle();
                                        Order order = new Order();
                                        order.setOrder_id(orderId);
                                        bundle.putString("typeid","1");
                                        bundle.putParcelable("order", order);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(context, getResources().getString(R.string.sucess_payment),Toast.LENGTH_SHORT).show();
                                    }
                                } else if (dataEntity.getData().getStatus().equals(String.valueOf(1))){
                                    if (!closeAfterPay)
                                    Toast.makeText(context, "订单未付款！",Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context,"订单已取消！", Toast.LENGTH_SHORT).show();
                                    ActivityStack.getInstance().finishFirstOf(CollectionCodeActivity.class);
                                    finish();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private void showMessage(String response) {
                        Toast.makeText(context,response,Toast.LENGTH_SHORT).show();
                    }

                });
    }
    /**
     * Set by each caller just before checkOrderStatus: true on the exit paths, where the page is
     * already closing, and false on the finish button. The reply is read after the request
     * returns, so the value set last wins.
     */
    private boolean closeAfterPay = false;
}
