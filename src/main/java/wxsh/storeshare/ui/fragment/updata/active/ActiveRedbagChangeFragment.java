/*
 * Lets staff extend a red-packet activity by entering a count, an amount and a later end time.
 * onCreateView binds views, clears both input boxes, seeds the end time and calendar from
 * activeCommon, then fetches the red-packet record by activity_id. A valid response replaces
 * activeCommon, and verifyActive sets up the money fields by type. Tapping the end-time row opens
 * a date picker and then a time picker, each checking the choice against the begin and end times.
 * Confirm validates the inputs, posts them to the delay endpoint, and finishes the host activity
 * on success. For type "001" the entered money is the total; for other types it is per packet and
 * is multiplied by the count.
 */
package wxsh.storeshare.ui.fragment.updata.active;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.Locale;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.RedPacketEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.TimeUtils;

/**
 * 修改红包活动
 */
public class ActiveRedbagChangeFragment extends BaseActiveFragment implements View.OnClickListener {

	private TextView floatTextView;
	private EditText numEdit;
	private EditText totalMoneyEdit;
	private TextView totalMoneyNameView;
	private LinearLayout endTimeLayout;
	private TextView endTimeView;
	private Button confirmButton;

	// 时间对象
	private Calendar endCalendar;
	private final int numMaxLength = 17;
	private final int moneyMaxLength = 18;

	/**
	 * The end time in Unix seconds. A value of 0 means no end time has been chosen, and
	 * submitRedbag refuses to send in that case.
	 */
	private int endTime = 0;
	private EmptyTextWatcher textWatcher;

