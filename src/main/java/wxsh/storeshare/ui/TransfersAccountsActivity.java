/*
 * Lets the user move money from one package, passed in as the "recharges" extra, into another
 * package held by the same member. Each time the screen resumes, or the list is pulled in either
 * direction, loadPackages fetches the member's packages and onRechargesLoaded filters them into
 * transferableList, which backs the list adapter. showTransferDialog asks for an amount for the
 * package at a list position and checks it against the source's usable money. It then calls
 * transfer, which sends the source and target identifiers and closes the screen on success. The
 * source package is read throughout, so it must be set before initViews runs.
 */
package wxsh.storeshare.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.RechargesEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.adapter.TransferAccountAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DensityUtils;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.dialog.CustomDialog;

/***
 * 转账类
 */
public class TransfersAccountsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private LinearLayout backView;
    private TextView promptView;

    private PullToRefreshListView pullToRefreshListView;// 自定义的listview
    private ListView listView;

    private TransferAccountAdapter adapter;

    /**
     * Source package that money is moved out of. It is read from the intent extras and used for
     * the prompt, the package query, the filter and every transfer request.
     */
    private Recharges recharges;

    /**
     * Targets shown in the list, rebuilt in place by onRechargesLoaded. The positions passed to
     * showTransferDialog and transfer index into this list.
     */
    public List<Recharges> transferableList = new ArrayList<Recharges>();//可以转账的套餐

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfersaccount);
        // initViews reads recharges to fill the prompt, so the extra must be read before it
        // runs.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            recharges = bundle.getParcelable("recharges");
        // initViews binds the views and bindListeners attaches listeners to them, so this order
        // must stay.
        initViews();
        bindListeners();

    }

    public void initViews() {

        backView = (LinearLayout) findViewById(R.id.activity_transfersaccount_backview);

        promptView = (TextView) findViewById(R.id.activity_transfersaccount_prompt);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        listView = pullToRefreshListView.getRefreshableView();


        promptView.setText(String.format(getResources().getString(R.string.userinfo_transfersaccount), recharges.getPackage_name(), StringUtils.formatMoney(recharges.getMayuse_money())));
    }


    private void bindListeners() {
        backView.setOnClickListener(this);
        pullToRefreshListView.setOnRefreshListener(this);
    }

    private void loadPackages() {

        // Packages are queried by the source package's member id, so the list holds only that
        // member's packages.
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().getOrderPackages(recharges.getVip_id()), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object json) {
                handleFailure((String) json);
            }

            @Override
            public void onSuccess(Object json) {
                handleSuccess((String) json);
            }

            public void handleSuccess(String json) {
                // Ends the pull-to-refresh spinner before parsing, so it stops even when parsing
                // throws or the response carries an error code.
                pullToRefreshListView.onRefreshComplete();
                try {
                    // The response is parsed as a DataEntity wrapping a RechargesEntity whose
                    // recharges field is a list of Recharges. Any parse or cast exception falls
                    // through to the toast below.
                    DataEntity entity = new Gson().fromJson(json, new TypeToken<DataEntity<RechargesEntity<List<Recharges>>>>() {
                    }.getType());
                    if (entity != null && entity.getErrorCode() == 0) {
                        // A nonzero error code, null data or an empty list leaves transferableList
                        // and the adapter as they were. Only a non-empty list reaches
                        // onRechargesLoaded.
                        if (entity.getData() != null && !ListViewUtil.isEmpty((Collection) ((RechargesEntity) entity.getData()).getRecharges())) {
                            onRechargesLoaded((List<Recharges>) ((RechargesEntity) entity.getData()).getRecharges());
                        }

                    }
                } catch (Exception e) {
                    Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            public void handleFailure(String json) {
                pullToRefreshListView.onRefreshComplete();
                Toast.makeText(context, json, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取套餐列表回调
     */
    protected void onRechargesLoaded(List<Recharges> infos) {
        // Cleared and refilled in place, so the field keeps the same list object across reloads.
        transferableList.clear();

        for (int i = 0; i < infos.size(); i++) {
            // Keeps packages of type "002" except the source itself, which is dropped only when
            // both its rcorder id and its id match. For a source with rcorder "A" and id 5: an
            // entry ("002", "A", 5) is dropped, ("002", "A", 6) and ("002", "B", 5) are kept, and
            // an entry of any other type is dropped.
            if ("002".equals(infos.get(i).getType())
                    &&
                    (!recharges.getRcorder_id().equals(infos.get(i).getRcorder_id())
                            ||
                            infos.get(i).getId() != recharges.getId()
                    )
                    ) {
                transferableList.add(infos.get(i));
            }
        }

        // With no target left, a toast is shown and the screen closes. This happens on the first
        // load and on any later reload.
        if (ListViewUtil.isEmpty(transferableList)) {

            Toast.makeText(this, "没有可转账套餐！！", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            refreshAdapter();
        }
    }

    /**
     * 刷新adapter
     */
    private void refreshAdapter() {
        // The adapter is created once, on the first non-empty load. Later loads hand it the
        // refilled list through setRecharges.
        if (adapter == null) {
            adapter = new TransferAccountAdapter(this, transferableList);
            listView.setAdapter(adapter);
        } else {
            adapter.setRecharges(transferableList);
        }
    }


    /**
     * Sends one transfer from the source package to transferableList.get(position), with both
     * rcorder ids and package ids, the session token and the staff's store id. Money is sent as
     * String.valueOf of the double, so 50 goes as "50.0". On error code 0 it shows a success toast
     * and finishes. On a transport failure it shows the failure payload.
     */
    public void transfer(double Money, final int position) {

        RequestParams params = new RequestParams();

        params.put("token", AppSession.getInstance().getLoginToken());
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("FromRcorderID", recharges.getRcorder_id());
        params.put("FromRechargeID", String.valueOf(recharges.getId()));
        params.put("ToRcorderID", transferableList.get(position).getRcorder_id());
        params.put("ToRechargeID", String.valueOf(transferableList.get(position).getId()));
        params.put("Money", String.valueOf(Money));

        HttpManager.getInstance(this).getJson(StoreApi.getInstance().transfer(params), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object json) {
                handleFailure((String) json);
            }

            @Override
            public void onSuccess(Object json) {
                handleSuccess((String) json);
            }

            public void handleSuccess(String json) {
                try {
                    BaseEntity baseEntity = new Gson().fromJson(json, new TypeToken<BaseEntity>() {
                    }.getType());
                    if (baseEntity != null && baseEntity.getErrorCode() == 0) {

                        Toast.makeText(TransfersAccountsActivity.this, "转账成功！", Toast.LENGTH_SHORT).show();

                        finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleFailure(String json) {
                Toast.makeText(context, json, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Builds and shows the amount dialog for the target at position. If anything throws while
     * building, such as an out-of-range position, the exception is printed and no dialog appears.
     */
    public void showTransferDialog(final int position) {

        CustomDialog.Builder ownDialog = new CustomDialog.Builder(this);

        try {
            ownDialog.setTitle(String.format(getResources().getString(R.string.dialog_title_transfer), recharges.getPackage_name(), transferableList.get(position).getPackage_name()));
            // The input row is full width and 50dp tall, converted to pixels for the device's
            // density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 50));

            final EditText editText = new EditText(this);
            editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            editText.setBackgroundResource(R.drawable.text_input_bg);
            editText.setTextColor(getResources().getColor(R.color.text_main));
            editText.setPadding(DensityUtils.dip2px(this, 10), 0, DensityUtils.dip2px(this, 10), 0);
            editText.setSingleLine();
            editText.setHint(getResources().getString(R.string.dialog_text_transfer_hint));
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            ownDialog.setContentView(editText, params);

            ownDialog.addButton(getResources().getString(R.string.dialog_text_define), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    double Money;
                    try {
                        Money = Double.parseDouble(editText.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        // 输入为空或不是数字时不处理
                        return;
                    }
                    // An amount equal to the usable money passes; only larger ones are rejected.
                    // With 100.00 usable, 100 is sent and 100.01 shows the toast. On every
                    // rejection path the return skips dismiss, so the dialog stays open for
                    // another try.
                    if (Money > recharges.getMayuse_money()) {
                        Toast.makeText(TransfersAccountsActivity.this, "转入金额超过可使用金额！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The dialog is dismissed as soon as the request starts, before its outcome is
                    // known. The result is reported by transfer's own toasts.
                    transfer(Money, position);

                    dialog.dismiss();
                }
            });
            ownDialog.addButton(getResources().getString(R.string.dialog_text_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();

                }
            });

            ownDialog.create().fitWidth().show();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after onCreate, so onCreate needs no
        // separate load call.
        loadPackages();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.activity_transfersaccount_backview:

                finish();

                break;

            default:
                break;
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Both pull directions run the same full reload; there is no paging.
        loadPackages();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadPackages();
    }
}
