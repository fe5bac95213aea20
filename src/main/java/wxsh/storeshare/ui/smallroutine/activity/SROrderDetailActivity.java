/*
 * Shows one order's details, starting from either a full order bean or just an order id in the
 * Intent. Each onResume asks SROrderDetailPresenter to load the order by id. onOrderDetailLoaded
 * merges the result into orderItem, fills the product list and calls bindOrderInfo, while
 * onOrderDetailFailed shows a retry screen. bindOrderInfo lays out fields by send type: pick-up
 * orders show a collection time, and delivery orders show address, courier and waybill details
 * plus a button that opens SRSendProductActivity. A one-time success dialog appears when the
 * Intent marks a completed verification.
 */
package wxsh.storeshare.ui.smallroutine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.OnClick;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.smallruntine.ResponseSROrderItemBean;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.impl.smallroutine.SROrderDetailPresenter;
import wxsh.storeshare.mvp.impl.smallroutine.SROrderDetailView;
import wxsh.storeshare.ui.adapter.SROrderProductAdapter;
import wxsh.storeshare.util.CollectionUtil;
import wxsh.storeshare.util.StringUtil;
import wxsh.storeshare.util.dialog.verify.VerifyResultDialog;
import wxsh.storeshare.view.InnerListView;

/**
 * 订单详情
 * 
 *
 */

public class SROrderDetailActivity extends MvpActivity implements SROrderDetailView{

    @InjectView(R.id.sr_order_state)
    private TextView stateText;
    @InjectView(R.id.sr_order_number)
    private TextView orderNumberText;
    @InjectView(R.id.sr_order_pay_time)
    private TextView payTimeText;
    //包含收货地址和领取时间
    @InjectView(R.id.sr_order_address)
    private TextView addressText;
    @InjectView(R.id.sr_order_pay_type)
    private TextView payTypeText;
    @InjectView(R.id.sr_order_phone)
    private TextView phoneText;
    @InjectView(R.id.sr_order_express_time)
    private TextView expressTimeText;
    @InjectView(R.id.sr_order_pay_express_company)
    private TextView expressCompanyText;
    @InjectView(R.id.sr_order_pay_express_number)
    private TextView expressNumberText;//运单编号

    @InjectView(R.id.sr_order_detail_pro_count)
    private TextView proCountText;
    @InjectView(R.id.sr_order_detail_total_price)
    private TextView totalPriceText;
    @InjectView(R.id.sr_order_detail_express_price)
    private TextView expressPriceText;
    @InjectView(R.id.sr_order_detail_realpay_price)
    private TextView realPayText;

    @InjectView(R.id.sr_order_detail_list)
    private InnerListView productList;
    @InjectView(R.id.sr_order_detail_confirm_send)
    private Button confirmSendButton;
    @InjectView(R.id.sr_order_detail_get_pro_list_notic)
    private LinearLayout productListNotice;
    @InjectView(R.id.sr_order_prolist_progressbar)
    private ProgressBar progressBar;
    @InjectView(R.id.sr_order_prolist_progressbar_text)
    private TextView progressText;
    @InjectView(R.id.sr_order_detail_content)
    private RelativeLayout contentLayout;
    @InjectView(R.id.sr_order_detail_empty)
    private RelativeLayout emptyLayout;


    /**
     * The key for every load. It comes from the bean when one is passed in, otherwise from the
     * sr_order_detail_id extra.
     */
    private String orderId;
    /**
     * Starts as the bean handed in, or null, and is filled or updated by each load. bindOrderInfo
     * renders only from this object.
     */
    private ResponseSROrderItemBean orderItem;

