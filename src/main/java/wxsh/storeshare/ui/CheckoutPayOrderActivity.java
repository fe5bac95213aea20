/*
 * Shows the result screen after a checkout: it reads an Order parcel and an optional "typeid"
 * string from the intent extras, fetches that order again by id from the store API, and parses the
 * JSON with Gson. On success the server copy replaces the field and showOrder fills the texts,
 * toggles the payment-breakdown rows and binds the item list. A failed or unparseable response
 * shows a toast and closes the screen. Leaving by the callback view or the back key depends on
 * whether typeId is set, and both buttons finish this screen after starting another one.
 */
package wxsh.storeshare.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Order;
import wxsh.storeshare.beans.Pay;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.OrderEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.OrderPayItemAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.MyListView;

/**
 * 结账成功界面
 */
@SuppressLint("SimpleDateFormat")
public class CheckoutPayOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Clickable area that acts like the back key: see onClick and onKeyUp.
     */
    private LinearLayout callbackView;
    private TextView callbackMoney, typeText, stylesText, timeText,
            orderText;
    private Button mainButton, receivablesButton;
    private OrderPayItemAdapter adapter;
    /**
     * Only its null-ness is checked: null means leaving simply finishes, and non-null means
     * leaving opens CheckoutDemoActivity.
     */
    private String typeId;
    private TextView memoText;//付款说明
    /**
     * Starts as the parcel from the intent, of which only the id is used, and is replaced by the
     * server copy when the request succeeds; showOrder reads only this field.
     */
    private Order order;
    private MyListView productList;
    private TextView accountPhone;//操作账户
    private LinearLayout pointDeductView;//积分抵扣视图
    private LinearLayout packagePayView;//套餐卡支付视图
    private TextView packagePay;//套餐卡支付
    private LinearLayout integralView;//积分视图
    private TextView integralText;//积分
    private LinearLayout redBagView;//红包视图
    private TextView redBag;//红包
    private LinearLayout couponView;//优惠券视图
    private TextView coupon;//优惠券
    private LinearLayout otherPayView;//其他支付方式视图
    private TextView otherPayName;//其他支付方式名称
    private TextView otherPay;//其他支付方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_callback);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            order = bundle.getParcelable("order");
            typeId = bundle.getString("typeid");
        }
        initViews();
        bindListeners();
        loadOrder();
    }


    /**
     * Must run before any method that touches a view field, since every view reference is assigned
     * only here.
     */
    private void initViews() {
        callbackView = (LinearLayout) findViewById(R.id.activity_payorder_callbackview);
        callbackMoney = (TextView) findViewById(R.id.text_payorder_callbackmoney);
        typeText = (TextView) findViewById(R.id.activity_payorder_type);
        stylesText = (TextView) findViewById(R.id.activity_payorder_styles);
        timeText = (TextView) findViewById(R.id.activity_payorder_time);
        orderText = (TextView) findViewById(R.id.activity_payorder_order);
        mainButton = (Button) findViewById(R.id.button_payorder_main);
        receivablesButton = (Button) findViewById(R.id.button_payorder_receivables);
        memoText = (TextView) findViewById(R.id.activity_payorder_memo);
        productList = (MyListView) findViewById(R.id.fragment_orderpay_productlist);
        memoText = (TextView) findViewById(R.id.activity_payorder_memo);
        //账户电话
        accountPhone = (TextView) findViewById(R.id.activity_payorder_ammcountphone);
        //套餐卡支付视图
        packagePayView = (LinearLayout) findViewById(R.id.activity_billorder_checkout_packagepayview);
        //套餐卡支付
        packagePay = (TextView) findViewById(R.id.activity_billorder_checkout_packagepay);
        //积分视图
        integralView = (LinearLayout) findViewById(R.id.activity_billorderdetials_integralview);
        //积分
        integralText = (TextView) findViewById(R.id.activity_billorderdetials_integral);
        //红包视图
        redBagView = (LinearLayout) findViewById(R.id.activity_billorder_checkout_redbagview);
        //红包
        redBag = (TextView) findViewById(R.id.activity_billorder_checkout_redbag);
        //优惠券视图
        couponView = (LinearLayout) findViewById(R.id.activity_billorder_checkout_couponview);
        //优惠券
        coupon = (TextView) findViewById(R.id.activity_billorder_checkout_coupon);
        //其他支付方式视图
        otherPayView = (LinearLayout) findViewById(R.id.activity_billorder_checkout_otherpayview);
        //其他支付方式
        otherPayName = (TextView) findViewById(R.id.activity_billorder_checkout_otherpayname);
        otherPay = (TextView) findViewById(R.id.activity_billorder_checkout_otherpay);
        //积分抵扣
        pointDeductView = (LinearLayout) findViewById(R.id.liena_jfdk);
    }


    private void bindListeners() {
        callbackView.setOnClickListener(this);
        mainButton.setOnClickListener(this);
        receivablesButton.setOnClickListener(this);
    }

    /**
     * The request is sent only for a non-null order id; otherwise showOrder never runs and the
     * views keep their layout defaults.
     */
    private void loadOrder() {
        if (order.getOrder_id() != null) {
            requestOrder(order.getOrder_id());
        }

    }

    /**
     * For a null order, four breakdown rows are hidden and nothing else is filled in.
     */
    private void showOrder() {
        if (order == null) {
            packagePayView.setVisibility(View.GONE);
            couponView.setVisibility(View.GONE);
            redBagView.setVisibility(View.GONE);
            otherPayView.setVisibility(View.GONE);
            return;
        }
        orderText.setText(order.getOrder_id());
        if (order != null) {
            // The total goes through String.valueOf into the text_unit_money template, while the
            // other amounts below go through StringUtils.formatMoney first.
            callbackMoney.setText(String.format(getResources().getString(R.string.text_unit_money),
                    String.valueOf(order.getTotal_amount())));
            // A time of 0 or less leaves the layout's text, so only positive timestamps are
            // formatted as "yyyy-MM-dd HH:mm".
            if (order.getAdd_time() > 0) {
                String addTime = DateUtil
                        .formatTimestampWithPattern(order.getAdd_time(),
                                "yyyy-MM-dd HH:mm");
                timeText.setText(addTime);
            }
            if (order.getStaff_account() != null) {
                accountPhone.setText(order.getStaff_account());
            }
            // The memo has its own field, separate from the staff account.
            if (order.getMemo() != null) {
                memoText.setText(order.getMemo());
            }
            // Type 1 shows the sign text, 2 shows the free text, and any other value shows the
            // normal checkout text.
            if (order.getType() == 1) {
                typeText.setText(getResources().getString(R.string.text_sign));
            } else if (order.getType() == 2) {
                typeText.setText(getResources().getString(R.string.text_free));
            } else {
                typeText.setText(getResources().getString(
                        R.string.text_checkout_normal));
            }

            //结账 普通支付或者套餐卡支付
            if ("1".equals(order.getOrder_type())) {
                //获取是否是套餐卡支付id
                int index = -1;//用来判断是否是套餐卡支付
                // Finds the first pay entry whose pay_id is 99, which marks package card payment.
                // For example, with a pay list of pay_id 3 then 99, index becomes 1 and isFlag
                // becomes true.
                boolean isFlag = false;
                if (!ListViewUtil.isEmpty(order.getPayList())) {
                    for (int i = 0; i < order.getPayList().size(); i++) {
                        if (order.getPayList().get(i).getPay_id() == 99) {
                            index = i;
                            isFlag = true;
                            break;
                        }
                    }
                }
                // The package row shows the amount of the matched entry, while the style text
                // takes the first entry's name; the later search for other methods may overwrite
                // that style text.
                if (isFlag) {
                    if (order.getPayList().get(0).getPay_name() != null) {
                        stylesText.setText(order.getPayList().get(0).getPay_name());
                    }
                    packagePayView.setVisibility(View.VISIBLE);
                    packagePay.setText(String.format(getResources().getString(R.string.text_unit_money),
                            StringUtils.formatMoney(order.getPayList().get(index).getPay_money())));

                } else {
                    packagePayView.setVisibility(View.GONE);
                    pointDeductView.setVisibility(View.GONE);
                }

            } else {

                // For any order_type other than "1", both the row and its text are hidden,
                // whatever the pay list holds.
                packagePayView.setVisibility(View.GONE);
                packagePay.setVisibility(View.GONE);
            }
            //积分
            if (order.getPoint_money() > 0) {
                // The row appears when the point money is positive, but it shows the number of
                // points used, not the money. For example, use_point 200 displays as "200积分".
                integralView.setVisibility(View.VISIBLE);
                integralText.setText(order.getUse_point() + "积分");
            } else {
                integralView.setVisibility(View.GONE);
            }

            //红包
            if (order.getRedpacket_money() > 0) {
                // Shown only for a positive red packet amount, formatted with
                // StringUtils.formatMoney inside the money template.
                redBagView.setVisibility(View.VISIBLE);
                redBag.setText(String.format(getResources().getString(R.string.text_unit_money),
                        StringUtils.formatMoney(order.getRedpacket_money())));
            } else {
                redBagView.setVisibility(View.GONE);
            }

            //优惠券
            if (order.getTicket_money() > 0) {
                // Same rule as the red packet: zero or negative coupon money hides the row.
                couponView.setVisibility(View.VISIBLE);
                coupon.setText(String.format(getResources().getString(R.string.text_unit_money),
                        StringUtils.formatMoney(order.getTicket_money())));
            } else {
                couponView.setVisibility(View.GONE);
            }
            //获取其他支付方式id
            int index = -1;//其他支付方式的下标
            // Picks the first pay entry whose pay_id is not 99, and runs for every order type. For
            // example, with pay_ids 99, 5, 7 the index becomes 1, so only the method with id 5 is
            // shown. Its name also replaces any style text set above.
            boolean isFlag = false;
            if (!ListViewUtil.isEmpty(order.getPayList())) {
                for (int i = 0; i < order.getPayList().size(); i++) {
                    if (order.getPayList().get(i).getPay_id() != 99) {
                        index = i;
                        isFlag = true;
                        break;
                    }
                }
            }
            if (isFlag) {
                otherPayView.setVisibility(View.VISIBLE);
                stylesText.setText(order.getPayList().get(index).getPay_name());
                otherPayName.setText(order.getPayList().get(index).getPay_name());
                otherPay.setText(String.format(getResources().getString(R.string.text_unit_money),
                        StringUtils.formatMoney(order.getPayList().get(index).getPay_money())));
            } else {
                otherPayView.setVisibility(View.GONE);
            }

            // The first call creates and attaches the adapter; a later call only swaps the items
            // and keeps the same adapter.
            if (adapter == null) {
                adapter = new OrderPayItemAdapter(context, order.getItems());
                productList.setAdapter(adapter);
            } else {
                adapter.setItems(order.getItems());
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.activity_payorder_callbackview:
                // Without typeId the screen just closes and returns to whatever opened it.
                if (typeId == null) {
                    finish();
                } else {
                    // The session flag is set to true before CheckoutDemoActivity is opened; the
                    // receivables button and the back key repeat this same sequence.
                    AppSession.getInstance().setEnabled(true);
                    intent = new Intent(CheckoutPayOrderActivity.this,
                            CheckoutDemoActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.button_payorder_main:
                // Returns to MainActivity whatever typeId holds.
                intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.button_payorder_receivables:
                AppSession.getInstance().setEnabled(true);
                intent = new Intent(CheckoutPayOrderActivity.this,
                        CheckoutDemoActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    private void requestOrder(String order_id) {
        // The loading dialog opens before the request, and both the success and error handlers
        // hide it before doing anything else.
        showLoadingMessage(getResources().getString(R.string.progress_loading));
        // The URL comes from StoreApi.getOrder, and both callbacks cast the response to String
        // before handling it.
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().getOrder(order_id), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onError(Object response) {
                handleError((String) response);
            }

            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String content) {
                hideLoadingDialog();
                try {
                    // An anonymous TypeToken subclass keeps the nested generic types, so Gson can
                    // build DataEntity<OrderEntity<Order>> rather than raw maps.
                    Type entityType = new TypeToken<DataEntity<OrderEntity<Order>>>() {
                    }.getType();
                    DataEntity<OrderEntity<Order>> data = new Gson().fromJson(content, entityType);
                    // Success needs a non-null result, error code 0 and non-null data and order.
                    // Failing any of these shows the order error toast and closes the screen.
                    if (data != null && data.getErrorCode() == 0 && data.getData() != null && data.getData().getOrder() != null) {
                        order = data.getData().getOrder();
                        showOrder();

                    } else {
                        Toast.makeText(CheckoutPayOrderActivity.this, getResources().getString(R.string.error_order), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (Exception e) {
                    // Because showOrder runs inside this try, an exception while filling the views
                    // also ends here, showing the prompt text with the exception message and then
                    // closing.
                    e.printStackTrace();
                    Toast.makeText(CheckoutPayOrderActivity.this,
                            getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                    finish();
                }
            }

            public void handleError(String message) {
                // On a network or server error the callback's message is shown as it is, and the
                // screen closes.
                hideLoadingDialog();
                Toast.makeText(CheckoutPayOrderActivity.this, message, Toast.LENGTH_SHORT).show();
                finish();
            }
        });

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Follows the same rule as the callback view: without typeId it only finishes, otherwise
        // it sets the session flag and opens CheckoutDemoActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (typeId == null) {
                finish();
            } else {
                AppSession.getInstance().setEnabled(true);
                Intent intent = new Intent(CheckoutPayOrderActivity.this,
                        CheckoutDemoActivity.class);
                startActivity(intent);
                finish();
            }
            // Returning true consumes the back key, so the default back handling in the superclass
            // does not also run.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