	/**
	 * These flags make each picker callback act only once per dialog shown, so a second callback
	 * from the same dialog is ignored; each show method resets its flag first.
	 */
	private boolean dateHandled, timeHandled;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_active_redbagchange, container, false);

		bindViews(view);
		bindListeners();
		initEndTime();

		return view;
	}

	private void bindViews(View view) {
		floatTextView = (TextView) view.findViewById(R.id.fragment_active_redbagchange_float);
		numEdit = (EditText) view.findViewById(R.id.fragment_active_redbagchange_num);
		totalMoneyEdit = (EditText) view.findViewById(R.id.fragment_active_redbagchange_totalmoney);
		totalMoneyNameView = (TextView) view.findViewById(R.id.fragment_active_redbagchange_totalmoneyname);
		endTimeLayout = (LinearLayout) view.findViewById(R.id.fragment_active_redbagchange_endtimeview);
		endTimeView = (TextView) view.findViewById(R.id.fragment_active_redbagchange_endtime);
		confirmButton = (Button) view.findViewById(R.id.fragment_active_redbagchange_confirm);
	}

	private void bindListeners() {
		confirmButton.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		clearNumEdit();
		resetMoneyWatcher();
	}

	private void clearNumEdit() {
		// One watcher instance is shared by both boxes. It is removed before the box is cleared so
		// that setText("") does not fire it, then added back.
		if (textWatcher == null) textWatcher = new EmptyTextWatcher();
		numEdit.removeTextChangedListener(textWatcher);
		numEdit.setText("");
		numEdit.addTextChangedListener(textWatcher);
	}

	private void resetMoneyWatcher() {
		if (textWatcher == null) textWatcher = new EmptyTextWatcher();
		totalMoneyEdit.removeTextChangedListener(textWatcher);
		totalMoneyEdit.setText("");
		totalMoneyEdit.addTextChangedListener(textWatcher);
	}

	private void initEndTime() {
		// Without activeCommon the calendar stays at the current time, so the pickers open at the
		// present date and time.
		endCalendar = Calendar.getInstance(Locale.CHINA);
		if (activeCommon != null) {
			endTime = activeCommon.getEnd_time();
			// Seconds are multiplied by the long 1000L to get milliseconds. With int arithmetic, a
			// value such as 1,700,000,000 times 1000 would overflow past 2,147,483,647.
			endCalendar.setTimeInMillis(endTime * 1000L);
			endTimeView.setText(DateUtil.formatTimestamp(endTime, "yyyy-MM-dd HH:mm"));
		}
		loadActivityData();
	}

	/**
	 * 查询活动数据
	 */
	private void loadActivityData() {
		if (activeCommon == null) return;

		// The red-packet record is looked up by activity_id, not by the id used on the article
		// screen.
		HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getRedPacket(activeCommon.getActivity_id()),
				new HttpCallbacks.ResponseCallback() {
					@Override
					public void onError(Object o) {
						showError((String) o);
					}

					@Override
					public void onSuccess(Object o) {
						handleResponse((String) o);
					}

					public void handleResponse(String response) {
						try {
							DataEntity<RedPacketEntity<ActiveCommon>> entity = new Gson().fromJson(response,
									new TypeToken<DataEntity<RedPacketEntity<ActiveCommon>>>() {
									}.getType());

							// activeCommon is replaced only when errorCode is 0 and the red-packet
							// activity is present; otherwise the fields keep what initEndTime set.
							if (null != entity && entity.getErrorCode() == 0 && null != entity.getData()
									&& null != entity.getData().getRedpacketActivity()) {
								activeCommon = entity.getData().getRedpacketActivity();
								verifyActive();
							}
						} catch (Exception e) {
							Toast.makeText(activity, getResources().getString(R.string.error_prompt) + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					public void showError(String message) {
						Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 根据活动类型设置红包金额
	 */
	private void updateMoneyFields(String type) {
		try {
			clearNumEdit();
			// Type "001" treats the amount box as a total: the label reads total money and the box
			// is emptied for new input.
			if ("001".equals(type)) {
				totalMoneyNameView.setText(getResources().getString(R.string.active_redbag_totalmoney));
				totalMoneyEdit.setText("");
				totalMoneyEdit.setHint(getResources().getString(R.string.active_redbag_totalmoney));
			} else {
				totalMoneyNameView.setText(getResources().getString(R.string.active_redbag_money));
				// For other types, the box shows the per-packet amount as amount divided by count
				// and cannot be edited, for example 100 over 20 gives "5".
				if (activeCommon.getRedpacket_num() > 0) {
					totalMoneyEdit.setText(String.valueOf(activeCommon.getRedpacket_amount() / activeCommon.getRedpacket_num()));
					totalMoneyEdit.setFocusable(false);
					totalMoneyEdit.setEnabled(false);
				} else {
					totalMoneyEdit.setText("");
					totalMoneyEdit.setFocusable(true);
					totalMoneyEdit.setEnabled(true);
					totalMoneyEdit.setHint(getResources().getString(R.string.active_redbag_money));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示日期选择器
	 */
	private void showDatePicker() {
		dateHandled = false;
		DatePickerDialog dialog = new DatePickerDialog(activity, android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
						if (!dateHandled) {
							dateHandled = true;
							// An empty ActiveCommon is created if none exists, so the end-time
							// reads here and the begin-time read in showTimePicker have an object
							// to work on.
							if (null == activeCommon) activeCommon = new ActiveCommon();
							// When an end time is already set and it is at or after the value
							// TimeUtils.toDayTimestamp returns for the picked day, the day is
							// rejected with a toast and no time picker opens.
							if (activeCommon.getEnd_time() > 0
									&& activeCommon.getEnd_time() >= TimeUtils.toDayTimestamp(year, month, dayOfMonth)) {
								Toast.makeText(activity, getResources().getString(R.string.empty_error_endtime),
										Toast.LENGTH_SHORT).show();
								return;
							}

							// DatePicker months are 0-based, as Calendar expects, so the month is
							// passed through unchanged.
							endCalendar.set(year, month, dayOfMonth);
							showTimePicker();
						}
					}
				}, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar
						.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle(getResources().getString(R.string.text_time_endset));
		dialog.show();
	}

	/**
	 * 显示时间选择器
	 */
	private void showTimePicker() {
		timeHandled = false;
		TimePickerDialog dialog = new TimePickerDialog(activity, android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK,
				new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker tp, int hourOfDay, int minute) {
						if (!timeHandled) {
							timeHandled = true;
							int cTime = TimeUtils.toMinuteTimestamp(endCalendar.get(Calendar.YEAR),
									endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH),
									hourOfDay, minute);

							// The combined minute timestamp must not be before begin_time.
							if (activeCommon.getBegin_time() > cTime) {
								Toast.makeText(activity, getResources().getString(R.string.empty_errortime),
										Toast.LENGTH_SHORT).show();
								return;
							}

							// The new time must also not be earlier than the current end_time.
							// Equal passes here because the test is >, for example end_time 1000
							// and cTime 1000.
							if (activeCommon.getEnd_time() > 0
									&& activeCommon.getEnd_time() > cTime) {
								Toast.makeText(activity, getResources().getString(R.string.empty_error_endtime),
										Toast.LENGTH_SHORT).show();
								return;
							}

							// Only after both checks pass does endTime change. endCalendar keeps
							// the picked date even when this step rejects the time.
							endTime = cTime;
							endTimeView.setText(DateUtil.formatTimestamp(endTime, "yyyy-MM-dd HH:mm"));
						}
					}
				}, endCalendar.get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE), true);
		dialog.setTitle(getResources().getString(R.string.text_time_endset));
		dialog.show();
	}

	/**
	 * 提交延期红包
	 */
	private void submitRedbag() {
		// The checks run in order (count, money, end time), and the first failure shows its toast
		// and stops.
		String num = numEdit.getText().toString().trim();
		if (StringUtils.isEmpty(num)) {
			Toast.makeText(activity, getResources().getString(R.string.empty_redpacket_num), Toast.LENGTH_SHORT).show();
			return;
		}

		String moneyTotal = totalMoneyEdit.getText().toString().trim();
		if (StringUtils.isEmpty(moneyTotal)) {
			Toast.makeText(activity, getResources().getString(R.string.empty_redpacket_money), Toast.LENGTH_SHORT).show();
			return;
		}

		if (endTime <= 0) {
			Toast.makeText(activity, getResources().getString(R.string.empty_endtime), Toast.LENGTH_SHORT).show();
			return;
		}

		// For type "001" the total must be at least 0.01, and the total in cents must cover one
		// cent per packet. For example, a total of 0.5 with 60 packets gives 50 < 60 and is
		// rejected.
		if ("001".equals(activeCommon.getType())) {
			// Non-numeric text makes parseDouble throw, which the try block in onClick catches and
			// prints.
			double totalMoney = Double.parseDouble(moneyTotal);
			if (totalMoney < 0.01) {
				Toast.makeText(activity, getResources().getString(R.string.error_repacket_money_all), Toast.LENGTH_SHORT).show();
				return;
			}

			if (totalMoney * 100 < Double.parseDouble(num)) {
				Toast.makeText(activity, getResources().getString(R.string.error_repacket_money_per), Toast.LENGTH_SHORT).show();
				return;
			}
		}

		RequestParams params = new RequestParams();
		params.put("token", AppSession.getInstance().getLoginToken());
		params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
		params.put("activity_id", String.valueOf(activeCommon.getActivity_id()));
		params.put("qty", num);
		if ("001".equals(activeCommon.getType())) params.put("amount", moneyTotal);
		else {
			// 总金额=单个红包金额*红包个数
			double totalMoney = Double.parseDouble(moneyTotal) * Integer.parseInt(num);
			params.put("amount", String.valueOf(totalMoney));
		}
		// end_time is sent as Unix seconds, the same unit the pickers produce.
		params.put("end_time", String.valueOf(endTime));
		params.put("last_user", String.valueOf(AppSession.getInstance().getStaff().getId()));

		HttpManager.getInstance(activity).postForm(StoreApi.getInstance().delayRedPacket(), params, new HttpCallbacks.ResponseCallback() {
			@Override
			public void onError(Object o) {
				showError((String) o);
			}

			@Override
			public void onSuccess(Object o) {
				handleResponse((String) o);
			}

			public void handleResponse(String response) {
				try {
					BaseEntity entity = new Gson().fromJson(response,
							new TypeToken<BaseEntity>() {
							}.getType());

					// On errorCode 0 a success toast is shown and the host activity is closed; any
					// other code shows no message.
					if (null != entity && entity.getErrorCode() == 0) {
						Toast.makeText(activity, getResources().getString(R.string.sucess_change), Toast.LENGTH_SHORT)
								.show();

						activity.finish();
					}
				} catch (Exception e) {
					Toast.makeText(activity, getResources().getString(R.string.error_prompt) + e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

			public void showError(String message) {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Any exception from validation, parsing or the dialogs is printed here instead of
		// crashing the click.
		try {
			switch (v.getId()) {
			case R.id.fragment_active_redbagchange_confirm:
				submitRedbag();
				break;

			// 选择时间
			case R.id.fragment_active_redbagchange_endtimeview:
				showDatePicker();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void verifyActive() {
		// The money fields are set from the type returned by the server before activity_type on
		// the object is set to "001".
		super.verifyActive();

		updateMoneyFields(activeCommon.getType());
		activeCommon.setActivity_type("001");
	}

	/**
	 * All callbacks have empty bodies, so edits to either box trigger no action; the single
	 * instance is what clearNumEdit and resetMoneyWatcher detach and reattach.
	 */
	class EmptyTextWatcher implements TextWatcher {
		public EmptyTextWatcher() {
		}

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
}
