/*
 * Shows a store's profile for editing and saves it back to the server. It first loads the
 * statistics counts and then the store detail. The store detail is kept as the session store in
 * AppSession, which fills the views and which the time pickers and save update. The logo and
 * environment images come from the camera or gallery and pass through a crop screen. The pickMode
 * value, set by whichever view was clicked, decides whether the cropped file only previews the
 * logo until save or is uploaded at once as an environment image. On save the fields are checked,
 * posted as multipart data, copied into the session store, and then the store detail is reloaded.
 */
package wxsh.storeshare.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import wxsh.storeshare.R;
import wxsh.storeshare.base.BaseFragment;
import wxsh.storeshare.beans.HomeInfo;
import wxsh.storeshare.beans.Image;
import wxsh.storeshare.beans.Sort;
import wxsh.storeshare.beans.Store;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.ImagesEntity;
import wxsh.storeshare.beans.staticbean.StoreImagesEntity;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.BaseActivity;
import wxsh.storeshare.ui.ImageActivity;
import wxsh.storeshare.ui.ListActivity;
import wxsh.storeshare.ui.MapActivity;
import wxsh.storeshare.ui.ShearImageActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog.CustomDialog;
import wxsh.storeshare.util.dialog.DialogUtils;
import wxsh.storeshare.util.dialog.TimePickerDialog2;
import wxsh.storeshare.util.dialog.TimeSetCallback;
import wxsh.storeshare.view.alliance.AvatarDrawables;
import wxsh.storeshare.view.popup.PhotoSelectPopup;

/**
 * Serves as the click listener for every clickable view and sends each click to its action by view
 * id in onClick. Request codes used in this class: 100 for area, 801 for camera, 802 for gallery,
 * 803 for crop, and 201/202 for permissions.
 */
public class MasterShopFragment extends BaseFragment implements View.OnClickListener {

    // 基础信息控件
    private ImageView logoView;
    /**
     * The next fields up to saveButton are found by id in bindViews. They stay null until initData
     * has run.
     */
    private EditText shopNameEdit;
    private TextView sortText;
    private TextView smsQtyText;
    private TextView vipCardText;
    private TextView managerText;
    private TextView areaText;
    private TextView addressText;
    private EditText phoneEdit;
    private EditText averageEdit;
    private TextView startTimeText;
    private TextView endTimeText;
    private EditText descEdit;
    private ImageView cameraView;
    private LinearLayout imageContainer;
    private LinearLayout expireView;
    private TextView expireTimeText;
    private LinearLayout cardInfoView;
    private Button saveButton;
    /**
     * Built once in bindViews. ImageLoader uses it for the environment thumbnails and for the
     * cropped logo preview, so it must exist before either is shown.
     */
    private DisplayImageOptions displayOptions;

    // 店铺环境图片
    private ArrayList<Image> images;

    // 用户选择地区
    private Sort selectedArea;

    // 图片处理
    private File imageFile;
    /**
     * Set only when a crop finishes with pickMode 1. Sent as profile_picture with the next save;
     * while it is null the logo is left out of the request.
     */
    private File logoFile;

    // 打烊日：1 当天，2 次日
    private int closeDay = 1;

    /**
     * Created on first use and then reused. Its listener is attached only once, at creation.
     */
    private PhotoSelectPopup imageSourcePopup;

    /**
     * Request code for asking for the camera and storage permissions together.
     * onRequestPermissionsResult matches on it.
     */
    private final int cameraPermissionRequest = 201;

    /**
     * Request code for asking for the storage permission alone before opening the gallery.
     */
    private final int storagePermissionRequest = 202;

    // 1 选择店铺头像，2 上传环境图片
    private int pickMode = -1;

