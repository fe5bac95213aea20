/*
 * Collects a discount activity's product details and turns them into a DiscountCreateBean, which
 * arrives in the intent and is handed to DiscountCreatePresenter to create and then optionally
 * publish. The details are title, original price, stock, rule, description, price tiers from
 * DiscountPriceEditView, top banner images and bottom detail images. Images come from the camera,
 * the system picker plus a crop screen, or an album screen, and each addition starts a background
 * upload of the whole list whose failure flags a re-upload at submit time. The presenter's
 * showCreateResult and onPublishSuccess callbacks continue the save or publish step chosen in
 * pendingAction. Every exit reports back through setResult under "key_discount_public_success".
 */
package wxsh.storeshare.ui.active;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.beans.ImageSelectBean;
import wxsh.storeshare.beans.discount.DiscountADTImage;
import wxsh.storeshare.beans.discount.DiscountCreateBean;
import wxsh.storeshare.beans.discount.DiscountDetailImage;
import wxsh.storeshare.beans.discount.DiscountProduct;
import wxsh.storeshare.beans.discount.DiscountResponseResult;
import wxsh.storeshare.beans.smallruntine.GoodsImageBean;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.promotion.discount.DiscountCreatePresenter;
import wxsh.storeshare.mvp.promotion.discount.DiscountCreateView;
import wxsh.storeshare.ui.AlbumActivity;
import wxsh.storeshare.ui.ShearImageActivity;
import wxsh.storeshare.ui.adapter.goods.ImageSelectAdapter;
import wxsh.storeshare.ui.clientnew.MemberWebViewActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.BitmapLoader;
import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.util.InputWatchers;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.UrlUtil;
import wxsh.storeshare.util.upload.ImageUploader;
import wxsh.storeshare.view.DiscountPriceEditView;
import wxsh.storeshare.view.bannerview.CarouselFigureView;
import wxsh.storeshare.view.bannerview.switchanimotion.DepthPageTransformer;
import wxsh.storeshare.view.layoutmanager.FullyLinearLayoutManager;


/**
 * Second step of discount creation; acts as the DiscountCreateView that the presenter reports
 * create, publish and error results to.
 */
public class DiscountCreateNextActivity extends MvpActivity implements DiscountCreateView {

    /**
     * Server id of the saved activity, set in showCreateResult; once it is non-blank, clickPublic
     * publishes straight away instead of submitting the form again.
     */
    private String activityId;

    @InjectView(R.id.dis_next_price_edit)
    private DiscountPriceEditView priceEdit;

    /**
     * Preview page address returned by the create call; clickPreviewActive does nothing while it
     * is blank, so preview only works after a successful save.
     */
    private String h5Url;

    @InjectView(R.id.dis_edit_add_image_recycler)
    private RecyclerView imageRecycler;
    @InjectView(R.id.dis_edit_add_image_buttom_recycler)
    private RecyclerView bottomImageRecycler;
    @InjectView(R.id.dis_create_edit_title)
    private EditText titleEdit;
    @InjectView(R.id.dis_create_edit_active_rule)
    private EditText activeRuleEdit;
    @InjectView(R.id.dis_create_edit_desc)
    private EditText descEdit;
    @InjectView(R.id.dis_create_edit_active_rule_length)
    private TextView activeRuleLength;
    @InjectView(R.id.dis_create_edit_title_length)
    private TextView titleLength;
    @InjectView(R.id.dis_create_edit_desc_length)
    private TextView descLength;
    @InjectView(R.id.sr_pro_setting_top_banner)
    private CarouselFigureView topBanner;
    @InjectView(R.id.top_empty_notic)
    private LinearLayout emptyNotice;
    @InjectView(R.id.dis_edit_input_inventory)
    private TextView inventoryText;
    @InjectView(R.id.dis_edit_input_oldprice)
    private EditText oldPriceEdit;

    @InjectView(R.id.commonbar_title)
    private TextView titleText;
    @InjectView(R.id.commonbar_right_text)
    private TextView rightText;
    @InjectView(R.id.commonbar_right_text_two)
    private TextView rightTextTwo;
    @InjectView(R.id.commonbar_back_delete)
    private ImageView backImage;

