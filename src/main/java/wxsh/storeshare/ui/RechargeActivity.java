/*
 * Lets staff pick recharge packages for a member passed in the intent, adjust counts, prices and
 * extra amounts, and either send the selection to the payment screen or post the recharge
 * directly. onCreate reads the member, loads payment methods and shows the member fragment, while
 * onResume reloads the package list for the member's card type each time the screen returns.
 * Adapter callbacks change the shared packages list by position and recompute totalMoney. A
 * confirmed payment posts the selected packages as JSON, then builds a receipt and runs a
 * background Bluetooth print task that closes the screen when it ends.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Packages;
import wxsh.storeshare.beans.PayMethods;
import wxsh.storeshare.beans.Rechanges;
import wxsh.storeshare.beans.RechargePrintBean;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.PackagesEntity;
import wxsh.storeshare.beans.staticbean.PayMethodsEntity;
import wxsh.storeshare.beans.staticbean.VipEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.adapter.PackagesAdapter;
import wxsh.storeshare.ui.fragment.updata.MemberDetialsFragment;
import wxsh.storeshare.ui.fragment.updata.dialog.RechargePayFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.bluetooth.BluetoothPrinter;
import wxsh.storeshare.view.MyListView;

//会员充值-输入
public class RechargeActivity extends BaseActivity implements View.OnClickListener, RechargePayFragment.OnRechargeConfirmListener {

    private LinearLayout backView;
    private MyListView listView;
    private LinearLayout bottomView;
    private TextView totalMoneyView;
    private TextView submitView;

    /**
     * Created on the first non-empty package load in refreshPackageList; togglePackage uses it
     * without a null check, so it relies on packages having loaded first.
     */
    private PackagesAdapter adapter;
    /**
     * The list the adapter shows and that every callback indexes by row position; loadPackages
     * replaces it with fresh server objects, which drops earlier selections.
     */
    private List<Packages> packages = new ArrayList<Packages>();
    /**
     * Filled by loadPayMethods; a failed or empty response keeps the previous contents.
     */
    private List<PayMethods> payMethods = new ArrayList<PayMethods>();
    /**
     * Starts as the intent's member and is replaced by the server copy from loadVipInfo;
     * submitRecharge, onRechargeConfirmed and buildPrintData read whichever copy is current.
     */
    private Vips vip;
    /**
     * Sum of money times count over selected packages, recomputed only by updateTotalMoney; sent
     * as every payable amount in onRechargeConfirmed.
     */
    private double totalMoney;
    /**
     * Bundle.getInt returns 0 when the extra is missing, so only an explicit 3 sets needResult.
     */
    private int resultCode;
    /**
     * When true, the payment screen is started for a result that is passed back to this screen's
     * caller, and leaving clears the recharge-paid flag.
     */
    private boolean needResult = false;

    /**
     * Set only when a payment method is confirmed; copied onto the receipt.
     */
    private String payTypeName = "";//支付方式名称

    /**
     * The latest print job; startPrint cancels it if it has not finished before starting another.
     */
    private PrintTask printTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        // With no extras, vip stays null, so showMemberInfo does nothing.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            vip = b.getParcelable("vips");
            resultCode = b.getInt("result");
            if (resultCode == 3) {
                needResult = true;
            }
        }
        // This binds the views. It must run before bindListeners sets the click listeners and
        // before showMemberInfo writes the total label.
        findViews();
        bindListeners();
        // Runs in parallel with the member load; the result only fills payMethods.
        loadPayMethods(1);
        showMemberInfo();
    }

    public void findViews() {
        backView = (LinearLayout) findViewById(R.id.activity_recharge_backview);
        listView = (MyListView) findViewById(R.id.view_mylistview);
        bottomView = (LinearLayout) findViewById(R.id.activity_recharge_bottomview);
        totalMoneyView = (TextView) findViewById(R.id.activity_recharge_totalmoney);
        submitView = (TextView) findViewById(R.id.activity_recharge_submit);


    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        submitView.setOnClickListener(this);

    }

    /**
     * Parses the response as a DataEntity wrapping a payments list; error code 0 marks success.
     */
    private void loadPayMethods(final int type) {

        HttpManager.getInstance(context).getJson(StoreApi.getInstance().getPayments(type), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object responseText) {
                showError((String) responseText);
            }
            @Override
            public void onSuccess(Object responseText) {
                handleResponse((String) responseText);
            }

            public void handleResponse(String response) {
                try {
                    DataEntity<PayMethodsEntity<List<PayMethods>>> resultEnt = new Gson().fromJson(response, new TypeToken<DataEntity<PayMethodsEntity<List<PayMethods>>>>() {
                    }.getType());
                    if (resultEnt != null && resultEnt.getErrorCode() == 0) {
                        // An empty or missing list leaves the earlier payment methods in place.
                        if (resultEnt.getData() != null && !ListViewUtil.isEmpty(resultEnt.getData().getPayments())) {
                            payMethods.clear();
                            payMethods.addAll(resultEnt.getData().getPayments());
                        }
                    }
                } catch (Exception e) {
                    // Parse failures show the error prompt followed by the exception message.
                    Toast.makeText(context, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void showError(String err) {
                Toast.makeText(context, err, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Skipped entirely when no member came in the intent, so the total label is then not reset
     * here.
     */
    private void showMemberInfo() {
        if (vip == null) {
            return;
        }
        showMemberFragment();
        totalMoneyView.setText("¥ " + "0.00");

    }

    /**
     * Fragment display mode 102 is passed as given; the commit is skipped once the fragment
     * manager is destroyed.
     */
    private void showMemberFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        MemberDetialsFragment fragment = new MemberDetialsFragment(vip);
        fragment.setDisplayMode(102);
        ft.replace(R.id.view_linearlayout, fragment);
        if (!getSupportFragmentManager().isDestroyed()) {
            // commitAllowingStateLoss keeps the commit from throwing if the activity state was
            // already saved.
            ft.commitAllowingStateLoss();
        }
        // The refreshed member replaces only the field; the fragment was already built with the
        // intent's object.
        loadVipInfo();
    }

    /**
     * Network failures, error codes and parse errors are all ignored here, leaving vip as it was.
     */
    private void loadVipInfo() {
        HttpManager.getInstance(context).getJson(StoreApi.getInstance().getVip(vip.getId()), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object responseText) {
                showError((String) responseText);
            }

            @Override
            public void onSuccess(Object responseText) {
                handleResponse((String) responseText);
            }

            public void handleResponse(String response) {
                try {
                    DataEntity<VipEntity<Vips>> resultEnt = new Gson().fromJson(response, new TypeToken<DataEntity<VipEntity<Vips>>>() {
                    }.getType());
                    if (resultEnt != null && resultEnt.getErrorCode() == 0) {
                        if (resultEnt.getData() != null && resultEnt.getData().getVip() != null) {
                            vip = resultEnt.getData().getVip();
                        }
                    }
                } catch (Exception e) {

                }
            }

            public void showError(String err) {
            }
        });
    }

    private void loadPackages() {
        // Packages are requested for the member's card type, so vip must be set before onResume
        // runs.
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().getRechargePackages(vip.getCardtype_id()), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object responseText) {
                showError((String) responseText);
            }

            @Override
            public void onSuccess(Object responseText) {
                handleResponse((String) responseText);
            }

            public void handleResponse(String response) {
                try {
                    DataEntity<PackagesEntity<List<Packages>>> resultEnt = new Gson().fromJson(response, new TypeToken<DataEntity<PackagesEntity<List<Packages>>>>() {
                    }.getType());
                    if (resultEnt != null && resultEnt.getErrorCode() == 0) {
                        if (resultEnt.getData() != null && !ListViewUtil.isEmpty(resultEnt.getData().getPackages())) {
                            // Clearing empties the old list object before the field points at the
                            // parsed list; refreshPackageList then gives the new list to the
                            // adapter.
                            packages.clear();
                            packages = resultEnt.getData().getPackages();
                            refreshPackageList();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void showError(String err) {
                Toast.makeText(context, err, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Marks a package's price editable only when it is of type "002" and costs 0; for example
     * money 0 and type "002" gives is_editprice 1, while money 50 and type "002" gives 0.
     */
    private void refreshPackageList() {
        if (!ListViewUtil.isEmpty(packages)) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).getMoney() == 0 && "002".equals(packages.get(i).getType())) {
                    packages.get(i).setIs_editprice(1);
                } else {
                    packages.get(i).setIs_editprice(0);
                }
            }
        }
        if (adapter == null) {
            adapter = new PackagesAdapter(this, packages);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(packages);
        }
    }

    /**
     * Collects the selected packages and refuses to continue if one of them is of type "002" with
     * nonzero extra money but no extra reason.
     */
    private void submitRecharge() {
        List<Packages> tmpPackages = new ArrayList<Packages>();
        String name = ""; //设置固定面值的名称
        boolean isIgonre = true;  //默认可以下单
        tmpPackages.clear();
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).getIsSelected() == 1) {
                tmpPackages.add(packages.get(i));
                // The loop stops at the first such package, so only its name is shown; for example
                // a selected "002" package with extra money 20 and an empty reason blocks
                // submission.
                if ("002".equals(packages.get(i).getType()) && packages.get(i).getExtra_money() != 0 && StringUtils.isEmpty(packages.get(i).getExtra_reson())) {
                    name = packages.get(i).getPackage_name();
                    isIgonre = false;
                    break;
                }
            }
        }
        if (!isIgonre) {  //有选择项但是没有设置加送原因
            Toast.makeText(this, name + "套餐,请设置加送原因！", Toast.LENGTH_SHORT).show();
            return;
        }

        // Runs after the reason check, so with nothing selected the reason check passes and this
        // prompt appears.
        if (ListViewUtil.isEmpty(tmpPackages)) {
            Toast.makeText(this, "请选择充值套餐！", Toast.LENGTH_SHORT).show();
            return;
        }

        Bundle b = new Bundle();
        // The cast holds because tmpPackages is the ArrayList created above.
        b.putParcelableArrayList("recharges", (ArrayList<Packages>) tmpPackages);
        b.putParcelable("vips", vip);
        // totalMoney is the sum from the most recent updateTotalMoney call; extra money is not
        // part of it.
        b.putDouble("money", totalMoney);

        // The result flag 3 is passed on so the payment screen sees the same mode.
        if (needResult) {
            b.putInt("result", 3);
        }
        Intent intent = new Intent();
        intent.setClass(this, RechargePayActivity.class);
        intent.putExtras(b);
        if (needResult) {
            // Request code 72 is the one onActivityResult matches to pass the result back.
            startActivityForResult(intent, 72);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Each return to the screen reloads packages and resets the label to 0.00; the totalMoney
     * field keeps its last value until updateTotalMoney next runs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadPackages();
        totalMoneyView.setText("¥ " + "0.00");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the payment screen is passed to this screen's caller as RESULT_OK with
        // the same data, and this screen closes.
        if (requestCode == 72) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_recharge_backview:
                if (needResult) {
                    // The recharge-paid flag is cleared only for callers that asked for a result,
                    // the same as the hardware back key in onKeyDown.
                    AppSession.getInstance().setRechargePaid(false);
                }
                finish();
                break;
            case R.id.activity_recharge_submit:
                submitRecharge();

                break;
            default:
                break;
        }
    }

    /**
     * Deselecting resets count to 0 and clears the extra reason and money; selecting sets count to
     * 1, so a newly picked package adds its price once to the total.
     */
    public void togglePackage(int index) {

        if (packages.get(index).getIsSelected() == 1) {
            packages.get(index).setIsSelected(0);
            packages.get(index).setCount(0);
            packages.get(index).setExtra_reson("");
            packages.get(index).setExtra_money(0);
        } else {
            packages.get(index).setIsSelected(1);
            packages.get(index).setCount(1);
        }

        adapter.setItems(packages);
        updateTotalMoney();
    }

    /**
     * Subtracts one and recomputes the total; any lower bound on the count is left to the caller.
     */
    public void decreaseCount(int index) {
        int count = packages.get(index).getCount();
        packages.get(index).setCount(count - 1);
        if (adapter != null) {
            adapter.setItems(packages);
        }
        updateTotalMoney();
    }

    /**
     * Adds one and recomputes the total; for example money 100 going from count 1 to 2 raises that
     * package's share from 100 to 200.
     */
    public void increaseCount(int index) {

        int count = packages.get(index).getCount();
        packages.get(index).setCount(count + 1);
        if (adapter != null) {
            adapter.setItems(packages);
        }
        updateTotalMoney();
    }

    /**
     * Empty text clears the extra money to 0; other unparsable or null text leaves the previous
     * extra money in place. The total is not
     * recomputed, because extra money is not part of it.
     */
    public void setExtraMoney(int index, String s) {
        try {
            double d = (s != null && s.trim().isEmpty()) ? 0 : Double.valueOf(s);
            packages.get(index).setExtra_money(d);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * An out-of-range index is caught and only logged.
     */
    public void setExtraReason(int index, String s) {
        try {
            packages.get(index).setExtra_reson(s);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * A price that fails to parse leaves the old price and total unchanged; "12.5" sets money to
     * 12.5 and recomputes the total.
     */
    public void setPackageMoney(int index, String m) {
        try {
            double money = Double.valueOf(m);
            packages.get(index).setMoney(money);
            updateTotalMoney();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Rebuilds the total from scratch over selected packages; for example 100 by 2 plus 50 by 1
     * gives 250, shown through StringUtils.formatMoney after "¥ ".
     */
    public void updateTotalMoney() {
        totalMoney = 0;
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).getIsSelected() == 1) {
                totalMoney = totalMoney + packages.get(i).getMoney() * packages.get(i).getCount();
            }
        }
        totalMoneyView.setText("¥ " + StringUtils.formatMoney(totalMoney));
    }


    @Override
    public void onRechargeConfirmed(String pay_memo, PayMethods methods) {
        try {
            showLoadingMessage(getResources().getString(R.string.progress_submit));
            RequestParams rp = new RequestParams();
            rp.put("token", AppSession.getInstance().getLoginToken());
            rp.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
            rp.put("member_id", String.valueOf(vip.getMember_id()));
            rp.put("vip_id", String.valueOf(vip.getId()));
            rp.put("money_payable", String.valueOf(totalMoney));
            rp.put("money_payabled", String.valueOf(totalMoney));
            rp.put("free_integral", "0");
            rp.put("total_money", String.valueOf(totalMoney));
            rp.put("last_user", String.valueOf(AppSession.getInstance().getStaff().getId()));
            rp.put("memo", pay_memo);
            // With no method, no pay fields are sent and payTypeName keeps any earlier value for
            // the receipt.
            if (methods != null) {
                rp.put("pay_id", String.valueOf(methods.getId()));
                rp.put("pay_name", String.valueOf(methods.getPay_name()));
                payTypeName = String.valueOf(methods.getPay_name());
            }

            // Each selected package becomes one JSON object with id, unit price, quantity and line
            // total; a count of 2 at 100.0 gives total_price "200.0".
            List<JsonObject> jsonArray = new ArrayList<JsonObject>();
            JsonObject jsonObject = null;
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).getIsSelected() == 1) {
                    jsonObject = new JsonObject();
                    jsonObject.addProperty("package_id", String.valueOf(packages.get(i).getId()));
                    jsonObject.addProperty("price", String.valueOf(packages.get(i).getMoney()));
                    jsonObject.addProperty("qty", String.valueOf(packages.get(i).getCount()));
                    jsonObject.addProperty("total_price", String.valueOf(packages.get(i).getCount() * packages.get(i).getMoney()));
                    // Only "002" packages carry extra money and reason, and an empty reason is
                    // sent as "0".
                    if ("002".equals(packages.get(i).getType())) {

                        jsonObject.addProperty("extra_money", String.valueOf(packages.get(i).getExtra_money()));
                        jsonObject.addProperty("extra_reson", StringUtils.isEmpty(packages.get(i).getExtra_reson()) ? "0" : packages.get(i).getExtra_reson());

                    }
                    jsonArray.add(jsonObject);
                }
            }

            if (StringUtils.isEmpty(jsonArray.toString())) {
                hideLoadingDialog();
                Toast.makeText(this, "请选择充值套餐！", Toast.LENGTH_SHORT).show();
                return;
            }
            // List.toString wraps the JsonObject strings in brackets separated by commas, which
            // reads as a JSON array.
            rp.put("items_json", jsonArray.toString());
            HttpManager.getInstance(this).postForm(StoreApi.getInstance().addRecharge(), rp, new HttpCallbacks.ResponseCallback() {
                @Override
                public void onFailure(Object responseText) {
                    showError((String) responseText);
                }

                @Override
                public void onSuccess(Object responseText) {
                    handleResponse((String) responseText);
                }

                public void handleResponse(String response) {
                    // The dialog is hidden before parsing so every outcome below clears it.
                    hideLoadingDialog();
                    try {
                        DataEntity<Rechanges> resultEnt = new Gson().fromJson(response, new TypeToken<DataEntity<Rechanges>>() {
                        }.getType());
                        if (resultEnt != null && resultEnt.getErrorCode() == 0) {
                            // The receipt uses the order id returned by the server and the package
                            // list as it is now.
                            RechargePrintBean printData = buildPrintData(resultEnt.getData().getOrderID());
                            startPrint(printData);
                            // The activity closes here while the print task keeps running in the
                            // background.
                            finish();
                            Toast.makeText(RechargeActivity.this, "充值成功！", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(RechargeActivity.this, getResources().getString(R.string.error_send), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(RechargeActivity.this, getResources().getString(R.string.error_send) + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                public void showError(String err) {
                    hideLoadingDialog();
                    Toast.makeText(RechargeActivity.this, err, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Exceptions while building the request are only logged.
            e.printStackTrace();
        }
    }

    /**
     * Builds the receipt from the current member, payment name and selected packages, with its own
     * float total computed the same way as totalMoney.
     */
    private RechargePrintBean buildPrintData(String payOrderId) {
        RechargePrintBean data = new RechargePrintBean();
        data.setPayOrderId(payOrderId);
        data.setStaffName(AppSession.getInstance().getStaff().getAccount());
        // Member fields and print time are filled only when a member exists; the balance is the
        // value last loaded for that member.
        if (vip != null) {
            data.setMemberName(vip.getMember_name());
            data.setMemberEndMoney(String.valueOf(vip.getEnd_money()));
            data.setPrintTime(DateUtil.getCurrentDateTime());
            data.setRealCardNo(vip.getCard_no());
            data.setMemo(vip.getMemo());
        }
        data.setPayType(payTypeName);
        float totalMoney = 0F;
        List<Packages> realPackage = new ArrayList<Packages>();
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).getIsSelected() == 1) {
                realPackage.add(packages.get(i));
                totalMoney += packages.get(i).getCount() * packages.get(i).getMoney();
            }
        }
        data.setTotalMoney(String.valueOf(totalMoney));
        data.setPackages(realPackage);
        return data;
    }

    private void startPrint(RechargePrintBean printData) {
        showLoadingMessage(getResources().getString(R.string.text_start_print));
        // cancel(true) may interrupt a print still in progress before the new one starts.
        if (printTask != null && printTask.getStatus() != AsyncTask.Status.FINISHED) {
            printTask.cancel(true);
        }
        printTask = new PrintTask(printData);
        printTask.execute();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the screen closes the same way as the back view, clearing
        // the recharge-paid flag only when a result was requested.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (needResult) {
                AppSession.getInstance().setRechargePaid(false);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Prints one receipt off the UI thread from the data passed in, then hides the dialog,
     * disconnects and closes the screen.
     */
    private class PrintTask extends AsyncTask<String, Void, Boolean> {
        private RechargePrintBean printData;

        public PrintTask(RechargePrintBean printData) {
            super();
            this.printData = printData;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Without data or an order id nothing is printed, but onPrintDone still runs its
                // cleanup.
                if (printData == null) {
                    return true;
                }
                if (StringUtils.isEmpty(printData.getPayOrderId())) {
                    return true;
                }
                // Connects to the fixed address given in the call before any bytes are written.
                BluetoothPrinter.getInstance(RechargeActivity.this).connect("00:11:22:33:44:55");
                StringBuffer sb = new StringBuffer();
                // Printer commands run in order: reset, center, then bold for the store-name
                // header.
                BluetoothPrinter.getInstance(RechargeActivity.this).writeBytes(BluetoothPrinter.initCommand);
                BluetoothPrinter.getInstance(RechargeActivity.this).writeBytes(BluetoothPrinter.alignCenterCommand);
                BluetoothPrinter.getInstance(RechargeActivity.this).writeBytes(BluetoothPrinter.boldOnCommand);
                sb.append("***").append(AppSession.getInstance().getDefaultStore().getStore_name()).append("***").
                        append("\n");
                BluetoothPrinter.getInstance(RechargeActivity.this).write(sb.toString());
                StringBuffer messages = new StringBuffer();
                messages.append("\n");
                messages.append("会员名称:");
                messages.append(printData.getMemberName());
                messages.append("\n");
                messages.append("交易单号:");
                messages.append(printData.getPayOrderId());
                messages.append("\n");
                messages.append("实体卡号:");
                messages.append(printData.getRealCardNo());
                messages.append("\n");
                messages.append("交易时间:");
                messages.append(printData.getPrintTime());
                messages.append("\n");
                messages.append("--------------------------");
                messages.append("\n");
                messages.append("充值套餐:");
                messages.append("\n");
                messages.append("原价\u3000\u3000\u3000数量\u3000\u3000\u3000金额\u3000\u3000\u3000");
                messages.append("\n");
                messages.append("--------------------------");
                messages.append("\n");
                // Each package prints its name, then unit price, count and line total separated by
                // ideographic spaces.
                for (Packages pack : printData.getPackages()) {
                    messages.append(pack.getPackage_name());
                    messages.append("\n");
                    messages.append(pack.getMoney() + "\u3000\u3000\u3000" + pack.getCount() + "\u3000\u3000\u3000" + pack.getMoney() * pack.getCount() + "\u3000\n");
                    // The check is for null only, so a package whose reason was cleared to an
                    // empty string still prints both extra lines.
                    if (pack.getExtra_reson() != null) {
                        messages.append("加送：" + "  \u3000 " + pack.getExtra_money());
                        messages.append("\n");
                        messages.append("加送原因：" + " " + pack.getExtra_reson());
                        messages.append("\n");
                    }
                    messages.append("--------------------------");
                    messages.append("\r\n");
                }


                messages.append("\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000总价：" + printData.getTotalMoney() + "\n");
                messages.append("\u3000\u3000\u3000\u3000\u3000\u3000\u3000付款方式：" + printData.getPayType() + "\n");
                messages.append("----------------------------\n");
                messages.append("收款员：\u3000" + printData.getStaffName() + "\n");
                messages.append("会员余额：" + printData.getMemberEndMoney() + "\n");
                // A null or empty memo prints a fixed fallback word instead.
                messages.append("备注：" + ((printData.getMemo() == null || "".equals(printData.getMemo())) ? "无" : printData.getMemo()) + "\n");
                messages.append("\u3000\u3000\u3000\u3000\u3000谢谢您的光临\n\n");
                messages.append("\n");
                messages.append("\n");
                messages.append("\n");
                messages.append("\n");
                Log.i("foodaccount_print", "doInBackground: " + messages);

                // Bold is switched off and a line fed before the body is written, so only the
                // header prints bold.
                BluetoothPrinter.getInstance(RechargeActivity.this).writeBytes(BluetoothPrinter.boldOffCommand);
                BluetoothPrinter.getInstance(RechargeActivity.this).writeBytes(BluetoothPrinter.lineFeedCommand);
                BluetoothPrinter.getInstance(RechargeActivity.this).write(messages.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            onPrintDone(result);
        }

        /**
         * The result is not checked: the dialog is hidden, the printer disconnected and the screen
         * closed whether printing worked or not.
         */
        protected void onPrintDone(Boolean result) {
            hideLoadingDialog();
            BluetoothPrinter.getInstance(RechargeActivity.this).disconnect();
            finish();
        }
    }
}
