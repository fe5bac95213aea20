/*
 * Screen where the user completes extra shop details: a list of phone numbers and a shop logo,
 * sent through ShopInfoPresenter. Tapping the logo opens a popup, then the camera (request 801) or
 * the gallery (802) once permission is checked. The image then goes to a cropping activity (803),
 * whose returned file path is uploaded with uploadShopLogo. onLogoUploaded stores the resulting
 * URL in shopLogoUrl. The save button joins the phone entries, checks them against phoneRegex and
 * calls saveShopInfo with the current shopLogoUrl, so a logo counts only if its upload returned
 * before the save. The presenter reports back through the ShopInfoView callbacks at the end of the
 * class.
 */
package wxsh.storeshare.ui.perfectshopinfo;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Image;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.store.ShopInfoPresenter;
import wxsh.storeshare.mvp.store.ShopInfoView;
import wxsh.storeshare.ui.MainActivity;
import wxsh.storeshare.ui.ShearImageActivity;
import wxsh.storeshare.ui.adapter.goods.perfect.PhoneListAdapter;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog.DialogUtils;
import wxsh.storeshare.view.popup.PhotoSelectPopup;

public class SSPerfectOtherShopInfoActivity extends MvpActivity implements ShopInfoView{
    @BindView(R.id.commonbar_title)
    TextView commonTitle;
    @BindView(R.id.commonbar_back)
    LinearLayout commonbar_back;
    @BindView(R.id.commonbar_right_text)
    TextView commonbar_right_text;
    private PhotoSelectPopup imageSourceDialog;
    private File imageFile;
    private DisplayImageOptions displayOptions;
    //图片地址
    private String shopLogoUrl;
    @BindView(R.id.perfect_other_info_default_logo)
    ImageView mIvImg;
    @BindView(R.id.phoneListRV)
    RecyclerView phoneListRV;
    private PhoneListAdapter phoneAdapter;
    //标示id
    private int shopType=1;

    /**
     * Pattern.matches requires the whole joined string to match: it must start with a digit,
     * followed only by digits, commas or hyphens. For example "123,456-7" passes, while ",123"
     * fails on its first character.
     */
    private String phoneRegex="^[0-9][0-9,-]*";

    private int stepIndex=0;
    private ArrayList<String> tempList = new ArrayList<String>();

    private ArrayList<Image> imageList = new ArrayList<Image>();

    /**
     * Codes for runtime permission requests, kept apart from the 801/802/803 codes used with
     * startActivityForResult.
     */
    private final int requestCameraCode = 201, requestGalleryCode = 202;
    private ArrayList<String> phoneList = new ArrayList<String>();

    /**
     * The casts to ShopInfoPresenter in savaShopOtherInfo and handleActivityResult depend on this
     * returning that type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createShopInfoPresenter();
    }

    protected ShopInfoPresenter createShopInfoPresenter() {
        return new ShopInfoPresenter(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_ss_perfect_shop_other_info);
        // The back button is hidden, and the right-hand title text becomes the skip action that
        // clickStep handles.
        commonbar_back.setVisibility(View.GONE);
        commonbar_right_text.setText("跳过");
        initDisplayOptions();
        //适配器最基本的样式
        phoneList.add("");
        phoneAdapter=new PhoneListAdapter(this,phoneList,true);
        phoneListRV.setLayoutManager(new LinearLayoutManager(SSPerfectOtherShopInfoActivity.this));
        phoneListRV.setAdapter(phoneAdapter);
    }

    @Override
    protected void initTitle() {
        commonTitle.setText("其他信息");
    }



    @OnClick(R.id.commonbar_back)
    void clickBack(View view) {
        onBackPressed();
    }

    @OnClick(R.id.commonbar_right_text)
    void clickStep(View view) {
        // Unlike onSaveSuccess, this does not call finish(), so this screen stays on the back
        // stack under MainActivity.
        startActivity(new Intent(SSPerfectOtherShopInfoActivity.this, MainActivity.class));

    }

    /**
     * 店铺图标
     */
    @OnClick(R.id.rl_default_logo)
    void setHeadLogo() {
            showImageSourcePopup();
    }


