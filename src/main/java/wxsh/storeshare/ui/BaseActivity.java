/*
 * Provides the shared shell for the store-side screens: a base layout with a ViewStub for each
 * screen's content and an optional bottom tab bar, a loading dialog, toasts, and back-key and tab
 * navigation built on ActivityStack. onCreate registers each instance with ActivityStack and
 * onDestroy passes it to finishActivity, so subclasses need to call super in both. Subclasses call
 * inflateContentView to place their layout and choose whether the tab bar appears. Tab clicks pass
 * a one-second debounce before navigateTo or other handlers run. Account switching ends in
 * clearActivityStack, and logout resets AppSession and the image caches.
 */
package wxsh.storeshare.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import roboguice.activity.RoboFragmentActivity;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseItemPhrase;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.ui.alliance.AllianceNewMainActivityV3;
import wxsh.storeshare.ui.clientnew.NewLoginActivity;
import wxsh.storeshare.ui.msg.StoreMsgMainActivity;
import wxsh.storeshare.ui.paymentcenter.PaymentCenterMainActivity;
import wxsh.storeshare.ui.smallvideo.SelfMediaActivity;
import wxsh.storeshare.ui.storesetting.MainSettingActivity;
import wxsh.storeshare.util.PrefsUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.dialog.LoadingDialog;
import wxsh.storeshare.util.SystemBarUtil.StatusBarConfig;
import wxsh.storeshare.util.ActivityStack;

public class BaseActivity extends RoboFragmentActivity {

    /**
     * Created in onCreate with the default loading text. It stays null if onCreate returned early,
     * which is why the show and hide methods check it first.
     */
    private LoadingDialog     loadingDialog;
    private View inflatedView;

    private long lastBackTime = 0;
    private List<BaseItemPhrase> itemPhrases = new ArrayList<BaseItemPhrase>();

    /**
     * Set to this in onCreate; handleBackPress compares its class, and the toasts and intents use
     * it. Null if onCreate returned early.
     */
    protected Context context;