    /**
     * Both adapters share their backing lists with topImages and bottomImages; each list ends with
     * a "default_add_item_image" tile while it holds fewer than five real images.
     */
    private ImageSelectAdapter topAdapter;
    private ImageSelectAdapter bottomAdapter;
    private List<ImageSelectBean> topImages = new ArrayList<>();
    private List<ImageSelectBean> bottomImages = new ArrayList<>();
    /**
     * Mirrors the top images as GoodsImageBean so refreshTopBanner can feed their URLs to the
     * carousel; the top delete callback removes entries here at the same position to keep the two
     * in step.
     */
    private List<GoodsImageBean> adtImages = new ArrayList<>();
    /**
     * Filled only when a draft is loaded, as the source that fillBottomImages copies from.
     */
    private List<GoodsImageBean> detailImages = new ArrayList<>();

    private Goods goods;
    /**
     * "0" targets the top banner list and "1" the bottom detail list; showImageSourceDialog sets
     * it and onActivityResult reads it when the camera, picker or crop screen returns.
     */
    private String imageTarget;
    /**
     * Fixed for the screen's lifetime and combined with photoIndex to name camera files, e.g.
     * createTime 1000 and photoIndex 2 give AppConfig.imageDir + "10002.jpg"; it also prefixes
     * generated image ids.
     */
    private long createTime = System.currentTimeMillis();
    /**
     * Incremented before each bottom-list camera shot so every capture gets its own file; the 801
     * result rebuilds the same path from the current value.
     */
    private int photoIndex = 0;
    private boolean isCreating;
    /**
     * Both start true and are set false only by a failed background upload; nothing here sets them
     * back, so after one failure every submit re-uploads both lists.
     */
    private boolean topUploadSuccess = true;
    private boolean bottomUploadSuccess = true;

    private DiscountCreateBean createBean;
    /**
     * Decides what showCreateResult does after a successful create: "type_save" just confirms,
     * "type_public" goes on to publish.
     */
    private String pendingAction = "type_save";

    /**
     * Delegates to createActivityPresenter; the rest of the class casts presenter to
     * DiscountCreatePresenter, so an override of that factory must return that type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createActivityPresenter();
    }

    protected DiscountCreatePresenter createActivityPresenter() {
        return new DiscountCreatePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discount_create_next_activity);
        // Runs after setContentView so the injected edit texts and counters exist when the
        // watchers are attached.
        setupTextWatchers();

        // The bean must be in the intent; it is dereferenced on the next line without a null
        // check.
        createBean = (DiscountCreateBean) getIntent().getSerializableExtra("key_discount_create_bean");
        // A discount id of zero or less means a new activity; a positive id means a saved draft is
        // being edited and its fields get loaded.
        isCreating = createBean.getActicity_discount_json().getId() <= 0;

        // Must come before loadDraft, because the fill methods call notifyDataSetChanged on the
        // adapters created here.
        setupImageLists();

        if (!isCreating) {
            loadDraft();
        }

        // Runs after loadDraft, so a linked product's name and price overwrite the draft title and
        // price that fillFields wrote.
        if (createBean.getActivity_product_json().getId() > 0) {
            fillFromProduct(createBean.getActivity_product_json());
        }
    }

    /**
     * Converts the bean's stored images first, since the banner and both lists are rebuilt from
     * adtImages and detailImages.
     */
    private void loadDraft() {
        loadImagesFromBean(createBean);
        if (!ListViewUtil.isEmpty(adtImages)) {
            refreshTopBanner();
            fillTopImages(adtImages);
        }
        if (!ListViewUtil.isEmpty(detailImages)) {
            fillBottomImages(detailImages);
        }
        fillFields();
    }

