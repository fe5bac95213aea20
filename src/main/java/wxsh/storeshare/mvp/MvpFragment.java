/*
 * Fragment base that inflates its layout once and reuses it, builds the presenter in onViewCreated
 * and detaches its view in onDestroyView. It also offers a shared progress dialog and a
 * network-unavailable toast. created2 gates view creation and is true only between onCreate and
 * onDestroy.
 */
package wxsh.storeshare.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import wxsh.storeshare.base.BaseFragment;
import wxsh.storeshare.util.dialog2.MyProgressDialog;

/**
 * Mvp Fragment
 */
public abstract class MvpFragment<P extends BasePresenter> extends BaseFragment {

    protected P presenter;

    protected MyProgressDialog loadingDialog;

    protected boolean created2 = false;

    /**
     * Weak, so the inflated layout can still be collected once nothing else holds it; a fresh one
     * is then inflated.
     */
    protected WeakReference<View> cachedView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created2 = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Before onCreate or after onDestroy, an empty placeholder View is returned instead of the
        // layout.
        if (!created2) {
            return new View(getActivity());
        }
        if (cachedView == null || cachedView.get() == null) {
            View view = inflater.inflate(getLayoutId(), container, false);
            cachedView = new WeakReference<>(view);
        } else {
            // A reused view may still sit in its previous container, and Android rejects adding a
            // child that already has a parent, so it is removed first.
            ViewGroup parent = (ViewGroup) cachedView.get().getParent();
            if (parent != null) {
                parent.removeView(cachedView.get());
            }
        }
        return cachedView.get();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        created2 = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Rebuilt each time a view is created, after onDestroyView has detached the previous one.
        presenter = buildPresenter();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected abstract int getLayoutId();

    protected abstract P buildPresenter();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    public void onReload() {
    }

    protected void showDefaultLoading() {
        showLoading("加载中...");
    }

    /**
     * The dialog is made once and reused; while it is showing, a new message does not replace the
     * current text.
     */
    protected void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new MyProgressDialog(getContext());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.setMessage(msg);
            loadingDialog.show();
        }
    }

    /**
     * Tells that the network is unavailable, as BaseNewActivity.showNetworkUnavailable does for screens.
     */
    protected void showNetworkUnavailable() {
        dismissLoading();
        showToast("网络连接不可用，请检查网络设置");
    }

    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