    /**
     * Time of the last click accepted by clickListener, used for the one-second debounce.
     */
    private long lastClickTime = 0;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click within 1000 ms of the last accepted one is dropped without updating
            // lastClickTime. For example, after a click accepted at 5000 ms, a click at 5600 ms is
            // ignored and one at 6100 ms goes through.
            long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
            if ((currentTimeMillis - lastClickTime) < 1000) {
                return;
            }
            lastClickTime = currentTimeMillis;
            Intent intent = null;
            switch (v.getId()) {
                case R.id.backto_user_client:
                    // When the store auth is is_only_store_auth, a toast says the account has no
                    // membership card instead of switching to the member client.
                    if (AppSession.getInstance().getStoreAuth().equals("is_only_store_auth")) {
                        showCenterToast("该账号无会员卡");
                    } else {
                        switchToUserClient();
                    }
                    break;
                case R.id.marketingLL:
                    intent = new Intent(context, MarketingV3Activity.class);
                    startActivity(intent);
                    break;
                case R.id.shop:
                    intent = new Intent(context, ShopActivity.class);
                    startActivity(intent);
                    break;
                case R.id.storeHomePageLL:
                case R.id.msgLL:
                case R.id.storeMediaLL:
                case R.id.setupLL:
                    // These four tabs share navigateTo, which also trims the activity stack; the
                    // marketing and shop tabs only start their screen.
                    navigateTo(v.getId());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved state means the system is restoring this screen. Instead, the app
        // restarts at the login screen in a new task that clears every other activity. Returning
        // here skips setContentView, context, the loading dialog and ActivityStack registration.
        if (null != savedInstanceState) {
            Intent intent = new Intent(this, NewLoginActivity.class);
            // 清除其余Activity
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        }
        setContentView(R.layout.activity_store_case_v3);
        context = this;
        loadingDialog = new LoadingDialog(this).setMessage("加载中...");
        // This registration is paired with finishActivity in onDestroy.
        ActivityStack.getInstance().push(this);
        try {
            // The translucent status bar is applied only on KitKat and later, and then the bar
            // tint is set to status_color. Any failure is logged and the screen goes on without
            // the tint.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) setStatusBarTranslucent(true);
            StatusBarConfig config = new StatusBarConfig(this);
            config.setStatusBarTintEnabled(true);
            // 状态栏颜色
            config.setStatusBarTintResource(R.color.status_color);

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates layoutId through the ViewStub with id activity_main and keeps that id on the
     * inflated root. With isHideLoading true the bottom tab bar is hidden; with false it is shown
     * and every tab is wired to clickListener.
     */
    public View inflateContentView(int layoutId, boolean isScrlll, boolean isHideLoading) {
        ViewStub stub = (ViewStub) findViewById(R.id.activity_main);
        stub.setInflatedId(R.id.activity_main);
        stub.setLayoutResource(layoutId);
        try {
            inflatedView = stub.inflate();
            if (isHideLoading) {
                hideBottomView();
            } else {
                showBottomView();
                findViewById(R.id.storeHomePageLL).setOnClickListener(clickListener);
                findViewById(R.id.msgLL).setOnClickListener(clickListener);
                findViewById(R.id.marketingLL).setOnClickListener(clickListener);
                findViewById(R.id.storeMediaLL).setOnClickListener(clickListener);
                findViewById(R.id.setupLL).setOnClickListener(clickListener);
                findViewById(R.id.shop).setOnClickListener(clickListener);
                findViewById(R.id.backto_user_client).setOnClickListener(clickListener);
            }
            // 重置底部按钮图标
            resetBottomTabIcons();
        } catch (Exception e) {
            // If inflation throws, the stub is made visible, which makes ViewStub inflate it
            // itself, but inflatedView is not set by that path.
            stub.setVisibility(View.VISIBLE);
        }
        // If no view was captured, the layout is inflated without a parent. That view is detached,
        // and the caller has to attach it.
        if (inflatedView == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            inflatedView = inflater.inflate(layoutId, null);
        }
        return inflatedView;
    }

    // 设置底部Tab选中状态
    public void setBottomTabSelected(int newIcon) {
        // Highlights one tab by index: 0 home, 1 messages, 3 media, 4 setup; 2 or any other value
        // changes nothing. The text colour set here is not undone by resetBottomTabIcons, which
        // only swaps icons.
        switch (newIcon) {
            case 0:
                ImageView iv = (ImageView) findViewById(R.id.storeHomePageIV);
                iv.setBackgroundResource(R.drawable.business);
                TextView tv = (TextView)findViewById(R.id.storeHomePageTV);
                tv.setTextColor(getResources().getColor(R.color.font_navigation));
                break;
            case 1:
                ImageView iv_msg = (ImageView) findViewById(R.id.msgIV);
                iv_msg.setBackgroundResource(R.drawable.main_bottom_ally_pressed);
                TextView tv_msg = (TextView)findViewById(R.id.msgTV);
                tv_msg.setTextColor(getResources().getColor(R.color.font_navigation));
                break;

            case 3:
                ImageView iv_media = (ImageView) findViewById(R.id.storeMediaIV);
                iv_media.setBackgroundResource(R.drawable.main_bottom_msg_pressed);
                TextView tv_media = (TextView)findViewById(R.id.storeMediaTV);
                tv_media.setTextColor(getResources().getColor(R.color.font_navigation));
                break;
            case 4:
                ImageView iv_set = (ImageView) findViewById(R.id.setupIV);
                iv_set.setBackgroundResource(R.drawable.my);
                TextView tv_setup = (TextView)findViewById(R.id.setupTV);
                tv_setup.setTextColor(getResources().getColor(R.color.font_navigation));
                break;
        }
    }

    // 重置底部按钮图标
    public void resetBottomTabIcons() {
        ImageView iv_home = (ImageView) findViewById(R.id.storeHomePageIV);
        iv_home.setBackgroundResource(R.drawable.business_w);
        ImageView iv_msg = (ImageView) findViewById(R.id.msgIV);
        iv_msg.setBackgroundResource(R.drawable.main_bottom_ally_unpress);
        ImageView iv_media = (ImageView) findViewById(R.id.storeMediaIV);
        iv_media.setBackgroundResource(R.drawable.main_bottom_msg_unpress);
        ImageView iv_set = (ImageView) findViewById(R.id.setupIV);
        iv_set.setBackgroundResource(R.drawable.my_w);
    }

    /**
     * 设置透明状态栏
     */
    private void setStatusBarTranslucent(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears only the translucent-status bit and leaves the other window flags as they
        // are.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().finishActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first event of a back press is handled here; repeat events from holding the
            // key go to the default handling.
            if (event.getRepeatCount() == 0) {
                handleBackPress();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 处理返回按钮，清除多余的界面堆栈
    public void handleBackPress() {
        // 当前界面是首页
        if (this.context.getClass().equals(MainActivity.class)
                // 同时是营销V1界面
                || this.context.getClass().equals(MarketingActivity.class)
                // 同时是营销V2界面
                || this.context.getClass().equals(MarketingNewActivity.class)
                //营销V3界面
                || this.context.getClass().equals(MarketingV3Activity.class)
                // 同时是支付中心界面
                || this.context.getClass().equals(PaymentCenterMainActivity.class)
                // 同时是联盟界面
                || this.context.getClass().equals(AllianceNewMainActivityV3.class)
                // 同时是店铺馆界面
                || this.context.getClass().equals(ShopActivity.class)
                // 同时是安全管理界面
                || this.context.getClass().equals(SafetyActivity.class)) {
            // 清空堆栈
            clearActivityStack();
        } else {
            // 当前页面是非首页
            ActivityStack.getInstance().finishFirstSameClass(this);
        }
    }

    /**
     * Calls finishFirstOf for each top-level screen class in turn, then stores the session token
     * 001. It is reached from handleBackPress when the current screen is one of the classes listed
     * there, and from both outcomes of switchToUserClient.
     */
    public void clearActivityStack() {
        // 清空首页
        ActivityStack.getInstance().finishFirstOf(MainActivity.class);
        // 清空营销1
        ActivityStack.getInstance().finishFirstOf(MarketingActivity.class);
        // 清空营销2
        ActivityStack.getInstance().finishFirstOf(MarketingNewActivity.class);
        // 清空营销3
        ActivityStack.getInstance().finishFirstOf(MarketingV3Activity.class);
        // 清空店铺馆
        ActivityStack.getInstance().finishFirstOf(ShopActivity.class);
        // 清空安全管理
        ActivityStack.getInstance().finishFirstOf(SafetyActivity.class);
        // 清空支付中心
        ActivityStack.getInstance().finishFirstOf(PaymentCenterMainActivity.class);
        // 清空联盟
        ActivityStack.getInstance().finishFirstOf(AllianceNewMainActivityV3.class);
        AppSession.getInstance().setSessionToken("001");
    }

    public void showLoading() {
        showLoadingDialog("加载中...", false);
    }

    public void showLoadingMessage(String message) {
        showLoadingDialog(message, false);
    }

    public void showLoadingDialog(String message, boolean canCancelable) {
        // Does nothing when the dialog is missing or already showing, so a second call cannot
        // change the message or cancel flags of a visible dialog. An empty message keeps the
        // dialog's current text: the default 加载中... or whatever an earlier call set.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setCancelable(canCancelable);
            loadingDialog.setCanceledOnTouchOutside(canCancelable);
            if (StringUtils.isEmpty(message)) {
                loadingDialog.show();
            } else {
                loadingDialog.setMessage(message).show();
            }
        }
    }

    public void dismissLoading() {
        hideLoadingDialog();
    }


    public void hideLoadingDialog() {
        // Does nothing unless the dialog is showing, so response callbacks can call it whether or
        // not a dialog was opened.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void logout( boolean isLogout) {

        // Clears AppSession and both image caches before ActivityStack.exitApp; when isLogout is
        // false, the login screen is started afterwards.
        AppSession.getInstance().reset();
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        ActivityStack.getInstance().exitApp(isLogout);
        if (!isLogout) {
            startActivity(new Intent(BaseActivity.this, NewLoginActivity.class));
        }
    }


    protected void reloginWithSavedAccount(final boolean isLogout) {

        // Reads the saved account name and password and sends them to the logoutStore URL. Success
        // and failure both end in logout(isLogout), so the reply only decides when logout happens,
        // not whether it does.
        String account = PrefsUtil.getString(BaseActivity.this,"account_name");
        String password = PrefsUtil.getString(BaseActivity.this,"account_pwd");

        HttpManager.getInstance(this).getJson(StoreApi.getInstance().logoutStore(account, password), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object obj) {
                onError((String) obj);
            }

            @Override
            public void onSuccess(Object obj) {
                onResponse((String) obj);
            }

            public void onResponse(String content) {
                logout(isLogout);
            }

            public void onError(String msg) {
                logout(isLogout);
            }
        });
    }

    /**
     * 底部导航的跳转
     */
    protected void navigateTo(int viewId) {
        // Starts the tab's screen, then calls ActivityStack.finishFirstNotOf with that class; an
        // unknown id does nothing.
        Intent intent = null;
        switch (viewId) {
            case R.id.storeHomePageLL:
                intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                ActivityStack.getInstance().finishFirstNotOf(MainActivity.class);
                break;
            case R.id.msgLL:
                intent = new Intent(context, StoreMsgMainActivity.class);
                startActivity(intent);
                ActivityStack.getInstance().finishFirstNotOf(StoreMsgMainActivity.class);
                break;
            case R.id.setupLL:
                intent = new Intent(context, MainSettingActivity.class);
                startActivity(intent);
                ActivityStack.getInstance().finishFirstNotOf(MainSettingActivity.class);
                break;
            case R.id.storeMediaLL:
                intent = new Intent(context, SelfMediaActivity.class);
                startActivity(intent);
                ActivityStack.getInstance().finishFirstNotOf(SelfMediaActivity.class);
                break;
            default:
                break;
        }
    }


    /**
     * 自定义位置的Toast
     */
    public void showCenterToast(String text) {
        WindowManager wm = this.getWindowManager();

        // Places a long toast at the top, offset down by a quarter of the display height; on a
        // 1920-pixel-high display that is 480 pixels.
        int height = wm.getDefaultDisplay().getHeight();

        Toast toast = Toast.makeText(BaseActivity.this,text,Toast.LENGTH_LONG);

        toast.setGravity(Gravity.TOP, 0, height/4);

        toast.show();
    }


    /**
     *  隐藏底部的操作栏目
     */
    private void hideBottomView() {
        // Both tab-bar helpers rely on activity_bottomview from the base layout set in onCreate.
        findViewById(R.id.activity_bottomview).setVisibility(View.GONE);
    }

    /**
     *   显示底部的操作栏目
     */
    private void showBottomView() {
        findViewById(R.id.activity_bottomview).setVisibility(View.VISIBLE);
    }

    private void switchToUserClient() {
        // The loading dialog here cannot be cancelled. Both outcomes hide it and clear the
        // top-level screens, so the reply content is never read.
        showLoading();
        HttpManager httpManager = HttpManager.getInstance(this);
        String api = StoreApi.getInstance().memberLogin();
        httpManager.postText(api, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object obj) {
                onError((String) obj);
            }

            @Override
            public void onSuccess(Object obj) {
                onResponse((String) obj);
            }

            public void onResponse(String content) {
                hideLoadingDialog();
                clearActivityStack();
            }

            public void onError(String msg) {
                hideLoadingDialog();
                clearActivityStack();
            }
        });
    }
}