    /**
     * A price or stock of 0 counts as unset and leaves the field empty; title, rule and
     * description are filled only when non-blank.
     */
    private void fillFields() {
        if (createBean.getActicity_discount_json() != null && !StringUtils.isBlank(createBean.getActicity_discount_json().getTitle())) {
            titleEdit.setText(createBean.getActicity_discount_json().getTitle());
        }
        if (createBean.getActivity_product_json().getPrice() != 0) {
            oldPriceEdit.setText(String.valueOf(createBean.getActivity_product_json().getPrice()));
        }
        if (createBean.getActivity_product_json().getStock() != 0) {
            inventoryText.setText(String.valueOf(createBean.getActivity_product_json().getStock()));
        }
        if (!ListViewUtil.isEmpty(createBean.getCard_store_adt_price_json())) {
            priceEdit.setDiscountList(createBean.getCard_store_adt_price_json());
        }
        if (createBean.getActivity_product_json() != null && !StringUtils.isBlank(createBean.getActivity_product_json().getActivity_rule())) {
            activeRuleEdit.setText(createBean.getActivity_product_json().getActivity_rule());
        }
        if (createBean.getActivity_product_json() != null && !StringUtils.isBlank(createBean.getActivity_product_json().getProduct_describe())) {
            descEdit.setText(createBean.getActivity_product_json().getProduct_describe());
        }
    }

    /**
     * Rebuilds the top list from stored images, marks each as already uploaded so uploads skip
     * them, and appends the add tile only if fewer than five entries result, e.g. 3 images give 4
     * entries and 5 images give no tile.
     */
    private void fillTopImages(List<GoodsImageBean> images) {
        topImages.clear();
        for (int index = 0; index < images.size(); index++) {
            ImageSelectBean bean = new ImageSelectBean();
            bean.setUrl(images.get(index).getImg_url());
            bean.setThumbUrl(images.get(index).getThumb());
            bean.setHadUploadSuccess(true);
            topImages.add(bean);
        }
        if (topImages.size() < 5) {
            ImageSelectBean bean = new ImageSelectBean();
            bean.setType("default_add_item_image");
            topImages.add(bean);
        }
        topAdapter.notifyDataSetChanged();
    }

    /**
     * Same rebuild as fillTopImages, but for the bottom detail list.
     */
    private void fillBottomImages(List<GoodsImageBean> images) {
        bottomImages.clear();
        for (int index = 0; index < images.size(); index++) {
            ImageSelectBean bean = new ImageSelectBean();
            GoodsImageBean imageBean = images.get(index);
            bean.setUrl(imageBean.getImg_url());
            bean.setThumbUrl(imageBean.getThumb());
            bean.setHadUploadSuccess(true);
            bottomImages.add(bean);
        }
        if (bottomImages.size() < 5) {
            ImageSelectBean bean = new ImageSelectBean();
            bean.setType("default_add_item_image");
            bottomImages.add(bean);
        }
        bottomAdapter.notifyDataSetChanged();
    }

    /**
     * Appends to adtImages and detailImages without clearing them; detail images have a single
     * image URL, which is used as both the full URL and the thumbnail.
     */
    private void loadImagesFromBean(DiscountCreateBean bean) {
        List<DiscountADTImage> adtImageList = bean.getCard_adt_img_json();
        List<DiscountDetailImage> detailImageList = bean.getCard_adt_details_img_json();
        if (!ListViewUtil.isEmpty(adtImageList)) {
            for (DiscountADTImage image : adtImageList) {
                GoodsImageBean imageBean = new GoodsImageBean();
                imageBean.setImg_url(image.getImg_url());
                imageBean.setThumb(image.getThumb());
                adtImages.add(imageBean);
            }
        }
        if (!ListViewUtil.isEmpty(detailImageList)) {
            for (DiscountDetailImage image : detailImageList) {
                GoodsImageBean imageBean = new GoodsImageBean();
                imageBean.setImg_url(image.getImage_url());
                imageBean.setThumb(image.getImage_url());
                detailImages.add(imageBean);
            }
        }
    }

    @Override
    public void onWindowAttached() {
        titleText.setText("产品信息");
        rightText.setText("保存");
        rightText.setVisibility(View.VISIBLE);
        rightTextTwo.setText("预览");
    }

