/*
 * Lets the user edit one member record passed in the "vips" extra, post the changes to the server,
 * and return the updated record to the caller. onCreate reads the extra, binds the views, wires
 * the listeners and fills the form. onClick then sends taps to the sex controls, the card-type
 * picker, a phone call or submit. submit builds form parameters from the current field values plus
 * the shared sexValue and signEnabled state. On a zero error code it copies those same values into
 * vips, returns it with RESULT_OK and finishes, while the card-type picker's result (request code
 * 200) updates the card type and head image in onActivityResult.
 */
package wxsh.storeshare.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.R;
import wxsh.storeshare.beans.CardType;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.permission.PermissionCheckTask;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.view.switchbutton.SwitchButton;

public class MemberEditeActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backView;
	private LinearLayout freezeView;
	private ImageView headImage;
	private EditText nameEdit;
	private TextView phoneText;
	private EditText carNoEdit;
	private EditText cardNumberEdit;
	private EditText remarkEdit;
	private Button confirmButton;

	private View signLine;
	private LinearLayout signView;
	private SwitchButton signSwitch;
	private View birthdayLine;
	private LinearLayout birthdayView;
	private TextView birthdayText;

	private Vips vips;
	/**
	 * Gate for the sign-bill switch: only setSignVisible changes it, and while it is false both
	 * the request and the returned record carry 0 for is_signbill, whatever the switch shows.
	 */
	private boolean signEnabled ;
	private EditText addressEdit;
	private TextView sexText;//性別
	private SwitchButton signSexSwitch;
	private CheckBox manCheck;
	private CheckBox womanCheck;
	/**
	 * Sex code sent to the server: "1" goes with the man checkbox and the switch's checked state,
	 * "2" with the woman checkbox. It starts at "1", and fillData overwrites it from the record.
	 */
	private String sexValue = "1";//性別
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memberedite);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// When the extra is missing, vips stays null: fillData then leaves the form at its
			// layout defaults, and submit sends no id.
			vips = bundle.getParcelable("vips");
		}

		// Set before fillData and before the permission task runs, so the sign-bill value counts
		// as disabled until setSignVisible(true) is called.
		signEnabled = false;

		// Order matters here, because setListeners and fillData dereference the view fields that
		// findViews assigns.
		findViews();
		setListeners();
		fillData();

		new PermissionCheckTask(context).execute("signBill");

	}

	public void findViews() {

		backView = (LinearLayout) findViewById(R.id.activity_memberedite_backview);
		freezeView = (LinearLayout) findViewById(R.id.activity_memberedite_freezeview);
		headImage = (ImageView) findViewById(R.id.activity_memberedite_headimg);
		nameEdit = (EditText) findViewById(R.id.activity_memberedite_name);
		phoneText = (TextView) findViewById(R.id.activity_memberedite_phone);
		carNoEdit = (EditText) findViewById(R.id.activity_memberedite_carsn);
		cardNumberEdit = (EditText) findViewById(R.id.activity_memberedite_cardnumber);
		remarkEdit = (EditText) findViewById(R.id.activity_memberedite_remark);
		confirmButton = (Button) findViewById(R.id.activity_memberedite_confirm);

		signLine = findViewById(R.id.activity_memberedite_signline);
		signView = (LinearLayout) findViewById(R.id.activity_memberedite_signview);
		signSwitch = (SwitchButton) findViewById(R.id.activity_memberedite_sign);
		birthdayLine = findViewById(R.id.activity_memberedite_birthdayline);
		birthdayView = (LinearLayout) findViewById(R.id.activity_memberedite_birthdayview);
		birthdayText = (TextView) findViewById(R.id.activity_memberedite_birthday);
		addressEdit=(EditText) findViewById(R.id.view_popupwindow_opennewcard_memberaddress);
		sexText=(TextView) findViewById(R.id.text_popupwindow_membersex);
		signSexSwitch=(SwitchButton) findViewById(R.id.view_popupwindow_opennewcard_membersignsex);
		manCheck=(CheckBox) findViewById(R.id.listview_selected_item_checkedman);
		womanCheck=(CheckBox) findViewById(R.id.listview_selected_item_checkedwoman);
	}

	/***
	 * 设置各个控件的监听
	 */
	private void setListeners() {

		manCheck.setOnClickListener(this);
		womanCheck.setOnClickListener(this);
		backView.setOnClickListener(this);
		freezeView.setOnClickListener(this);
		headImage.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		phoneText.setOnClickListener(this);
		signSexSwitch.setOnClickListener(this);
	}

	/***
	 * 为布局赋值
	 */
	private void fillData() {

		// With no record, the fields keep their layout defaults and sexValue stays "1".
		if (vips == null) {
			return;
		}	    

		ImageLoader.getInstance().displayImage(vips.getTl_imgurl(),
				headImage,
				BaseApplication.getInstance().getDisplayOptions());
		LayoutUtil.setViewDefaultSize(headImage);
		nameEdit.setText(vips.getMember_name());
		phoneText.setText(vips.getPhone());
		carNoEdit.setText(vips.getCar_no());
		cardNumberEdit.setText(vips.getCard_no());
		remarkEdit.setText(vips.getMemo());
		addressEdit.setText(vips.getAddress());
		// Copying the stored code means that submitting without touching the sex controls resends
		// the same value. Any value other than "1" checks the woman box.
		sexValue=vips.getSex();
		if (vips.getSex().equals("1")) {
			manCheck.setChecked(true);
		}else{
			womanCheck.setChecked(true);
		}

		// The stored flag is shown here even though submit sends 0 for it while signEnabled is
		// false.
		signSwitch.setChecked(vips.getIs_signbill() == 1 ? true : false);

		String birthday = vips.getBirthday();
		// A birthday that fails validation hides both the divider and the row. A valid one is
		// normalized to yyyy-MM-dd for display only, since submit does not send the birthday.
		if (!DateUtil.isDateValid(birthday)) {
			birthdayLine.setVisibility(View.GONE);
			birthdayView.setVisibility(View.GONE);
		} else {
			birthdayLine.setVisibility(View.VISIBLE);
			birthdayView.setVisibility(View.VISIBLE);
			birthday = DateUtil.normalizeDate(birthday, "yyyy-MM-dd");
			birthdayText.setText(birthday);
		}
	}

	private void freeze() {

	}

	/***
	 * 提交数据
	 */
	private void submit() {
		// The id is the only parameter tying the update to an existing member. Every text field is
		// trimmed, so a field holding only spaces is sent as an empty string.
		RequestParams params = new RequestParams();
		if (vips != null) {
			params.put("id", String.valueOf(vips.getId()));
		}
		params.put("vip_name", nameEdit.getText().toString().trim());
		params.put("memo", remarkEdit.getText().toString().trim());
		params.put("car_no", carNoEdit.getText().toString().trim());
		params.put("card_no", cardNumberEdit.getText().toString().trim());
		params.put("address", addressEdit.getText().toString().trim());
		params.put("sex", sexValue);
		// Nested ternary: with signEnabled true, a checked switch gives "1" and an unchecked one
		// gives "0"; with signEnabled false the result is "0" regardless of the switch.
		params.put("is_signbill", String.valueOf(signEnabled ? (signSwitch.isChecked() ? 1 : 0) : 0));
		// is_unconfirm is passed through unchanged from the loaded record, or as 0 when there is
		// none.
		params.put("is_unconfirm",
				String.valueOf(vips != null ? vips.getIs_unconfirm() : 0));
		HttpManager.getInstance(this).postForm(
				StoreApi.getInstance().updateVip(),
				params, new HttpCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object obj) {
						showErrorToast((String) obj);
					}

					@Override
					public void onSuccess(Object obj) {
						parseResponse((String) obj);
					}

					public void parseResponse(String response) {

						try {
							BaseEntity base = new Gson().fromJson(response,
									new TypeToken<BaseEntity>() {
							}.getType());
							// 获取数据成功
							if (base != null
									&& base.getErrorCode() == 0) {

								Toast.makeText(
										MemberEditeActivity.this,
										getResources().getString(
												R.string.sucess_change),
												Toast.LENGTH_SHORT).show();

								// A fresh Vips is built when none was passed in, so the caller
								// receives a non-null record on success.
								if (vips == null) {
									vips = new Vips();
								}

								// The local record is updated from the same trimmed values that
								// were posted, so the caller sees what the server was sent without
								// fetching it again.
								vips.setMember_name(nameEdit.getText()
										.toString().trim());
								vips.setCar_no(carNoEdit.getText().toString()
										.trim());
								vips.setCard_no(cardNumberEdit.getText().toString()
										.trim());
								vips.setCar_no(carNoEdit.getText().toString()
										.trim());
								vips.setMemo(remarkEdit.getText().toString()
										.trim());
								vips.setIs_signbill(signEnabled ? (signSwitch.isChecked() ? 1
										: 0) : 0);
								vips.setIs_unconfirm(vips.getIs_unconfirm());
								vips.setAddress(addressEdit.getText().toString().trim());
								vips.setSex(sexValue);

								// The caller reads the updated record back under the same "vips"
								// key this activity was started with.
								Bundle bundle = new Bundle();
								bundle.putParcelable("vips", vips);
								Intent intent = new Intent();
								intent.putExtras(bundle);
								setResult(RESULT_OK, intent);
								finish();
							}
						} catch (Exception e) {
							// A parse failure shows the generic error prompt followed by the
							// exception message.
							Toast.makeText(
									MemberEditeActivity.this,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
											.show();
						}

					}

					public void showErrorToast(String details) {

						Toast.makeText(context, details, Toast.LENGTH_SHORT)
						.show();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request code 200, the card-type picker started from the head image, are
		// handled here.
		if (requestCode == 200 && data != null) {
			try {
				CardType cardType = data.getExtras().getParcelable(
						"card_types");
				// The head image is reloaded only when the chosen card type differs from the
				// current one. submit posts no card type field, but the changed cardtype_id
				// travels with vips when it is returned on success.
				if (cardType != null && vips != null
						&& vips.getCardtype_id() != cardType.getId()) {
					vips.setCardtype_id(cardType.getId());
					vips.setTl_imgurl(cardType.getThumb_url());
					ImageLoader.getInstance().displayImage(vips.getTl_imgurl(),
							headImage,
							BaseApplication.getInstance().getDisplayOptions());
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.activity_memberedite_backview:
			finish();
			break;
		case R.id.activity_memberedite_headimg:
			// ListActivity receives the current card type id and member id along with index_type
			// 405. With no record, the CardType is sent without them. Request code 200 routes the
			// answer to onActivityResult.
			Bundle bundle = new Bundle();
			CardType cardType = new CardType();
			if (vips != null) {
				cardType.setId(vips.getCardtype_id());
				cardType.setVip_id(vips.getId());
			}
			bundle.putParcelable("card_types", cardType);
			bundle.putInt("index_type", 405);
			Intent intent = new Intent();
			intent.setClass(MemberEditeActivity.this, ListActivity.class);
			intent.putExtras(bundle);
			this.startActivityForResult(intent, 200);
			break;
		case R.id.activity_memberedite_freezeview:
			freeze();
			break;
		case R.id.activity_memberedite_confirm:
			submit();
			break;
		case R.id.activity_memberedite_phone:
			Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ vips.getPhone()));
			// The call intent needs CALL_PHONE granted at runtime; without it, a toast is shown
			// and the tap does nothing else.
			if (ActivityCompat.checkSelfPermission(this,
					Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				ToastUtil.showToast("没有手机拨号权限，无法拨打");
				return;
			}
			startActivity(intent1);
			break;
		case R.id.view_popupwindow_opennewcard_membersignsex:
			// The switch and both checkboxes write sexValue, so the last one tapped wins. The
			// switch updates sexText but not the checkboxes.
			if (signSexSwitch.isChecked()) {
				sexValue = "1";
				sexText.setText("男");
			} else {
				sexValue = "2";
				sexText.setText("女");
			}
			break;
		case R.id.listview_selected_item_checkedman:
			// The checkboxes act as a pair: checking one clears the other. Unchecking the checked
			// one leaves both clear and leaves sexValue unchanged.
			if (manCheck.isChecked()) {
				sexValue = "1";
				womanCheck.setChecked(false);
			}
			break;
		case R.id.listview_selected_item_checkedwoman:
			if (womanCheck.isChecked()) {
				sexValue = "2";
				manCheck.setChecked(false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置签单控件的显示与隐藏
	 * 
	 * @param visible 是否显示
	 */
	public void setSignVisible(boolean visible) {
		// Stores the flag that submit reads, as well as showing or hiding the sign-bill row and
		// its divider.
		this.signEnabled = visible;
		if (visible) {
			signLine.setVisibility(View.VISIBLE);
			signView.setVisibility(View.VISIBLE);
		} else {
			signLine.setVisibility(View.GONE);
			signView.setVisibility(View.GONE);
		}
	}

}