    /**
     * Tells BaseFragment which layout to inflate for this screen.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shopdetials;
    }

    /**
     * Binds views first, then attaches listeners, then starts loading. Listeners and response
     * handlers both use the view fields, so binding must come first.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        bindViews(rootView.get());
        bindClickListeners();
        loadShopInfo();
    }

    public void bindViews(View view) {
        saveButton = (Button) view.findViewById(R.id.activity_shopdetial_save);
        shopNameEdit = (EditText) view.findViewById(R.id.activity_shopdetial_shopname);
        logoView = (ImageView) view.findViewById(R.id.activity_shopdetial_img);
        sortText = (TextView) view.findViewById(R.id.activity_shopdetial_sort);
        smsQtyText = (TextView) view.findViewById(R.id.activity_shopdetial_balancemsg);
        vipCardText = (TextView) view.findViewById(R.id.activity_shopdetial_usercard);
        managerText = (TextView) view.findViewById(R.id.activity_shopdetial_manager);
        areaText = (TextView) view.findViewById(R.id.activity_shopdetial_area);
        addressText = (TextView) view.findViewById(R.id.activity_shopdetial_address);
        phoneEdit = (EditText) view.findViewById(R.id.activity_shopdetial_phone);
        averageEdit = (EditText) view.findViewById(R.id.activity_shopdetial_average);
        startTimeText = (TextView) view.findViewById(R.id.activity_shopdetial_starttime);
        endTimeText = (TextView) view.findViewById(R.id.activity_shopdetial_endtime);
        descEdit = (EditText) view.findViewById(R.id.activity_shopdetial_desc);
        imageContainer = (LinearLayout) view.findViewById(R.id.activity_shopdetial_contentview);
        cameraView = (ImageView) view.findViewById(R.id.activity_shopdetial_camera);
        expireView = (LinearLayout) view.findViewById(R.id.activity_shopdetial_expireview);
        expireTimeText = (TextView) view.findViewById(R.id.activity_shopdetial_expiretime);
        cardInfoView = (LinearLayout) view.findViewById(R.id.shop_detail_card_info);

        // Must follow the lookups so the options are ready before the first image load.
        initDisplayOptions();
    }

    private void initDisplayOptions() {
        // Thumbnails show a loading drawable until ready and a failure drawable for an empty or
        // failed URL. They are cached in memory and on disk, follow EXIF rotation, wait 200 ms
        // before loading and get 5 px rounded corners.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_loading)
                .showImageForEmptyUri(R.drawable.icon_loading_fail)
                .showImageOnFail(R.drawable.icon_loading_fail)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .delayBeforeLoading(200)
                .displayer(new RoundedBitmapDisplayer(5)).build();
    }

    /**
     * Routes every clickable view to onClick. Environment thumbnails get their own listeners in
     * refreshImageViews.
     */
    private void bindClickListeners() {
        saveButton.setOnClickListener(this);
        logoView.setOnClickListener(this);
        areaText.setOnClickListener(this);
        addressText.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        cardInfoView.setOnClickListener(this);
    }

    /**
     * Starts the load chain. The store detail is requested only after the statistics request
     * finishes.
     */
    private void loadShopInfo() {
        loadHomeInfo();
    }

