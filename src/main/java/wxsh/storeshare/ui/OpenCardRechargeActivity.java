/*
 * Screen where staff open a member card and top it up with recharge packages in one step. Picking
 * a card type in ListActivity (request 300) stores the type on a placeholder vip and loads that
 * type's packages into the list. Selecting packages, changing counts or editing prices recomputes
 * totalMoney. Submit looks the member up by phone, creates one if none matches, then posts the
 * selected packages as items_json once a payment method is chosen. The fields packages,
 * payMethods, vip, selectedPayIndex and totalMoney are shared by all these steps and by the list
 * adapter's per-position callbacks.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.CardType;
import wxsh.storeshare.beans.Packages;
import wxsh.storeshare.beans.PayMethods;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.PackagesEntity;
import wxsh.storeshare.beans.staticbean.PayMethodsEntity;
import wxsh.storeshare.beans.staticbean.VipEntity;
import wxsh.storeshare.beans.staticbean.VipsEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.adapter.PackagesAdapter;
import wxsh.storeshare.ui.fragment.updata.dialog.RechargePayFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.MyListView;
import wxsh.storeshare.view.popup.NewPayMethodsPopup;

/**
 * Also listens to the payment popup, which reports a chosen index, and to RechargePayFragment,
 * whose confirmation posts a recharge with a remark and a given payment method.
 */
