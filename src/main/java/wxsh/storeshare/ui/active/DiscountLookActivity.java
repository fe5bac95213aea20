/*
 * Shows a read-only view of one discount-on-discount promotion, picked by the id passed in the
 * launching intent, and lets the user stop it early, open its product info, or share it to WeChat.
 * onCreate asks the presenter for both the detail and the sales analysis, and the presenter
 * answers through the DiscountAnalysisView callbacks. showDiscountDetail stores the bean in
 * discountDetail and binds it to the views. The stop, detail and share actions all read that
 * stored bean, so they only act after a detail has arrived. A failed detail load shows the empty
 * view, whose refresh button repeats the detail request.
 */
package wxsh.storeshare.ui.active;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.flyco.dialog.widget.NormalDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.SelectTypeBean;
import wxsh.storeshare.beans.discount.DiscountAnalysisBean;
import wxsh.storeshare.beans.discount.DiscountDetailBean;
import wxsh.storeshare.helper.AppDataCache;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.promotion.discount.DiscountAnalysisPresenter;
import wxsh.storeshare.mvp.promotion.discount.DiscountAnalysisView;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.share.ShareHelper;
import wxsh.storeshare.view.SelectPayView;
import wxsh.storeshare.view.popup.SharePopupWindow;
import wxsh.storeshare.view.switchbutton.SwitchButton;

/**
 * 折上折活动查看详情
 */

public class DiscountLookActivity extends MvpActivity implements DiscountAnalysisView, SharePopupWindow.ShareListener{

    @InjectView(R.id.commonbar_title)
    private TextView titleText;
    @InjectView(R.id.commonbar_right_share_btn)
    private ImageView shareImage;
    //空界面元素
    @InjectView(R.id.request_empty_rel)
    private RelativeLayout emptyLayout;
    @InjectView(R.id.request_empty_notice)
    private TextView emptyNotice;
    @InjectView(R.id.request_empty_refresh)
    private Button emptyRefreshButton;

    @InjectView(R.id.dis_look_types)
    private TextView typesText;//限制身份
    @InjectView(R.id.dis_look_start_time)
    private TextView startTimeText;//开始时间
    @InjectView(R.id.dis_look_end_time)
    private TextView endTimeText;//结束时间
    @InjectView(R.id.switch_btn)
    private SwitchButton switchButton;//开启分券
    @InjectView(R.id.dis_look_share_type)
    private TextView shareTypeText;//拟分卡名称
    @InjectView(R.id.dis_look_express_goshop)
    private ImageView goShopImage;//到店自提
    @InjectView(R.id.dis_look_express_express)
    private ImageView expressImage;//邮寄配送
    @InjectView(R.id.dis_look_express_express_title)
    private LinearLayout expressTitleLayout;//邮费标题
    @InjectView(R.id.dis_look_express_express_content)
    private LinearLayout expressContentLayout;//邮费模板
    @InjectView(R.id.dis_look_express_model_name)
    private TextView expressModelNameText;//模板名称
    @InjectView(R.id.dis_look_pay_view)
    private SelectPayView payView;//支付方式


    @InjectView(R.id.dis_look_pre_look_count)
    private TextView preLookCountText;//预览量
    @InjectView(R.id.dis_look_pre_pay_count)
    private TextView prePayCountText;//成交笔数
    @InjectView(R.id.dis_look_pre_order_count)
    private TextView preOrderCountText;//销售额

    @InjectView(R.id.dis_look_action_stop)
    private Button stopButton;

    /**
     * Member-group ids split from the comma-separated vip_ids; only the count of entries is shown.
     */
    private String[] vipIds;

    /**
     * Set by bindDetail and null until the first successful load, which is why clickStop and
     * clickActiveDetail return early on null.
     */
    private DiscountDetailBean discountDetail;
    /**
     * Built on the first share click and reused for every later one.
     */
    private SharePopupWindow sharePopup;
    /**
     * WeChat API handle created and registered in onCreate, then passed to ShareHelper by both
     * WeChat share callbacks.
     */
    private IWXAPI wxApi;

    /**
     * Read from the intent in onCreate and used by the detail, analysis and stop requests; a
     * missing extra stays null and is passed on as is.
     */
    private String discountId;