    /**
     * The price watcher passes each parsed float to priceEdit as the original price so its tiers
     * can use it; title, rule and description are capped at 60, 200 and 120 characters, with live
     * counters.
     */
    private void setupTextWatchers() {
        oldPriceEdit.addTextChangedListener(InputWatchers.createFloatWatcher(oldPriceEdit, new InputWatchers.FloatValueListener() {
            @Override
            public void onFloatChanged(float value) {
                priceEdit.setOriginalPrice(value);
            }
        }));
        titleEdit.addTextChangedListener(((DiscountCreatePresenter) presenter).createLimitWatcher(titleLength, 60));
        activeRuleEdit.addTextChangedListener(((DiscountCreatePresenter) presenter).createLimitWatcher(activeRuleLength, 200));
        descEdit.addTextChangedListener(((DiscountCreatePresenter) presenter).createLimitWatcher(descLength, 120));
    }

    /**
     * Both lists scroll horizontally with nested scrolling off, and each starts with only the add
     * tile, so a new activity shows one add button per section.
     */
    private void setupImageLists() {
        FullyLinearLayoutManager topLayout = new FullyLinearLayoutManager(this);
        topLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        FullyLinearLayoutManager bottomLayout = new FullyLinearLayoutManager(this);
        bottomLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecycler.setLayoutManager(topLayout);
        bottomImageRecycler.setLayoutManager(bottomLayout);
        imageRecycler.setNestedScrollingEnabled(false);
        bottomImageRecycler.setNestedScrollingEnabled(false);

        ImageSelectBean defaultBean = new ImageSelectBean();
        defaultBean.setType("default_add_item_image");
        topImages.add(defaultBean);
        bottomImages.add(defaultBean);

        topAdapter = new ImageSelectAdapter(activity, topImages);
        bottomAdapter = new ImageSelectAdapter(activity, bottomImages);
        imageRecycler.setAdapter(topAdapter);
        bottomImageRecycler.setAdapter(bottomAdapter);

        // Adding on the top list asks for a source with target "0"; deleting also drops the
        // matching banner entry and refreshes the carousel.
        topAdapter.setListener(new ImageSelectAdapter.Listener() {
            @Override
            public void onAddClick() {
                showImageSourceDialog("0");
            }

            @Override
            public void onDeleteClick(int position) {
                // The guard skips positions beyond adtImages, which would otherwise throw when the
                // two lists differ in length.
                if (position < adtImages.size()) {
                    adtImages.remove(position);
                }
                refreshTopBanner();
            }
        }, true);

        bottomAdapter.setListener(new ImageSelectAdapter.Listener() {
            @Override
            public void onAddClick() {
                // Adding on the bottom list uses target "1", which routes camera shots straight
                // into the list and gallery picks to the multi-select album.
                showImageSourceDialog("1");
            }

            @Override
            public void onDeleteClick(int position) {
                if (position == 5 && !"default_add_item_image".equals(bottomImages.get(position))) {
                    ImageSelectBean bean = new ImageSelectBean();
                    bean.setType("default_add_item_image");
                    bottomImages.add(bean);
                }
            }
        }, true);
    }

