/*
 * Shows a store's account summary: today's takings, a count of cards opened today, week and month
 * totals, and a line chart of recent daily amounts. onCreateView inflates the layout, looks up the
 * views, wires the four clickable rows to onClick and starts one request through loadData. The
 * reply is parsed into accountDetails, and refreshViews then copies it into the text views and the
 * chart. A tap on a row opens a list activity and passes it a string or int extra.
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

public class RechargeBillFragment extends BaseFragment implements View.OnClickListener {
	
	private View rootView;
	private TextView lumpNameView,
					 lumpMoneyView,
					 openCardView;
	private RelativeLayout detailsView,
						   integralView,
						   weeksView;
	private TextView weekNumView;
	private RelativeLayout monthsView;
	private TextView monthNumView;
	private MyLineChart lineChart;
	/**
	 * Holds the last parsed reply. It stays null until a reply with error code 0 and non-null data
	 * arrives, and refreshViews returns early while it is null.
	 */
	private AccountDetails accountDetails;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_bill_recharge, container, false);
		// Views must be looked up before bindClickListeners and before any reply reaches
		// refreshViews, since both dereference these fields.
		initViews();
		bindClickListeners();
		loadData();
		return rootView;
	}
	
	private void initViews() {
		lumpNameView = (TextView) rootView.findViewById(R.id.fragment_bill_recharge_lumpName);
		lumpMoneyView = (TextView) rootView.findViewById(R.id.fragment_bill_recharge_lumpMoney);
		openCardView = (TextView) rootView.findViewById(R.id.fragment_bill_recharge_openCard);
		detailsView = (RelativeLayout) rootView.findViewById(R.id.fragment_bill_recharge_detailsview);
		integralView = (RelativeLayout) rootView.findViewById(R.id.fragment_bill_recharge_integralview);
		weeksView = (RelativeLayout) rootView.findViewById(R.id.fragment_bill_recharge_weeksview);
		weekNumView = (TextView) rootView.findViewById(R.id.fragment_bill_recharge_details_week_num);
		monthNumView = (TextView) rootView.findViewById(R.id.fragment_bill_recharge_details_month_num);
		monthsView = (RelativeLayout) rootView.findViewById(R.id.fragment_bill_recharge_monthsview);
		lineChart = (MyLineChart) rootView.findViewById(R.id.fragment_bill_recharge_lately);
	}
	
	private void bindClickListeners() {
		detailsView.setOnClickListener(this);
		weeksView.setOnClickListener(this);
		monthsView.setOnClickListener(this);
		integralView.setOnClickListener(this);
	}

	public void loadData() {
		// Requests the account summary with the fixed argument "001"; the callback runs
		// handleSuccess or handleError depending on how the request ends.
		HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getStoreAccount("001"), new HttpCallbacks.ResponseCallback() {
			
			@Override
			public void onFailure(Object data) {
				handleError((String) data);
			}
			
			@Override
			public void onSuccess(Object data) {
				handleSuccess((String) data);
			}
			
			@SuppressWarnings("unchecked")
			public void handleSuccess(String json) {
				try {
					DataEntity<AccountDetails> dataEntity = new Gson().fromJson(json,
							new TypeToken<DataEntity<AccountDetails>>() {}.getType());
					// A reply with a non-zero error code or no data leaves the screen unchanged
					// and shows no message.
					if(dataEntity != null && dataEntity.getErrorCode() == 0
							&& dataEntity.getData() != null) {
						accountDetails = dataEntity.getData();
						refreshViews();
					}
				} catch (Exception e) {
					// refreshViews runs inside this try, so a parse failure and an exception while
					// filling the views both end here, as a toast of the error prompt followed by
					// the exception message.
					Toast.makeText(activity, activity.getResources().getString(R.string.error_prompt) + e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

			public void handleError(String json) {
				Toast.makeText(activity, json, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void refreshViews() {
		if(accountDetails == null)
			return;
		// The chart is updated only when the recent-days list has entries; otherwise it keeps what
		// it last showed, while the text views below are still refreshed.
		if(!ListViewUtil.isEmpty(accountDetails.getLast7DaysItems())) {
			int size = accountDetails.getLast7DaysItems().size();
			float[] yValue = new float[size];
			String[] xValue = new String[size];
			for (int i = 0; i < accountDetails.getLast7DaysItems().size(); i++) {
				// Point i pairs the day, reformatted from the yyyy-MM-dd pattern to MM-dd, with
				// that day's money, so both arrays share the list's order and length.
				xValue[i] = DateUtil.reformatDateOrDefault(accountDetails.getLast7DaysItems()
						.get(i).getDays(), "yyyy-MM-dd", "MM-dd");
				yValue[i] = accountDetails.getLast7DaysItems().get(i).getMoney();
			}
			lineChart.setyValue(yValue);
			lineChart.setxValue(xValue);
			lineChart.refresh();
			lineChart.invalidate();

		}
		// The day's open-card count is substituted into the bill_today_opencard format string.
		// Week and month totals get a 元 suffix, while the day total is shown without one.
		openCardView.setText(String.format(getResources().getString(R.string.bill_today_opencard), accountDetails.getDayOpenVip()));
		lumpMoneyView.setText(StringUtils.formatMoney(accountDetails.getDayMoney().doubleValue()));
		weekNumView.setText(StringUtils.formatMoney(accountDetails.getWeekMoney().doubleValue())+"元");
		monthNumView.setText(StringUtils.formatMoney(accountDetails.getMonthMoney().doubleValue())+"元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The details and integral rows both pass bill_type "001" but open different activities.
		// The week and month rows open the same week list activity and differ only in the int
		// under "bill", 102 or 103.
		case R.id.fragment_bill_recharge_detailsview:
			Bundle dataBundle11 = new Bundle();
			dataBundle11.putString("bill_type", "001");
			Intent intent11 = new Intent();
			intent11.setClass(activity, BillConsumDetialsListActivity.class);
			intent11.putExtras(dataBundle11);
			activity.startActivity(intent11);
			break;
		case R.id.fragment_bill_recharge_integralview:
			Bundle dataBundle2 = new Bundle();
			dataBundle2.putString("bill_type", "001");
			Intent intent2 = new Intent();
			intent2.setClass(activity, BillIntegralDetialsListActivity.class);
			intent2.putExtras(dataBundle2);
			activity.startActivity(intent2);
			break;
		case R.id.fragment_bill_recharge_weeksview:
			Bundle dataBundle = new Bundle();
			dataBundle.putInt("bill", 102);
			Intent intent = new Intent();
			intent.setClass(activity, BillConsumWeekDetialsListActivity.class);
			intent.putExtras(dataBundle);
			activity.startActivity(intent);
			break;
		case R.id.fragment_bill_recharge_monthsview:
			Bundle dataBundle1 = new Bundle();
			dataBundle1.putInt("bill", 103);
			Intent intent1 = new Intent();
			intent1.setClass(activity, BillConsumWeekDetialsListActivity.class);
			intent1.putExtras(dataBundle1);
			activity.startActivity(intent1);
			break;
		}
	}

}
