/*
 * Shows a discount detail screen: it inflates the layout, loads a share icon into the title bar's
 * right button and sets the title once the window is attached. Clicks come in through the
 * companion binding class, which calls the package-private click methods. Ordering opens a
 * quantity dialog whose confirm listener leads on to the order edit screen, and the share button
 * asks the reload presenter to reload.
 */
package wxsh.storeshare.ui.clientnew.active;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import com.bumptech.glide.Glide;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.detail.DetailView;
import wxsh.storeshare.mvp.detail.ReloadPresenter;
import wxsh.storeshare.util.dialog2.ProNumSelectDialog;

public class DiscountDetailActivity extends MvpActivity implements DetailView {

    @InjectView(R.id.commonbar_title)
    private TextView titleView;
    @InjectView(R.id.commonbar_right_btn)
    private ImageView shareButton;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Returns the concrete presenter type; createPresenter hands this object to the base class, so
     * overriding this method swaps the presenter.
     */
    protected ReloadPresenter newPresenter() {
        return new ReloadPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discount_user_look_activity);
        // Glide loads the drawable resource id into the button, which is then forced visible.
        Glide.with(activity)
                .load(Integer.valueOf(R.drawable.icon_share))
                .into(shareButton);
        shareButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWindowAttached() {
        titleView.setText("活动详情");
    }


    @OnClick(R.id.commonbar_back)
    void clickBack(View clickView) {
        onBackPressed();
    }

    @OnClick(R.id.pro_detail_go_order)
    void clickGoOrder(View clickView) {
        ProNumSelectDialog dialog = new ProNumSelectDialog(activity);
        dialog.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the local dialog variable, so it must stay effectively final;
                // onSelectionChanged runs before the dialog is dismissed and
                // DiscountOrderEditActivity is started.
                dialog.onSelectionChanged();
                dialog.dismiss();
                startActivity(new Intent(activity,DiscountOrderEditActivity.class));
            }
        });
        dialog.show();
    }

    @OnClick(R.id.commonbar_right_btn)
    void clickShareBtn(View v){
        showToast("todo 分享");
        ((ReloadPresenter)presenter).reload();
    }
}
