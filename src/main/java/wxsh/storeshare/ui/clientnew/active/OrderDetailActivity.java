/*
 * Shows one order's details in two passes. onCreate fills the text fields at once from the
 * OrderDetailBean passed in the intent under "order", then asks OrderDetailPresenter to load the
 * order by its id. The presenter answers through showOrderDetail or showError. showOrderDetail
 * hides the empty view and fills the delivery part, either store pickup with a verification code
 * and QR image or express shipping with a status and address. showError shows the empty view,
 * whose refresh button repeats the same load. orderDetailBean is read by every load.
 */
package wxsh.storeshare.ui.clientnew.active;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.google.zxing.WriterException;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.order.OrderDetailBean;
import wxsh.storeshare.beans.order.OrderProductItem;
import wxsh.storeshare.beans.smallruntine.ResponseSROrderItemBean;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.feature.order.OrderDetailPresenter;
import wxsh.storeshare.mvp.feature.order.OrderDetailView;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.QrCodeUtil;
import wxsh.storeshare.util.StringUtils;

public class OrderDetailActivity extends MvpActivity implements OrderDetailView{

    @InjectView(R.id.order_detail_express_lin)
    private LinearLayout expressLayout;
    @InjectView(R.id.order_detail_goshop_lin)
    private LinearLayout goShopLayout;

    @InjectView(R.id.order_detail_express_icon_img)
    private ImageView expressIcon;
    @InjectView(R.id.order_detail_express_state_name)
    private TextView expressStateText;
    @InjectView(R.id.order_detail_address_title)
    private TextView addressTitleText;
    @InjectView(R.id.order_detail_address_detail)
    private TextView addressDetailText;
    @InjectView(R.id.order_detail_goshop_title)
    private TextView goShopTitleText;
    @InjectView(R.id.order_detail_goshop_detail)
    private TextView goShopDetailText;
    @InjectView(R.id.order_list_item_store_name)
    private TextView storeNameText;
    @InjectView(R.id.order_list_item_pro_desc)
    private TextView proDescText;
    @InjectView(R.id.order_list_item_price)
    private TextView priceText;
    @InjectView(R.id.order_list_item_count)
    private TextView countText;
    @InjectView(R.id.order_detail_real_pay)
    private TextView realPayText;
    @InjectView(R.id.order_detail_num)
    private TextView orderNumText;
    @InjectView(R.id.order_detail_pay_time)
    private TextView payTimeText;
    @InjectView(R.id.order_detail_pay_type)
    private TextView payTypeText;
    @InjectView(R.id.order_detail_pro_count)
    private TextView proCountText;
    @InjectView(R.id.order_detail_store_name)
    private TextView detailStoreNameText;
    @InjectView(R.id.order_detail_store_address)
    private TextView storeAddressText;
    @InjectView(R.id.order_detail_store_phone)
    private TextView storePhoneText;

    @InjectView(R.id.order_detail_qcode)
    private TextView qcodeText;
    @InjectView(R.id.order_detail_qcode_state)
    private TextView qcodeStateText;

    @InjectView(R.id.order_detail_qcode_image)
    private ImageView qcodeImage;

    @InjectView(R.id.order_detail_confirm_code_area)
    private LinearLayout confirmCodeArea;
    @InjectView(R.id.order_detail_verify_code_content)
    private LinearLayout verifyCodeArea;

    @InjectView(R.id.order_detail_empty)
    private RelativeLayout emptyLayout;
    @InjectView(R.id.order_detail_empty_text)
    private TextView emptyText;
    @InjectView(R.id.sr_order_detail_empty_refesh)
    private Button emptyRefreshButton;       //空试图的刷新按钮

    private OrderDetailBean orderDetailBean;  //订单详细信息

    /**
     * Latest response from the presenter; each showOrderDetail call replaces it.
     */
    private ResponseSROrderItemBean responseBean;

    @Override
    protected BasePresenter createPresenter() {
        return  newPresenter();
    }

