package wxsh.storeshare.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import butterknife.ButterKnife;
import roboguice.activity.RoboFragmentActivity;

import wxsh.storeshare.R;
import wxsh.storeshare.util.ActivityStack;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.dialog.LoadingDialog;

/**
 * Base of the newer screens: keeps itself on the ActivityStack while it lives, shows toasts and
 * one loading dialog, whichever of the show/dismiss names a screen calls.
 */
public class BaseNewActivity extends RoboFragmentActivity {

    protected BaseNewActivity activity;
    protected Context context;
    protected BaseNewActivity host;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        host = this;
        ActivityStack.getInstance().push(this);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ButterKnife.bind(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        onWindowAttached();
    }

    /**
     * Called once the window is attached, for the screen to fill its title bar.
     */
    public void onWindowAttached() {
    }

    @Override
    protected void onDestroy() {
        dismissMessageDialog();
        super.onDestroy();
        ActivityStack.getInstance().finishActivity(this);
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showTopToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP, 0, getWindowManager().getDefaultDisplay().getHeight() / 4);
        toast.show();
    }

    public void showEmptyToast() {
        showToast("暂无数据");
    }

    public void showDataError() {
        dismissMessageDialog();
        showToast("数据解析失败，请重试");
    }

    /**
     * Told when a request was not made because the network is down.
     */
    public void showNetworkUnavailable() {
        dismissMessageDialog();
        showToast("网络连接不可用，请检查网络设置");
    }

    public void showMessageDialog() {
        showMessageDialog(getResources().getString(R.string.progress_loading));
    }

    public void showMessageDialog(String message) {
        showMessageDialog(message, false);
    }

    /**
     * Shows the loading dialog with the message, or the dialog alone for an empty one. While it
     * is showing, further calls are ignored.
     */
    public void showMessageDialog(String message, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.prepare(StringUtils.isEmpty(message) ? "" : message, cancelable);
            loadingDialog.show();
        }
    }

    public void dismissMessageDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showProgressDialog() {
        showMessageDialog();
    }

    public void showProgressDialog(String message) {
        showMessageDialog(message, false);
    }

    public void dismissProgressDialog() {
        dismissMessageDialog();
    }

    public void showLoading(String message, boolean cancelable) {
        showMessageDialog(message, cancelable);
    }

    public void showLoadingDialog(String message, boolean cancelable) {
        showMessageDialog(message, cancelable);
    }

    public void dismissLoading() {
        dismissMessageDialog();
    }

    public void hideLoading() {
        dismissMessageDialog();
    }

    public void showProgress() {
        showMessageDialog();
    }

    public void showProgress(String message, boolean cancelable) {
        showMessageDialog(message, cancelable);
    }
}
