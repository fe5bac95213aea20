/*
 * Shows a web address, or, when the text is not a proper domain, renders that text as HTML, under
 * a bar with back, close and share buttons. Clicks reach clickBack, clickFinish and shareBtn
 * through the view binding. The share popup turns the url, title and content extras into a Share
 * for ShareHelper. App pages also get a script object that can close the screen.
 */
package wxsh.storeshare.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.OnClick;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.base.BaseNewActivity;
import wxsh.storeshare.beans.Share;
import wxsh.storeshare.util.ShareHelper;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.UrlUtil;
import wxsh.storeshare.view.MyWebView;
import wxsh.storeshare.view.popup.ShareCodeStylePopup;

/**
 * 网页的通用处理界面, 带返回、关闭和分享按钮
 */
public class WebViewNewActivity extends BaseNewActivity {

	/**
	 * Injected by id; both views must be set before loadPage runs in onCreate.
	 */
	@InjectView(R.id.commonbar_title)
	private TextView titleView; 
    @InjectView(R.id.activity_webview_webview) 
    private MyWebView webView;

    private String url;
	/**
	 * These start empty, but when extras exist, any key missing from them sets the field to null.
	 */
	private String title = "";
	private String content = "";
	private boolean showShareButton = false;
	private ShareCodeStylePopup sharePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_new);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			url = bundle.getString("web_url");
			title = bundle.getString("title");
			content = bundle.getString("content");
			showShareButton = bundle.getBoolean("show_share_btn");
		}
		loadPage();
    }

	@OnClick(R.id.commonbar_back)
	void clickBack(View view) {
		// Back steps through page history and closes only when there is none; the close button
		// always finishes.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@OnClick(R.id.commonbar_back_delete)
	void clickFinish(View view) {
		finish();
	}

	@OnClick(R.id.commonbar_right_share_btn)
	void shareBtn(View view) {
		showSharePopup();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while history exists; otherwise the default handling runs.
		if (webView != null && webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void loadPage() {
		if (TextUtils.isEmpty(url)) {
			url = "http://www.shop.example";
		}

		// Only proper addresses get the script setting, bridge and clients below; HTML text is
		// loaded without them.
		if(!UrlUtil.isProperDomain(url)){
			// 不是网址时当作HTML内容显示
			webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
		}else{
			setupWebView();
		}
	}

	@SuppressWarnings("deprecation")
	private void setupWebView() {
		String UA = webView.getSettings().getUserAgentString();

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUserAgentString(UA + "type=bdvip_cli");

		//JS调App
		JsBridge jsBridge = new JsBridge(this, webView);
		// Exposed as bdvip only on app pages, where script can call finishCurrentWeb.
		if (UrlUtil.isAppPage(url)) {
			webView.addJavascriptInterface(jsBridge, "bdvip");
		}

		settings.setBlockNetworkImage(false); 
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 允许https页面加载http资源
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		WebChromeClient webChromeClient = new WebChromeClient(){
			public void onReceivedTitle(WebView view, String receivedTitle) {
				super.onReceivedTitle(view, receivedTitle);
				Log.e("onReceivedTitle", view.getTitle() + "||"+receivedTitle+ view.getTitle().equals(url));
				// Uses the WebView's current title rather than receivedTitle, falling back to the
				// default text when that title is empty or equals the requested url.
				if (StringUtils.isEmpty(view.getTitle()) || url.equals(view.getTitle())) {
					titleView.setText(getResources().getString(R.string.text_webview_title));
				} else {
					titleView.setText(view.getTitle());
				}
			};
		};
		webView.setWebChromeClient(webChromeClient);

		webView.setWebViewClient(new WebViewClient() {

			public void onPageFinished(WebView view, String url) {

			};

			public boolean shouldOverrideUrlLoading (WebView view, String url){

				// tel: links are dialled instead of loaded; without permission a toast is shown
				// and the link is still not loaded.
				if (!StringUtils.isEmpty(url) && url.startsWith("tel:")) {
					if (ActivityCompat.checkSelfPermission(WebViewNewActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						ToastUtil.showToast("没有拨号权限");
						return true;
					}
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(url)));
					return true;
				}
				return false;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					WebResourceRequest request) {
				// The request-based overload delegates to the string one so both paths handle tel:
				// links the same way.
				return shouldOverrideUrlLoading(view,request.getUrl().toString());
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Certificate errors cancel the load instead of proceeding.
				handler.cancel();
			}
		});

		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.loadUrl(UrlUtil.addHttpPrefix(url));
	}

	private void showSharePopup(){
		if(sharePopup==null){
			sharePopup = new ShareCodeStylePopup(WebViewNewActivity.this,shareListener);
		}
		sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,0, 0);
	}

	ShareCodeStylePopup.OnShareStyleListener shareListener = new ShareCodeStylePopup.OnShareStyleListener(){

		@Override
		public void onStyleSelected(int style) {
			// Style 0 shares to the session and style 1 to the timeline, both without a thumbnail;
			// other styles do nothing.
			switch (style){
				case 0:
					Share share_friends = new Share();
					share_friends.setShareUrl(url);
					share_friends.setContent(content);
					share_friends.setTitle(title);
					ShareHelper.getInstance(WebViewNewActivity.this).shareToSession(share_friends, null, null);
					break;
				case 1:
					Share share_circle = new Share();
					share_circle.setShareUrl(url);
					share_circle.setContent(content);
					share_circle.setTitle(title);
					ShareHelper.getInstance(WebViewNewActivity.this).shareToTimeline(share_circle, null, null);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Object handed to page script; only methods marked JavascriptInterface can be called from it.
	 */
	public class JsBridge {
		private Activity activity;
		private WebView webView;
		public JsBridge(Activity activity,WebView webView){
			this.activity = activity;
			this.webView = webView;
		}

		@JavascriptInterface
		public void finishCurrentWeb(){
			activity.finish();
		}
	}
}
