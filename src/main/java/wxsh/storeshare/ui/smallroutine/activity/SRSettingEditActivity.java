/*
 * Runs a product edit screen. It loads a product's detail through the presenter, shows its images
 * in a banner and two image rows (main and description), and lets the user pick delivery methods
 * and a shipping template and edit a description of up to 200 characters. New images come from the
 * camera, the system gallery or an in-app album, and main images pass through a crop screen first.
 * Both image lists are uploaded in the background. The button label is the state that decides
 * between publishing and delisting. The outcome returns to the caller as an activity result.
 */
package wxsh.storeshare.ui.smallroutine.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.flyco.dialog.listener.OnOperItemClickL;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ImageSelectBean;
import wxsh.storeshare.beans.expressmodel.ExpressModelList;
import wxsh.storeshare.beans.smallruntine.GoodsImageBean;
import wxsh.storeshare.beans.smallruntine.ResponseGoodsDetailBean;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.helper.AppDataCache;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.goods.GoodsPresenter2;
import wxsh.storeshare.mvp.goods.GoodsView2;
import wxsh.storeshare.ui.AlbumActivity;
import wxsh.storeshare.ui.ShearImageActivity;
import wxsh.storeshare.ui.adapter.goods.ImageSelectAdapter;
import wxsh.storeshare.util.BitmapLoader;
import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.upload.ImageUploader;
import wxsh.storeshare.view.DrawableTextView;
import wxsh.storeshare.view.bannerview.CarouselFigureView;
import wxsh.storeshare.view.bannerview.switchanimotion.DepthPageTransformer;
import wxsh.storeshare.view.layoutmanager.FullyLinearLayoutManager;

/**
 * Implements GoodsView2 so the presenter can report back through showGoodsDetail, onPublished,
 * onDelisted, showWarning and showDelistError; every presenter call here casts presenter to
 * GoodsPresenter2.
 */
public class SRSettingEditActivity extends MvpActivity implements GoodsView2 {

    @InjectView(R.id.common_title)
    private TextView titleView;

    @InjectView(R.id.sr_pro_setting_pro_name)
    private TextView nameView;

    @InjectView(R.id.sr_pro_setting_pro_price)
    private TextView priceView;

    @InjectView(R.id.sr_pro_setting_pro_express_type_goshop)
    private ImageView goShopIcon;

    @InjectView(R.id.sr_pro_setting_pro_express_type_express)
    private ImageView expressIcon;

    @InjectView(R.id.sr_pro_setting_express_title)
    private DrawableTextView expressTitle;

    @InjectView(R.id.sr_pro_setting_express_content)
    private RelativeLayout expressContent;

    @InjectView(R.id.sr_pro_setting_express_module_name)
    private TextView expressModuleName;
    /**
     * Chosen shipping template, passed to publishGoods. It is set from the pending cache in
     * onResume, from the picker result (request code 10), or in clickSelectExpress from the
     * product's own template or the cached default.
     */
    private ExpressModelList expressModel;

    @InjectView(R.id.sr_pro_setting_pro_desc)
    private EditText descEdit;

    @InjectView(R.id.dis_edit_add_image_recycler)
    private RecyclerView mainRecycler;

    @InjectView(R.id.dis_edit_add_image_buttom_recycler)
    private RecyclerView descRecycler;

    @InjectView(R.id.activity_confirm_code)
    private Button upDownButton;

    @InjectView(R.id.sr_pro_setting_top_banner)
    private CarouselFigureView topBanner;
    @InjectView(R.id.top_empty_notic)
    private LinearLayout emptyNotice;

    @InjectView(R.id.sr_pro_setting_pro_desc_length)
    private TextView descLengthView;

    /**
     * Each adapter is given its list instance when built in initRecyclerViews, and
     * notifyDataSetChanged is called after that list is mutated.
     */
    private ImageSelectAdapter mainImageAdapter;
    private ImageSelectAdapter descImageAdapter;

    /**
     * Toggled by the two delivery-type click handlers. Publishing needs at least one of them, and
     * resolveStatus turns both into the send method.
     */
    private boolean goShopSelected;
    private boolean expressSelected;

    /**
     * Set to "0" (main image) or "1" (description image) when the source dialog opens, because the
     * picked image only arrives later in onActivityResult, which routes on this value.
     */
    private String pickSource;

