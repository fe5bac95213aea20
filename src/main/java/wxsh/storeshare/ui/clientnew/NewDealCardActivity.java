/*
 * Shows a card application screen. On creation it requests the member card app info as JSON. A
 * successful reply shows the phone number from getField3 and loads the address from getField2 into
 * an embedded WebView. The parsed CardAppInfo is the one piece of state shared by the network
 * callback, the page loader and the click handler. It stays null until a reply with error code 0
 * and non-null data arrives. The phone row places a call to that number, the back row closes the
 * screen, and the WebView is paused, resumed and destroyed along with the activity.
 */
package wxsh.storeshare.ui.clientnew;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.R;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.beans.CardAppInfo;
import wxsh.storeshare.beans.staticbean.CardAppInfoEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.bridge.ProxyBridge;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.UrlUtil;
import wxsh.storeshare.view.MyWebView;

public class NewDealCardActivity extends NewBaseActivity implements
        View.OnClickListener {
    private LinearLayout backView;
    private TextView phoneText;
    private LinearLayout phoneView;
    private MyWebView webView;
    /**
     * Null until the request callback parses a successful reply; onClick checks it before dialing,
     * and showCardAppInfo may overwrite its getField2 with a default address.
     */
    private CardAppInfo cardAppInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up before listeners are attached and before the request starts, because
        // the success callback writes into phoneText and webView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealcard);
        findViews();
        bindListeners();
        loadCardAppInfo();
    }

    public void findViews() {
        backView = (LinearLayout) findViewById(R.id.activity_dealcard_backview);
        phoneView = (LinearLayout) findViewById(R.id.activity_dealcard_phoneview);
        phoneText = (TextView) findViewById(R.id.activity_dealcard_phone);
        webView = (MyWebView) findViewById(R.id.activity_dealcard_webview);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
    }

    private void loadCardAppInfo() {
        // Asynchronous request for the member card app info; both callbacks call dismissProgress
        // before showing anything, and the failure path casts its value to String and shows it as
        // a toast.
        HttpManager.getInstance(this).getJson(
                StoreApi.getInstance().getCardAppInfoMember(),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object result) {
                        showError((String) result);
                    }

                    @Override
                    public void onSuccess(Object msg) {
                        parseResult((String) msg);
                    }

                    public void parseResult(String json) {
                        dismissProgress();
                        try {
                            Gson gson = new Gson();
                            // The anonymous TypeToken keeps the full nested generic type at
                            // runtime, so Gson can bind the inner CardAppInfo instead of leaving
                            // generic maps.
                            DataEntity<CardAppInfoEntity<CardAppInfo>> retObj;

                            retObj =
                                    (DataEntity<CardAppInfoEntity<CardAppInfo>>) gson.fromJson(
                                            json,
                                            new TypeToken<DataEntity<CardAppInfoEntity<CardAppInfo>>>() {
                                            }.getType());
                            // Only error code 0 with both data and card info present updates the
                            // screen; any other reply is dropped without a message, leaving
                            // cardAppInfo unchanged.
                            if (null != retObj && retObj.getErrorCode() == 0) {
                                if (null != retObj.getData()
                                        && retObj.getData()
                                        .getCardAppInfo() != null) {
                                    cardAppInfo = retObj
                                            .getData()
                                            .getCardAppInfo();
                                    showCardAppInfo();
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while parsing or showing, such as malformed JSON, is
                            // printed and shown as a toast of the error_prompt text followed by
                            // the exception message.
                            e.printStackTrace();
                            Toast.makeText(
                                    NewDealCardActivity.this,
                                    getResources().getString(
                                            R.string.error_prompt)
                                            + e.getMessage(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    public void showError(String msg) {
                        dismissProgress();
                        Toast.makeText(NewDealCardActivity.this, msg,
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showCardAppInfo() {
        // An empty getField2 is replaced with AppConfig.resolve of a fixed portal address and
        // written back into cardAppInfo, so later reads of the field see the same value.
        if (StringUtils.isEmpty(cardAppInfo.getField2())) {
            cardAppInfo.setField2(AppConfig.resolve("http://www.shop-portal.example"));
        }
        phoneText.setText(cardAppInfo.getField3());
        loadWebPage(cardAppInfo.getField2());
    }

    private void loadWebPage(String loadUrl) {
        if (StringUtils.isEmpty(cardAppInfo.getField2())) {
            cardAppInfo.setField2(AppConfig.resolve("http://www.shop-portal.example"));
        }
        // The ProxyBridge JavaScript interface is registered under the name BD_App only when
        // UrlUtil.isAppPage accepts the address, and it is added before loadUrl so the page being
        // loaded can reach it.
        if (UrlUtil.isAppPage(loadUrl)) {
            if (null == getIntent()
                    || null == getIntent().getParcelableExtra("tempVipJsEntity")) {
                webView.addJavascriptInterface(new ProxyBridge<NewDealCardActivity>(
                        this), "BD_App");
            } else {
                webView.addJavascriptInterface(new ProxyBridge<NewDealCardActivity>(
                        this), "BD_App");
            }
        }
        // This chrome client only passes received titles on to the default handling; the title is
        // not shown anywhere.
        WebChromeClient mChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };
        webView.setWebChromeClient(mChromeClient);

        // Pages that declare no charset are decoded as UTF-8; the address is passed through
        // UrlUtil.addHttpPrefix before loading.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.loadUrl(UrlUtil.addHttpPrefix(loadUrl));
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeWebView(webView);
    }

    /**
     * WebView.onResume and onPause are public from API 11, hence the TargetApi annotation; the
     * null check guards a layout without the web view.
     */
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
        super.onDestroy();
        if (webView != null) {
            // Child views are removed before destroy; the field is not cleared afterwards, so the
            // WebView must not be touched after this point.
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_dealcard_backview:
                finish();
                break;
            case R.id.activity_dealcard_phoneview:
                if (null != cardAppInfo) {
                    // ACTION_CALL dials straight away instead of opening the dialer, which Android
                    // allows only with the CALL_PHONE permission; the number is getField3 after a
                    // tel: prefix.
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + cardAppInfo.getField3()));
                    context.startActivity(intent);
                }
                break;
        }
    }
}