    /**
     * Supplies the DiscountAnalysisPresenter that each presenter cast in this class expects,
     * through the protected createLookPresenter, which a subclass can override.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createLookPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discount_look_activity);
        this.discountId = getIntent().getStringExtra("key_discount_activity_id");

        // The progress dialog is closed by showDiscountDetail or showError, not by the analysis
        // callbacks, so it tracks only the detail request.
        this.showProgressDialog();
        ((DiscountAnalysisPresenter)presenter).loadDiscountDetail(discountId);

        // The API is created from the application context and registered before any share callback
        // can use wxApi.
        this.wxApi = WXAPIFactory.createWXAPI(this.getApplicationContext(), "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        ((DiscountAnalysisPresenter)presenter).loadAnalysis(discountId);
    }

    protected DiscountAnalysisPresenter createLookPresenter(){
        return new DiscountAnalysisPresenter(this);
    }

    @Override
    public void onWindowAttached() {
        this.titleText.setText("活动详情");
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View v){
        this.onBackPressed();
    }

    @OnClick(R.id.request_empty_refresh)
    void clickRefreshBtn(View v){
        // Retries only the detail request; the analysis figures are not reloaded here.
        this.showProgressDialog();
        ((DiscountAnalysisPresenter)presenter).loadDiscountDetail(discountId);
    }

    @OnClick(R.id.commonbar_right_share_btn)
    void clickShareBtn(View v){
        showSharePopup();
    }

    @OnClick(R.id.dis_look_action_stop)
    void clickStop(View v){
        // Nothing can be stopped before a detail has been bound.
        if(discountDetail == null || discountDetail.getActivity_discount() == null){
            return;
        }

        //判断当前活动状态
        if(discountDetail.getActivity_discount().getStatus() == 4){
            // Status 4 is the case the message treats as already ended, so no stop request is sent
            // for it.
            this.showToast("已结束的活动不能终止");
            return;
        }

        // The stop request goes out only after confirmation. The first button just closes the
        // dialog, while the second shows a blocking message and calls stopDiscount. onStopSuccess
        // or showStopError then closes that message again.
        final NormalDialog dialog = new NormalDialog(this);
        dialog.title("提示").content("确认要提前终止活动吗？")
                .showAnim(new com.flyco.animation.FadeEnter.FadeEnter()).dismissAnim(new com.flyco.animation.FadeExit.FadeExit()).show();
        dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new com.flyco.dialog.listener.OnBtnClickL() {
            @Override
            public void onBtnClick() {
                showMessageDialog("终止活动中...");
                ((DiscountAnalysisPresenter)presenter).stopDiscount(discountId);
                dialog.dismiss();
            }
        });
    }

    @OnClick(R.id.dis_look_action_detail)
    void clickActiveDetail(View v){
        if(discountDetail == null){
            return;
        }
        // Hands the whole stored detail to DiscountProductInfoActivity, which reads it back with
        // getSerializableExtra under the same key "discount".
        Intent intent = new Intent(this.activity, DiscountProductInfoActivity.class);
        intent.putExtra("discount", discountDetail);
        startActivity(intent);
    }


    @Override
    public void showDiscountDetail(DiscountDetailBean detailBean) {
        dismissProgressDialog();
        hideEmptyView();
        this.bindDetail(detailBean);
    }

    @Override
    public void showError(String err) {
        // Any detail failure switches to the empty view; the error text itself is not shown.
        dismissProgressDialog();
        this.showEmptyView();
    }

    @Override
    public void showAnalysis(DiscountAnalysisBean bean) {
        // For example, scan_count 12, allorder 3 and an allmoney of 45 show as "预览:12次", "成交:3笔"
        // and "¥45".
        this.preLookCountText.setText("预览:" + bean.getScan_count() + "次");
        this.prePayCountText.setText("成交:" + bean.getAllorder() + "笔");
        this.preOrderCountText.setText("¥" + bean.getAllmoney());
    }

    /**
     * A failed analysis leaves the three counters as they were.
     */
    @Override
    public void showAnalysisError(String err) {

    }

    @Override
    public void showStopError(String err) {
        this.dismissMessageDialog();
        this.showToast(err);
    }

    @Override
    public void onStopSuccess() {
        this.dismissMessageDialog();
        ToastUtil.showSuccessToast("终止成功");
        // Disabling the button keeps a finished stop from being requested again; the detail is not
        // reloaded, so the stored status is not updated.
        this.stopButton.setEnabled(false);
    }

