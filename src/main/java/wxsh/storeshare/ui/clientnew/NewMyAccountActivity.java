/*
 * Shows the logged-in member's phone, name and birthday, lets the member set a birthday once
 * through a date picker whose result is posted to the server, and sends taps on the other rows to
 * their screens. onCreate finds the views and registers this activity as the click listener for
 * every row. Each onResume re-reads the member from AppSession through showMemberInfo and
 * showBirthday. A tap on the birthday row runs showBirthdayPicker, whose positive button calls
 * submitBirthday. On success, the callback writes the new date into the session member and
 * refreshes the row. The calendar field carries the chosen date from the picker to the request.
 */
package wxsh.storeshare.ui.clientnew;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.Locale;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.clientnew.address.AddressManagerListActivity;
import wxsh.storeshare.ui.clientnew.user.MyOrderMainActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DateUtil;

public class NewMyAccountActivity extends NewBaseActivity implements View.OnClickListener {

    private TextView exitView;
    private TextView nameView;
    private TextView phoneView;
    private TextView birthdayView;
    private RelativeLayout birthdayLayout;
    private RelativeLayout codeLayout;
    private RelativeLayout modifyPhoneLayout;
    /**
     * Replaced with a fresh instance at the current time on every resume. The picker is seeded
     * from it, onDateSet writes the chosen date into it, and submitBirthday reads that date back.
     */
    private Calendar calendar;
    private RelativeLayout perfectInfoLayout;
    /**
     * Reset to false each time the picker opens, so onDateSet writes into calendar at most once
     * per dialog.
     */
    private boolean birthdayPicked;
    private RelativeLayout addressLayout;
    private RelativeLayout homeCodeLayout;
    private RelativeLayout questionLayout;
    private RelativeLayout homeageCodeLayout;

