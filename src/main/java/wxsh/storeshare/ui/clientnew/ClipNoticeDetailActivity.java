/*
 * Shows a member activity page in a WebView and offers several ways to share it. onCreate reads
 * the activity id from the intent extras. loadActiveData then fetches the activity, picks the page
 * link (the V2 link when non-empty, else the plain link) and fills vip and userId. showActive then
 * reveals the share button and loads the page with member parameters appended. The share button
 * opens SharePopupWindow, whose callbacks on this class share through the Tencent SDK, copy text
 * to the clipboard, open an SMS composer or open a share-code screen. onActivityResult and the
 * handler pass camera, gallery and scan results back to page JavaScript, and activeCommon is
 * assigned only when the load succeeds.
 */
package wxsh.storeshare.ui.clientnew;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.beans.Card;
import wxsh.storeshare.beans.Share;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.ActiveEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.bridge.ProxyBridge;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.ActiveShareCodeActivity;
import wxsh.storeshare.ui.CaptureActivity;
import wxsh.storeshare.ui.clientnew.carddetail.NewCardDetialsActivity;
import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ShareHelper;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.UrlUtil;
import wxsh.storeshare.view.MemberDialogTypeFragment;
import wxsh.storeshare.view.MyWebView;
import wxsh.storeshare.view.popup.PhotoSelectPopup;
import wxsh.storeshare.view.popup.SharePopupWindow;

/**
 * Acts as its own click listener, as the result listener for MemberDialogTypeFragment (onConfirm,
 * onCancel) and as the SharePopupWindow listener (the on...Share methods).
 */
public class ClipNoticeDetailActivity extends NewBaseActivity implements View.OnClickListener,MemberDialogTypeFragment.ResultListener,SharePopupWindow.ShareListener{
	
	/**
	 * Created on first use and then reused, both by showSharePopup and by handler message 81.
	 */
	private SharePopupWindow sharePopup;
	/**
	 * Created on first use by handler message 80 and reused after that.
	 */
	private PhotoSelectPopup actionPopup;

	private LinearLayout backView;
	TextView titleView;
	private LinearLayout shareView;
	private MyWebView webView;
	private LinearLayout packPreview;
	/**
	 * Read from the "active" extra; if it stays null, showActive returns early, so the page never
	 * loads even after a successful fetch.
	 */
	private String activeId;
	/**
	 * Null until loadActiveData succeeds; the share callbacks and recordShare dereference it.
	 */
	private ActiveCommon activeCommon;
	/**
	 * Its id and store id are filled from the response; the id is later sent as vip_id in
	 * recordShare and onCodeShare and copied into card in onClick.
	 */
	private Vips vip;
	private String userId;
	 /**
	  * Each onQqShare ORs 2 into this field and sends the result as "cflag"; the bit stays set for
	  * later shares.
	  */
	 private int shareFlags = 0;
	// 腾讯分享
	public Tencent tencentApi;
	 /**
	  * The chosen page link: empty until the load succeeds. It is used for the page load, the JS
	  * bridge check, the same-host test and the title fallback.
	  */
	 String linkUrl = "";
	 
