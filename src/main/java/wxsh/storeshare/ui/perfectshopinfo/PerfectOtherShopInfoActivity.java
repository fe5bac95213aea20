/*
 * Collects a store's remaining profile data (phone, description, opening and closing times, a logo
 * and up to five shop photos) and hands it to OtherShopInfoPresenter, whose results return through
 * the OtherShopInfoView callbacks below. The logo goes from camera or gallery to a crop screen and
 * then to an upload that fills logoUrl. Shop photos go from the gallery to a shop status check and
 * then to one upload per photo, each result filling its slot in shopImages and adding a thumbnail
 * to the photo row. The field pickMode decides which of these paths onActivityResult takes.
 * selectedImagePaths and shopImages are kept index-aligned, and saving validates the phone before
 * moving on to the coupon editor.
 */
package wxsh.storeshare.ui.perfectshopinfo;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.foamtrace.photopicker.ImageConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Image;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.store.OtherShopInfoPresenter;
import wxsh.storeshare.mvp.store.OtherShopInfoView;
import wxsh.storeshare.ui.ImageActivity;
import wxsh.storeshare.ui.ShearImageActivity;
import wxsh.storeshare.ui.alliance.coupons.AllyCouponAddOrEditActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.FileUtil;
import wxsh.storeshare.util.ImagePickerUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog.CustomDialog;
import wxsh.storeshare.util.dialog.DialogUtils;
import wxsh.storeshare.util.dialog.TimePickerDialog2;
import wxsh.storeshare.util.dialog.TimeSetCallback;
import wxsh.storeshare.view.popup.PhotoSelectPopup;

public class PerfectOtherShopInfoActivity extends MvpActivity<OtherShopInfoPresenter> implements OtherShopInfoView {


    @BindView(R.id.commonbar_title)
    TextView commonTitle;

    @BindView(R.id.perfect_other_info_et_tel)
    EditText perfect_other_info_et_tel;

    @BindView(R.id.perfect_other_info_et_shop_desc)
    EditText perfect_other_info_et_shop_desc;

    @BindView(R.id.activity_shopdetial_contentview)
    LinearLayout activity_shopdetial_contentview;

    @BindView(R.id.perfect_other_info_default_logo)
    ImageView mIvImg;

    @BindView(R.id.ll_activity_shopdetial_camera)
    LinearLayout ll_activity_shopdetial_camera;

    @BindView(R.id.et_start_time)
    TextView et_start_time;

    @BindView(R.id.et_end_time)
    TextView et_end_time;

    /**
     * Photo source popup, created on the first logo tap and reused afterwards; it is opened from
     * setHeadLogo, which sets pickMode to 1 first.
     */
    private PhotoSelectPopup photoPopup;

    /**
     * Day on which the store closes relative to opening: 1 for the same day, 2 for the next day.
     * It is set by the end-time picker buttons and sent to saveShopInfo as the string "1" or "2".
     */
    private int endDayOffset = 1;
    /**
     * Phone rule used with Pattern.matches, which must match the whole text: a leading digit, then
     * only digits, commas and hyphens. For example "0571-8888,6666" passes, while "+86 138" and
     * "-123" fail.
     */
    private String telPattern = "^[0-9][0-9,-]*";
    /**
     * Index of the last entry in selectedImagePaths during the latest upload pass; onUploadSuccess
     * closes the progress dialog when this position reports back.
     */
    private int lastImageIndex = 0;

    /**
     * Local file paths of the chosen shop photos in selection order, at most five and without
     * duplicates; the original path stays here even when a compressed copy is uploaded.
     */
    private ArrayList<String> selectedImagePaths = new ArrayList<>();
    /**
     * 1 while picking the logo, 2 while picking shop photos; onActivityResult uses it to choose
     * between the crop flow and the shop photo flow.
     */
    private int pickMode = 1;
    /**
     * Server-side images in the same order as selectedImagePaths.
     */
    private ArrayList<Image> shopImages = new ArrayList<>();

