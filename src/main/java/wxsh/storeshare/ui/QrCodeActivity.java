/*
 * Shows one of four codes on a single screen, chosen by the integer code extra: the store's QR
 * code (100), a member's pay code as a QR image plus a barcode (101), an order's QR code (102) and
 * an Alipay QR code from the prePay endpoint (103). onCreate reads the extras and binds the views,
 * then setupByCodeType sets the title and posts a message to the main-thread handler, which starts
 * the matching HTTP request. Each successful code reply stores its text in the shared qrContent
 * field and posts message 31 (and 30 for the pay code), so the handler draws the main code area
 * from that one field. Tapping an image opens an enlarged view, and the retry button requests the
 * pay code again. For the store code, a popup offers a layout switch, printing, and sharing a
 * screen capture to WeChat.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseData;
import wxsh.storeshare.beans.BaseObject;
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.beans.Share;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.util.ImageCompressor;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.ShareHelper;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.QrcodePrintPreView;
import wxsh.storeshare.view.popup.CouponPopupWindow;
import wxsh.storeshare.view.popup.ShareCodeStylePopup;

/**
 * 二维码展示
 * 门店二维码
 * 收款码
 */

public class QrCodeActivity extends BaseActivity implements View.OnClickListener, ShareCodeStylePopup.OnShareStyleListener, CouponPopupWindow.CouponListener {


    // 标识码的类型（门店二维码  收款二维码  订单二维码  支付宝二维码）
    private int codeType;

    /**
     * Taken from the extras only when ordinary is true.
     */
    private Vips vips;
    /**
     * Filled in onCreate from the recharges extra, only when ordinary is true, after every entry
     * has been marked selected with setSelected(1).
     */
    private ArrayList<Recharges> recharges = new ArrayList<>();
    /**
     * Read from the ordinary extra, false when absent; it decides whether vips and recharges are
     * read at all.
     */
    private boolean ordinary;
    /**
     * Sent by requestAlipayCode as both pay_money and total_money; it stays null when the
     * pay_money extra is absent.
     */
    private String payMoney;
    /**
     * Sent by requestAlipayCode under the form key good.
     */
    private String goods;
    /**
     * Sent by requestAlipayCode under the form key type.
     */
    private String type;
    /**
     * Fallback source of the order id whenever orderId is empty, or null in requestAlipayCode.
     */
    private BaseObject baseObject;
    /**
     * Preferred order id from the order_id extra. Message 34, the finish button and
     * requestQrCodeByOrder use it when non-empty; requestAlipayCode uses it whenever it is
     * non-null.
     */
    private String orderId;
    /**
     * Read from the typestatues extra; when non-empty, bindListeners shows the finish button.
     */
    private String typeStatus;

    // 二维码内容
    private String qrContent = "";

