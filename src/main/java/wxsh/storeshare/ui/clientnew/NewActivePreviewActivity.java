/*
 * Shows one store activity in a WebView and offers several ways to share it. onCreate reads the
 * activity parcel, and loadActiveDetail then fetches full details. Its success handler fills
 * linkUrl, activeCommon and vips, and only after that does showContent load the page with store,
 * card and member parameters appended. The share menu dispatches to QQ, Qzone, a command-text
 * dialog, SMS, link copy or a share-code screen. QQ completions and dialog confirmations report
 * the share through submitShareScore, and scanner or camera results are passed back into the page
 * by calling JavaScript functions with escaped strings.
 */
package wxsh.storeshare.ui.clientnew;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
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
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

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
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.util.DebugUtil;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.ShareHelper;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.UrlUtil;
import wxsh.storeshare.view.MemberDialogTypeFragment;
import wxsh.storeshare.view.MyWebView;
import wxsh.storeshare.view.popup.PhotoSelectPopup;
import wxsh.storeshare.view.popup.SharePopupWindow;

/**
 * Acts as its own click listener, dialog result listener and share-menu listener, so the popups
 * and the dialog call straight back into the methods below.
 */
public class NewActivePreviewActivity extends NewBaseActivity implements View.OnClickListener,MemberDialogTypeFragment.ResultListener,SharePopupWindow.ShareListener {

    private LinearLayout shareView;
    private LinearLayout backView;
    private LinearLayout packView;
    TextView titleView;
    private MyWebView webView;

    private PhotoSelectPopup sharePopup;
    private ValueCallback<Uri> filePathCallback;

    private ActiveCommon activeCommon;
    private Vips vips;  //自己的会员卡信息
    private String memberId;
    /**
     * Bit flags sent as cflag in QQ share requests. Because this is a field, a bit set with |=
     * stays set for later shares from this screen.
     */
    private int shareFlags = 0;

    private String commandSms;                  //请求的短信分享 提示信息

    /**
     * Reused for every card-detail launch; only its id is overwritten from vips.
     */
    private Card card = new Card();

    private SharePopupWindow shareMenu;