    /**
     * Cropped logo file returned by ShearImageActivity; it is uploaded and also shown locally as
     * the logo preview.
     */
    private File shopLogoFile;
    //权限请求码
    private final int cameraPermissionCode = 201;
    /**
     * Like cameraPermissionCode, used as a case label in onRequestPermissionsResult, so both must
     * be compile-time constants with different values.
     */
    private final int storagePermissionCode = 202;
    /**
     * Server URL of the uploaded logo; null until onLogoUploaded receives a non-empty value, and
     * part of the all-empty check in savaShopOtherInfo.
     */
    private String logoUrl;

    /**
     * Universal Image Loader options used only for the local logo preview; shop photo thumbnails
     * are loaded with Glide instead.
     */
    private DisplayImageOptions displayOptions;

    /**
     * The presenter runs the save, upload, status and remove requests and reports back through
     * this activity's OtherShopInfoView methods.
     */
    @Override
    protected OtherShopInfoPresenter createPresenter() {
        return new OtherShopInfoPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_shop_other_info);
        initDisplayOptions();
    }

    @Override
    protected void initTitle() {
        commonTitle.setText("其他信息");
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View view) {
        onBackPressed();
    }

    /**
     * Moves on without saving anything, opening the coupon editor with the same edit type 202 that
     * onSaveSuccess uses.
     */
    @OnClick(R.id.common_next_step)
    void clickStep(View view) {
        Intent intent = new Intent(this, AllyCouponAddOrEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("key_bundle_ally_enter_coupon_edit_type", 202);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @OnClick(R.id.et_start_time)
    void setStartTime(View view) {
        showStartTimePicker();
    }

    @OnClick(R.id.et_end_time)
    void setEndTime(View view) {
        showEndTimePicker();
    }

    /**
     * pickMode 1 makes onActivityResult send the camera, gallery and crop results through
     * handleSelectResult.
     */
    @OnClick(R.id.perfect_other_info_default_logo)
    void setHeadLogo() {
        pickMode = 1;
        showPhotoPopup();
    }

    @OnClick(R.id.perfect_other_info_take_picture)
    void setShopPhotos() {

        // The row holds the camera layout plus one view per photo, so six children means five
        // photos are already shown.
        if (activity_shopdetial_contentview.getChildCount() >= 6) {
            ToastUtil.showToast("最多选择5张");
            return;
        }

        // pickMode 2 routes the result for request code 1 to the shop photo branch of
        // onActivityResult.
        pickMode = 2;
        Intent intent = new Intent(Intent.ACTION_PICK,
                null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        Intent chooser = Intent.createChooser(intent, "选择图片");
        startActivityForResult(chooser, 1);
    }

    /**
     * 保存
     */
    @OnClick(R.id.confirm_btn)
    void savaShopOtherInfo() {
        String tel = perfect_other_info_et_tel.getText().toString().trim();
        String desc = perfect_other_info_et_shop_desc.getText().toString().trim();
        String startTime = et_start_time.getText().toString().trim();
        // The close time comes from the session store rather than from et_end_time, because that
        // label may carry a today or next-day prefix; the end picker stores the bare HH:mm there.
        String endTime = AppSession.getInstance().getDefaultStore().getClose_time();

        // With nothing entered and no logo, the step counts as saved without any request and the
        // flow moves straight on.
        if (StringUtils.isEmpty(logoUrl) &&
                StringUtils.isEmpty(tel) &&
                StringUtils.isEmpty(desc) &&
                StringUtils.isEmpty(startTime) &&
                StringUtils.isEmpty(endTime)) {
            onSaveSuccess();
            return;
        }

        // An empty phone is allowed; a non-empty one must match telPattern in full.
        if (!StringUtils.isEmpty(tel) && !Pattern.matches(telPattern, tel)) {
            ToastUtil.showToast("电话信息只能输入数字,-");
            return;
        }
        // The presenter's answer arrives in onSaveSuccess or onSaveError.
        presenter.saveShopInfo(tel, desc, startTime, endTime, logoUrl, String.valueOf(endDayOffset));
    }

    //设置开门时间
    private void showStartTimePicker() {
        Calendar c = Calendar.getInstance(Locale.CHINA);

        // The dialog starts at the current hour and minute in 24-hour mode, which is the final
        // true argument.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);

        TimePickerDialog startDialog = new TimePickerDialog(this,
                TimePickerDialog.THEME_DEVICE_DEFAULT_DARK,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // Zero-padding example: hour 8 and minute 5 give "08:05", while hour 21
                        // and minute 30 give "21:30".
                        String time = "";
                        //这里要判断一下h和minute的大小，不然显示的时间不对
                        if (hour <= 9) {
                            time += "0" + hour + ":";
                        } else {
                            time += hour + ":";
                        }

                        if (minute <= 9) {
                            time += "0" + minute;
                        } else {
                            time += minute;
                        }
                        // The bare time is kept on the session's default store and shown in
                        // et_start_time, which is where the save reads the opening time from.
                        AppSession.getInstance().getDefaultStore().setOpen_time(time);
                        et_start_time.setText(time);
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        startDialog.setTitle("设置营业开始时间");
        startDialog.show();
    }

    //设置结束时间
    private void showEndTimePicker() {

        // The callback's index is compared with the DialogInterface button ids, so one picked time
        // can be labelled as today or next day. The dialog starts at 00:00.
        TimePickerDialog2 endDialog = new TimePickerDialog2(this,
                TimePickerDialog.THEME_DEVICE_DEFAULT_DARK,
                new TimeSetCallback() {
                    @Override
                    public void onTimeSet(int index, TimePicker view, int hour, int minute) {
                        String time = "";
                        //这里要判断一下h和minute的大小，不然显示的时间不对
                        if (hour <= 9) {
                            time += "0" + hour + ":";
                        } else {
                            time += hour + ":";
                        }

                        if (minute <= 9) {
                            time += "0" + minute;
                        } else {
                            time += minute;
                        }
                        // The bare HH:mm is stored before any prefix is added, since
                        // savaShopOtherInfo reads the close time from the session store.
                        AppSession.getInstance().getDefaultStore().setClose_time(time);
                        // Example: 02:00 with the next-day button gives endDayOffset 2 and a label
                        // of the next-day text plus " 02:00"; with the today button the offset is
                        // 1. For the negative id the label stays bare and endDayOffset keeps its
                        // previous value.
                        switch (index) {
                            case DialogInterface.BUTTON_NEUTRAL:        //-3
                                endDayOffset = 2;
                                time = getResources().getString(R.string.text_nextday) + " " + time;
                                break;

                            case DialogInterface.BUTTON_POSITIVE:       //-1
                                endDayOffset = 1;
                                time = getResources().getString(R.string.text_today) + " " + time;
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:       //-2
                                break;
                            default:
                                break;
                        }
                        et_end_time.setText(time);
                    }
                }, 0, 0, true);
        endDialog.setTitle("设置营业结束时间");
        String nextday = getResources().getString(R.string.text_nextday);
        String today = getResources().getString(R.string.text_today);
        // The neutral and positive buttons added here carry the two ids that the callback's switch
        // sets an offset for.
        endDialog.setButton(DialogInterface.BUTTON_NEUTRAL, nextday, endDialog);
        endDialog.setButton(DialogInterface.BUTTON_POSITIVE, today, endDialog);

        endDialog.show();
    }

    /**
     * Built once in onCreate and reused for every logo preview shown in handleSelectResult.
     */
    private void initDisplayOptions() {
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_loading)      //设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_loading_fail)  //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_loading_fail)       //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)                          //设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)                   //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .delayBeforeLoading(200)                    //int delayInMillis为你设置的下载前的延迟时间
                .displayer(new RoundedBitmapDisplayer(5))   //设置显示风格（圆角）
                .build();                                   //构建完成
    }

    /**
     * 打开照相机
     */
    private void openCamera() {
        // 激活系统相机程序
        final String path = AppConfig.cameraImagePath;
        File f = new File(path);
        // Any earlier capture at the fixed camera path is removed, so the crop step reads only the
        // new photo.
        if (f.exists()) {
            f.delete();
        }

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 大于等于7.0
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            uri = android.net.Uri.fromFile(new File(path));
        }

        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        cameraIntent.putExtra("orientation", 0);

        // Result 801 is handled in handleSelectResult, which reads the photo back from
        // AppConfig.cameraImagePath rather than from the result Intent.
        startActivityForResult(cameraIntent, 801);
    }

    /**
     * 打开相册
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        Intent chooser = Intent.createChooser(intent, "选择图片");
        // Result 802 carries the picked Uri in its data, which startShearImage passes on to the
        // crop screen.
        startActivityForResult(chooser, 802);
    }

    /**
     * 弹出图片资源选择
     */
    private void showPhotoPopup() {
        // Created once; later calls only show it again at the bottom of the window.
        if (photoPopup == null) {
            photoPopup = new PhotoSelectPopup(this);
            photoPopup.setListener(new PhotoSelectPopup.PhotoSelectPopupListener() {
                @Override
                public void onTakeCamera() {
                    try {
                        //6.0版本判断相机权限
                        if (ContextCompat.checkSelfPermission(PerfectOtherShopInfoActivity.this, Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            // The camera is opened from onRequestPermissionsResult once granted.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                // In the rationale case only the app's permission dialog appears
                                // and nothing is requested; otherwise the answer comes back to
                                // onRequestPermissionsResult with code 201.
                                DialogUtils.showPermissionDialog(PerfectOtherShopInfoActivity.this);
                            } else {
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, cameraPermissionCode);
                            }
                            // Returning here leaves opening the camera to the permission callback.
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
                        //6.0版本判断存储权限
                        if (ContextCompat.checkSelfPermission(PerfectOtherShopInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Same pattern as the camera branch, with the answer arriving under
                            // code 202.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                DialogUtils.showPermissionDialog(PerfectOtherShopInfoActivity.this);
                            } else {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionCode);
                            }
                            return;
                        }

                        // In logo mode the gallery result goes through cropping; otherwise the
                        // chooser uses request code 1, the shop photo path.
                        if (pickMode == 1) {
                            openGallery();
                        } else {
                            ImageConfig imageConfig = new ImageConfig();
                            String exts[] = {"image/jpeg", "image/png"};
                            imageConfig.mimeType = exts;
                            imageConfig.minSize = 2 * 1024 * 1024; // 图片大小 2M
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    null);
                            intent.setDataAndType(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    "image/*");
                            Intent chooser = Intent.createChooser(intent, "选择图片");
                            startActivityForResult(chooser, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        photoPopup.showAtLocation(getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once granted, code 201 opens the camera and code 202 opens the gallery, and a denial
        // only shows a message dialog. Each request asks for one permission, so only the first
        // result is read.
        switch (requestCode) {
            case cameraPermissionCode:
                //请求权限的回调结果
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    DialogUtils.showMessage(this, "需要拍照权限");
                }
                break;
            case storagePermissionCode:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    DialogUtils.showMessage(this, "需要拍照权限");
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logo mode sends every result, whatever its code, to handleSelectResult; shop photo mode
        // handles only request code 1 with data.
        if (pickMode == 1) {
            handleSelectResult(requestCode, resultCode, data);
        } else {
            if (requestCode == 1 && data != null && data.getData() != null) {

                // The content Uri is turned into a file path, and an empty path ends the handling
                // silently.
                String path = ImagePickerUtil.getRealPathFromUri(this, data.getData());

                if (StringUtils.isEmpty(path)) {
                    return;
                } else if (!selectedImagePaths.contains(path)) {
                    if (selectedImagePaths.size() < 5) {
                        selectedImagePaths.add(path);
                        showMessageDialog();
                        presenter.loadShopStatus();
                    } else {
                        ToastUtil.showToast("最多选择5张图片");
                    }
                } else {
                    ToastUtil.showToast("当前已有选择图片");
                }
            }
        }
    }

    /**
     * 将选中的图片加载到界面上
     *
     * @param selectedImagePaths 选择得到的图片路径
     */
    private void uploadSelectedImages(ArrayList<String> selectedImagePaths) {

        // The row is rebuilt from scratch with only the camera layout left, so thumbnails are
        // added again as this pass and its uploads report.
        if (activity_shopdetial_contentview.getChildCount() > 1) {
            activity_shopdetial_contentview.removeAllViews();
            activity_shopdetial_contentview.addView(ll_activity_shopdetial_camera);
        }
        // Every call walks the whole path list. Photos already on the server are only shown again;
        // the rest are uploaded.
        for (int i = 0; i < selectedImagePaths.size(); i++) {
            String fileUrl = selectedImagePaths.get(i);

            // The value is the same on every iteration: with paths [A, B, C] it is 2, so the
            // dialog closes when position 2 reports, whether re-shown here or uploaded.
            lastImageIndex = selectedImagePaths.size() - 1;

            // shopImages.get(i) needs shopImages padded by onStatusSuccess to at least the size of
            // selectedImagePaths.
            if (!StringUtils.isEmpty(shopImages.get(i).getImage_url())) {
                onUploadSuccess(shopImages.get(i), i);
                continue;
            }
            File file = new File(fileUrl);
            // The six-child limit counts the camera layout, so at most five thumbnails are shown;
            // once it is reached the loop stops with a toast.
            if (activity_shopdetial_contentview.getChildCount() < 6) {

                Log.d("PerfectOtherShopInfo", "file size = " + file.length());

                // Files over 2 MB (2,097,152 bytes) are re-encoded as JPEG with limit 2048 and
                // written to a copy in the cache directory, which is uploaded instead.
                if (file.length() > 2 * 1024 * 1024) {
                    Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
                    byte[] buf = BitmapUtil.compressJpegToLimit(b, 2048);
                    FileUtil.writeBytesToFile(buf, getCacheDir().getAbsolutePath(), file.getName());
                    file = new File(getCacheDir(), file.getName());
                    Log.d("PerfectOtherShopInfo", "file size = " + file.length());
                    Log.d("PerfectOtherShopInfo", "file size = " + buf.length);
                }
                // Position i travels with the upload and comes back in onUploadSuccess or
                // onUploadError, so results can arrive in any order.
                presenter.uploadShopImage(file, i);
                showMessageDialog("正在上传图片");

            } else {
                ToastUtil.showToast("最多选择5张");
                break;
            }
        }
    }

    /**
     * 截取图片
     */
    private void startShearImage(int requestCode, Intent data) {
        try {
            Intent intent = new Intent(this, ShearImageActivity.class);
            Bundle bundle = new Bundle();
            // For 802 the crop screen gets the gallery Uri from the result data, and for 801 a
            // file Uri to the fixed camera path; other codes send no Uri.
            if (802 == requestCode) {      //从相册选择回来
                bundle.putParcelable("uri", data.getData());
            } else if (801 == requestCode) {  //拍照选择回来
                bundle.putParcelable("uri", android.net.Uri.fromFile(new File(AppConfig.cameraImagePath)));
            }
            intent.putExtras(bundle);
            // The cropped file's path comes back as extra "path" under request code 803.
            startActivityForResult(intent, 803);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理结果
     */
    private void handleSelectResult(int requestCode, int resultCode, Intent data) {
        // 801 and 802 go on to cropping only on RESULT_OK. 803 is not checked against resultCode
        // and instead needs a non-empty "path" extra.
        switch (requestCode) {
            case 801: {   //拍照
                if (resultCode == RESULT_OK) {
                    startShearImage(requestCode, data);
                }
                break;
            }
            case 802: {   //相册
                if (resultCode == RESULT_OK) {
                    startShearImage(requestCode, data);
                }
                break;
            }
            case 803: {              //拍完后截取照片
                try {
                    if (data != null && data.getExtras() != null) {
                        String fileUrl = data.getExtras().getString("path");
                        if (!StringUtils.isEmpty(fileUrl)) {
                            shopLogoFile = new File(fileUrl);

                            // The upload and the local preview start together, and logoUrl is
                            // filled only when onLogoUploaded gets a URL back.
                            presenter.uploadShopLogo(shopLogoFile);
                            showMessageDialog("正在设置头像");
                            ImageLoader.getInstance().displayImage("file://" + CommonUtil.normalizeImageName(shopLogoFile.getPath()),
                                    mIvImg, displayOptions);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * 删除照片
     */
    private void confirmDeleteImage(View button) {

        // Each thumbnail carries its position in shopImages as its tag.
        final int index = (Integer) button.getTag();

        Log.d("PerfectOtherShopInfo", "delete position = " + index);
        Log.d("PerfectOtherShopInfo", "delete url = " + shopImages.get(index).getImage_url());

        // index is the tag read above. The removal goes to the server with the image id, and the
        // lists change only in onImageRemoved, so a failed removal leaves them as they were.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        try {
            String title = getResources().getString(R.string.dialog_title_prompt);
            String text = getResources().getString(R.string.dialog_title_delimage);
            String define = getResources().getString(R.string.dialog_text_define);
            String cancel = getResources().getString(R.string.dialog_text_cancel);
            builder.setTitle(title);
            builder.setMessage(text);
            builder.addButton(define, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showMessageDialog("正在删除");
                    // The id is looked up when the button is pressed, using the index captured
                    // when the dialog was built.
                    presenter.removeShopImage(index, shopImages.get(index).getId());
                    dialog.dismiss();
                }
            });
            builder.addButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().fitWidth().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onSaveSuccess() {
        // Also called directly when nothing was entered. In both cases the coupon editor opens
        // with edit type 202, and this activity is not finished.
        ToastUtil.showToast("保存成功");
        Intent intent = new Intent(PerfectOtherShopInfoActivity.this, AllyCouponAddOrEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("key_bundle_ally_enter_coupon_edit_type", 202);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onSaveError(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onLogoUploaded(String logoUrl) {

        dismissMessageDialog();

        // An empty URL leaves any earlier logo URL in place.
        if (!StringUtils.isEmpty(logoUrl)) {
            this.logoUrl = logoUrl;
        }
    }

    @Override
    public void onLogoError(String msg) {
        // logoUrl is left unchanged here.
        dismissMessageDialog();
        ToastUtil.showToast("上传图片失败");
    }

    @Override
    public void onStatusSuccess() {
        // Closes the dialog shown in onActivityResult before the status check started.
        dismissMessageDialog();
        // Pads the list with placeholders so that set(position, ...) in onUploadSuccess works
        // for whatever order the uploads finish. Images already uploaded are kept.
        while (shopImages.size() < selectedImagePaths.size()) {
            shopImages.add(new Image());
        }
        uploadSelectedImages(selectedImagePaths);
    }

    @Override
    public void onStatusError(String msg) {
        dismissMessageDialog();
        ToastUtil.showToast(msg);
    }

    @Override
    public void onUploadSuccess(Image image, int position) {

        // Only the last index closes the progress dialog, so earlier results leave it showing.
        if (position == lastImageIndex) {
            dismissMessageDialog();
        }

        Log.d("PerfectOtherShopInfo", "uploadShopDetailImageSuccess");

        // Replaces the padded placeholder at this position; the tag set below keeps this index for
        // deletion.
        shopImages.set(position, image);

        Log.d("PerfectOtherShopInfo", "add position = " + position);
        Log.d("PerfectOtherShopInfo", "add url = " + image.getImage_url());

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils2.dpToPx(this, 80.0F), DensityUtils2.dpToPx(this, 80.0F));
        lp.setMargins(0, 0, DensityUtils2.dpToPx(this, 10.0F), 0);
        ImageView img = new ImageView(this);
        img.setTag(position);

        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                confirmDeleteImage(v);
                return false;
            }
        });

        // Inserted before the last child, which after the rebuild in uploadSelectedImages is the
        // camera layout. Thumbnails appear in the order results arrive while their tags keep list
        // positions, and no click listener is set here, unlike in refreshImageViews.
        if (activity_shopdetial_contentview.getChildCount() < 6) {
            activity_shopdetial_contentview.addView(img, activity_shopdetial_contentview.getChildCount() - 1, lp);
        } else {
            ToastUtil.showToast("最多选择5张");
        }
        Glide.with(this).load(image.getImage_url())
                .dontAnimate().skipMemoryCache(false).placeholder(R.drawable.icon_loading_fail).into(img);
    }

    /**
     * Rebuilds the row from shopImages after a removal, tagging each thumbnail with its new index:
     * deleting B from [A, B, C] leaves tags 0 and 1 on A and C.
     */
    private void refreshImageViews() {
        if (activity_shopdetial_contentview.getChildCount() > 1) {
            activity_shopdetial_contentview.removeAllViews();
            activity_shopdetial_contentview.addView(ll_activity_shopdetial_camera);
        }

        for (int i = 0; i < shopImages.size(); i++) {
            Image item = shopImages.get(i);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils2.dpToPx(this, 80.0F), DensityUtils2.dpToPx(this, 80.0F));
            lp.setMargins(0, 0, DensityUtils2.dpToPx(this, 10.0F), 0);
            ImageView img = new ImageView(this);

            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    confirmDeleteImage(v);
                    return false;
                }
            });
            final int position = i;
            img.setTag(position);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // A tap opens ImageActivity with the whole list and the tapped index, under
                    // the key "positon" as written.
                    bundle.putParcelableArrayList("image", shopImages);
                    bundle.putString("title", "商家环境");
                    bundle.putInt("positon", position);
                    Intent intent = new Intent();
                    intent.setClass(PerfectOtherShopInfoActivity.this, ImageActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            if (activity_shopdetial_contentview.getChildCount() < 6) {
                activity_shopdetial_contentview.addView(img, activity_shopdetial_contentview.getChildCount() - 1, lp);
            } else {
                ToastUtil.showToast("最多选择5张");
            }
            Glide.with(this).load(item.getImage_url())
                    .dontAnimate().skipMemoryCache(false).placeholder(R.drawable.icon_loading_fail).into(img);
        }
    }

    @Override
    public void onUploadError(String msg, int position) {
        Log.d("PerfectOtherShopInfo", "uploadShopDetailImageSuccess");
        dismissMessageDialog();
        // Messages that mention the five-photo limit are shown as sent, and any other failure
        // shows a generic text.
        if (msg.contains("5张")) {
            ToastUtil.showToast(msg);
        } else {
            ToastUtil.showToast("上传图片失败");
        }
    }

    @Override
    public void onImageRemoved(int position) {
        dismissMessageDialog();
        // Removing the same index from both lists keeps them aligned for the next upload pass.
        shopImages.remove(position);
        selectedImagePaths.remove(position);
        refreshImageViews();
    }

    @Override
    public void onRemoveError(String msg, int position) {
        dismissMessageDialog();
        ToastUtil.showToast("删除图片失败");
    }

    @Override
    public void onNetworkUnavailable() {
        // Closes any progress dialog before showing the network notice.
        dismissMessageDialog();
        DialogUtils.showNoticeDialog(this);
    }
}
