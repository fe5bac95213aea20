/*
 * Shows the details of one recharge package picked on an earlier screen. onCreate reads a
 * Recharges.Item from the "base_item" extra and binds the views, and every onResume requests that
 * item's package as JSON through HttpManager. A reply that parses with error code 0 and a non-null
 * package is stored in the packages field and drawn by showPackage. showPackage chooses labels and
 * visible sections by the package type code and splits the items into a purchased list and a gift
 * list. Each list feeds its own adapter, which is built once and refreshed on later loads.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Packages;
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.PackageEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.PackageItemAdapter;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.view.MyListView;

public class RechargePackagesDetialsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Provides the store id and package id for the request; it stays null when the intent carries
	 * no extras.
	 */
	private Recharges.Item rechargeItem;
	/**
	 * Holds the most recently parsed package; showPackage does nothing while it is null.
	 */
	private Packages packages;
	private LinearLayout backView;
	private TextView typeView;
	private TextView nameView;
	private TextView integralView;
	private TextView descView;
	private LinearLayout defineLayout;
	private TextView defineNameView;
	private TextView defineDescView;
	private View storeAliveLine;
	private LinearLayout storeAliveLayout;
	private TextView storeAliveDayView;
	private TextView itemNameView;
	private MyListView packageList;
	private View giftListLine;
	private TextView giftNameView;
	private MyListView giftList;
	private PackageItemAdapter packageAdapter;
	/**
	 * Items whose is_gift is 0. This same list instance goes to the adapter, both when the adapter
	 * is created and on each later setItems call.
	 */
	private ArrayList<Packages.Item> packageItems = new ArrayList<Packages.Item>();
	private PackageItemAdapter giftAdapter;
	/**
	 * Items whose is_gift is non-zero; it is filled only for type codes 001 and 002.
	 */
	private ArrayList<Packages.Item> giftItems = new ArrayList<Packages.Item>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rechargepackagesdetials);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			rechargeItem = bundle.getParcelable("base_item");
		}
		// findViews() binds every view field, so it must run before bindListeners() and before
		// any load result reaches showPackage(); otherwise those fields are still null.
		findViews();
		bindListeners();
	}

	public void findViews() {
		backView = (LinearLayout) findViewById(R.id.activity_rechargepackagesdetials_backview);
		typeView = (TextView) findViewById(R.id.activity_rechargepackagesdetials_type);
		nameView = (TextView) findViewById(R.id.activity_rechargepackagesdetials_name);
		integralView = (TextView) findViewById(R.id.activity_rechargepackagesdetials_integral);
		descView = (TextView) findViewById(R.id.activity_rechargepackagesdetials_desc);
		defineLayout = (LinearLayout) findViewById(R.id.activity_rechargepackagesdetials_defineview);
		defineNameView = (TextView) findViewById(R.id.activity_rechargepackagesdetials_definename);
		defineDescView = (TextView) findViewById(R.id.activity_rechargepackagesdetials_definedesc);
		storeAliveLine = findViewById(R.id.activity_rechargepackagesdetials_storealiveline);
		storeAliveLayout = (LinearLayout) findViewById(R.id.activity_rechargepackagesdetials_storealiveview);
		storeAliveDayView = (TextView) findViewById(R.id.activity_rechargepackagesdetials_storealiveday);
		itemNameView = (TextView) findViewById(R.id.activity_rechargepackagesdetials_itemname);
		packageList = (MyListView) findViewById(R.id.activity_rechargepackagesdetials_packagelist);
		giftListLine = findViewById(R.id.activity_rechargepackagesdetials_giftlistline);
		giftNameView = (TextView) findViewById(R.id.activity_rechargepackagesdetials_giftname);
		giftList = (MyListView) findViewById(R.id.activity_rechargepackagesdetials_giftlist);
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
	}

	// Loads the package details of the selected recharge item
	private void loadPackage() {
		// The loading message shown here is hidden first thing in both the success and the failure
		// handler.
		showLoadingMessage(getResources().getString(R.string.progress_loading));
		HttpManager.getInstance(this).getJson(
				StoreApi.getInstance().getPackage(rechargeItem.getStore_id(),
						rechargeItem.getPackage_id()),
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object entity) {
						handleFailure((String) entity);
					}

					@Override
					public void onSuccess(Object entity) {
						handleSuccess((String) entity);
					}

					public void handleSuccess(String data) {
						hideLoadingDialog();
						try {
							// The anonymous TypeToken subclass keeps the full nested generic type,
							// so Gson builds DataEntity, then PackageEntity, then Packages,
							// instead of untyped maps.
							DataEntity<PackageEntity<Packages>> packageRes = new Gson()
									.fromJson(
											data,
											new TypeToken<DataEntity<PackageEntity<Packages>>>() {
											}
													.getType());
							// If any check fails (non-zero error code, missing data or missing
							// package), the screen stays as it was and no message is shown.
							if (packageRes != null
									&& packageRes.getErrorCode() == 0
									&& packageRes.getData() != null
									&& packageRes.getData().getPackage() != null) {
								packages = packageRes.getData().getPackage();
								// showPackage runs inside the try block, so an exception thrown
								// while drawing is reported by the same toast as a parse error.
								showPackage();
							}
						} catch (Exception e) {
							// The toast shows the error prompt string with the exception message
							// appended to it.
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					public void handleFailure(String error) {
						hideLoadingDialog();
						Toast.makeText(RechargePackagesDetialsActivity.this,
								error, Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void showPackage() {
		if (packages == null) {
			return;
		}
		if ("001".equals(packages.getType())) {
			packageItems.clear();
			giftItems.clear();
			// Splits on is_gift, and any non-zero value counts as a gift. For example, items with
			// is_gift 0, 1, 0 put the first and third into packageItems and the second into
			// giftItems.
			for (int i = 0; i < packages.getItems().size(); i++) {
				if (packages.getItems().get(i).getIs_gift() == 0) {
					packageItems.add(packages.getItems().get(i));
				} else {
					giftItems.add(packages.getItems().get(i));
				}
			}
			typeView.setText(getResources().getString(
					R.string.recharge_packages_buygift));
			defineLayout.setVisibility(View.GONE);
			itemNameView.setText(getResources().getString(
					R.string.recharge_packages_buy));
			giftListLine.setVisibility(View.VISIBLE);
			giftNameView.setVisibility(View.VISIBLE);
			giftList.setVisibility(View.VISIBLE);
			storeAliveLine.setVisibility(View.GONE);
			storeAliveLayout.setVisibility(View.GONE);
			storeAliveDayView.setVisibility(View.GONE);
		} else if ("002".equals(packages.getType())) {
			// The split here is the same as for 001, but it runs only when the item list is
			// non-empty.
			if (!ListViewUtil.isEmpty(packages.getItems())) {
				packageItems.clear();
				giftItems.clear();
				for (int i = 0; i < packages.getItems().size(); i++) {
					if (packages.getItems().get(i).getIs_gift() == 0) {
						packageItems.add(packages.getItems().get(i));
					} else {
						giftItems.add(packages.getItems().get(i));
					}
				}
			}
			typeView.setText(getResources().getString(
					R.string.recharge_packages_storeitem));
			defineLayout.setVisibility(View.VISIBLE);
			defineNameView.setText(getResources().getString(
					R.string.recharge_packages_storemoney));
			// Fills the template with condition_var and then give_var, each turned into a string
			// with String.valueOf.
			defineDescView.setText(String.format(getResources().getString(
					R.string.recharge_packages_storedefine),
					String.valueOf(packages.getCondition_var()),
					String.valueOf(packages.getGive_var())));
			itemNameView.setText(getResources().getString(
					R.string.recharge_packages_storeitem));
			giftListLine.setVisibility(View.VISIBLE);
			giftNameView.setVisibility(View.VISIBLE);
			giftList.setVisibility(View.VISIBLE);
			storeAliveLine.setVisibility(View.VISIBLE);
			storeAliveLayout.setVisibility(View.VISIBLE);
			storeAliveDayView.setVisibility(View.VISIBLE);
			// An alive_day of 0 shows a fixed label instead of a count. Any other value is shown
			// as the number followed by the day suffix, so 30 becomes "30天".
			if (packages.getAlive_day() == 0) {
				storeAliveDayView.setText("不限");
			} else {
				storeAliveDayView.setText(packages.getAlive_day() + "天");
			}
		} else if ("003".equals(packages.getType())) {
			// Copies every item into packageItems without checking is_gift, and leaves giftItems
			// as it is.
			if (!ListViewUtil.isEmpty(packages.getItems())) {
				packageItems.clear();
				packageItems.addAll(packages.getItems());
			}
			typeView.setText(getResources().getString(
					R.string.recharge_packages_timing));
			defineLayout.setVisibility(View.VISIBLE);
			defineNameView.setText(getResources().getString(
					R.string.recharge_packages_timrect));
			defineDescView.setText(String.format(getResources().getString(
					R.string.recharge_packages_timedefine),
					String.valueOf(packages.getCondition_var()),
					String.valueOf(packages.getGive_var())));
			itemNameView.setText(getResources().getString(
					R.string.recharge_packages_timing));
			giftListLine.setVisibility(View.GONE);
			giftNameView.setVisibility(View.GONE);
			giftList.setVisibility(View.GONE);
			storeAliveLine.setVisibility(View.GONE);
			storeAliveLayout.setVisibility(View.GONE);
			storeAliveDayView.setVisibility(View.GONE);
		}
		// These lines run for every type code. For a code other than the three above, no label or
		// section visibility is changed before this point.
		nameView.setText(packages.getPackage_name());
		// The points are shown as a plain number with a unit suffix, so 50 becomes "50个".
		integralView.setText(String.valueOf(packages.getPoints()) + "个");
		descView.setText(packages.getPackage_desc());
		// These checks override the visibility chosen in the type branches. An empty packageItems
		// hides the item title, and the gift section is shown only when giftItems has entries.
		if (ListViewUtil.isEmpty(packageItems)) {
			itemNameView.setVisibility(View.GONE);
		} else {
			itemNameView.setVisibility(View.VISIBLE);
			initPackageAdapter();
		}
		if (!ListViewUtil.isEmpty(giftItems)) {
			giftListLine.setVisibility(View.VISIBLE);
			giftNameView.setVisibility(View.VISIBLE);
			giftList.setVisibility(View.VISIBLE);
			initGiftAdapter();
		} else {
			giftListLine.setVisibility(View.GONE);
			giftNameView.setVisibility(View.GONE);
			giftList.setVisibility(View.GONE);
		}
	}

	/**
	 * The adapter gets the type code of the package in place when it is first built. Later calls
	 * pass only the list through setItems, so that type code is not updated.
	 */
	private void initPackageAdapter() {
		if (packageAdapter == null) {
			packageAdapter = new PackageItemAdapter(
					RechargePackagesDetialsActivity.this, packageItems,packages.getType());
			packageList.setAdapter(packageAdapter);
		} else {
			packageAdapter.setItems(packageItems);
		}
	}

	/**
	 * Follows the same create-once, then setItems pattern as initPackageAdapter, but for the gift
	 * list.
	 */
	private void initGiftAdapter() {
		if (giftAdapter == null) {
			giftAdapter = new PackageItemAdapter(
					RechargePackagesDetialsActivity.this, giftItems,packages.getType());
			giftList.setAdapter(giftAdapter);
		} else {
			giftAdapter.setItems(giftItems);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The package is requested on every resume, so returning to this screen reloads it. This
		// needs rechargeItem to have been set in onCreate.
		loadPackage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back row is the only view registered with this listener, so it is the only case
		// handled.
		case R.id.activity_rechargepackagesdetials_backview:
			finish();
			break;
		}
	}
}