    // 加载首页统计信息
    private void loadHomeInfo() {
        // Uses an empty id when no user is logged in; otherwise the numeric store id joined with
        // "" becomes a string.
        final String store_id = (AppSession.getInstance().getUserInfo() != null)
                ? AppSession.getInstance().getUserInfo().getStore_id() + "" : "";
        String api = StoreApi.getInstance().getStoreIndex(store_id);

        HttpManager.getInstance(getActivity()).getJson(api, new HttpCallbacks.StringCallback<String>() {

            @Override
            public void onSuccess(String response) {
                try {
                    // Parses the reply as DataEntity wrapping HomeInfo. Gson needs TypeToken to
                    // keep the generic type.
                    DataEntity<HomeInfo> entity = new Gson().fromJson(response, new TypeToken<DataEntity<HomeInfo>>() {
                    }.getType());
                    if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
                        showHomeInfo(entity.getData());
                    } else {
                        showHomeInfo(null);
                    }
                } catch (Exception e) {
                    showHomeInfo(null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                showHomeInfo(null);
            }
        });
    }

    /**
     * Fills the three counters, or "0" in each when there is no data. Either way it then goes on
     * to load the store detail.
     */
    private void showHomeInfo(HomeInfo homeInfo) {
        if (homeInfo == null) {
            this.smsQtyText.setText("0");
            this.vipCardText.setText("0");
            this.managerText.setText("0");
        } else {
            this.smsQtyText.setText(homeInfo.getSmsQty());
            this.vipCardText.setText(homeInfo.getVipQty());
            this.managerText.setText(homeInfo.getStaffQty());
        }

        // The call runs on every path, so the store detail loads whether the statistics request
        // succeeded or failed.
        loadStoreImages();
    }

    private void loadStoreImages() {
        // Without a logged-in user the request is skipped, and the store fields keep their layout
        // defaults.
        if (AppSession.getInstance().getUserInfo() == null) {
            return;
        }
        String requestUrl = StoreApi.getInstance().getStoreInfo(AppSession.getInstance().getUserInfo().getStore_id());
        HttpManager.getInstance(getActivity()).getJson(requestUrl, new HttpCallbacks.StringCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    DataEntity<StoreImagesEntity<Store, ArrayList<Image>>> entity =
                            new Gson().fromJson(response, new TypeToken<DataEntity<StoreImagesEntity<Store, ArrayList<Image>>>>() {
                            }.getType());
                    // && binds tighter than ||, so this reads as: entity is null, or (error code 0
                    // and data non-null and store non-null).
                    if (entity == null || entity.getErrorCode() == 0 &&
                            entity.getData() != null && entity.getData().getStore() != null) {

                        // Replaces the session store with the server copy. The views, the pickers
                        // and save all read and write this shared object afterwards.
                        AppSession.getInstance().setStore(entity.getData().getStore());

                        // Replaces the local image list with the server list. Thumbnail positions
                        // and the five-image limit are counted against it.
                        images = entity.getData().getImages();

                        showStoreInfo();
                    }
                } catch (Exception e) {
                    // Parse or display errors show a toast with the error prompt and the exception
                    // message.
                    Toast.makeText(getActivity(),
                            getResources().getString(R.string.error_prompt) + e.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String msg) {
                // Failures with an empty message are dropped without a toast.
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /**
     * Copies the session store into the form. It returns early while no store has been loaded,
     * leaving the views as they were.
     */
    private void showStoreInfo() {
        if (AppSession.getInstance().getStore() == null) {
            return;
        }

        this.shopNameEdit.setText(AppSession.getInstance().getStore().getStore_name());
        this.sortText.setText(AppSession.getInstance().getStore().getClass_name());

        String imageUrl = AppSession.getInstance().getStore().getLogo_img();

        // Glide shows the avatar drawable while the logo URL loads.
        Glide.with(getActivity()).load(imageUrl).placeholder(AvatarDrawables.get(getContext())).into(logoView);

        // Prefers tel and falls back to phone when tel is empty. For example, tel "" and phone
        // "13800000000" shows the phone value.
        this.phoneEdit.setText(StringUtils.isEmpty(AppSession.getInstance().getStore().getTel())
                ? AppSession.getInstance().getStore().getPhone()
                : AppSession.getInstance().getStore().getTel());

        this.areaText.setText(AppSession.getInstance().getStore().getShopDetialsArea());
        this.addressText.setText(AppSession.getInstance().getStore().getAddress());

        this.averageEdit.setText(AppSession.getInstance().getStore().getAvgpay());
        this.startTimeText.setText(AppSession.getInstance().getStore().getOpen_time());

        // Only the time is stored; the day label is added for display.
        String closingTime = AppSession.getInstance().getStore().getClose_time();
        // A close_day of 2 shows the next-day label and sets closeDay to 2. Any other value shows
        // the today label and sets closeDay to 1, so closeDay always ends up as 1 or 2 here.
        if (AppSession.getInstance().getStore().getClose_day() == 2) {
            closingTime = getResources().getString(R.string.text_nextday) + " " + closingTime;
            closeDay = 2;
        } else {
            closingTime = getResources().getString(R.string.text_today) + " " + closingTime;
            closeDay = 1;
        }
        this.endTimeText.setText(closingTime);


        this.descEdit.setText(AppSession.getInstance().getStore().getStore_desc());

        this.expireView.setVisibility(View.VISIBLE);
        // end_time is read as seconds and formatted as "yyyy-MM-dd HH:mm". The expiry row is made
        // visible once a store has loaded.
        this.expireTimeText.setText(DateUtil.formatSecondsString(AppSession.getInstance().getStore().getEnd_time(), "yyyy-MM-dd HH:mm"));

        // Rebuilds the thumbnails from the images list that loadStoreImages has just set.
        refreshImageViews();
    }

    /**
     * The last child of imageContainer is the camera button. With 3 thumbnails there are 4
     * children, so removeViews(0, 3) leaves only the button. The same count minus one is then the
     * insert index that keeps the button at the end.
     */
    private void refreshImageViews() {
        // If images is still null, size() throws inside the loop. The catch then leaves the
        // container with only the camera button.
        try {
            // 清空原有View（保留最后的拍照按钮）
            this.imageContainer.removeViews(0, this.imageContainer.getChildCount() - 1);
            // Each thumbnail is 80 dp square with a 10 dp right margin, converted to pixels for
            // the current screen density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DensityUtils2.dip2px(getActivity(), 80.0F),
                    DensityUtils2.dip2px(getActivity(), 80.0F));
            params.setMargins(0, 0, DensityUtils2.dip2px(getActivity(), 10.0F), 0);

            // Thumbnails are built in list order, so index matches the position in images.
            for (int index = 0; index < this.images.size(); index++) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // Captured as final so the listeners keep this thumbnail's index. Deleting or
                // uploading calls this method again, which rebuilds all listeners with the shifted
                // indices.
                final int position = index;
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Hands the viewer the whole list and the tapped index under the keys
                        // "image", "title" and "positon", which ImageActivity reads.
                        bundle.putParcelableArrayList("image", images);
                        bundle.putString("title", "商家环境");
                        bundle.putInt("positon", position);
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ImageActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

                // A long press asks to delete this image.
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        confirmDeleteImage(position);
                        // Returning true consumes the long press so the plain click does not also
                        // open the viewer.
                        return true;
                    }
                });

                // Inserting at childCount - 1 places each new thumbnail just before the camera
                // button.
                this.imageContainer.addView(imageView, this.imageContainer.getChildCount() - 1, params);
                // Loads the URL asynchronously with the shared display options.
                ImageLoader.getInstance().displayImage(this.images.get(index).getImage_url(), imageView, displayOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before deleting. Only the confirm button calls deleteImage; cancel
     * just closes the dialog.
     */
    private void confirmDeleteImage(final int position) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        try {
            builder.setTitle(getResources().getString(R.string.dialog_title_prompt));
            builder.setMessage(getResources().getString(R.string.dialog_title_delimage));
            builder.addButton(getResources().getString(R.string.dialog_text_define), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteImage(position);
                    dialog.dismiss();
                }
            });

            builder.addButton(getResources().getString(R.string.dialog_text_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // fitWidth is applied to the created dialog before it is shown.
            builder.create().fitWidth().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * position is the index captured when the thumbnails were last built, so it is used against
     * images as it stands now.
     */
    private void deleteImage(final int position) {
        // Deletion is a GET request identified by the session store id and the image's server id.
        String requestUrl = StoreApi.getInstance().deleteStoreImage(AppSession.getInstance().getStore().getId(), images.get(position).getId());
        HttpManager.getInstance(getActivity()).getJson(requestUrl, new HttpCallbacks.StringCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    BaseEntity baseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity>() {
                    }.getType());
                    // Same precedence as in loadStoreImages: a null entity or an error code of 0
                    // counts as success.
                    if (baseEntity == null || baseEntity.getErrorCode() == 0) {
                        // Removes the item locally instead of reloading. The rebuild below
                        // renumbers the positions of the remaining thumbnails.
                        images.remove(position);
                        refreshImageViews();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(),
                            getResources().getString(R.string.error_prompt) + e.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Uploads the cropped environment image from imageFile as a multipart POST. A loading dialog
     * stays up until the callback hides it.
     */
    private void uploadShopImage() {
        try {
            ((BaseActivity) getActivity()).showLoadingMessage(getResources().getString(R.string.progress_submit));

            // Sends the login token and the user's store id as form fields.
            RequestParams params = new RequestParams();
            params.put("token", AppSession.getInstance().getLoginToken());
            params.put("store_id", String.valueOf(AppSession.getInstance().getUserInfo().getStore_id()));

            // The file is attached only when a crop has set it.
            if (this.imageFile != null) {
                params.putFile("profile_picture", imageFile);
            }

            // The upload URL carries the session store id, so a store must already have loaded.
            String requestUrl = StoreApi.getInstance().uploadStoreImage(AppSession.getInstance().getStore().getId());
            HttpManager.getInstance(getActivity()).postMultipart(requestUrl, params, new HttpCallbacks.StringCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    ((BaseActivity) getActivity()).hideLoadingDialog();
                    try {
                        DataEntity<ImagesEntity<Image>> entity = new Gson()
                                .fromJson(response, new TypeToken<DataEntity<ImagesEntity<Image>>>() {
                                }.getType());
                        // With an error code of 0, the returned Image is added to the list and the
                        // thumbnails are rebuilt.
                        if (entity == null || entity.getErrorCode() == 0 && entity.getData()
                                != null && entity.getData().getImage() != null) {
                            images.add(entity.getData().getImage());
                            refreshImageViews();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getActivity(),
                                getResources().getString(R.string.error_prompt) + e.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // Wrapped in try because the activity cast or the toast may throw after the
                    // fragment has detached; any such error is only logged.
                    try {
                        ((BaseActivity) getActivity()).hideLoadingDialog();
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * Opens the camera/gallery chooser for whichever target pickMode names.
     */
    private void showImageSourceDialog() {
        // Only environment uploads are limited. With 5 images and pickMode 2 it toasts and stops;
        // the logo (pickMode 1) is never limited.
        if (this.pickMode == 2 && !ListViewUtil.isEmpty(images) && images.size() >= 5) {
            Toast.makeText(getActivity(), "只能保存5张图片", Toast.LENGTH_SHORT).show();
            return;
        }

        // The popup and its listener are created once; later calls only show it again.
        if (imageSourcePopup == null) {

            imageSourcePopup = new PhotoSelectPopup(getActivity());
            imageSourcePopup.setListener(new PhotoSelectPopup.PhotoSelectPopupListener() {
                @Override
                public void onTakeCamera() {
                    try {
                        // The camera needs both the camera and the storage permissions. A missing
                        // one leads to the request path.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            // When the system says a rationale should be shown for the camera, the
                            // app's own permission dialog appears instead of a new request.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                DialogUtils.showPermissionDialog(getContext());
                            } else {
                                // The order CAMERA then WRITE_EXTERNAL_STORAGE matters:
                                // onRequestPermissionsResult reads grantResults[0] and [1] in that
                                // order.
                                requestPermissions(new String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, cameraPermissionRequest);
                            }
                        } else {
                            // With both permissions granted, the camera opens directly.
                            launchCamera();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onChooseLocal() {
                    try {
                        // When this check fails, either the rationale dialog or the storage
                        // request is shown, and the return keeps the gallery from opening this
                        // time.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                DialogUtils.showPermissionDialog(getContext());
                            } else {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        storagePermissionRequest);
                            }
                            return;
                        }

                        pickFromGallery();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Shows the popup anchored to the bottom of the activity window.
        imageSourcePopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    // 打开摄像机拍摄，注意file provider
    private void launchCamera() {

        // The camera always writes to the same fixed path. Case 801 rebuilds the URI from this
        // path because the result intent carries no image.
        File cameraFile = new File(AppConfig.cameraImagePath);

        // Removes any earlier photo so a later crop cannot pick up a stale file.
        if (cameraFile.exists()) {
            cameraFile.delete();
        }

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority string must match a FileProvider declared for this app, or
            // getUriForFile throws.
            Uri photoUri = FileProvider.getUriForFile(getContext(), "wxsh.storeshare.fileprovider", cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        }

        // The result comes back in handleActivityResult under code 801.
        startActivityForResult(intent, 801);

    }

    // 选择图片
    private void pickFromGallery() {
        // Picks an image from external media storage through a system chooser. The result comes
        // back under code 802.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(Intent.createChooser(intent, "选择图片"),
                802);
    }

    /**
     * Continues the camera or gallery action once the requested permissions are granted; otherwise
     * it shows a message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case cameraPermissionRequest:
                // Both entries must be granted, in the order the camera request listed them.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                } else {
                    DialogUtils.showMessage(getContext(), "需要拍照和存储权限");
                }
                break;
            case storagePermissionRequest:
                // The storage request asked for a single permission, so only grantResults[0] is
                // checked.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickFromGallery();
                } else {
                    DialogUtils.showMessage(getContext(), "需要拍照权限");
                }
                break;
            default:
                break;
        }
    }

    // 刷新选择的地区和详细地址
    private void refreshAreaAndAddress() {
        // Re-reads the area and address from the session store. Does nothing until a store has
        // loaded.
        if (AppSession.getInstance().getStore() == null) {
            return;
        }

        this.areaText.setText(AppSession.getInstance().getStore().getShopDetialsArea());
        this.addressText.setText(AppSession.getInstance().getStore().getAddress());
    }

    // 选择开始时间
    private void showOpenTimePicker() {
        // The dialog opens at the current hour and minute in 24-hour mode.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        Calendar mCalendar = Calendar.getInstance(Locale.CHINA);

        android.app.TimePickerDialog mTimePicker = new android.app.TimePickerDialog(getActivity(),
                AlertDialog.THEME_DEVICE_DEFAULT_DARK, new android.app.TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                // Pads both parts to two digits: 7:05 becomes "07:05" and 14:30 becomes "14:30".
                String shijian = (hourOfDay <= 9 ? "0" + hourOfDay : String.valueOf(hourOfDay)) + ":";

                if (minute <= 9) {
                    shijian += "0" + minute;
                } else {
                    shijian += String.valueOf(minute);
                }

                // Writes to the session store at once, before any save. submitShopInfo sends the
                // text shown in startTimeText.
                AppSession.getInstance().getStore().setOpen_time(shijian);

                startTimeText.setText(shijian);
            }
        }, mCalendar.get(java.util.Calendar.HOUR_OF_DAY), mCalendar.get(java.util.Calendar.MINUTE), true);

        mTimePicker.setTitle("设置营业开始时间");

        mTimePicker.show();
    }

    // 选择结束时间
    private void showCloseTimePicker() {
        // Opens at 00:00 in 24-hour mode. The button that confirms the time also decides the
        // closing day.
        TimePickerDialog2 mTimePicker = new TimePickerDialog2(getActivity(),
                AlertDialog.THEME_DEVICE_DEFAULT_DARK, new TimeSetCallback() {

            @Override
            public void onTimeSet(int position, TimePicker view, int hourOfDay, int minute) {
                // Same padding as the start time: 9 and 0 give "09:00".
                String time = (hourOfDay <= 9 ? "0" + hourOfDay : String.valueOf(hourOfDay)) + ":";
                if (minute <= 9) {
                    time += "0" + minute;
                } else {
                    time += String.valueOf(minute);
                }

                // The session keeps the plain "HH:mm" time, and submitShopInfo sends this value as
                // close_time. The day label goes only to the view.
                AppSession.getInstance().getStore().setClose_time(time);

                // position is the button that confirmed: positive means today (closeDay 1) and
                // neutral means next day (closeDay 2). Any other value leaves closeDay unchanged
                // and shows the time without a label.
                switch (position) {
                    case DialogInterface.BUTTON_POSITIVE:// 今天
                        closeDay = 1;
                        time = getResources().getString(R.string.text_today) + " " + time;
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        closeDay = 2;
                        time = getResources().getString(R.string.text_nextday) + " " + time;// 明天
                        break;
                }
                endTimeText.setText(time);
            }
        }, 0, 0, true);
        mTimePicker.setTitle("设置营业结束时间");

        // Passing the dialog as its own button listener lets TimePickerDialog2 report which button
        // was pressed as position.
        mTimePicker.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.text_nextday),
                mTimePicker);
        mTimePicker.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.text_today),
                mTimePicker);

        mTimePicker.show();
    }

    /**
     * Checks the form, posts every field as a multipart update, then mirrors the sent values into
     * the session store. Each failed check shows a toast and stops before any request.
     */
    private void submitShopInfo() {
        try {
            // The checks run in this order: phone, average spend, both hours, then start not after
            // end. Only the first failure is reported.
            if (StringUtils.isEmpty(this.phoneEdit.getText().toString().trim())) {
                Toast.makeText(getActivity(), getResources().getString(R.string.error_phone), Toast.LENGTH_SHORT).show();
                return;
            }

            if (StringUtils.isEmpty(this.averageEdit.getText().toString().trim())) {
                Toast.makeText(getActivity(), getResources().getString(R.string.empty_average), Toast.LENGTH_SHORT).show();
                return;
            }

            // Both the start and the end text must be non-empty. The end text includes its day
            // label.
            if (StringUtils.isEmpty(this.startTimeText.getText().toString().trim())
                    || StringUtils.isEmpty(this.endTimeText.getText().toString().trim())) {
                Toast.makeText(getActivity(), getResources().getString(R.string.empty_shophours), Toast.LENGTH_SHORT).show();
                return;
            }

            // Compares the displayed start and end texts with DateUtil.isAfter and stops when it
            // reports the start as later.
            if (DateUtil.isAfter(this.startTimeText.getText().toString().trim(),
                    this.endTimeText.getText().toString().trim())) {
                Toast.makeText(getActivity(), getResources().getString(R.string.empty_errortime), Toast.LENGTH_SHORT).show();
                return;
            }

            ((BaseActivity) getActivity()).showLoadingMessage(getResources().getString(R.string.progress_submit));

            // The loading dialog is up from here. The success and failure paths, and the outer
            // catch, all hide it.
            RequestParams params = new RequestParams();
            params.put("token", AppSession.getInstance().getLoginToken());

            params.put("id", String.valueOf(AppSession.getInstance().getStore().getId()));
            params.put("store_name", shopNameEdit.getText().toString().trim());

            // Coordinates, region ids and close_time come from the session store, not from the
            // form fields.
            double lat = AppSession.getInstance().getStore().getLocation_lat();
            double lng = AppSession.getInstance().getStore().getLocation_lng();

            // Latitude and longitude are formatted as text by StringUtils.formatDouble.
            params.put("location_lat", StringUtils.formatDouble(lat));
            params.put("location_lng", StringUtils.formatDouble(lng));

            params.put("province_id", String.valueOf(AppSession.getInstance().getStore().getProvince_id()));
            params.put("city_id", String.valueOf(AppSession.getInstance().getStore().getCity_id()));
            params.put("district_id", String.valueOf(AppSession.getInstance().getStore().getDistrict_id()));
            params.put("address", addressText.getText().toString().trim());
            params.put("tel", phoneEdit.getText().toString().trim());
            params.put("avgpay", averageEdit.getText().toString().trim());
            params.put("store_desc", descEdit.getText().toString().trim());
            params.put("open_time", startTimeText.getText().toString().trim());
            // Sends the raw "HH:mm" kept in the session rather than endTimeText, which carries a
            // day label.
            params.put("close_time", AppSession.getInstance().getStore().getClose_time());
            // closeDay is 1 or 2, set by showStoreInfo or the close-time picker.
            params.put("close_day", String.valueOf(closeDay));
            // is_vipupdate is always sent as "1"; on success it is also set to 1 on the session
            // store.
            params.put("is_vipupdate", "1");

            // The logo is sent only if one was cropped with pickMode 1.
            if (logoFile != null) {
                params.putFile("profile_picture", logoFile);
            }

            String requestUrl = StoreApi.getInstance().updateStoreInfo(AppSession.getInstance().getStore().getId());
            HttpManager.getInstance(getActivity()).postMultipart(requestUrl, params, new HttpCallbacks.StringCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    ((BaseActivity) getActivity()).hideLoadingDialog();

                    try {
                        BaseEntity baseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity>() {
                        }.getType());
                        // Only an error code of 0 counts as success here; a null reply takes the
                        // else branch.
                        if (baseEntity != null && baseEntity.getErrorCode() == 0) {
                            // Drops the environment image file after a successful save.
                            imageFile = null;

                            AppSession.getInstance().getStore().setStore_name(shopNameEdit.getText().toString().trim());
                            AppSession.getInstance().getStore().setAddress(addressText.getText().toString().trim());
                            AppSession.getInstance().getStore().setPhone(phoneEdit.getText().toString().trim());
                            AppSession.getInstance().getStore().setAvgpay(averageEdit.getText().toString().trim());

                            AppSession.getInstance().getStore().setStore_desc(descEdit.getText().toString().trim());
                            AppSession.getInstance().getStore().setOpen_time(startTimeText.getText().toString().trim());
                            // Stores the end-time text exactly as displayed.
                            AppSession.getInstance().getStore().setClose_time(endTimeText.getText().toString().trim());
                            AppSession.getInstance().getStore().setClose_day(closeDay);
                            AppSession.getInstance().getStore().setIs_vipupdate(1);

                            Toast.makeText(getActivity(), getResources().getString(R.string.sucess_change),
                                    Toast.LENGTH_SHORT).show();

                            // 更新界面
                            shopNameEdit.setText(AppSession.getInstance().getStore().getStore_name());
                            // Reloads the store detail so the form and thumbnails reflect the
                            // server copy.
                            loadStoreImages();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.error_send),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        ((BaseActivity) getActivity()).hideLoadingDialog();
                        e.printStackTrace();
                        Toast.makeText(getActivity(),
                                getResources().getString(R.string.error_send) + e.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(String msg) {
                    ((BaseActivity) getActivity()).hideLoadingDialog();
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            ((BaseActivity) getActivity()).hideLoadingDialog();
            e.printStackTrace();
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.error_send) + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Refreshes the area and address on every resume, for example after returning from the map
     * screen opened by the address click.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshAreaAndAddress();
    }

    /**
     * Every result goes through handleActivityResult, which does not call super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends an image URI to ShearImageActivity for cropping; the cropped file's path comes back
     * under code 803. Any exception is only logged.
     */
    private void cropImage(int requestCode, Uri data) {
        try {
            Intent intent = new Intent(getActivity(), ShearImageActivity.class);

            // From Android N on, the crop screen gets read and write grants so it can open content
            // URIs such as the FileProvider camera URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            Bundle bundle = new Bundle();
            if (requestCode == 802) {
                bundle.putParcelable("uri", data);
            } else if (requestCode == 801) {
                intent.setType("image/*");
                bundle.putParcelable("uri", data);
            }
            intent.putExtras(bundle);
            // The result arrives in case 803 of handleActivityResult.
            startActivityForResult(intent, 803);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The two image clicks set pickMode before opening the chooser,
        // because the crop result reads pickMode to decide its target.
        switch (v.getId()) {
            case R.id.activity_shopdetial_starttime:
                showOpenTimePicker();
                break;
            case R.id.activity_shopdetial_endtime:
                showCloseTimePicker();
                break;
            case R.id.activity_shopdetial_img:
                // 1 makes the next crop result preview the logo for the next save.
                pickMode = 1;
                showImageSourceDialog();
                break;
            case R.id.activity_shopdetial_save:
                submitShopInfo();
                break;
            case R.id.activity_shopdetial_area:
                // Opens the list screen with index_type 401 for area choice. Its result comes back
                // under request code 100.
                Bundle bundle = new Bundle();
                bundle.putInt("index_type", 401);
                Intent intent = new Intent(getActivity(), ListActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 100);
                break;
            case R.id.activity_shopdetial_address:
                Intent mapIntent = new Intent();
                mapIntent.setClass(getActivity(), MapActivity.class);
                // The map screen is started without a request code, so no result returns here;
                // onResume re-reads the address instead.
                mapIntent.putExtra("from", "shopInfo");
                startActivity(mapIntent);
                break;
            case R.id.activity_shopdetial_camera:
                // 2 makes the next crop result upload as an environment image, subject to the
                // five-image limit.
                pickMode = 2;
                showImageSourceDialog();
                break;
            case R.id.shop_detail_card_info:
                Bundle bundle1 = new Bundle();
                // Opens the list screen with index_type 402. No result is expected.
                bundle1.putInt("index_type", 402);
                Intent cardIntent = new Intent(getActivity(), ListActivity.class);
                cardIntent.putExtras(bundle1);
                startActivity(cardIntent);
                break;
        }
    }

    /**
     * Handles the area, gallery, camera and crop results by request code. Codes not listed are
     * ignored.
     */
    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Reads the chosen Sort from the "area" extra and shows its class name. This is the
            // only place selectedArea is set.
            case 100://地区修改
                if (data != null) {
                    selectedArea = data
                            .getExtras()
                            .getParcelable("area");
                    // Shows the chosen area's class name in the area field.
                    areaText.setText(selectedArea.getClass_name());
                }
                break;
            case 802://用户上传图片
                // A cancelled gallery pick returns no data and does nothing; otherwise the picked
                // image's URI goes on to the crop screen.
                if (data != null) {
                    cropImage(requestCode, data.getData());
                }
                break;
            case 801:
                // The camera result intent carries no image because EXTRA_OUTPUT was set, so only
                // RESULT_OK is checked.
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                // Rebuilds the URI for the fixed camera path in the same way launchCamera did, so
                // the crop screen opens the file just written.
                File cameraFile = new File(AppConfig.cameraImagePath);

                // Uses the same FileProvider authority as launchCamera on Android N and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri cameraUri = FileProvider.getUriForFile(getContext(), "wxsh.storeshare.fileprovider", cameraFile);
                    cropImage(requestCode, cameraUri);
                } else {
                    cropImage(requestCode, Uri.fromFile(cameraFile));
                }
                break;
            case 803:
                try {
                    if (data != null && data.getExtras() != null) {
                        String imagePath = data.getExtras().getString("path");
                        // The pickMode set by the last click decides the target. Any other value,
                        // such as the initial -1, ignores the result.
                        if (pickMode == 1) {
                            // A missing or empty path ends handling without changing the current
                            // logo.
                            if (StringUtils.isEmpty(imagePath)) {
                                return;
                            }

                            // Keeps the file for the next save, and previews it without uploading.
                            logoFile = new File(imagePath);
                            String logoUrl = "file://" + CommonUtil.toFilePath(logoFile.getPath());
                            ImageLoader.getInstance().displayImage(logoUrl, logoView, displayOptions);
                        } else if (pickMode == 2) {
                            if (StringUtils.isEmpty(imagePath)) {
                                return;
                            }

                            // An environment image is uploaded as soon as its crop finishes, with
                            // no separate save.
                            imageFile = new File(imagePath);
                            // uploadShopImage reads imageFile, so it must be set first.
                            uploadShopImage();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }
}
