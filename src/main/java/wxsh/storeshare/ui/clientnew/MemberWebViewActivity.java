/*
 * Shows a web page, or inline HTML, in a WebView and lets that page's scripts start a member
 * payment, then opens a bill or discount page when payment succeeds. onCreate reads the launch
 * extras and calls loadPage, which either renders the text directly or configures the WebView,
 * exposes the bridges (app pages only) and loads the URL. JsBridge.setMsg runs a chain of server
 * calls: order lookup, then tickets, points and red packet, then recharge packages and a trial
 * payment, then the checkout. Each step reads the fields the step before it stored (order, vip,
 * ticketList, the money amounts, rechargeList), so the steps must run in that order. Share popup
 * callbacks send a link derived from webUrl to WeChat, QQ and Qzone.
 */
package wxsh.storeshare.ui.clientnew;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseCoupon;
import wxsh.storeshare.beans.BaseEntity;
import wxsh.storeshare.beans.BaseMember;
import wxsh.storeshare.beans.BaseObject;
import wxsh.storeshare.beans.BaseVip;
import wxsh.storeshare.beans.BaseViper;
import wxsh.storeshare.beans.OpenStoreOrderInfo;
import wxsh.storeshare.beans.Order;
import wxsh.storeshare.beans.OrderCheck;
import wxsh.storeshare.beans.OrderCheckVip;
import wxsh.storeshare.beans.Share;
import wxsh.storeshare.beans.Ticket;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.bridge.ProxyBridge;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.CaptureActivity;
import wxsh.storeshare.ui.CheckOutBillDetialsActivity;
import wxsh.storeshare.ui.alliance.SearchAllyNewActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.OpenStorePayClass;
import wxsh.storeshare.util.RequestHeaders;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.UrlUtil;
import wxsh.storeshare.util.share.ShareHelper;
import wxsh.storeshare.view.MyWebView;
import wxsh.storeshare.view.popup.PhotoSelectPopup;
import wxsh.storeshare.view.popup.SharePopupWindow;

/**
 * Acts as the click listener for the title bar buttons and as the share popup's listener, so each
 * popup item calls back into one of the on…Share methods below.
 */
public class MemberWebViewActivity extends NewBaseActivity implements View.OnClickListener, SharePopupWindow.ShareListener {
    /**
     * OR-ed with 2 before each QQ share and sent as "cflag". The bit stays set for the rest of the
     * activity's life.
     */
    private int shareFlags = 0;

    private MyWebView webView;
    private LinearLayout backView;

    TextView titleView;

    private ImageView shareBtn;

    ImageView helpBtn;
    private ImageView backBtn;
    String webUrl;
    /**
     * When non-empty, the first page request carries the headers that RequestHeaders.bdCodeHeaders
     * builds from this code.
     */
    private String bdCode = "";
    /**
     * Discount mode shows the share button and hides help. It also makes setMsg use the discount
     * order endpoint, and after a successful payment it opens the h5Detail page instead of the
     * bill details.
     */
    private boolean isForDiscount = false;
    private Share shareInfo;
    /**
     * Image URL used for every share card. It stays null when the launch extra is absent.
     */
    private String activeThumb;

    private com.tencent.mm.sdk.openapi.IWXAPI wxApi;
    private Tencent tencentApi;
    /**
     * Set only by requestPayCheckWithH5. openDiscountPage does nothing while it is empty.
     */
    private String h5Detail;
    /**
     * In package mode, onReceivedTitle replaces the page title with a fixed package title and
     * hides the help button.
     */
    boolean isPackage = false;

    private BaseVip vip;
    /**
     * Holds the order returned by the lookup despite its type. Its order id, id, store id, total
     * amount and phone are read by every later payment step.
     */
    private BaseVip order;
    /**
     * String form of bankPayMoney, set just before the checkout request so that notifyPayment can
     * report it. It is null until then.
     */
    private String amountPayed;

    //套餐卡部分参数
    private boolean pending = false;
    /**
     * Recharge packages returned for the order. fetchRechargePackages marks every entry selected,
     * and the two submit methods send the selected ones.
     */
    private List<BaseMember> rechargeList = new ArrayList<>();
    /**
     * Amounts are in currency units. ticketMoney is the face value of the first ticket only, and
     * pointMoney is the points' cash value, which may later be clamped so the discounts never
     * exceed the order total.
     */
    private double redPacketMoney;
    private double ticketMoney;
    private int ticketCount = 0;
    private List<Ticket> ticketList = new ArrayList<>();
    private double pointMoneyPercent;
    private int point;
    private double pointMoney;
    /**
     * Total minus red packet, ticket and points. A positive result means packages must cover the
     * rest; zero or less skips straight to checkout with no card payment.
     */
    private double payableBalance;

    /**
     * Intermediate remainders recomputed by submitRechargePackages and again by submitPayment,
     * after the red packet, then the ticket, then the points.
     */
    private double pendingAmount;
    private double afterTicketAmount;
    private double afterPointAmount;

    /**
     * Both come from the trial payment. A non-zero otherPayMoney stops the checkout; bankPayMoney
     * becomes the card payment line.
     */
    private double otherPayMoney;
    private double bankPayMoney;

    private PhotoSelectPopup discountPopup;
    private SharePopupWindow sharePopup;

