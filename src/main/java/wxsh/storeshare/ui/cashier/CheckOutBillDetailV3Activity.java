/*
 * Shows one checkout bill, lets staff confirm its payment, print it on a Bluetooth printer, or
 * submit a charge-back (return) for selected items. onCreate reads the order from the "order"
 * extra only for its id, then requestOrder fetches the server copy into the order field. showOrder
 * fills four fragment containers and sets the buttons from the order status. Pressing confirm
 * either pays at once or first checks a password through the store-password endpoint and the
 * password dialog, which ends in payOrder; a successful payment reloads the order. The charge-back
 * button opens a sheet of refund ways that leads through refundByWay into submitRefund. The order
 * and vip fields are shared by the network callbacks, the password popup callbacks and the
 * background print task.
 */
package wxsh.storeshare.ui.cashier;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.widget.ActionSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.checkout.OrderV3;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.OrderEntity;
import wxsh.storeshare.beans.staticbean.PayConfirmEntity;
import wxsh.storeshare.beans.staticbean.VipEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.BaseActivity;
import wxsh.storeshare.ui.ForgetPayPwdActivity;
import wxsh.storeshare.ui.MainActivity;
import wxsh.storeshare.ui.cashier.frag.COv3BillChargeBackShowFragment;
import wxsh.storeshare.ui.cashier.frag.COv3BillDetailsFragment;
import wxsh.storeshare.ui.cashier.frag.COv3BillOrderDetailsFragment;
import wxsh.storeshare.ui.cashier.frag.COv3BillProductDetailsFragment;
import wxsh.storeshare.ui.fragment.updata.dialog.PayPwdFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.BluetoothUtil;
import wxsh.storeshare.util.EncryptUtils;
import wxsh.storeshare.util.KeyboardUtils;
import wxsh.storeshare.util.PrefsUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.bluetooth.BluetoothPrinter;
import wxsh.storeshare.view.popup.PasswordLockPopup;


/**
 * Screen for one bill that also receives PasswordLockPopup callbacks: a verified or set pay
 * password leads into payOrder or setPayPassword.
 */
