/*
 * Hosts one web page inside the app and lets that page drive native features. Page-facing methods
 * such as showBottomMenu, setShareData, openScanner and finishFromWeb do not act directly. They
 * post codes 70 to 73 to messageHandler, which shows the photo popup, shows the share popup, opens
 * the scanner or finishes. Results go back to the page by loading javascript: URLs that call the
 * page's callback functions with escaped text. The Share parsed into the share field feeds the
 * share popup's callbacks, which hand it to ShareHelper or the Tencent SDK.
 */
package wxsh.storeshare.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Share;
import wxsh.storeshare.bridge.ProxyBridge;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.RequestHeaders;
import wxsh.storeshare.util.ShareHelper;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.UrlUtil;
import wxsh.storeshare.util.dialog.DialogUtils;
import wxsh.storeshare.view.MyWebView;
import wxsh.storeshare.view.popup.PhotoSelectPopup;
import wxsh.storeshare.view.popup.SharePopupWindow;

public class WebViewActivity extends BaseActivity implements View.OnClickListener, SharePopupWindow.ShareListener {

	private LinearLayout backView;
	private MyWebView webView;
	TextView titleView; 
	/**
	 * Pending callback for a page's file pick. When it is non-null, results for requests 801 and
	 * 802 go to it instead of the page's camera callback. It is cleared after one use, so a value
	 * is delivered at most once.
	 */
	private ValueCallback<Uri> filePathCallback;

	private PhotoSelectPopup menuPopup;
	private SharePopupWindow sharePopup; 
	private Tencent tencentApi;
	private Share share;
	/**
	 * Flag bits sent to QQ as cflag; the value is kept in this field across shares.
	 */
	private int shareFlag = 0;
	/**
	 * Address to load, taken from the web_url extra. setupWebView replaces an empty one with the
	 * default site, and the title callbacks compare page titles against it.
	 */
	String url = "";
	/**
	 * Optional code from the bdcode extra; when non-empty it is sent as request headers on the
	 * first page load.
	 */
	private String bdCode = "";