    /**
     * The value sr_intent_type_verify_success triggers the success dialog once, after which the
     * field is cleared.
     */
    private String intentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sr_orderdetail_activity);
        intentType = getIntent().getStringExtra("sr_order_detail_intent_type");
        orderItem = (ResponseSROrderItemBean) getIntent().getSerializableExtra("sr_order_detail_info");
        // List callers pass the whole bean, and other callers pass only the id.
        if(orderItem == null){
            orderId = getIntent().getStringExtra("sr_order_detail_id");
        }else{
            orderId = orderItem.getOrder_id();
        }
        // The product-area spinner and the progress dialog are both shown before the first load,
        // which onResume starts.
        showLoading();//第一次根据订单ID加载，显示正在加载菊花和提示文字
        showProgressDialog();
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, so returning from SRSendProductActivity refreshes the status
        // and waybill fields.
        super.onResume();
        ((SROrderDetailPresenter) presenter).loadOrderItem(orderId);
    }

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    protected SROrderDetailPresenter buildPresenter(){
        return new SROrderDetailPresenter(this);
    }

    @OnClick(R.id.activity_coupon_backview)
    void clickBack(View view){
        onBackPressed();
    }

    @OnClick(R.id.sr_order_detail_confirm_send)
    void clickSendBtn(View view){
        Intent intent = new Intent(context, SRSendProductActivity.class);
        // Sends the id string, not the bean, under the sr_order_detail_info key.
        intent.putExtra("sr_order_detail_info", orderId);
        startActivity(intent);
    }

    /**拉取失败之后点击再次拉取**/
    @OnClick(R.id.sr_order_detail_empty_refesh)
    void clickRefreshAgain(View view){
        // Retries from the empty screen by showing the dialog again and repeating the same id
        // load; the result comes back through the same two callbacks.
        showProgressDialog();
        ((SROrderDetailPresenter) presenter).loadOrderItem(orderId);
    }


    /**
     * These three helpers switch the product area between loading, not-found and list states; the
     * notice row and the list are never visible together.
     */
    private void showLoading(){
        productListNotice.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setText("获取商品信息...");
        productList.setVisibility(View.GONE);
    }
    private void showNotFound(){
        productListNotice.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the spinner's space, so the notice text does not shift.
        progressBar.setVisibility(View.INVISIBLE);
        progressText.setText("未找到商品信息");
        productList.setVisibility(View.GONE);
    }
    private void showProductList(){
        productListNotice.setVisibility(View.GONE);
        productList.setVisibility(View.VISIBLE);
        productList.setMaxHeight(2000);
    }


    @Override
    public void onOrderDetailLoaded(ResponseSROrderItemBean responseOrderBean) {
        dismissProgressDialog();
        // A success always hides the retry screen and shows the content, even after an earlier
        // failed attempt.
        emptyLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        // When opened with only an id, the loaded bean becomes orderItem outright. When opened
        // with a bean, the address, status, products and waybill number are overwritten, even with
        // nulls. Verification time, courier and send time are copied only when non-empty, so
        // passed-in values survive an empty reply.
        if(orderItem == null){
            orderItem = responseOrderBean;
        }else{
            //有可能还有数据空缺
            orderItem.setArea_name(responseOrderBean.getArea_name());
            orderItem.setCity_name(responseOrderBean.getCity_name());
            orderItem.setOrder_status(responseOrderBean.getOrder_status());
            orderItem.setOrderItems(responseOrderBean.getOrderItems());
            orderItem.setProvince_name(responseOrderBean.getProvince_name());
            orderItem.setSend_no(responseOrderBean.getSend_no());
            orderItem.setStreet(responseOrderBean.getStreet());
            if(!StringUtil.isEmpty(responseOrderBean.getVerification_time())){
                orderItem.setVerification_time(responseOrderBean.getVerification_time());
            }
            if(!StringUtil.isEmpty(responseOrderBean.getLogictics())){
                orderItem.setLogictics(responseOrderBean.getLogictics());
            }
            if(!StringUtil.isEmpty(responseOrderBean.getSend_time())){
                orderItem.setSend_time(responseOrderBean.getSend_time());
            }
        }

        //获取商品成功，没有返回商品列表则显示未找到商品，有就加载商品
        if(CollectionUtil.isEmpty(responseOrderBean.getOrderItems())){
            // The product list is read from the response, not from orderItem; an empty or null
            // list shows the not-found notice, and each load sets a new adapter.
            showNotFound();
        }else{
            showProductList();
            productList.setAdapter(new SROrderProductAdapter(context,responseOrderBean.getOrderItems()));
        }
        // Runs after the merge so the text reflects the combined data.
        bindOrderInfo();
    }

    /**绑定订单信息**/
    private void bindOrderInfo(){
        // Both callers run only after a load, so orderItem is normally set here.
        if(orderItem != null){
            //订单状态
            stateText.setText(StringUtil.isEmpty(orderItem.getOrder_status()) ? "":orderItem.getOrder_status());
            //已开头表示订单已处理,显示灰色
            if(orderItem.getOrder_status()!= null && orderItem.getOrder_status().startsWith("已")){
                // A status starting with 已 counts as processed: the badge turns gray, delivery
                // orders hide the send button, and pick-up orders may show the collection time.
                // Any other status, or a null one, gets the orange badge.
                stateText.setBackground(ContextCompat.getDrawable(context, R.drawable.text_gray_solid_bg));
            }else{
                stateText.setBackground(ContextCompat.getDrawable(context, R.drawable.text_oranger_light_solid_bg));
            }
            orderNumberText.setText("订单编号："+orderItem.getOrder_id());
            if(!StringUtil.isEmpty(orderItem.getPay_time()))
                payTimeText.setText("付款时间："+orderItem.getPay_time());
            else payTimeText.setText("付款时间：");
            payTypeText.setText("支付方式："+orderItem.getPay_name());
            phoneText.setText("手机号码："+(orderItem.getPhone() == null ? "" : orderItem.getPhone()));
            // Both the goods total and the real-pay line show amount_payed, and shipping is always
            // shown as zero.
            proCountText.setText("商品金额("+orderItem.getGoods_count()+")件");
            totalPriceText.setText("¥" + StringUtil.formatMoney(orderItem.getAmount_payed()));
            expressPriceText.setText("¥" + StringUtil.formatMoney(0.0));
            realPayText.setText("¥" + StringUtil.formatMoney(orderItem.getAmount_payed()));

            // send_type 1 is store pick-up: the send button is hidden, and addressText shows the
            // collection time only for a processed order with a verification time. A send_type
            // other than 1 or 2 leaves these views as the layout defines them.
            if(orderItem.getSend_type() == 1){//到店提货
                confirmSendButton.setVisibility(View.GONE);
                if(!StringUtil.isEmpty(orderItem.getVerification_time())&& orderItem.getOrder_status() != null && orderItem.getOrder_status().startsWith("已")){
                    addressText.setText("领取时间："+orderItem.getVerification_time());
                    addressText.setVisibility(View.VISIBLE);
                }
            }else if(orderItem.getSend_type() == 2){//送货上门
                //是否显示立即发货按钮
                if(orderItem.getOrder_status() != null && orderItem.getOrder_status().startsWith("已")){
                    confirmSendButton.setVisibility(View.GONE);
                }else{
                    confirmSendButton.setVisibility(View.VISIBLE);
                }
                //联系地址
                StringBuilder address = new StringBuilder();
                if(!StringUtil.isEmpty(orderItem.getProvince_name()))
                    address.append(orderItem.getProvince_name());
                if(!StringUtil.isEmpty(orderItem.getCity_name()))
                    address.append(orderItem.getCity_name());
                if(!StringUtil.isEmpty(orderItem.getArea_name()))
                    address.append(orderItem.getArea_name());
                if(!StringUtil.isEmpty(orderItem.getStreet()))
                    address.append(orderItem.getStreet());
                if(!StringUtil.isEmpty(address.toString())){
                    addressText.setText("用户地址："+address.toString());
                    addressText.setVisibility(View.VISIBLE);
                }
                // Each courier line is made visible only when its value is non-empty and is never
                // hidden here again, so later reloads keep it visible.
                if(!StringUtil.isEmpty(orderItem.getLogictics())){
                    expressCompanyText.setText("合作快递："+orderItem.getLogictics());
                    expressCompanyText.setVisibility(View.VISIBLE);
                }
                if(!StringUtil.isEmpty(orderItem.getSend_no())){
                    expressNumberText.setText("运单编号："+orderItem.getSend_no());
                    expressNumberText.setVisibility(View.VISIBLE);
                }
                if(!StringUtil.isEmpty(orderItem.getSend_time())){
                    expressTimeText.setText("发货时间："+orderItem.getSend_time());
                    expressTimeText.setVisibility(View.VISIBLE);
                }
            }

            // Clearing intentType first makes the dialog, which closes itself after 2000 ms,
            // appear on the first successful bind only, not after later resumes or retries.
            if("sr_intent_type_verify_success".equals(intentType)){
                intentType = "";
                VerifyResultDialog commitSuccessDialog = new VerifyResultDialog(context);
                commitSuccessDialog.setAutoDismiss(true);
                commitSuccessDialog.setAutoDismissTime(2000L);
                commitSuccessDialog.setSuccess(true);
                commitSuccessDialog.show();
            }
        }
    }
    @Override
    public void onOrderDetailFailed(String s) {
        // A failure shows the retry screen, hides the content and also sets the product area to
        // its not-found state.
        emptyLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        dismissProgressDialog();
        showNotFound();
    }
}