    /**
     * startTime and photoCounter build unique file names for description camera shots by appending
     * their digits: startTime 1000 and counter 2 give imageDir + "10002.jpg".
     */
    private long startTime = System.currentTimeMillis();
    private int photoCounter = 0;

    private String productId;
    private boolean isOnShelf;
    private ResponseGoodsDetailBean goodsDetail;

    /**
     * Start true and are set false when a background upload fails; if either is false, publishing
     * re-uploads both lists before it sends anything.
     */
    private boolean mainUploadOk = true;
    private boolean descUploadOk = true;

    /**
     * Server images split by img_class (1 main, 2 description); locally cropped main images are
     * appended to mainGoodsImages too, which is what the banner shows.
     */
    private List<GoodsImageBean> mainGoodsImages = new ArrayList<>();
    private List<GoodsImageBean> descGoodsImages = new ArrayList<>();
    /**
     * Adapter data; while a list has fewer than 5 entries it ends with a placeholder bean of type
     * "default_add_item_image" that acts as the add button.
     */
    private List<ImageSelectBean> mainImages = new ArrayList<>();
    private List<ImageSelectBean> descImages = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        // The later casts to GoodsPresenter2 depend on this returning that type.
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sr_pro_editactivity);

        productId = getIntent().getStringExtra("product_id");
        // Defaults to true when the extra is missing.
        isOnShelf = getIntent().getBooleanExtra("key_product_state", true);

        ((GoodsPresenter2) presenter).fetchGoodsDetail(productId);

        // The button label is the mode flag for the whole screen: click handlers compare against
        // "上架" and "下架" to decide whether to publish, delist or block edits.
        if (isOnShelf) {
            titleView.setText("上架");
            upDownButton.setText("上架");
        } else {
            titleView.setText("下架");
            upDownButton.setText("下架");
        }

        // Must run after the label is set, since initRecyclerViews reads it to compute the
        // adapters' editable flag.
        initRecyclerViews();
        addDescWatcher();
    }

    private void addDescWatcher() {
        descEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override public void afterTextChanged(Editable s) {
                // Truncates anything past 200 characters, for example a 250-character paste keeps
                // the first 200. At exactly 200 the delete removes nothing but the toast still
                // shows.
                if (s.length() >= 200) {
                    s.delete(200, s.length());
                    showToast("最多输入200字");
                }
                // Shows the current count, e.g. "57/200".
                descLengthView.setText(s.length() + "/200");
            }
        });
    }

    @Override protected void onResume() {
        super.onResume();
        // Applies a template left in the shared cache by another screen when this one resumes;
        // null means nothing is pending and the current choice is kept.
        ExpressModelList model = AppDataCache.getInstance().takePendingExpressModel();
        if (model != null) {
            expressModel = model;
            expressModuleName.setText(expressModel.getTpl_title());
        }
    }

    private void refreshBanner() {
        // INVISIBLE rather than GONE, so the banner and the empty notice keep their layout space
        // when swapped.
        if (mainGoodsImages.size() > 0) {
            topBanner.setVisibility(View.VISIBLE);
            emptyNotice.setVisibility(View.INVISIBLE);

            List<String> urls = getImageUrls(mainGoodsImages);
            topBanner.setURL(urls);
            topBanner.setViewPagerSwitchStyle(new DepthPageTransformer());
            topBanner.setViewPagerSwitchSpeed(200);
        } else {
            topBanner.setVisibility(View.INVISIBLE);
            emptyNotice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps each image to its img_url, keeping list order, for the banner.
     */
    private List<String> getImageUrls(List<GoodsImageBean> manys) {
        List<String> lists = new ArrayList<>();
        for (int i = 0; i < manys.size(); i++) {
            lists.add(manys.get(i).getImg_url());
        }
        return lists;
    }

    protected GoodsPresenter2 newPresenter() {
        return new GoodsPresenter2(this);
    }

    @OnClick(R.id.common_back_btn)
    void clickBack(View view) {
        onBackPressed();
    }

    /**
     * Does nothing until the detail has loaded. Otherwise the button label picks publish ("上架") or
     * delist ("下架").
     */
    @OnClick(R.id.activity_confirm_code)
    void clickUpOrDownAction(View view) {
        if (goodsDetail != null) {
            if (upDownButton.getText().equals("上架")) {
                // Checks run in order and the first failure shows a toast and stops: a delivery
                // method, a template when express is on, a description, then images.
                if (!goShopSelected && !expressSelected) {
                    showToast("至少选择一种发货方式.");
                    return;
                }

                // An empty template name on screen is treated as no template chosen.
                if (expressSelected && StringUtils.isEmpty(expressModuleName.getText().toString())) {
                    showToast("请选择快递模板");
                    return;
                }

                if (StringUtils.isEmpty(descEdit.getText().toString())) {
                    showToast("请填写商品描述");
                    return;
                }

                // Because of the trailing placeholder, a size of 1 means the list holds no image;
                // publishing goes ahead when either list has at least one.
                if (mainImages.size() <= 1 && descImages.size() <= 1) {
                    showToast("请编辑商品图片");
                    return;
                }

                // After an earlier background upload failed, both lists are uploaded again, main
                // first and description inside its success callback, and the product is published
                // only when both succeed. Either failure closes the progress dialog with a toast.
                if (!mainUploadOk || !descUploadOk) {
                    showMessageDialog("正在上传图片...");
                    ImageUploader.uploadImages(mainImages, new ImageUploader.UploadCallback() {
                        @Override
                        public void onSuccess(List<ImageSelectBean> list) {
                            ImageUploader.uploadImages(descImages, new ImageUploader.UploadCallback() {
                                @Override
                                public void onSuccess(List<ImageSelectBean> list) {
                                    showMessageDialog("商品上架中...");
                                    // This local variable shadows the field and takes the id from
                                    // the loaded detail, not from the intent extra.
                                    String productId = String.valueOf(goodsDetail.getGoods().getId());
                                    int sendMethod = ((GoodsPresenter2) presenter).resolveStatus(goShopSelected, expressSelected);
                                    // Both image lists go into a single JSON string built by the
                                    // presenter.
                                    String mainJson = ((GoodsPresenter2) presenter).buildImageJson(mainImages, descImages);
                                    ((GoodsPresenter2) presenter).publishGoods(productId, sendMethod, expressModel, mainJson, descEdit.getText().toString());
                                }

                                @Override
                                public void onFailure(String error) {
                                    showToast("图片上传失败，最大只能上传4M大小图片");
                                    dismissMessageDialog();
                                }
                            });
                        }

                        @Override
                        public void onFailure(String error) {
                            showToast("图片上传失败，最大只能上传4M大小图片");
                            dismissMessageDialog();
                        }
                    });
                } else {
                    showMessageDialog("商品上架中...");
                    String productId = String.valueOf(goodsDetail.getGoods().getId());
                    int sendMethod = ((GoodsPresenter2) presenter).resolveStatus(goShopSelected, expressSelected);
                    String mainJson = ((GoodsPresenter2) presenter).buildImageJson(mainImages, descImages);
                    ((GoodsPresenter2) presenter).publishGoods(productId, sendMethod, expressModel, mainJson, descEdit.getText().toString());
                }
            } else if (upDownButton.getText().equals("下架")) {
                // The outcome arrives through onDelisted or showDelistError, and both dismiss this
                // dialog.
                showMessageDialog("下架商品中...");
                ((GoodsPresenter2) presenter).removeGoods(goodsDetail.getGoods().getId());
            }
        }
    }

    @Override public void showError(String error) {

    }

    /**
     * Splits the images by class first. The rows are rebuilt only when a class has images, so an
     * empty class keeps the placeholder added in initRecyclerViews.
     */
    @Override public void showGoodsDetail(ResponseGoodsDetailBean detail) {
        this.goodsDetail = detail;
        classifyGoodsImages(goodsDetail);

        if (!ListViewUtil.isEmpty(mainGoodsImages)) {
            refreshBanner();
            loadMainImages(mainGoodsImages);
        }
        if (!ListViewUtil.isEmpty(descGoodsImages)) {
            loadDescImages(descGoodsImages);
        }
        // Runs last; it sets delivery toggles and the final button label from the loaded goods.
        fillGoodsInfo();
    }

    /**
     * Replaces the description row with the server images, each marked as already uploaded. A
     * placeholder is added only below 5 entries: 3 images give 4 entries, 5 images give 5.
     */
    private void loadDescImages(List<GoodsImageBean> descImages1) {
        descImages.clear();

        for (int i = 0; i < descImages1.size(); i++) {
            ImageSelectBean bean = new ImageSelectBean();
            bean.setUrl(descImages1.get(i).getImg_url());
            bean.setThumbUrl(descImages1.get(i).getThumb());
            bean.setHadUploadSuccess(true);
            descImages.add(bean);
        }
        if (descImages.size() < 5) {
            ImageSelectBean bean = new ImageSelectBean();
            bean.setType("default_add_item_image");
            descImages.add(bean);
        }
        descImageAdapter.notifyDataSetChanged();
    }

    /**
     * Same as the description loader, for the main row.
     */
    private void loadMainImages(List<GoodsImageBean> mainImages1) {
        mainImages.clear();

        for (int i = 0; i < mainImages1.size(); i++) {
            ImageSelectBean bean = new ImageSelectBean();
            bean.setUrl(mainImages1.get(i).getImg_url());
            bean.setThumbUrl(mainImages1.get(i).getThumb());
            bean.setHadUploadSuccess(true);
            mainImages.add(bean);
        }
        if (mainImages.size() < 5) {
            ImageSelectBean bean = new ImageSelectBean();
            bean.setType("default_add_item_image");
            mainImages.add(bean);
        }
        mainImageAdapter.notifyDataSetChanged();
    }

    private void fillGoodsInfo() {
        if (goodsDetail.getGoods() != null) {
            nameView.setText(goodsDetail.getGoods().getGoods_name());
            priceView.setText("¥" + goodsDetail.getGoods().getGoods_price());
            descEdit.setText(goodsDetail.getGoods().getGoods_desc());

            // is_locale 1 selects shop pickup, 0 selects express, and any other value selects
            // both. The handlers get a null view so the lock check is skipped, and each toggles
            // its flag from false to true.
            if (goodsDetail.getGoods().getIs_locale() == 1) {
                clickSelectGoShop(null);
            } else if (goodsDetail.getGoods().getIs_locale() == 0) {
                clickSelectExpress(null);
            } else {
                clickSelectGoShop(null);
                clickSelectExpress(null);
            }

            // is_sale 0 means publish mode; any other value switches to delist mode and locks the
            // description field.
            if (goodsDetail.getGoods().getIs_sale() == 0) {
                upDownButton.setText("上架");
            } else {
                upDownButton.setText("下架");
                descEdit.setEnabled(false);
            }
        }
    }

    private void initRecyclerViews() {
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        FullyLinearLayoutManager layoutManager1 = new FullyLinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);

        mainRecycler.setLayoutManager(layoutManager);
        descRecycler.setLayoutManager(layoutManager1);

        mainRecycler.setNestedScrollingEnabled(false);
        descRecycler.setNestedScrollingEnabled(false);

        // One placeholder instance is shared by both lists so each row starts with just the add
        // button.
        ImageSelectBean bean = new ImageSelectBean();
        bean.setType("default_add_item_image");
        mainImages.add(bean);
        descImages.add(bean);

        mainImageAdapter = new ImageSelectAdapter(activity, mainImages);
        descImageAdapter = new ImageSelectAdapter(activity, descImages);

        mainRecycler.setAdapter(mainImageAdapter);
        descRecycler.setAdapter(descImageAdapter);

        // Computed once, from the label set from the intent extra before the detail loads. The
        // listeners below re-read the label on every click, so edits stay blocked after
        // fillGoodsInfo changes it.
        boolean editable = !upDownButton.getText().equals("下架");
        mainImageAdapter.setListener(new ImageSelectAdapter.Listener() {
            @Override public void onAddClick() {
                if (upDownButton.getText().equals("下架")) {
                    showToast("商品上架状态不可编辑");
                } else {
                    showImageSourceDialog("0");
                }
            }

            @Override public void onDeleteClick(int index) {
                if (upDownButton.getText().equals("下架")) {
                    showToast("商品上架状态不可编辑");
                } else {
                    // Only indexes inside mainGoodsImages are removed, so the placeholder or an
                    // out-of-range index leaves the banner list unchanged.
                    if (index < mainGoodsImages.size()) {
                        mainGoodsImages.remove(index);
                    }
                    refreshBanner();
                }
            }
        }, editable);

        descImageAdapter.setListener(new ImageSelectAdapter.Listener() {
            @Override public void onAddClick() {
                if (upDownButton.getText().equals("下架")) {
                    showToast("商品上架状态不可编辑");
                } else {
                    showImageSourceDialog("1");
                }
            }

            @Override public void onDeleteClick(int index) {
                if (upDownButton.getText().equals("下架")) {
                    showToast("商品上架状态不可编辑");
                } else {
                    if (index == 5 && !"default_add_item_image".equals(descImages.get(index))) {
                        ImageSelectBean bean = new ImageSelectBean();
                        bean.setType("default_add_item_image");
                        descImages.add(bean);
                    }
                }
            }
        }, editable);
    }

    /**
     * A null view marks a call from fillGoodsInfo, which skips the lock check; user taps in delist
     * mode only get a toast.
     */
    @OnClick(R.id.sr_pro_setting_pro_express_type_goshop)
    void clickSelectGoShop(View view) {
        if (view != null && upDownButton.getText().equals("下架")) {
            showToast("商品上架状态不可编辑");
            return;
        }

        goShopSelected = !goShopSelected;
        if (goShopSelected) {
            goShopIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.sr_type_selected));
        } else {
            goShopIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.sr_type_unselected));
        }
    }

    /**
     * When express turns on without a template, the product's own logistics template is used
     * first, then the cached default. Turning it off hides the template rows but keeps
     * expressModel.
     */
    @OnClick(R.id.sr_pro_setting_pro_express_type_express)
    void clickSelectExpress(View view) {
        if (view != null && upDownButton.getText().equals("下架")) {
            showToast("商品上架状态不可编辑");
            return;
        }

        expressSelected = !expressSelected;
        if (expressSelected) {
            expressIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.sr_type_selected));
            if (expressModel == null) {
                if (goodsDetail != null && goodsDetail.getGoods() != null
                        && !StringUtils.isEmpty(goodsDetail.getGoods().getLogistics_tpl_title())) {
                    expressModel = new ExpressModelList();
                    expressModel.setTpl_title(goodsDetail.getGoods().getLogistics_tpl_title());
                    // The template id is converted to a string by concatenating it with an empty
                    // string.
                    expressModel.setId(goodsDetail.getGoods().getLogistics_tpl()+"");
                    expressModuleName.setText(expressModel.getTpl_title());
                } else if (AppDataCache.getInstance().getExpressModel() != null) {
                    expressModel = AppDataCache.getInstance().getExpressModel();
                    expressModuleName.setText(expressModel.getTpl_title());
                }
            } else {
                expressModuleName.setText(expressModel.getTpl_title());
            }
            expressTitle.setVisibility(View.VISIBLE);
            expressContent.setVisibility(View.VISIBLE);
        } else {
            expressIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.sr_type_unselected));
            expressTitle.setVisibility(View.GONE);
            expressContent.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.sr_pro_setting_express_module_name_content)
    void clickSelectExpressModule(View view) {
        // The picker's answer comes back under request code 10 and is read from the
        // "sr_express_model_info" extra.
        Intent intent = new Intent(activity, SRExpressModelActivity.class);
        intent.putExtra("key_express_model_is_for_data", true);
        startActivityForResult(intent, 10);
    }

    private void classifyGoodsImages(ResponseGoodsDetailBean goodsDetail) {
        // Returns early on an empty image list. Classes other than 1 and 2 are ignored, and
        // matches are appended without clearing what the lists already hold.
        if (ListViewUtil.isEmpty(goodsDetail.getGoodsImgList())) return;
        List<GoodsImageBean> images = goodsDetail.getGoodsImgList();
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getImg_class() == 1) {
                mainGoodsImages.add(images.get(i));
            } else if (images.get(i).getImg_class() == 2) {
                descGoodsImages.add(images.get(i));
            }
        }
    }

    /**
     * Returns result 1 with the product id taken from the intent extra.
     */
    @Override public void onPublished() {
        dismissMessageDialog();
        ToastUtil.showSuccessToast("上架成功");
        Intent intent = new Intent();
        intent.putExtra("sr_edit_result", 1);
        intent.putExtra("product_id", productId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override public void showWarning(String warning) {
        dismissMessageDialog();
        showToast(warning);
    }

    /**
     * Returns result 2 with the same product id.
     */
    @Override public void onDelisted() {
        dismissMessageDialog();
        Intent intent = new Intent();
        intent.putExtra("sr_edit_result", 2);
        intent.putExtra("product_id", productId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override public void showDelistError(String error) {
        dismissMessageDialog();
        showToast(error);
    }

    //-------------picking image-------------

    private void showImageSourceDialog(final String source) {
        // Saved in a field because the chosen image only comes back later in onActivityResult.
        pickSource = source;
        final String[] stringItems = {"拍摄照片", "选择照片"};
        final com.flyco.dialog.widget.ActionSheetDialog dialog = new com.flyco.dialog.widget.ActionSheetDialog(context, stringItems, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Camera: main shots always go to the fixed cameraImagePath and are cropped after
                // request 801. Description shots get a new counter-based name that case 801
                // rebuilds, so photoCounter must not change between launch and result.
                if (position == 0) {
                    dialog.dismiss();
                    Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri cameraImagedUri;
                    if (pickSource.equals("0")) {
                        cameraImagedUri = Uri.fromFile(new File(AppConfig.cameraImagePath));
                    } else {
                        photoCounter++;
                        cameraImagedUri = Uri.fromFile(new File(AppConfig.imageDir+startTime+photoCounter+".jpg"));
                    }
                    takePhotoIntent.putExtra("orientation", 0);
                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImagedUri);
                    startActivityForResult(takePhotoIntent, 801);
                } else if (position == 1) {
                    dialog.dismiss();
                    if (pickSource.equals("0")) {
                        openGallery();
                    } else {
                        openAlbum();
                    }
                }
            }
        });
    }

    private void openAlbum() {
        Intent intent = new Intent(activity, AlbumActivity.class);
        // Free slots, assuming the last entry is the placeholder: 3 images plus placeholder (size
        // 4) give 5 - 3 = 2.
        intent.putExtra("image", 5 - (descImages.size() - 1));
        startActivityForResult(intent, 800);
        activity.overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
    }

    private void openGallery() {
        Intent i = new Intent(Intent.ACTION_PICK, null);
        i.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(Intent.createChooser(i, "选择图片"), 802);
    }

    /**
     * Passes the image to the crop screen with a 0.8 ratio under "aspect_ratia". Gallery results
     * with no data return without cropping, camera results use the fixed camera path, and any
     * exception is printed and swallowed. The crop result arrives as request code 803.
     */
    private void cropImage(int requestCode, Intent data) {
        try {
            Intent intent = new Intent(context, ShearImageActivity.class);
            Bundle bundle = new Bundle();
            if (requestCode == 802) {
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    bundle.putParcelable("uri", uri);
                } else {
                    return;
                }
            } else if (requestCode == 801) {
                bundle.putParcelable("uri", Uri.fromFile(new File(AppConfig.cameraImagePath)));
            }
            bundle.putFloat("aspect_ratia", 0.8f);
            intent.putExtras(bundle);
            startActivityForResult(intent, 803);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 800 is the album, 801 the camera, 802 the gallery, 803 the crop screen, and 10 the
        // template picker.
        switch (requestCode) {
            case 800:
                // No resultCode check for the album; only missing data stops it.
                if (data == null || data.getExtras() == null) return;

                // Album picks are read from the shared static BitmapLoader.imageItems, and a
                // selection of 10 or more items is skipped entirely.
                if (BitmapLoader.imageItems.size() < 10) {
                    for (int i = 0; i < BitmapLoader.imageItems.size(); i++) {
                        String fileName = UUID.randomUUID().toString() + ".jpg";
                        if (BitmapLoader.imageItems.get(i).getBitmap() != null) {
                            BitmapUtil.saveBitmapPng(BitmapLoader.imageItems.get(i).getBitmap(), fileName);
                        }

                        // The bean's local path is built from the same random file name passed to
                        // saveBitmapPng.
                        final String path = AppConfig.imageDir + fileName;
                        ImageSelectBean bean = new ImageSelectBean();
                        bean.setLocalUri(new File(path).getAbsolutePath());
                        bean.setId(startTime + UUID.randomUUID().toString());
                        // Inserting at size - 1 keeps the placeholder last. Once the list exceeds
                        // 5 with the placeholder last, the placeholder goes: 4 images plus
                        // placeholder become 5 images.
                        descImages.add(descImages.size() - 1, bean);
                        if (descImages.size() > 5 && "default_add_item_image".equals(descImages.get(descImages.size() - 1).getType()) ) {
                            descImages.remove(descImages.size() - 1);
                        }
                    }
                    descImageAdapter.notifyDataSetChanged();
                    // Cleared so the next album visit starts from an empty shared selection.
                    BitmapLoader.imageItems.clear();

                    // Uploads the whole description list. Success replaces the field with the
                    // returned list; failure sets the flag that makes publishing retry.
                    ImageUploader.uploadImages(descImages, new ImageUploader.UploadCallback() {
                        @Override
                        public void onSuccess(List<ImageSelectBean> list) {
                            descImages = list;
                        }

                        @Override
                        public void onFailure(String error) { descUploadOk = false; }
                    });
                }
                break;
            case 801:
                // A cancelled capture adds nothing.
                if (resultCode != RESULT_OK) {
                    break;
                }
                if (pickSource != null && pickSource.equals("0")) {
                    cropImage(requestCode, data);
                } else if (pickSource != null && pickSource.equals("1")) {
                    // Rebuilds the exact path given to the camera, using the same startTime and
                    // photoCounter.
                    final String path = AppConfig.imageDir + startTime + photoCounter+".jpg";
                    ImageSelectBean bean = new ImageSelectBean();
                    bean.setLocalUri(new File(path).getAbsolutePath());
                    bean.setId(startTime + UUID.randomUUID().toString());
                    descImages.add(descImages.size() - 1, bean);
                    if (descImages.size() > 5 && "default_add_item_image".equals(descImages.get(descImages.size() - 1).getType()) ) {
                        descImages.remove(descImages.size() - 1);
                    }
                    descImageAdapter.notifyDataSetChanged();

                    ImageUploader.uploadImages(descImages, new ImageUploader.UploadCallback() {
                        @Override
                        public void onSuccess(List<ImageSelectBean> list) {
                            descImages = list;
                        }

                        @Override
                        public void onFailure(String error) { descUploadOk = false; }
                    });
                }
                break;
            case 802:
                cropImage(requestCode, data);
                break;
            case 803:
                if (data == null || data.getExtras() == null) return;
                // The crop screen returns the cropped file's path in the "path" extra.
                String path = data.getExtras().getString("path");
                if ("0".equals(pickSource)) {
                    GoodsImageBean goodsImageBean = new GoodsImageBean();
                    goodsImageBean.setImg_url(new File(path).getAbsolutePath());
                    // The local file path stands in as img_url so the banner can show the new
                    // image before it is uploaded.
                    mainGoodsImages.add(goodsImageBean);
                    refreshBanner();

                    ImageSelectBean bean = new ImageSelectBean();
                    bean.setLocalUri(new File(path).getAbsolutePath());
                    bean.setId(startTime + UUID.randomUUID().toString());
                    // The main row holds 5 entries at most: at 5 the last entry (placeholder or
                    // fifth image) is replaced. For example 4 images plus placeholder become 5
                    // images with no add button.
                    if (mainImages.size() == 5) {
                        mainImages.remove(4);
                        mainImages.add(bean);
                    } else {
                        mainImages.add(mainImages.size() - 1, bean);
                    }
                    mainImageAdapter.notifyDataSetChanged();

                    // On success the returned list replaces mainImages; on failure mainUploadOk
                    // turns false so publishing re-uploads.
                    ImageUploader.uploadImages(mainImages, new ImageUploader.UploadCallback() {
                        @Override
                        public void onSuccess(List<ImageSelectBean> list) {
                            mainImages = list;
                        }

                        @Override
                        public void onFailure(String error) { mainUploadOk = false; }
                    });
                } else if ("1".equals(pickSource)) {

                }
                break;
            case 10:
                if (data == null) return;
                // Ignored when the picker returns no template, which keeps the current choice.
                ExpressModelList model = (ExpressModelList) data.getSerializableExtra("sr_express_model_info");
                if (model != null) {
                    expressModel = model;
                    expressModuleName.setText(expressModel.getTpl_title());
                }
                break;
        }
    }
}
