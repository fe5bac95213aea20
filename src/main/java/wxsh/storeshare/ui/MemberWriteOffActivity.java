/*
 * Form for writing off part or all of a member's unreturned signed amount. The limit arrives in
 * the "money" extra and is shown on open; confirming checks the typed amount against it and opens
 * a confirmation dialog, and only the dialog's confirm callback sends the request. A reply with
 * errorCode 0 shows a success toast with the amount and finishes the screen, returning to the
 * caller.
 */
package wxsh.storeshare.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.fragment.updata.dialog.DialogCustomFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;

/**
 * Listens both for clicks and for the dialog's actions; the dialog is created with this activity
 * as its listener.
 */
public class MemberWriteOffActivity extends BaseActivity implements View.OnClickListener, DialogCustomFragment.OnCustomActionListener {

    private LinearLayout backView;
    private TextView waitMoney;
    private EditText moneyInput;
    private EditText remarkInput;
    private Button confirmButton;

    private Vips vip;
    /**
     * Upper limit for one write-off; 0.0 when the extra is missing, so every positive amount is
     * refused.
     */
    private double unreturnedMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memberwriteoff);
        Bundle bundle = getIntent().getExtras();
        if(null != bundle){
            vip = bundle.getParcelable("vips");
            if (bundle.containsKey("money")){
                unreturnedMoney = bundle.getDouble("money");
            }else{
                unreturnedMoney = 0.0;
            }
        }
        initViews();
        bindListeners();
        refreshWaitMoney();

    }

    public void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_memberwriteoff_backview);
        waitMoney = (TextView) findViewById(R.id.activity_memberwriteoff_waitmoney);
        moneyInput = (EditText) findViewById(R.id.activity_memberwriteoff_money);
        remarkInput = (EditText) findViewById(R.id.activity_memberwriteoff_remark);
        confirmButton = (Button) findViewById(R.id.activity_memberwriteoff_confirm);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void refreshWaitMoney(){
        waitMoney.setText(String.format(getResources().getString(R.string.text_wait_writeoff_money), StringUtils.formatMoney(unreturnedMoney)));
    }

    /**
     * Repeats the empty and limit checks before posting; a non-numeric entry here throws in
     * parseDouble, is caught by the outer catch and only logged, and no request is sent.
     */
    private void submitWriteOff() {
        try {
            final String money = moneyInput.getText().toString().trim();
            if (StringUtils.isEmpty(money)) {
                Toast.makeText(this, getResources().getString(R.string.empty_money), Toast.LENGTH_SHORT).show();
                return;
            }
            // The comparison is strict, so equal amounts pass: with 100.0 unreturned, "100" is
            // sent and "100.01" is refused.
            if (unreturnedMoney < Double.parseDouble(money)) {
                Toast.makeText(this,getResources().getString(R.string.error_writeoff_money), Toast.LENGTH_SHORT).show();
                return;
            }
            // Store and staff ids come from the logged-in session, money is sent as the trimmed
            // text the user typed rather than the parsed number, and the remark may be empty.
            RequestParams params = new RequestParams();
            params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
            params.put("vip_id", String.valueOf(vip.getId()));
            params.put("money", money);
            params.put("memo", remarkInput.getText().toString().trim());
            params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
            HttpManager.getInstance(this).postForm(StoreApi.getInstance().returnMoney(), params, new HttpCallbacks.ResponseCallback() {
                @Override
                public void onFailure(Object tag) {
                    handleFailure((String) tag);
                }

                @Override
                public void onSuccess(Object tag) {
                    handleSuccess((String) tag);
                }

                private void handleSuccess(String responseString) {
                    try {
                        Gson gson = new Gson();
                        BaseEntity baseEntity = gson.fromJson(responseString, new TypeToken<BaseEntity>() {
                        }.getType());
                        // Only errorCode 0 shows the success toast and closes; any other code
                        // leaves the form open with no message.
                        if (null != baseEntity && baseEntity.getErrorCode() == 0) {
                            Toast.makeText(context, String.format(getResources().getString(R.string.sucess_writeoff), money), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                private void handleFailure(String tag) {
                    Toast.makeText(context, tag, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_memberwriteoff_backview:
                finish();
                break;
            case R.id.activity_memberwriteoff_confirm:
                confirmWriteOff();
                break;
        }
    }

    private void confirmWriteOff(){
        final String money = moneyInput.getText().toString().trim();
        if (StringUtils.isEmpty(money)) {
            Toast.makeText(this, getResources().getString(R.string.empty_money), Toast.LENGTH_SHORT).show();
            return;
        }
        // A value that Double.parseDouble rejects, such as "abc", gets the same error toast as an
        // amount above the limit.
        final double amount;
        try {
            amount = Double.parseDouble(money);
        } catch (NumberFormatException e) {
            Toast.makeText(this,getResources().getString(R.string.error_writeoff_money), Toast.LENGTH_SHORT).show();
            return;
        }
        if (unreturnedMoney < amount) {
            Toast.makeText(this,getResources().getString(R.string.error_writeoff_money), Toast.LENGTH_SHORT).show();
            return;
        }

        //提示确认是否核销，再进行网络操作
        DialogCustomFragment eDialogCustomFragment = DialogCustomFragment.newInstance(this, String.format(getResources().getString(R.string.text_writeoff_confirm),money), this);
        eDialogCustomFragment.show(getSupportFragmentManager(), "mDialogCustomFragment");
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm3(int dialogIndex, int listIndex, String result) {
        submitWriteOff();
    }
}
