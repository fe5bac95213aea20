/*
 * Shows the details of one verification bill and lets the receiving store act on it. onCreateView
 * inflates the layout, looks up the views and requests the bill's record by its svc id, so
 * billItem must already be set, either by the constructor or from saved state in onCreate. A reply
 * with error code 0 is handed to fillStoreDetail, which fills the text views and picks the status
 * text and colour. The cancel and confirm buttons sit in a bottom bar. That bar is shown only for
 * a status-1 bill whose loan store is the logged-in staff's store. Each click posts a form and
 * reports the outcome with a toast.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BillItem;
import wxsh.storeshare.beans.GroupStore;
import wxsh.storeshare.beans.staticbean.ActiveCommonEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.GroupStoreEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * 核销单详情Fragment
 */
@SuppressLint("ValidFragment")
public class ShopBillVerificationdetialsFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Holds the view inflated in onCreateView so that initViews can look up the child views; each
     * onCreateView call replaces it with a fresh inflation.
     */
    private View rootView;// 缓存Fragment view

    private TextView moneyText;
    private TextView statusText;
    private TextView payStoreText;
    private TextView payAccountText;
    private TextView acceptStoreText;
    private TextView acceptAccountText;
    private TextView verificationTimeText;
    private TextView operatorText;
    private TextView remarkText;

    private LinearLayout bottomView;

    private Button cancelButton;
    private Button confirmButton;

    /**
     * The bill whose svc id is sent by the detail request and by the confirm request; it is
     * written to the saved state under the key "bill" so it survives recreation of the fragment.
     */
    private BillItem billItem;

    /**
     * Used when the system recreates the fragment; billItem is then set only by the saved-state
     * read in onCreate.
     */
    public ShopBillVerificationdetialsFragment() {
    }

    /**
     * The bill arrives through this constructor and is kept in the saved state. It must be
     * non-null, because onCreateView reads its svc id straight away.
     */
    public ShopBillVerificationdetialsFragment(BillItem billItem) {
        this.billItem = billItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start the bundle is null and the value from the constructor is kept; on
        // recreation the parcel under "bill" replaces it.
        if (savedInstanceState != null) {
            billItem = savedInstanceState.getParcelable("bill");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads, so a restored fragment requests the same bill
        // again.
        outState.putParcelable("bill", billItem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_shopbill_verificationdetials,
                container, false);
        // Order matters here: bindListeners needs the buttons found by initViews, and the
        // request's callback writes into those views, so both must run before loadData.
        initViews();
        bindListeners();
        loadData();

        return rootView;
    }

    /**
     * 绑定UI主键
     */
    private void initViews() {
        moneyText = (TextView) rootView.findViewById(R.id.fragment_shopbill_verificationdetials_verificationmoney);
        statusText = (TextView) rootView.findViewById(R.id.fragment_shopbill_verificationdetials_verificationstatus);
        payStoreText = (TextView) rootView.findViewById(R.id.fragment_shopbill_verificationdetials_paystore);
        payAccountText = (TextView) rootView.findViewById(R.id.fragment_shopbill_verificationdetials_payaccount);
        acceptStoreText = (TextView) rootView.findViewById(R.id.fragment_shopbill_verificationdetials_acceptstore);
        acceptAccountText = (TextView) rootView.findViewById(R.id.fragment_shopbill_verificationdetials_acceptaccount);
        verificationTimeText = (TextView) rootView.findViewById(R.id.fragment_shopbill_verificationdetials_verificationtime);
        operatorText = (TextView) rootView.findViewById(R.id.fragment_shopbill_verificationdetials_operator);
        remarkText = (TextView) rootView.findViewById(R.id.fragment_shopbill_verificationdetials_remark);
        bottomView = (LinearLayout) rootView.findViewById(R.id.fragment_shopbill_verificationdetials_bottomview);
        cancelButton = (Button) rootView.findViewById(R.id.fragment_shopbill_verificationdetials_cancel);
        confirmButton = (Button) rootView.findViewById(R.id.fragment_shopbill_verificationdetials_confirm);
    }

    /**
     * 给控件设定点击事件监听
     */
    private void bindListeners() {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * 数据初始化
     */
    public void loadData() {
        // Public, so the detail can be requested again from outside; each call starts a new
        // request and shows the loading message again.
        requestDetail();
    }

    /**
     * 获取详情数据
     */
    private void requestDetail() {
        // The loading message is hidden in both the success and the failure callback, so it stays
        // up only while the request is pending.
        activity.showLoadingMessage(getResources().getString(R.string.progress_loading));

        // The request runs asynchronously. The reply body is cast to String and routed to
        // handleSuccess or handleFailure below.
        HttpManager.getInstance(activity).getJson(
                StoreApi.getInstance().getVerification(
                        billItem.getSvc_id()),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object response) {
                        handleFailure((String) response);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleSuccess((String) response);
                    }

                    public void handleSuccess(String response) {
                        try {
                            activity.hideLoadingDialog();
                            // The anonymous TypeToken subclass keeps the full nested generic type,
                            // so Gson builds DataEntity, GroupStoreEntity and GroupStore objects
                            // instead of plain maps.
                            Type type = new TypeToken<DataEntity<GroupStoreEntity<GroupStore>>>() {
                            }.getType();
                            DataEntity<GroupStoreEntity<GroupStore>> entity = new Gson().fromJson(response, type);
                            // Each level is checked in turn: a null body, a non-zero error code,
                            // missing data or a missing verification object all lead to the error
                            // toast, and the views keep their previous content.
                            if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null && entity.getData().getVerification() != null) {
                                fillStoreDetail(entity.getData().getVerification());
                            } else {
                                Toast.makeText(activity,
                                        getResources().getString(R.string.error_save), Toast.LENGTH_SHORT)
                                        .show();
                            }

                        } catch (Exception e) {
                            // Malformed JSON that makes Gson throw ends here with the same error
                            // toast; the loading message was already hidden at the top of the try.
                            Toast.makeText(activity,
                                    getResources().getString(R.string.error_save), Toast.LENGTH_SHORT)
                                    .show();
                        }

                    }

                    public void handleFailure(String message) {
                        // The text passed to onFailure is appended directly after the error
                        // string, with no separator.
                        activity.hideLoadingDialog();
                        Toast.makeText(activity,
                                getResources().getString(R.string.error_save) + message, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * 填充详情数据
     */
    private void fillStoreDetail(GroupStore groupStore) {
        // A null record leaves every view as it was, including the bottom bar's visibility.
        if (groupStore == null) {
            return;
        }
        try {
            // The raw amount is shown only after StringUtils.formatMoney formats it.
            moneyText.setText(StringUtils.formatMoney(groupStore.getMoney()));
            payStoreText.setText(groupStore.getBorrow_store_name());
            payAccountText.setText(groupStore.getPayable_account());
            acceptStoreText.setText(groupStore.getLoan_store_name());
            acceptAccountText.setText(groupStore.getRecipt_account());
            // add_time is turned into display text with the minute-precision pattern yyyy-MM-dd
            // HH:mm.
            String time = DateUtil.parseToTimestamp(groupStore.getAdd_time(), "yyyy-MM-dd HH:mm");
            verificationTimeText.setText(time);
            String staffName = groupStore.getStaff_name();
            // With a phone the operator reads as name(phone), so staff name A with phone 123 shows
            // A(123); with an empty phone only the name is shown.
            if (!StringUtils.isEmpty(groupStore.getStaff_phone())) {
                staffName = staffName + "(" + groupStore.getStaff_phone() + ")";
            }
            operatorText.setText(staffName);
            remarkText.setText(groupStore.getMemo());

            // Hide the action bar first, so that only a pending bill shown to its receiving store
            // reveals it. An unknown status keeps it hidden and leaves the status text untouched.
            bottomView.setVisibility(View.GONE);
            // 按状态显示文字和颜色，待处理且本店为收款方时显示操作按钮
            if (groupStore.getStatus() == 1) {
                statusText.setText(getResources().getString(R.string.text_wait));
                statusText.setTextColor(getResources().getColor(R.color.color_orange));
                // The loan store is the one shown as the receiving store, so only staff of that store
                // see the cancel and confirm buttons.
                if (groupStore.getLoan_store_id() == AppSession.getInstance().getStaff().getStore_id()) {
                    bottomView.setVisibility(View.VISIBLE);
                }
            } else if (groupStore.getStatus() == 3) {
                statusText.setText(getResources().getString(R.string.text_gone));
                statusText.setTextColor(getResources().getColor(R.color.text_main));
            } else if (groupStore.getStatus() == 2) {
                statusText.setText(getResources().getString(R.string.text_down));
                statusText.setTextColor(getResources().getColor(R.color.text_main));
            } else if (groupStore.getStatus() == 4) {
                statusText.setText(getResources().getString(R.string.text_cancel));
                statusText.setTextColor(getResources().getColor(R.color.text_main));
            }
        } catch (Exception e) {
            // Any exception here stops the remaining updates. Fields already set keep their new
            // values, and the stack trace is only printed.
            e.printStackTrace();
        }

    }

    /**
     * 确认金额
     */
    private void confirmBill() {
        try {


            // The form carries the bill's svc id and the current staff id as last_user; the staff
            // id is converted to a String before it is put.
            RequestParams params = new RequestParams();
            params.put("svc_id", billItem.getSvc_id());
            params.put("last_user", String.valueOf(AppSession
                    .getInstance().getStaff().getId()));
            // The reply is judged only on error code 0 and non-null data. The result is reported
            // by toast, and the views on screen are not refreshed.
            HttpManager.getInstance(activity).postForm(StoreApi.getInstance()
                            .addVerification(), params,
                    new HttpCallbacks.ResponseCallback() {
                        @Override
                        public void onFailure(Object response) {
                            handleFailure((String) response);
                        }

                        @Override
                        public void onSuccess(Object response) {
                            handleSuccess((String) response);
                        }

                        public void handleSuccess(String response) {
                            try {
                                activity.hideLoadingDialog();

                                // The data is parsed as ActiveCommonEntity<Object> because only
                                // its presence is checked, not its contents.
                                Type type = new TypeToken<DataEntity<ActiveCommonEntity<Object>>>() {
                                }.getType();
                                DataEntity<ActiveCommonEntity<Object>> entity = new Gson().fromJson(response, type);
                                if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
                                    Toast.makeText(
                                            activity,
                                            getResources().getString(
                                                    R.string.sucess_save),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(
                                            activity,
                                            getResources().getString(
                                                    R.string.error_save),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(
                                        activity,
                                        getResources().getString(
                                                R.string.error_save),
                                        Toast.LENGTH_SHORT).show();
                            }

                        }

                        public void handleFailure(String message) {
                            activity.hideLoadingDialog();
                            Toast.makeText(
                                    activity,
                                    getResources().getString(
                                            R.string.error_save) + message,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (Exception e) {
            // Catches exceptions thrown while building or sending the form, such as one from
            // AppSession. It hides the loading dialog, shows the error toast and prints the stack
            // trace.
            activity.hideLoadingDialog();
            Toast.makeText(
                    activity,
                    getResources().getString(
                            R.string.error_save),
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * 取消账单
     */
    private void cancelBill() {
        try {


            RequestParams params = new RequestParams();
            params.put("svc_id", "");
            // last_user is the current staff id, read from AppSession in the same way as in
            // confirmBill.
            params.put("last_user", String.valueOf(AppSession
                    .getInstance().getStaff().getId()));
            // Posts the form to the same addVerification endpoint that confirmBill uses, and
            // handles the reply in the same way.
            HttpManager.getInstance(activity).postForm(StoreApi.getInstance()
                            .addVerification(), params,
                    new HttpCallbacks.ResponseCallback() {
                        @Override
                        public void onFailure(Object response) {
                            handleFailure((String) response);
                        }

                        @Override
                        public void onSuccess(Object response) {
                            handleSuccess((String) response);
                        }

                        public void handleSuccess(String response) {
                            try {
                                activity.hideLoadingDialog();

                                Type type = new TypeToken<DataEntity<ActiveCommonEntity<Object>>>() {
                                }.getType();
                                DataEntity<ActiveCommonEntity<Object>> entity = new Gson().fromJson(response, type);
                                // Success needs error code 0 and non-null data; any other reply,
                                // or a parse exception, shows the error toast.
                                if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
                                    Toast.makeText(
                                            activity,
                                            getResources().getString(
                                                    R.string.sucess_save),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(
                                            activity,
                                            getResources().getString(
                                                    R.string.error_save),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(
                                        activity,
                                        getResources().getString(
                                                R.string.error_save),
                                        Toast.LENGTH_SHORT).show();
                            }

                        }

                        public void handleFailure(String message) {
                            // As in the other failure handlers, the dialog is hidden first and the
                            // failure text is appended to the error string.
                            activity.hideLoadingDialog();
                            Toast.makeText(
                                    activity,
                                    getResources().getString(
                                            R.string.error_save) + message,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (Exception e) {
            // Same fallback as in confirmBill: an exception thrown before the request is handed
            // off ends in an error toast and a printed stack trace.
            activity.hideLoadingDialog();
            Toast.makeText(
                    activity,
                    getResources().getString(
                            R.string.error_save),
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. bindListeners registers only the two bottom-bar buttons, so any
        // other id falls through to the empty default branch.
        switch (v.getId()) {
            case R.id.fragment_shopbill_verificationdetials_cancel:
                cancelBill();
                break;
            case R.id.fragment_shopbill_verificationdetials_confirm:
                confirmBill();
                break;
            default:
                break;
        }
    }
}
