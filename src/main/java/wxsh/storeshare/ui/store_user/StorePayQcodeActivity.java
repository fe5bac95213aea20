/*
 * Displays the default store's name, logo and payment QR code, and opens a print dialog for that
 * code. onCreate shows a progress dialog and asks the presenter to load the code. The presenter
 * answers through showQrcode, which stores the bean, passes the URL to the print preview and
 * renders the QR bitmap, or through showError, which shows a toast. Either callback dismisses the
 * progress dialog.
 */
package wxsh.storeshare.ui.store_user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.zxing.WriterException;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.QrcodeBean;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.qrcode.QrcodePresenter;
import wxsh.storeshare.mvp.qrcode.QrcodeView;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.QrCodeUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.QrcodePrintPreView;
import wxsh.storeshare.view.RoundImageView;
import wxsh.storeshare.view.alliance.AvatarDrawables;

@Deprecated
public class StorePayQcodeActivity extends MvpActivity implements QrcodeView {
    @InjectView(R.id.commonbar_title)
    private TextView titleView;
    @InjectView(R.id.store_payqcode_info_logo)
    private RoundImageView logoView;
    @InjectView(R.id.store_payqcode_info_storename)
    private TextView storeNameView;
    @InjectView(R.id.store_payqcode_info_qcode)
    private ImageView qrCodeView;
    @InjectView(R.id.store_payqcode_info_print_preview)
    private QrcodePrintPreView printPreview;
    /**
     * Stays null until showQrcode runs, and clickSaveBtn does nothing while it or its URL is
     * empty.
     */
    private QrcodeBean qrcodeBean;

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
        setContentView(R.layout.store_payqcode_activity);
        showProgressDialog();
        ((QrcodePresenter) presenter).loadQrcode();
        printPreview.setPrintContentByType(true);
        loadStoreInfo();
    }

    private void loadStoreInfo() {

        // Reads the default store from the session, which must already be set, or these calls fail
        // with a null dereference.
        storeNameView.setText(AppSession.getInstance().getDefaultStore().getStore_name());
        if (!StringUtils.isEmpty(AppSession.getInstance().getDefaultStore().getLogo_img())) {
            // Without a logo URL the view keeps its layout image; otherwise the loaded drawable's
            // current frame is set on the logo once Glide delivers it.
            Glide.with(activity).load(AppSession.getInstance().getDefaultStore().getLogo_img())
                    .placeholder(AvatarDrawables.createDefaultAvatar(this)).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable>
                        glideAnimation) {
                    logoView.setImageDrawable(drawable.getCurrent());
                }
            });
        }

    }

    @Override
    public void onWindowAttached() {
        titleView.setText("收款码");
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View view) {
        onBackPressed();
    }

    @OnClick(R.id.store_payqcode_info_save_btn)
    void clickSaveBtn(View view) {
        // Saving silently does nothing until a code with a non-empty URL has arrived.
        if (qrcodeBean == null || (qrcodeBean != null && StringUtils.isEmpty(qrcodeBean.getUrl()))) {
            return;
        }
        printPreview.showPrintDialog();
    }

    @Override
    public void showQrcode(QrcodeBean bean) {

        qrcodeBean = bean;
        printPreview.setQrcodeContent(bean.getUrl());
        dismissProgressDialog();
        // If zxing cannot encode the URL, the WriterException is only logged and the QR image
        // stays as it was, while the print preview already holds the URL.
        try {
            qrCodeView.setImageBitmap(QrCodeUtil.createQrCode(String.valueOf(bean.getUrl())));
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showError(String errmsg) {
        showToast(errmsg);
        dismissProgressDialog();
    }
}
