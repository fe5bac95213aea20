/*
 * Shows a contract page in a web view and, when the user taps the agree button, sends a sign
 * request and moves on. onCreate reads the page address from the intent extras, finds the views,
 * binds the click listener and then loads the page. A click runs agreeContract, whose callback
 * hides the loading dialog and either calls navigateNext or shows an error toast. The back key
 * gets a toast instead of the base handling, and the web view is paused, resumed and destroyed
 * along with the activity.
 */
package wxsh.storeshare.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.bridge.ProxyBridge;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.util.ActivityStack;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.UrlUtil;
import wxsh.storeshare.view.MyWebView;

public class ContractLinkActivity extends BaseActivity implements View.OnClickListener{

    /**
     * webview
     */
    private MyWebView webView;

    /**
     * 是否同意按钮
     */
    private Button agreeButton;

    /**
     * 网站地址
     */
    private String webUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contractlink);

        // Extras are optional, and a missing "web_url" key gives null. In either case loadPage
        // later falls back to its default address.
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            webUrl = bundle.getString("web_url");
        }else{
            // With no extras, the base-class relogin path runs, but the views are still set up and
            // the page still loads with the empty address.
            reloginWithSavedAccount(false);
        }

        // Order matters here: the views must be found before listeners are bound and before
        // loadPage uses webView.
        initViews();
        bindListeners();
        loadContractPage();
    }

    /**
     * 加载视图
     */
    public void initViews(){
        webView = (MyWebView) this.findViewById(R.id.activity_contractlink_webview);
        agreeButton = (Button)this.findViewById(R.id.activity_contractlink_agree);
    }

    /**
     * 设置点击监听
     */
    private void bindListeners(){
        agreeButton.setOnClickListener(this);
    }

    /**
     * 加载协议页面
     */
    private void loadContractPage(){
        loadPage(webUrl);
    }

    private void loadPage(String path){
        // TextUtils.isEmpty is true for both null and "", so either one gets the fallback address.
        if (TextUtils.isEmpty(path)){
            path = "http://www.sample-shop.example";
        }
        // The ProxyBridge is exposed to page scripts as "BD_App" only for addresses that UrlUtil
        // reports as app pages. Other pages load without any script bridge.
        if (UrlUtil.isAppPage(path)){
            if (getIntent() != null && getIntent().getParcelableExtra("tempVipJsEntity") != null){
                webView.addJavascriptInterface(new ProxyBridge<ContractLinkActivity>(ContractLinkActivity.this), "BD_App");
            }else{
                webView.addJavascriptInterface(new ProxyBridge<ContractLinkActivity>(ContractLinkActivity.this), "BD_App");
            }
        }
        WebChromeClient client = new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView webview, String title) {
                super.onReceivedTitle(webview, title);
            }
        };
        webView.setWebChromeClient(client);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // addHttpPrefix is applied last, so the fallback address and any address passed in the
        // extras both go through it.
        webView.loadUrl(UrlUtil.addHttpPrefix(path));
    }

    /**
     * 签约
     */
    private void agreeContract(){
        // Requests the signContract address through getJson. Both callbacks hide the loading
        // dialog first, so it is dismissed on success and on failure.
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().signContract(), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                handleError((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String json) {
                hideLoadingDialog();
                try {
                    BaseEntity baseEntity = new Gson().fromJson(json,new TypeToken<BaseEntity>(){}.getType());
                    // Only a parsed entity whose error code is 0 counts as signed. A null entity,
                    // a nonzero code or a parse exception all show the same error toast.
                    if(baseEntity != null && baseEntity.getErrorCode() == 0){
                        navigateNext();
                    }else{
                        Toast.makeText(ContractLinkActivity.this, getResources().getString(R.string.error_agree), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ContractLinkActivity.this, getResources().getString(R.string.error_agree), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleError(String error) {
                hideLoadingDialog();
                Toast.makeText(ContractLinkActivity.this, getResources().getString(R.string.error_agree), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 跳转到下一页
     */
    private void navigateNext(){
        // A staff flag of 1 opens the password change screen. Otherwise, if this is the only
        // activity in the stack, MainActivity opens; with a stack size of 3, for example, nothing
        // opens and finish returns to the screen below.
        if (AppSession.getInstance().getStaff().getIs_change() == 1){
            Intent intent = new Intent(this, ChangeLoginPasswordActivity.class);
            startActivity(intent);
        }else if(ActivityStack.getInstance().size() == 1){
            // 直接跳转主页面
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
        // finish runs in every branch, so the contract screen never stays behind the next one.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers the case where the web view was never assigned.
        resumeWebView(webView);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void resumeWebView(WebView webView){
        if (webView != null){
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseWebView(webView);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void pauseWebView(WebView webView){
        if (webView != null){
            webView.onPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, the method returns false without calling super. The base handling of the key
        // is therefore skipped and only the toast appears.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Toast.makeText(this, "必须同意协议！！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy, and both calls are skipped if the web view was
        // never created.
        if (webView != null){
            webView.removeAllViews();
            webView.destroy();
        }
    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.activity_contractlink_agree){
            // 同意协议并签约
            agreeContract();
        }
    }
}