    /**
     * Created while the activity is constructed, so it runs on the main thread and applies the
     * posted codes to popups, activity launches and finish. It is set to null in onDestroy, after
     * which the posting methods do nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) { 
			case 70: {
				// The popup is created on the first request and reused afterwards, shown at the
				// bottom of the window.
				if (menuPopup == null) {
					menuPopup = new PhotoSelectPopup(WebViewActivity.this);
				}
				menuPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0); 
			} break;

			case 71: {
				if (sharePopup == null) {
					sharePopup = new SharePopupWindow(WebViewActivity.this, WebViewActivity.this);
				}
				sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				LayoutUtil.setWindowAlpha(WebViewActivity.this, 0.6f);
			} break;

			case 72: {
				Bundle bundle = new Bundle();
				// Request code 20 ties the scanner's result to the case in onActivityResult that
				// forwards the capture string to the page.
				bundle.putInt("capture", 211);
				Intent intent = new Intent(WebViewActivity.this, CaptureActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 20);
			} break;

			case 73: { 
				finish();
			} break;

			default:
				break;
			}
    	}
    };

    /**
     * Receives the outcome of QQ and Qzone shares and reports success, the error message or a
     * cancel in a toast.
     */
    IUiListener shareListener = new IUiListener() {
		
		@Override
		public void onComplete(Object obj) {
			Toast.makeText(context, "分享成功：" + obj.toString(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError erro) { 
			Toast.makeText(context, "分享错误：" + erro.errorMessage, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() { 
			Toast.makeText(context, "取消分享！", Toast.LENGTH_SHORT).show();
		}
	};

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		Bundle data = getIntent().getExtras();
		// Without extras, url stays empty and the default address is loaded.
		if (data != null) {
			url = data.getString("web_url");

			if (data.containsKey("bdcode")) {
				this.bdCode = data.getString("bdcode");
			}
		}

		initViews();
		bindListeners();
		initWebView();
	}

	public void initViews() {
		backView = (LinearLayout) findViewById(R.id.activity_webview_backview);
		titleView = (TextView) findViewById(R.id.activity_webview_title);
		webView = (MyWebView) findViewById(R.id.activity_webview_webview); 
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
	}

	private void initWebView() { 
		setupWebView();
	}

	@SuppressWarnings("deprecation")
	private void setupWebView() {
		// The existing user agent is read first so the client tag is appended to it rather than
		// replacing it.
		String UA = webView.getSettings().getUserAgentString();

		WebSettings settings = webView.getSettings();
	    settings.setJavaScriptEnabled(true);
		webView.getSettings().setUserAgentString(UA + "type=bdvip_cli");
		
		if (TextUtils.isEmpty(url)) {
			url = "http://www.shop.example";
		}

		// The bridge is exposed to script as BD_App only for pages UrlUtil.isAppPage accepts;
		// other pages get no such object.
		if (UrlUtil.isAppPage(url)) {
			if (getIntent() == null || getIntent().getParcelableExtra("tempVipJsEntity") == null) {
				webView.addJavascriptInterface(new ProxyBridge<WebViewActivity>(this), "BD_App");
			} else {
				webView.addJavascriptInterface(new ProxyBridge<WebViewActivity>(this), "BD_App");
			}
		}
		webView.setWebChromeClient(new WebViewChromeClient() {
			public void onReceivedTitle(WebView view, String receivedTitle) {
				super.onReceivedTitle(view, receivedTitle);
				// Falls back to the default title when the page gives none or its title is just
				// the url field.
				if (StringUtils.isEmpty(receivedTitle) || view.getTitle().equals(url)) {
					titleView.setText(getResources().getString(R.string.text_webview_title));
				} else {
					titleView.setText(receivedTitle);
				}
			};
		});

		webView.setWebViewClient(new WebViewClient() {

			public void onPageFinished(WebView view, String url) {
				// Repeats the title check when loading ends. Here the parameter url shadows the
				// field, so the title is compared with the URL that just finished.
				if (view == null || StringUtils.isEmpty(view.getTitle()) || view.getTitle().equals(url)) {
					titleView.setText(getResources().getString(R.string.text_webview_title));
				} else {
					titleView.setText(view.getTitle());
				}
			};

			public boolean shouldOverrideUrlLoading (WebView view, String url){

				// tel: links are dialled instead of loaded. Returning true in both branches keeps
				// WebView from opening them, and without CALL_PHONE permission a message asks the
				// user to enable it.
				if (!StringUtils.isEmpty(url) && url.startsWith("tel:")) {
					if (ActivityCompat.checkSelfPermission(WebViewActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						DialogUtils.showMessage(WebViewActivity.this, "请先开启APP拨打电话权限");
						return true;
					}
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(url)));
					return true;
				}
				// Any other link, including an empty one, loads normally in this WebView.
				return false;
			}

		});

		settings.setDefaultTextEncodingName("utf-8");
		// With bdCode empty the plain URL loads. With bdCode set, RequestHeaders builds headers
		// for this one request, and later navigations are separate loads without them.
		if (StringUtils.isEmpty(bdCode)) {
			webView.loadUrl(UrlUtil.addHttpPrefix(url));
		} else {
			webView.loadUrl(UrlUtil.addHttpPrefix(url), RequestHeaders.bdCodeHeaders(bdCode));
		}
	}

	public class WebViewChromeClient extends WebChromeClient {

		public WebViewChromeClient() {
			super();
		}
	}

	@Override 
	protected void onResume() {
		super.onResume();
		// Resume and pause are forwarded so the page's processing follows the activity's
		// visibility.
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

	@TargetApi(11)
	private void pauseWebView(WebView webView) {
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		// Child views are removed before destroy so the WebView holds none when released.
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}

		// Queued codes are dropped and the handler cleared so nothing posted earlier shows a popup
		// or starts an activity after destruction. The bridge methods then see null and stop
		// posting.
		if (messageHandler != null) {
			messageHandler.removeMessages(70);
			messageHandler.removeMessages(71);
			messageHandler.removeMessages(72);
			messageHandler.removeMessages(73);
			messageHandler = null;
		}
		super.onDestroy();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
     
    	// Back first walks the page history. With no history it finishes the activity and still
    	// passes the key on to the default handling.
    	if (webView != null && webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) { 
    		webView.goBack();
    		return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_webview_backview: {
			// The back view mirrors the back key: step back in page history when possible,
			// otherwise close.
			if (webView != null && webView.canGoBack()) {
	    		webView.goBack();
			} else {
				finish();
			}
		} break;

		default:
			break;
		}
	}

	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 20 comes from the scanner started by code 72. Requests 801 and 802 deliver an
		// image either to a pending file chooser or to the page's camera callback.
		switch (requestCode) {
		case 20: {
			try {
				// Missing data or extras, as after a cancelled scan, sends nothing to the page.
				if (data != null && data.getExtras() != null) { 
					onScanResult(data.getExtras().getString("capture"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} break;
		
		case 802: {	
			try {
				if (filePathCallback == null) {
					// Without a pending chooser, the returned Uri is turned into a file path for
					// the page. A null data here throws, and the exception is caught and logged,
					// so the page gets nothing.
					onCameraResult(BitmapUtil.getPathFromUri(WebViewActivity.this, data.getData()));
				} else {
					// A cancelled pick or empty data still answers the chooser with null, so it is
					// not left waiting.
					Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
					filePathCallback.onReceiveValue(result);
					filePathCallback = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} break;
			
		case 801: {
			try {
				if (filePathCallback == null) {
					// The image is read from the fixed camera path, so only a successful result is
					// reported; a cancelled capture sends nothing.
					if (resultCode == RESULT_OK) {
						onCameraResult(AppConfig.cameraImagePath);
					}
				} else {
					Uri result = resultCode == RESULT_OK ? Uri.fromFile(new File(AppConfig.cameraImagePath)) : null;
					filePathCallback.onReceiveValue(result);
					filePathCallback = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} break;
			
		default: {
			
		} break;
		}
	} 

	/**
	 * Answers a pending chooser with null and clears it; does nothing when none is pending.
	 */
	public void cancelFileChooser() {
		if (filePathCallback != null) {
			filePathCallback.onReceiveValue(null);
			filePathCallback = null;
		}
	}

	@Override
	public void onWechatShare() {
		// share is set only by setShareData; with nothing parsed, this share does nothing.
		if (share == null) {
			return;
		}

		// With an image, the thumbnail is loaded first and the share waits for it. A failed or
		// cancelled load shares without a thumbnail, and a completed load with no bitmap sends
		// nothing.
		if (!StringUtils.isEmpty(share.getShareImage())) {
			ImageLoader.getInstance().loadImage(UrlUtil.addHttpPrefix(share.getShareImage())
					, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					shareWx(null);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) { 
					if (loadedImage != null) {
						byte[] thumb = BitmapUtil.compressThumbnail(loadedImage); 
						shareWx(thumb);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					shareWx(null);
				}
			});
		} else {
			shareWx(null);
		}
	}
	
	private void shareWx(byte[] thumbData) {
		try {
			// The same thumbnail bytes fill both image arguments; any exception from the share is
			// logged and dropped.
			ShareHelper.getInstance(WebViewActivity.this).shareToSession(share, thumbData, thumbData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onWechatFriendShare() {
		// Same flow as onWechatShare but to the timeline, and share must already be set. Here a
		// cancelled load sends nothing.
		if (!StringUtils.isEmpty(share.getShareImage())) {
			ImageLoader.getInstance().loadImage(UrlUtil.addHttpPrefix(share.getShareImage())
					, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					shareWxFriends(null);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						byte[] thumb = BitmapUtil.compressThumbnail(loadedImage); 
						shareWxFriends(thumb);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		} else {
			shareWxFriends(null);
		}
	}
	
	private void shareWxFriends(byte[] thumbData) {
		try {
			ShareHelper.getInstance(WebViewActivity.this).shareToTimeline(share, thumbData, thumbData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onQqShare() {
		try {
			// One Tencent instance is created lazily and reused by both QQ and Qzone shares.
			if (tencentApi == null) {
	    		tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this.context);	
			}
			
			Bundle bundle = new Bundle();
			bundle.putInt("req_type", 1);
			bundle.putString("title", share.getTitle());
			bundle.putString("targetUrl", share.getShareUrl());
			bundle.putString("imageUrl", share.getShareImage());
			bundle.putString("appName", AppSession.getInstance().getDefaultStore().getStore_name());
			// The compound assignment updates the field and passes its new value: starting from 0
			// it becomes 2, and it stays 2 on later shares.
			bundle.putInt("cflag", shareFlag |= 2);

			postQqShare(bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLinkShare() {
		
	}
	
	@Override
	public void onCodeShare() {
		
	}

	@Override
	public void onQzoneShare() {
		try {
			if (tencentApi == null) {
	    		tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this.context);	
			}
			
			// Qzone parameters are added only when non-empty, and images go as a list rather than
			// a single link.
			final Bundle params = new Bundle(); 
			params.putInt("req_type", 1);
			params.putString("appName", AppSession.getInstance().getDefaultStore().getStore_name());

			if (!TextUtils.isEmpty(share.getTitle())) {
				params.putString("title", share.getTitle());
			}

			if (!TextUtils.isEmpty(share.getContent())) {
				params.putString("summary", share.getContent());
			}

			if (!TextUtils.isEmpty(share.getShareUrl())) {
				params.putString("targetUrl", share.getShareUrl());
			}

			if (!ListViewUtil.isEmpty(share.getShareImages())) {
				params.putStringArrayList("imageUrl", share.getShareImages());
			}

			postQzoneShare(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void postQzoneShare(final Bundle bundle) {
		// The SDK call is posted to ThreadManager's main handler, and tencentApi is checked again
		// when the call runs.
		ThreadManager.getMainHandler().post(new Runnable() { 
			@Override
			public void run() {
				if (tencentApi != null) {
		    		tencentApi.shareToQzone(WebViewActivity.this, bundle, shareListener);
				}
			}
		});
	}

	
	private void postQqShare(final Bundle bundle) {
		ThreadManager.getMainHandler().post(new Runnable() { 
			@Override
			public void run() {
				if (tencentApi != null) {
		    		tencentApi.shareToQQ(WebViewActivity.this, bundle, shareListener);
				}
			}
		});
	}
 
	/**
	 * Parses options the same way as setShareData but only prints the result. The parsed Share is
	 * local and does not replace the field.
	 */
	public void debugShare(int flag, String options) {
		try {
			Share share = new Gson().fromJson(options, new TypeToken<Share>() {}.getType());

			if (share != null) {
				System.out.println(share.toString());
			}
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}

	/**
	 * flag is not read; any call posts code 70 to show the photo popup.
	 */
	public void showBottomMenu(String flag) {
		if (messageHandler != null) {
			messageHandler.sendEmptyMessage(70);
		}
	}

	public void onCameraResult(String path) {
		try {
			// The path goes into a single-quoted argument of onBD_JSCameraCallBack; a null path
			// appears as the text null.
			String url = "javascript:onBD_JSCameraCallBack('" + escapeForJs(path) + "')";
			webView.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setShareData(String options) {
		try {
			// Replaces the held Share with the parsed one. A null result clears it without showing
			// the popup, while malformed JSON throws before assignment and leaves share as it was.
			this.share = new Gson().fromJson(options, new TypeToken<Share>() {}.getType());
			if (share != null && messageHandler != null) {
				messageHandler.sendEmptyMessage(71);
			}
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}

	/**
	 * options is not read; code 72 opens the scanner.
	 */
	public void openScanner(String options) {
		if (messageHandler != null) {
			messageHandler.sendEmptyMessage(72);
		}
	}

	public void onScanResult(String data) {
		try {
			// Scan text reaches the page's onBD_JSScanCallBack in the same way camera paths do.
			String url = "javascript:onBD_JSScanCallBack('" + escapeForJs(data) + "')";
			webView.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 转义后放入JS单引号字符串, 避免内容被当作脚本执行
	private static String escapeForJs(String value) {
		// Null passes through, so callers insert the text null.
		if (value == null) {
			return null;
		}
		// Backslashes are escaped first so the ones added by later replacements stay single. For
		// example, a'b\ becomes a\'b\\ and 50% becomes 50\x25.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("%", "\\x25")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	public void finishFromWeb() {
		// Closing is posted as code 73 so finish runs through the handler; after onDestroy the
		// call does nothing.
		if (messageHandler != null) {
			messageHandler.sendEmptyMessage(73);
		}
	}

	@Override
	public void onMessageShare() {
		// Opens ActiveNewUserActivity with the share link in the link extra. Nothing happens
		// without a link, and share must be set beforehand.
		if (share.getShareUrl() != null) {
			Bundle data = new Bundle(); 
			data.putString("link", share.getShareUrl());
			Intent intent = new Intent(context, ActiveNewUserActivity.class);
			intent.putExtras(data);
			startActivity(intent);
		}
	}
}
