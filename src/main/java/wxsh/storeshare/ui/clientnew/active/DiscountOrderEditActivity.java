/*
 * Shows the order edit layout under a DetailPresenter; it only sets the content view, and
 * newPresenter is the hook that createPresenter delegates to, so overriding it changes the
 * presenter.
 */
package wxsh.storeshare.ui.clientnew.active;

import android.os.Bundle;

import wxsh.storeshare.R;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.detail.DetailContract;
import wxsh.storeshare.mvp.detail.DetailPresenter;

public class DiscountOrderEditActivity extends MvpActivity implements DetailContract{

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected DetailPresenter newPresenter() {
        return new DetailPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_order_edit_activity);
    }
}
