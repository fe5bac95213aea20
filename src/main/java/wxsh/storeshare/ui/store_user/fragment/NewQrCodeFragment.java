/*
 * Shows the default store's name and logo (or a one-letter fallback) next to a QR code fetched by
 * QrcodePresenter, and lets the user save the composed card as a PNG. initData starts the request
 * and fills in the store details from AppSession. The presenter answers through showQrcode or
 * showError. showQrcode stores the bean, and clickSaveBtn requires it before it renders
 * saveImgLayout into a bitmap. The bitmap is written under AppConfig.bdDownloadDir, added to
 * MediaStore and handed to the media scanner.
 */
package wxsh.storeshare.ui.store_user.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileOutputStream;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.QrcodeBean;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpFragment;
import wxsh.storeshare.mvp.qrcode.QrcodePresenter;
import wxsh.storeshare.mvp.qrcode.QrcodeView;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.dialog.DialogUtils;
import wxsh.storeshare.view.alliance.AvatarDrawables;

public class NewQrCodeFragment extends MvpFragment implements QrcodeView {

    @BindView(R.id.store_payqcode_info_logo)
    ImageView mIvStoreLogo;
    @BindView(R.id.store_payqcode_info_logo_text)
    TextView mIvStoreLogoText;
    @BindView(R.id.store_pay_code_save_img_layout)
    ConstraintLayout saveImgLayout;
    @BindView(R.id.store_payqcode_info_storename)
    TextView mTvStoreName;
    @BindView(R.id.store_payqcode_info_qcode)
    ImageView mIvStoreQcode;
    @BindView(R.id.store_payqcode_info_save_btn)
    Button mBtnSave;

    /**
     * Set only in showQrcode, so it is null until the presenter answers; clickSaveBtn does nothing
     * while it is null or its URL is empty.
     */
    private QrcodeBean qrcodeBean;

    @Override
    protected BasePresenter buildPresenter() {
        // Delegates to newPresenter so a subclass can override that method to supply a different
        // QrcodePresenter; initData casts the presenter back to QrcodePresenter.
        return newPresenter();
    }

    protected QrcodePresenter newPresenter() {
        return new QrcodePresenter(this);
    }

    /**
     * 重写此函数覆盖父类
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // The loading indicator stays up until the presenter answers through showQrcode or
        // showError, which both call dismissLoading.
        showLoading("加载中..");
        ((QrcodePresenter) presenter).loadQrcode();
        // Store details come only from AppSession, not from the presenter result, so they are
        // filled in while the QR code request is still pending.
        showStoreInfo();
    }

    @OnClick(R.id.store_payqcode_info_save_btn)
    void clickSaveBtn(View view) {
        // Hiding the button before drawing keeps it out of the captured image; both the early
        // return and the end of the method make it visible again.
        mBtnSave.setVisibility(View.GONE);

        if(qrcodeBean==null || StringUtils.isEmpty(qrcodeBean.getUrl())){
            mBtnSave.setVisibility(View.VISIBLE);
            return;
        }

        // The bitmap uses the layout's current size minus 50 pixels of height, and draw paints
        // from the top, so the bottom 50 pixels are cut off: a 720x1000 layout gives a 720x950
        // image. RGB_565 has no alpha channel.
        Bitmap resultBitmap = Bitmap.createBitmap(saveImgLayout.getWidth(),  saveImgLayout.getHeight()-50, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(resultBitmap);
        saveImgLayout.draw(canvas);

        try {
            // The millisecond timestamp gives each save its own file name, so earlier saves are
            // not overwritten.
            String tmpName = "mmexport" + System.currentTimeMillis() + ".png";
            String dir = AppConfig.bdDownloadDir + tmpName;
            File file = new File(dir);
            if (!file.exists())
                file.createNewFile();
            FileOutputStream fOut = new FileOutputStream(file);
            // PNG is lossless, so Bitmap.compress ignores the quality value 90.
            resultBitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
            fOut.close();
            DialogUtils.showMessage(getContext(), "二维码已成功保存相册");
            // insertImage stores its own copy of the bitmap in MediaStore, using the file path as
            // the title, in addition to the file written above.
            MediaStore.Images.Media.insertImage(getContext().getContentResolver(), resultBitmap, file.toString(), null);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getContext(), "wxsh.storeshare.fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setData(uri);
            // Only below KitKat is the scan intent broadcast; from KitKat on,
            // MediaScannerConnection scans the absolute path directly and the intent is not sent.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                if (getContext() != null) {
                    getContext().sendBroadcast(intent);
                }
            } else {
                MediaScannerConnection.scanFile(getContext(), new String[]{file.getAbsolutePath()}, null
                        , new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.d("QrCodeActivity", "onScanCompleted");
                            }
                        });

            }
        } catch (Exception e) {
            // A failure while writing, inserting or scanning is only logged; the user gets no
            // error, and the button still reappears below.
            e.printStackTrace();
            Log.d("QrCodeActivity", "GetandSaveCurrentImage ERROR");
        }
        mBtnSave.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.store_payqcode_new_fragment;
    }

    private void showStoreInfo() {
        String storeName = AppSession.getInstance().getDefaultStore().getStore_name();

        mTvStoreName.setText(storeName);

        String logoUrl = AppSession.getInstance().getDefaultStore().getLogo_img();
        if (!StringUtils.isEmpty(logoUrl)) {

            // Glide loads the logo as a bitmap, center-cropped, and caches the source data on
            // disk; a generated default avatar shows until the image arrives.
            Glide.with(getContext())
                    .load(AppSession.getInstance().getDefaultStore().getLogo_img())
                    .asBitmap()
                    .placeholder(AvatarDrawables.createDefaultAvatar(getContext()))
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mIvStoreLogo);
        } else {
            // No logo: show the first character of the store name instead
            mIvStoreLogo.setVisibility(View.GONE);
            mIvStoreLogoText.setVisibility(View.VISIBLE);
            if (storeName.length() > 1) {
                mIvStoreLogoText.setText(storeName.substring(0, 1));
            }
        }
    }

    @Override
    public void showQrcode(QrcodeBean qrcodeBean) {
        dismissLoading();

        // Keeping the bean is what allows clickSaveBtn to go ahead.
        this.qrcodeBean = qrcodeBean;

        // A 150-size QR code is built from the bean's URL and passed to
        // BitmapUtil.overlayScaledCenter together with the decoded qrcode_logo drawable.
        mIvStoreQcode.setImageBitmap(
                BitmapUtil.overlayScaledCenter(
                        BitmapUtil.createQrCodeWithSize(qrcodeBean.getUrl(), 150),
                        BitmapFactory.decodeResource(getResources(), R.drawable.qrcode_logo)));
    }

    @Override
    public void showError(final String msg) {
        // qrcodeBean is left as it was, so if no code has loaded yet, saving stays blocked.
        dismissLoading();
        showToast(msg);
    }
}