    @SuppressLint("HandlerLeak")
    private boolean pointsRequested = false;
    private Handler pointsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what ==1 && !pointsRequested) {

                pointsRequested = true;
                submitShareScore();

            }
        }
    };

    /**
     * Requests the member view of the activity, identified by bill_id when that is non-empty and
     * by the numeric id otherwise; with an empty bill_id and id 12 the token is "12". It needs
     * activeCommon from the intent and dereferences it at once.
     */
    private void loadActiveDetail(){
        showProgress(getResources().getString(R.string.progress_loading));
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().getMemberActivityByToken(StringUtils.isEmpty(activeCommon.getBill_id()) ? String.valueOf(activeCommon.getId()) : activeCommon.getBill_id()), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object error) {
                handleFailure((String) error);
            }
            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }
            public void handleSuccess(String result) {
                dismissProgress();
                try {
                    // Any exception from parsing or from reading the nested fields lands in the
                    // catch below, which shows the error prompt followed by the exception message.
                    DataEntity<ActiveEntity<ActiveCommon>> bees = new Gson().fromJson(result, new TypeToken<DataEntity<ActiveEntity<ActiveCommon>>>() {}.getType());
                    if (bees != null && bees.getErrorCode()== 0) {
                        if(bees.getData()!=null && bees.getData().getActivity()!=null){
                            // Prefers link_urlV2 when it is non-null and non-empty, and falls back
                            // to link_url in the other two cases.
                            if(bees.getData().getLink_urlV2()!=null){
                                if(bees.getData().getLink_urlV2().length()>0){
                                    linkUrl = bees.getData().getLink_urlV2();
                                }else{
                                    linkUrl = bees.getData().getLink_url();
                                }
                            }else{
                                linkUrl = bees.getData().getLink_url();
                            }
                            // The fetched activity replaces the one from the intent. Its link_url
                            // is overwritten with the chosen link, so later code that reads
                            // getLink_url sees that same link.
                            activeCommon = bees.getData().getActivity();
                            activeCommon.setLink_url(linkUrl);
                            // vips gets the id and store id that the page URL and the share-score
                            // requests need. Until this line runs, vips is the blank Vips created
                            // in onCreate.
                            vips.setId(Long.valueOf(bees.getData().getVip_id()));
                            vips.setStore_id(activeCommon.getStore_id());//set 商铺ID
                            memberId = String.valueOf(AppSession.getInstance().getMember().getId());
                            // This is the only call of showContent, so the WebView is loaded only
                            // after linkUrl and vips have been filled in.
                            showContent();
                        }else{
                            Toast.makeText(NewActivePreviewActivity.this,getResources().getString(R.string.error_data), Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(NewActivePreviewActivity.this,getResources().getString(R.string.error_data), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(NewActivePreviewActivity.this,getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            public void handleFailure(String error){
                dismissProgress();
                Toast.makeText(NewActivePreviewActivity.this,error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Maps message codes to screen actions: 80 shows the photo popup, 81 shows the share menu with
     * the window dimmed to 0.6 alpha, 82 opens the scanner and 83 closes the screen. Both popups
     * are created lazily and then reused.
     */
    private Handler actionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 80:
                    if(sharePopup == null) {
                        sharePopup = new PhotoSelectPopup(NewActivePreviewActivity.this);
                    }
                    sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    break;
                case 81:
                    if(shareMenu == null) {
                        shareMenu = new SharePopupWindow(NewActivePreviewActivity.this, NewActivePreviewActivity.this);
                    }
                    shareMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    LayoutUtil.setWindowAlpha(NewActivePreviewActivity.this, 0.6f);
                    break;
                case 82://调用扫码
                    Bundle bundle = new Bundle();
                    // The scanner is started with request code 30, which onActivityResult routes
                    // to sendScanResult so the scanned text reaches the page.
                    bundle.putInt("capture", 211);
                    Intent intent = new Intent(NewActivePreviewActivity.this,CaptureActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 30);
                    break;
                case 83://关闭当前页面
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activepreview);
        // The activity parcel stored under "active" has to be present, because loadActiveDetail
        // reads it immediately.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            activeCommon = bundle.getParcelable("active");
        }
        // vips always starts blank here and is filled in by loadActiveDetail.
        if(vips == null){
            vips = new Vips();
        }
        initViews();
        bindClickListeners();

        //需要重新加载
        loadActiveDetail();
    }

    public void initViews()
    {
        backView = (LinearLayout)findViewById(R.id.activity_activepreview_backview);
        titleView = (TextView)findViewById(R.id.activity_activepreview_title);
        shareView = (LinearLayout)findViewById(R.id.activity_activepreview_shareview);
        webView = (MyWebView)findViewById(R.id.activity_activepreview_webview);
        packView = (LinearLayout)findViewById(R.id.activity_activenewdetials_packpreview);
    }

    private void bindClickListeners()
    {
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        packView.setOnClickListener(this);
    }

    /**
     * Any exception while setting up the page is printed and swallowed, leaving the screen without
     * content.
     */
    private void showContent()
    {
        if(activeCommon == null)
            return ;
        try {
            showShareView();
            setupWebView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //活动详情没数据不显示分享信息
    private void showShareView()
    {
        if(activeCommon == null){
            return ;
        }
        shareView.setVisibility(View.VISIBLE);
    }

    /**
     * Stays empty until loadActiveDetail succeeds. It is package-visible because TitleChromeClient
     * compares page titles against it.
     */
    String linkUrl = "";
    /**
     * Installs the JavaScript bridge and the title and navigation clients, then loads linkUrl with
     * the store id, vip id, the "app" marker and the member id appended by UrlUtil.
     */
    private void setupWebView()
    {
        DebugUtil.Logger.log("",linkUrl);
        // The BD_App bridge is added only when UrlUtil.isAppPage accepts linkUrl; other pages get
        // no JavaScript interface from this screen.
        if(UrlUtil.isAppPage(linkUrl)){
            if(getIntent()!= null && getIntent().getParcelableExtra("tempVipJsEntity")!=null){
                webView.addJavascriptInterface(new ProxyBridge<>(this), "BD_App");
            }else{
                webView.addJavascriptInterface(new ProxyBridge<>(this), "BD_App");
            }
        }
        TitleChromeClient chromeClient = new TitleChromeClient(this);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Uses the page title when there is one and the generic WebView title resource
                // otherwise. TitleChromeClient applies its own rule earlier, as titles arrive.
                if(view!=null && !StringUtils.isEmpty(view.getTitle())){
                    titleView.setText(view.getTitle());
                }else{
                    titleView.setText(getResources().getString(R.string.text_webview_title));
                }
            }

            // Returning true means the WebView never follows a link by itself. Each non-empty URL
            // is handled by the branches here, and empty ones are dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(!StringUtils.isEmpty(url)){
                    if(url.startsWith("")){
                        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
                        startActivity(intent);
                    }else{
                        webView.loadUrl(url);
                    }
                }
                return true; // Consumed.
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        // Relies on activeCommon and vips having been filled by loadActiveDetail, and on a member
        // being present in AppSession.
        String finalURL = UrlUtil.appendParamsWithMember(linkUrl, activeCommon.getStore_id(), vips.getId(), "app", AppSession.getInstance().getMember().getId());

        webView.loadUrl(finalURL);

    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeWebView(webView);
    }

    /**
     * WebView.onResume and onPause follow the activity lifecycle, so the page is paused while the
     * screen is hidden.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void resumeWebView(WebView webViews) {
        if (webViews != null) {
            webViews.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseWebView(webView);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void pauseWebView(WebView webViews) {
        if (webViews != null) {
            webViews.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeAllViews detaches any child views before the WebView is destroyed.
        if(webView!=null){
            webView.removeAllViews();
            webView.destroy();
        }
        // Pending action messages are dropped and the handler is nulled, so queued popup, scanner
        // or close requests do not run after destroy.
        if(actionHandler!=null){
            actionHandler.removeMessages(80);
            actionHandler.removeMessages(81);
            actionHandler.removeMessages(82);
            actionHandler.removeMessages(83);
            actionHandler = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the back key is pressed and the page has history, the whole activity is finished
        // instead of stepping back in the page. Otherwise default handling applies.
        if(webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_activepreview_backview:
                finish();
                break;
            case R.id.activity_activepreview_shareview:
                showShareMenu();
                break;
            case R.id.activity_activenewdetials_packpreview:
                // vips holds the card id only after loadActiveDetail has succeeded; before that,
                // the blank Vips id is passed on.
                card.setId(vips.getId());

                Bundle bundle = new Bundle();
                bundle.putParcelable("card", card);
                Intent itCardDetails = new Intent();
                itCardDetails.putExtras(bundle);
                itCardDetails.setClass(context, NewCardDetialsActivity.class);
                context.startActivity(itCardDetails);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same lazily built SharePopupWindow as message 81 of actionHandler, and dims the
     * window to 0.6 alpha each time the menu is shown.
     */
    private void showShareMenu() {
        if(shareMenu == null) {
            shareMenu = new SharePopupWindow(NewActivePreviewActivity.this,this);
        }
        shareMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        LayoutUtil.setWindowAlpha(NewActivePreviewActivity.this, 0.6f);
    }

    @Override
    public void onWechatShare() {
        fetchShareSms();
    }

    @Override
    public void onWechatFriendShare() {
        // Proceeds only when the preferred link (V2 if non-empty, else link_url) is non-empty. It
        // then requests SMS text and opens the SMS composer, the same path as onMessageShare.
        if(!StringUtils.isEmpty((activeCommon.getLink_urlV2()!=null?activeCommon.getLink_urlV2().length()>0?activeCommon.getLink_urlV2():activeCommon.getLink_url() :  activeCommon.getLink_url()))){
            //短信分享
            fetchSmsAndSend();
        }
    }

    @Override
    public void onQqShare() {
        // Builds the title from getShareTitle and the summary from content, or from the title when
        // content is empty. The target is the preferred link with the store id and "other"
        // appended, and the image is thumb, or activity_thumb when thumb is empty.
        try {
            if (shareApi == null) {
                shareApi = Tencent.createInstance("", context);
            }
            Share shareS = new Share();
            shareS.setTitle(getShareTitle());
            if(activeCommon.getContent()!=null && !"".equals(activeCommon.getContent())){
                shareS.setContent(activeCommon.getContent());
            }else{
                shareS.setContent(getShareTitle());
            }
            shareS.setShareUrl(UrlUtil.appendParams(activeCommon.getLink_urlV2()!=null?activeCommon.getLink_urlV2().length()>0?activeCommon.getLink_urlV2():activeCommon.getLink_url() :  activeCommon.getLink_url(),activeCommon.getStore_id(),"other"));
            String url = activeCommon.getThumb();
            shareS.setShareImage(StringUtils.isEmpty(activeCommon.getThumb()) ? activeCommon.getActivity_thumb() : url);
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareS.getTitle());
            params.putString("summary", shareS.getContent());
            params.putString("targetUrl", shareS.getShareUrl());
            params.putString("imageUrl", shareS.getShareImage());
            params.putString("appName", AppSession.getInstance().getMember().getMember_name());
            // Sets bit 2 on the persistent flags before they are sent as cflag; nothing here ever
            // clears it.
            shareFlags |= 2;
            params.putInt("cflag", shareFlags);
            // shareToQzone posts this bundle to Tencent.shareToQQ on the SDK's main handler.
            shareToQzone(params);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same title, summary and link rules as onQqShare but sends an image list: the cover
     * (thumb or activity_thumb) first, then each gallery image's thumb_url with an http prefix
     * added. Empty fields are left out of the bundle.
     */
    @Override
    public void onQzoneShare() {
        try {
            if (shareApi == null) {
                shareApi = Tencent.createInstance("", context);
            }
            Share shareS = new Share();
            shareS.setTitle(getShareTitle());
            if(activeCommon.getContent()!=null && !"".equals(activeCommon.getContent())){
                shareS.setContent(activeCommon.getContent());
            }else{
                shareS.setContent(getShareTitle());
            }
            shareS.setShareUrl(UrlUtil.appendParams(activeCommon.getLink_urlV2()!=null?activeCommon.getLink_urlV2().length()>0?activeCommon.getLink_urlV2():activeCommon.getLink_url() :  activeCommon.getLink_url(),activeCommon.getStore_id(),"other"));
            ArrayList<String> arrayList = new ArrayList<String>();
            arrayList.clear();
            String  url = activeCommon.getThumb();
            arrayList.add(StringUtils.isEmpty(activeCommon.getThumb()) ? activeCommon.getActivity_thumb() : url);
            if(!ListViewUtil.isEmpty(activeCommon.getImages())){
                for(int j=0; j<activeCommon.getImages().size(); j++){
                    arrayList.add(UrlUtil.addHttpPrefix(activeCommon.getImages().get(j).getThumb_url()));}
            }
            shareS.setShareImages(arrayList);
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("appName", AppSession.getInstance().getMember().getMember_name());
            if(!TextUtils.isEmpty(shareS.getTitle())){
                params.putString("title", shareS.getTitle());
            }
            if(!TextUtils.isEmpty(shareS.getContent())){
                params.putString("summary", shareS.getContent());
            }
            if(!TextUtils.isEmpty(shareS.getShareUrl())){
                params.putString("targetUrl", shareS.getShareUrl());
            }
            if(!ListViewUtil.isEmpty(shareS.getShareImages())){
                params.putStringArrayList("imageUrl" , shareS.getShareImages());
            }
            //我们分享成功后 将分数加上
            shareToQQ(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the main thread and calls Tencent.shareToQzone. shareApi is checked inside the
     * Runnable, so a null client drops the share without notice.
     */
    private void shareToQQ(final Bundle params) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (shareApi != null) {
                    shareApi.shareToQzone(NewActivePreviewActivity.this, params, shareListener);
                }
            }
        });
    }

    /**
     * Posts to the main thread and calls Tencent.shareToQQ. Results from both helpers go to
     * shareListener.
     */
    private void shareToQzone(final Bundle params) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (shareApi != null) {
                    shareApi.shareToQQ(NewActivePreviewActivity.this, params, shareListener);
                }
            }
        });
    }

    /**
     * Created lazily by the QQ and Qzone share methods and reused afterwards.
     */
    public Tencent shareApi;
    /**
     * Receives QQ SDK results both directly and through Tencent.onActivityResultData in
     * onActivityResult. A completed share reports the score, and an error shows the SDK's message.
     */
    IUiListener shareListener = new IUiListener() {

        @Override
        public void onError(UiError e) {
            Toast.makeText(NewActivePreviewActivity.this, ""+e.errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(Object response) {
            //给后台接口传递分享成功信息
            submitShareScore();
            Toast.makeText(NewActivePreviewActivity.this, "", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(NewActivePreviewActivity.this, "", Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * Posts the activity id and vip id to the share endpoint. A non-zero error code shows the
     * data-error toast, while a null or malformed body throws inside the try and is only printed.
     */
    private void submitShareScore(){
        RequestParams params = new RequestParams();
        params.put("activity_id", String.valueOf(activeCommon.getId()));
        params.put("vip_id", String.valueOf(vips.getId()));
        HttpManager.getInstance(this).postForm(StoreApi.getInstance().shareActivity(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object error) {
                handleFailure((String) error);
            }
            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }
            public void handleSuccess(String result) {
                try {
                    DataEntity bees = new Gson().fromJson(result, new TypeToken<DataEntity>() {}.getType());
                    if (bees.getErrorCode()== 0) {
                        Log.d("shareActivity","分享活动获得积分");
                    }else{
                        Toast.makeText(NewActivePreviewActivity.this,getResources().getString(R.string.error_data), Toast.LENGTH_SHORT).show();
                    }
                    System.out.print(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            public void handleFailure(String error){
                Toast.makeText(NewActivePreviewActivity.this,error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The QQ SDK result is dispatched first so shareListener fires for share activities. The
        // request code then selects scanner (30), camera (801) or gallery (802) handling.
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        switch (requestCode)
        {
            case 30:
                try
                {
                    if (data != null && data.getExtras() != null)
                        sendScanResult(data.getExtras().getString("capture"));
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 801:
                try {
                    // Without a pending chooser callback, a successful photo path goes to the page
                    // through onBD_JSCameraCallBack. With one, the callback gets the file Uri, or
                    // null on cancel, and is then cleared so it is answered only once.
                    if(filePathCallback == null){
                        if (resultCode == RESULT_OK)
                            sendCameraResult(AppConfig.cameraImagePath);
                    }else{
                        Uri uri = resultCode == RESULT_OK ? Uri.fromFile(new File(AppConfig.cameraImagePath)) : null;
                        filePathCallback.onReceiveValue(uri);
                        filePathCallback = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 802:

                try{
                    Uri uri = null;
                    // Without a pending callback, the picked image's path goes to the page, and a
                    // null data throws here and is printed by the catch. With a callback, a
                    // cancelled or empty result delivers null.
                    if(filePathCallback == null){
                        sendCameraResult(BitmapUtil.getPathFromUri(this, data.getData()));
                        return;
                    }else{
                        uri = data == null || resultCode != RESULT_OK ? null : data.getData();
                    }
                    filePathCallback.onReceiveValue(uri);
                    filePathCallback = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    /**
     * An empty inner WebChromeClient. TitleChromeClient extends it and needs an enclosing activity
     * instance to be constructed.
     */
    public class ChromeClient extends WebChromeClient {
    }

    /**
     * Calls the page's onBD_JSCameraCallBack with the path as a single-quoted JavaScript string.
     * Escaping keeps quotes or backslashes in the path from ending the literal early.
     */
    public void sendCameraResult(String params)
    {
        try
        {
            String url = "javascript:onBD_JSCameraCallBack('" + escapeJsString(params) + "')";
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Same pattern as sendCameraResult, but calls onBD_JSScanCallBack with the scanned text.
     */
    public void sendScanResult(String params)
    {
        try
        {
            String url = "javascript:onBD_JSScanCallBack('" + escapeJsString(params) + "')";
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // keeps the value inside the single-quoted JavaScript string literal
    private static String escapeJsString(String value)
    {
        // A null value passes through unchanged, and the string concatenation in the callers then
        // turns it into the text null.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so that the escapes added afterwards are not doubled
        // again; for example a'b\c becomes a\'b\\c.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Fills the share-title resource with the store name and with the activity title prefixed by a
     * tilde.
     */
    private String getShareTitle() {
        return String.format(getResources().getString(R.string.text_coupon_sharetitle),this.activeCommon.getStore_name(),"~"+this.activeCommon.getTitle());
    }

    /**
     * Opens the SMS composer through smsto with the text as sms_body and no recipient. Empty text
     * shows a toast and sends nothing.
     */
    public static void sendSmsText(String msg,Activity activity){
        if(msg.length()==0)
        {
            Toast.makeText(activity, "短信分享内容为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
        sendIntent.putExtra("sms_body", msg);
        activity.startActivity(sendIntent);
    }

    /**
     * Holds the last SMS text fetched by fetchSmsAndSend, which is the only place that assigns it.
     */
    private String smsText;

    /**
     * Fetches the activity's command text. With error code 0 it is saved in commandSms and shown
     * in the dialog; failures, non-zero codes and parse errors end without any message.
     */
    private void fetchShareSms(){
        HttpManager.getInstance(context).getJson(StoreApi.getInstance().getActivityCommand(String.valueOf(activeCommon.getId())), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object error) {
                handleFailure((String) error);
            }
            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            public void handleSuccess(String result) {
                try {
                    DataEntity<Share> shareEntity = new Gson().fromJson(result, new TypeToken<DataEntity<Share>>() {}.getType());
                    if (shareEntity != null && shareEntity.getErrorCode()== 0) {
                        commandSms = shareEntity.getData().getCommondSMS();
                        showSmsDialog(commandSms);
                    }
                } catch (Exception e) {
                }
            }
            public void handleFailure(String error){
            }
        });
    }

    /**
     * Copies the preferred link to the clipboard, then shows the member dialog with 69 as its code
     * and the command text. The dialog's confirmation comes back through onConfirm.
     */
    public void showSmsDialog(String sharStrURL) {
        String url = (activeCommon.getLink_urlV2()!=null ? activeCommon.getLink_urlV2().length()>0 ? activeCommon.getLink_urlV2():activeCommon.getLink_url(): activeCommon.getLink_url());
        ClipboardManager cmbCmb = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cmbCmb.setText(url);

        MemberDialogTypeFragment switchMemberFragment = MemberDialogTypeFragment.newInstance(NewActivePreviewActivity.this,"","","","",69,sharStrURL,NewActivePreviewActivity.this);
        switchMemberFragment.show(getSupportFragmentManager(), "mDialogTypeEditFragment");
    }

    /**
     * Replaces the clipboard contents with the command text, reports the share for points and
     * launches ShareHelper. With no command text it shows the failure toast and reports nothing.
     */
    @Override
    public void onConfirm(int action,int from,String msg) {
        if(!StringUtils.isEmpty(commandSms)){
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(commandSms);
            submitShareScore();
            ShareHelper.getInstance(NewActivePreviewActivity.this).launch();
        }else{
            Toast.makeText(context, context.getResources().getString(R.string.text_baseactive_fail), Toast.LENGTH_LONG).show();
        }
    }

    //复制链接
    @Override
    public void onLinkShare() {
        // Tests the preferred link but copies link_url. After a successful load, loadActiveDetail
        // has set link_url to the preferred link, so the two agree.
        if(!StringUtils.isEmpty((activeCommon.getLink_urlV2()!=null?activeCommon.getLink_urlV2().length()>0?activeCommon.getLink_urlV2():activeCommon.getLink_url() :  activeCommon.getLink_url()))){
            ClipboardManager cmbCmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmbCmb.setText(activeCommon.getLink_url());
            Toast.makeText(context, context.getResources().getString(R.string.text_baseactive_copy), Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(context, context.getResources().getString(R.string.text_baseactive_fail), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCodeShare() {
        // Opens the share-code screen with the link, store name, activity id and vip id as
        // strings. With no link nothing happens, whereas onLinkShare shows a toast.
        if(!StringUtils.isEmpty((activeCommon.getLink_urlV2()!=null?activeCommon.getLink_urlV2().length()>0?activeCommon.getLink_urlV2():activeCommon.getLink_url() :  activeCommon.getLink_url()))){
            Bundle bundle = new Bundle();
            bundle.putString("link",activeCommon.getLink_url());
            bundle.putString("store_name",activeCommon.getStore_name());
            bundle.putString("activity_id",String.valueOf(activeCommon.getId()));
            bundle.putString("vip_id", String.valueOf(vips.getId()));
            Intent intent = new Intent(context, ActiveShareCodeActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Cancelling the share menu needs no action here.
     */
    @Override
    public void onCancel() {
    }

    /**
     * Posts the activity id to get SMS text. With error code 0 and a non-empty sms_str, it saves
     * the text and opens the SMS composer; every outcome dismisses the progress shown at the
     * start.
     */
    private void fetchSmsAndSend() {
        showProgress(getResources().getString(R.string.progress_submit));
        RequestParams params = new RequestParams();
        params.put("activity_id", String.valueOf(activeCommon.getId()));
        HttpManager.getInstance(context).postForm(StoreApi.getInstance().getActivitySms(), params, new HttpCallbacks.ResponseCallback() {

            @Override
            public void onFailure(Object error) {
                handleFailure((String) error);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            public void handleSuccess(String result) {
                dismissProgress();
                try {
                    DataEntity<Share> cardments = new Gson().fromJson(result, new TypeToken<DataEntity<Share>>() {}.getType());

                    if (cardments != null && cardments.getErrorCode() == 0) {
                        if(!StringUtils.isEmpty(cardments.getData().getSms_str())){
                            smsText = cardments.getData().getSms_str();
                            sendSmsText(cardments.getData().getSms_str(),NewActivePreviewActivity.this);
                        }
                    } else {
                        dismissProgress();
                    }
                } catch (Exception e) {
                    dismissProgress();
                }
            }

            public void handleFailure(String error) {
                dismissProgress();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onMessageShare() {
        // Uses the same link gate and SMS flow as onWechatFriendShare.
        if(!StringUtils.isEmpty((activeCommon.getLink_urlV2()!=null?activeCommon.getLink_urlV2().length()>0?activeCommon.getLink_urlV2():activeCommon.getLink_url() :  activeCommon.getLink_url()))){
            //短信分享
            fetchSmsAndSend();
        }
    }
}
