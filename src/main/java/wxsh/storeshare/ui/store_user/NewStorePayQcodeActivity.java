/*
 * Shows the store's payment QR code screen and lets the user flip between a new and an old
 * fragment style held in one container. onCreate inflates the layout and shows the new style. The
 * title-bar ellipsis opens a one-item popup whose only entry calls onCouponSelected, which has
 * switchFragment toggle to the other style. switchFragment hides the visible fragment, adds the
 * other on first use or shows it afterwards, and records the visible one in currentPageIndex.
 */
package wxsh.storeshare.ui.store_user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.QrcodeBean;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.qrcode.QrcodePresenter;
import wxsh.storeshare.mvp.qrcode.QrcodeView;
import wxsh.storeshare.ui.store_user.fragment.NewQrCodeFragment;
import wxsh.storeshare.ui.store_user.fragment.OldQrCodeFragment;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.view.popup.CouponPopupWindow;

public class NewStorePayQcodeActivity extends MvpActivity implements QrcodeView, CouponPopupWindow.CouponListener {
    @InjectView(R.id.commonbar_title)
    private TextView titleView;
    @InjectView(R.id.commonbar_right_btn)
    private ImageView rightButton;
    private CouponPopupWindow stylePopup;
    private NewQrCodeFragment newQrCodeFragment;
    private OldQrCodeFragment oldQrCodeFragment;

    /**
     * These are compile-time constants, so they can serve as case labels in switchFragment;
     * currentPageIndex only ever holds one of them.
     */
    private final int newPageIndex = 0;
    private final int oldPageIndex = 1;
    private int currentPageIndex = 0;

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    protected QrcodePresenter buildPresenter() {
        return new QrcodePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores previously added fragments into the
        // container while both fragment fields start null, so switchFragment would add a second
        // copy on top. Removing them synchronously with commitNow before inflating avoids the
        // overlap.
        if (savedInstanceState != null) {
            FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f.getId() == R.id.new_store_pay_qrcode_fragment) restored.remove(f);
            }
            restored.commitNow();
        }
        setContentView(R.layout.new_store_payqcode_activity);
        switchFragment(newPageIndex);
    }

    @Override
    public void onWindowAttached() {
        titleView.setText("收款码");
        rightButton.setImageResource(R.drawable.ellpsis);
        rightButton.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View view) {
        onBackPressed();
    }

    @OnClick(R.id.commonbar_right_btn)
    void clickTopRightIV(View view) {
        showStylePopup();
    }

    /**
     * An unknown index only shows a toast and changes nothing, though the empty transaction is
     * still committed.
     */
    private void switchFragment(int pageIndex) {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        switch (pageIndex) {
            case newPageIndex:
                currentPageIndex = newPageIndex;
                if (oldQrCodeFragment != null) {
                    beginTransaction.hide(oldQrCodeFragment);
                }
                if (newQrCodeFragment == null) {
                    newQrCodeFragment = new NewQrCodeFragment();
                    beginTransaction.add(R.id.new_store_pay_qrcode_fragment, newQrCodeFragment);
                } else {
                    beginTransaction.show(newQrCodeFragment);
                }
                break;
            case oldPageIndex:
                currentPageIndex = oldPageIndex;
                if (newQrCodeFragment != null) {
                    beginTransaction.hide(newQrCodeFragment);
                }
                if (oldQrCodeFragment == null) {
                    oldQrCodeFragment = new OldQrCodeFragment();
                    beginTransaction.add(R.id.new_store_pay_qrcode_fragment, oldQrCodeFragment);
                } else {
                    beginTransaction.show(oldQrCodeFragment);
                }
                break;
            default:
                showToast("没有此index的页面");
                break;
        }
        // The commit runs only while the manager is alive. commitAllowingStateLoss avoids the
        // exception a plain commit throws if a toggle arrives after state has been saved.
        if (!getSupportFragmentManager().isDestroyed()) {
            beginTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * The popup is created once and reused. Its list always holds a single entry at position 0,
     * and the window behind it is dimmed to 0.6 alpha when it opens.
     */
    private void showStylePopup() {
        List<String> coupons = new ArrayList<>();
        coupons.addAll(Arrays.asList("换个样式"));
        if (stylePopup == null) {
            stylePopup = new CouponPopupWindow(this, this);
        }
        stylePopup.setCoupons(coupons, 0);
        stylePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        stylePopup.setKeepOpen(true);
        LayoutUtil.setWindowAlpha(this, 0.6f);
    }

    /**
     * Position 0 swaps styles: from new (0) it switches to old (1), otherwise back to new; other
     * positions are ignored.
     */
    @Override
    public void onCouponSelected(int position) {
        if (position == 0) {
            if (currentPageIndex == newPageIndex) {
                switchFragment(oldPageIndex);
            } else {
                switchFragment(newPageIndex);
            }
        }
    }

    /**
     * Presenter results are accepted but have no effect on this screen.
     */
    @Override
    public void showQrcode(QrcodeBean bean) {

    }

    @Override
    public void showError(String errmsg) {

    }
}
