/*
 * Runs a payment-collection screen. The cashier types an amount, can attach a member by text
 * search, by the open-card flow or by a scanned trade code, and picks a payment channel with the
 * checkboxes. submitPayment then posts an order and, on success, branches on its int type to start
 * the matching follow-up activity. selectedVip and captureCode are shared state written by the
 * search, list, result and lookup callbacks and read later by submitPayment, so a member must be
 * attached before submitting for the order to carry member ids. HTTP callbacks run back into this
 * activity and toggle the list, recharge button and detail fragment.
 */
package wxsh.storeshare.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseObject;
import wxsh.storeshare.beans.Rechanges;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.VipEntity;
import wxsh.storeshare.beans.staticbean.VipsEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.adapter.VipListAdapter;
import wxsh.storeshare.ui.fragment.updata.MemberDetialsFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.MyListView;

//收款
public class ReceivablesActivity extends BaseActivity implements View.OnClickListener {

    private Button rechargeButton, saveButton;//充值按钮 ， 保存
    private LinearLayout backLayout, memberInfoLayout, rechargeMessageLayout;//返回键 ， 显示会员信息的布局  ， 提交数据到服务器
    private LinearLayout captureLayout;//收款到原来的二维码
    private MyListView vipListView;
    private EditText searchInput,amountInput;//会员搜索  ，收款金额
    private CheckBox alipayCheck,wechatCheck , otherPayCheck;//支付宝 ， 微信 ， 其他 复选框

