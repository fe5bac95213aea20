/*
 * Shows one kind of payment or store code chosen by the "code" extra: 100 is the store's QR code
 * over a selectable background, 101 a member pay code, 102 an order code and 103 an Alipay pay
 * code. onCreate reads the extras, binds views and calls setupByCodeType, which starts the
 * matching request directly or through the handler. Each network callback stores the code text in
 * qrContent and posts message 31, and the handler draws it on the main thread. The layout
 * captureLayout is rendered into a bitmap both for saving to storage and for sharing through
 * ShareHelper. The two popups report back through onCouponSelected and onStyleSelected, which
 * share qrContent, currentIndex and imgItems with the handler.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitHelper;
import me.grantland.widget.AutofitTextView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseData;
import wxsh.storeshare.beans.BaseObject;
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.beans.Share;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.QRCodeImgEntity;
import wxsh.storeshare.beans.staticbean.QrCodeImgItemEntity;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ShareHelper;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.StatusBarConfig;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.view.QrcodePrintPreView;
import wxsh.storeshare.view.popup.ShareCodeStylePopup;
import wxsh.storeshare.view.popup.CouponPopupWindow;

/**
 * 二维码
 *
 */
@SuppressWarnings("all")
public class ReceiveQrCodeActivity extends BaseActivity implements View.OnClickListener, ShareCodeStylePopup.OnShareStyleListener, CouponPopupWindow.CouponListener {