    private RelativeLayout allOrdersLayout;  //全部订单
    private RelativeLayout needPayLayout;  //待付款订单
    private RelativeLayout needFinishLayout;   //待完成订单
    private RelativeLayout finishedLayout;  //已完成订单
    private RelativeLayout expressLayout;//已取快递订单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_myaccount_v3, false, false);
        // Passes 2 to the base class's tab highlighting; the message screen passes 1.
        highlightTab(2);
        findViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the session here rather than in onCreate means member data changed while another
        // screen was in front is shown on return.
        showMemberInfo();
    }

    private void findViews() {
        phoneView = (TextView) this.findViewById(R.id.activity_usercenter_phone);
        birthdayView = (TextView) this.findViewById(R.id.activity_usercenter_birthday);
        birthdayLayout = (RelativeLayout) this.findViewById(R.id.relative_myaccount_birsth);
        codeLayout = (RelativeLayout) this.findViewById(R.id.view_slidingmenu_codeview);
        perfectInfoLayout = (RelativeLayout) findViewById(R.id.perfectInfoRL);
        modifyPhoneLayout =  (RelativeLayout) findViewById(R.id.view_slidingmenu_modifyphone);
        homeCodeLayout = (RelativeLayout) findViewById(R.id.view_homeage_code);
        questionLayout = (RelativeLayout) findViewById(R.id.activity_homeage_question);
        nameView = (TextView) findViewById(R.id.text_activity_nameview);
        homeageCodeLayout = (RelativeLayout) findViewById(R.id.activity_homeage_code);
        exitView = (TextView) this.findViewById(R.id.view_slidingmenu_exitview);
        allOrdersLayout = (RelativeLayout) this.findViewById(R.id.order_btn_all);
        needPayLayout = (RelativeLayout) this.findViewById(R.id.order_btn_needpay);
        needFinishLayout = (RelativeLayout) this.findViewById(R.id.order_btn_needfinish);
        finishedLayout = (RelativeLayout) this.findViewById(R.id.order_btn_finished);
        expressLayout = (RelativeLayout) this.findViewById(R.id.order_btn_had_get_express);
        addressLayout = (RelativeLayout) findViewById(R.id.my_account_address);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }

    private void bindListeners() {
        birthdayLayout.setOnClickListener(this);
        codeLayout.setOnClickListener(this);
        modifyPhoneLayout.setOnClickListener(this);
        perfectInfoLayout.setOnClickListener(this);
        homeCodeLayout.setOnClickListener(this);
        questionLayout.setOnClickListener(this);
        homeageCodeLayout.setOnClickListener(this);
        exitView.setOnClickListener(this);
        allOrdersLayout.setOnClickListener(this);
        needPayLayout.setOnClickListener(this);
        needFinishLayout.setOnClickListener(this);
        finishedLayout.setOnClickListener(this);
        expressLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
    }

    private void showMemberInfo() {
        // Both values come straight from the session member object.
        phoneView.setText(AppSession.getInstance().getMember().getPhone());
        nameView.setText(AppSession.getInstance().getMember().getMember_name());
        // A new Calendar on each resume makes a picker opened afterwards start at today rather
        // than at a previously picked date.
        calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(System.currentTimeMillis());
        showBirthday();
    }

    private void showBirthday() {
        // A member with a birthday gets a non-clickable row showing the date as yyyy-MM-dd.
        // Otherwise the row is clickable and the date text is hidden, so a birthday can be set
        // only while it is empty. setOnClickListener makes a view clickable, so this must run
        // after bindListeners; onResume following onCreate keeps that order.
        if (AppSession.getInstance().getMember() != null
                && DateUtil.isNotEmpty(AppSession.getInstance().getMember().getBirthday())) {
            birthdayLayout.setClickable(false);
            birthdayView.setVisibility(View.VISIBLE);
            String birthday = DateUtil.formatDate(AppSession.getInstance().getMember().getBirthday()
                    , "yyyy-MM-dd");
            birthdayView.setText(birthday);
        } else {
            birthdayLayout.setClickable(true);
            birthdayView.setVisibility(View.GONE);
        }
    }

    private void showBirthdayPicker() {
        birthdayPicked = false;
        // The picker opens on calendar's year, month and day; Calendar.MONTH and the picker's
        // month are both 0-based, so no conversion is needed here.
        DatePickerDialog dlg = new DatePickerDialog(
                context, 5, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
                // Only the first report per dialog is written into calendar.
                if (!birthdayPicked) {
                    birthdayPicked = true;
                    calendar.set(year, monthOfYear, dayOfMonth);
                }
            }
        }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dlg.setTitle(getResources().getString(R.string.text_set_birthday));
        // The negative button closes the dialog without touching calendar or calling the server.
        dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dlg.setButton(DialogInterface.BUTTON_POSITIVE, "", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichbutton) {
                // Forwarding the click to DatePickerDialog's own handler makes it report the
                // picker's current date to onDateSet before submitBirthday reads calendar;
                // reversing these two calls would submit the old date.
                dlg.onClick(dialog, whichbutton);
                submitBirthday();
            }
        });
        dlg.show();
    }

    private void submitBirthday() {
        try {
            showProgress(getResources().getString(R.string.progress_submit));
            // The month is shifted from 0-based to 1-based, and no field is zero-padded: 5 March
            // 1990 is sent as "1990-3-5".
            final String dateString = calendar.get(Calendar.YEAR)
                    + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            RequestParams params = new RequestParams();
            params.put("member_id", String.valueOf(AppSession.getInstance().getMember().getId()));
            params.put("birth_date", dateString);
            HttpManager.getInstance(context).postForm(StoreApi.getInstance().setBirthDay(), params, new HttpCallbacks.ResponseCallback() {
                @Override
                public void onSuccess(Object result) {
                    // The HTTP callbacks deliver the response body as an Object that is cast to
                    // String here.
                    handleSuccess((String) result);
                }

                @Override
                public void onError(Object error) {
                    showErrorMessage((String) error);
                }

                public void handleSuccess(String response) {
                    try {
                        dismissProgress();
                        // The body is parsed as a BaseEntity; an errorCode of 0 counts as success,
                        // and a null result or any other code counts as failure.
                        BaseEntity result = new Gson().fromJson(response, new TypeToken<BaseEntity>() {
                        }.getType());
                        if (result != null && result.getErrorCode() == 0) {
                            // The unpadded date string goes into the session; showBirthday then
                            // formats it through DateUtil, shows it and locks the row.
                            AppSession.getInstance().getMember().setBirthday(dateString);
                            showBirthday();
                            Toast.makeText(NewMyAccountActivity.this,
                                    getResources().getString(R.string.sucess_set), Toast.LENGTH_SHORT).show();
                        } else {
                            // The session is unchanged on failure, so showBirthday leaves the row
                            // clickable for another try.
                            showBirthday();
                            Toast.makeText(NewMyAccountActivity.this,
                                    getResources().getString(R.string.error_set), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        // A parse exception takes the same path as a rejected request, but with
                        // the error_save text.
                        showBirthday();
                        Toast.makeText(NewMyAccountActivity.this,
                                getResources().getString(R.string.error_save), Toast.LENGTH_SHORT).show();
                    }
                }

                // Network errors show the error_save text followed by the message the HTTP layer
                // passed in.
                public void showErrorMessage(String error) {
                    showBirthday();
                    dismissProgress();
                    Toast.makeText(NewMyAccountActivity.this, getResources().getString(R.string.error_save) + error, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Any exception thrown while building or sending the request resets the row, hides the
            // progress and shows the exception's message.
            showBirthday();
            dismissProgress();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_myaccount_birsth:
                showBirthdayPicker();
                break;
            case R.id.activity_homeage_question:
                startActivity(new Intent(this, NewCommonQuestionActivity.class));
                break;
            case R.id.activity_homeage_code:
            // Code 100 makes NewQrCodeActivity load the member QR code under the "my QR code"
            // title.
            Bundle bundle = new Bundle();
            bundle.putInt("code", 100);
            Intent intent = new Intent(this, NewQrCodeActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            break;
            case R.id.view_homeage_code:
                startActivity(new Intent(this, NewMessageSettingActivity.class));
                break;
            case R.id.view_slidingmenu_codeview:
                startActivity(new Intent(this, UserSetActivity.class));
                break;
            case R.id.view_slidingmenu_exitview:
                autoLogin();
                break;
            case R.id.perfectInfoRL:
                startActivity(new Intent(this, ChangeMemberInfoActivity.class));
                break;
            case R.id.view_slidingmenu_modifyphone:
                // The intent variable declared under the earlier case is in scope for the whole
                // switch block, so this case assigns it rather than declaring a new one.
                intent = new Intent();
                intent.setClass(this, ChangeMemberPhoneActivity.class);
                startActivity(intent);
                break;
            case R.id.my_account_address:
                startActivity(new Intent(this, AddressManagerListActivity.class)); // 地址管理
                break;
            case R.id.order_btn_all:
                // The order rows pass look types 0 to 4 to the same list screen.
                openOrderList(0); // 全部订单
                break;
            case R.id.order_btn_needpay:
                openOrderList(1); // 待付款订单
                break;
            case R.id.order_btn_needfinish:
                openOrderList(2); // 待完成订单
                break;
            case R.id.order_btn_finished:
                openOrderList(3); // 已完成订单
                break;
            case R.id.order_btn_had_get_express:
                openOrderList(4); // 已取快递订单
                break;
            default:
                break;
        }
    }

    /**
     * Opens MyOrderMainActivity with lookType in the "order_look_type" extra.
     */
    private void openOrderList(int lookType) {
        Intent intent = new Intent(this, MyOrderMainActivity.class);
        intent.putExtra("order_look_type", lookType);
        startActivity(intent);
    }
}