    /**
     * Holds the latest search results. parseResponse in searchVips replaces this reference rather
     * than refilling it, and showVipList then hands the new list to the adapter, so row positions
     * match its indices.
     */
    private ArrayList<Vips> vipList = new ArrayList<Vips>();
    private VipListAdapter vipAdapter;
    /**
     * Null means no member is attached. submitPayment then omits member_id and vip_id, and type 5
     * routes to the non-member checkout.
     */
    private Vips selectedVip;
    /**
     * orderId and payMoney are set only after a successful order post. captureCode is set from the
     * scan result for request 71 and is forwarded only by the type 5 member path.
     */
    private String orderId , payMoney , amountText , captureCode;
    /**
     * Built only by the type 5 branch of submitPayment and passed as a parcelable.
     */
    private BaseObject orderObject;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_receivables);
        // initViews must run before initListeners, because the listeners dereference the view
        // fields it assigns and would hit nulls otherwise.
        initViews();
        initListeners();
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.activity_receivables_backview);
        searchInput = (EditText) findViewById(R.id.activity_receivables_searchinfo);
        vipListView = (MyListView)findViewById(R.id.activity_receivables_fuzzylist);
        rechargeButton = (Button) findViewById(R.id.activity_receivables_recharge);
        memberInfoLayout = (LinearLayout) findViewById(R.id.activity_receivables_memberinfo);
        rechargeMessageLayout = (LinearLayout) findViewById(R.id.activity_receivables_Rechargemessagesd);
        captureLayout = (LinearLayout) findViewById(R.id.activity_receivables_ativeserver);
        alipayCheck = (CheckBox) findViewById(R.id.listview_receivables_checkedalipay);
        wechatCheck = (CheckBox) findViewById(R.id.listview_receivables_checkedwechat);
        amountInput = (EditText)findViewById(R.id.activity_receivables_branchname);
        // The phone keypad offers digits plus symbols. The watcher in addAmountFilter strips
        // everything except digits and dots.
        amountInput.setInputType(InputType.TYPE_CLASS_PHONE);
        amountInput.setFocusable(true);
        amountInput.setFocusableInTouchMode(true);
        // Focus goes to the amount field and the soft keyboard is forced open, so the cashier can
        // type the sum at once.
        amountInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        saveButton = (Button) findViewById(R.id.activity_branch_addedit_save);
        otherPayCheck = (CheckBox)findViewById(R.id.listview_receivables_otherpay);

        // Attached here, after amountInput is looked up, so every keystroke in the amount field
        // passes through the character filter.
        addAmountFilter();
    }

    private void initListeners() {
        // Alipay starts checked, so a submit without touching the boxes takes the Alipay route
        // (type 0 or 1).
        alipayCheck.setChecked(true);
        backLayout.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new SearchTextWatcher());
        rechargeMessageLayout.setOnClickListener(this);
        captureLayout.setOnClickListener(this);
        alipayCheck.setOnClickListener(this);
        wechatCheck.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        otherPayCheck.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The three checkbox cases work as a radio group: each one checks its own box and clears
        // the other two, so at most one channel is selected.
        switch (v.getId()) {
            case R.id.activity_receivables_backview: // 返回键
                startActivity(new Intent(context,MainActivity.class));
                finish();
                break;
            case R.id.activity_receivables_recharge: // 开卡充值
                startOpenCardRecharge();
                break;
            case R.id.activity_receivables_Rechargemessagesd: // 提交收款
                // WeChat takes priority over Alipay. When only the other-pay box is checked, both
                // tests fail and the third branch shows the toast.
                if(wechatCheck.isChecked()){
                    submitPayment(3);
                }else if(alipayCheck.isChecked()){
                    submitPayment(0);
                }else if(!wechatCheck.isChecked() && !alipayCheck.isChecked()){
                    Toast.makeText(context,"请选择支付方式！",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.listview_receivables_checkedalipay: //点击支付宝复选框
                alipayCheck.setChecked(true);
                wechatCheck.setChecked(false);
                otherPayCheck.setChecked(false);
                break;
            case R.id.listview_receivables_checkedwechat:  //微信复选框
                alipayCheck.setChecked(false);
                wechatCheck.setChecked(true);
                otherPayCheck.setChecked(false);
                break;
            case R.id.activity_receivables_ativeserver:  //原始收款
                // Same selection logic as the submit case, but maps WeChat to type 4 and Alipay to
                // type 1.
                if(wechatCheck.isChecked()){
                    submitPayment(4);
                }else if(alipayCheck.isChecked()){
                    submitPayment(1);
                }else if(!wechatCheck.isChecked() && !alipayCheck.isChecked()){
                    Toast.makeText(context,"请选择支付方式！",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.activity_branch_addedit_save:  //储存功能
                // Save ignores the checkboxes and always uses type 5.
                submitPayment(5);
                break;
            case R.id.listview_receivables_otherpay:
                alipayCheck.setChecked(false);
                wechatCheck.setChecked(false);
                otherPayCheck.setChecked(true);
                break;
            default:
                break;
        }
    }

    //开卡充值页面
    private void startOpenCardRecharge() {

        Intent intent = new Intent(ReceivablesActivity.this, OpenCardRechargeActivity.class);
        // Request code 16 is matched in onActivityResult, which reads back the member created on
        // that screen.
        startActivityForResult(intent, 16);

    }

    //显示饭会员详情
    private void showMemberDetails() {
        // With no member, the detail panel is hidden and the recharge button shown, so a new card
        // can be opened.
        if(selectedVip == null) {
            memberInfoLayout.setVisibility(View.GONE);
            rechargeButton.setVisibility(View.VISIBLE);
            return;
        }else{
            vipListView.setVisibility(View.GONE);
            rechargeButton.setVisibility(View.GONE);
            memberInfoLayout.setVisibility(View.VISIBLE);
            /**展示详情页面**/
            FragmentManager fragmentManager = getSupportFragmentManager();
            // A fresh fragment is created for selectedVip and replaces whatever sits in
            // memberInfoLayout, so repeated calls show only the latest member.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            MemberDetialsFragment memberDetialsFragment = new MemberDetialsFragment(selectedVip);
            memberDetialsFragment.setDisplayMode(101);
            //将详情界面替换到Activity中
            transaction.replace(R.id.activity_receivables_memberinfo, memberDetialsFragment);
            if (!fragmentManager.isDestroyed()){  //防止出现非法状态异常的崩溃
               // commitAllowingStateLoss tolerates a commit after onSaveInstanceState. This
               // matters because this method is also called from HTTP callbacks that may arrive
               // when the activity is in the background.
               transaction.commitAllowingStateLoss();
            }
        }
    }

    //显示模糊查找之后的会员列表
    private void showVipList() {

        vipListView.setVisibility(View.VISIBLE);
        // The adapter is created lazily on first results, and later calls only swap its data
        // through setVips.
        if(vipAdapter == null){
            vipAdapter = new VipListAdapter(this, vipList);
            vipListView.setAdapter(vipAdapter);
        }else{
            vipAdapter.setVips(vipList);
        }

        // The listener is set again on every call. It reads the vipList field at click time, so
        // the position indexes whichever list was shown last.
        vipListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedVip = vipList.get(position);
                showMemberDetails();
            }
        });
    }

    class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Every non-empty edit fires a new network search, while clearing the field hides
                // the result list. Any exception also hides the list.
                if(!StringUtils.isEmpty(s.toString())){
                    ReceivablesActivity.this.searchVips();
                }else{
                    vipListView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                vipListView.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
    }

    public void searchVips(){

        // The query uses the trimmed search text, so leading and trailing spaces do not change the
        // request.
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().getVipsBySearch(searchInput.getText().toString().trim()), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                parseResponse((String)result);
            }

            @Override
            public void onFailure(Object result) {
                showErrorToast((String)result);
            }

            public void showErrorToast(String msg){
                // On failure the member view is refreshed: with no member the recharge button
                // reappears, otherwise the current member's details are shown again.
                showMemberDetails();
                Toast.makeText(ReceivablesActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            public void parseResponse(String response){

                DataEntity<VipsEntity<ArrayList<Vips>>> vipEntity;
                try {
                    vipEntity = new Gson().fromJson(response, new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>() {
                    }.getType());
                    // Results are used only when the body parsed, errorCode is 0 and data is
                    // present. Every other case, including parse exceptions, falls back to
                    // showMemberDetails.
                    if (vipEntity != null && vipEntity.getErrorCode() == 0 && vipEntity.getData()!=null) {
                        // The old results are cleared before the emptiness check, so an empty
                        // answer leaves no stale rows behind.
                        vipList.clear();
                        if(ListViewUtil.isEmpty(vipEntity.getData().getVips())){
                            vipListView.setVisibility(View.GONE);
                            showMemberDetails();
                        }else{
                            // The field is rebound to the parsed list rather than copied, and the
                            // recharge button is hidden while the list is shown.
                            vipList = vipEntity.getData().getVips();
                            showVipList();
                            rechargeButton.setVisibility(View.GONE);
                        }
                    }else {
                        showMemberDetails();
                    }
                } catch (Exception e) {
                    showMemberDetails();
                }
            }
        });
    }

    /**
     * 提交订单到服务器
     */
    private void submitPayment(final int type) {

        // Kept in a field because the success callback parses it again to build payMoney.
        amountText = amountInput.getText().toString().trim();
        if (StringUtils.isEmpty(amountText)) {
           Toast.makeText(context,"收款金额不能为空！",Toast.LENGTH_LONG).show();
           return;
        }
        try {
            // The watcher lets through digits and any number of dots, so this check is the real
            // format test. For example, "12.5" passes, while "1.2.3" throws NumberFormatException
            // and shows the format toast.
            Double.valueOf(amountText);
        } catch (NumberFormatException e) {
            Toast.makeText(context,"收款金额格式不正确！",Toast.LENGTH_LONG).show();
            return;
        }
        //弹出提示框
        showLoadingMessage(getResources().getString(R.string.progress_submit));

        RequestParams params = new RequestParams();
        //加入订单详情
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        if (selectedVip != null) {
            params.put("member_id", String.valueOf(selectedVip.getMember_id()));
            params.put("vip_id", String.valueOf(selectedVip.getId()));
        }
        String totalMoney = amountText;
        // amount_payable and total_amount both carry the same formatted amount, so the order has
        // no discount.
        params.put("amount_payable", String.valueOf(StringUtils.formatMoney(Double.valueOf(totalMoney))));
        params.put("total_amount", String.valueOf(StringUtils.formatMoney(Double.valueOf(totalMoney))));
        //用户id
        params.put("last_user", String.valueOf(AppSession.getInstance().getStaff().getId()));
        //商品集合，默认为空
        ArrayList<Object> goodsItems = new ArrayList<Object>();
        // An empty ArrayList's toString is "[]", so the order is posted with an empty item list.
        params.put("items_json", goodsItems.toString());
        //发送请求
        HttpManager.getInstance(context).postForm(StoreApi.getInstance().addOrderUrl(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                parseResponse((String)result);
            }

            @Override
            public void onFailure(Object result) {
                showErrorToast((String)result);
            }

            public void showErrorToast(String msg){
                hideLoadingDialog();
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }

            public void parseResponse(String response){

                // The dialog is hidden before parsing, so it closes even when parsing throws.
                hideLoadingDialog();
                DataEntity<Rechanges> dataEntity;
                try {
                    dataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<Rechanges>>() {}.getType());
                    // A non-zero errorCode shows the raw response text as a toast. Exceptions,
                    // such as a null data field, are only printed.
                    if (dataEntity!= null && dataEntity.getErrorCode() == 0) {
                        orderId = dataEntity.getData().getOrderID();
                        // Recomputed from the amountText field, which the same submit call set
                        // moments before.
                        payMoney =  String.valueOf(StringUtils.formatMoney(Double.valueOf(amountText)));
                        // Type 0, WeChat-less Alipay submit, opens the Alipay QR screen and
                        // finishes this activity. No member data is passed.
                        if(type == 0){
                            Bundle bundle = new Bundle();
                            bundle.putString("order_id", orderId);
                            bundle.putInt("code",103);
                            bundle.putString("pay_money",payMoney);
                            bundle.putString("goods","");
                            bundle.putString("type","001");
                            bundle.putString("typestatues","002");
                            Intent intent1 = new Intent(ReceivablesActivity.this,AlipayQrCodeActivity.class);
                            intent1.putExtras(bundle);
                            startActivity(intent1);
                            finish();
                        }else if(type == 1){
                            Bundle bundle = new Bundle();
                            bundle.putString("order_id",orderId);
                            bundle.putString("pay_money",payMoney);
                            bundle.putString("memo","支付宝");
                            if (selectedVip != null) {
                                bundle.putString("vip_id", String.valueOf(selectedVip.getId()));
                                bundle.putString("member_id", String.valueOf(selectedVip.getMember_id()));
                            }
                            bundle.putString("type","001");
                            bundle.putString("receivables","003");
                            bundle.putString("items_json","");
                            bundle.putInt("capture", 222);
                            Intent intent = new Intent(ReceivablesActivity.this,CaptureActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }else if(type == 3){
                            boolean ordinary = false;
                            Bundle bundle = new Bundle();
                            bundle.putString("order_id",orderId);
                            Intent intent = new Intent();
                            bundle.putString("pay_money",payMoney);
                            bundle.putInt("code",102);
                            if(selectedVip != null){
                                bundle.putParcelable("vips",selectedVip);
                                ordinary = true;
                            }
                            bundle.putBoolean("ordinary",ordinary);
                            intent.setClass(ReceivablesActivity.this,QrCodeActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }else if(type == 4){
                            Bundle bundle = new Bundle();
                            bundle.putInt("capture", 211);
                            Intent intent = new Intent(ReceivablesActivity.this,CaptureActivity.class);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 71);
                        }else if(type == 5){
                            orderObject = new BaseObject();
                            if(orderId!=null){
                                orderObject.setOrderID(orderId); //orderID
                                orderObject.setWhole_money(Double.valueOf(payMoney));
                            }
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("base_object", orderObject);
                            Intent intent = new Intent();
                            if (selectedVip != null){
                                if (captureCode!=null){
                                    bundle.putString("capture",captureCode);
                                }
                                bundle.putParcelable("vips",selectedVip);
                                intent.setClass(ReceivablesActivity.this,CheckOutPayActivity.class);
                            } else {
                                intent.setClass(ReceivablesActivity.this,CheckOutNonMemberPayActivity.class);
                            }
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } else {
                        hideLoadingDialog();
                        Toast.makeText(context,response,Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent, for example when the launched screen is left without setting a
        // result, changes nothing.
        if (data == null) {
            return;
        }
        try{
            Bundle bundle = data.getExtras();
            if(bundle != null) {
                //开卡充值回调
                if(requestCode == 16){
                    // The open-card screen returns the new member under "vips". A missing one
                    // leaves selectedVip null and keeps the recharge button visible.
                    selectedVip = bundle.getParcelable("vips");
                    if (selectedVip != null) {
                        rechargeButton.setVisibility(View.GONE);
                        showMemberDetails();
                    } else {
                        rechargeButton.setVisibility(View.VISIBLE);
                    }
                } else if (requestCode == 71) {
                    try {
                        // The scanned code is stored so a later type 5 submit can forward it, and
                        // it is also used to look up the member.
                        captureCode = bundle.getString("capture");
                        fetchVipByCode(captureCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
        获取会员信息
     */
    private void fetchVipByCode(final String paycode) {
        // Looks up a member by the scanned trade code. On success it replaces selectedVip and
        // shows its details.
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().getVipByTradeCode(paycode), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                parseResponse((String) result);
            }

            @Override
            public void onFailure(Object result) {
                showErrorToast((String) result);
            }

            public void showErrorToast(String msg) {
                // Delegates to the activity-level method, which also closes any loading dialog.
                ReceivablesActivity.this.showErrorToast(msg);
            }

            public void parseResponse(String response) {
                DataEntity<VipEntity<Vips>> vipEntity;
                try {
                    vipEntity = new Gson().fromJson(response, new TypeToken<DataEntity<VipEntity<Vips>>>() {
                    }.getType());
                    if (vipEntity != null) {
                        // The member is replaced only when every level of the response is present.
                        // Otherwise the current selection stays as it was, with no message.
                        if (vipEntity.getErrorCode() == 0 && vipEntity.getData() != null && vipEntity.getData().getVip() != null) {
                            selectedVip = vipEntity.getData().getVip();
                            if (selectedVip != null) {
                                // The scanned code is stored on the member, so screens that
                                // receive this parcelable also get it.
                                selectedVip.setPaycode(paycode);
                            }
                            showMemberDetails();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An empty message makes showErrorToast fall back to the generic submit-error
                    // string.
                    showErrorToast("");
                }
            }
        });
    }

    /**
     * Closes the loading dialog, then shows msg, or the default error resource when msg is empty.
     */
    private void showErrorToast(String msg) {
        hideLoadingDialog();
        if (StringUtils.isEmpty(msg)) {
            Toast.makeText(ReceivablesActivity.this, getResources().getString(R.string.error_submit_order), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ReceivablesActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps only digits and dots in the amount field by rebuilding the text after each edit. For
     * example, typing "a" after "12" yields "12a", which is rewritten to "12".
     */
    public void addAmountFilter(){

       amountInput.addTextChangedListener(new TextWatcher() {
           //监听变化，位置 和 文字 计数
           private String text = "";
           private int selectionStart = 0;

           //允许输入的字符
           private String notFilterString = ".0123456789";

           //输入前
           public void beforeTextChanged(CharSequence s, int start, int count, int after)
           {
               // Snapshots the text and cursor before the edit. afterTextChanged compares against
               // this text and restores this cursor position.
               text = s.toString();
               selectionStart = amountInput.getSelectionStart();
           }

           /**
            * 输入后
            */
           public void afterTextChanged(Editable s)
           {
               //表示完成输入的字符
               String input = s.toString();
               //如果完成输入的字符与之前相同的话，不做处理。
               if (input.equals(text))
                   return;
               //如果是小数点的话,放弃
               if (".".equals(input))
               {
                   // A lone dot is cleared instead of kept, so the field never holds just ".".
                   amountInput.setText("");
                   return;
               }
               StringBuffer buffer = new StringBuffer();
               // The loop has no condition and exits only through the return once every character
               // has been examined.
               for (int i = 0;; i++)
               {
                   //遍历结束，设置过滤后的文字
                   if (i >= input.length())
                   {
                       text = buffer.toString();
                       amountInput.setText(text);
                       Selection.setSelection(amountInput.getText(), selectionStart);
                       return;
                   }
                   // Characters outside notFilterString are skipped. For example, "1,5" becomes
                   // "15".
                   if (notFilterString.indexOf(input.charAt(i)) < 0)
                       continue;
                   buffer.append(input.charAt(i));
               }
           }

           public void onTextChanged(CharSequence s, int start, int before, int count)
           {
           }
       });
    }

    /**
     *  监听返回键，返回主页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key always returns to MainActivity and is consumed by returning true. Other
        // keys go to the default handling.
        boolean flag = true;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            startActivity(new Intent(context,MainActivity.class));
            finish();
        }else{
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
