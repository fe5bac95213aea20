/*
 * Screen base that builds its presenter in onCreate and starts it, then stops it and detaches its
 * view on destroy.
 */
package wxsh.storeshare.mvp;

import android.os.Bundle;

import wxsh.storeshare.base.BaseNewActivity;

public abstract class MvpActivity<P extends BasePresenter> extends BaseNewActivity {

    protected P presenter;

    protected boolean created = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is created and started before super.onCreate, so it is already set while
        // the base class's onCreate runs.
        created = true;
        presenter = createPresenter();
        presenter.start();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        initTitle();
    }

    protected void initTitle() {

    }

    protected abstract P createPresenter();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        created = false;
        presenter.stop();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
