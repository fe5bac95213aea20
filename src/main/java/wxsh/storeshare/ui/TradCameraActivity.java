/*
 * Lets a staff member write a description, attach photos and upload them as one record for the
 * member passed in the launching Intent as "vips". onCreate reads that member, binds the views and
 * click listeners, and puts a MemberDetialsFragment for the member on screen; all clicks then
 * route through onClick. Album and camera results (802, 801) go to ShearImageActivity, and each
 * path it returns under 803 is appended to imageFiles, which refreshImages draws as thumbnails and
 * confirmDeleteImage shrinks. submit sends the text, the ids and every queued file in one
 * multipart request, and on success opens TradCameraMessageUserActivity and closes this screen.
 */
package wxsh.storeshare.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.fragment.updata.MemberDetialsFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.dialog.CustomDialog;
import wxsh.storeshare.view.popup.PhotoSelectPopup;

public class TradCameraActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Built once in initImageOptions and reused for every thumbnail that refreshImages loads.
     */
    private DisplayImageOptions imageOptions;
    // 视图
    private LinearLayout backView, recordView,contentView;
    private EditText sayEdit;
    private TextView normalPhrasesView;
    private ImageView cameraPicView;
    private Button submitButton;
    //弹出照片选择器
    private PhotoSelectPopup popupWindow;
    // 会员
    private Vips vips;
    // 待上传的图片
    private ArrayList<File> imageFiles = new ArrayList<File>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tradcamera);
        // Without extras, vips stays null and is handed as null to the fragment and to submit.
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            vips=bundle.getParcelable("vips");
        }
        // Views must be looked up before bindListeners attaches listeners to them.
        initViews();
        bindListeners();
        // Runs before any thumbnail can exist, because images are added only from later activity
        // results.
        initImageOptions();
        initFragment();
    }

    /**
     * 初始化视图
     */
    public void initViews() {
        backView =(LinearLayout) findViewById(R.id.activity_tradcamera_backview);
        recordView=(LinearLayout) findViewById(R.id.activity_tradcamera_recordview);
        sayEdit=(EditText) findViewById(R.id.activity_tradcamera_say);
        contentView=(LinearLayout) findViewById(R.id.activity_tradcamera_contentview);
        normalPhrasesView=(TextView) findViewById(R.id.activity_tradcamera_normalphrases);
        cameraPicView=(ImageView) findViewById(R.id.activity_tradcamera_camerapic);
        submitButton =(Button) findViewById(R.id.activity_tradcamera_submit);
    }

    /**
     * 通用视图事件
     */
    private void bindListeners() {
        backView.setOnClickListener(this);
        recordView.setOnClickListener(this);
        normalPhrasesView.setOnClickListener(this);
        cameraPicView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * 图片加载配置
     */
    private void initImageOptions() {
        // Shows a loading drawable while fetching, a failure drawable for an empty URI or a failed
        // load, caches in memory and on disk, honours EXIF orientation, waits 200 ms before
        // loading and rounds corners by 20 pixels.
        imageOptions = new DisplayImageOptions.Builder()
                // 在ImageView加载的过程中显示图片
                .showImageOnLoading(R.drawable.icon_loading)
                // image连接地址为空的时候
                .showImageForEmptyUri(R.drawable.icon_loading_fail)
                // image加载失败
                .showImageOnFail(R.drawable.icon_loading_fail)
                // 加载图片时会在内存中加载缓存
                .cacheInMemory(true)
                // 加载图片时会在磁盘中加载缓存
                .cacheOnDisk(true)
                .considerExifParams(true).delayBeforeLoading(200)
                .displayer(new RoundedBitmapDisplayer(20)).build();
    }

    /**
     * 初始化会员资料部件
     */
    private void initFragment(){
        showMemberFragment();
    }


    private void showMemberFragment() {
        // 开启Fragment事务
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever fragment sits in view_linearlayout, so calling this again
        // does not stack copies of the member panel.
        transaction.replace(R.id.view_linearlayout,new MemberDetialsFragment(vips));
        // 事务提交
        if (!getSupportFragmentManager().isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 刷新图片
     */
    private void refreshImages() {
        try {
            // The strip is rebuilt from scratch each time, so child order always matches the
            // indices in imageFiles.
            contentView.removeAllViews();
            // 设置控件样式
            LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
                    DensityUtils2.dpToPx(this, 80.0F),
                    DensityUtils2.dpToPx(this, 80.0F));
            // Every thumbnail is 80 by 80 dp with a 10 dp margin on each side; one params object
            // is shared by all of them.
            textViewLayoutParams.setMargins(DensityUtils2.dpToPx(this, 10.0F),
                    DensityUtils2.dpToPx(this, 10.0F),
                    DensityUtils2.dpToPx(this, 10.0F),
                    DensityUtils2.dpToPx(this, 10.0F));
            // 加载图片
            for (int i = 0; i < imageFiles.size(); i++) {
                // Captures the index for the long-click listener; it stays correct because the
                // whole strip is rebuilt after every removal.
                final int position=i;
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                // A long press on a thumbnail asks for confirmation before removing that image
                // from the upload list.
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        confirmDeleteImage(position);
                        return false;
                    }
                });
                // Appends at the end, index getChildCount, so thumbnails appear in list order.
                contentView.addView(imageView, contentView.getChildCount(), textViewLayoutParams);
                ImageLoader.getInstance().displayImage("file://" + CommonUtil.normalizeImageName(imageFiles.get(i).getPath()), imageView,
                        imageOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 移除图片
     */
    private void confirmDeleteImage(final int position) {
        // Builds a two-button dialog; only the confirm button changes imageFiles, and cancel just
        // closes it.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        try {
            builder.setTitle(getResources().getString(R.string.dialog_title_prompt));
            builder.setMessage(getResources().getString(R.string.dialog_title_delimage));
            builder.addButton(getResources().getString(R.string.dialog_text_define),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removing by index shifts later files down, so the strip is redrawn
                            // at once; with three images, deleting position 1 leaves two that are
                            // redrawn at positions 0 and 1.
                            imageFiles.remove(position);
                            refreshImages();
                            dialog.dismiss();
                        }
                    });
            builder.addButton(getResources().getString(R.string.dialog_text_cancel),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().getDialog().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 提交信息
     */
    private void submit() {
        try {
            // The text is trimmed first, so input of only spaces counts as empty and no request is
            // sent.
            String Say=sayEdit.getText().toString().trim();
            if(StringUtils.isEmpty(Say)){
                Toast.makeText(this, "请填写描述", Toast.LENGTH_SHORT).show();
                return;
            }
            RequestParams requestParams=new RequestParams();
            requestParams.put("token", AppSession.getInstance().getLoginToken());
            // Store, member, vip and staff ids are all sent as strings taken from the session and
            // the passed member.
            requestParams.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
            requestParams.put("member_id", String.valueOf(vips.getMember_id()));
            requestParams.put("vip_id", String.valueOf(vips.getId()));
            requestParams.put("content", Say);
            requestParams.put("add_user", String.valueOf(AppSession.getInstance().getStaff().getId()));

            // Each file gets its own key, profile_picture0, profile_picture1 and so on; with no
            // images the request is still sent with text only.
            for (int i = 0; i < imageFiles.size(); i++) {
                requestParams.putFile("profile_picture"+i, imageFiles.get(i));
            }
            // The loading dialog opened here is closed by both handleSuccess and handleFailure.
            showLoadingMessage(getResources().getString(R.string.progress_submit));
            HttpManager.getInstance(this).postMultipart(StoreApi.getInstance().addTradePhoto(), requestParams,
                    new HttpCallbacks.ResponseCallback() {
                        @Override
                        public void onFailure(Object object) {
                            handleFailure((String) object);
                        }

                        @Override
                        public void onSuccess(Object object) {
                            handleSuccess((String) object);
                        }

                        public void handleSuccess(String response) {
                            hideLoadingDialog();
                            try {
                                com.google.gson.Gson gson = new Gson();
                                java.lang.reflect.Type type = new TypeToken<BaseEntity>() {
                                }.getType();
                                // The reply is parsed as a BaseEntity; a null result returns
                                // quietly and leaves the form open.
                                BaseEntity entity = gson.fromJson(response, type);
                                if (entity == null) {
                                    return;
                                }
                                // Only error code 0 is treated as success; any other code shows
                                // nothing and keeps the screen.
                                if (entity.getErrorCode() == 0) {
                                    // Falls back to a fixed success text when the server sends no
                                    // message.
                                    if(StringUtils.isEmpty(entity.getSuccessMessage())){
                                        Toast.makeText(TradCameraActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                                    }else {
                                        Toast.makeText(TradCameraActivity.this, entity.getSuccessMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                    // Opens TradCameraMessageUserActivity for the same member, and
                                    // finish removes this form so Back does not return to the
                                    // submitted data.
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("vips", vips);
                                    Intent intent = new Intent();
                                    intent.setClass(TradCameraActivity.this, TradCameraMessageUserActivity.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();
                                }
                            } catch (Exception e) {
                                // Parsing or display errors are shown as a toast with the
                                // exception message appended.
                                Toast.makeText(TradCameraActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        public void handleFailure(String error) {
                            hideLoadingDialog();
                            Toast.makeText(TradCameraActivity.this, error, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_tradcamera_backview:
                finish();
                break;
            case R.id.activity_tradcamera_recordview://查看记录
                // Opens TradCameraMessageUserActivity for this member with the "tradphoto" flag
                // set to false.
                Bundle bundle1=new Bundle();
                bundle1.putParcelable("vips",vips);
                bundle1.putBoolean("tradphoto",false);
                Intent intent1=new Intent();
                intent1.setClass(TradCameraActivity.this,TradCameraMessageUserActivity.class);
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
            case R.id.activity_tradcamera_normalphrases://常用语
                Intent intent=new Intent();
                intent.setClass(TradCameraActivity.this,NormalPhraseActivity.class);
                // Request code 100 returns the chosen phrase, which case 100 of onActivityResult
                // copies into sayEdit.
                startActivityForResult(intent,100);
                break;
            case R.id.activity_tradcamera_camerapic://多图片上传
                showPopup();
                break;
            case R.id.activity_tradcamera_submit://提交单据
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * 图片获取类型
     */
    private void showPopup() {
        // The popup is created on first use and reused on later taps.
        if (popupWindow == null) {
            popupWindow = new PhotoSelectPopup(this);
        }
        popupWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * 处理获取到的图片
     *
     * @param requestCode
     * @param data
     */
    private void handleImageResult(int requestCode, Intent data) {
        try {
            Intent intent = new Intent(this, ShearImageActivity.class);
            Bundle extras = new Bundle();
            // 来自相册的图片，重新裁剪
            if (requestCode == 802) {
                Uri uri = data.getData();
                extras.putParcelable("uri", uri);
             // 来自相机的图像
            } else if (requestCode == 801) {
                // The camera result is read from the fixed AppConfig.cameraImagePath, so the
                // returned Intent is not consulted here.
                extras.putParcelable("uri",
                        Uri.fromFile(new File(AppConfig.cameraImagePath)));
            }
            intent.putExtras(extras);
            // The crop screen's result comes back under request code 803.
            startActivityForResult(intent, 803);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Copies the "normalphrase" extra into sayEdit, replacing any text already typed; a
            // missing Intent or extras leaves the field as it is.
            case 100:
                if(data==null)
                    return;
                Bundle bundle=data.getExtras();
                if(bundle==null)
                    return;
                String msg=bundle.getString("normalphrase");
                sayEdit.setText(msg);
                break;
            case 801:
                // Camera results continue only on RESULT_OK, while album results (802) go to
                // handleImageResult whatever the resultCode.
                if (resultCode != RESULT_OK)
                    break;
                handleImageResult(requestCode, data);
                break;
            case 802:
                handleImageResult(requestCode, data);
                break;
            case 803:
                try {
                    // The crop screen returns the saved image path in the "path" extra.
                    String path = data.getExtras().getString("path");
                    File file = new File(path);
                    // The bitmap is decoded only to check that the file is readable and is
                    // recycled at once; the file is queued only when decoding succeeds.
                    Bitmap bitmap = BitmapUtil.loadBitmap(path);
                    if (bitmap != null) {
                        bitmap.recycle();
                        imageFiles.add(file);
                        refreshImages();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