	 /**
	  * Reused across clicks; onClick sets only its id before passing it to the card detail screen.
	  */
	 private Card card = new Card();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activepreview);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// With no extras, activeId stays null; the request below then sends an empty id.
			activeId = extras.getString("active");
		}
		// vip must exist before the response handler sets its id and store id.
		this.vip = new Vips();
		initViews();
		bindClickListeners();
		// Runs after initViews because the success callback touches shareView, titleView and
		// webView.
		loadActiveData();
	}

	private void loadActiveData() {
		showProgress(getResources().getString(R.string.progress_loading));
		// Passes "" instead of a null id to the API builder.
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().getMemberActivityByToken(StringUtils.isEmpty(activeId) ? "" :activeId),
				new HttpCallbacks.ResponseCallback<String>() {
					public void onSuccess(String response) {
						ClipNoticeDetailActivity.this.dismissProgress();
						try {
							DataEntity<ActiveEntity<ActiveCommon>> dataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<ActiveEntity<ActiveCommon>>>() {
											}.getType());
							// A missing entity, a non-zero error code, missing data or a missing
							// activity shows only the data-error toast; activeCommon stays null
							// and showActive is not called.
							if ((dataEntity == null)|| (dataEntity.getErrorCode() != 0f) || (dataEntity.getData() == null) || (dataEntity.getData().getActivity() == null))
								Toast.makeText(
										ClipNoticeDetailActivity.this,
										getResources().getString(
												R.string.error_data), Toast.LENGTH_SHORT).show();
							else {
								// Example: a V2 link of "" or null falls back to link_url; a
								// non-empty V2 link wins.
								if(dataEntity.getData().getLink_urlV2() != null)
								{
									if(dataEntity.getData().getLink_urlV2().length() > 0)
										linkUrl = dataEntity.getData().getLink_urlV2();
									else 
										linkUrl = dataEntity.getData().getLink_url();
								}else{
									linkUrl = dataEntity.getData().getLink_url();
								}
								
								activeCommon = dataEntity.getData().getActivity();
								// Stores the chosen link back as the activity's link_url. Later
								// calls to activeCommon.getLink_url() in onLinkShare and
								// onCodeShare therefore get this value.
								activeCommon.setLink_url(linkUrl);
								// If Long.valueOf throws on the vip id, the catch below shows the
								// error toast and showActive is skipped.
								ClipNoticeDetailActivity.this.vip
										.setId(Long.valueOf(dataEntity
												.getData().getVip_id()));
								ClipNoticeDetailActivity.this.vip
										.setStore_id(activeCommon.getStore_id());
								// Needs a member in AppSession; a null member throws and lands in
								// the catch below.
								ClipNoticeDetailActivity.this.userId = String
										.valueOf(AppSession.getInstance()
												.getMember().getId());
								ClipNoticeDetailActivity.this.showActive();
							}
						}
						catch (Exception e) {
							// The progress dialog was already dismissed at the top of onSuccess,
							// so only the message toast is shown here.
							e.printStackTrace();
							Toast.makeText(
									ClipNoticeDetailActivity.this,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					public void onFailure(String error) {
						// The HttpManager error text is shown as it is.
						ClipNoticeDetailActivity.this.dismissProgress();
						Toast.makeText(ClipNoticeDetailActivity.this,
								error, Toast.LENGTH_SHORT).show();
					}
				});
	}

	public void initViews() {
		this.backView = ((LinearLayout) findViewById(R.id.activity_activepreview_backview));
		this.titleView = ((TextView) findViewById(R.id.activity_activepreview_title));
		this.shareView = ((LinearLayout) findViewById(R.id.activity_activepreview_shareview));
		this.webView = ((MyWebView) findViewById(R.id.activity_activepreview_webview));
		this.packPreview = ((LinearLayout) findViewById(R.id.activity_activenewdetials_packpreview));
		// packPreview starts hidden, so its onClick branch runs only once it has been made
		// visible.
		this.packPreview.setVisibility(View.GONE);
	}

	private void bindClickListeners() {
		this.backView.setOnClickListener(this);
		this.shareView.setOnClickListener(this);
		this.packPreview.setOnClickListener(this);
	}
	
	/**
	 * Needs both activeId and activeCommon; the try lets a failure in WebView setup be logged
	 * without breaking the load callback.
	 */
	private void showActive() {
		if (this.activeId == null)
			return;
		try {
			// Runs before setupWebView, so the share button appears even if the WebView setup
			// throws.
			showShareView();
			setupWebView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showShareView() {
		if (this.activeCommon == null)
			return;
		this.shareView.setVisibility(View.VISIBLE);
	}

	/**
	 * Sets up the WebView; the JS interface is added before loadUrl so the page being loaded can
	 * reach it.
	 */
	private void setupWebView() {
		if (UrlUtil.isAppPage(this.linkUrl)) {
			// Only pages that UrlUtil.isAppPage accepts get the bridge; both branches register a
			// ProxyBridge under the name BD_App.
			if ((getIntent() == null)
					|| (getIntent().getParcelableExtra("tempVipJsEntity") == null))
				this.webView.addJavascriptInterface(new ProxyBridge(this), "BD_App");
			else
				this.webView.addJavascriptInterface(new ProxyBridge(this), "BD_App");
		}
			// onReceivedTitle compares view.getTitle(), not the title argument, with linkUrl; an
			// empty title or one equal to the link shows the default title text.
			this.webView.setWebChromeClient(new ClipChromeClient() {
				public void onReceivedTitle(WebView view,
						String title) {
					super.onReceivedTitle(view,
							title);
					if ((StringUtils.isEmpty(title))
							|| (view.getTitle().equals(linkUrl)))
						ClipNoticeDetailActivity.this.titleView
								.setText(ClipNoticeDetailActivity.this
										.getResources()
										.getString(R.string.text_webview_title));
					else
						ClipNoticeDetailActivity.this.titleView
								.setText(title);
				}
			});
			this.webView.setWebViewClient(new WebViewClient() {

				public void onPageFinished(WebView view,
						String url) {
					// Sets the title again when the page finishes, using the default text when the
					// WebView has no title.
					if ((view == null)|| (StringUtils.isEmpty(view.getTitle())))
						titleView.setText(getResources().getString(R.string.text_webview_title));
					else
						titleView.setText(view.getTitle());
				}

				// Always returns true, so the WebView never navigates on its own. tel: links open
				// through a VIEW intent, and links on the same host as linkUrl load in this
				// WebView. Any other link goes to an external VIEW intent, and a failure there is
				// only logged. An empty url is consumed and ignored.
				public boolean shouldOverrideUrlLoading(
						WebView view,
						String url) {
					if (!StringUtils.isEmpty(url)) {
						if (url.startsWith("tel:")) {
							Intent intent = new Intent("android.intent.action.VIEW",Uri.parse(url));
							startActivity(intent);
						} else if (isSameHost(url)) {
							webView.loadUrl(url);
						} else {
							try {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					return true;
				}
			});
			this.webView.getSettings().setDefaultTextEncodingName("utf-8");
			// activeCommon is non-null here because showActive runs only after a successful load;
			// the store id, vip id, the "app" marker and the member id are appended to the link.
			this.webView.loadUrl(UrlUtil.appendParamsWithMember(this.linkUrl,activeCommon.getStore_id(), vip.getId(),"app", AppSession.getInstance().getMember().getId()));
	}

	private boolean isSameHost(String url) {
		String host = Uri.parse(linkUrl).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
	}

	/**
	 * Empty WebChromeClient subclass, used as the base of the anonymous title-tracking client in
	 * setupWebView.
	 */
	public class ClipChromeClient extends WebChromeClient {

	}

	protected void onResume() {
		super.onResume();
		// Forwards the lifecycle so the page resumes and pauses with the activity.
		resumeWebView(this.webView);
	}

	/**
	 * WebView.onResume and onPause exist from API 11; the annotation tells lint these calls expect
	 * that level.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void resumeWebView(WebView view) {
		if (view != null)
			view.onResume();
	}

	protected void onPause() {
		super.onPause();
		pauseWebView(this.webView);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void pauseWebView(WebView view) {
		if (view != null)
			view.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
		if (this.webView != null) {
			// Child views are removed before destroy so the WebView is torn down with nothing
			// attached.
			this.webView.removeAllViews();
			this.webView.destroy();
		}
		// Drops pending messages 80–83 so no popup, scan or finish runs after destruction; the
		// field is then cleared.
		if (this.handler != null) {
			this.handler.removeMessages(80);
			this.handler.removeMessages(81);
			this.handler.removeMessages(82);
			this.handler.removeMessages(83);
			this.handler = null;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the page has history, Back closes the activity instead of stepping back in the
		// page; without history, the default key handling applies.
		if ((this.webView.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Unknown ids return at once; each handled case also returns.
		default:
			return;
		case R.id.activity_activepreview_backview:
			finish();
			return;
		case R.id.activity_activepreview_shareview:
			this.showSharePopup();
			return;
		case R.id.activity_activenewdetials_packpreview:
			// Opens the card detail screen, passing card with the current vip id under the key
			// "card".
			card.setId(vip.getId());
			Bundle bundle = new Bundle();
			bundle.putParcelable("card",card );
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(context, NewCardDetialsActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * Reuses the popup and dims the window to 60% alpha while it shows.
	 */
	private void showSharePopup() {
			if (this.sharePopup == null)
				this.sharePopup = new SharePopupWindow(this, this);
			this.sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			LayoutUtil.setWindowAlpha(this, 0.6F);
	}
	
	@Override
	public void onWechatShare() {
		fetchSmsText();
	}

	@Override
	public void onWechatFriendShare() {
		// Picks the link the same way as loadActiveData; an empty link does nothing, otherwise the
		// SMS text is fetched and the composer opened.
		String link =null ;
		if (activeCommon.getLink_urlV2() != null) {
			if (activeCommon.getLink_urlV2().length() > 0)
				link = activeCommon.getLink_urlV2();
			else
				link = activeCommon.getLink_url();
		} else {
			link = activeCommon.getLink_url();
		}
		if (StringUtils.isEmpty(link)) {
		} else {
			fetchSmsAndSend();
		}
	}

	@Override
	public void onQqShare() {
		  try {
		      if (this.tencentApi == null)
		        this.tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this.context);
			  Share share = new Share();
		        share.setTitle(buildShareTitle());
		        if ((this.activeCommon.getContent() == null) || ("".equals(this.activeCommon.getContent())))
		          share.setContent(buildShareTitle());
		        else
		          share.setContent(this.activeCommon.getContent());
		        String link = this.activeCommon.getLink_urlV2() != null ? this.activeCommon.getLink_urlV2().length() > 0 ? this.activeCommon.getLink_urlV2() : this.activeCommon.getLink_url() : this.activeCommon.getLink_url();
		        String share_url = UrlUtil.appendParams(link, this.activeCommon.getStore_id(),
		          "other");
		        share.setShareUrl(share_url);;
		        if (StringUtils.isEmpty(this.activeCommon.getThumb()))
			          share.setShareImage(this.activeCommon.getActivity_thumb());
			        else
			          share.setShareImage(this.activeCommon.getThumb());
		        Bundle params = new Bundle();
		        params.putInt("req_type", 1);
		        params.putString("title", share.getTitle());
		        params.putString("summary", share.getContent());
		        params.putString("targetUrl", share.getShareUrl());
		        params.putString("imageUrl", share.getShareImage());
		        params.putString("appName", AppSession.getInstance().getMember().getMember_name());
		        // Example: shareFlags 0 becomes 2 and 2 is sent; later calls keep sending 2.
		        params.putInt("cflag", shareFlags |= 2);
		        shareToQQ(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	@Override
	public void onQzoneShare() {
		try {
		      if (this.tencentApi == null)
		        this.tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this.context);
		      Share shareData = new Share();
		      shareData.setTitle(buildShareTitle());
		      if ((this.activeCommon.getContent() == null) || ("".equals(this.activeCommon.getContent())))
		        shareData.setContent(buildShareTitle());
		      else
		        shareData.setContent(this.activeCommon.getContent());
				String shareUrl = this.activeCommon.getLink_urlV2() != null ? this.activeCommon.getLink_urlV2().length() > 0 ? this.activeCommon.getLink_urlV2() : this.activeCommon.getLink_url() : this.activeCommon.getLink_url();
		      String targetUrl = UrlUtil.appendParams(shareUrl, this.activeCommon
		        .getStore_id(), "other");
		      shareData.setShareUrl(targetUrl);
		      ArrayList<String> imageUrls = new ArrayList<>();
		      imageUrls.clear();
		      if (StringUtils.isEmpty(this.activeCommon.getThumb()))
		        imageUrls.add(this.activeCommon.getActivity_thumb());
		      else
		        imageUrls.add(this.activeCommon.getThumb());
		      if (!ListViewUtil.isEmpty(this.activeCommon.getImages()))
		        for (int i = 0; i < this.activeCommon.getImages().size(); ++i)
		        {
		          String imageAddress = UrlUtil.addHttpPrefix(this.activeCommon.getImages().get(i).getThumb_url());
		          imageUrls.add(imageAddress);
		        }
		      shareData.setShareImages(imageUrls);
		      Bundle params = new Bundle();
		      params.putInt("req_type", 1);
		      params.putString("appName", AppSession.getInstance().getMember().getMember_name());
		      if (!TextUtils.isEmpty(shareData.getTitle()))
		        params.putString("title", shareData.getTitle());
		      if (!TextUtils.isEmpty(shareData.getContent()))
		        params.putString("summary", shareData.getContent());
		      if (!TextUtils.isEmpty(shareData.getShareUrl()))
		        params.putString("targetUrl", shareData.getShareUrl());
		      if (!ListViewUtil.isEmpty(shareData.getShareImages()))
		        params.putStringArrayList("imageUrl", shareData.getShareImages());
		      shareToQzone(params);
		    }
		    catch (Exception e)
		    {
		      e.printStackTrace();
		    }

	}
	private void shareToQzone(final Bundle params) {
		// Posts to the SDK's main handler so the share call runs on the UI thread; a null
		// tencentApi makes it a no-op.
		ThreadManager.getMainHandler().post(new Runnable() {
			public void run() {
				if (ClipNoticeDetailActivity.this.tencentApi != null)
					ClipNoticeDetailActivity.this.tencentApi
							.shareToQzone(ClipNoticeDetailActivity.this, params,
									tencentListener);
			}
		});
	}

	private void shareToQQ(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {
			public void run() {
				if (ClipNoticeDetailActivity.this.tencentApi != null)
					ClipNoticeDetailActivity.this.tencentApi
							.shareToQQ(ClipNoticeDetailActivity.this, params,
									tencentListener);
			}
		});
	}
	/**
	 * Shared by both Tencent share calls and by onActivityResult; only onComplete reports the
	 * share to the server.
	 */
	IUiListener tencentListener = new IUiListener(){

      public void onCancel() {
        Toast.makeText(ClipNoticeDetailActivity.this, "取消分享！", Toast.LENGTH_SHORT).show();
      }

      public void onError(UiError error) {
        Toast.makeText(ClipNoticeDetailActivity.this, "分享错误：" + error.errorMessage, Toast.LENGTH_SHORT).show();
      }

      public void onComplete(Object response) {
        ClipNoticeDetailActivity.this.recordShare();
        Toast.makeText(ClipNoticeDetailActivity.this, "分享成功!", Toast.LENGTH_SHORT).show();
      }
    };
	private boolean shareInProgress = false;

	
	/**
	 * Posts activity_id and vip_id to the share endpoint; it is called after a completed Tencent
	 * share and from onConfirm, and it needs activeCommon to be loaded.
	 */
	private void recordShare() {
	    RequestParams requestParams = new RequestParams();
	    requestParams.put("activity_id", String.valueOf(this.activeCommon.getId()));
	    requestParams.put("vip_id", String.valueOf(this.vip.getId()));
	    HttpManager.getInstance(this).postForm(StoreApi.getInstance().shareActivity(), requestParams, new HttpCallbacks.ResponseCallback<String>() {
	    	
	        public void onSuccess(String response)
	        {
	          try
	          {
	            // A null parse result throws on getErrorCode and is only logged; a non-zero code
	            // shows the data-error toast.
	            DataEntity dataEntity = new Gson().fromJson(response, new TypeToken<DataEntity>(){}.getType());
	            if (dataEntity.getErrorCode() != 0)
	              Toast.makeText(ClipNoticeDetailActivity.this, ClipNoticeDetailActivity.this.getResources().getString(R.string.error_data), Toast.LENGTH_SHORT).show();
	            System.out.print(response);
	          }
	          catch (Exception e)
	          {
	            e.printStackTrace();
	          }
	        }

	        public void onFailure(String error)
	        {
	          Toast.makeText(ClipNoticeDetailActivity.this, error, Toast.LENGTH_SHORT).show();
	        }
	      });
	  }
	


	
	 protected void onActivityResult(int requestCode, int resultCode, Intent data)
	  {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Handed to the Tencent SDK first, so its share results reach tencentListener before the
	    // request codes below are checked.
	    Tencent.onActivityResultData(requestCode, resultCode, data, this.tencentListener);
	    // 30: result of the QR scan started from the handler
	    if (requestCode != 30)
	    {
	      switch (requestCode)
	      {
	      // Uses the image saved at AppConfig.cameraImagePath. With no pending callback, the path
	      // goes to the page only on RESULT_OK. With a callback, it receives the file Uri, or null
	      // on cancel, and is then cleared so it fires once.
	      case 801:
	        try
	        {
	          if (this.fileChooserCallback == null)
	          {
	            if (resultCode == Activity.RESULT_OK)
	              onCameraResult(AppConfig.cameraImagePath);
	            break;
	          }
	          Uri uri = resultCode == Activity.RESULT_OK ? Uri.fromFile(new File(AppConfig.cameraImagePath)) : null;
	          this.fileChooserCallback.onReceiveValue(uri);
	          this.fileChooserCallback = null;
	          break;
	        }
	        catch (Exception e)
	        {
	          e.printStackTrace();
	          break;
	        }
	      case 802:
	        break;
	      default:
	        // Request codes other than 30, 801 and 802 are ignored.
	        return;
	      }
	      // 801 also breaks out of the switch, so only 802 goes on to the picked-data handling
	      // below.
	      if (requestCode != 802)
	        return;
	      try
	      {
	        // With no pending callback, the path is resolved from data.getData() whatever the
	        // result code; a null data throws and is logged. With a callback, it gets the picked
	        // Uri only on RESULT_OK with data, otherwise null.
	        if (this.fileChooserCallback == null)
	        {
	          onCameraResult(BitmapUtil.getPathFromUri(this, data.getData()));
	        }
	        else
	        {
	          Uri uri = null;
	          if ((data != null) && (resultCode == Activity.RESULT_OK))
	            uri = data.getData();
	          this.fileChooserCallback.onReceiveValue(uri);
	          this.fileChooserCallback = null;
	        }
	      }
	      catch (Exception e)
	      {
	        e.printStackTrace();
	      }
	    }
	    else
	    {
	      try
	      {
	        // Result of the CaptureActivity started by message 82; the scanned text is read from
	        // the "capture" extra.
	        if ((data != null) && (data.getExtras() != null))
	          onScanResult(data.getExtras().getString("capture"));
	      }
	      catch (Exception e)
	      {
	        e.printStackTrace();
	      }
	    }
	  }
	 
	  public void onCameraResult(String path)
	  {
	    try
	    {
	      // JSONObject.quote turns the path into a valid JS string literal, so "a.jpg" becomes
	      // onBD_JSCameraCallBack("a.jpg"); a null path is sent as the text "null".
	      String script = "javascript:onBD_JSCameraCallBack(" + JSONObject.quote(String.valueOf(path)) + ")";
	      this.webView.loadUrl(script);
	      return;
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	  }
	 
	  public void onScanResult(String result)
	  {
	    try
	    {
	      // Same quoting as onCameraResult, calling the page's scan callback with the result text.
	      String script = "javascript:onBD_JSScanCallBack(" + JSONObject.quote(String.valueOf(result)) + ")";
	      this.webView.loadUrl(script);
	      return;
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	  }
	  
	  private String buildShareTitle()
	  {
	    // Fills text_coupon_sharetitle with the store name and "~" plus the title; example: store
	    // "S" and title "T" give the arguments "S" and "~T".
	    return String.format(getResources().getString(R.string.text_coupon_sharetitle), new Object[] { this.activeCommon.getStore_name(), "~" + this.activeCommon.getTitle() });
	  }

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		  public void handleMessage(Message msg)
		  {
		    super.handleMessage(msg);
		    switch (msg.what)
		    {
		    default:
		      return;
		    case 80:
		      if (ClipNoticeDetailActivity.this.actionPopup == null)
		    	  ClipNoticeDetailActivity.this.actionPopup = new PhotoSelectPopup(ClipNoticeDetailActivity.this);
		      actionPopup.showAtLocation(ClipNoticeDetailActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		      return;
		    case 81:
		      if (sharePopup == null)
		    	  ClipNoticeDetailActivity.this.sharePopup = new SharePopupWindow(ClipNoticeDetailActivity.this, ClipNoticeDetailActivity.this);
		      ClipNoticeDetailActivity.this.sharePopup.showAtLocation(ClipNoticeDetailActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		      LayoutUtil.setWindowAlpha(ClipNoticeDetailActivity.this, 0.6F);
		      return;
		    case 82:
		      Bundle bundle = new Bundle();
		      bundle.putInt("capture", 211);
		      Intent intent = new Intent(ClipNoticeDetailActivity.this, CaptureActivity.class);
		      intent.putExtras(bundle);
		      ClipNoticeDetailActivity.this.startActivityForResult(intent, 30);
		      return;
		    case 83:
		    }
		    ClipNoticeDetailActivity.this.finish();
		  }
		};
		/**
		 * Pending WebView file callback; the 801 and 802 paths deliver one value to it and clear
		 * it.
		 */
		private ValueCallback<Uri> fileChooserCallback;
		/**
		 * Command text from fetchSmsText; onConfirm needs it non-empty.
		 */
		private String smsText;
		/**
		 * Last SMS text received by fetchSmsAndSend.
		 */
		private String smsContent;

	  @Override
	  public void onCancel() {
	  }
	  public static void sendSmsTo(String body, Activity mcontext) {
			// An empty body only shows a toast. Otherwise "smsto:" with no recipient opens the SMS
			// composer with the body prefilled.
			if (body.length() == 0) {
				Toast.makeText(mcontext, "短信分享内容为空", Toast.LENGTH_SHORT).show();
				return;
			}
			Uri uri = Uri.parse("smsto:");
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body",body);
			mcontext.startActivity(it);
		}
	  /**
	   * Copies the chosen activity link to the clipboard, then shows the dialog with the given
	   * text; the parameter hides the linkUrl field inside this method.
	   */
	  public void showSmsDialog(String linkUrl) {
			String link ;
			if(activeCommon.getLink_urlV2() != null)
			{
				if(activeCommon.getLink_urlV2().length() > 0)
					link = activeCommon.getLink_urlV2();
				else
					link = activeCommon.getLink_url();
			}else{
				link = activeCommon.getLink_url();
			}
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
			cmb.setText(link);
			MemberDialogTypeFragment dialog = MemberDialogTypeFragment.newInstance(ClipNoticeDetailActivity.this, "", "", "", "", 69,linkUrl, this);
			dialog.show(getSupportFragmentManager(), "mDialogTypeEditFragment");
		}
	  private void fetchSmsText() {
			// Requests the command text for the activity. On error code 0 it stores the text and
			// shows the dialog; other codes, parse errors (including missing data) and network
			// failures are silently dropped.
			HttpManager.getInstance(context).getJson(StoreApi.getInstance().getActivityCommand(String.valueOf(activeCommon.getId())), 
					new HttpCallbacks.ResponseCallback<String>() {
				public void onSuccess(String response) {
					try {
						DataEntity<Share> entity = new Gson()
								.fromJson(
										response,
										new TypeToken<DataEntity<Share>>() {
										}.getType());
						if (entity == null || entity.getErrorCode() != 0)
							return;
						smsText = entity.getData().getCommondSMS();
						showSmsDialog(smsText);
					} catch (Exception e) {

					}

				}

				public void onFailure(String error) {

				}
			});
		}
	@Override
	public void onConfirm(int criteria, int type, String id) {
		
		// Copies the fetched command text, reports the share and then calls ShareHelper; without
		// text it shows the failure toast.
		if (!StringUtils.isEmpty(smsText)) {
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
			 cmb.setText(smsText);
			 recordShare();
			 ShareHelper.getInstance(this).share();
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.text_baseactive_fail), Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onLinkShare() {
		// Checks the chosen link for emptiness and copies activeCommon.getLink_url(), which holds
		// the chosen link after loadActiveData.
		String link ;
		if(activeCommon.getLink_urlV2() != null)
		{
			if(activeCommon.getLink_urlV2().length() > 0)
				link = activeCommon.getLink_urlV2();
			else
				link = activeCommon.getLink_url();
		}else{
			link = activeCommon.getLink_url();
		}
		if (StringUtils.isEmpty(link)) {
			Toast.makeText(context, context.getResources().getString(R.string.text_baseactive_fail), Toast.LENGTH_LONG).show();
		} else {
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
			cmb.setText(activeCommon.getLink_url());
			Toast.makeText(context, context.getResources().getString(R.string.text_baseactive_copy), Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onCodeShare() {
		String link ;
		if(activeCommon.getLink_urlV2() != null)
		{
			if(activeCommon.getLink_urlV2().length() > 0)
				link = activeCommon.getLink_urlV2();
			else
				link = activeCommon.getLink_url();
		}else{
			link = activeCommon.getLink_url();
		}
		// An empty link does nothing; otherwise ActiveShareCodeActivity receives the link, store
		// name, activity id and vip id as strings.
		if (!StringUtils.isEmpty(link)) {
			Bundle bundle = new Bundle();
			bundle.putString("link", activeCommon.getLink_url());
			bundle.putString("store_name",
					activeCommon.getStore_name());
			bundle.putString("activity_id",
					String.valueOf(activeCommon.getId()));
			bundle.putString("vip_id", String.valueOf(vip.getId()));
			Intent it = new Intent(context,
					ActiveShareCodeActivity.class);
			it.putExtras(bundle);
			startActivity(it);
		}
	}
	private void fetchSmsAndSend() {
		// Posts activity_id to the SMS endpoint. A non-empty sms_str is stored and opened in the
		// composer; an empty one does nothing, and network failures show a toast.
		showProgress(getResources().getString(R.string.progress_submit));
		RequestParams requestParams = new RequestParams();
		requestParams.put("activity_id",
				String.valueOf(activeCommon.getId()));
		HttpManager.getInstance(context).postForm(StoreApi.getInstance().getActivitySms(), requestParams, new HttpCallbacks.ResponseCallback<String>() {
			public void onSuccess(String response) {
				dismissProgress();
				try {
					DataEntity<Share> entity = new Gson()
							.fromJson(
									response,
									new TypeToken<DataEntity<Share>>() {}
											.getType());
					if (entity != null && entity.getErrorCode() == 0) {
						if (!StringUtils.isEmpty(entity.getData()
								.getSms_str())) {
							smsContent = entity.getData()
									.getSms_str();
							sendSmsTo(entity.getData().getSms_str(),
									ClipNoticeDetailActivity.this);
						}
					}else{
						
						dismissProgress();
					}

				} catch (Exception e) {
					dismissProgress();
				}
			}

			public void onFailure(String error) {
				dismissProgress();
				Toast.makeText(context, error,Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	public void onMessageShare() {
		// Same link check as onWechatFriendShare; a non-empty link leads to the SMS fetch and
		// composer.
		String link ;
		if(activeCommon.getLink_urlV2() != null)
		{
			if(activeCommon.getLink_urlV2().length() > 0)
				link = activeCommon.getLink_urlV2();
			else
				link = activeCommon.getLink_url();
		}else{
			link = activeCommon.getLink_url();
		}
		if (!StringUtils.isEmpty(link)) {
			fetchSmsAndSend();
		}
	}
}