    /**
     * When set, a camera or gallery result is handed to this callback and the field is cleared, so
     * each callback receives exactly one value. When null, the result goes to the page's JS
     * function instead.
     */
    private ValueCallback<Uri> filePathCallback;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 70: {

                    if (discountPopup == null) {
                        discountPopup = new PhotoSelectPopup(MemberWebViewActivity.this);
                    }
                    discountPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

                }
                break;
                case 71: {
                    if (sharePopup == null) {
                        sharePopup = new SharePopupWindow(MemberWebViewActivity.this, MemberWebViewActivity.this);
                    }
                    sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    // Dims the activity window to 60% opacity while the share popup is showing.
                    LayoutUtil.setWindowAlpha(MemberWebViewActivity.this, 0.6f);
                }
                break;
                case 72: {
                    Bundle bundle = new Bundle();
                    // The extra tells CaptureActivity which mode to run in. Request code 20 is
                    // ignored by onActivityResult, so the scan result is not read here.
                    bundle.putInt("capture", 211);
                    Intent intent = new Intent(MemberWebViewActivity.this, CaptureActivity.class);
                    intent.putExtras(bundle);
                    MemberWebViewActivity.this.startActivityForResult(intent, 20);
                }
                break;
                case 73: {
                    MemberWebViewActivity.this.finish();
                }
                break;
            }
        }
    };

    /**
     * Page scripts reach JsBridge under this global name, for example bdvip.setMsg(json).
     */
    private final static String OBJECT_NAME = "bdvip";
    /**
     * Time of the last accepted open-store payment call, used by setMsg to drop repeats within
     * 5000 ms.
     */
    private long lastClickTime = 0L;
    /**
     * Set to "key_bundle_close_yes" by openDiscountPage for the page it launches. The help button
     * resets it to empty.
     */
    private String closeState = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Without extras every field keeps its default and webUrl stays null, which loadPage then
        // replaces with the default address.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            webUrl = bundle.getString("web_url");
            if (bundle.containsKey("bdcode")) {
                bdCode = bundle.getString("bdcode");
            }
            if (bundle.containsKey("is_for_discount")) {
                isForDiscount = bundle.getBoolean("is_for_discount", false);
            }

            if (bundle.containsKey("key_bundle_active_thumb")) {
                activeThumb = bundle.getString("key_bundle_active_thumb");
            }

            if (bundle.containsKey("key_bundle_close_state")) {
                closeState = bundle.getString("key_bundle_close_state");
            }

            if (bundle.containsKey("is_package")) {
                isPackage = bundle.getBoolean("is_package");
            }
        }

        // initViews must run after isForDiscount is read because it sets button visibility from
        // it. bindListeners needs the views it finds, and loadPage needs webView.
        initViews();

        bindListeners();
        loadPage();
        // The WeChat API object is only used by the two WeChat share callbacks, so creating it
        // after the page starts loading is enough.
        wxApi = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // QQ and Qzone share the page that the WeChat items share
        shareInfo = new Share();
        shareInfo.setTitle("BD卡折上折活动");
        shareInfo.setContent("折上折活动，惊喜想不到");
        // webUrl is non-null here because loadPage filled it. String.replace swaps every
        // occurrence, so ".../action_detail?id=5" becomes ".../get_code?id=5", the same link the
        // WeChat callbacks build.
        shareInfo.setShareUrl(webUrl.replace("action_detail", "get_code"));
        shareInfo.setShareImage(activeThumb);

    }

    /**
     * 控件初始化
     */
    public void initViews() {
        // Button visibility changes only in discount mode; otherwise the layout's own visibility
        // stands.
        backView = (LinearLayout) findViewById(R.id.activity_webview_backview);
        titleView = (TextView) findViewById(R.id.activity_webview_title);
        webView = (MyWebView) findViewById(R.id.activity_webview_webview);

        shareBtn = (ImageView) findViewById(R.id.share_btn);
        backBtn = (ImageView) findViewById(R.id.commonbar_back_delete);
        helpBtn = (ImageView) findViewById(R.id.help_btn);
        if (isForDiscount) {
            shareBtn.setVisibility(View.VISIBLE);
            helpBtn.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        // All four views route to onClick, where the back view and back button share one case.
        backView.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        helpBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    private void loadPage() {
        // A null or empty URL falls back to the default shop address resolved through AppConfig.
        if (TextUtils.isEmpty(webUrl)) {
            webUrl = AppConfig.resolve("http://www.shop.example");
        }

        // Anything that is not a URL is treated as inline HTML
        if (!UrlUtil.isProperDomain(webUrl)) {
            // With a null base URL, relative links in the HTML have no origin to resolve against.
            // setupWebView is not called on this path, so JavaScript stays at the WebView default
            // of disabled, no bridge is exposed and no clients are installed.
            webView.loadDataWithBaseURL(null, webUrl, "text/html", "utf-8", null);
        } else {
            setupWebView();
        }
    }

    /**
     * Order matters: the settings and bridges must be in place before loadUrl, because interfaces
     * added with addJavascriptInterface only appear to pages loaded after the call.
     */
    private void setupWebView() {
        WebSettings webSetting = webView.getSettings();
        String oldUA = webSetting.getUserAgentString();
        webSetting.setJavaScriptEnabled(true);
        // The marker is appended with no separator, for example "...Safari/537.36type=bdvip_cli",
        // so server pages can tell they are running inside this app.
        webSetting.setUserAgentString(oldUA + "type=bdvip_cli");

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, compatibility mode lets an https page load some http resources,
            // such as images, instead of blocking all mixed content.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        // The bridges are exposed only when UrlUtil.isAppPage accepts the URL, so scripts on other
        // pages cannot call setMsg or the proxy.
        if (UrlUtil.isAppPage(webUrl)) {
            webView.addJavascriptInterface(new JsBridge(this, webView), OBJECT_NAME);
            if (getIntent() != null && getIntent().getParcelableExtra("tempVipJsEntity") != null) {
                // BD_App exposes a ProxyBridge bound to this activity alongside the bdvip bridge.
                webView.addJavascriptInterface(new ProxyBridge<>(this), "BD_App");
            } else {
                webView.addJavascriptInterface(new ProxyBridge<>(this), "BD_App");
            }
        }
        // WebChrome adds nothing of its own, so the title override below is the only chrome
        // behaviour besides the defaults.
        webView.setWebChromeClient(new WebChrome() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The fixed package title is applied only in package mode, when the page reports a
                // non-empty title that differs from webUrl itself.
                if (!StringUtils.isEmpty(title) && !view.getTitle().equals(webUrl) && isPackage) {
                    titleView.setText("计次套餐");
                    helpBtn.setVisibility(View.GONE);
                }

            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            }

            @Override
            public void onPageFinished(WebView view, String s) {
                // The WebView is made visible after every finished load, including a load that
                // failed.
                webView.setVisibility(View.VISIBLE);
                // A missing title leaves whatever title the header already shows.
                if (view == null || StringUtils.isEmpty(view.getTitle())) {
                    return;
                }
                titleView.setText(view.getTitle());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // tel: links dial at once with ACTION_CALL, which needs the CALL_PHONE runtime
                // permission. Without it the user gets a toast and nothing is dialled, and
                // returning true keeps the WebView from trying to load the tel: URL. The
                // permission is never requested here.
                if (!StringUtils.isEmpty(s) && s.startsWith("tel:")) {
                    if (ActivityCompat.checkSelfPermission(MemberWebViewActivity.this, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.show("没有拨号权限");
                        return true;
                    }
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(s)));
                    return true;
                }
                Log.e("MemberWebViewActivity", s);
                // Returning false lets the WebView load every other URL itself, inside this
                // activity.
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request-based overload delegates to the string version so both API paths
                // apply the same tel: rule.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }


        });

        webSetting.setDefaultTextEncodingName("utf-8");
        // The bdCode headers go only with this first request. Later navigations inside the page do
        // not carry them.
        if (StringUtils.isEmpty(bdCode)) {
            webView.loadUrl(UrlUtil.addHttpPrefix(webUrl));
        } else {
            webView.loadUrl(UrlUtil.addHttpPrefix(webUrl), RequestHeaders.bdCodeHeaders(bdCode));
        }
    }

    @Override
    protected void onResume() {
        // Forwarding resume and pause lets the WebView suspend and restart its own processing
        // together with the activity.
        super.onResume();
        resumeWebView(webView);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void resumeWebView(WebView webView) {
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseWebView(webView);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void pauseWebView(WebView webView) {
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The views are removed before destroy so the WebView is detached from its children first.
        // The handler's pending messages are dropped and the handler is nulled, so a queued 70–73
        // message cannot touch popups or finish after destruction.
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        if (handler != null) {
            handler.removeMessages(70);
            handler.removeMessages(71);
            handler.removeMessages(72);
            handler.removeMessages(73);
            handler = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity whatever closeState holds, and the event is still
        // passed on to the superclass.
        if ("key_bundle_close_yes".equals(closeState) && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commonbar_back_delete:
            case R.id.activity_webview_backview: {
                //点击关闭按钮
                if ("key_bundle_close_yes".equals(closeState)) {
                    finish();
                } else {
                    finish();
                }
            }
            break;
            case R.id.share_btn: {
                showSharePopup();
            }
            break;
            case R.id.help_btn: {
                // The help page loads in this same WebView from the API host. Clearing closeState
                // means a page opened in discount close mode is afterwards treated like an
                // ordinary one.
                webView.loadUrl(AppConfig.getApiHost() + "/mobile/coalition/sys_1.html");
                if (!"".equals(closeState)) {
                    closeState = "";
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 20: {
                break;
            }
            case 801: {
                try {
                    if (filePathCallback == null) {
                        // Without a file callback, only a successful capture is passed to the
                        // page's JS function; a cancelled one sends nothing.
                        if (resultCode == RESULT_OK) {
                            callCameraCallback(AppConfig.cameraImagePath);
                        }
                    } else {
                        // On cancel, null is delivered so the page's pending file request still
                        // completes.
                        Uri result = resultCode == RESULT_OK ? Uri.fromFile(new File(AppConfig.cameraImagePath)) : null;
                        filePathCallback.onReceiveValue(result);
                        filePathCallback = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 802: {
                try {
                    if (filePathCallback == null) {
                        // With no file callback, the picked content Uri is converted to a file
                        // path by BitmapUtil and handed to the page's JS function. Exceptions are
                        // caught and printed.
                        callCameraCallback(BitmapUtil.getPathFromUri(this, data.getData()));
                    } else {
                        // null is delivered when the picker was cancelled or returned no data.
                        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                        filePathCallback.onReceiveValue(result);
                        filePathCallback = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }

    private void showSharePopup() {

        // The popup is built once, with its default items, and reused afterwards. A popup first
        // built by handler case 71 skips showDefaultItems and is then reused as it is.
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(this, MemberWebViewActivity.this);
            sharePopup.showDefaultItems();
        }
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        LayoutUtil.setWindowAlpha(this, 0.6f);
    }

    @Override
    public void onWechatShare() {
        // Shares the page with action_detail swapped for get_code. It differs from
        // onWechatFriendShare only in the last flag passed to ShareHelper.
        String wechatWebUrl = webUrl.replace("action_detail", "get_code");
        ShareHelper.shareToWeChat(wxApi, wechatWebUrl, activeThumb, "BD卡折上折活动", "折上折活动，惊喜想不到", false);
    }

    @Override
    public void onWechatFriendShare() {
        String wechatWebUrl = webUrl.replace("action_detail", "get_code");
        ShareHelper.shareToWeChat(wxApi, wechatWebUrl, activeThumb, "BD卡折上折活动", "折上折活动，惊喜想不到", true);
    }


    @Override
    public void onQqShare() {
        try {
            if (tencentApi == null) {
                tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", context);
            }
            final Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);
            bundle.putString("title", shareInfo.getTitle());
            bundle.putString("targetUrl", shareInfo.getShareUrl());
            bundle.putString("imageUrl", shareInfo.getShareImage());
            bundle.putString("appName", AppSession.getInstance().getMember().getMember_name());
            // The 2 bit is added to whatever flags earlier shares left set.
            shareFlags = shareFlags | 2;
            bundle.putInt("cflag", shareFlags);
            postQqShare(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onQzoneShare() {
        try {
            if (tencentApi == null) {
                tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", context);
            }
            final Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);
            bundle.putString("appName", AppSession.getInstance().getMember().getMember_name());
            // Only non-empty values are added, so blank title, summary, link or image list keys
            // are left out of the Qzone request.
            if (!TextUtils.isEmpty(shareInfo.getTitle())) {
                bundle.putString("title", shareInfo.getTitle());
            }
            if (!TextUtils.isEmpty(shareInfo.getContent())) {
                bundle.putString("summary", shareInfo.getContent());
            }
            if (!TextUtils.isEmpty(shareInfo.getShareUrl())) {
                bundle.putString("targetUrl", shareInfo.getShareUrl());
            }
            if (!ListViewUtil.isEmpty(shareInfo.getShareImages())) {
                bundle.putStringArrayList("imageUrl", shareInfo.getShareImages());
            }
            postQzoneShare(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postQzoneShare(final Bundle bundle) {
        // The SDK call is posted to the main thread. The null check guards the deferred run.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (tencentApi != null) {
                    tencentApi.shareToQzone(MemberWebViewActivity.this, bundle, shareListener);
                }
            }
        });

    }

    private void postQqShare(final Bundle bundle) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (tencentApi != null) {
                    tencentApi.shareToQQ(MemberWebViewActivity.this, bundle, shareListener);
                }
            }
        });

    }

    /**
     * Reports the SDK's outcome to the user only: the error message, the result object's text, or
     * a cancel notice.
     */
    IUiListener shareListener = new IUiListener() {
        @Override
        public void onError(UiError uiError) {
            Toast.makeText(context, "分享错误：" + uiError.errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override

        public void onComplete(Object object) {
            Toast.makeText(context, "分享成功：" + object.toString(), Toast.LENGTH_SHORT).show();
        }


        @Override
        public void onCancel() {
            Toast.makeText(context, "取消分享！", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Calls the page function onBD_JSCameraCallBack with the path as a single-quoted string
     * argument by loading a javascript: URL. The page must define that function for anything to
     * happen.
     */
    public void callCameraCallback(String path) {
        try {
            String script = "javascript:onBD_JSCameraCallBack('" + path + "')";
            webView.loadUrl(script);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty subclass of WebChromeClient, used as the base for the anonymous title handler in
     * setupWebView.
     */
    public class WebChrome extends WebChromeClient {
    }

    /**
     * First step of the normal payment chain. It posts the encrypted order number and the member
     * id; on error code 0 it stores order and vip and moves on to fetchOrderTickets.
     */
    private void requestPayCheck(String _payId, String _money) {

        RequestParams params = new RequestParams();
        params.put("en_ordersn", _payId);
        params.put("member_id", String.valueOf(AppSession.getInstance().getMember().getId()));
        HttpManager.getInstance(this).postForm(StoreApi.getInstance().getOrderByEncryptId(),
                params, new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object o) {
                        handleFailure((String) o);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleSuccess((String) o);
                    }

                    public void handleSuccess(String msg) {
                        // The raw response is printed to standard output before parsing.
                        System.out.print(msg);
                        try {
                            DataEntity<OrderCheckVip<BaseVip>> entity = new Gson()
                                    .fromJson(msg, new TypeToken<DataEntity<OrderCheckVip<BaseVip>>>() {
                                    }.getType());
                            // Any non-zero code shows the generic pay error text. A parse
                            // exception is only printed, so the chain stops silently.
                            if (entity != null && entity.getErrorCode() == 0) {
                                order = entity.getData().getOrder();
                                vip = entity.getData().getVip();
                                fetchOrderTickets();
                            } else {
                                Toast.makeText(MemberWebViewActivity.this, getResources().getString(R.string.errir_join_pay), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void handleFailure(String msg) {
                        Toast.makeText(MemberWebViewActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Same as requestPayCheck but uses the discount order endpoint and also keeps h5Detail, which
     * handlePaymentResult opens after payment.
     */
    private void requestPayCheckWithH5(final String _payId, final String _money) {

        RequestParams params = new RequestParams();
        params.put("en_ordersn", _payId);
        params.put("member_id", String.valueOf(AppSession.getInstance().getMember().getId()));
        HttpManager.getInstance(this).postForm(StoreApi.getInstance().getOrderByEncryptIdDiscount(),
                params, new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object o) {
                        handleFailure((String) o);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleSuccess((String) o);
                    }

                    public void handleSuccess(String msg) {
                        System.out.print(msg);
                        try {
                            DataEntity<OrderCheckVip<BaseVip>> entity = new Gson()
                                    .fromJson(msg, new TypeToken<DataEntity<OrderCheckVip<BaseVip>>>() {
                                    }.getType());
                            if (entity != null && entity.getErrorCode() == 0) {
                                order = entity.getData().getOrder();
                                vip = entity.getData().getVip();
                                h5Detail = entity.getData().getH5Detail();
                                fetchOrderTickets();
                            } else {
                                Toast.makeText(MemberWebViewActivity.this, getResources().getString(R.string.errir_join_pay), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void handleFailure(String msg) {
                        Toast.makeText(MemberWebViewActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Second step: loads the vip's tickets, point balance and usable red packet for the order and
     * decides whether recharge packages are needed.
     */
    private void fetchOrderTickets() {
        RequestParams params = new RequestParams();
        params.put("order_id", String.valueOf(order.getOrder_id()));
        params.put("store_id", vip.getStore_id());
        params.put("vip_id", String.valueOf(vip.getId()));
        HttpManager.getInstance(this).postForm(StoreApi.getInstance().getTicketPointRedPacket(),
                params, new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object o) {
                        handleFailure((String) o);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleSuccess((String) o);
                    }

                    public void handleSuccess(String msg) {
                        System.out.print(msg);
                        try {
                            DataEntity<OrderCheck<BaseViper>> entity = new Gson()
                                    .fromJson(msg, new TypeToken<DataEntity<OrderCheck<BaseViper>>>() {
                                    }.getType());
                            if (entity != null && entity.getErrorCode() == 0) {
                                // ticketList is replaced only when tickets were returned;
                                // otherwise it keeps its earlier contents while ticketCount is 0.
                                ticketCount = entity.getData().getTickets().getTickets().size();

                                if (ticketCount > 0) {
                                    ticketList = entity.getData().getTickets().getTickets();
                                }
                                if (ticketCount == 0) {
                                    ticketMoney = 0;
                                } else {
                                    // Only the first ticket's face value counts toward the
                                    // discount.
                                    ticketMoney = ticketList.get(0).getTicket_money();
                                }
                                pointMoneyPercent = entity.getData().getVipPoint().getMoney_percent();
                                point = entity.getData().getVipPoint().getPoint();
                                // Points are worth point × percent, rounded through
                                // formatDecimal's string. For example, 250 points at 0.01 give
                                // 2.5.
                                pointMoney = Double.valueOf(StringUtils.formatDecimal(point * pointMoneyPercent));
                                redPacketMoney = entity.getData().getVipRedPacket().getMayUseMoney();
                                // For example, total 100 with red packet 20, ticket 10 and points
                                // 2.5 leaves 67.5, so packages are fetched. With total 30 it is
                                // -2.5, so the checkout runs with no card payment.
                                payableBalance = order.getTotal_amount() - redPacketMoney - ticketMoney - pointMoney;
                                if(payableBalance>0){
                                    fetchRechargePackages();
                                }else{
                                    bankPayMoney = 0;
                                    submitPayment();
                                }
                            } else {
                                Toast.makeText(MemberWebViewActivity.this, getResources().getString(R.string.errir_join_pay), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void handleFailure(String msg) {
                        Toast.makeText(MemberWebViewActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void fetchRechargePackages() {
        // Third step: fetches the store's packages for this vip and order, keyed by order.getId
        // rather than the order_id used elsewhere.
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().getOrderPackagesByStore(vip.getStore_id(), String.valueOf(vip.getId()), String.valueOf(order.getId())),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object o) {
                        handleFailure((String) o);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleSuccess((String) o);
                    }

                    public void handleSuccess(String msg) {
                        try {
                            // The progress indicator is dismissed first so it closes on every path
                            // through this handler.
                            dismissProgress();
                            DataEntity<BaseCoupon<ArrayList<BaseMember>>> entity = new Gson().fromJson(msg, new TypeToken<DataEntity<BaseCoupon<ArrayList<BaseMember>>>>() {
                            }.getType());
                            if (entity.getData() != null && entity.getErrorCode() == 0) {
                                rechargeList.clear();
                                if (!ListViewUtil.isEmpty(entity.getData().getRecharges())) {
                                    for (int i = 0; i < entity.getData().getRecharges().size(); i++) {
                                        // Every returned package is marked selected, so all of
                                        // them go into the trial payment.
                                        entity.getData().getRecharges().get(i).setSelected(1);
                                    }
                                    rechargeList.addAll(entity.getData().getRecharges());
                                    submitRechargePackages();
                                } else {
                                    // An empty package list ends the chain with a prompt to
                                    // recharge.
                                    Toast.makeText(context, "套餐余额不足，请充值！", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                dismissProgress();
                                Toast.makeText(context, msg,
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            dismissProgress();
                            e.printStackTrace();
                            Toast.makeText(context, getResources().getString(R.string.error_prompt) + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    public void handleFailure(String msg) {
                        dismissProgress();
                        Toast.makeText(context, getResources().getString(R.string.error_prompt),
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void submitRechargePackages() {
        // Both early returns end the chain with no request and no message.
        if (ListViewUtil.isEmpty(rechargeList)) {
            return;
        }
        List<JsonObject> obj = new ArrayList<>();
        for (int i = 0; i < rechargeList.size(); i++) {
            if (rechargeList.get(i).getSelected() == 1) {
                JsonObject json = new JsonObject();
                json.addProperty("recharge_id", Long.valueOf(rechargeList.get(i).getId()));
                json.addProperty("rcorder_id", rechargeList.get(i).getRcorder_id());
                obj.add(json);
            }
        }
        if (ListViewUtil.isEmpty(obj)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(vip.getStore_id()));
        params.put("vip_id", String.valueOf(vip.getId()));
        params.put("order_id", String.valueOf(order.getOrder_id()));
        // List.toString joins the JsonObject texts as "[{...}, {...}]", which is a valid JSON
        // array.
        params.put("packages_json", obj.toString());

        if (ticketList.size() > 0) {
            ticketMoney = ticketList.get(0).getTicket_money();
        } else {
            ticketMoney = 0;
        }
        // The discounts are applied in order and clamped so they never exceed the total. Example:
        // total 100, red packet 20, ticket 10, points 80 leave 80, then 70, then -10, so
        // pointMoney becomes 70 and the discount is 100.
        pendingAmount = order.getTotal_amount() - redPacketMoney;
        afterTicketAmount = pendingAmount - ticketMoney;
        afterPointAmount = afterTicketAmount - pointMoney;
        if (pendingAmount > 0) { // 存在支付金额
            // 扣除优惠券后仍需支付
            if (afterTicketAmount > 0) {
                // 扣除积分后仍需支付
                if (afterPointAmount > 0) {

                } else {
                    pointMoney = afterTicketAmount;
                }
            } else {
                // When the ticket alone covers the rest, points are dropped and the red packet is
                // cut to total minus ticket. For example, total 100 with red packet 95 and ticket
                // 10 gives red packet 90 and a discount of 100.
                pointMoney = 0;
                redPacketMoney = order.getTotal_amount() - ticketMoney;

                // 优惠券足够的情况下，只需要借用一张优惠券
                if (ticketList.size() > 0) {
                    ticketMoney = ticketList.get(0).getTicket_money();
                } else {
                    ticketMoney = 0;
                }
            }
        } else { // 不需要支付金额
            // When the red packet alone covers the total, it is capped at the total and the ticket
            // and points are zeroed.
            pointMoney = 0;

            redPacketMoney = order.getTotal_amount();
            ticketMoney = 0;
        }
        // The sum of the clamped parts, so it is at most the order total in each branch.
        params.put("discount_money", String.valueOf(redPacketMoney + ticketMoney + pointMoney));

        System.out.print(afterPointAmount);
        HttpManager.getInstance(this).postForm(StoreApi.getInstance().tryPay(), params,
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object o) {
                        handleFailure((String) o);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleSuccess((String) o);
                    }

                    public void handleSuccess(String arg) {
                        try {
                            DataEntity<BaseObject> entity = new Gson().fromJson(arg, new TypeToken<DataEntity<BaseObject>>() {
                            }.getType());
                            if (null != entity) {
                                // Only a success code with data goes on. Other codes, parse errors
                                // and transport failures end the chain with no message.
                                if (entity.getErrorCode() == 0 && entity.getData() != null) {
                                    otherPayMoney = entity.getData().getOtherpay_money();
                                    bankPayMoney = entity.getData().getBdpay_money();
                                    // A zero otherPayMoney means the card amount covers the rest,
                                    // so the checkout runs; otherwise the user is told the account
                                    // balance is short.
                                    if (otherPayMoney == 0) {
                                        submitPayment();
                                    } else {
                                        Toast.makeText(context, "账户余额不足！",
                                                Toast.LENGTH_LONG).show();
                                    }
                                }

                            }
                        } catch (Exception e) {

                        }
                    }

                    public void handleFailure(String arg) {
                    }
                });
    }

    /**
     * Final step: repeats the discount clamping against the current fields and posts the checkout
     * with the card payment, red packet, ticket, points and packages.
     */
    private void submitPayment() {
        try {
            RequestParams params = new RequestParams();
            params.put("store_id", String.valueOf(order.getStore_id()));
            params.put("vip_id", String.valueOf(vip.getId()));
            params.put("order_id", String.valueOf(order.getOrder_id()));
            params.put("type", vip.getTye());
            params.put("from_member", String.valueOf(1));

            List<JsonObject> payJson = new ArrayList<>();
            // The card line is added only for a positive amount. Otherwise pays_json is sent as
            // "[]".
            if (bankPayMoney > 0) {
                JsonObject obj = new JsonObject();
                obj.addProperty("pay_id", "99");
                obj.addProperty("pay_name", "卡支付");
                obj.addProperty("pay_money", String.valueOf(bankPayMoney));
                payJson.add(obj);
            }
            params.put("pays_json", payJson.toString());
            if (ticketCount == 0) {
                ticketMoney = 0;
            } else {
                ticketMoney = ticketList.get(0).getTicket_money();
            }
            pendingAmount = order.getTotal_amount() - redPacketMoney;
            afterTicketAmount = pendingAmount - ticketMoney;
            afterPointAmount = afterTicketAmount - pointMoney;
            if (pendingAmount > 0) { // 存在支付金额
                // 扣除优惠券后仍需支付
                if (afterTicketAmount > 0) {
                    // 扣除积分后仍需支付
                    if (afterPointAmount > 0) {
                        // In these branches pendingAmount ends up as the total discount. For
                        // example, total 100 with 67.5 still to pay gives 32.5.
                        pendingAmount = order.getTotal_amount() - afterPointAmount;
                    } else {
                        pointMoney = afterTicketAmount;
                        pendingAmount = pointMoney + redPacketMoney + ticketMoney;
                    }
                } else {
                    pointMoney = 0;
                    redPacketMoney = order.getTotal_amount() - ticketMoney;
                    pendingAmount = redPacketMoney + ticketMoney;

                }
                params.put("redpackage_money", String.valueOf(redPacketMoney));
                if (ticketCount == 0) {
                    params.put("ticket_id", "0");
                    params.put("ticket_face_money", "0");
                    params.put("ticket_money", "0");
                } else {
                    params.put("ticket_id", String.valueOf(ticketList.get(0).getId()));
                    params.put("ticket_face_money", String.valueOf(ticketList.get(0).getTicket_money()));
                    params.put("ticket_money", String.valueOf(ticketMoney));
                }
                params.put("vip_id", String.valueOf(vip.getId()));
                if (pointMoney == 0) {
                    params.put("use_point", "0");
                    params.put("point_money", "0");
                } else {
                    // The points to spend are pointMoney ÷ percent and the point value is sent in
                    // cents, both rounded. For example, 2.5 at 0.01 sends use_point 250 and
                    // point_money 250.
                    params.put("use_point", String.valueOf((int) Math.rint(pointMoney / pointMoneyPercent)));
                    params.put("point_money", String.valueOf((int) Math.rint(pointMoney * 100)));
                }
            } else { // 不需要支付金额
                // When the red packet covers the whole order, only redpackage_money is sent and no
                // ticket or point fields.
                redPacketMoney = order.getTotal_amount();
                pendingAmount = redPacketMoney;

                params.put("redpackage_money", String.valueOf(redPacketMoney));
            }
            // order_type is 1 when at least one selected package is sent and 2 otherwise.
            if (ListViewUtil.isEmpty(rechargeList)) {
                params.put("order_type", String.valueOf(2));
            } else {
                List<JsonObject> obj = new ArrayList<>();
                for (int i = 0; i < rechargeList.size(); i++) {
                    if (rechargeList.get(i).getSelected() == 1) {
                        JsonObject json = new JsonObject();
                        json.addProperty("rcorder_id", rechargeList.get(i).getRcorder_id());
                        json.addProperty("recharge_id", Long.valueOf(rechargeList.get(i).getId()));
                        obj.add(json);
                    }
                }
                if (!ListViewUtil.isEmpty(obj)) {
                    params.put("order_type", String.valueOf(1));
                    params.put("packages_json", obj.toString());
                } else {
                    params.put("order_type", String.valueOf(2));
                }
            }
            // amount_payable is the full order total. amount_payed is only the card part.
            params.put("amount_payable", String.valueOf(order.getTotal_amount()));
            amountPayed = String.valueOf(bankPayMoney);
            params.put("amount_payed", String.valueOf(bankPayMoney));

            HttpManager.getInstance(context).postForm(StoreApi.getInstance().checkOrderForSmallProgram(),
                    params, new HttpCallbacks.ResponseCallback() {
                        @Override
                        public void onFailure(Object o) {
                            handleFailure((String) o);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            handleSuccess((String) o);
                        }

                        public void handleSuccess(String msg) {
                            handlePaymentResult(msg);
                        }

                        public void handleFailure(String msg) {
                            // A failed checkout is reported to the result endpoint with status
                            // "2".
                            notifyPayment("2");
                            dismissProgress();
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
        } catch (Exception e) {
            dismissProgress();
            e.printStackTrace();
        }
    }


    /**
     * Handles the checkout reply. On error code 0, discount mode opens the h5Detail page and
     * updates the discount count; otherwise it reports status "1", opens the bill details for the
     * order and finishes. A non-zero code only dismisses the progress indicator.
     */
    private void handlePaymentResult(String json) {
        dismissProgress();
        BaseEntity response = new Gson().fromJson(json, new TypeToken<BaseEntity>() {
        }.getType());
        if (response != null && response.getErrorCode() == 0) {

            if (isForDiscount) {
                // openDiscountPage finishes this activity when h5Detail is set, but the count
                // update below is still sent from this instance.
                openDiscountPage(h5Detail, order.getStore_id());
                requestDiscountCallback();
            } else {
                notifyPayment("1");
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                Order order1 = new Order();
                order1.setOrder_id(order.getOrder_id());
                bundle.putParcelable("order", order1);
                intent.setClass(context, CheckOutBillDetialsActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
                finish();
            }
        }
    }

    private void requestDiscountCallback() {
        // The discount count is updated only when webUrl carries an activity_id query parameter,
        // sending that id with the order's paid amount. The reply only dismisses the progress
        // indicator, and failures are ignored.
        if (webUrl.contains("activity_id")) {
            String activityId = UrlUtil.parseQueryParams(webUrl).get("activity_id");
            Log.i("getBDPayForDiscount", "requestBDPayCallback: " + activityId + "||" + webUrl);
            HttpManager.getInstance(this).getJson(StoreApi.getInstance().updateDiscountOrderCount(activityId, order.getAmount_payed()), new HttpCallbacks.ResponseCallback() {
                @Override
                public void onFailure(Object o) {
                    handleFailure((String) o);
                }

                @Override
                public void onSuccess(Object o) {
                    handleSuccess((String) o);
                }

                public void handleSuccess(String arg) {
                    dismissProgress();
                }

                public void handleFailure(String arg) {

                }
            });

        }
    }

    /**
     * Reopens this activity on the h5Detail address with the login token, source_from=app and the
     * store id appended. It is launched out of discount mode with the close state set, so the new
     * page does not repeat the discount payment flow.
     */
    private void openDiscountPage(String h5Detail, String storeId) {
        if (StringUtils.isEmpty(h5Detail)) {
            return;
        }
        String openUrl = UrlUtil.appendQueryConnector(h5Detail);

        RequestParams params = new RequestParams();
        params.put("token", String.valueOf(AppSession.getInstance().getLoginToken()));
        params.put("source_from", "app");
        params.put("store_id", storeId);
        // A "?" is added when the address has none, and then "&" followed by the parameters'
        // string form.
        openUrl = (!openUrl.contains("?") ? openUrl + "?" : openUrl) + "&" + params.toString();

        Bundle bundle = new Bundle();
        bundle.putString("web_url", openUrl);
        bundle.putBoolean("is_for_discount", false);
        bundle.putString("key_bundle_close_state", "key_bundle_close_yes");
        Intent intent = new Intent();
        intent.setClass(this, MemberWebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        // The current page is finished so that back from the detail page does not return to it.
        finish();
    }


    /**
     * Reports the payment outcome ("1" for success, "2" for failure) with the order, totals, card
     * amount, vip id and phone. The reply only dismisses the progress indicator.
     */
    private void notifyPayment(String osStatus) {
        HttpManager.getInstance(this).getJson(
                StoreApi.getInstance().getPayResultUrl(order.getStore_id(), osStatus,
                        order.getOrder_id(), String.valueOf(order.getTotal_amount()), amountPayed, String.valueOf(vip.getId()), order.getVip_phone()),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object o) {
                        handleFailure((String) o);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleSuccess((String) o);
                    }

                    public void handleSuccess(String arg) {
                        dismissProgress();
                    }

                    public void handleFailure(String arg) {
                    }
                });
    }

    /**
     * The code, message and link share items are accepted by this listener but do nothing.
     */
    @Override
    public void onCodeShare() {

    }

    @Override
    public void onMessageShare() {
    }

    @Override
    public void onLinkShare() {
    }

    /**
     * Exposed to app pages as bdvip. The WebView calls its methods on a background thread rather
     * than the main thread.
     */
    public class JsBridge {

        private Activity activity;
        private WebView webView;

        public JsBridge(Activity activity, WebView web) {
            super();
            this.activity = activity;
            this.webView = web;
        }

        /**
         * Receives a JSON string from the page. If order_info or balance is missing or null, the
         * whole message is treated as open-store order info and paid through OpenStorePayClass;
         * otherwise it starts the order payment chain.
         */
        @JavascriptInterface
        public void setMsg(String msg) {
            try {
                JSONObject json = new JSONObject(msg);
                // For example, {"order_info":"x","balance":"10"} starts the order chain, while a
                // message without balance goes to the open-store payment.
                if (json.isNull("order_info") || json.isNull("balance")) {
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    Log.d("MemberWebView", "clicked time : " + currentTime);
                    // Ignore repeated calls within five seconds
                    if (currentTime - lastClickTime < 5000) {
                        Log.d("MemberWebView", "double clicked !");
                        return;
                    }
                    lastClickTime = currentTime;
                    Gson gson = new Gson();
                    // Fields in the message that OpenStoreOrderInfo does not declare are ignored
                    // by Gson.
                    OpenStoreOrderInfo orderInfo = gson.fromJson(msg, OpenStoreOrderInfo.class);
                    new OpenStorePayClass(MemberWebViewActivity.this, orderInfo).startPay();
                    Log.e("MemberWebView", "setMsg: " + msg);
                } else {
                    String order_info = json.getString("order_info");
                    String balance = json.getString("balance");
                    // order_info is sent as the encrypted order number (en_ordersn). The balance
                    // value is passed along, but the request is built without it.
                    if (isForDiscount) {
                        requestPayCheckWithH5(order_info, balance);
                    } else {
                        requestPayCheck(order_info, balance);
                    }
                }


            } catch (Exception e) {
                // Malformed JSON is printed and nothing is sent back to the page.
                e.printStackTrace();
            }
        }

        /**
         * 跳转到邀请朋友页面
         */
        @JavascriptInterface
        public void goSearchFriends() {
            // Opens the ally search screen through the outer activity's startActivity; the stored
            // activity reference only serves as a non-null check.
            if (activity != null) {
                Intent intent = new Intent(activity, SearchAllyNewActivity.class);
                startActivity(intent);
            }
        }

    }
}
