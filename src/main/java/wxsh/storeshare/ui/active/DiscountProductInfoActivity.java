/*
 * Shows the products of a discount-on-discount promotion from the DiscountDetailBean passed under
 * the intent key "discount". It covers a banner of product images, the title, original price,
 * stock, a spec price list, usage rule, description and detail images. onCreate reads the bean,
 * prepares both recycler views and then binds the data. bindData calls getActivity_discount and
 * getActivity_product without checks, so the bean and both parts must be present. An empty list
 * leaves its view without an adapter, and an empty text gets a fixed fallback message.
 */
package wxsh.storeshare.ui.active;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.base.BaseNewActivity;
import wxsh.storeshare.beans.discount.DiscountADTImage;
import wxsh.storeshare.beans.discount.DiscountDetailBean;
import wxsh.storeshare.ui.adapter.goods.DiscountAdtPriceAdapter;
import wxsh.storeshare.ui.adapter.goods.DiscountImageAdapter;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.ListDividerDecoration;
import wxsh.storeshare.view.bannerview.CarouselFigureView;
import wxsh.storeshare.view.bannerview.switchanimotion.DepthPageTransformer;
import wxsh.storeshare.view.layoutmanager.FullyLinearLayoutManager;

/**
 * 折上折产品信息
 */

public class DiscountProductInfoActivity extends BaseNewActivity {

    @InjectView(R.id.commonbar_title)
    private TextView titleText;

    @InjectView(R.id.sr_pro_setting_top_banner)
    private CarouselFigureView bannerView;
    @InjectView(R.id.dis_create_edit_title)
    private TextView editTitleText;
    @InjectView(R.id.dis_edit_input_oldprice)
    private TextView oldPriceText;//原价
    @InjectView(R.id.dis_edit_input_inventory)
    private TextView inventoryText;//库存
    @InjectView(R.id.dis_product_prices_recycleview)
    private RecyclerView priceRecycler;//规格
    @InjectView(R.id.dis_create_edit_active_rule)
    private TextView activeRuleText;//使用规则
    @InjectView(R.id.dis_create_edit_desc)
    private TextView descText;//商品描述
    @InjectView(R.id.dis_product_detail_recycleview)
    private RecyclerView detailRecycler;//商品详情

    /**
     * Read once in onCreate and never reloaded.
     */
    private DiscountDetailBean discountDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discount_product_info_activity);
        this.discountDetail = (DiscountDetailBean) getIntent().getSerializableExtra("discount");
        // Layout managers must be set before bindData attaches the adapters.
        this.initRecyclerViews();
        bindData();
    }

    @Override
    public void onWindowAttached() {
        this.titleText.setText("产品信息");
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View v){
        this.onBackPressed();
    }

    private void initRecyclerViews(){
        FullyLinearLayoutManager priceLayoutManager = new FullyLinearLayoutManager(activity);
        FullyLinearLayoutManager detailLayoutManager = new FullyLinearLayoutManager(activity);
        // Each list gets its own manager, because one layout manager can serve only one
        // RecyclerView.
        priceLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        detailLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.priceRecycler.setLayoutManager(priceLayoutManager);
        // Nested scrolling is turned off on both lists, so they do not dispatch nested scroll
        // events to a parent.
        this.priceRecycler.setNestedScrollingEnabled(false);
        this.detailRecycler.setLayoutManager(detailLayoutManager);
        this.detailRecycler.setNestedScrollingEnabled(false);
    }

    private void bindData(){
        //解析Banner
        if(!ListViewUtil.isEmpty(discountDetail.getActivity_discount_product_img())){
            this.showBanner(discountDetail.getActivity_discount_product_img());
        }
        // The banner is set only when there are product images; title and price are set
        // regardless.
        this.editTitleText.setText(discountDetail.getActivity_discount().getTitle());
        //原价
        this.oldPriceText.setText(String.valueOf(discountDetail.getActivity_product().getPrice()));

        // Only a positive stock is shown as a number; zero or a negative value shows "无库存信息".
        if(discountDetail.getActivity_product().getStock() > 0){
            this.inventoryText.setText(String.valueOf(discountDetail.getActivity_product().getStock()));
        }else{
            this.inventoryText.setText("无库存信息");
        }

        if(!ListViewUtil.isEmpty(discountDetail.getActivity_discount_product_price())){
            // With an empty price list, no adapter or divider is added and the list stays blank.
            DiscountAdtPriceAdapter priceAdapter = new DiscountAdtPriceAdapter(this.activity,discountDetail.getActivity_discount_product_price());
            this.priceRecycler.setAdapter(priceAdapter);
            // The divider is added inside this branch, and bindData runs once per onCreate, so
            // dividers do not stack.
            this.priceRecycler.addItemDecoration(new ListDividerDecoration(this.activity, 1));
        }

        // Rule and description each fall back to a fixed message when empty.
        if(!StringUtils.isEmpty(discountDetail.getActivity_product().getActivity_rule())){
            this.activeRuleText.setText(discountDetail.getActivity_product().getActivity_rule());
        }else{
            this.activeRuleText.setText("无活动规则描述");
        }

        if(!StringUtils.isEmpty(discountDetail.getActivity_product().getProduct_describe())){
            this.descText.setText(discountDetail.getActivity_product().getProduct_describe());
        }else{
            this.descText.setText("无产品描述信息");
        }

        if(!ListViewUtil.isEmpty(discountDetail.getActivity_discount_product_details_img())){
            DiscountImageAdapter detailAdapter = new DiscountImageAdapter(activity, discountDetail.getActivity_discount_product_details_img());
            this.detailRecycler.setAdapter(detailAdapter);
        }

    }

    /*确定banner数据，解析图片显示*/
    private void showBanner(List<DiscountADTImage> images){

        List<String> imageUrls = collectImageUrls(images);
        this.bannerView.setURL(imageUrls);
        bannerView.setViewPagerSwitchStyle(new DepthPageTransformer());
        bannerView.setViewPagerSwitchSpeed(200);
    }

    /**
     * 收集所有图片URL
     */
    private List<String> collectImageUrls(List<DiscountADTImage> images){
        // Keeps list order and size: three images give three URLs in the same order, and each
        // entry is whatever getImg_url returns, null included.
        List<String> viewUrls = new ArrayList<>();
        for(int i = 0; i< images.size(); i++){
            viewUrls.add(images.get(i).getImg_url());
        }
        return viewUrls;
    }




}
