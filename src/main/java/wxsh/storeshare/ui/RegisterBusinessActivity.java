/*
 * Runs a merchant sign-up form. At start it fetches the option lists (industries, opening years
 * and charge patterns) from the server. Picker popups fill the read-only fields from those lists,
 * and the location screen supplies delivery details for the invoice. A handler-driven countdown
 * limits how often a verification code can be requested. On submit the inputs are checked in a
 * fixed order and packed into a single RegisterBusItem, which is posted as a form. On success the
 * order id and that item are handed to the order details screen.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BusinessItem;
import wxsh.storeshare.beans.RegisterBusItem;
import wxsh.storeshare.beans.RegisterInfoEntity;
import wxsh.storeshare.beans.RegisterLocationItem;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.DefaultEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.util.ActivityHelper;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.photoview.ClassPickerPopup;
import wxsh.storeshare.view.popup.AddressPopupWindow;
import wxsh.storeshare.view.popup.BusinessPopup;
import wxsh.storeshare.view.popup.WheelPopupWindow;
import wxsh.storeshare.view.switchbutton.SwitchButton;

/**
 * 入驻商家
 */
public class RegisterBusinessActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, AddressPopupWindow.OnAddressSelectedListener,
		WheelPopupWindow.OnWheelItemSelectedListener,
		BusinessPopup.BusinessPopupListener, ClassPickerPopup.OnClassSelectedListener {
	// -----------------------------------控件引用
	private LinearLayout backView;
	private TextView industryView;
	private TextView yearView;
	/**
	 * Holds the text shown in yearView, read at validation time. It is separate from selectedYear,
	 * which is the raw entry picked from yearNames.
	 */
	private String openYear;
	private TextView patternView;

	private EditText shopNameInput;
	private TextView shopAddressView;
	private EditText phoneInput;
	private EditText verifyCodeInput;
	private TextView verifyButton;
	private EditText storeNumberInput;
	private SwitchButton invoiceSwitch;
	private LinearLayout invoiceLayout;
	private EditText invoiceRiseInput;
	private TextView locationView;
	private Button submitButton;

	// -----------------------------------picker
	private ClassPickerPopup classPicker;
	private WheelPopupWindow yearPicker;
	private AddressPopupWindow addressPicker;
	private BusinessPopup patternPicker;

	/**
	 * Option lists start as null and are filled only by loadRegisterInfo's success handler. A
	 * picker opened before the response arrives receives null or an older list.
	 */
	private String[] classNames = null;
	private String[] yearNames = null;
	/**
	 * Charge patterns from the server. patternIndex, patternId and patternMoney all refer to
	 * positions and entries in this list.
	 */
	private List<BusinessItem> patterns;

	// -----------------------------------变量
	private long lastSendTime = 0;

	/**
	 * One-based position of the chosen industry in classNames, stored as onClassSelected's index
	 * plus one. Picking the third entry (index 2) gives 3. It stays 0 until a choice is made.
	 */
	private int classId = 0;
	/**
	 * After validateAndSubmit runs, this holds exactly one item, because it is cleared and then
	 * added to once. submitRegister reads index 0, and the list is passed on to the order details
	 * screen.
	 */
	private ArrayList<RegisterBusItem> registerItems = new ArrayList<RegisterBusItem>();
	private int mode = 0;

	// 得到的数据
	private String shopName;
	private String phone;
	private String verifyCode;
	private String verifyCodeText;
	private String industry;
	private String selectedYear;
	private String shopAddress;
	private String systemName;
	private String storeNumber;
	/**
	 * Mirrors the invoice switch: 1 while it is on, 0 while it is off. It is updated only in
	 * onCheckedChanged.
	 */
	private int invoiceState = 0;
	private String invoiceRise;
	private String location;
	private String patternId;
	private String patternMoney;
	/**
	 * Last chosen pattern position. It is handed back to the picker together with the list on
	 * every open.
	 */
	private int patternIndex = 0;
	/**
	 * Delivery locations returned by RegisterLocationActivity. It is null until that screen
	 * returns a bundle.
	 */
	private ArrayList<RegisterLocationItem> locations;
	/**
	 * Set from the switch state inside validateAndSubmit. It decides whether the invoice fields go
	 * into the item.
	 */
	private boolean invoiceChecked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register_business);
		// Views must be looked up before listeners are attached to them. The option lists are then
		// requested so they can arrive while the user fills in the text fields.
		initView();
		initListener();
		loadData();
	}

	// Get view object
	private void initView() {
		backView = (LinearLayout) findViewById(R.id.activity_online_backview);
		shopNameInput = (EditText) findViewById(R.id.activity_online_hitbsname);
		phoneInput = (EditText) findViewById(R.id.activity_online_phone);
		verifyCodeInput = (EditText) findViewById(R.id.activity_online_verifycode);
		verifyButton = (TextView) findViewById(R.id.activity_online_verifycode_btn);

		industryView = (TextView) findViewById(R.id.activity_online_the);
		yearView = (TextView) findViewById(R.id.activity_online_open);
		patternView = (TextView) findViewById(R.id.activity_online_user);

		storeNumberInput = (EditText) findViewById(R.id.activity_online_shopnumber);
		invoiceSwitch = (SwitchButton) findViewById(R.id.view_online_nonmemberstatus);
		// The switch starts off and the invoice section starts hidden, which matches the initial
		// invoiceState of 0.
		invoiceSwitch.setChecked(false);
		invoiceLayout = (LinearLayout) findViewById(R.id.linear_online_yes);
		invoiceLayout.setVisibility(View.GONE);
		submitButton = (Button) findViewById(R.id.activity_online_submit);
		invoiceRiseInput = (EditText) findViewById(R.id.activity_online_rise);
		locationView = (TextView) findViewById(R.id.activity_online_sendress);
		shopAddressView = (TextView) findViewById(R.id.activity_addlocation_shopaddress);
	}

	// Set listener
	private void initListener() {
		backView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		industryView.setOnClickListener(this);
		yearView.setOnClickListener(this);
		patternView.setOnClickListener(this);
		verifyButton.setOnClickListener(this);
		locationView.setOnClickListener(this);
		invoiceSwitch.setOnCheckedChangeListener(this);
		shopAddressView.setOnClickListener(this);
	}
    
	private void loadData() {
		// 请求数据
		loadRegisterInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_online_backview: // 返回键
			finish();
			break;

		case R.id.activity_addlocation_shopaddress: //详细地址
			showAddressPicker();
			break;
		// The submit button runs the validate-then-submit path in validateAndSubmit.
		case R.id.activity_online_submit: // 提交
			validateAndSubmit();
			break;

		case R.id.activity_online_the: // 行业设置
			((ActivityHelper.LocationPicker) null).hideSoftInput(this);
			showClassPicker();
			break;
		case R.id.activity_online_open: // 开通年限设置
			((ActivityHelper.LocationPicker) null).hideSoftInput(this);
			showYearPicker();
			break;
		case R.id.activity_online_user: // 收费模式设置
			((ActivityHelper.LocationPicker) null).hideSoftInput(this);
			showPatternPicker();
			break;
		case R.id.activity_online_verifycode_btn: // 发送验证码
			sendVerifyCode();
			break;
		case R.id.activity_online_sendress: // 快递地址
			// Sends the current locations, which may still be null, to the location screen.
			// Request code 3004 is the one onActivityResult handles.
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("location", locations);
			Intent intent = new Intent(context, RegisterLocationActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 3004);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only invoiceSwitch registers this listener, and the check keeps other buttons from
		// toggling the invoice section.
		if (buttonView == invoiceSwitch) {
			if (isChecked) {
				invoiceLayout.setVisibility(View.VISIBLE);
				invoiceState = 1;
			} else {
				invoiceLayout.setVisibility(View.GONE);
				invoiceState = 0;
			}
		}
	}

	// -----------发送验证码
	/**
	 * 发送验证码
	 */
	private void sendVerifyCode() {
		// This local shadows the phone field. The field itself is set only by validateAndSubmit.
		String phone = phoneInput.getText().toString().trim();
		if (StringUtils.isEmpty(phone)) {
			Toast.makeText(this,
					getResources().getString(R.string.empty_login_phone),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The button is disabled and the countdown queued before the request returns, so repeated
		// taps cannot send again. The 3002 message is handled after this click handler finishes on
		// the main thread, so lastSendTime is already set when the first tick computes its gap.
		verifyButton.setEnabled(false);
		countdownHandler.sendEmptyMessage(3002);

		lastSendTime = new Date().getTime();
		
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().getAgentCode(phone), new HttpCallbacks.ResponseCallback() {
			
			@Override
			public void onFailure(Object rawData) {
				handleFailure((String) rawData);
			}

			@Override
			public void onSuccess(Object rawData) {
				handleSuccess((String) rawData);
			}

			public void handleSuccess(String rawData) {
				try {
					BaseEntity base = new Gson().fromJson(rawData, new TypeToken<BaseEntity>() {}.getType());
					// Error code 0 means the code was sent. Any other code, or an unparsable body,
					// resets the countdown through message 3003 so the user can retry at once.
					if(base!=null && base.getErrorCode() == 0){
						Toast.makeText(RegisterBusinessActivity.this, getResources().getString(R.string.sucess_verify), Toast.LENGTH_SHORT).show();
					} else {
						// onDestroy sets the handler to null, and a response can arrive after
						// that. The check avoids calling through a null handler.
						if (countdownHandler != null) countdownHandler.sendEmptyMessage(3003);
						Toast.makeText(RegisterBusinessActivity.this, 
								base != null ? base.getErrorMessage() : getResources().getString(R.string.error_verify),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (countdownHandler != null) countdownHandler.sendEmptyMessage(3003);
					Toast.makeText(RegisterBusinessActivity.this, getResources().getString(R.string.error_verify) + e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

			public void handleFailure(String rawData) {
				if (countdownHandler != null) countdownHandler.sendEmptyMessage(3003);
				Toast.makeText(RegisterBusinessActivity.this, rawData, Toast.LENGTH_SHORT).show();
			}
			
		});
	}
	
	/**
	 * load data
	 */
	private void loadRegisterInfo() {
		// Both callbacks hide this dialog. On success it is hidden first thing, so a parse error
		// below still leaves it closed.
		showLoadingMessage(getResources().getString(R.string.progress_submit));
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().getStoreParam(), new HttpCallbacks.ResponseCallback() {
			
			@Override
			public void onSuccess(Object rawData) {
				handleSuccess((String) rawData);
			}
			
			@Override
			public void onFailure(Object rawData) {
				handleFailure((String) rawData);
			}

			public void handleSuccess(String rawData) {
				try {
					hideLoadingDialog();
					DataEntity<RegisterInfoEntity<ArrayList<BusinessItem>>> data = new Gson()
							.fromJson(
									rawData,
									new TypeToken<DataEntity<RegisterInfoEntity<ArrayList<BusinessItem>>>>() {}.getType());

					// When the error code is non-zero or the payload is null, the option lists
					// keep their previous values.
					if (data.getData() != null&&data.getErrorCode() == 0) {
						if (!ListViewUtil.isEmpty(data
								.getData().getSclass())) {
							// Names are copied in server order. onClassSelected turns a position
							// into classId as position plus one, so this order defines the ids
							// that get submitted.
							classNames = new String[data
									.getData().getSclass().size()];
							for (int i = 0; i < data
									.getData().getSclass().size(); i++) {
								classNames[i] = data
										.getData().getSclass()
										.get(i).getClass_name();
							}
						}
						if (data.getData()
								.getLyear() != null) {
							yearNames = data.getData()
									.getLyear();
						}
						if (!ListViewUtil.isEmpty(data
								.getData().getPpattem())) {
							// The server list replaces the held pattern list. Each entry's
							// is_selected flag is then reset to 0 before the picker uses it.
							if (patterns == null) {
								patterns = new ArrayList<BusinessItem>();
							}
							patterns.clear();
							patterns = data
									.getData().getPpattem();

							for (int i = 0; i < data
									.getData().getPpattem().size(); i++) {
								patterns.get(i)
										.setIs_selected(0);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}

			public void handleFailure(String rawData) {
				hideLoadingDialog();
				Toast.makeText(RegisterBusinessActivity.this, rawData, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Message 3002 is a one-second countdown tick that reschedules itself. Message 3003 stops the
	 * countdown and restores the button.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3002:
				long newTime = new Date().getTime();
				// Whole seconds since the send, using integer division. After 45 s the label shows
				// 15. At a gap of 60 it shows 0, and the next tick (gap 61) re-enables the button.
				long lastGap = (newTime - lastSendTime) / 1000;
				if (lastGap > 60) {
					verifyButton.setEnabled(true);
					verifyButton.setText(getResources().getString(
							R.string.text_verifycode_get));
					verifyButton.setTextColor(getResources().getColor(
							R.color.title_bg));

					// Clears any tick still queued so the countdown ends.
					countdownHandler.removeMessages(3002);
				} else {
					verifyButton.setText(String.format(
							getResources().getString(
									R.string.text_verifycode_second), 60
									- lastGap));
					verifyButton.setTextColor(getResources().getColor(
							R.color.title_bg));
					verifyButton.setEnabled(false);

					countdownHandler.sendEmptyMessageDelayed(3002, 1000);
				}
				break;
			case 3003:
				// Zeroing the send time makes any stray tick see a gap far above 60 and leave the
				// button enabled.
				lastSendTime = 0;
				verifyButton.setEnabled(true);

				verifyButton.setText(getResources().getString(
						R.string.text_verifycode_get));
				verifyButton.setTextColor(getResources().getColor(
						R.color.title_bg));
				countdownHandler.removeMessages(3002);
			default:
				break;
			}
		}
	};

	/**
	 * 提交注册信息
	 */
	private void submitRegister() {
		// Only validateAndSubmit fills registerItems, so reaching here with an empty list sends
		// nothing.
		if (ListViewUtil.isEmpty(registerItems)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("storename", registerItems.get(0)
				.getStorename());
		params.put("phone", registerItems.get(0)
				.getPhone());
		// The code is taken from the field captured at validation, not from the item.
		// RegisterBusItem carries no code.
		params.put("code", verifyCode);
		params.put("cid", registerItems.get(0)
				.getCid());
		params.put("area", registerItems.get(0).getArea());
		params.put("year", registerItems.get(0).getYear());
		params.put("pid", registerItems.get(0).getPid());
		params.put("snum", registerItems.get(0).getSnum());
		params.put("isopen", registerItems.get(0).getIsopen());
		// The invoice fields are sent only when isopen is "1", which matches what
		// validateAndSubmit set from the switch.
		if (registerItems.get(0).getIsopen().equals("1")) {
			params.put("openhead", registerItems.get(0)
					.getOpenhead());
			params.put("recipient", registerItems.get(0)
					.getRecipient());
			params.put("contactnumber", registerItems.get(0)
					.getContactnumber());
			params.put("address", registerItems.get(0)
					.getAddress());
			params.put("fulladdress", registerItems.get(0)
					.getFulladdress());
			params.put("freight", registerItems.get(0).getFreight());
		}

		showLoadingMessage(getResources().getString(R.string.progress_submit));
		
		HttpManager.getInstance(this).postForm(StoreApi.getInstance().commitAgentOrder(), params, new HttpCallbacks.ResponseCallback() {
			
			@Override
			public void onSuccess(Object rawData) {
				handleSuccess((String) rawData);
			}
			
			@Override
			public void onFailure(Object rawData) {
				handleFailure((String) rawData);	
			}

			public void handleSuccess(String rawData) {
				try {
					hideLoadingDialog();
					DataEntity<DefaultEntity> data = new Gson()
							.fromJson(
									rawData,
									new TypeToken<DataEntity<DefaultEntity>>() {}.getType());
					// On success this activity stays open. The details screen receives the
					// submitted item list plus the server's order id under "order_string".
					if (data != null && data.getErrorCode() == 0) {
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("alldata",
								registerItems);
						// If the payload has no data object, this line throws and the catch only
						// hides the dialog, so no screen opens.
						bundle.putString("order_string", data.getData().getOrderID());
						Intent intent = new Intent(context,
								RegisterOrderDetailsActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						hideLoadingDialog();
						Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					hideLoadingDialog();
				}
			}

			public void handleFailure(String rawData) {
				hideLoadingDialog();
				Toast.makeText(context, rawData, Toast.LENGTH_SHORT).show();
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending ticks and resets are dropped, and the field is nulled. Late network callbacks
		// check for null and then skip the handler.
		if (countdownHandler != null) {
			countdownHandler.removeMessages(3002);
			countdownHandler.removeMessages(3003);
			countdownHandler = null;
		}
	}

	private void showClassPicker() {
		if (classPicker == null) {
			// Each popup is built once and reused. Its list is set again on every open, so data
			// that arrived after the first open still shows.
			classPicker = new ClassPickerPopup(this, this);
		}
		classPicker.setClassNames(classNames);
		classPicker.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
				0, 0);
		// Industry, year and address pickers keep full window opacity. Only the pattern picker
		// dims the window, to 0.6.
		LayoutUtil.setWindowAlpha(this, 1.0f);
	}

	private void showYearPicker() {
		if (yearPicker == null) {
			yearPicker = new WheelPopupWindow(this, this);
		}
		yearPicker.setItems(yearNames);
		yearPicker.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
				0, 0);
		LayoutUtil.setWindowAlpha(this, 1.0f);
	}

	@Override
	public void onClassSelected(int which) {
		// which indexes classNames directly, so this relies on the list shown in the picker being
		// the one still held here.
		String clazz = classNames[which];
		classId = which + 1;
		industryView.setText(clazz);
	}

	@Override
	public void onItemSelected(int item) {
		// The raw year entry is kept for submission, while the view shows it wrapped in the
		// text_online_years format.
		selectedYear = yearNames[item];
		yearView.setText(String.format(getResources().getString(
				R.string.text_online_years), selectedYear));
	}

	private void showPatternPicker() {
		if (patternPicker == null) {
			patternPicker = new BusinessPopup(this, this);
		}
		// Passes the held list and the last chosen position.
		patternPicker.setBusinessItems(patterns, patternIndex);
		patternPicker.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
		LayoutUtil.setWindowAlpha(this, 0.6f);
	}

	@Override
	public void onBusinessSelected(int item) {
		patternIndex = item;
		// Without a loaded pattern list the position is stored, but no id, price or label is set.
		if (!ListViewUtil.isEmpty(patterns)) {
			patternId = patterns.get(item).getPattem_id();
			patternMoney = patterns.get(item).getPattem_money();
			patternView.setText(patterns.get(item).getPattem_name());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A null result, such as leaving the location screen without setting one, keeps the
		// previous locations.
		if (data == null) {
			return;
		}
		Bundle bundle = data.getExtras();
		switch (requestCode) {
		case 3004:
			// When a bundle is present, its list replaces this one. If the "location" key is
			// missing, locations becomes null and the label is left as it was.
			if (locations == null) {
				locations = new ArrayList<RegisterLocationItem>();
			}
			if (bundle != null) {
				locations = bundle.getParcelableArrayList("location");
				if (!ListViewUtil.isEmpty(locations)) {
					// The label is the first entry's region followed directly by its details, with
					// no separator.
					locationView.setText(locations.get(0).getRegion()
							+ locations.get(0).getDetails());
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 校验并提交表单数据
	 */
	public void validateAndSubmit() {
		// All fields are read before any check. The checks below run in a fixed order, and only
		// the first failing one shows a toast.
		shopName = shopNameInput.getText().toString().trim();
		phone = phoneInput.getText().toString().trim();
		verifyCode = verifyCodeInput.getText().toString().trim();
		verifyCodeText = verifyCodeInput.getText().toString().trim();
		industry = industryView.getText().toString().trim();
		systemName = patternView.getText().toString().trim();
		openYear = yearView.getText().toString().trim();
		invoiceRise = invoiceRiseInput.getText().toString().trim();
		storeNumber = storeNumberInput.getText().toString().trim();
		location = locationView.getText().toString().trim();
		shopAddress = shopAddressView.getText().toString().trim();

		if (StringUtils.isEmpty(shopName)) {
			Toast.makeText(context,
					getResources().getString(R.string.text_online_hitbsname),
					Toast.LENGTH_LONG).show();
			return;
		}
		if (StringUtils.isEmpty(phone)) {
			Toast.makeText(this,
					getResources().getString(R.string.empty_login_phone),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtils.isEmpty(verifyCode)) {
			Toast.makeText(
					context,
					getResources().getString(R.string.text_onelieverifycode_hint),
					Toast.LENGTH_LONG).show();
			return;
		}
		if (StringUtils.isEmpty(industry)) {
			Toast.makeText(context,
					getResources().getString(R.string.text_online_industry),
					Toast.LENGTH_LONG).show();
			return;
		}
		if (StringUtils.isEmpty(shopAddress)) {
			Toast.makeText(context,
					getResources().getString(R.string.text_location_region),
					Toast.LENGTH_LONG).show();
			return;
		}
		if (StringUtils.isEmpty(openYear)) {
			Toast.makeText(context,
					getResources().getString(R.string.text_online_openyear),
					Toast.LENGTH_LONG).show();
			return;
		}
		if (StringUtils.isEmpty(systemName)) {
			Toast.makeText(context,
					getResources().getString(R.string.text_online_chagesuse),
					Toast.LENGTH_LONG).show();
			return;
		}
		if (StringUtils.isEmpty(storeNumber)) {
			Toast.makeText(context,
					getResources().getString(R.string.text_online_hitstore),
					Toast.LENGTH_LONG).show();
			return;
		}

		// Invoice title and delivery location are required only when the switch is on.
		if (invoiceSwitch.isChecked()) {
			invoiceChecked = true;
			if (StringUtils.isEmpty(invoiceRise)) {
				Toast.makeText(context,
						getResources()
								.getString(R.string.text_online_invoicerise),
						Toast.LENGTH_LONG).show();
				return;
			}
			if (StringUtils.isEmpty(location)) {
				Toast.makeText(context,
						getResources().getString(R.string.text_online_location),
						Toast.LENGTH_LONG).show();
				return;
			}
		}else{
			invoiceChecked = false;
		}

		// Clearing first keeps exactly one item in the list for submitRegister to read at index 0.
		registerItems.clear();
		RegisterBusItem busItem = new RegisterBusItem();
		busItem.setStorename(shopName);
		busItem.setPhone(phone);
		busItem.setCid(String.valueOf(classId));
		busItem.setIndustryName(industry);
		busItem.setArea(shopAddress);
		busItem.setYear(String.valueOf(selectedYear));
		busItem.setPid(patternId);
		busItem.setAliPay(patternMoney);
		busItem.setSnum(storeNumber);
		busItem.setSystemname(systemName);
		if (invoiceChecked) {
			busItem.setIsopen("1");
			busItem.setOpenhead(invoiceRise);
			// Each pass overwrites the same fields, so the values from the last location in the
			// list are the ones kept.
			if (!ListViewUtil.isEmpty(locations)) {
				for (int i = 0; i < locations.size(); i++) {
					busItem.setRecipient(locations.get(i)
							.getConsignee());
					busItem.setContactnumber(locations.get(i)
							.getContact());
					busItem.setAddress(locations.get(i)
							.getRegion());
					busItem.setFulladdress(locations.get(i)
							.getDetails());
					busItem.setFreight(locations.get(i).getAmount());
				}
			}
		}else{
			busItem.setIsopen("0");
		}
		registerItems.add(busItem);

		submitRegister();

	}
		
		/**
		 * The address wheels are set up again before every show.
		 */
		private void showAddressPicker() {
			if (addressPicker == null) {
				addressPicker = new AddressPopupWindow(this, this);
			}
			addressPicker.setupWheels();
			addressPicker.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			LayoutUtil.setWindowAlpha(this, 1.0f);
		}


	@Override
	public void onAddressSelected(String province, String city) {
		// Only the city is shown and later sent as the area; the province argument is not stored.
		shopAddressView.setText(city);
	}

}