   @OnClick(R.id.perfect_shop_info_next)
    void  savaShopOtherInfo(){
       // Entries are joined with commas and no trailing comma: ["123", "456"] gives "123,456". The
       // starting list [""] gives "".
       StringBuilder builder = new StringBuilder();
       for (int i = 0; i < phoneList.size(); i++) {
           builder.append(phoneList.get(i));
           if(i<phoneList.size()-1){
               builder.append(",");
           }
       }

       if (StringUtils.isEmpty(shopLogoUrl) && StringUtils.isEmpty(builder.toString()) &&
               StringUtils.isEmpty("") && !StringUtils.isEmpty("") && StringUtils.isEmpty("")) {
           onSaveSuccess();
       } else {
           // An empty joined string skips the pattern check. A blank row next to a filled one, as
           // in ["", "123"], gives ",123", which fails the pattern and shows the toast instead of
           // saving.
           if (!StringUtils.isEmpty(builder.toString()) && !Pattern.matches(phoneRegex, builder.toString())) {
               ToastUtil.showToast("电话信息只能输入数字,-");
           } else {
               ((ShopInfoPresenter) presenter).saveShopInfo(builder.toString(), "", "", "", shopLogoUrl, String.valueOf(shopType));
           }
       }
   }
    /**
     * These options are used only when the cropped local image is shown in mIvImg. They set
     * placeholders for loading and failure, memory and disk caching, EXIF orientation, a 200 ms
     * delay and 5-pixel rounded corners.
     */
    private void initDisplayOptions() {
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_loading) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_loading_fail) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_loading_fail) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .delayBeforeLoading(200)//载入图片前稍做延时
                .displayer(new RoundedBitmapDisplayer(5)) // 是否设置为圆角，弧度为多少
                .build(); // 创建配置过得DisplayImageOption对象
    }

    /**
     * 打开摄像头拍照
     */
    private void openCamera() {
        // An old capture is deleted so the camera writes a new file at the same path, which
        // startCropActivity reads back later.
        File file = new File(AppConfig.cameraImagePath);
        if (file.exists()) {
            file.delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            imageUri = Uri.fromFile(new File(AppConfig.cameraImagePath));
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("orientation", 0);
        // The result comes back in handleActivityResult under 801. The image itself is in the file
        // at cameraImagePath, not in the result intent.
        startActivityForResult(intent, 801);
    }

    /**
     * 打开本地相册选择图片
     */
    private void openGallery() {
        Intent i = new Intent(Intent.ACTION_PICK, null);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The chooser result returns under 802 with the picked image's URI in the intent data.
        startActivityForResult(Intent.createChooser(i, "选择图片"), 802);
    }

    private void showImageSourcePopup() {
        // The popup and its listener are built on first use and then reused on later taps.
        if (imageSourceDialog == null) {
            imageSourceDialog = new PhotoSelectPopup(this);
            imageSourceDialog.setListener(new PhotoSelectPopup.PhotoSelectPopupListener() {

                @Override
                public void onTakeCamera() {
                    try {
                        // Without permission, the camera is not opened here. The method shows a
                        // rationale dialog or asks for permission, then returns. The camera opens
                        // later from onRequestPermissionsResult if the user grants it.
                        if (ContextCompat.checkSelfPermission(SSPerfectOtherShopInfoActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                DialogUtils.showPermissionDialog(SSPerfectOtherShopInfoActivity.this);
                            } else {
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, requestCameraCode);
                            }
                            return;
                        }
                        openCamera();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onChooseLocal() {
                    try {
                        // The gallery path is gated on WRITE_EXTERNAL_STORAGE and follows the same
                        // show-rationale-or-request-then-return pattern as the camera.
                        if (ContextCompat.checkSelfPermission(SSPerfectOtherShopInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                DialogUtils.showPermissionDialog(SSPerfectOtherShopInfoActivity.this);
                            } else {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestGalleryCode);
                            }
                            return;
                        }
                        openGallery();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        //显示PopupWindow
        View rootview = SSPerfectOtherShopInfoActivity.this.getWindow().getDecorView();
        // The popup is anchored to the window's decor view at the bottom of the screen with no
        // offset.
        imageSourceDialog.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array counts as a denial. Only the first result is checked because
        // each request asks for a single permission.
        switch (requestCode) {
            case requestCameraCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    DialogUtils.showMessage(this, "需要拍照权限");
                }

                break;
            case requestGalleryCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    DialogUtils.showMessage(this, "需要拍照权限");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All result handling is passed to handleActivityResult; super.onActivityResult is not
        // called here.
        handleActivityResult(requestCode, resultCode, data);
    }

    /*********************单图上传**********************************/
    /**
     * 处理来自拍照、相册的图片，进入裁剪程序
     */
    private void startCropActivity(int requestCode, Intent data) {

        try {
            Intent intent = new Intent(this, ShearImageActivity.class);
            Bundle bundle = new Bundle();
            // The gallery supplies its URI in data. For the camera, the URI is rebuilt from
            // cameraImagePath, where EXTRA_OUTPUT told the camera to write, and the data intent is
            // not used. Any other code leaves the bundle without a "uri".
            if (requestCode == 802) {
                bundle.putParcelable("uri", data.getData());
            } else {
                if (requestCode == 801) {
                    Uri imageUri = Uri.fromFile(new File(AppConfig.cameraImagePath));
                    bundle.putParcelable("uri", imageUri);
                }
            }


            intent.putExtras(bundle);
            // The cropper's result returns under 803 and is handled in handleActivityResult.
            startActivityForResult(intent, 803);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 801:
            case 802:
                // Cancelled or failed picks are ignored, so the crop step starts only after a
                // successful result.
                if (resultCode == RESULT_OK) {
                    startCropActivity(requestCode, data);
                }
                break;
            case 803:
                try {
                    // A missing intent, missing extras or an empty "path" means nothing is
                    // uploaded and the preview stays unchanged.
                    if (data != null && data.getExtras() != null) {
                        String path = data.getExtras().getString("path");
                        if (!StringUtils.isEmpty(path)) {
                            File file = new File(path);
                            imageFile = file;
                            ((ShopInfoPresenter) presenter).uploadShopLogo(imageFile);
                            // The progress dialog stays up until onLogoUploaded, onLogoError or
                            // onNetworkUnavailable closes it. The local file is shown in mIvImg
                            // right away, before the upload finishes.
                            showMessageDialog("正在设置头像");
                            ImageLoader.getInstance().displayImage("file://" + CommonUtil.normalizeImageName(imageFile
                                    .getPath()), mIvImg, displayOptions);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onSaveSuccess() {
        ToastUtil.showToast("保存成功");
        startActivity(new Intent(this, MainActivity.class));
        // finish() removes this screen, so going back from MainActivity does not return here.
        finish();
    }

    @Override
    public void onSaveError(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onLogoUploaded(String picture) {
        dismissMessageDialog();
        // An empty picture leaves any earlier shopLogoUrl in place.
        if(!StringUtils.isEmpty(picture)){
            shopLogoUrl=picture;
        }
    }

    @Override
    public void onLogoError(String errorMsg) {
        dismissMessageDialog();
        // The local preview already shown in mIvImg is kept, but shopLogoUrl is not changed, so a
        // later save sends the earlier value or null.
        ToastUtil.showToast("上传图片失败");
    }

    @Override
    public void onNetworkUnavailable() {
        dismissMessageDialog();
        DialogUtils.showNoticeDialog(this);
    }
}
