/*
 * Base for presenters: holds the attached view, an active flag that start and stop toggle, and
 * shared HTTP helpers. Request callbacks in subclasses check view for null, so after detachView
 * any late reply is dropped.
 */
package wxsh.storeshare.mvp;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.OKHttpUtil;
import wxsh.storeshare.util.NetworkUtil;

public class BasePresenter<V> {
    /**
     * Set by attachView and cleared by detachView; subclass callbacks read it directly and treat
     * null as detached.
     */
    public V view;

    protected boolean active = false;

    public HttpManager requestManager = HttpManager.getInstance(BaseApplication.getInstance());

    public OKHttpUtil httpClient = OKHttpUtil.getInstance();

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /**
     * The same attached view, under the names the Kotlin presenters read it by (mView, mvpView).
     */
    public V getMView() {
        return view;
    }

    public V getMvpView() {
        return view;
    }

    public void start() {
        active = true;
    }

    public void stop() {
        active = false;
    }

    protected boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable(BaseApplication.getInstance().getApplicationContext());
    }

}
