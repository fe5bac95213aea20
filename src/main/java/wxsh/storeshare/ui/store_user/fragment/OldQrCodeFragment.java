/*
 * Shows the default store's name, its logo when one is set, and a QR code fetched by
 * QrcodePresenter. The save button opens the dialog of a QrcodePrintPreView instead of writing an
 * image. initData starts the request, configures the preview and fills in the store details.
 * showQrcode stores the bean and passes its URL both to the preview and to the on-screen code.
 * showError only dismisses the loading indicator and shows a toast.
 */
package wxsh.storeshare.ui.store_user.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.zxing.WriterException;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.QrcodeBean;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpFragment;
import wxsh.storeshare.mvp.qrcode.QrcodePresenter;
import wxsh.storeshare.mvp.qrcode.QrcodeView;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.QrCodeUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.QrcodePrintPreView;
import wxsh.storeshare.view.RoundImageView;
import wxsh.storeshare.view.alliance.AvatarDrawables;

public class OldQrCodeFragment extends MvpFragment implements QrcodeView {

    @BindView(R.id.store_payqcode_info_logo)
    RoundImageView mIvStoreLogo;
    @BindView(R.id.store_payqcode_info_storename)
    TextView mTvStoreName;
    @BindView(R.id.store_payqcode_info_qcode)
    ImageView mIvStoreQcode;

    @BindView(R.id.store_payqcode_info_print_preview)
    QrcodePrintPreView mQrcodePrintPreView;

    /**
     * Null until showQrcode runs; clickSaveBtn checks it before opening the print dialog.
     */
    private QrcodeBean qrcodeBean;

    /**
     * 创建Presenter 子类覆盖此函数即可
     */
    @Override
    protected BasePresenter buildPresenter() {
        return newPresenter();
    }

    protected QrcodePresenter newPresenter() {
        return new QrcodePresenter(this);
    }

    /** 重写此函数覆盖父类
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // The loading indicator stays up until showQrcode or showError calls dismissLoading.
        showLoading("加载中..");
        ((QrcodePresenter) presenter).loadQrcode();
        // The preview is configured before any content exists; showQrcode supplies the QR content
        // later.
        mQrcodePrintPreView.setPrintContentByType(true);
        showStoreInfo();
    }

    @OnClick(R.id.store_payqcode_info_save_btn)
    void clickSaveBtn(View view){
        // Until a bean with a non-empty URL has arrived, the click does nothing and shows no
        // message.
        if(qrcodeBean==null || StringUtils.isEmpty(qrcodeBean.getUrl())){
            return;
        }

        mQrcodePrintPreView.showPrintDialog();
    }

    /**
     * 获取布局id，子类应复写此方法
     */
    @Override
    protected int getLayoutId() {
        return R.layout.store_payqcode_old_fragment;
    }

    private void showStoreInfo() {
        mTvStoreName.setText(AppSession.getInstance().getDefaultStore().getStore_name());
        // With no logo URL, the logo view keeps whatever the layout gives it; there is no text
        // fallback here.
        if (!StringUtils.isEmpty(AppSession.getInstance().getDefaultStore().getLogo_img()))
            Glide.with(activity)
                    .load(AppSession.getInstance().getDefaultStore().getLogo_img())
                    .placeholder(AvatarDrawables.createDefaultAvatar(getContext()))
                    .into(mIvStoreLogo);
    }

    @Override
    public void showQrcode(QrcodeBean qrcodeBean) {
        dismissLoading();

        this.qrcodeBean = qrcodeBean;
        // The preview receives the raw URL, while the ImageView below gets a bitmap encoded by
        // QrCodeUtil.
        mQrcodePrintPreView.setQrcodeContent(qrcodeBean.getUrl());

        try {
            mIvStoreQcode.setImageBitmap(QrCodeUtil.createQrCode(String.valueOf(qrcodeBean.getUrl())));
        } catch (WriterException e) {
            // An encoding failure is only logged, and the ImageView keeps its previous image.
            e.printStackTrace();
        }
    }

    @Override
    public void showError(final String msg) {
        dismissLoading();
        showToast(msg);
    }
}
