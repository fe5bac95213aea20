/*
 * Takes a member package order passed in the launching intent, shows its name, order number,
 * quantity and price, and lets the user pay for it with Alipay or WeChat Pay. Pressing confirm
 * asks the store server to sign the order for the chosen channel, then hands the signed data to
 * the matching payment SDK. The Alipay result comes back from a background thread through
 * messageHandler and is posted to the server by reportPayResult. The WeChat result is picked up in
 * onResume by refresh, which reads a code left in AppSession and posts it with reportPayStatus. A
 * successful sync stores the server's bill id and shows a dialog whose confirm opens the bill
 * details.
 */
package wxsh.storeshare.ui.clientnew;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.beans.WebInfo;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.RechargeBillDetialsActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.PayResult;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.MemberDialogTypeFragment;

public class MemberPackagesPayMoney extends NewBaseActivity implements View.OnClickListener, MemberDialogTypeFragment.ResultListener {
    /**
     * Bill id returned by either result sync; onConfirm reads it to open the bill details.
     */
    private String billId;
    /**
     * Order data copied from the launching intent's extras in onCreate; each stays null when there
     * are no extras.
     */
    private String packageName, payedMoney, giftMoney, orderId, qty, storeId;
    private TextView tvPackageName, tvOrderNo,tvOrderNumber,tvOrderPrice;
    private CheckBox alipayCheckBox, wechatCheckBox;
    private Button btnConfirm;
    private LinearLayout backOrderLayout;
    /*第三方交易*/
    /*微信*/
    private com.tencent.mm.sdk.openapi.IWXAPI api;
    /**
     * Prepay id from the last WeChat signing reply, sent back to the server by reportPayStatus to
     * name the payment.
     */
    private String prepayId;
    /*支付宝*/
    private String orderString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packages_paymoney);
        context=this;
        //微信支付
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Extras keys must match the ones the caller puts; with no extras every order field stays
        // null and showOrderInfo skips whatever StringUtils.isEmpty rejects.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            packageName = bundle.getString("packagename");
            payedMoney = bundle.getString("payedmoney");
            giftMoney = bundle.getString("giftmoney");
            orderId = bundle.getString("orderid");
            qty = bundle.getString("qty");
            storeId=bundle.getString("store_id");
        }
        // Views must be looked up first, because binding listeners and showing the order both use
        // the view fields.
        findViews();
        bindListeners();
        showOrderInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so when the screen comes back to the front after the WeChat app, a
        // result code stored in AppSession is handled here.
        refresh();
    }
    private void findViews() {
        tvPackageName = (TextView) findViewById(R.id.fragment_packages_name);
        tvOrderNo = (TextView) findViewById(R.id.fragment_packages_orderno);
        tvOrderNumber = (TextView) findViewById(R.id.fragment_packages_ordernumber);
        tvOrderPrice = (TextView) findViewById(R.id.fragment_packages_orderprice);
        alipayCheckBox = (CheckBox) findViewById(R.id.listview_selected_item_checkedalipay);
        wechatCheckBox = (CheckBox) findViewById(R.id.listview_selected_item_checkedwechat);
        btnConfirm = (Button) findViewById(R.id.activity_order_immediatelyconfirm);
        backOrderLayout = (LinearLayout) findViewById(R.id.activity_recharges_backorder);
    }
    private void showOrderInfo() {
        if(!StringUtils.isEmpty(packageName)){
            tvPackageName.setText(packageName);
        }
        if(!StringUtils.isEmpty(payedMoney)){
            tvOrderNo.setText(orderId);
        }
        if(!StringUtils.isEmpty(qty)){
            tvOrderNumber.setText(qty);
        }
        if(!StringUtils.isEmpty(payedMoney)){
            // Fills the text_pay_orderpayedmoney format string with the raw payedMoney text as
            // received, without reformatting the amount.
            tvOrderPrice.setText(String.format(context.getResources().getString(R.string.text_pay_orderpayedmoney), payedMoney));//"￥3000.00"
        }
    }
    private void bindListeners() {
     alipayCheckBox.setOnClickListener(this);
     wechatCheckBox.setOnClickListener(this);
     btnConfirm.setOnClickListener(this);
        backOrderLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.listview_selected_item_checkedalipay: {
                // A CheckBox toggles itself before this listener runs, so forcing both states here
                // keeps the two boxes exclusive and stops a second click from unchecking the
                // chosen one.
                alipayCheckBox.setChecked(true);
                wechatCheckBox.setChecked(false);
                break;
            }
            case R.id.listview_selected_item_checkedwechat: {
                alipayCheckBox.setChecked(false);
                wechatCheckBox.setChecked(true);
                break;
            }
            case R.id.activity_order_immediatelyconfirm:{
                // Each channel is tested separately; once either box has been clicked only one is
                // checked, so a single signing request goes out.
                if (alipayCheckBox.isChecked()) {
                    requestAlipayOrder();
                }
                if (wechatCheckBox.isChecked()) {
                    requestWechatOrder();
                }
                // Reached only when neither box is checked; the toast asks the user to pick a
                // payment method.
                if (!alipayCheckBox.isChecked() && !wechatCheckBox.isChecked()) {
                    Toast.makeText(context, "请选择支付方式！", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.activity_recharges_backorder:{
              // The back area only closes the screen; nothing is reported to the server.
              finish();
                break;
            }
        }
    }
    private void requestAlipayOrder(){
        System.out.println("store_id" + storeId);
        // Asks the server to sign the Alipay order for this store and order id, passing payedMoney
        // in both amount positions; the reply's order string is what PayTask needs.
        HttpManager.getInstance(context).getJson(StoreApi.getInstance().getSignOrderInfo(storeId, orderId, payedMoney, payedMoney), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object response) {
                handleError((String) response);
            }

            @Override
            public void onSuccess(Object response) {
                handleResponse((String)response);
            }

            public void handleResponse(String data) {
                DataEntity<WebInfo> orderInfo=null;
                try {
                    Gson gson=new Gson();
                    Type type=new TypeToken<DataEntity<WebInfo>>(){}.getType();
                    // A JSON error or a null result lands in the catch and is only printed, so
                    // payment does not start.
                    orderInfo=gson.fromJson(data, type);
                    if (orderInfo.getData()!=null) {
                        // Kept in a field because the background pay thread and reportPayResult
                        // both read it later.
                        orderString=orderInfo.getData().getOrder_str();
                        startAlipayPay();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.out.println(data);
            }
            public void handleError(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void requestWechatOrder(){
        // Same signing round trip for WeChat; besides store, order and amount it sends a fixed
        // code and a fixed package title.
        HttpManager.getInstance(context).getJson(StoreApi.getInstance().getWeiXinSignInfo(storeId, orderId, payedMoney, payedMoney, "002", "示例会员套餐"), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object response) {
                handleError((String) response);
            }

            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String data) {
                System.out.println(data);
                try {
                    Gson gson=new Gson();
                    Type type=new TypeToken<DataEntity<WebInfo>>(){}.getType();
                    DataEntity<WebInfo> orderInfo=gson.fromJson(data, type);
                    if (orderInfo.getData()!=null) {
                        // Registers the app id from the reply with the WeChat API before the pay
                        // request is built.
                        launchWechatPay(orderInfo.getData().getAppid());
                        com.tencent.mm.sdk.modelpay.PayReq request = new com.tencent.mm.sdk.modelpay.PayReq();
                        request.appId = orderInfo.getData().getAppid();
                        // Saved for reportPayStatus, which identifies the payment to the server by
                        // this prepay id.
                        prepayId=orderInfo.getData().getPrepayid();
                        request.partnerId = orderInfo.getData().getPartnerid();
                        request.prepayId = orderInfo.getData().getPrepayid();
                        request.nonceStr = orderInfo.getData().getNoncestr();
                        request.timeStamp = orderInfo.getData().getTimestamp();
                        // Fixed package value that the WeChat app-pay request carries alongside
                        // the server-computed sign.
                        request.packageValue = "Sign=WXPay";
                        request.sign = orderInfo.getData().getSign();
                        request.extData = "app data";
                        //调起微信支付
                        api.sendReq(request);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void handleError(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 检查微信是否安装及其 API 版本，满足条件时注册应用
     */
    public void launchWechatPay(String appId) {
        // Shows a toast and skips registration when WeChat is not installed or its supported API
        // level is below the fixed threshold.
        if (api.isWXAppInstalled()) {
            if (api.getWXAppSupportAPI() >= 570425345) {
                api.registerApp(appId);
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.empty_share_weixinversion), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.empty_share_weixin), Toast.LENGTH_SHORT).show();
        }
    }
    private void startAlipayPay() {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and the
        // result string is posted to the handler instead of touching views here.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造支付宝支付对象
                com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask(MemberPackagesPayMoney.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderString, true);

                Message msg = new Message();
                // what = 0 is the only case messageHandler acts on.
                msg.what = 0;
                msg.obj = result;
                messageHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs on the main looper, where toasts and the dialog can be shown.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // 解析支付宝返回的支付结果
                    PayResult payResult = new PayResult((String) msg.obj);
                    // PayResult splits the raw Alipay result string into info, memo and status.
                    String info = payResult.getInfo();
                    String memo=payResult.getMemo();
                    String status=payResult.getStatus();
                    // Every status, including the 9000 and 8000 branches, is reported the same
                    // way; the status itself goes to the server with the messages.
                    if(TextUtils.equals(status, "9000")){
                       reportPayResult(status,info,memo);
                    }else if(TextUtils.equals(status, "8000")){
                        reportPayResult(status,info,memo);
                    }else{
                        reportPayResult(status,info,memo);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Posts an Alipay outcome to syncPayResult with the signed order string; the result's info
     * travels as ErrorMessage and its memo as SuccessMessage. A reply carrying data has its bill
     * id saved and triggers the success dialog.
     */
    private void reportPayResult(final String status,final String errorMessage,final String successMessage) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("status", String.valueOf(status));
        requestParams.put("store_id", storeId);
        requestParams.put("order_string", orderString);
        requestParams.put("ErrorMessage", errorMessage);
        requestParams.put("SuccessMessage", successMessage);
        HttpManager.getInstance(context).postForm(
                StoreApi.getInstance().syncPayResult(),
                requestParams, new HttpCallbacks.ResponseCallback() {

                    @Override
                    public void onFailure(Object response) {
                        handleError((String) response);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String data) {
                        DataEntity<WebInfo> ret = null;
                        System.out.println(data);
                        try {
                            Gson gson=new Gson();
                            Type type=new TypeToken<DataEntity<WebInfo>>(){}.getType();
                            ret= gson.fromJson(data, type);
                            if (ret.getData() != null) {
                                billId=ret.getData().getBill_id();
                                showSuccessDialog("套餐支付成功");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();;
                        }
                    }

                    public void handleError(String error) {
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * WeChat counterpart of reportPayResult: posts the integer code from refresh with the stored
     * prepay id to weixinSyncPayResult and, on a reply with data, saves the bill id and shows the
     * success dialog.
     */
    private void reportPayStatus(final int status) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("status", String.valueOf(status));
        requestParams.put("store_id", storeId);
        requestParams.put("prepay_id", prepayId);
        HttpManager.getInstance(context).postForm(
                StoreApi.getInstance().weixinSyncPayResult(),
                requestParams, new HttpCallbacks.ResponseCallback() {

                    @Override
                    public void onFailure(Object response) {
                        handleError((String) response);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }
                    public void handleResponse(String data) {
                        DataEntity<WebInfo> ret = null;
                        System.out.println(data);
                        try {
                            Gson gson=new Gson();
                            Type type=new TypeToken<DataEntity<WebInfo>>(){}.getType();
                            ret= gson.fromJson(data, type);
                            if (ret.getData() != null) {
                                billId=ret.getData().getBill_id();
                                showSuccessDialog("套餐支付成功");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();;
                        }
                    }

                    public void handleError(String error) {
                    }
                });
    }
    public void showSuccessDialog(String discribe) {
        // Dialog id 72 ties this dialog to the branch in onConfirm that opens the bill details.
        MemberDialogTypeFragment memberDialogTypeEditFragment = MemberDialogTypeFragment.newInstance(MemberPackagesPayMoney.this, "", "", "", "", 72, discribe, MemberPackagesPayMoney.this);
        memberDialogTypeEditFragment.show(getSupportFragmentManager(), "mDialogTypeEditFragment");
    }

    @Override
    public void onConfirm(int whatDialog, int resultId, String value) {
        // Only the success dialog uses id 72; confirming it opens RechargeBillDetialsActivity with
        // a Recharges whose rcorder id is billId, then closes this screen, while any other dialog
        // just finishes.
        if (whatDialog == 72) {
            Intent intent = new Intent();
            Bundle mBundle = new Bundle();
            Recharges recharges = new Recharges();
            recharges.setRcorder_id(billId);
            mBundle.putParcelable("recharges", recharges);
            intent.putExtras(mBundle);
            intent.setClass(MemberPackagesPayMoney.this, RechargeBillDetialsActivity.class);
            startActivity(intent);
            MemberPackagesPayMoney.this.finish();
        } else {
            MemberPackagesPayMoney.this.finish();
        }
    }

    @Override
    public void onCancel() {
        // Cancelling the dialog closes the screen without opening the bill.
        MemberPackagesPayMoney.this.finish();
    }
    /**
     * Reads a WeChat result code kept as text in AppSession's open-id slot; Integer.valueOf needs
     * it to be a decimal integer. Codes 0, -1 and -2 are each set to null before reporting, so the
     * next resume does not report the same code again; any other value is left in place and
     * ignored.
     */
    public void refresh() {
        if(StringUtils.isEmpty(AppSession.getInstance().getOpenId())){
            return;
        }
        switch (Integer.valueOf(AppSession.getInstance().getOpenId())){
            case 0:{
                // Code 0 gets no toast; a successful sync shows the success dialog instead.
                AppSession.getInstance().setOpenId(null);
                reportPayStatus(0);
                break;
            }
            case -1:{
                AppSession.getInstance().setOpenId(null);
                reportPayStatus(-1);
                // Failure (-1) and cancel (-2) are still reported, then shown as long toasts.
                Toast.makeText(context,"支付失败",Toast.LENGTH_LONG).show();
                break;
            }
            case -2:{
                AppSession.getInstance().setOpenId(null);
                reportPayStatus(-2);
                Toast.makeText(context,"用户取消",Toast.LENGTH_LONG).show();
                break;
            }
            default:{
                break;
            }
        }
    }
}