    /**
     * Returns the edited bean with the "key_discount_info_for_update" marker, so leaving by back
     * still hands unsaved edits to the caller.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("key_discount_public_success", "key_discount_info_for_update");
        intent.putExtra("discount", createBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(2131232897)
    void clickSelectProduct(View view) {
        // Request code 13 brings the chosen goods back to onActivityResult, which prefills title
        // and price and links the goods id.
        Intent intent = new Intent(activity, DiscountCreateThreeActivity.class);
        startActivityForResult(intent, 13);
    }

    @OnClick(2131232672)
    void clickSaveActive(View view) {
        // Marks the submit as save-only, so showCreateResult stops after confirming instead of
        // publishing.
        pendingAction = "type_save";
        submit();
    }

    @OnClick(2131232673)
    void clickPreviewActive(View view) {
        if (StringUtils.isBlank(h5Url)) {
            return;
        }
        // Adds the login token, source_from=app and hide=store; if the URL still has no "?", one
        // is added first, so "page" becomes "page?&token=…".
        String url = UrlUtil.appendQueryConnector(h5Url);
        RequestParams params = new RequestParams();
        params.put("token", String.valueOf(AppSession.getInstance().getLoginToken()));
        params.put("source_from", "app");
        params.put("hide", "store");
        if (!url.contains("?")) {
            url += "?";
        }
        url = url + "&" + params.toString();
        Bundle bundle = new Bundle();
        bundle.putString("web_url", url);
        Intent intent = new Intent();
        intent.setClass(context, MemberWebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @OnClick(2131232667)
    void clickBack(View view) {
        onBackPressed();
    }

    /**
     * Ends with the cancel marker and without the bean, so the caller gets no draft data back.
     */
    @OnClick(2131232668)
    void clickCancelThisCreate(View view) {
        Intent intent = new Intent();
        intent.putExtra("key_discount_public_success", "key_discount_public_cancel");
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(2131232896)
    void clickPublic(View view) {
        // The flag is set before either branch; if the activity is unsaved, submit creates it and
        // showCreateResult then publishes because of this flag.
        pendingAction = "type_public";
        if (!StringUtils.isBlank(activityId)) {
            showMessageDialog("活动发布中...");
            ((DiscountCreatePresenter) presenter).publishDiscount(activityId);
        } else {
            submit();
        }
    }

    /**
     * Validates original price, title and at least one price tier, in that order, and stops at the
     * first failure with a toast. It then writes the form into createBean before checking images,
     * so a failed image check still leaves the bean updated.
     */
    private void submit() {
        if (createBean == null) {
            return;
        }
        if (StringUtils.isBlank(oldPriceEdit.getText().toString())) {
            showToast("请输入原价");
            return;
        }
        if (StringUtils.isBlank(titleEdit.getText().toString())) {
            showToast("请输入产品名或活动标题");
            return;
        }
        if (ListViewUtil.isEmpty(priceEdit.getDiscountList())) {
            showToast("请至少添加一条活动价格");
            return;
        }
        createBean.getActivity_product_json().setProductname(titleEdit.getText().toString());
        createBean.getActicity_discount_json().setTitle(titleEdit.getText().toString());
        createBean.getActivity_product_json().setPrice(Float.valueOf(oldPriceEdit.getText().toString()));
        // Clears the price tiers before adding, so each submit replaces them instead of appending
        // duplicates.
        createBean.getCard_store_adt_price_json().clear();
        createBean.getCard_store_adt_price_json().addAll(((DiscountCreatePresenter) presenter).buildPriceAdts(priceEdit.getDiscountList()));
        // Blank optional fields are skipped, so the bean keeps whatever stock, rule or description
        // it already held.
        if (!StringUtils.isBlank(inventoryText.getText().toString())) {
            createBean.getActivity_product_json().setStock(Integer.valueOf(inventoryText.getText().toString()));
        }
        if (!StringUtils.isBlank(activeRuleEdit.getText().toString())) {
            createBean.getActivity_product_json().setActivity_rule(activeRuleEdit.getText().toString());
        }
        if (!StringUtils.isBlank(descEdit.getText().toString())) {
            createBean.getActivity_product_json().setProduct_describe(descEdit.getText().toString());
        }
        // One entry or fewer means only the add tile is present, i.e. no top image has been
        // chosen.
        if (topImages.size() <= 1) {
            showToast("请至少编辑一张活动图片");
            return;
        }
        // When no background upload has failed, the image lists are turned into bean entries and
        // created at once. Otherwise both lists are re-uploaded one after the other, the bottom
        // list starting only after the top one succeeds, and either error ends with a toast and
        // leaves the flags false for the next try.
        if (topUploadSuccess && bottomUploadSuccess) {
            showMessageDialog("活动提交中...");
            createBean.getCard_adt_img_json().clear();
            createBean.getCard_adt_img_json().addAll(((DiscountCreatePresenter) presenter).buildImageAdts(topImages));
            createBean.getCard_adt_details_img_json().clear();
            createBean.getCard_adt_details_img_json().addAll(((DiscountCreatePresenter) presenter).buildDetailImages(bottomImages));
            ((DiscountCreatePresenter) presenter).createDiscount(createBean);
        } else {
            // An earlier background upload failed: upload both lists again before submitting
            showMessageDialog("正在上传图片...");
            ImageUploader.upload(topImages, new ImageUploader.UploadCallback() {
                @Override
                public void onSuccess(List<ImageSelectBean> results) {
                    topImages = results;
                    ImageUploader.upload(bottomImages, new ImageUploader.UploadCallback() {
                        @Override
                        public void onSuccess(List<ImageSelectBean> merged) {
                            bottomImages = merged;
                            dismissMessageDialog();
                            // Dismisses the upload dialog before showing the submit dialog, so
                            // only one progress message is visible.
                            showMessageDialog("活动提交中...");
                            createBean.getCard_adt_img_json().clear();
                            createBean.getCard_adt_img_json().addAll(((DiscountCreatePresenter) presenter).buildImageAdts(topImages));
                            createBean.getCard_adt_details_img_json().clear();
                            createBean.getCard_adt_details_img_json().addAll(((DiscountCreatePresenter) presenter).buildDetailImages(bottomImages));
                            ((DiscountCreatePresenter) presenter).createDiscount(createBean);
                        }

                        @Override
                        public void onError(String msg) {
                            showToast("图片上传失败，最大只能上传4M大小图片");
                            dismissMessageDialog();
                        }
                    });
                }

                @Override
                public void onError(String msg) {
                    showToast("图片上传失败，最大只能上传4M大小图片");
                    dismissMessageDialog();
                }
            });
        }
    }

    /**
     * Request codes: 801 camera, 802 system picker, 803 crop result, 800 album multi-select, 13
     * product chooser. The top list goes camera or picker, then crop, then insertion; the bottom
     * list inserts without cropping.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 801:
                // A cancelled camera shot leaves both lists untouched.
                if (resultCode != RESULT_OK) {
                    break;
                }
                // A top shot goes through the crop screen, which returns as 803; a bottom shot is
                // inserted directly using the file path that showImageSourceDialog handed to the
                // camera.
                if (imageTarget != null && imageTarget.equals("0")) {
                    cropImage(requestCode, data);
                } else if (imageTarget != null && imageTarget.equals("1")) {
                    ImageSelectBean bean = new ImageSelectBean();
                    bean.setLocalUri(new File(AppConfig.imageDir + createTime + photoIndex + ".jpg").getAbsolutePath());
                    bean.setId(createTime + UUID.randomUUID().toString());
                    // Inserts before the trailing add tile, then drops the tile once the list
                    // exceeds five, e.g. 4 images plus tile is 5, inserting makes 6, and removing
                    // the tile leaves 5 images.
                    bottomImages.add(bottomImages.size() - 1, bean);
                    if (bottomImages.size() > 5 && "default_add_item_image".equals(bottomImages.get(bottomImages.size() - 1).getType())) {
                        bottomImages.remove(bottomImages.size() - 1);
                    }
                    bottomAdapter.notifyDataSetChanged();
                    // Uploads the whole list under "discount"; success swaps in the merged list
                    // and failure only clears the flag, which submit checks later.
                    ImageUploader.upload(bottomImages, new ImageUploader.UploadCallback() {
                        @Override
                        public void onSuccess(List<ImageSelectBean> mergedImages) {
                            bottomImages = mergedImages;
                        }

                        @Override
                        public void onError(String msg) {
                            bottomUploadSuccess = false;
                        }
                    }, "discount");
                }
                break;
            case 802:
                // Picker results go to the crop screen; cropImage returns without action when no
                // URI came back.
                cropImage(requestCode, data);
                break;
            case 803:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String image = bundle.getString("path");
                        // The crop screen returns the cropped file under "path"; only top-list
                        // crops are handled.
                        if (imageTarget.equals("0")) {
                            GoodsImageBean goodsImageBean = new GoodsImageBean();
                            goodsImageBean.setImg_url(new File(image).getAbsolutePath());
                            // The cropped file joins the banner first, so the carousel shows it
                            // before its upload finishes.
                            adtImages.add(goodsImageBean);
                            refreshTopBanner();

                            ImageSelectBean bean = new ImageSelectBean();
                            bean.setLocalUri(new File(image).getAbsolutePath());
                            bean.setId(createTime + UUID.randomUUID().toString());
                            // With five entries, index 4 is replaced, which with four images is
                            // the add tile, giving five images and no tile; otherwise the image
                            // goes in before the tile.
                            if (topImages.size() == 5) {
                                topImages.remove(4);
                                topImages.add(bean);
                            } else {
                                topImages.add(topImages.size() - 1, bean);
                            }
                            topAdapter.notifyDataSetChanged();
                            ImageUploader.upload(topImages, new ImageUploader.UploadCallback() {
                                @Override
                                public void onSuccess(List<ImageSelectBean> mergedImages) {
                                    topImages = mergedImages;
                                }

                                @Override
                                public void onError(String msg) {
                                    topUploadSuccess = false;
                                }
                            }, "discount");
                        } else if (imageTarget.equals("1")) {
                        }
                    }
                }
                break;
            case 800:
                // Returns without changes when the album gave no extras or the shared
                // BitmapLoader.imageItems holds 10 or more items.
                if (data == null || data.getExtras() == null || BitmapLoader.imageItems.size() >= 10) {
                    return;
                }
                for (int index = 0; index < BitmapLoader.imageItems.size(); index++) {
                    // Each album bitmap is saved under a random name, and its bean points at
                    // AppConfig.imageDir plus that name.
                    String imagePath = UUID.randomUUID().toString() + ".jpg";
                    if (BitmapLoader.imageItems.get(index).getBitmap() != null) {
                        BitmapUtil.saveBitmapPng(BitmapLoader.imageItems.get(index).getBitmap(), imagePath);
                    }
                    String imagePahtWithoutCrop = AppConfig.imageDir + imagePath;
                    ImageSelectBean bean = new ImageSelectBean();
                    bean.setLocalUri(new File(imagePahtWithoutCrop).getAbsolutePath());
                    bean.setId(createTime + UUID.randomUUID().toString());
                    // The same insert-before-tile and drop-tile-past-five rule as the bottom
                    // camera path, applied per album item.
                    bottomImages.add(bottomImages.size() - 1, bean);
                    if (bottomImages.size() > 5 && "default_add_item_image".equals(bottomImages.get(bottomImages.size() - 1).getType())) {
                        bottomImages.remove(bottomImages.size() - 1);
                    }
                }
                bottomAdapter.notifyDataSetChanged();
                // Clears the static selection list so the next album visit starts empty.
                BitmapLoader.imageItems.clear();
                ImageUploader.upload(bottomImages, new ImageUploader.UploadCallback() {
                    @Override
                    public void onSuccess(List<ImageSelectBean> results) {
                        bottomImages = results;
                    }

                    @Override
                    public void onError(String msg) {
                        bottomUploadSuccess = false;
                    }
                }, "discount");
                break;
            case 13:
                if (data != null) {
                    // The chosen goods arrive under "key_discount_product_info"; applyGoodsInfo
                    // copies them into the form and the bean.
                    goods = (Goods) data.getSerializableExtra("key_discount_product_info");
                    applyGoodsInfo();
                }
                break;
        }
    }

    /**
     * Shows the carousel with the URLs from adtImages and hides the empty notice, or the reverse
     * when no banner images remain.
     */
    private void refreshTopBanner() {
        if (adtImages.size() > 0) {
            topBanner.setVisibility(View.VISIBLE);
            emptyNotice.setVisibility(View.INVISIBLE);
            List<String> imgs = toUrlList(adtImages);
            topBanner.setURL(imgs);
            topBanner.setViewPagerSwitchStyle(new DepthPageTransformer());
            topBanner.setViewPagerSwitchSpeed(200);
        } else {
            topBanner.setVisibility(View.INVISIBLE);
            emptyNotice.setVisibility(View.VISIBLE);
        }
    }

    private List<String> toUrlList(List<GoodsImageBean> beans) {
        List<String> items = new ArrayList<>();
        for (int index = 0; index < beans.size(); index++) {
            items.add(beans.get(index).getImg_url());
        }
        return items;
    }

    /**
     * Besides prefilling title and price, stores the goods id in the product part of the bean so
     * the created activity refers to that goods.
     */
    private void applyGoodsInfo() {
        if (goods != null) {
            titleEdit.setText(goods.getGoods_name());
            oldPriceEdit.setText(String.valueOf(goods.getGoods_price()));
            createBean.getActivity_product_json().setId(goods.getId());
        }
    }

    private void fillFromProduct(DiscountProduct product) {
        titleEdit.setText(product.getProductname());
        oldPriceEdit.setText(String.valueOf(product.getPrice()));
    }

    /**
     * Item 0 opens the camera and item 1 the gallery. A top camera shot always writes to the fixed
     * AppConfig.cameraImagePath, which the crop step reads; a bottom shot gets a numbered file.
     * Top gallery picks use the system picker and then crop, bottom picks use AlbumActivity.
     */
    private void showImageSourceDialog(String target) {
        imageTarget = target;
        final String[] labels = {"拍摄照片", "选择照片"};
        final com.flyco.dialog.widget.ActionSheetDialog dialog = new com.flyco.dialog.widget.ActionSheetDialog(context, labels, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new com.flyco.dialog.listener.OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    dialog.dismiss();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri photoUri;
                    if (imageTarget.equals("0")) {
                        photoUri = Uri.fromFile(new File(AppConfig.cameraImagePath));
                    } else {
                        photoIndex++;
                        photoUri = Uri.fromFile(new File(AppConfig.imageDir + createTime + photoIndex + ".jpg"));
                    }
                    intent.putExtra("orientation", 0);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(intent, 801);
                } else if (position == 1) {
                    dialog.dismiss();
                    if (imageTarget.equals("0")) {
                        openSystemPicker();
                    } else {
                        openAlbum();
                    }
                }
            }
        });
    }

    private void openAlbum() {
        Intent albumIntent = new Intent(activity, AlbumActivity.class);
        // Tells the album how many more images fit, e.g. 2 images plus the tile make size 3,
        // leaving 5 - 2 = 3 slots.
        int selectedCount = 5 - (bottomImages.size() - 1);
        albumIntent.putExtra("image", selectedCount);
        startActivityForResult(albumIntent, 800);
        activity.overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
    }

    private void openSystemPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(Intent.createChooser(intent, "选择图片"), 802);
    }

    /**
     * A picker result (802) crops the returned URI, and a camera result (801) crops the fixed
     * camera file. An aspect ratio of 0.8 is passed under "aspect_ratia", and the crop returns as
     * 803. Any exception is printed and the crop is skipped.
     */
    private void cropImage(int requestCode, Intent data) {
        try {
            Intent intent = new Intent(context, ShearImageActivity.class);
            Bundle bundle = new Bundle();
            if (requestCode == 802) {
                if (data == null || data.getData() == null) {
                    return;
                }
                bundle.putParcelable("uri", data.getData());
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

    /**
     * Closes any progress dialog first so the toast isn't left under a spinning message.
     */
    @Override
    public void showMessage(String msg) {
        dismissMessageDialog();
        showToast(msg);
    }

    @Override
    public void showError(String msg) {
        dismissMessageDialog();
        showToast(msg);
    }

    /**
     * Stores the new id, preview URL and discount id in the bean, so later publishes use
     * activityId and the bean returned on back carries the id. It then publishes or confirms the
     * save depending on pendingAction.
     */
    @Override
    public void showCreateResult(DiscountResponseResult result) {
        activityId = String.valueOf(result.getId());
        h5Url = result.getH5Detail();
        createBean.getActicity_discount_json().setId(result.getId());
        dismissMessageDialog();
        if (pendingAction.equals("type_public")) {
            showMessageDialog("活动发布中...");
            ((DiscountCreatePresenter) presenter).publishDiscount(activityId);
        } else {
            dismissMessageDialog();
            ToastUtil.showSuccessToast("保存成功");
            // After a save, the preview and back controls are shown, since preview needs h5Url
            // from this result.
            rightTextTwo.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports publication with the success marker and closes, so the caller can end the whole
     * create flow.
     */
    @Override
    public void onPublishSuccess() {
        dismissMessageDialog();
        ToastUtil.showSuccessToast("发布成功");
        Intent intent = new Intent();
        intent.putExtra("key_discount_public_success", "key_discount_public_success");
        setResult(RESULT_OK, intent);
        finish();
    }
}