    /**
     * Created during field initialisation on the main thread, so messages are handled there. The
     * request callbacks only store qrContent and send 31 (the pay code also 30); the drawing
     * happens in this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The msg.what values 30 to 35 belong to this handler alone: 30 and 31 draw from
            // qrContent, and 32 to 35 each start the request for one code type.
            switch (msg.what) {
                // 显示条形码
                case 30:
                    showBarcode();
                    break;

                // 显示二维码
                case 31:
                    showQrCode();
                    // The print preview gets the same text, so a printed receipt carries the code
                    // that is on screen.
                    printPreView.setQrcodeContent(qrContent);
                    break;

                // 显示门店二维码
                case 32:
                    requestShopQrCode();
                    break;

                // 显示付款码
                case 33:
                    requestTradeCode();
                    break;

                // 显示订单的二维码
                case 34:
                    // Same precedence as the finish button: a non-empty order_id extra wins,
                    // otherwise the id comes from base_object.
                    String order = null;
                    if (!StringUtils.isEmpty(orderId)) {
                        order = orderId;
                    } else {
                        order = baseObject.getOrderID();
                    }

                    requestQrCodeByOrder(order);
                    break;
                // 显示支付宝的二维码
                case 35:
                    requestAlipayCode();
                    break;

                default:
                    break;
            }
        }
    };

    // 门店二维码
    private LinearLayout styleLayout;
    private TextView shopNameText; // 门店名称
    private TextView shopTelText; // 门店电话
    private TextView shopAddressText; // 门店地址
    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;
    private LinearLayout ellipsisLayout; // 点点点布局
    private TextView shopDescribeText; // 门店描述
    private ImageView shopCodeImage; // 底部门店二维码图片
    private TextView dropNameText; // 底部门店名称
    private TextView dropTelText; // 底部门店电话
    private TextView dropAddressText; // 底部门店地址
    private TextView addressDescribeText; // 底部门店描述
    private ScrollView topScrollView;
    private ScrollView bottomScrollView;
    private boolean shopDetailShown; // 是否显示门店详情

    // 小票预览打印
    private QrcodePrintPreView printPreView;

    private LinearLayout backLayout;
    private TextView titleText;

    // 二维码、条形码
    private LinearLayout codeLayout;
    private ImageView barcodeImage;
    private TextView barcodeText;
    private ImageView qrCodeImage;
    private TextView retryText;

    // 取消
    private LinearLayout cancelLayout;
    // 完成
    private LinearLayout finishLayout;

    private CouponPopupWindow optionsPopup;
    private ShareCodeStylePopup sharePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);

        // getExtras returns null when the starting intent has no extras; codeType then keeps its
        // default of 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ordinary = bundle.getBoolean("ordinary");
            baseObject = bundle.getParcelable("base_object");
            if (ordinary) {
                vips = bundle.getParcelable("vips");
                // This local shadows the recharges field; its entries are marked and then appended
                // to the field, so the field holds the same objects.
                ArrayList<Recharges> recharges = bundle
                        .getParcelableArrayList("recharges");
                if (!ListViewUtil.isEmpty(recharges)) {
                    for (int i = 0; i < recharges.size(); i++) {
                        recharges.get(i).setSelected(1);
                    }

                    // The field starts empty and is only appended to here, so it ends with exactly
                    // the extra's entries.
                    this.recharges.addAll(recharges);
                }
            }

            if (bundle.containsKey("code")) {
                codeType = bundle.getInt("code");
            } else {
                // Codes 100 to 103 choose a screen in setupByCodeType; this default of 32 matches
                // none of them, so no title is set and no request is posted.
                codeType = 32;
            }
            if (bundle.containsKey("pay_money")) {
                payMoney = bundle.getString("pay_money");
            }
            if (bundle.containsKey("goods")) {
                goods = bundle.getString("goods");
            }
            if (bundle.containsKey("type")) {
                type = bundle.getString("type");
            }
            if (bundle.containsKey("order_id")) {
                orderId = bundle.getString("order_id");
            }
            // The key is spelled typestatues, and the caller must put the extra under that exact
            // spelling.
            if (bundle.containsKey("typestatues")) {
                typeStatus = bundle.getString("typestatues");
            }

        }
        // This binds every view field, so it must run before bindListeners(), setupByCodeType()
        // and initPrintPreview(), which all use those fields and would throw NullPointerException
        // on an unbound one.
        findViews();
        bindListeners();
        setupByCodeType();
        initPrintPreview();

    }

    private void initPrintPreview() {
        printPreView.setPrintContentByType(false);
    }

    /**
     * The casts rely on the view types in activity_qrcode; a mismatch throws ClassCastException
     * during onCreate.
     */
    public void findViews() {

        backLayout = (LinearLayout) findViewById(R.id.activity_qrcode_backview);
        titleText = (TextView) findViewById(R.id.activity_qrcode_title);
        codeLayout = (LinearLayout) findViewById(R.id.activity_qrcode_codeview);
        barcodeImage = (ImageView) findViewById(R.id.activity_qrcode_barcode);
        barcodeText = (TextView) findViewById(R.id.activity_qrcode_barcodetext);
        qrCodeImage = (ImageView) findViewById(R.id.activity_qrcode_qrcode);
        retryText = (TextView) findViewById(R.id.activity_qrcode_retry);

        // 门店二维码
        styleLayout = (LinearLayout) findViewById(R.id.linear_style);
        shopNameText = (TextView) findViewById(R.id.text_shop_name);
        shopTelText = (TextView) findViewById(R.id.text_shop_tel);
        shopAddressText = (TextView) findViewById(R.id.text_shop_address);
        topLayout = (RelativeLayout) findViewById(R.id.real_top);
        bottomLayout = (RelativeLayout) findViewById(R.id.real_bottom);
        ellipsisLayout = (LinearLayout) findViewById(R.id.activity_shopdetial_ellpsis);
        shopDescribeText = (TextView) findViewById(R.id.text_shop_describe);
        shopCodeImage = (ImageView) findViewById(R.id.activity_qrcode_shopcode);
        dropNameText = (TextView) findViewById(R.id.shop_name_drop);
        dropTelText = (TextView) findViewById(R.id.shop_tel_drop);
        dropAddressText = (TextView) findViewById(R.id.shop_address_drop);
        addressDescribeText = (TextView) findViewById(R.id.shop_address_describe);
        topScrollView = (ScrollView) findViewById(R.id.ScrollViewtop);
        bottomScrollView = (ScrollView) findViewById(R.id.Scrollviewbottom);

        cancelLayout = (LinearLayout) findViewById(R.id.activity_qrcode_cancel);
        finishLayout = (LinearLayout) findViewById(R.id.linear_qrcode_finish);

        // The print preview is bound here but gets its code text only when message 31 arrives.
        printPreView = (QrcodePrintPreView) findViewById(R.id.store_payqcode_info_print_preview);

    }