    /**
     * Concrete presenter type; the activity casts presenter back to it for loadOrderDetail and
     * getPayTypeName.
     */
    protected OrderDetailPresenter newPresenter() {
        return new OrderDetailPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_activity);
        // The intent must carry a serializable OrderDetailBean under "order"; if it is missing,
        // fillOrderInfo throws a NullPointerException on its first getter.
        orderDetailBean = (OrderDetailBean) getIntent().getSerializableExtra("order");
      // Fields from the intent bean are shown before the detail request is made, and the same
      // order id is reused later by clickRefresh.
      fillOrderInfo();
      ((OrderDetailPresenter)presenter).loadOrderDetail(orderDetailBean.getOrder_id());
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View v){
        onBackPressed();
    }

    /**
     * Re-runs the load made in onCreate with the same order id; a successful answer hides the
     * empty view again through showOrderDetail.
     */
    @OnClick(R.id.sr_order_detail_empty_refesh)
    void clickRefresh(View v){
        ((OrderDetailPresenter)presenter).loadOrderDetail(orderDetailBean.getOrder_id());   //请求数据
    }

    /**
     * 填充订单数据
     */
    private void fillOrderInfo(){
        addressTitleText.setText(orderDetailBean.getMember_name()+"  "+ StringUtils.formatPhone(orderDetailBean.getMember_phone()));
        storeNameText.setText(orderDetailBean.getStore_name());

        //填充数据
        if(!ListViewUtil.isEmpty(orderDetailBean.getItems())){
            // Price, quantity and paid total come only from the first item, while the description
            // uses the order-wide goods names; with no items these views keep their layout text.
            OrderProductItem item = orderDetailBean.getItems().get(0);
            proDescText.setText(orderDetailBean.getGoods_names());
            priceText.setText("¥"+item.getPrice());
            countText.setText("×"+item.getQty());

            proCountText.setText("购买数量:"+item.getQty()+"件");
            // The paid total is that one item's unit price times its quantity, so a price of 5 and
            // a quantity of 3 show a total of 15 after the ¥ sign.
            realPayText.setText("¥"+item.getPrice()*item.getQty());
        }

        orderNumText.setText("订单编号："+orderDetailBean.getOrder_id());
        payTimeText.setText("付款时间："+orderDetailBean.getLast_time());
        // The presenter maps the pay id to a display name.
        payTypeText.setText("支付方式："+((OrderDetailPresenter)presenter).getPayTypeName(orderDetailBean.getPay_id()));

        detailStoreNameText.setText("商家名称："+orderDetailBean.getStore_name());
        storeAddressText.setText("商家地址：");
        storePhoneText.setText("电话：");
    }


    private void hideEmptyView() {
        emptyLayout.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        emptyRefreshButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOrderDetail(ResponseSROrderItemBean bean) {
        hideEmptyView();
        responseBean = bean;
        // send_type 1 takes the store pickup branch and 0 the express branch; any other value
        // changes neither layout beyond hiding the empty view.
        if(responseBean.getSend_type() == 1){  //可以到店自提
            expressLayout.setVisibility(View.GONE);
            goShopLayout.setVisibility(View.VISIBLE);
            goShopTitleText.setText("领取方式：到店领取");
            // The region is built by plain concatenation of the province, city and area names,
            // with no separator.
            goShopDetailText.setText(responseBean.getProvince_name()+responseBean.getCity_name()+responseBean.getArea_name());
            //到店自提的情况
            confirmCodeArea.setVisibility(View.VISIBLE);
            verifyCodeArea.setVisibility(View.VISIBLE);

            // The same send_no is shown as the verification code text and encoded into the QR
            // image below.
            qcodeText.setText("验证码："+responseBean.getSend_no());

            // The code counts as used only when a verification time is present and the status
            // begins with 已; otherwise it is shown as unused in green.
            if(!StringUtils.isEmpty(responseBean.getVerification_time()) && responseBean.getOrder_status().startsWith("已")) { //已验证，验证码已使用
                qcodeStateText.setText("已使用");
                qcodeStateText.setTextColor(ContextCompat.getColor(activity,R.color.text_grey));
            }else{
                qcodeStateText.setText("未使用");
                qcodeStateText.setTextColor(ContextCompat.getColor(activity,R.color.text_green));
            }
            // If QR encoding throws WriterException, the trace is printed and the image view keeps
            // whatever it showed before.
            try {
                qcodeImage.setImageBitmap(QrCodeUtil.createQrCode(String.valueOf(responseBean.getSend_no())));
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }else if(responseBean.getSend_type() == 0){  //快递
            expressLayout.setVisibility(View.VISIBLE);
            goShopLayout.setVisibility(View.GONE);

            // The status is compared by its exact text, so a shipped order must report exactly 已发货
            // to get the green car icon.
            if("已发货".equals(responseBean.getOrder_status())){ //已经发货的
                expressIcon.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.car_green));
                expressStateText.setText("商家已发货");
                expressStateText.setTextColor(ContextCompat.getColor(activity,R.color.text_green));
            }else if("未发货".equals(orderDetailBean.getOrder_status())){ //未发货
                expressIcon.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.car_orange));
                expressStateText.setText("请等待发货");
                expressStateText.setTextColor(ContextCompat.getColor(activity,R.color.orange));
            }
            // The delivery address uses the same province, city and area concatenation as the
            // pickup branch.
            addressDetailText.setText(responseBean.getProvince_name()+responseBean.getCity_name()+responseBean.getArea_name());
        }
    }

    @Override
    public void showError(String msg) {
       // The message is not shown; the empty view with its refresh button is the only error
       // feedback.
       showEmptyView();
    }
}