public class OpenCardRechargeActivity extends BaseActivity implements View.OnClickListener, RechargePayFragment.OnRechargeConfirmListener,
		NewPayMethodsPopup.OnIndexSelectedListener {

	private LinearLayout backViewLayout;
	private EditText phoneEdit;
	private TextView cardTypeText;
	private EditText nameEdit;
	private MyListView listView;
	private TextView listDescText;
	private View listLineView;
	private TextView payMethodsText;
	private View payMethodsLineView;
	private LinearLayout payMethodsLayout;
	private LinearLayout bottomLayout;
	private TextView totalMoneyText;

	private TextView submitText;

	/**
	 * Created on the first package load and reused afterwards, so it stays null until packages
	 * arrive.
	 */
	private PackagesAdapter packagesAdapter;

	/**
	 * Rows backing the list; selection, count, price and extra fields are changed in place by the
	 * position-based methods below and read back when the recharge is built.
	 */
	private List<Packages> packages = new ArrayList<Packages>();
	/**
	 * Filled once from the server at startup; selectedPayIndex indexes into this list.
	 */
	private List<PayMethods> payMethods = new ArrayList<PayMethods>();

	/**
	 * Holds only a card type id until the member is found or created, then holds the server's
	 * member record sent on recharge and returned to the caller.
	 */
	private Vips vip;
	private NewPayMethodsPopup payMethodPopup;
	/**
	 * -1 means no method chosen yet; submitRecharge opens the popup instead of posting while it
	 * stays -1.
	 */
	private int selectedPayIndex = -1;// 选中的支付方式

	/**
	 * Cached sum of money times count over selected rows, recomputed by updateTotalMoney and sent
	 * as all three money fields.
	 */
	private double totalMoney;

	/**
	 * Payment methods are requested at startup so the popup has a list before the first submit;
	 * packages wait until a card type is chosen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opencardrecharge);
		findViews();
		bindListeners();
		loadPayMethods(1);
		// The label starts at zero because no packages exist yet.
		resetTotalMoney();
	}

	public void findViews() {
		backViewLayout = (LinearLayout) findViewById(R.id.activity_opencardrecharge_backview);
		phoneEdit = (EditText) findViewById(R.id.activity_opencardrecharge_phone);
		cardTypeText = (TextView) findViewById(R.id.activity_opencardrecharge_cardtype);
		nameEdit = (EditText) findViewById(R.id.activity_opencardrecharge_name);
		listView = (MyListView) findViewById(R.id.view_mylistview);
		listDescText = (TextView) findViewById(R.id.activity_opencardrecharge_listdesc);
		listLineView = findViewById(R.id.activity_opencardrecharge_listline);
		payMethodsText = (TextView) findViewById(R.id.activity_opencardrecharge_paymethods);
		payMethodsLineView = findViewById(R.id.activity_opencardrecharge_paymethodsline);
		payMethodsLayout = (LinearLayout) findViewById(R.id.activity_opencardrecharge_paymethodsview);
		bottomLayout = (LinearLayout) findViewById(R.id.activity_opencardrecharge_bottomview);
		totalMoneyText = (TextView) findViewById(R.id.activity_opencardrecharge_totalmoney);
		submitText = (TextView) findViewById(R.id.activity_opencardrecharge_submit);
	}

	private void bindListeners() {
		backViewLayout.setOnClickListener(this);
		cardTypeText.setOnClickListener(this);
		submitText.setOnClickListener(this);
		payMethodsText.setOnClickListener(this);
	}

	/**
	 * Fetches the payment methods for the given type and fills payMethods; an error or parse
	 * failure only shows a toast.
	 */
	private void loadPayMethods(int type) {
		HttpManager.getInstance(context).getJson(StoreApi.getInstance().getPayments(type), new HttpCallbacks.ResponseCallback() {
			@Override
			public void onError(Object error) {
				showMessage((String) error);
			}

			@Override
			public void onSuccess(Object response) {
				parseResponse((String) response);
			}

			public void parseResponse(String json) {
				try {
					DataEntity<PayMethodsEntity<List<PayMethods>>> entity = new Gson().fromJson(json,
							new TypeToken<DataEntity<PayMethodsEntity<List<PayMethods>>>>() {
							}.getType());
					if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
						// An empty server list leaves any earlier methods in place rather than
						// clearing them.
						if (!ListViewUtil.isEmpty(entity.getData().getPayments())) {
							payMethods.clear();
							payMethods.addAll(entity.getData().getPayments());
						}
					}
				} catch (Exception e) {
					Toast.makeText(context, getResources().getString(R.string.error_prompt) + e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

			public void showMessage(String error) {
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void resetTotalMoney() {
		totalMoneyText.setText("¥ 0.00");
	}

	/**
	 * Fetches the packages for a card type id and shows them; an empty result leaves the current
	 * list and views unchanged.
	 */
	private void loadPackages(long vip_type) {
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().getRechargePackages(vip_type), new HttpCallbacks.ResponseCallback() {
			@Override
			public void onError(Object error) {
				showMessage((String) error);
			}

			@Override
			public void onSuccess(Object response) {
				parseResponse((String) response);
			}

			public void parseResponse(String json) {
				try {
					DataEntity<PackagesEntity<List<Packages>>> dataEntity = new Gson().fromJson(json,
							new TypeToken<DataEntity<PackagesEntity<List<Packages>>>>() {
							}.getType());

					if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
						if (!ListViewUtil.isEmpty(dataEntity.getData().getPackages())) {
							packages.clear();
							// The field is pointed at the parsed list, so the adapter is handed
							// this new list in refreshPackages.
							packages = dataEntity.getData().getPackages();
							refreshPackages();
						}
					}
				} catch (Exception e) {
					Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

			public void showMessage(String error) {
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 刷新
	private void refreshPackages() {
		// Hides the list caption and payment row when there are no packages, otherwise shows them
		// and marks which rows allow a typed price, then binds the list to the adapter.
		if (ListViewUtil.isEmpty(packages)) {
			listDescText.setVisibility(View.GONE);
			listLineView.setVisibility(View.GONE);
			payMethodsLineView.setVisibility(View.GONE);
			payMethodsLayout.setVisibility(View.GONE);
		} else {
			listDescText.setVisibility(View.VISIBLE);
			listLineView.setVisibility(View.VISIBLE);
			payMethodsLineView.setVisibility(View.VISIBLE);
			payMethodsLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < packages.size(); i++) {
				// A row gets editable price only when its money is exactly 0 and its type is
				// "002"; a "002" row priced 30.0, or a "001" row priced 0, both get 0.
				if (packages.get(i).getMoney() == 0.00 && "002".equals(packages.get(i).getType())) {
					packages.get(i).setIs_editprice(1);
				} else {
					packages.get(i).setIs_editprice(0);
				}
			}
		}
		// The first load builds the adapter; later loads pass the new list to it.
		if (packagesAdapter == null) {
			packagesAdapter = new PackagesAdapter(this, packages);
			listView.setAdapter(packagesAdapter);
		} else {
			packagesAdapter.setItems(packages);
		}
	}

	// 查询vip对象
	private void searchVip() {
		// Entry point of submit: an empty phone stops with a toast; otherwise submit is disabled
		// and the member is searched by the trimmed phone.
		if (StringUtils.isEmpty(phoneEdit.getText().toString().trim())) {
			Toast.makeText(this, getResources().getString(R.string.empty_login_phone), Toast.LENGTH_SHORT).show();
			return;
		}

		setSubmitEnabled(false);
		showLoadingMessage(getResources().getString(R.string.progress_submit));
		String url = StoreApi.getInstance().getVipsBySearch(phoneEdit.getText().toString().trim());
		HttpManager.getInstance(this).getJson(url, new HttpCallbacks.ResponseCallback() {

			@Override
			public void onError(Object error) {
				showMessage((String) error);
			}

			@Override
			public void onSuccess(Object response) {
				parseResponse((String) response);
			}

			public void parseResponse(String json) {
				try {
					DataEntity<VipsEntity<List<Vips>>> dataEntity = new Gson().fromJson(json,
							new TypeToken<DataEntity<VipsEntity<List<Vips>>>>() {
							}.getType());
					if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
						if (!ListViewUtil.isEmpty(dataEntity.getData().getVips())) {
							// The first match is taken when several members share the phone, and
							// its record replaces the placeholder vip.
							vip = dataEntity.getData().getVips().get(0);
							submitRecharge();
							return;
						}
					}
					// No match: the search dialog is closed (setSubmitEnabled hides it) and a
					// member is created from the placeholder vip's card type.
					setSubmitEnabled(false);
					createVip();
				} catch (Exception e) {
					setSubmitEnabled(true);
					e.printStackTrace();
				}
			}

			public void showMessage(String error) {
				setSubmitEnabled(true);
				Toast.makeText(OpenCardRechargeActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 创建
	private void createVip() {
		// A null vip means no card type was picked, so nothing is posted and submit is re-enabled.
		if (vip == null) {
			setSubmitEnabled(true);
			Toast.makeText(this, getResources().getString(R.string.text_selected_cardhint), Toast.LENGTH_SHORT).show();
			return;
		}

		showLoadingMessage(getResources().getString(R.string.progress_submit));
		RequestParams params = new RequestParams();
		params.put("token", AppSession.getInstance().getLoginToken());
		params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
		// The card type id comes from the placeholder vip set in onActivityResult.
		params.put("cardtype_id", String.valueOf(vip.getCardtype_id()));
		params.put("phone", phoneEdit.getText().toString().trim());
		params.put("last_user", String.valueOf(AppSession.getInstance().getStaff().getId()));
		params.put("member_name", nameEdit.getText().toString().trim());
		params.put("is_signbill", String.valueOf(0));

		HttpManager.getInstance(this).postForm(StoreApi.getInstance().addVip(), params, new HttpCallbacks.ResponseCallback() {
			@Override
			public void onError(Object error) {
				showMessage((String) error);
			}

			@Override
			public void onSuccess(Object response) {
				parseResponse((String) response);
			}

			public void parseResponse(String json) {
				try {
					DataEntity<VipEntity<Vips>> dataEntity = new Gson().fromJson(json,
							new TypeToken<DataEntity<VipEntity<Vips>>>() {
							}.getType());
					if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
						if (dataEntity.getData().getVip() != null) {
							// The created member replaces the placeholder, giving submitRecharge
							// the member_id and id it posts.
							vip = dataEntity.getData().getVip();
							submitRecharge();
							return;
						}
					}
					setSubmitEnabled(true);
					Toast.makeText(OpenCardRechargeActivity.this, getResources().getString(R.string.error_send), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					setSubmitEnabled(true);
					Toast.makeText(OpenCardRechargeActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}

			public void showMessage(String error) {
				setSubmitEnabled(true);
				Toast.makeText(OpenCardRechargeActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 充值
	protected void submitRecharge() {
		// Builds one JSON item per selected package, then either finishes without recharging,
		// rejects a missing extra reason, asks for a payment method, or posts the recharge.
		try {
			boolean flag = true;
			String titleString = "";

			List<JsonObject> objects = new ArrayList<JsonObject>();
			for (int i = 0; i < packages.size(); i++) {
				if (packages.get(i).getIsSelected() == 1) {
					JsonObject jsonObject = new JsonObject();
					// For "002" rows a non-zero extra_money needs a reason; the first such row
					// stops the loop and its name goes in the toast.
					if ("002".equals(packages.get(i).getType())) {
						if (packages.get(i).getExtra_money() != 0
								&& StringUtils.isEmpty(packages.get(i).getExtra_reson())) {
							flag = false;
							titleString = packages.get(i).getPackage_name();
							break;
						}
						jsonObject.addProperty("extra_money", String.valueOf(packages.get(i).getExtra_money()));
						// An empty reason is sent as "0", which only happens here when extra_money
						// is 0.
						jsonObject.addProperty("extra_reson", StringUtils.isEmpty(packages.get(i).getExtra_reson()) ? "0"
								: packages.get(i).getExtra_reson());
					}
					jsonObject.addProperty("package_id", String.valueOf(packages.get(i).getId()));
					jsonObject.addProperty("price", String.valueOf(packages.get(i).getMoney()));
					jsonObject.addProperty("qty", String.valueOf(packages.get(i).getCount()));
					// Example: count 2 at money 49.5 gives "99.0".
					jsonObject.addProperty("total_price", String.valueOf(Double.valueOf(packages.get(i).getCount()) * Double.valueOf(packages.get(i).getMoney())));
					objects.add(jsonObject);
				}
			}

			// With nothing selected the member is still opened and returned to the caller, but no
			// recharge is posted.
			if (flag && ListViewUtil.isEmpty(objects)) {
				finishWithResult();
			} else if (!flag) {
				Toast.makeText(OpenCardRechargeActivity.this, titleString + "套餐,请设置加送原因！", Toast.LENGTH_SHORT).show();
				setSubmitEnabled(true);
			} else {
				// Submit is re-enabled because picking a method only stores the index; the user
				// must press submit again to post.
				if (selectedPayIndex == -1) {
					setSubmitEnabled(true);
					showPayMethodPopup();
				} else {
					RequestParams params = new RequestParams();
					params.put("token", AppSession.getInstance().getLoginToken());
					params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
					params.put("member_id", String.valueOf(vip.getMember_id()));
					params.put("vip_id", String.valueOf(vip.getId()));
					// The same totalMoney is sent as payable, paid and total amount.
					params.put("money_payable", String.valueOf(totalMoney));
					params.put("money_payabled", String.valueOf(totalMoney));
					params.put("total_money", String.valueOf(totalMoney));
					params.put("free_integral", "0");// 免费积分
					params.put("last_user", String.valueOf(AppSession.getInstance().getStaff().getId()));

					if (!ListViewUtil.isEmpty(payMethods) && selectedPayIndex >= 0) {
						params.put("pay_id", String.valueOf(payMethods.get(selectedPayIndex).getId()));
						params.put("pay_name", String.valueOf(payMethods.get(selectedPayIndex).getPay_name()));
					}
					// ArrayList.toString joins each JsonObject's JSON text, e.g.
					// [{"package_id":"5","price":"100.0","qty":"1","total_price":"100.0"}].
					params.put("items_json", objects.toString());

					HttpManager.getInstance(this).postForm(StoreApi.getInstance().addRecharge(), params, new HttpCallbacks.ResponseCallback() {

						@Override
						public void onError(Object error) {
							showMessage((String) error);
						}

						@Override
						public void onSuccess(Object response) {
							parseResponse((String) response);
						}

						public void parseResponse(String json) {
							// Submit is re-enabled and the dialog hidden before parsing, so every
							// reply frees the button.
							setSubmitEnabled(true);
							try {
								BaseEntity baseEntity = new Gson().fromJson(json, new TypeToken<BaseEntity>() {
								}.getType());
								if (baseEntity != null && baseEntity.getErrorCode() == 0) {
									// On errorCode 0 the activity returns RESULT_OK with the
									// member before the success toast.
									finishWithResult();
									Toast.makeText(OpenCardRechargeActivity.this, "充值成功！", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(OpenCardRechargeActivity.this, getResources().getString(R.string.error_recharge), Toast.LENGTH_SHORT)
											.show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(OpenCardRechargeActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}

						public void showMessage(String error) {
							setSubmitEnabled(true);
							Toast.makeText(OpenCardRechargeActivity.this, error, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		} catch (Exception e) {
			setSubmitEnabled(true);
			e.printStackTrace();
		}
	}

	/**
	 * Returns the current vip under "vips" with RESULT_OK; submit is re-enabled first, which also
	 * hides any loading dialog.
	 */
	private void finishWithResult() {
		setSubmitEnabled(true);
		Bundle bundle = new Bundle();
		bundle.putParcelable("vips", vip);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * The popup is built once and reused; each show reloads the current payMethods list.
	 */
	private void showPayMethodPopup() {
		if (payMethodPopup == null) {
			payMethodPopup = new NewPayMethodsPopup(this, this);
		}
		payMethodPopup.setPayMethods(payMethods, 0);
		payMethodPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		// Dims the window behind the popup to 60% opacity.
		LayoutUtil.setWindowAlpha(this, 0.6f);
	}

	/**
	 * Deselecting resets count to 0 and clears the extra money and reason, so they are not sent
	 * later; selecting starts the count at 1.
	 */
	public void toggleSelected(int position) {
		if (packages.get(position).getIsSelected() == 1) {
			packages.get(position).setIsSelected(0);
			packages.get(position).setCount(0);

			packages.get(position).setExtra_reson("");
			packages.get(position).setExtra_money(0.0);
		} else {
			packages.get(position).setIsSelected(1);
			packages.get(position).setCount(1); // 选中后默认数量为1
		}
		packagesAdapter.setItems(packages);
		updateTotalMoney();
	}

	/**
	 * Lowers the count by one with no lower bound in this method, then refreshes the list and
	 * total.
	 */
	public void decreaseCount(int position) {
		int curCount = packages.get(position).getCount();
		packages.get(position).setCount(curCount - 1);
		if (packagesAdapter != null) {
			packagesAdapter.setItems(packages);
		}
		updateTotalMoney();
	}

	// 数量递增
	public void increaseCount(int position) {
		int curCount = packages.get(position).getCount();
		packages.get(position).setCount(curCount + 1);
		if (packagesAdapter != null) {
			packagesAdapter.setItems(packages);
		}
		updateTotalMoney();
	}

	/**
	 * Stores the extra money on a row; text that does not parse is ignored. The total is not
	 * updated because extra money is not part of it.
	 */
	public void setExtraMoney(int position, String extra_money) {
		try {
			double money = Double.valueOf(extra_money);
			packages.get(position).setExtra_money(money);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the extra reason read by the "002" check in submitRecharge.
	 */
	public void setExtraReason(int position, String extra_reson) {
		try {
			packages.get(position).setExtra_reson(extra_reson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces a row's unit price and refreshes the total; text that does not parse leaves price
	 * and total unchanged.
	 */
	public void setPrice(int position, String price) {
		try {
			double curPrice = Double.valueOf(price);
			packages.get(position).setMoney(curPrice);
			updateTotalMoney();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: selected rows 100.0 x 2 and 50.0 x 1 plus an unselected 80.0 x 3 give 250.0;
	 * unselected rows are skipped.
	 */
	public void updateTotalMoney() {
		totalMoney = 0.0;
		for (int i = 0; i < packages.size(); i++) {
			if (packages.get(i).getIsSelected() == 1) {
				totalMoney += packages.get(i).getMoney() * packages.get(i).getCount();
			}
		}
		// text_unit_money supplies the format around StringUtils.formatMoney's text.
		totalMoneyText.setText(String.format(getResources().getString(R.string.text_unit_money), StringUtils.formatMoney(totalMoney)));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only results from the card type picker started in onClick are handled; other request
		// codes and a null Intent are ignored.
		if (requestCode == 300 && data != null) {// 选择的会员卡类型
			try {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					CardType cardType = bundle.getParcelable("card_types");
					// The returned card type replaces the current one, and its packages are
					// loaded.
					if (cardType != null) {
						// A placeholder vip is made so the chosen card type id can be kept before
						// any member exists.
						if (vip == null) {
							vip = new Vips();
						}
						cardTypeText.setText(cardType.getType_name());
						vip.setCardtype_id(cardType.getId());// 选择的cardType
						// 加载对应会员卡类型的套餐
						loadPackages(cardType.getId());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_opencardrecharge_backview:
			finish();
			break;
		case R.id.activity_opencardrecharge_cardtype:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// When a vip exists, its card type id and vip id are passed to the picker under
			// "card_types".
			if (vip != null) {
				CardType cardType = new CardType();
				cardType.setId(vip.getCardtype_id());
				cardType.setVip_id(vip.getId());
				bundle.putParcelable("card_types", cardType);
			}
			bundle.putInt("type", 71);
			bundle.putInt("index_type", 405);
			intent.setClass(this, ListActivity.class);
			intent.putExtras(bundle);
			// The result returns through onActivityResult with request code 300.
			startActivityForResult(intent, 300);
			break;
		case R.id.activity_opencardrecharge_submit:
			// Starts the chain searchVip, then createVip if needed, then submitRecharge.
			searchVip();
			break;
		case R.id.activity_opencardrecharge_paymethods:
			showPayMethodPopup();
			break;
		}
	}

	/**
	 * Shared by every submit path: it always hides the loading dialog, then enables or disables
	 * the submit button.
	 */
	private void setSubmitEnabled(boolean enable) {
		hideLoadingDialog();
		submitText.setEnabled(enable);
		submitText.setFocusable(enable);
	}

	/**
	 * Only records the choice and shows its name; no request is sent until submit is pressed
	 * again.
	 */
	@Override
	public void onIndexSelected(int index) {
		selectedPayIndex = index;
		payMethodsText.setText(payMethods.get(index).getPay_name());
	}

	/**
	 * Posts a recharge for the current vip with a remark and the given payment method, using
	 * totalMoney and the selected packages.
	 */
	@Override
	public void onRechargeConfirmed(String remark, PayMethods payMethods) {
		try {
	
			showLoadingMessage(getResources().getString(R.string.progress_submit));
			RequestParams params = new RequestParams();
			params.put("token", AppSession.getInstance().getLoginToken());
			params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
			params.put("member_id", String.valueOf(vip.getMember_id()));
			params.put("vip_id", String.valueOf(vip.getId()));
			params.put("money_payable", String.valueOf(totalMoney));
			params.put("money_payabled", String.valueOf(totalMoney));
			params.put("free_integral", "0");// 免费积分
			params.put("total_money", String.valueOf(totalMoney));
			params.put("last_user", String.valueOf(AppSession.getInstance().getStaff().getId()));
			params.put("memo", remark);// 备注

			// A null method sends no pay_id or pay_name.
			if (payMethods != null) {
				params.put("pay_id", String.valueOf(payMethods.getId()));
				params.put("pay_name", String.valueOf(payMethods.getPay_name()));
			}

			List<JsonObject> objects = new ArrayList<JsonObject>();
			for (int i = 0; i < packages.size(); i++) {
				if (packages.get(i).getIsSelected() == 1) {
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("package_id", String.valueOf(packages.get(i).getId()));
					jsonObject.addProperty("price", String.valueOf(packages.get(i).getMoney()));
					jsonObject.addProperty("qty", String.valueOf(packages.get(i).getCount()));
					jsonObject.addProperty("total_price", String.valueOf(packages.get(i).getCount() * packages.get(i).getMoney()));
					// Only "002" packages carry extra_money and extra_reson. No reason check is
					// made here, unlike in submitRecharge.
					if ("002".equals(packages.get(i).getType())) {
						jsonObject.addProperty("extra_money", String.valueOf(packages.get(i).getExtra_money()));
						jsonObject.addProperty("extra_reson", StringUtils.isEmpty(packages.get(i).getExtra_reson()) ? "0" : packages.get(i).getExtra_reson());
					}
					objects.add(jsonObject);
				}
			}

			// items_json holds the array text of the selected items and is posted to addRecharge.
			if (!StringUtils.isEmpty(objects.toString())) {
				params.put("items_json", objects.toString());
				HttpManager.getInstance(this).postForm(StoreApi.getInstance().addRecharge(), params, new HttpCallbacks.ResponseCallback() {
					@Override
					public void onError(Object error) {
						showMessage((String) error);
					}

					@Override
					public void onSuccess(Object response) {
						parseResponse((String) response);
					}

					public void parseResponse(String json) {
						// This path toggles only the loading dialog, not the submit button.
						hideLoadingDialog();
						try {
							BaseEntity baseEntity = new Gson().fromJson(json, new TypeToken<BaseEntity>() {
							}.getType());
							if (baseEntity != null && baseEntity.getErrorCode() == 0) {
								// Success closes the activity without setting a result, unlike
								// finishWithResult.
								finish();
								Toast.makeText(OpenCardRechargeActivity.this, "充值成功！", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(OpenCardRechargeActivity.this, getResources().getString(R.string.error_send), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(OpenCardRechargeActivity.this, getResources().getString(R.string.error_send) + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					public void showMessage(String error) {
						hideLoadingDialog();
						Toast.makeText(OpenCardRechargeActivity.this, error, Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				hideLoadingDialog();
				Toast.makeText(this, "请选择充值套餐！", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