    /**
     * All seven views route to this activity's onClick, which dispatches by view id.
     */
    private void bindListeners() {
        cancelLayout.setOnClickListener(this);
        finishLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        barcodeImage.setOnClickListener(this);
        qrCodeImage.setOnClickListener(this);
        retryText.setOnClickListener(this);
        ellipsisLayout.setOnClickListener(this);

        // Only this line touches the finish button's visibility, so when typeStatus is empty the
        // button keeps whatever visibility the layout gives it.
        if (!StringUtils.isEmpty(typeStatus)) {
            finishLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Each case sets the title and posts a request message rather than calling the request
     * directly, so the request starts on a later pass of the main looper, after onCreate has
     * returned.
     */
    private void setupByCodeType() {
        switch (codeType) {
            case 100: // 门店二维码
                shopDetailShown = false;
                titleText.setText(getResources().getString(
                        R.string.text_qrcode_shop));
                styleLayout.setBackgroundColor(getResources().getColor(
                        R.color.white));
                shopNameText
                        .setText(AppSession.getInstance().getDefaultStore() == null ? ""
                                : AppSession
                                .getInstance().getDefaultStore()
                                .getStore_name());
                // The phone line shows the store's tel and falls back to its phone when tel is
                // empty; every text here comes from the session's default store.
                shopTelText
                        .setText(StringUtils.isEmpty(AppSession.getInstance()
                                .getDefaultStore().getTel()) ? AppSession
                                .getInstance().getDefaultStore().getPhone()
                                : AppSession.getInstance().getDefaultStore()
                                .getTel());
                shopAddressText.setText(AppSession.getInstance()
                        .getDefaultStore().getAddress());
                shopDescribeText.setText(AppSession.getInstance()
                        .getDefaultStore().getStore_desc());

                // For the store code the top block, the bottom block and the more button are
                // shown; other code types leave them at their layout visibility.
                topLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                ellipsisLayout.setVisibility(View.VISIBLE);

                // handler is only nulled in onDestroy, so it is still set during onCreate; the
                // check matches the one in the callbacks.
                if (handler != null) {
                    handler.sendEmptyMessage(32);
                }

                break;
            case 101: // 收款二维码
                titleText.setText(getResources().getString(
                        R.string.text_qrcode_pay));
                if (handler != null) {
                    handler.sendEmptyMessage(33);
                }

                break;
            case 102: // 订单二维码
                titleText.setText(getResources().getString(
                        R.string.text_qrcode_Rec));
                if (handler != null) {
                    handler.sendEmptyMessage(34);
                }

                break;

            case 103: // 支付宝扫条码
                titleText.setText(getResources().getString(
                        R.string.text_qrcode_alipay_stripcode));
                if (handler != null) {
                    handler.sendEmptyMessage(35);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Fetches the store QR text with a GET. On error code 0 with data, QRCodeData becomes
     * qrContent and message 31 draws it. Any other reply, including JSON that fails to parse and
     * is caught below, shows error_get_qrcode.
     */
    private void requestShopQrCode() {

        HttpCallbacks.ResponseCallback callback = new HttpCallbacks.ResponseCallback() {

            @Override
            public void onSuccess(Object object) {
                String str = (String) object;
                try {

                    Gson gson = new Gson();
                    DataEntity<BaseData> dataEntity = gson.fromJson(str,
                            new TypeToken<DataEntity<BaseData>>() {
                            }.getType());
                    if (dataEntity != null) {
                        if (dataEntity.getErrorCode() == 0) {
                            if (dataEntity.getData() != null) {
                                qrContent = dataEntity.getData().getQRCodeData();

                                // After onDestroy the handler is null, so a late reply still
                                // stores qrContent but draws nothing and shows nothing.
                                if (handler != null) {
                                    handler.sendEmptyMessage(31);
                                }
                            } else {
                                Toast.makeText(
                                        QrCodeActivity.this,
                                        getResources().getString(R.string.error_get_qrcode),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(QrCodeActivity.this,
                                    getResources().getString(R.string.error_get_qrcode),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(QrCodeActivity.this,
                                getResources().getString(R.string.error_get_qrcode),
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {

                    Toast.makeText(QrCodeActivity.this,
                            getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT)
                            .show();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Object object) {
                String str = (String) object;
                // The failure object is cast to String and shown as the toast text, so it must be
                // a string.
                Toast.makeText(QrCodeActivity.this, str, Toast.LENGTH_SHORT)
                        .show();
            }
        };

        HttpManager.getInstance(this).getJson(
                StoreApi.getInstance().getStoreQrCode(), callback);
    }

    /**
     * Builds the member's pay code. The reply's TradeCode becomes qrContent, drawn as a QR image
     * and as a barcode with the retry button.
     */
    private void requestTradeCode() {
        RequestParams params = new RequestParams();
        // The member id comes from the session member and is sent as a form field.
        params.put("member_id", String.valueOf(AppSession.getInstance().getMember().getId()));

        HttpCallbacks.ResponseCallback callback = new HttpCallbacks.ResponseCallback() {

            @Override
            public void onSuccess(Object object) {
                String str = (String) object;
                try {

                    Gson gson = new Gson();
                    DataEntity<BaseData> dataEntity = gson.fromJson(str,
                            new TypeToken<DataEntity<BaseData>>() {
                            }.getType());
                    // Unlike the other requests, an empty TradeCode also counts as failure here,
                    // so neither the barcode nor the QR is ever drawn from an empty string.
                    if (dataEntity != null && dataEntity.getErrorCode() == 0
                            && dataEntity.getData() != null
                            && !StringUtils.isEmpty(dataEntity.getData().getTradeCode())) {
                        qrContent = dataEntity.getData().getTradeCode();

                        if (handler != null) {
                            // 31 is queued before 30, so the QR image is set first; showBarcode
                            // then shows the text and the barcode and re-enables the retry button.
                            handler.sendEmptyMessage(31);
                            handler.sendEmptyMessage(30);
                        }
                    } else {
                        Toast.makeText(QrCodeActivity.this,
                                getResources().getString(R.string.error_get_qrcode),
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {

                    Toast.makeText(QrCodeActivity.this,
                            getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT)
                            .show();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Object object) {
                String str = (String) object;
                Toast.makeText(QrCodeActivity.this, str, Toast.LENGTH_SHORT)
                        .show();
            }
        };

        HttpManager.getInstance(this).postForm(
                StoreApi.getInstance().buildTradeCode(), params, callback);
    }

    /**
     * Requests the QR for order_id by GET. On success it records the order id in AppSession
     * through setQrOrderId, then stores QRCode in qrContent and posts 31.
     */
    private void requestQrCodeByOrder(String order_id) {
        HttpCallbacks.ResponseCallback callback = new HttpCallbacks.ResponseCallback() {

            @Override
            public void onSuccess(Object object) {
                String str = (String) object;
                try {

                    Gson gson = new Gson();
                    DataEntity<BaseData> dataEntity = gson.fromJson(str,
                            new TypeToken<DataEntity<BaseData>>() {
                            }.getType());
                    if (dataEntity != null) {
                        if (dataEntity.getErrorCode() == 0) {
                            if (dataEntity.getData() != null) {
                                // The order id is stored in the session as the QR order id before
                                // the QR is drawn. The same precedence applies: order_id extra
                                // first, otherwise baseObject's id, and that only when it is
                                // non-null.
                                if (!StringUtils.isEmpty(orderId)) {
                                    String order = orderId;
                                    AppSession.getInstance().setQrOrderId(order);
                                } else {
                                    String params = baseObject.getOrderID();
                                    // A null id is not stored, so the session keeps whatever QR
                                    // order id it held before.
                                    if (baseObject.getOrderID() != null) {
                                        AppSession.getInstance().setQrOrderId(
                                                params);
                                    }
                                }
                                qrContent = dataEntity.getData().getQRCode();

                                if (handler != null) {
                                    handler.sendEmptyMessage(31);
                                } else {
                                    // Here a missing handler shows the error toast, while the
                                    // store and pay code callbacks skip silently.
                                    Toast.makeText(
                                            QrCodeActivity.this,
                                            getResources().getString(R.string.error_get_qrcode),
                                            Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(
                                        QrCodeActivity.this,
                                        getResources().getString(R.string.error_get_qrcode),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(QrCodeActivity.this,
                                    getResources().getString(R.string.error_get_qrcode),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(QrCodeActivity.this,
                                getResources().getString(R.string.error_get_qrcode),
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {

                    Toast.makeText(QrCodeActivity.this,
                            getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT)
                            .show();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Object object) {
                String str = (String) object;
                Toast.makeText(QrCodeActivity.this, str, Toast.LENGTH_SHORT)
                        .show();
            }
        };

        HttpManager.getInstance(this).getJson(
                StoreApi.getInstance().getOrderQrCode(order_id), callback);
    }

    /**
     * Posts a form to the prePay endpoint for an Alipay payment; the reply's code_url becomes
     * qrContent and is drawn by message 31.
     */
    private void requestAlipayCode() {
        RequestParams params = new RequestParams();
        // store_id comes from the session staff, not from the default store that the store code
        // screen reads.
        params.put("store_id", String.valueOf(AppSession.getInstance()
                .getStaff().getStore_id()));
        // This checks only for null, so an empty order_id extra is sent as it is, while the
        // handler and the finish button fall back to base_object for an empty one.
        if (orderId != null) {
            params.put("order_id", orderId);
        } else {
            params.put("order_id", baseObject.getOrderID());
        }
        // The same payMoney value is sent as both pay_money and total_money.
        params.put("pay_money", payMoney);
        params.put("total_money", payMoney);
        params.put("body", "ZHIFUBAO");
        params.put("type", type);
        params.put("pay_type", "alipay");
        params.put("good", goods);
        params.put("pay_name", "支付宝");

        HttpCallbacks.ResponseCallback callback = new HttpCallbacks.ResponseCallback() {

            @Override
            public void onSuccess(Object object) {
                String str = (String) object;
                try {
                    Gson gson = new Gson();
                    DataEntity<BaseData> dataEntity = gson.fromJson(str,
                            new TypeToken<DataEntity<BaseData>>() {
                            }.getType());
                    if (dataEntity != null) {
                        if (dataEntity.getErrorCode() == 0) {
                            if (dataEntity.getData() != null) {
                                qrContent = dataEntity.getData().getCode_url();
                                if (handler != null) {
                                    handler.sendEmptyMessage(31);
                                } else {
                                    Toast.makeText(
                                            QrCodeActivity.this,
                                            getResources().getString(R.string.error_get_qrcode),
                                            Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(
                                        QrCodeActivity.this,
                                        getResources().getString(R.string.error_get_qrcode),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(QrCodeActivity.this,
                                    getResources().getString(R.string.error_get_qrcode),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(QrCodeActivity.this,
                                getResources().getString(R.string.error_get_qrcode),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A parse failure here only prints the stack trace; unlike the other code
                    // requests, no toast is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object object) {
                String str = (String) object;
                // context comes from BaseActivity; this failure message uses LENGTH_LONG, while
                // the other requests use LENGTH_SHORT.
                Toast.makeText(context, str, Toast.LENGTH_LONG).show();
            }

        };

        HttpManager.getInstance(context).postForm(
                StoreApi.getInstance().prePay(), params, callback);

    }

    /**
     * Shows qrContent both as text and as a barcode image from BitmapUtil.createBarcode128. It
     * also turns the retry button back on after a retry tap has disabled it.
     */
    private void showBarcode() {
        codeLayout.setVisibility(View.VISIBLE);
        retryText.setVisibility(View.VISIBLE);
        retryText.setText(getResources().getString(R.string.text_retry));
        retryText.setEnabled(true);
        retryText.setFocusable(true);

        barcodeImage.setVisibility(View.VISIBLE);
        barcodeText.setVisibility(View.VISIBLE);
        barcodeText.setText(qrContent);
        barcodeImage.setImageBitmap(BitmapUtil.createBarcode128(qrContent));
    }

    /**
     * Makes the shared code area visible and sets the QR image; message 31 runs it for every code
     * type, the store code included.
     */
    private void showQrCode() {
        codeLayout.setVisibility(View.VISIBLE);
        qrCodeImage.setVisibility(View.VISIBLE);
        qrCodeImage.setImageBitmap(BitmapUtil.createQrCode(qrContent));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all six message ids drops any queued draw or request. Nulling the handler then
        // tells request callbacks that arrive later not to post.
        if (handler != null) {
            handler.removeMessages(30);
            handler.removeMessages(31);
            handler.removeMessages(32);
            handler.removeMessages(33);
            handler.removeMessages(34);
            handler.removeMessages(35);
            handler = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        // Each case matches one of the ids wired in bindListeners.
        switch (v.getId()) {

            case R.id.activity_qrcode_backview:
                finish();
                break;

            case R.id.activity_qrcode_barcode:
                // 查看大图
                showBigImage(false);
                break;

            case R.id.activity_qrcode_qrcode:
                // 查看大图
                showBigImage(true);
                break;

            case R.id.activity_qrcode_retry:
                // 重试
                if (handler != null) {
                    // The button stays disabled, showing the in-progress text, until a successful
                    // pay code reply reaches showBarcode.
                    retryText.setText(getResources().getString(R.string.text_retry_doing));
                    retryText.setEnabled(false);
                    retryText.setFocusable(false);

                    // Pending 30 to 33 are dropped first, so a queued draw of the old code cannot
                    // run after the new request. Retry always asks for the pay code (33), whatever
                    // codeType is.
                    handler.removeMessages(30);
                    handler.removeMessages(31);
                    handler.removeMessages(32);
                    handler.removeMessages(33);
                    handler.sendEmptyMessage(33);
                }

                break;
            case R.id.linear_qrcode_finish:
                // Same id precedence as message 34: a non-empty orderId first, then base_object.
                String orders = null;
                if (!StringUtils.isEmpty(orderId)) {
                    orders = orderId;
                } else {
                    orders = baseObject.getOrderID();
                }
                requestFinishOrder(orders);
                break;

            case R.id.activity_shopdetial_ellpsis:
                // 门店更多操作
                showOptionsPopup();
                break;
            default:
                break;
        }
    }

    /**
     * Asks checkAliStatus about the order. Only error code 0 with data shows the server's success
     * message and closes the screen; any other reply shows nothing.
     */
    private void requestFinishOrder(String order) {

        HttpCallbacks.ResponseCallback callback = new HttpCallbacks.ResponseCallback() {

            @Override
            public void onSuccess(Object object) {
                String str = (String) object;
                try {

                    Gson gson = new Gson();
                    DataEntity<BaseData> dataEntity = gson.fromJson(str,
                            new TypeToken<DataEntity<BaseData>>() {
                            }.getType());
                    // A null dataEntity throws NullPointerException here; the catch below prints
                    // it, so an empty reply is silent.
                    if (dataEntity.getData() != null
                            && dataEntity.getErrorCode() == 0) {
                        Toast.makeText(context,
                                dataEntity.getSuccessMessage(),
                                Toast.LENGTH_SHORT).show();
                        finish();
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object object) {
                String str = (String) object;
                Toast.makeText(QrCodeActivity.this, str, Toast.LENGTH_SHORT)
                        .show();
            }
        };
        HttpManager.getInstance(this).getJson(
                StoreApi.getInstance().checkAliStatus(order), callback);
    }

    // 查看大图
    private void showBigImage(boolean isQrCode) {
        // Nothing opens before a code has arrived, because qrContent starts as an empty string.
        if (StringUtils.isEmpty(qrContent)) {
            return;
        }

        // The store code screen never opens the enlarged view.
        if (codeType == 100) {
            return;
        }

        Intent intent = new Intent(QrCodeActivity.this, QrBigImageActivity.class);
        Bundle bundle = new Bundle();

        if (isQrCode) {
            // 82 marks a tap on the QR image and 81 a tap on the barcode; code carries qrContent
            // to QrBigImageActivity.
            bundle.putInt("type", 82);
        } else {
            bundle.putInt("type", 81);
        }
        bundle.putString("code", qrContent);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.act_zoomin, R.anim.act_zoomout);
    }

    @Override
    public void onCouponSelected(int position) {
        // The positions follow the order of the labels built in showOptionsPopup: 0 switches
        // style, 1 saves the image, 2 shares.
        switch (position) {
            case 0: // 切换门店详情显示
                // The first tap swaps the top scroll view for the bottom one, fills its store
                // texts and draws the store QR into shopCodeImage. The next tap swaps them back
                // without clearing anything.
                if (!shopDetailShown) {
                    shopDetailShown = true;
                    topScrollView.setVisibility(View.GONE);
                    bottomScrollView.setVisibility(View.VISIBLE);
                    dropNameText.setText(AppSession.getInstance()
                            .getDefaultStore().getStore_name());
                    dropTelText.setText(StringUtils.isEmpty(AppSession
                            .getInstance().getDefaultStore().getTel()) ? AppSession
                            .getInstance().getDefaultStore().getPhone()
                            : AppSession.getInstance().getDefaultStore()
                            .getTel());
                    dropAddressText.setText(AppSession.getInstance()
                            .getDefaultStore().getAddress());
                    addressDescribeText.setText(AppSession.getInstance()
                            .getDefaultStore().getStore_desc());
                    shopCodeImage.setVisibility(View.VISIBLE);
                    // qrContent is drawn as it stands at tap time, so it is still the empty
                    // initial value if the store code reply has not arrived yet.
                    shopCodeImage.setImageBitmap(BitmapUtil
                            .createQrCode(qrContent));
                } else {
                    shopDetailShown = false;
                    topScrollView.setVisibility(View.VISIBLE);
                    bottomScrollView.setVisibility(View.GONE);
                }
                break;
            case 1: // 保存图片

                // Saving the image goes through the print preview's dialog.
                printPreView.showPrintDialog();

                break;
            case 2: // 分享二维码
                showSharePopup();

                break;

            default:
                break;
        }
    }

    private void showOptionsPopup() {

        // The label order here fixes the positions that onCouponSelected handles.
        String[] times = new String[]{"换个样式", "保存图片", "分享二维码"};
        List<String> timeList = new ArrayList<String>();
        for (int i = 0; i < times.length; i++) {
            timeList.add(times[i]);
        }

        // The popup is created once and reused; later calls only reset its items.
        if (optionsPopup == null) {
            optionsPopup = new CouponPopupWindow(QrCodeActivity.this, this);
        }
        optionsPopup.setCoupons(timeList, 0);
        optionsPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
                0, 0);
        // Dims the activity window to 0.6 alpha while the popup is shown at the bottom.
        LayoutUtil.setWindowAlpha(this, 0.6f);
    }

    private void showSharePopup() {
        // Created once and reused, with this activity receiving onStyleSelected.
        if (sharePopup == null) {
            sharePopup = new ShareCodeStylePopup(QrCodeActivity.this, this);
        }
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
                0, 0);
        LayoutUtil.setWindowAlpha(this, 0.6f);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onStyleSelected(int position) {
        // Both cases capture the same image and differ only in where it goes: 0 sends it to a
        // WeChat friend and 1 to the WeChat timeline.
        switch (position) {
            case 0: // 微信好友
                Share share = new Share();
                WindowManager wm = this.getWindowManager();
                Display display = wm.getDefaultDisplay();
                // 获得手机的宽度和高度
                int weith = display.getWidth();
                int height = display.getHeight();
                Bitmap bmp =
                        Bitmap.createBitmap(weith, height, Bitmap.Config.ARGB_8888);
                View layView = this.getWindow().getDecorView();
                int width = weith;
                // The capture uses the full display width but only styleLayout's height, so the
                // decor view is drawn from its top edge and cut off below that height. For
                // example, a 1080 by 2340 display with a styleLayout 1600 pixels tall gives a 1080
                // by 1600 RGB_565 bitmap.
                int heights = styleLayout.getHeight();// 获得真实高度

                // 生成动态图片，并且赋值到bmp
                bmp = Bitmap.createBitmap(width, heights, Bitmap.Config.RGB_565);

                Canvas canvas = new Canvas(bmp);
                // The decor view draws at its own origin, and the canvas clips at the bitmap's
                // bounds.
                layView.draw(canvas);

                byte[] thumbData = null;
                byte[] origData = null;

                // A thumbnail and a full-size byte array are both made from the same bitmap and
                // are passed along with a new Share object that has no fields set.
                thumbData = BitmapUtil.compressThumbnail(bmp);
                origData = ImageCompressor.compressToBytes(bmp, true);

                ShareHelper sharehelper = ShareHelper.getInstance(this);
                sharehelper.shareToWeChat(share, thumbData, origData);
                break;
            case 1: // 微信朋友圈
                Share share2 = new Share();
                WindowManager wm2 = this.getWindowManager();
                Display display2 = wm2.getDefaultDisplay();
                // 获得手机的宽度和高度
                int weith2 = display2.getWidth();
                int height2 = display2.getHeight();
                Bitmap bmp2;
                bmp2 =
                        Bitmap.createBitmap(weith2, height2, Bitmap.Config.ARGB_8888);
                View layView2 = this.getWindow().getDecorView();
                int width2 = weith2;
                // Same capture rule as the friend case: display width by styleLayout height, drawn
                // from the top of the window.
                int heights2 = styleLayout.getHeight();// 获得真实高度

                // 生成动态图片，并且赋值到bmp2
                bmp2 = Bitmap.createBitmap(width2, heights2, Bitmap.Config.RGB_565);

                Canvas canvas2 = new Canvas(bmp2);
                layView2.draw(canvas2);

                byte[] thumbData2 = BitmapUtil.compressThumbnail(bmp2);
                byte[] origData2 = ImageCompressor.compressToBytes(bmp2, true);
                ShareHelper sharehelper2 = ShareHelper.getInstance(this);
                // Only the share call differs from the friend case; the image bytes are built the
                // same way.
                sharehelper2.shareToTimeline(share2, thumbData2, origData2);
                break;

            default:
                break;
        }
    }
}
