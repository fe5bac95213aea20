/*
 * Adds a new branch shop or edits the one passed as "store_shop", using a name, telephone, address
 * and coordinates. Prefilled values come from the StoreInfo, but every onResume copies the address
 * and coordinates from the session's default store. The exception is the first resume when
 * "shop_branchdetails" was supplied. The map image opens MapActivity, and saveBranch validates the
 * form before posting it through updateBranch or addBranch.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.StoreInfo;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;

public class ManagerInfobranchActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout backView;
	private EditText nameEdit;
	private EditText telephoneEdit;
	private EditText addressEdit;
	private Button saveButton;
	/**
	 * A non-null value selects edit mode: fields are prefilled, and its id is sent as shop_id.
	 */
	private StoreInfo storeInfo;
	private ImageView mapImage;
	/**
	 * These are sent with every save. They come from storeInfo and may then be replaced on resume,
	 * and they remain 0.0 if neither source sets them.
	 */
	private double latitude;
	private double longitude;
    private String branchDetails = null;
    /**
     * When false, the next refreshLocation skips its overwrite and then sets this back to true, so
     * the skip applies only once.
     */
    private boolean applyLocation = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopbranchshop);
		Bundle extras = getIntent().getExtras();
		// Both keys are optional. "shop_branchdetails" only has to be present to suppress the
		// location overwrite on the first resume.
		if (!extras.isEmpty()) {
			if(extras.containsKey("store_shop")){
                storeInfo = extras.getParcelable("store_shop");
            }
            if(extras.containsKey("shop_branchdetails")){
                branchDetails = extras.getString("shop_branchdetails");
                applyLocation = false;
            }
		}
		initViews();
		setListeners();
		fillFields();
	}

	public void initViews() {
		backView = (LinearLayout) findViewById(R.id.activity_branch_addedit_backview);
		nameEdit = (EditText) findViewById(R.id.activity_card_addedit_branchname);
		telephoneEdit = (EditText) findViewById(R.id.activity_card_addedit_branchtelephone);
		addressEdit = (EditText) findViewById(R.id.activity_card_addedit_branchaddress);
		saveButton = (Button) findViewById(R.id.activity_branch_addedit_save);
		mapImage = (ImageView) findViewById(R.id.activity_branch_imagedress);
	}

	private void setListeners() {
		backView.setOnClickListener(this);
		mapImage.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	/**
	 * Copies the edited shop's values into the form. onResume runs after this and may overwrite
	 * the address and coordinates.
	 */
	private void fillFields() {
		if (storeInfo != null) {
			nameEdit.setText(storeInfo.getShop_name());
			telephoneEdit.setText(storeInfo.getShop_tel());
			addressEdit.setText(storeInfo.getShop_address());
			latitude = storeInfo.getLocation_lat();
			longitude = storeInfo.getLocation_lng();
		}
	}

	/**
	 * Validates name, telephone and address in that order, toasting and returning on the first
	 * empty one. It then edits when storeInfo exists and adds with shop_id "0" otherwise.
	 */
	private void saveBranch() {
		try {
			String branchName = nameEdit.getText().toString().trim();
			if (StringUtils.isEmpty(branchName)) {
				Toast.makeText(this,
						getResources().getString(R.string.empty_branch_name),
						Toast.LENGTH_SHORT).show();
				return;
			}
			String telephone = telephoneEdit.getText().toString().trim();
			if (StringUtils.isEmpty(telephoneEdit.getText().toString().trim())) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.empty_branch_telephone),
						Toast.LENGTH_SHORT).show();
				return;
			}
			String address = addressEdit.getText().toString().trim();
			if (StringUtils.isEmpty(address)) {
				Toast.makeText(this,
						getResources()
								.getString(R.string.empty_branch_address),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if(storeInfo != null) {
                updateBranch(branchName, telephone, address, storeInfo.getId());
            } else {
                addBranch(branchName, telephone, address, "0");
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same request as addBranch, except that shop_id is the existing shop's id and the
	 * success toast reports a change. store_id always comes from the logged-in staff.
	 */
	private void updateBranch(String branchName, String telephone,
							  String address, String shopId) {
		RequestParams param = new RequestParams();
		param.put("store_id", String.valueOf(AppSession.getInstance()
						.getStaff().getStore_id()));
		param.put("shop_name", branchName);
		param.put("shop_tel", telephone);
		param.put("shop_address", address);
		param.put("shop_id", shopId);
		param.put("location_lat", String.valueOf(latitude));
		param.put("location_lng", String.valueOf(longitude));
		HttpManager.getInstance(this).postForm(
				StoreApi.getInstance().addStoreShop(), param,
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {
						String result = (String) obj;
						try {
							BaseEntity data = new Gson().fromJson(
									result,
									new TypeToken<BaseEntity>() {
									}.getType());
							// A nonzero errorCode is ignored silently: no toast is shown and the
							// screen stays open.
							if (data != null
									&& data.getErrorCode() == 0) {
								Toast.makeText(
										ManagerInfobranchActivity.this,
										getResources().getString(
												R.string.sucess_change),
										Toast.LENGTH_SHORT).show();
								ManagerInfobranchActivity.this
										.finish();
							}
						} catch (Exception e) {
							Toast.makeText(
									ManagerInfobranchActivity.this,
									getResources()
											.getString(
													R.string.error_prompt)
											+ e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Object obj) {
						String message = (String) obj;
						Toast.makeText(ManagerInfobranchActivity.this,
								message, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Posts to the same addStoreShop endpoint as updateBranch. Its caller always passes shop_id
	 * "0".
	 */
	private void addBranch(String branchName, String telephone, String address,String shopId) {
		RequestParams param = new RequestParams();
		param.put("store_id", String.valueOf(AppSession.getInstance()
				.getStaff().getStore_id()));
		param.put("shop_name", branchName);
		param.put("shop_tel", telephone);
		param.put("shop_address", address);
		param.put("shop_id", shopId);
		param.put("location_lat", String.valueOf(latitude));
		param.put("location_lng", String.valueOf(longitude));
		HttpManager.getInstance(this).postForm(
				StoreApi.getInstance().addStoreShop(), param,
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {
						String result = (String) obj;
						try {
							BaseEntity data = new Gson().fromJson(
									result,
									new TypeToken<BaseEntity>() {
									}.getType());
							if (data != null
									&& data.getErrorCode() == 0) {
								Toast.makeText(
										ManagerInfobranchActivity.this,
										getResources().getString(
												R.string.sucess_add_sub),
										Toast.LENGTH_SHORT).show();
								ManagerInfobranchActivity.this
										.finish();
							}
						} catch (Exception e) {
							Toast.makeText(
									ManagerInfobranchActivity.this,
									getResources()
											.getString(
													R.string.error_prompt)
											+ e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Object obj) {
						String message = (String) obj;
						Toast.makeText(ManagerInfobranchActivity.this,
								message, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Runs after onCreate and again each time the screen returns to the foreground, including when
	 * MapActivity closes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshLocation();
	}

	/**
	 * Example: an edit launched without "shop_branchdetails" first shows storeInfo's address, but
	 * this method then replaces it with the default store's address and coordinates. If no default
	 * store exists, nothing changes and applyLocation is left as it was.
	 */
	public void refreshLocation() {
		if (AppSession.getInstance().getDefaultStore() == null) {
			return;
		}
        if(applyLocation) {
            addressEdit.setText(AppSession.getInstance().getDefaultStore().getAddress());
            latitude = AppSession.getInstance().getDefaultStore().getLocation_lat();
            longitude = AppSession.getInstance().getDefaultStore().getLocation_lng();
        }
        applyLocation = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_branch_addedit_backview:
			finish();
			break;
		case R.id.activity_branch_addedit_save:
			saveBranch();
			break;
		// MapActivity is started without requesting a result, so any new location is read back
		// only through refreshLocation on resume.
		case R.id.activity_branch_imagedress:
			Intent intent = new Intent();
			intent.setClass(ManagerInfobranchActivity.this, MapActivity.class);
			startActivity(intent);
			break;
		}
	}

}
