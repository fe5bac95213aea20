/*
 * Lets the user edit one delivery address and hands it back to the calling screen. An optional
 * "location" list from the intent extras fills in the form. Picking an area in AddressPopupWindow
 * stores it in region, shows it and posts it to the freight endpoint, whose answer is written into
 * the freight view. On submit the form is validated and returned as a one-item "location" list
 * with result code 3004. The region field is shared by the prefill, the popup callback, the
 * freight request and the submit, and is the only way the chosen area reaches the result.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.RegisterLocationItem;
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
import wxsh.storeshare.view.popup.AddressPopupWindow;

public class RegisterLocationActivity extends BaseActivity implements
		View.OnClickListener, AddressPopupWindow.OnAddressSelectedListener {

	private Button submitButton;
	/**
	 * 头部返回视图
	 */
	private LinearLayout backView;

	/**
	 * 收货人
	 */
	private EditText nameEdit;

	/**
	 * 联系方式（手机号码）
	 */
	private EditText contactEdit;

	/**
	 * 所在地区
	 */
	private TextView regionText;

	/**
	 * 详细地址
	 */
	private EditText detailsEdit;

	/**
	 * 运费
	 */
	private TextView freightText;

	/**
	 * Input addresses from the caller. This is replaced by the "location" extra whenever extras
	 * exist, and Android returns null for that key if it is absent.
	 */
	private ArrayList<RegisterLocationItem> locationItems;

	/**
	 * Output list, which is cleared and given exactly one item on each successful submit.
	 */
	private ArrayList<RegisterLocationItem> resultItems;

	private String consignee;
	private String contact;
	/**
	 * Area last set by fillLocation or onAddressSelected. Submit reads this field, not the text of
	 * the region view.
	 */
	private String region;
	private String details;
	/**
	 * Freight as read back from the freight view at submit time, so it holds whatever the server
	 * response or the prefill last wrote there.
	 */
	private String amount;

	private AddressPopupWindow addressPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_addlocation);
		// Starting lists so both fields are non-null before the extras are read.
		if (locationItems == null) {
			locationItems = new ArrayList<RegisterLocationItem>();
		}
		if (resultItems == null) {
			resultItems = new ArrayList<RegisterLocationItem>();
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.locationItems = bundle.getParcelableArrayList("location");
		}
		// Views must be looked up before listeners are bound and before fillLocation writes into
		// them.
		findViews();
		bindListeners();
		fillLocation();
	}

	private void findViews() {
		backView = (LinearLayout) findViewById(R.id.activity_addlocation_backview);
		nameEdit = (EditText) findViewById(R.id.activity_addlocation_name);
		contactEdit = (EditText) findViewById(R.id.activity_addlocation_contact);
		regionText = (TextView) findViewById(R.id.activity_addlocation_location);
		detailsEdit = (EditText) findViewById(R.id.activity_addlocation_details);
		freightText = (TextView) findViewById(R.id.activity_addlocation_freight);
		submitButton = (Button) findViewById(R.id.activity_addlocation_submit);
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
		regionText.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	/**
	 * Each item overwrites every field, so with several items only the last one stays visible; for
	 * example, two items leave the second one's consignee and region shown. Setting region here
	 * lets a prefilled address be submitted without opening the popup.
	 */
	private void fillLocation() {
		if (!ListViewUtil.isEmpty(locationItems)) {
			for (int i = 0; i < locationItems.size(); i++) {
				region = locationItems.get(i).getRegion();
				nameEdit.setText(locationItems.get(i).getConsignee());
				contactEdit.setText(locationItems.get(i).getContact());
				regionText.setText(locationItems.get(i).getRegion());
				detailsEdit.setText(locationItems.get(i).getDetails());
				freightText.setText(locationItems.get(i).getAmount());
			}

		}

	}

	/**
	 * 调用运费接口
	 */
	private void submitRegion() {
		// Without an area there is nothing to price, so the request is not sent.
		if (StringUtils.isEmpty(region)) {
			Toast.makeText(this,
					getResources().getString(R.string.text_online_addressbs),
					Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("area", region);
		// Every path in both callbacks hides this loading dialog again.
		showLoadingMessage(getResources().getString(R.string.progress_submit));
		HttpManager.getInstance(this).postForm(
				StoreApi.getInstance().getFreight(), params,
				new HttpCallbacks.ResponseCallback() {
					@Override
					public void onFailure(Object error) {
						handleFailure((String) error);
					}

					@Override
					public void onSuccess(Object result) {
						handleSuccess((String) result);
					}

					public void handleSuccess(String responseInfo) {
						try {
							hideLoadingDialog();
							DataEntity<DefaultEntity> entity = new Gson()
									.fromJson(
											responseInfo,
											new TypeToken<DataEntity<DefaultEntity>>() {
											}.getType());
							// A null parse result or a nonzero error code stops here and leaves
							// the previous freight text in place.
							if (entity == null
									|| entity.getErrorCode() != 0) {
								hideLoadingDialog();
								Toast.makeText(
										RegisterLocationActivity.this,
										"",
										Toast.LENGTH_SHORT).show();
								return;
							}
							// Freight comes from the response's data object, which is assumed
							// present whenever the error code is 0. If it is missing, the
							// resulting exception falls into the catch below.
							freightText.setText((entity.getData()).getFreight());
						} catch (Exception e) {
							// Parse or data errors show the verify error text with the exception
							// message appended.
							e.printStackTrace();
							hideLoadingDialog();
							Toast.makeText(
									RegisterLocationActivity.this,
									getResources()
											.getString(R.string.error_verify)
											+ e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					public void handleFailure(String error) {
						hideLoadingDialog();
						Toast.makeText(RegisterLocationActivity.this, error, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * The popup is built once and reused. Its wheels are set up again on every show, and it is
	 * anchored to the bottom of the window's decor view.
	 */
	private void showAddressPopup() {
		if (addressPopup == null) {
			addressPopup = new AddressPopupWindow(this, this);
		}
		addressPopup.setupWheels();
		addressPopup
				.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

		// 1.0f is full opacity for the activity window.
		LayoutUtil.setWindowAlpha(this, 1.0f);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.activity_addlocation_backview:
			finish();
			break;
		// The chosen area comes back through onAddressSelected.
		case R.id.activity_addlocation_location:
			ActivityHelper.LocationPicker picker = null;
			picker.pick(this);
			showAddressPopup();
			break;
		case R.id.activity_addlocation_submit:
			// All four values are trimmed, so input of only spaces counts as empty.
			consignee = nameEdit.getText().toString().trim();
			contact = contactEdit.getText().toString().trim();
			details = detailsEdit.getText().toString().trim();
			amount = freightText.getText().toString().trim();
			// Checks run in this order: name, contact present, contact in mobile format, details.
			// The first failure shows a long toast and returns without setting a result. Region
			// and freight are not checked here.
			if (StringUtils.isEmpty(consignee)) {
				Toast.makeText(
						context,
						getResources()
								.getString(R.string.text_location_consigeename),
						Toast.LENGTH_LONG).show();
				return;
			}
			if (StringUtils.isEmpty(contact)) {
				Toast.makeText(context,
						getResources().getString(R.string.text_location_contacts),
						Toast.LENGTH_LONG).show();
				return;
			}
			if (!StringUtils.isMobileNumber(contact)) {
				Toast.makeText(
						context,
						getResources().getString(
								R.string.text_loaction_mobileformat),
						Toast.LENGTH_LONG).show();
				return;
			}
			if (StringUtils.isEmpty(details)) {
				Toast.makeText(context,
						getResources().getString(R.string.text_location_region),
						Toast.LENGTH_LONG).show();
				return;
			}
			// Clearing keeps the result at a single item.
			resultItems.clear();
			RegisterLocationItem item = new RegisterLocationItem();
			item.setConsignee(consignee);
			item.setContact(contact);
			item.setRegion(region);
			item.setDetails(details);
			item.setAmount(amount);
			resultItems.add(item);
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("location", resultItems);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			// The result uses the "location" key that onCreate reads, so a returned list can be
			// passed back in to prefill this screen again.
			setResult(3004, intent);
			finish();
			break;
		}
	}

	@Override
	public void onAddressSelected(String item, String area) {
		region = area;
		regionText.setText(area);
		submitRegion();
	}

}