public class CheckOutBillDetailV3Activity extends BaseActivity
        implements View.OnClickListener,
        PayPwdFragment.PasswordListener, PasswordLockPopup.PasswordCallback {

    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 返回
     */
    private LinearLayout backView;

    /**
     * 打印
     */
    private LinearLayout printView;

    /**
     * 底部布局
     */
    private LinearLayout bottomView;

    /**
     * 取消
     */
    private Button cancelButton;

    /**
     * 确定
     */
    private Button confirmButton;

    /**
     * 退单
     */
    private Button chargeBackButton;

    /**
     * 账单对象
     */
    private OrderV3 order;

    /**
     * 会员对象
     */
    private Vips vip;

    /**
     * 密码弹出框
     */
    private PasswordLockPopup payPwdDialog;

    /**
     * 打印账单的任务
     */
    private PrintBillTask printTask;


    /**
     * The parcelled order only supplies the id that loadOrder sends; every displayed field comes
     * from the order that requestOrder fetches afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_billdetials_food_account);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            order = bundle.getParcelable("order");
        }
        // Views must be bound first, because the listener and title setup calls below dereference
        // these fields.
        bindViews();
        bindClickListeners();
        setupTitleAndButtons();
        // Starts the asynchronous fetch; buttons keep the setupTitleAndButtons state until
        // updateActionButtons runs on success.
        loadOrder();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each cast must match the view type declared for that id in the layout, or findViewById's
     * result fails with ClassCastException here.
     */
    public void bindViews() {
        titleView = (TextView) findViewById(R.id.activity_checkout_billdetials_title);
        backView = (LinearLayout) findViewById(R.id.activity_checkout_billdetials_backview);
        printView = (LinearLayout) findViewById(R.id.activity_checkout_billdetials_printview);
        bottomView = (LinearLayout) findViewById(R.id.activity_checkout_billdetials_bottomview);
        cancelButton = (Button) findViewById(R.id.activity_checkout_billdetials_cancel);
        confirmButton = (Button) findViewById(R.id.activity_checkout_billdetials_confirm);
        chargeBackButton = (Button) findViewById(R.id.activity_checkout_bill_details_charge_back);
    }

    private void bindClickListeners() {
        backView.setOnClickListener(this);
        printView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        chargeBackButton.setOnClickListener(this);
    }

    /**
     * Routes each bound view's click by id; ids without a case are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.activity_checkout_billdetials_backview:
                finish();
                break;

            // 打印
            case R.id.activity_checkout_billdetials_printview:
                // The loading message stays up until the print task's onPrintFinished hides it.
                showLoadingMessage(getResources().getString(R.string.text_start_print));
                // A still-running earlier print is cancelled so the printTask field tracks only
                // the newest task; a cancelled AsyncTask gets onCancelled instead of
                // onPostExecute, so it neither hides the dialog nor finishes the screen.
                if (printTask != null && printTask.getStatus() != AsyncTask.Status.FINISHED) {
                    printTask.cancel(true);
                }
                printTask = new PrintBillTask();
                printTask.execute();
                break;

            // 取消
            case R.id.activity_checkout_billdetials_cancel:
                finish();
                break;
            case R.id.activity_checkout_bill_details_charge_back:
                // Orders paid by card get a one-entry sheet, and that entry refunds with pay id
                // 99.
                if ("卡支付".equals(order.getOrderpay())) {
                    final String[] stringItems = {
                            "会员卡"
                    };

                    final ActionSheetDialog dialog = new ActionSheetDialog(this, stringItems, null);
                    dialog.title(getString(R.string.food_account_choose_refund_way_text));
                    dialog.isTitleShow(true).show();
                    dialog.layoutAnimation((LayoutAnimationController) null);
                    // With one entry, position is always 0 and the name sent is "会员卡".
                    dialog.setOnOperItemClickL((parent, view, position, id) -> {
                        refundByWay(99, stringItems[position], order);
                        dialog.dismiss();
                    });
                } else {
                    // For other orders, sheet positions map to pay ids 0→11, 1→6, 2→13, 3→10, 4→8,
                    // 5→12; for example tapping "现金" at position 1 calls refundByWay(6, "现金",
                    // order).
                    String[] stringItems;
                    stringItems = new String[]{
                            "支付宝",
                            "现金",
                            "美团支付",
                            "微信",
                            "银行卡",
                            "抵用券"
                    };
                    final ActionSheetDialog dialog = new ActionSheetDialog(this, stringItems, null);
                    dialog.title(getString(R.string.food_account_choose_refund_way_text));
                    dialog.isTitleShow(true).show();
                    dialog.layoutAnimation((LayoutAnimationController) null);
                    final String[] finalStringItems = stringItems;
                    dialog.setOnOperItemClickL((parent, view, position, id) -> {
                        switch (position) {
                            case 0:
                                refundByWay(11, finalStringItems[position], order);
                                dialog.dismiss();
                                break;
                            case 1:
                                refundByWay(6, finalStringItems[position], order);
                                dialog.dismiss();
                                break;
                            case 2:
                                refundByWay(13, finalStringItems[position], order);
                                dialog.dismiss();
                                break;
                            case 3:
                                refundByWay(10, finalStringItems[position], order);
                                dialog.dismiss();
                                break;
                            case 4:
                                refundByWay(8, finalStringItems[position], order);
                                dialog.dismiss();
                                break;
                            case 5:
                                refundByWay(12, finalStringItems[position], order);
                                dialog.dismiss();
                                break;
                            // A position outside 0–5 sends pay id 0 with an empty pay name.
                            default :
                                refundByWay(0, "", order);
                                dialog.dismiss();
                                break;
                        }
                    });
                }

                break;

            // 确定
            case R.id.activity_checkout_billdetials_confirm:
                // An is_inputpwd value of 1 sends payment through the store-password check and the
                // password dialog; any other value pays immediately.
                if (AppSession.getInstance().getMember().getIs_inputpwd() == 1) {
                    checkPayPassword();
                } else {
                    payOrder(order.getOrder_id(), order.getBd_pay_id());
                }
                break;

        }
    }

    /**
     * 设置 标题以及几个按钮
     */
    private void setupTitleAndButtons() {
        // This is the state before the order arrives; updateActionButtons overrides the print and
        // charge-back visibility once the status is known.
        printView.setVisibility(View.VISIBLE);
        chargeBackButton.setVisibility(View.GONE);
        titleView.setText("账单详情");
    }

    /**
     * 加载订单信息
     */
    private void loadOrder() {
        // Reads the current order field, so after a payment it refetches by the id of the order
        // the server returned.
        requestOrder(order.getOrder_id());
    }

    /**
     * 请求订单
     *
     * @param ID 订单ID
     */
    private void requestOrder(String ID) {
        // Posts order_id as a form field to the order-by-plate endpoint; every failure path closes
        // the screen, so the activity never stays open without a loaded order.
        showLoadingDialog("加载中...", true);
        RequestParams params = new RequestParams();
        params.put("order_id", ID);
        String json = StoreApi.getInstance().getOrderByPlate();

        HttpCallbacks.ResponseCallback l = new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object msg) {
                handleFailure((String) msg);
            }

            @Override
            public void onSuccess(Object msg) {
                handleSuccess((String) msg);
            }

            public void handleSuccess(String s) {
                hideLoadingDialog();
                try {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the nested generic type so Gson can
                    // build DataEntity<OrderEntity<OrderV3>> rather than raw maps.
                    DataEntity<OrderEntity<OrderV3>> data = gson.fromJson(s, new TypeToken<DataEntity<OrderEntity<OrderV3>>>() {
                    }.getType());
                    // Success needs errorCode 0 and a non-null nested order; a zero code with a
                    // missing order is treated the same as an error code.
                    if (data != null && data.getErrorCode() == 0
                            && data.getData() != null && data.getData().getOrder() != null) {
                        // Replacing the field means later payment, refund and printing all use the
                        // server copy, not the parcelled one.
                        order = data.getData().getOrder();
                        showOrder(order);
                    } else {
                        Toast.makeText(CheckOutBillDetailV3Activity.this,
                                getResources().getString(R.string.error_order), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(CheckOutBillDetailV3Activity.this,
                            getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            public void handleFailure(String s) {
                hideLoadingDialog();
                Toast.makeText(CheckOutBillDetailV3Activity.this, s, Toast.LENGTH_SHORT).show();
                finish();
            }
        };
        HttpManager.getInstance(this).postForm(json, params, l);
    }

    /**
     * 显示订单
     *
     * @param order
     */
    private void showOrder(OrderV3 order) {
        // Each container gets a fresh fragment built from the same order, so a reload after
        // payment swaps the contents instead of stacking them.
        showBillDetails(order);
        showProductDetails(order);
        showOrderDetails(order);
        showChargeBackInfo(order);
        updateActionButtons(order);
        // A vip_id of 0 means no member; vip then stays as before (null on first load) and
        // printing passes that value on.
        if (0 != order.getVip_id()) {
            loadVip(order.getVip_id());
        }
    }

    /**
     * 显示账单详情
     *
     * @param order
     */
    private void showBillDetails(OrderV3 order) {
        // commitAllowingStateLoss lets a commit made from a late network callback go through after
        // the state is saved; the isDestroyed check skips the commit once the fragment manager is
        // gone.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.activity_checkout_billdetials_billinfo, new COv3BillDetailsFragment(order));
        if (!getSupportFragmentManager().isDestroyed()) {
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * 显示商品详情
     *
     * @param order
     */
    private void showProductDetails(OrderV3 order) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.activity_checkout_billdetials_productinfo, new COv3BillProductDetailsFragment(order));
        if (!getSupportFragmentManager().isDestroyed()) {
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * 显示订单详情
     *
     * @param order
     */
    private void showOrderDetails(OrderV3 order) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.activity_checkout_billdetials_orderinfo, new COv3BillOrderDetailsFragment(order));
        if (!getSupportFragmentManager().isDestroyed()) {
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * 显示退单详情
     *
     * @param order
     */
    private void showChargeBackInfo(OrderV3 order) {
        // The charge-back fragment is added only for type 3 or status 5; otherwise the container
        // is left untouched, so an earlier charge-back fragment is not removed.
        if (order != null && (order.getType() == 3 || order.getStatus() == 5)) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.activity_checkout_billdetials_chargeback_info, new COv3BillChargeBackShowFragment(order));
            if (!getSupportFragmentManager().isDestroyed()) {
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * 更新一些按钮
     *
     * @param order
     */
    private void updateActionButtons(OrderV3 order) {
        // Charge-back is hidden first so statuses without a case end with it hidden. Mapping: 1
        // and 3 show the bottom bar; 2 hides it and shows charge-back; 4 hides it; 5 shows a grey
        // disabled charge-back and hides print; 6 shows print and charge-back.
        chargeBackButton.setVisibility(View.GONE);
        switch (order.getStatus()) {
            case 1:
                bottomView.setVisibility(View.VISIBLE);
                confirmButton.setText(getResources().getString(R.string.text_confirm));
                break;

            case 2:
                bottomView.setVisibility(View.GONE);
                chargeBackButton.setVisibility(View.VISIBLE);
                break;

            case 3:
                bottomView.setVisibility(View.VISIBLE);
                confirmButton.setText(getResources().getString(R.string.text_confirm));
                break;

            case 4:
                bottomView.setVisibility(View.GONE);
                break;

            case 5:
                printView.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
                chargeBackButton.setVisibility(View.VISIBLE);
                chargeBackButton.setEnabled(false);
                chargeBackButton.setClickable(false);
                chargeBackButton.setBackgroundColor(Color.parseColor("#939598"));
                break;

            case 6:
                printView.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.GONE);
                chargeBackButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 加载会员详情
     */
    private void loadVip(long ID) {
        // Fetches the member by id with a GET; failures only show a toast, and a non-zero
        // errorCode or parse error leaves vip unchanged without a message.
        showLoadingDialog("加载中...", true);
        HttpManager.getInstance(context).getJson(StoreApi.getInstance().getVip(ID),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object obj) {
                        handleFailure((String) obj);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        handleSuccess((String) obj);
                    }

                    public void handleSuccess(String s) {
                        hideLoadingDialog();
                        try {
                            Gson gson = new Gson();
                            DataEntity<VipEntity<Vips>> data = gson.fromJson(s, new TypeToken<DataEntity<VipEntity<Vips>>>() {
                            }.getType());
                            if (data != null) {
                                if (data.getErrorCode() == 0) {
                                    if (data.getData() != null && data.getData().getVip() != null) {
                                        vip = data.getData().getVip();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void handleFailure(String s) {
                        hideLoadingDialog();
                        showToast(s);
                    }
                });
    }

    /**
     * 支付订单
     *
     * @param orderId 订单id
     * @param payId   pay id
     */
    private void payOrder(String orderId, String payId) {
        // Only payId is sent, under the key order_id; the orderId argument is not put into the
        // request.
        showLoadingDialog(getResources().getString(R.string.progress_submit), true);
        RequestParams params = new RequestParams();
        params.put("order_id", payId);
        String json = StoreApi.getInstance().confirmOrderApi();
        HttpCallbacks.ResponseCallback l = new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object msg) {
                handleFailure((String) msg);
            }

            @Override
            public void onSuccess(Object msg) {
                handleSuccess((String) msg);
            }

            public void handleSuccess(String s) {
                hideLoadingDialog();
                try {
                    Gson gson = new Gson();
                    BaseEntity data = gson.fromJson(s,
                            new TypeToken<BaseEntity>() {
                            }.getType());
                    // A response that parses to null just leaves the loading dialog hidden with no
                    // message.
                    if (data != null) {
                        if (data.getErrorCode() == 0) {
                            // Reloading the order after a successful payment refreshes the
                            // fragments and the action buttons from the new status. A nonzero
                            // errorCode closes the loading dialog and shows the error.
                            loadOrder();
                        } else {
                            Toast.makeText(CheckOutBillDetailV3Activity.this, data.getErrorMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(CheckOutBillDetailV3Activity.this,
                            getResources().getString(R.string.error_prompt) + e.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            }

            public void handleFailure(String s) {
                // The failure text is tried as JSON: an errorCode of "500" is replaced by a
                // server-connection message, while text that is not JSON, or has no errorCode, is
                // shown unchanged because the JSONException is caught.
                try {
                    JSONObject o = new JSONObject(s);
                    String code = o.getString("errorCode");
                    if (StringUtils.equals(code, "500")) {
                        s = "服务器连接失败！";
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                hideLoadingDialog();
                Toast.makeText(CheckOutBillDetailV3Activity.this, s,
                        Toast.LENGTH_SHORT).show();
            }
        };
        HttpManager.getInstance(this).postForm(json, params, l);
    }

    /**
     * 检查支付密码
     */
    private void checkPayPassword() {
        // Posts an empty form to the store payment-password endpoint; only errorCode 0 opens the
        // password dialog, and every other outcome shows the default submit error.
        showLoadingDialog("加载中...", true);
        RequestParams params = new RequestParams();
        HttpManager.getInstance(this).postForm(
                StoreApi.getInstance().comparisonStorePaymentPassword(), params,
                new HttpCallbacks.ResponseCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleFailure((String) t);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        handleSuccess((String) t);
                    }

                    public void handleSuccess(String s) {
                        hideLoadingDialog();
                        try {
                            Gson gson = new Gson();
                            DataEntity<BaseEntity> data = gson.fromJson(s,
                                    new TypeToken<DataEntity<BaseEntity>>() {
                                    }.getType());
                            if (data != null) {
                                if (data.getErrorCode() == 0) {
                                    // 弹出输入密码对话框
                                    showPayPwdInputDialog();

                                } else {
                                    showSubmitError("");
                                }
                            } else {
                                showSubmitError("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showSubmitError("");
                        }
                    }

                    public void handleFailure(String s) {
                        hideLoadingDialog();
                        ToastUtil.showToast(s);
                    }
                });

    }

    /**
     * 显示密码界面
     *
     * @param isPayDialog
     */
    private void showPasswordPopup(boolean isPayDialog) {
        // The popup is created once and reused; the type set here decides which branch
        // onPasswordSet takes when it reports back.
        if (payPwdDialog == null) {
            payPwdDialog = new PasswordLockPopup(this, this);
        }
        // 4003 为支付，4000 为设置密码
        if (isPayDialog) {
            payPwdDialog.setType(4003);
        } else {
            payPwdDialog.setType(4000);
        }
        payPwdDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 设置支付密码
     */
    private void setPayPassword(String pwd) {
        // Sends the new password to the change-password endpoint for the stored account_name. The
        // popup is dismissed on every outcome, and only a zero errorCode goes on to pay the order.
        showLoadingDialog("加载中...", true);
        RequestParams params = new RequestParams();
        params.put("", pwd);
        HttpManager.getInstance(this).postForm(
                StoreApi.getInstance().changeStorePayPasswordByPhone(
                        PrefsUtil.getString(this, "account_name")), params,
                new HttpCallbacks.ResponseCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleFailure((String) t);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        handleSuccess((String) t);
                    }

                    public void handleSuccess(String s) {
                        hideLoadingDialog();
                        try {
                            Gson gson = new Gson();
                            BaseEntity data = gson.fromJson(s,
                                    new TypeToken<BaseEntity>() {
                                    }.getType());
                            if (data != null) {
                                if (data.getErrorCode() == 0) {
                                    if (payPwdDialog != null) {
                                        payPwdDialog.dismiss();
                                    }
                                    // Payment starts before the success toast; its own loading
                                    // dialog then covers the request.
                                    payOrder(order.getOrder_id(), order.getBd_pay_id());
                                    Toast.makeText(
                                            CheckOutBillDetailV3Activity.this,
                                            getResources().getString(
                                                    R.string.text_passwordpay_setsuccess),
                                            Toast.LENGTH_SHORT).show();

                                } else {

                                    if (payPwdDialog != null) {
                                        payPwdDialog.dismiss();
                                    }
                                    Toast.makeText(
                                            CheckOutBillDetailV3Activity.this,
                                            getResources().getString(
                                                    R.string.text_passwordpay_seterror),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {

                                if (payPwdDialog != null) {
                                    payPwdDialog.dismiss();
                                }
                                Toast.makeText(
                                        CheckOutBillDetailV3Activity.this,
                                        getResources().getString(
                                                R.string.text_passwordpay_seterror),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            if (payPwdDialog != null) {
                                payPwdDialog.dismiss();
                            }
                            Toast.makeText(
                                    CheckOutBillDetailV3Activity.this,
                                    getResources().getString(
                                            R.string.text_passwordpay_seterror),
                                    Toast.LENGTH_SHORT).show();
                        }

                    }

                    public void handleFailure(String s) {
                        hideLoadingDialog();
                        if (payPwdDialog != null) {
                            payPwdDialog.dismiss();
                        }
                        Toast.makeText(CheckOutBillDetailV3Activity.this, s,
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 显示输入支付密码的界面(外卖点的餐)
     */
    private void showPayPwdInputDialog() {
        // Builds an AlertDialog with a custom layout used for entering the member's pay password.
        RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.fragmen_dialog_paypwd_for_food, null);

        final Dialog payPwdInputDialog = new AlertDialog.Builder(this).create();
        // The window's content is replaced after show(), because the AlertDialog installs its
        // default content while it is first shown and would overwrite an earlier setContentView.
        payPwdInputDialog.show();

        if (payPwdInputDialog.getWindow() == null) {
            return;
        }

        payPwdInputDialog.getWindow().setContentView(contentView);
        // AlertDialog sets these flags when it has no text field of its own; clearing them lets
        // the EditText take focus and raise the soft keyboard.
        payPwdInputDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        payPwdInputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // 密码
        final EditText pwdEditText = (EditText) contentView
                .findViewById(R.id.fragmen_dialog_paypwd_pwd);
        // 确定
        Button confirmButton = (Button) contentView
                .findViewById(R.id.fragmen_dialog_paypwd_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 输入密码
                String pwdString = pwdEditText.getText().toString();
                // Empty input keeps the dialog open with a prompt.
                if (StringUtils.isEmpty(pwdString)) {
                    ToastUtil.showToast("请输入密码");
                } else {
                    // Only the encrypted text leaves the dialog, and the dialog closes at once
                    // while verification runs asynchronously, so a wrong password means pressing
                    // confirm again.
                    verifyPayPwdAndRefund(EncryptUtils.encrypt(pwdString));
                    KeyboardUtils.hideKeyboard(pwdEditText, CheckOutBillDetailV3Activity.this);
                    payPwdInputDialog.dismiss();
                }

            }
        });
        // 取消
        Button cancelButton = (Button) contentView
                .findViewById(R.id.fragmen_dialog_paypwd_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(pwdEditText, CheckOutBillDetailV3Activity.this);
                payPwdInputDialog.dismiss();
            }
        });
        // 显示软件盘
        pwdEditText.requestFocus();
        // The keyboard is requested after focus so it attaches to the password field.
        KeyboardUtils.showKeyboard(pwdEditText, this);
    }

    /**
     * 显示提交错误
     *
     * @param errorMessage 为空时显示默认提示
     */
    private void showSubmitError(String errorMessage) {
        // Hides the loading dialog itself, so callbacks can call this without hiding it first. An
        // empty message falls back to the submit-order error string.
        hideLoadingDialog();
        if (StringUtils.isEmpty(errorMessage)) {
            Toast.makeText(this,
                    getResources()
                            .getString(
                                    R.string.error_submit_order),
                    Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(this, errorMessage,
                    Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * 校验支付密码，成功后支付订单
     *
     * @param pwd 加密后的密码
     */
    private void verifyPayPwdAndRefund(String pwd) {
        // Checks the member's pay password; only outer and inner errorCode both 0 goes on to
        // payOrder.
        showLoadingDialog("加载中...", true);
        RequestParams params = new RequestParams();
        // The ternary yields either "" or the boxed id, so vip_id is "" when no member was loaded
        // or its id is 0; for example an id of 42 is sent as "42".
        params.put("vip_id", String.valueOf(vip == null || vip.getId() == 0 ? "" : vip.getId()));
        params.put("pwd", pwd);

        HttpManager.getInstance(this)
                .postForm(StoreApi.getInstance().comparisonVipPaymentPasswordApi(), params,
                        new HttpCallbacks.ResponseCallback() {

                            @Override
                            public void onFailure(Object t) {
                                handleFailure((String) t);
                            }

                            @Override
                            public void onSuccess(Object t) {
                                handleSuccess((String) t);
                            }

                            public void handleSuccess(String s) {
                                hideLoadingDialog();
                                try {
                                    Gson gson = new Gson();
                                    DataEntity<PayConfirmEntity> data = gson.fromJson(s,
                                            new TypeToken<DataEntity<PayConfirmEntity>>() {
                                            }.getType());
                                    if (data != null) {
                                        // The outer errorCode is the request result and the inner
                                        // one is the password check; a failed check shows the
                                        // inner message, and other failures show the default
                                        // error.
                                        if (data.getErrorCode() == 0 && data.getData() != null) {
                                            if (data.getData().getErrorCode() == 0) {
                                                payOrder(order.getOrder_id(), order.getBd_pay_id());
                                            } else {
                                                ToastUtil.showToast(data.getData().getErrorMessage());
                                            }
                                        } else {
                                            showSubmitError("");
                                        }
                                    } else {
                                        showSubmitError("");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showSubmitError("");
                                }
                            }

                            public void handleFailure(String msg) {
                                hideLoadingDialog();
                                ToastUtil.showToast(msg);
                            }
                        });
    }

    @Override
    public void onPasswordVerified(String password) {
        // The popup verified the password itself, so payment goes straight ahead.
        payOrder(order.getOrder_id(), order.getBd_pay_id());
    }

    @Override
    public void onUseGesture() {
        // Switching away from gestures reopens the popup in pay mode (4003).
        showPasswordPopup(true);
    }

    @Override
    public void onPasswordSet(int type, String oldPwd, String newPwd) {
        // The popup is closed first for every type; 4003 pays the order, 4000 saves the new
        // password and pays only if that succeeds, and any other type does nothing more.
        if (payPwdDialog != null) {
            payPwdDialog.dismiss();
        }
        switch (type) {
            case 4003:
                payOrder(order.getOrder_id(), order.getBd_pay_id());
                break;

            case 4000:
                setPayPassword(newPwd);
                break;

        }
    }

    /**
     * The popup's forgot-password link opens the forgot-password screen.
     */
    @Override
    public void onForgetPassword() {
        // Closes the popup before leaving, so returning to this screen shows no stale password
        // popup.
        if (payPwdDialog != null) {
            payPwdDialog.dismiss();
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("order", order);
        Intent intent = new Intent();
        intent.setClass(this, ForgetPayPwdActivity.class);
        startActivity(intent);
    }

    /**
     * 通过支付方式退单
     *
     * @param payId   支付方式 id
     * @param payName 支付方式名称
     */
    private void refundByWay(final int payId, String payName, final OrderV3 order) {
        // Every caller passes the order field itself, so the parameter and this.order are the same
        // object here. The pay id and name go into the PayList entry.
        submitRefund(order.getOrder_id(), payName, payId, order.getAmount_payable(),
                order.getAmount_payed(), order.getPoint_money(), this.order.getItems());
    }

    /**
     * 提交退单
     *
     * @param orderId  订单 id
     * @param payName  订单支付方式
     * @param payId    订单支付 id
     * @param payMoney 支付金额
     */
    private void submitRefund(final String orderId,
                              String payName,
                              final int payId,
                              final double payMoney,
                              final double amountPayed,
                              double point_money,
                              List<OrderV3.ItemV3> items
    ) {

        // A null item list returns silently with no message and no request.
        if (items == null) {
            return;
        }
        // Running refund total: the sum over selected items of price times remaining quantity.
        double sum = 0.0d;
        // 临时购物车
        List<OrderV3.ItemV3> cartBeanList = new ArrayList<>();
        Gson gson = new Gson();
        for (OrderV3.ItemV3 itemBean : items) {
            if (itemBean.getSelected()) {
                // last_user is written onto the order's own item, before the copy is made, so the
                // copy carries the staff id as well.
                itemBean.setLast_user(AppSession.getInstance().getStaff().getId());
                // The remaining refundable quantity is qty minus return_qty, floored at zero. For
                // example, qty 3, return_qty 1 and price 12.5 give ss = 2, the copy's qty becomes
                // -2, and 25.0 is added to sum.
                int ss = itemBean.getQty() - itemBean.getReturn_qty();
                ss = ss < 0 ? 0 : ss;
                // The negative quantity marks the item as a return line in the Items array. The
                // value is written onto a copy made here, so the order's own item keeps its qty.
                OrderV3.ItemV3 returnItem = gson.fromJson(gson.toJson(itemBean), OrderV3.ItemV3.class);
                returnItem.setQty(-ss);
                sum += itemBean.getPrice() * ss;
                cartBeanList.add(returnItem);
            }
        }
        // If no item is selected, nothing is sent and the user is prompted to choose items.
        if (cartBeanList.isEmpty()) {
            showToast("请选择退单物品");
            return;
        }

        // The copies are serialized with Gson and parsed back into a JSONArray below, so Items is
        // embedded as an array rather than as a quoted string.
        String str = gson.toJson(cartBeanList);
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", orderId);
            // Numbers are sent as strings; for example point_money 3.5 becomes "3.5".
            object.put("point_money", String.valueOf(point_money));
            object.put("last_user", String.valueOf(AppSession.getInstance().getStaff().getId()));

            JSONArray payJson = new JSONArray();

            JSONObject pay = new JSONObject();
            pay.put("pay_id", String.valueOf(payId));
            pay.put("pay_name", payName);
            // pay_money and payed_money both carry the computed sum; for example two selected
            // lines worth 25.0 and 10.0 send "35.0" for both.
            pay.put("pay_money", String.valueOf(sum));
            pay.put("payed_money", String.valueOf(sum));
            payJson.put(pay);

            JSONArray itemIds = new JSONArray(str);
            object.put("PayList", payJson);
            object.put("Items", itemIds);

        } catch (JSONException e) {
            // A JSONException is only logged; the request is still sent with whatever fields were
            // put before it.
            e.printStackTrace();
        }

        showLoadingDialog("加载中...", true);
        // Unlike the other requests, this one posts a JSON body rather than a form.
        HttpManager.getInstance(context).postJsonBody(StoreApi.getInstance().returnOrderApi(), object,
                new HttpCallbacks.ResponseCallback() {

                    @Override
                    public void onFailure(Object t) {
                        handleFailure((String) t);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        handleSuccess((String) t);
                    }

                    public void handleSuccess(String s) {
                        hideLoadingDialog();
                        try {
                            Gson gson = new Gson();
                            DataEntity<BaseEntity> data = gson.fromJson(s,
                                    new TypeToken<DataEntity<BaseEntity>>() {
                                    }.getType());
                            // Only outer and inner errorCode both 0 counts as success and closes
                            // the screen; every other parsed response falls through to the failure
                            // message.
                            if (data != null) {
                                if (data.getErrorCode() == 0) {
                                    if (data.getData() != null) {
                                        if (data.getData().getErrorCode() == 0) {
                                            ToastUtil.showSuccessToast("退单成功");
                                            finish();
                                            return;
                                        }
                                    }
                                }
                            }
                            // The failure text is shown through the success-style toast helper.
                            ToastUtil.showSuccessToast("退单失败");
                        } catch (Exception e) {
                            Toast.makeText(context,
                                    getResources().getString(R.string.error_prompt) + e.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void handleFailure(String s) {
                        hideLoadingDialog();
                        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 打印任务
     */
    private class PrintBillTask extends AsyncTask<Integer, Integer, Boolean> {
        /**
         * Printing runs in doInBackground, off the UI thread; the Boolean result is handed to
         * onPostExecute on the UI thread.
         */
        @Override
        protected Boolean doInBackground(Integer... params) {
            return printBill(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onPrintFinished(result);
        }

        /**
         * The params are ignored, and execute() is called without any. A null order counts as a
         * successful print with nothing sent to the printer.
         */
        protected Boolean printBill(Integer... params) {
            try {
                if (order == null) {
                    return true;
                }
                // Prints the current order together with vip, which is null when no member was
                // loaded.
                BluetoothPrinter.getInstance(CheckOutBillDetailV3Activity.this).printOrderV3(
                        order, vip);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        /**
         * Hides the loading dialog shown when printing started and then closes the screen whatever
         * the result.
         */
        protected void onPrintFinished(Boolean result) {
            super.onPostExecute(result);
            hideLoadingDialog();
            if (result) {
                Toast.makeText(CheckOutBillDetailV3Activity.this, getResources().getString(R.string.text_success_print),
                        Toast.LENGTH_SHORT).show();
            } else {
                // A failure toast naming the session's Bluetooth device is shown only when
                // Bluetooth reports ready; otherwise the screen closes without a message.
                if (BluetoothUtil.checkBluetoothReady(CheckOutBillDetailV3Activity.this)) {
                    Toast.makeText(
                            CheckOutBillDetailV3Activity.this,
                            String.format(getResources()
                                            .getString(R.string.text_error_print),
                                    AppSession.getInstance().getBluetoothDevice().getName()),
                            Toast.LENGTH_SHORT).show();
                }
            }
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back only opens MainActivity when the QR order id equals this order's id. In every
            // case the key is consumed and the screen closes.
            if (order.getOrder_id() != null && AppSession.getInstance().getQrOrderId() != null) {
                if (AppSession.getInstance().getQrOrderId().equals(order.getOrder_id())) {
                    startActivity(new Intent(context, MainActivity.class));
                }
                finish();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
