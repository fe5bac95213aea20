/*
 * Shows the store's consumption bill: totals for today, the week and the month, today's split
 * between members and non-members, and a line chart of recent days. onCreateView binds the views
 * and click handlers, then sends one account request. A good reply is kept in accountDetails and
 * drawn by showDetails. Each of the four summary rows opens a detail list screen, and the intent
 * extras tell that screen which bill to show. loadAccountDetails is public, so the host can call
 * it again to redraw with fresh data.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.AccountDetails;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.BillConsumDetialsListActivity;
import wxsh.storeshare.ui.BillConsumWeekDetialsListActivity;
import wxsh.storeshare.ui.BillIntegralDetialsListActivity;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.MyLineChart;

/**
 * 消费帐单
 */
public class ConsumBillFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private TextView lumpNameView;
    private TextView lumpMoneyView;
    private TextView memberMoneyView;
    private TextView nonmemberMoneyView;
    private RelativeLayout detailsLayout;
    private RelativeLayout weeksLayout;
    private TextView weekNumView;
    private RelativeLayout monthsLayout;
    private RelativeLayout integralLayout;
    private TextView monthNumView;
    private MyLineChart lineChart;

    /**
     * Holds the last good reply. It is replaced whole on each success and read only by
     * showDetails.
     */
    private AccountDetails accountDetails;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bill_consum, container, false);
        bindViews();
        bindClicks();
        // Runs after bindViews, because the reply handler writes into the bound views.
        loadAccountDetails();
        return rootView;
    }

    private void bindViews() {
        lumpNameView = (TextView) rootView.findViewById(R.id.fragment_bill_consum_lumpName);
        lumpMoneyView = (TextView) rootView.findViewById(R.id.fragment_bill_consum_lumpMoney);
        memberMoneyView = (TextView) rootView.findViewById(R.id.fragment_bill_consum_memberMoney);
        nonmemberMoneyView = (TextView) rootView.findViewById(R.id.fragment_bill_consum_nonmemberMoney);

        detailsLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_bill_consum_detailsview);
        integralLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_bill_consum_integralview);
        weeksLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_bill_consum_weeksview);
        weekNumView = (TextView) rootView.findViewById(R.id.fragment_bill_consum_details_week_num);
        monthNumView = (TextView) rootView.findViewById(R.id.fragment_bill_consum_details_month_num);
        monthsLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_bill_consum_monthsview);
        lineChart = (MyLineChart) rootView.findViewById(R.id.fragment_bill_consum_lately);
    }

    private void bindClicks() {
        detailsLayout.setOnClickListener(this);
        integralLayout.setOnClickListener(this);
        weeksLayout.setOnClickListener(this);
        monthsLayout.setOnClickListener(this);
    }

    public void loadAccountDetails() {
        // The account is requested with the code "002"; the integral row below passes the same
        // code as its bill_type.
        String url = StoreApi.getInstance().getStoreAccount("002");
        HttpManager.getInstance(activity).getJson(url, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object obj) {
                handleError((String) obj);
            }

            @Override
            public void onSuccess(Object obj) {
                handleResponse((String) obj);
            }

            public void handleResponse(String obj) {
                try {
                    DataEntity<AccountDetails> dataEntity = new Gson().fromJson(obj, new TypeToken<DataEntity<AccountDetails>>() {
                    }.getType());
                    // An error code or missing data keeps whatever was shown before, and a failed
                    // request only shows a toast.
                    if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        accountDetails = dataEntity.getData();
                        showDetails();
                    }
                } catch (Exception ex) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.error_prompt) + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleError(String obj) {
                Toast.makeText(activity, obj, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showDetails() {
        if (accountDetails == null) {
            return;
        }
        // With no recent-day items the chart is left as it was, and only the totals below are set.
        if (!ListViewUtil.isEmpty(accountDetails.getLast7DaysItems())) {
            // One point per item: the x and y arrays have the same length, and index i in both
            // refers to the same day.
            float[] yValue = new float[accountDetails.getLast7DaysItems().size()];
            String[] xValue = new String[accountDetails.getLast7DaysItems().size()];
            for (int i = 0; i < accountDetails.getLast7DaysItems().size(); i++) {
                // A day string in year-month-day form is shortened to month-day for the axis
                // label.
                xValue[i] = DateUtil.reformatDateOrDefault(accountDetails.getLast7DaysItems().get(i).getDays(), "yyyy-MM-dd", "MM-dd");
                yValue[i] = accountDetails.getLast7DaysItems().get(i).getMoney();
            }
            // Both arrays are set before refresh; invalidate then asks the view to redraw.
            lineChart.setyValue(yValue);
            lineChart.setxValue(xValue);
            lineChart.refresh();
            lineChart.invalidate();
        }
        // Each amount goes through StringUtils.formatMoney. The week and month totals get the yuan
        // sign appended, while the member and non-member figures are placed into the bill_member
        // and bill_nonmember format strings.
        lumpMoneyView.setText(StringUtils.formatMoney(accountDetails.getDayMoney().doubleValue()));
        weekNumView.setText(StringUtils.formatMoney(accountDetails.getWeekMoney().doubleValue()) + "元");
        monthNumView.setText(StringUtils.formatMoney(accountDetails.getMonthMoney().doubleValue()) + "元");
        memberMoneyView.setText(String.format(getResources().getString(R.string.bill_member), StringUtils.formatMoney(accountDetails.getVipDayMoney().doubleValue())));
        nonmemberMoneyView.setText(String.format(getResources().getString(R.string.bill_nonmember), StringUtils.formatMoney(accountDetails.getUnVipDayMoney().doubleValue())));
    }

    @Override
    public void onClick(View v) {
        // Each summary row opens its own screen. The weekly and monthly rows share
        // BillConsumWeekDetialsListActivity and differ only in the "bill" extra: 100 for weeks,
        // 101 for months.
        switch (v.getId()) {
            case R.id.fragment_bill_consum_detailsview:
                Bundle bundleDetails = new Bundle();
                // The details list is keyed by the bill_type "005", and the integral list by
                // "002".
                bundleDetails.putString("bill_type", "005");
                Intent toDetails = new Intent();
                toDetails.setClass(activity, BillConsumDetialsListActivity.class);
                toDetails.putExtras(bundleDetails);
                activity.startActivity(toDetails);
                break;
            case R.id.fragment_bill_consum_weeksview:
                Bundle bundleWeeks = new Bundle();
                bundleWeeks.putInt("bill", 100);
                Intent toWeekDetails = new Intent();
                toWeekDetails.setClass(activity, BillConsumWeekDetialsListActivity.class);
                toWeekDetails.putExtras(bundleWeeks);
                activity.startActivity(toWeekDetails);
                break;
            case R.id.fragment_bill_consum_monthsview:
                Bundle bundleMonths = new Bundle();
                bundleMonths.putInt("bill", 101);
                Intent toMonthDetails = new Intent();
                toMonthDetails.setClass(activity, BillConsumWeekDetialsListActivity.class);
                toMonthDetails.putExtras(bundleMonths);
                activity.startActivity(toMonthDetails);
                break;
            case R.id.fragment_bill_consum_integralview:
                Bundle bundleIntegral = new Bundle();
                bundleIntegral.putString("bill_type", "002");
                Intent toIntegralDetails = new Intent();
                toIntegralDetails.setClass(activity, BillIntegralDetialsListActivity.class);
                toIntegralDetails.putExtras(bundleIntegral);
                activity.startActivity(toIntegralDetails);
                break;
        }
    }
}