    /**
     * Text encoded into the QR code. It stays empty until a request succeeds, and showBigImage
     * does nothing while it is empty.
     */
    private String qrContent = "";
    private ImageView qrImage;
    private LinearLayout backLayout;
    private LinearLayout ellipsisLayout;
    private ConstraintLayout captureLayout;
    private TextView titleView;
    private TextView retryButton;
    private TextView qrTextView;
    private LinearLayout cancelLayout;
    private LinearLayout qrCodeLayout;
    private ImageView qrImageView;
    private LinearLayout contentLayout;
    /**
     * Selects the request made in setupByCodeType, one of 100 to 103. With no "code" extra it is
     * set to 32, which matches no case there, so no request is started.
     */
    private int codeType;
    private ShareCodeStylePopup sharePopup;
    private String goods, payMoney, payType;
    private String orderId;
    private ImageView saveButton;
    private ImageView shopCodeView;
    /**
     * Order passed in as the "base_object" extra. Messages 34 and 35 use its order id when no
     * "order_id" extra was given.
     */
    private BaseObject orderInfo;
    private ImageView backgroundImage;
    private boolean isShopQrMode;
    private boolean ordinary;
    private String typeStatus;
    private Vips vips;
    private ConstraintLayout linearStyleLayout;
    private AutofitTextView shopNameOne;
    private AutofitTextView shopNameTwo;
    private QrcodePrintPreView printPreview;
    private ScrollView bottomScrollView;
    /**
     * Built once on first use and reused on later taps. Its rows map to the indexes handled in
     * onCouponSelected.
     */
    private CouponPopupWindow stylePopup;
    /**
     * Messages drive the screen: 30 shows the retry state, 31 draws the code from qrContent, 32
     * fetches the store code, 33 the member's pay code, 34 the order code, 35 the Alipay pay code.
     * Network callbacks post here instead of touching views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the thread that built the handler, which is the main thread here, so the
            // cases may touch views.
            switch (msg.what) {
                case 30:
                    showRetryState();
                    break;
                case 31:
                    // Draws the code when there are no server templates or when the current
                    // template's iscode is 0; otherwise the QR view is hidden. The print preview
                    // receives the same content only when the code is drawn.
                    if (imgItems.isEmpty() || imgItems.get(currentIndex).getIscode() == 0) {
                        showQrCodeImage();
                        printPreview.setQrcodeContent(qrContent);
                    } else {
                        qrImage.setVisibility(View.GONE);
                    }
                    break;
                case 32:
                    loadQrCodeData();
                    break;
                case 33:
                    loadTradeCode();
                    break;
                case 34:
                    // This local shadows the field: a non-empty order_id extra wins, otherwise the
                    // id comes from orderInfo.
                    String orderId = StringUtils.isEmpty(ReceiveQrCodeActivity.this.orderId) ? orderInfo.getOrderID() : ReceiveQrCodeActivity.this.orderId;//订单号获取
                    loadOrderQrCode(orderId);
                    break;
                case 35:
                    requestAlipayPayCode();
                    break;
            }
        }
    };
    /**
     * Recharge entries copied from the intent when "ordinary" is true, each already marked as
     * selected.
     */
    private ArrayList<Recharges> recharges = new ArrayList<Recharges>();
    /**
     * Built-in backgrounds cycled by onCouponSelected when the server sends no templates. Index 0
     * also serves as the Glide placeholder.
     */
    private int[] backgroundResIds = new int[]{R.drawable.bg_qrcode_background_1, R.drawable.bg_qrcode_background_2};
    /**
     * Points into imgItems when it has entries, otherwise into backgroundResIds. loadShopQrCode
     * resets it to 0 whenever templates arrive, so it never indexes past a freshly loaded list.
     */
    private int currentIndex = 0;
    /**
     * Background templates returned for the store code. Whether the current one has iscode 0
     * decides if message 31 draws the QR image.
     */
    private ArrayList<QrCodeImgItemEntity> imgItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Status bar styling is wrapped so a failure here only logs and does not stop the
            // screen from opening.
            StatusBarConfig config = new StatusBarConfig(this);
            config.setTranslucent(true);
            config.setColor(R.color.color_store_share);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_qrcode_new);
        Bundle data = getIntent().getExtras();
        if (data != null) {
            // Vips and recharges are read only for the ordinary flow; orderInfo is read in every
            // case.
            ordinary = data.getBoolean("ordinary");
            orderInfo = data.getParcelable("base_object");
            if (ordinary) {
                vips = data.getParcelable("vips");
                // This local shadows the field. Each parcelled entry gets setSelected(1) before
                // being appended to this.recharges, and a null or empty list adds nothing.
                ArrayList<Recharges> recharges = data.getParcelableArrayList("recharges");
                if (!ListViewUtil.isEmpty(recharges)) {
                    for (int i = 0; i < recharges.size(); i++) {
                        recharges.get(i).setSelected(1);
                    }
                    this.recharges.addAll(recharges);
                }
            }
            if (data.containsKey("code")) {
                codeType = data.getInt("code");
            } else {
                codeType = 32;
            }
            if (data.containsKey("pay_money")) {
                payMoney = data.getString("pay_money");
            }
            if (data.containsKey("goods")) {
                goods = data.getString("goods");
            }
            if (data.containsKey("type")) {
                payType = data.getString("type");
            }
            if (data.containsKey("order_id")) {
                orderId = data.getString("order_id");
            }
            if (data.containsKey("typestatues")) {
                typeStatus = data.getString("typestatues");
            }
        }
        // Order matters: views must be bound before listeners are attached, before setupByCodeType
        // writes the title and before initPrintPreview uses printPreview.
        initViews();
        bindListeners();
        setupByCodeType();
        initPrintPreview();
    }

    private void initPrintPreview() {
        printPreview.setPrintContentByType(false);
    }

    public void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.activity_qrcode_backview);
        titleView = (TextView) findViewById(R.id.activity_qrcode_title);
        qrImage = (ImageView) findViewById(R.id.activity_qrcode_qrcode);
        linearStyleLayout = (ConstraintLayout) findViewById(R.id.linear_style);
        captureLayout = (ConstraintLayout) findViewById(R.id.rl_jietu);
        backgroundImage = (ImageView) findViewById(R.id.qrBackgroundPicIV);
        ellipsisLayout = (LinearLayout) findViewById(R.id.activity_shopdetial_ellpsis);
        shopCodeView = (ImageView) findViewById(R.id.activity_qrcode_shopcode);
        saveButton = (ImageView) findViewById(R.id.saveQrCodeIV);
        shopNameOne = (AutofitTextView) findViewById(R.id.shop_name_one);
        // AutofitHelper lets the store name shrink to fit its view instead of being cut off.
        AutofitHelper.create(shopNameOne);
        shopNameTwo = (AutofitTextView) findViewById(R.id.shop_name_two);
        AutofitHelper.create(shopNameTwo);
        bottomScrollView = (ScrollView) findViewById(R.id.Scrollviewbottom);
        cancelLayout = (LinearLayout) findViewById(R.id.activity_qrcode_cancel);
        qrCodeLayout = (LinearLayout) findViewById(R.id.linear_qrcode_finish);
        printPreview = (QrcodePrintPreView) findViewById(R.id.store_payqcode_info_print_preview);
    }

    private void bindListeners() {
        cancelLayout.setOnClickListener(this);
        qrCodeLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        qrImage.setOnClickListener(this);
        ellipsisLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    private void setupByCodeType() {
        switch (codeType) {
            // Store mode shows the overflow menu and fetches templates before the code content.
            // The store name falls back to "" when the session has no shop info.
            case 100:
                isShopQrMode = false;
                titleView.setText(getResources().getString(R.string.text_qrcode_shop));
                shopNameOne.setText(AppSession.getInstance().getShopInfo() == null ? "" : AppSession.getInstance().getShopInfo().getStore_name());
                ellipsisLayout.setVisibility(View.VISIBLE);
                loadShopQrCode();
                break;
            case 101:
                titleView.setText(getResources().getString(R.string.text_qrcode_pay));
                // The handler is null only after onDestroy, so each send is guarded. The same
                // check appears before every later send.
                if (handler != null) {
                    handler.sendEmptyMessage(33);
                }
                break;
            case 102:
                titleView.setText(getResources().getString(R.string.text_qrcode_Rec));
                if (handler != null) {
                    handler.sendEmptyMessage(34);
                }
                break;
            case 103:
                titleView.setText(getResources().getString(R.string.text_qrcode_alipay_stripcode));
                if (handler != null) {
                    handler.sendEmptyMessage(35);
                }
                break;
        }
    }

    private void loadShopQrCode() {
        RequestParams param = new RequestParams();
        // Sends an empty form. On success it fills imgItems and then posts 32 so loadQrCodeData
        // fetches the code text.
        HttpManager.getInstance(context).postForm(StoreApi.getInstance().getStoreCodeImg(), param, new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onSuccess(String content) {
                try {
                    DataEntity<QRCodeImgEntity> dataEntity = new Gson().fromJson(content, new TypeToken<DataEntity<QRCodeImgEntity>>() {
                    }.getType());
                    if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        // Replaces the previous templates rather than adding to them, so a
                        // repeated call does not duplicate entries.
                        imgItems.clear();
                        imgItems.addAll(dataEntity.getData().getImgs());
                        if (!imgItems.isEmpty()) {
                            currentIndex = 0;
                            backgroundImage.setVisibility(View.VISIBLE);
                            Glide.with(ReceiveQrCodeActivity.this)
                                    .load(imgItems.get(currentIndex).getImage_url())
                                    .asBitmap()
                                    .placeholder(backgroundResIds[0])
                                    .into(backgroundImage);
                        }
                        // The code text is fetched only after the templates are known, so message
                        // 31 can consult imgItems.get(currentIndex).
                        if (handler != null) {
                            handler.sendEmptyMessage(32);
                        }
                    } else {
                        // A nonzero error code only shows a toast, and message 32 is not posted in
                        // that case.
                        Toast.makeText(ReceiveQrCodeActivity.this, getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error, or a null image list that makes addAll throw, still posts 32,
                    // so the code loads over the built-in background.
                    if (handler != null) {
                        handler.sendEmptyMessage(32);
                    }
                }
            }

            @Override
            public void onFailure(String content) {
                Toast.makeText(context, content, Toast.LENGTH_LONG).show();
                // A network failure also falls through to message 32 after the toast, so the store
                // code is still requested.
                if (handler != null) {
                    handler.sendEmptyMessage(32);
                }
            }

        });
    }


    private void loadQrCodeData() {
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().getStoreQrCode(), new HttpCallbacks.ResponseCallback<String>() {

            @Override
            public void onSuccess(String content) {
                try {
                    DataEntity<BaseData> dataEntity = new Gson().fromJson(content, new TypeToken<DataEntity<BaseData>>() {
                    }.getType());
                    if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        // The store code text comes from QRCodeData, unlike the order and trade
                        // paths, which read other fields.
                        qrContent = dataEntity.getData().getQRCodeData();
                        if (handler != null) {
                            handler.sendEmptyMessage(31);
                        }
                    } else {
                        Toast.makeText(ReceiveQrCodeActivity.this, getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(ReceiveQrCodeActivity.this, getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String content) {
                Toast.makeText(ReceiveQrCodeActivity.this, content, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Builds the member's pay code; its TradeCode becomes qrContent and message 31 draws it. This
     * layout has no barcode or retry views, so 30 is not sent.
     */
    private void loadTradeCode() {
        RequestParams param = new RequestParams();
        // Requires a logged-in member in AppSession, because getMember() is dereferenced directly.
        param.put("member_id", String.valueOf(AppSession.getInstance().getMember().getId()));
        HttpManager.getInstance(this).postForm(StoreApi.getInstance().buildTradeCode(), param, new HttpCallbacks.ResponseCallback<String>() {

            @Override
            public void onSuccess(String content) {
                try {
                    DataEntity<BaseData> dataEntity = new Gson().fromJson(content, new TypeToken<DataEntity<BaseData>>() {
                    }.getType());
                    // A missing or empty TradeCode counts as an error, so an empty string never
                    // reaches the QR generator.
                    if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null
                            && !StringUtils.isEmpty(dataEntity.getData().getTradeCode())) {
                        qrContent = dataEntity.getData().getTradeCode();
                        if (handler != null) {
                            handler.sendEmptyMessage(31);
                        }
                    } else {
                        Toast.makeText(ReceiveQrCodeActivity.this, getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(ReceiveQrCodeActivity.this, getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String content) {
                Toast.makeText(ReceiveQrCodeActivity.this, content, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Fetches the order's QR text and records which order it belongs to in AppSession.
     */
    private void loadOrderQrCode(String order_id) {
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().getOrderQrCode(order_id), new HttpCallbacks.ResponseCallback<String>() {

            @Override
            public void onSuccess(String content) {
                try {
                    DataEntity<BaseData> dataEntity = new Gson().fromJson(content, new TypeToken<DataEntity<BaseData>>() {
                    }.getType());
                    if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        // The order number is kept in AppSession as the QR order id. As in message
                        // 34, the order_id extra is preferred over orderInfo.
                        if (!StringUtils.isEmpty(orderId)) {
                            String orderNumber = orderId;
                            AppSession.getInstance().setQrOrderId(orderNumber);
                        } else {
                            String orderNumber = orderInfo.getOrderID();
                            // A null id from orderInfo is not written to the session, but the QR
                            // content is still shown.
                            if (orderInfo.getOrderID() != null) {
                                AppSession.getInstance().setQrOrderId(orderNumber);
                            }
                        }
                        // The order code text comes from the QRCode field of the response data.
                        qrContent = dataEntity.getData().getQRCode();
                        if (handler != null) {
                            handler.sendEmptyMessage(31);
                        } else {
                            // The handler is null only once the activity has been destroyed; in
                            // that case the result is dropped and the error toast is shown
                            // instead.
                            Toast.makeText(ReceiveQrCodeActivity.this, getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ReceiveQrCodeActivity.this, getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(ReceiveQrCodeActivity.this, getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String content) {
                Toast.makeText(ReceiveQrCodeActivity.this, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void requestAlipayPayCode() {
        RequestParams param = new RequestParams();
        // Requires a store in AppSession, because getStore() is dereferenced directly.
        param.put("store_id", String.valueOf(AppSession.getInstance().getStore().getStore_id()));
        // Unlike message 34, only null falls back to orderInfo, so an empty order_id extra is sent
        // as it is.
        if (orderId != null) {
            param.put("order_id", orderId);
        } else {
            param.put("order_id", orderInfo.getOrderID());
        }
        // The same amount is sent as both pay_money and total_money.
        param.put("pay_money", payMoney);
        param.put("total_money", payMoney);
        param.put("body", "ZHIFUBAO");
        param.put("type", payType);
        param.put("pay_type", "alipay");
        param.put("good", goods);
        param.put("pay_name", "支付宝");
        HttpManager.getInstance(context).postForm(StoreApi.getInstance().prePay(), param, new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onSuccess(String content) {
                try {
                    DataEntity<BaseData> dataEntity = new Gson().fromJson(content, new TypeToken<DataEntity<BaseData>>() {
                    }.getType());
                    if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        // The pay link from Code_url becomes the QR content.
                        qrContent = dataEntity.getData().getCode_url();
                        if (handler != null) {
                            handler.sendEmptyMessage(31);
                        } else {
                            Toast.makeText(ReceiveQrCodeActivity.this, getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ReceiveQrCodeActivity.this, getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A parse failure here is only logged, with no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String content) {
                Toast.makeText(context, content, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showRetryState() {
        // Fills the retry state: it shows the retry button and renders qrContent as a Code 128
        // barcode with its text underneath.
        contentLayout.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        retryButton.setText(getResources().getString(R.string.text_retry));
        retryButton.setEnabled(true);
        retryButton.setFocusable(true);
        qrImageView.setVisibility(View.VISIBLE);
        qrTextView.setVisibility(View.VISIBLE);
        qrTextView.setText(qrContent);
        qrImageView.setImageBitmap(BitmapUtil.createBarcode128(qrContent));
    }

    private void showQrCodeImage() {
        qrImage.setVisibility(View.VISIBLE);
        // The logo bitmap is scaled and placed at the centre of the generated QR bitmap, and the
        // result is shown in qrImage.
        qrImage.setImageBitmap(BitmapUtil.overlayScaledCenter(BitmapUtil.createQrCode(qrContent),
                BitmapFactory.decodeResource(getResources(), R.drawable.qrcode_logo)));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped and the handler is cleared, so network callbacks that
        // finish after destruction post nothing and start no new requests.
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
        // One listener serves every bound view, and the view id picks the action.
        switch (v.getId()) {
            case R.id.activity_qrcode_backview:
                ReceiveQrCodeActivity.this.finish();
                break;
            case R.id.activity_qrcode_barcode:
                showBigImage(false);
                break;
            case R.id.activity_qrcode_qrcode:
                showBigImage(true);
                break;
            case R.id.activity_qrcode_retry:
                if (handler != null) {
                    // Disables the button while the retry runs, so repeated taps cannot queue
                    // several requests. Only message 33, the pay code, is resent.
                    retryButton.setText(getResources().getString(R.string.text_retry_doing));
                    retryButton.setEnabled(false);
                    retryButton.setFocusable(false);
                    handler.removeMessages(30);
                    handler.removeMessages(31);
                    handler.removeMessages(32);
                    handler.removeMessages(33);
                    handler.sendEmptyMessage(33);
                }
                break;
            case R.id.activity_shopdetial_ellpsis:
                showStylePopup();
                break;
            case R.id.linear_qrcode_finish:
                showSharePopup();
                break;
            case R.id.saveQrCodeIV:
                saveQrImage();
                break;
        }
    }

    private void showBigImage(boolean qrMode) {
        // Nothing to enlarge until a code has loaded, and the store code (100) is never opened
        // full-screen.
        if (StringUtils.isEmpty(qrContent)) {
            return;
        }
        if (codeType == 100) {
            return;
        }
        Intent intent = new Intent(this, QrBigImageActivity.class);
        Bundle bundle = new Bundle();
        if (qrMode) {
            // The viewer reads "type" to choose the rendering: 82 for a QR code, 81 for a barcode.
            bundle.putInt("type", 82); // 二维码
        } else {
            bundle.putInt("type", 81); // 条形码
        }
        bundle.putString("code", qrContent);
        intent.putExtras(bundle);
        startActivity(intent);
        // The zoom animations replace the default transition for the full-screen viewer.
        overridePendingTransition(R.anim.act_zoomin, R.anim.act_zoomout);
    }

    @Override
    public void onCouponSelected(int index) {
        // Index 0 changes the style, 1 saves and 2 opens the share popup, matching the row order
        // built in showStylePopup.
        switch (index) {
            case 0:
                backgroundImage.setVisibility(View.VISIBLE);
                // With no server templates it cycles the two built-in drawables: 0 becomes 1, and
                // 1 wraps back to 0. Message 31 is not sent here, because these backgrounds always
                // keep the code visible.
                if (imgItems.isEmpty()) {
                    if (currentIndex < backgroundResIds.length - 1) {
                        currentIndex++;
                    } else {
                        currentIndex = 0;
                    }
                    backgroundImage.setImageResource(backgroundResIds[currentIndex]);
                } else {
                    // A single template cannot be cycled, so a toast is shown and the break leaves
                    // the switch.
                    if (imgItems.size() == 1) {
                        ToastUtil.showToast("只有这一张样式");
                        break;
                    }
                    // With three templates the index steps 0, 1, 2 and then wraps to 0.
                    if (currentIndex < imgItems.size() - 1) {
                        currentIndex++;
                    } else {
                        currentIndex = 0;
                    }
                    Glide.with(this)
                            .load(imgItems.get(currentIndex).getImage_url())
                            .asBitmap()
                            .placeholder(backgroundResIds[0])
                            .into(backgroundImage);
                    if (handler != null) {
                        // Redraws so the QR image is shown or hidden according to the new
                        // template's iscode.
                        handler.sendEmptyMessage(31);
                    }
                }
                break;
            case 1:
                saveQrImage();
                break;
            case 2:
                showSharePopup();
                break;
        }
    }

    private void showStylePopup() {
        // The entry order must match the indexes handled in onCouponSelected: 0 change style, 1
        // save, 2 share.
        String[] strgroup = {"换个样式", "保存图片", "分享二维码"};
        List<String> coupons = new ArrayList<>();
        for (int i = 0; i < strgroup.length; i++) {
            coupons.add(strgroup[i]);
        }
        if (stylePopup == null) {
            stylePopup = new CouponPopupWindow(this, this);
        }
        // The list is reset on every open. The 0 passed with it is the popup's own argument.
        stylePopup.setCoupons(coupons, 0);
        stylePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Dims the window behind the popup to 60% opacity.
        LayoutUtil.setWindowAlpha(this, 0.6f);
    }

    private void saveQrImage() {
        // Must run after layout, because createBitmap rejects a zero width or height. RGB_565
        // drops alpha, so transparent areas come out opaque.
        Bitmap bmp = Bitmap.createBitmap(captureLayout.getWidth(), captureLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        captureLayout.draw(canvas);
        try {
            // This creates the DCIM/Camera directory, while the file itself is written under
            // AppConfig.bdDownloadDir.
            File file = new File(Environment.getExternalStorageDirectory() + File.separator
                    + Environment.DIRECTORY_DCIM + File.separator + "Camera");
            // The file name uses the millisecond clock, so each save gets a new file.
            String name = "/mmexport" + System.currentTimeMillis() + ".png"; //生成文件名
            String filename = AppConfig.bdDownloadDir + name;
            File file2 = new File(filename);
            if (!file.exists()) {
                file.mkdirs();
            }
            // A file with the same name is opened and overwritten rather than replaced.
            if (!file2.exists()) {
                file2.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file2);
            if (null != fos) {
                bmp.compress(Bitmap.CompressFormat.PNG, 90, fos); //PNG格式
                fos.flush();
                fos.close();
                Toast.makeText(context, "二维码已成功保存相册", Toast.LENGTH_LONG).show();
            }
            // The media scanner broadcast lets the gallery pick up the new file.
            final Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                uri = FileProvider.getUriForFile(this, "wxsh.storeshare.fileprovider", file2);
            } else {
                uri = Uri.fromFile(file2);
            }
            intent.setData(uri);
            sendBroadcast(intent);
        } catch (Exception e) {
            // Any I/O failure is reported with the exception message as a toast and logged.
            e.printStackTrace();
            showToast(e.getMessage());
            Log.d("QrCodeActivity", "GetandSaveCurrentImage ERROR");
        }
    }

    private void showSharePopup() {
        // Created once and reused. Selections come back through onStyleSelected.
        if (sharePopup == null) {
            sharePopup = new ShareCodeStylePopup(this, this);
        }
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        LayoutUtil.setWindowAlpha(this, 0.6f);
    }

    @Override
    public void onStyleSelected(int index) {
        // Both cases render captureLayout the same way and differ only in the ShareHelper method
        // called. Any other index does nothing.
        switch (index) {
            case 0: {
                try {
                    Bitmap bmp = Bitmap.createBitmap(captureLayout.getWidth(), captureLayout.getHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bmp);
                    captureLayout.draw(canvas);
                    // Two encodings of the same capture are passed on, a thumbnail and a
                    // compressed picture.
                    byte[] thumb = BitmapUtil.compressThumbnail(bmp);
                    byte[] pic = BitmapUtil.compressJpegUnder32k(bmp);
                    // The Share object is passed with no fields set; only the image bytes carry
                    // the content.
                    Share share = new Share();
                    ShareHelper shareHelper = ShareHelper.getInstance(this);
                    shareHelper.shareToWeChat(share, thumb, pic);
                } catch (Exception e) {
                    ToastUtil.showToast("分享失败");
                }
            }
            break;
            case 1: {
                try {
                    // Same capture as case 0, so the same layout-size precondition applies.
                    Bitmap bmp = Bitmap.createBitmap(captureLayout.getWidth(), captureLayout.getHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bmp);
                    captureLayout.draw(canvas);
                    byte[] bytes = BitmapUtil.compressThumbnail(bmp);
                    byte[] pic = BitmapUtil.compressJpegUnder32k(bmp);
                    Share share = new Share();
                    ShareHelper shareHelper = ShareHelper.getInstance(this);
                    shareHelper.shareToWeChatFriend(share, bytes, pic);
                } catch (Exception e) {
                    ToastUtil.showToast("分享失败");
                }
            }
            break;
        }
    }

}