    private void bindDetail(DiscountDetailBean detail){
        // The view fields below are filled only when activity_discount is present; otherwise only
        // discountDetail and the share button change.
        this.discountDetail = detail;

        // The share button becomes visible here, after discountDetail has been set.
        this.shareImage.setVisibility(View.VISIBLE);

        if(detail.getActivity_discount() != null){

            if(!StringUtils.isEmpty(detail.getActivity_discount().getVip_ids())){
                // For example, "3,7,9" gives three entries and shows "3组"; String.split drops
                // trailing empty entries, so "3,7," counts two.
                this.vipIds = detail.getActivity_discount().getVip_ids().split(",");
                this.typesText.setText(vipIds.length + "组");
            }else{
                this.typesText.setText("");
            }

            this.startTimeText.setText(DateUtil.parseToTimestamp(detail.getActivity_discount().getStart_time(),"yyyy-MM-dd HH:mm"));
            this.endTimeText.setText(DateUtil.parseToTimestamp(detail.getActivity_discount().getEnd_time(), "yyyy-MM-dd HH:mm"));

            //开启分卷
            if(detail.getActivity_discount().getShare_createmember() > 0){
                // Any share_createmember above zero counts as on and shows the card type name,
                // with null shown as blank; at zero the name text is left untouched.
                this.switchButton.setChecked(true);
                this.shareTypeText.setText(detail.getActivity_discount().getCard_type_name() == null? "":detail.getActivity_discount().getCard_type_name());
            }else{
                this.switchButton.setChecked(false);
            }
            // Disabled so the switch only reports the stored setting and cannot be toggled here.
            this.switchButton.setEnabled(false);

            //到店自提与邮寄配送
            if(detail.getActivity_discount().getDelivery() == 0){
                // Delivery 0 marks only pick-up and hides the postage rows. 1 marks only mail
                // delivery. Any other value marks both and shows the postage rows.
                this.goShopImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.sr_type_selected));
                this.expressImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.sr_type_unselected));
                this.expressTitleLayout.setVisibility(View.GONE);
                this.expressContentLayout.setVisibility(View.GONE);
            }else if(detail.getActivity_discount().getDelivery() == 1){
                this.goShopImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.sr_type_unselected));
                this.expressImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.sr_type_selected));
                this.expressTitleLayout.setVisibility(View.VISIBLE);
                this.expressContentLayout.setVisibility(View.VISIBLE);
            }else{
                this.goShopImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.sr_type_selected));
                this.expressImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.sr_type_selected));
                this.expressTitleLayout.setVisibility(View.VISIBLE);
                this.expressContentLayout.setVisibility(View.VISIBLE);
            }

            if(detail.getActivity_discount().getDelivery() > 0){
                // Only positive delivery values set the template name, with null shown as blank.
                this.expressModelNameText.setText(detail.getActivity_discount().getDelivery_templete_name() == null ? "" : detail.getActivity_discount().getDelivery_templete_name());
            }

            //支付方式
            List<SelectTypeBean> payList = AppDataCache.getInstance().getSelectTypesByIds(detail.getActivity_discount().getPayway());
            // AppDataCache turns the payway ids into display beans, which the pay view shows with
            // its flag set to false.
            this.payView.setPayTypeList(payList, false);
        }
    }

    private void hideEmptyView(){
        // Hides only the outer container; showEmptyView also makes the notice and refresh button
        // visible in case they were hidden.
        this.emptyLayout.setVisibility(View.GONE);
    }

    private void showEmptyView(){
        this.emptyLayout.setVisibility(View.VISIBLE);
        this.emptyNotice.setVisibility(View.VISIBLE);
        this.emptyRefreshButton.setVisibility(View.VISIBLE);
    }

    private void showSharePopup(){
        if(sharePopup == null){
            // The popup is built once, with the default items and this activity as its listener.
            sharePopup = new SharePopupWindow(this, this);
            sharePopup.showDefaultItems();
        }
        sharePopup.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Dims the activity window to 0.6 alpha while the popup is shown.
        LayoutUtil.setWindowAlpha(this, 0.6f);
    }

    /**
     * Qzone, SMS, link, code and QQ sharing are accepted from the popup but do nothing here.
     */
    @Override
    public void onQzoneShare() {

    }

    @Override
    public void onMessageShare() {

    }

    @Override
    public void onLinkShare() {

    }

    @Override
    public void onCodeShare() {

    }

    @Override
    public void onQqShare() {

    }

    /**
     * This and onWechatFriendShare send the same WeChat share and differ only in the last flag.
     * With no link nothing is shared; for example ".../action_detail?id=5" becomes
     * ".../get_code?id=5".
     */
    @Override
    public void onWechatShare() {
        if(StringUtils.isEmpty(discountDetail.getActivity_discount().getLink_url())){
            return;
        }
        String linkUrl = discountDetail.getActivity_discount().getLink_url().replace("action_detail","get_code");

        String imageUrl = "";
        // The first product image's thumb becomes the share image; with no images or an empty
        // first thumb, an empty string is passed.
        if(discountDetail.getActivity_discount_product_img().size() > 0 && !StringUtils.isEmpty(discountDetail.getActivity_discount_product_img().get(0).getThumb())){
            imageUrl = discountDetail.getActivity_discount_product_img().get(0).getThumb();
        }

        ShareHelper.shareToWeChat(wxApi, linkUrl, imageUrl, "BD卡折上折活动", "折上折活动，惊喜想不到", false);
    }

    @Override
    public void onWechatFriendShare() {
        if(StringUtils.isEmpty(discountDetail.getActivity_discount().getLink_url())){
            return;
        }
        String linkUrl = discountDetail.getActivity_discount().getLink_url().replace("action_detail","get_code");

        String imageUrl = "";
        // Same image choice as onWechatShare: first thumb, or an empty string.
        if(discountDetail.getActivity_discount_product_img().size() > 0 && !StringUtils.isEmpty(discountDetail.getActivity_discount_product_img().get(0).getThumb())){
            imageUrl = discountDetail.getActivity_discount_product_img().get(0).getThumb();
        }

        ShareHelper.shareToWeChat(wxApi, linkUrl, imageUrl, "BD卡折上折活动", "折上折活动，惊喜想不到", true);
    }
}
