/*
 * Shows the outstanding balance between the session's default store and a group store, and posts a
 * verification record that settles part or all of it. onCreateView finds the views, binds the
 * click listener, then showAmounts starts an asynchronous load of payment-method names and fills
 * the balance, the prefilled amount and the payer and receiver labels. Tapping the method label
 * opens a reused popup, and its pick comes back through onIndexSelected into selectedPayIndex. The
 * confirm button checks the selection and the amount, builds form parameters whose store roles
 * depend on the balance's sign, and posts them. A successful response finishes the host activity.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.GroupStore;
import wxsh.storeshare.beans.PayMethods;
import wxsh.storeshare.beans.staticbean.ActiveCommonEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.popup.NewPayMethodsPopup;

@SuppressLint("ValidFragment")
public class ShopBillVerificationFragment extends BaseFragment implements
		View.OnClickListener, NewPayMethodsPopup.OnIndexSelectedListener {

	private View rootView;

	private TextView waitSumView;
	private TextView payStoreView;
	private TextView acceptStoreView;
	private EditText verificationMoneyEdit;
	private EditText payAccountEdit;
	private EditText acceptAccountEdit;
	private TextView payMethodsView;
	private EditText remarkEdit;
	private Button confirmButton;

	private NewPayMethodsPopup payMethodPopup;
	private List<PayMethods> payMethodList = new ArrayList<PayMethods>();
	/**
	 * Index into payMethodList of the chosen method, or -1 for none. Submitting is refused while
	 * it is negative, and every successful method reload puts it back to -1.
	 */
	private int selectedPayIndex = -1;
	
	/**
	 * Comes from the one-argument constructor or from the saved state. showAmounts and
	 * submitVerification read it without a null check, so one of those must have supplied it
	 * before the view is built.
	 */
	private GroupStore groupStore;
	
	public ShopBillVerificationFragment(){
	}
	
	public ShopBillVerificationFragment(GroupStore groupStore){
		this.groupStore = groupStore;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the constructor argument is gone, so the store is read back from the
		// bundle under the same key onSaveInstanceState writes.
		if (savedInstanceState != null) {
			groupStore = savedInstanceState.getParcelable("group_store");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("group_store", groupStore);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_shopbill_verification,
				container, false);
		// Order matters: the listeners and showAmounts both use the fields that findViews assigns.
		findViews();
		bindListeners();
		showAmounts();
		return rootView;
	}

	private void findViews() {
		waitSumView = (TextView) rootView
				.findViewById(R.id.fragment_shopbill_verification_waitsum);
		payStoreView = (TextView) rootView
				.findViewById(R.id.fragment_shopbill_verification_paystore);
		acceptStoreView = (TextView) rootView
				.findViewById(R.id.fragment_shopbill_verification_acceptstore);
		verificationMoneyEdit = (EditText) rootView
				.findViewById(R.id.fragment_shopbill_verification_verificationmoney);
		payAccountEdit = (EditText) rootView
				.findViewById(R.id.fragment_shopbill_verification_payaccount);
		acceptAccountEdit = (EditText) rootView
				.findViewById(R.id.fragment_shopbill_verification_acceptaccount);
		payMethodsView = (TextView) rootView
				.findViewById(R.id.fragment_shopbill_verification_paymethods);
		remarkEdit = (EditText) rootView
				.findViewById(R.id.fragment_shopbill_verification_remark);
		confirmButton = (Button) rootView
				.findViewById(R.id.fragment_shopbill_verification_confirm);
	}

	private void bindListeners() {
		confirmButton.setOnClickListener(this);
		payMethodsView.setOnClickListener(this);
	}

	private void showAmounts() {
		// The load is asynchronous, so the method list is still unfilled when the amounts below
		// are set.
		loadPayMethods();
		
		// The value is the latest total the amount screen loaded and kept on groupStore's money.
		// The sign picks the direction. For a total of -30 the wait sum shows -30, the amount box
		// is prefilled with 30, and the default store is shown as payer. Zero falls to the else
		// branch, with the group store as payer.
		double value = groupStore.getMoney();
		waitSumView.setText(StringUtils.formatMoney(value));
		verificationMoneyEdit.setText(StringUtils.formatMoney(Math.abs(value)));
		if (value < 0) {
			payStoreView.setText(AppSession.getInstance().getDefaultStore().getStore_name());
			acceptStoreView.setText(groupStore.getStore_name());
		} else {
			payStoreView.setText(groupStore.getStore_name());
			acceptStoreView.setText(AppSession.getInstance().getDefaultStore().getStore_name());
		}
	}

	@SuppressWarnings("unchecked")
	private void loadPayMethods() {
		HttpManager.getInstance(activity).getJson(
			StoreApi.getInstance().getStoreStatementPays(),
			new HttpCallbacks.ResponseCallback() {

				@Override
				public void onFailure(Object t) {
					handleFailure((String) t);
				}

				@Override
				public void onSuccess(Object t) {
					handleSuccess((String) t);
				}

				public void handleSuccess(String t) {
					try {
						Gson gson = new Gson();
						// The data is expected to be a plain array of names. Each name becomes a
						// PayMethods object with only its pay_name set.
						DataEntity<String[]> entity = gson.fromJson(
								t,
								new TypeToken<DataEntity<String[]>>() {
								}.getType());
						// A non-zero error code or missing data leaves the existing list and
						// selection unchanged.
						if (entity != null && entity.getErrorCode() == 0
								&& entity.getData() != null) {
							String[] string = entity.getData();
							payMethodList.clear();
							for (int i = 0; i < string.length; i++) {
								PayMethods method = new PayMethods();
								method.setPay_name(string[i]);
								payMethodList.add(method);
							}
							// After a reload the user must choose again. selectPayMethod(-1) only
							// stores the index and leaves the label text as it was.
							selectedPayIndex = -1;
							selectPayMethod(selectedPayIndex);
						}
					} catch (Exception e) {
						Toast.makeText(activity, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}

				public void handleFailure(String t) {
					Toast.makeText(activity, t, Toast.LENGTH_SHORT).show();
				}
			});
	}

	/**
	 * A negative index clears the selection without touching the label. A non-negative index must
	 * be within payMethodList, or get throws.
	 */
	private void selectPayMethod(int index) {
		selectedPayIndex = index;
		if (index < 0) {
			return;
		}
		payMethodsView.setText(payMethodList.get(index).getPay_name());
	}

	private void showPayMethodPopup() {
		// The popup is built once and reused, and each opening hands it the current list.
		if (payMethodPopup == null) {
			payMethodPopup = new NewPayMethodsPopup(activity, this);
		}
		payMethodPopup.setPayMethods(payMethodList, 0);
		payMethodPopup.showAtLocation(activity.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
		LayoutUtil.setWindowAlpha(activity, 0.6f);
	}

	// 提交核销信息
	private void submitVerification() {
		try {
			// With no method chosen, an empty list (for example after a failed load) triggers
			// another fetch. In both cases the user is prompted and nothing is posted.
			if (selectedPayIndex < 0) {
				if (ListViewUtil.isEmpty(payMethodList)) {
					loadPayMethods();
				}
				Toast.makeText(activity, getResources().getString(R.string.dialog_title_paymethods), Toast.LENGTH_SHORT).show();
				return;
			}
			RequestParams params = new RequestParams();
			double workingMoney = groupStore.getMoney();
			// Empty or non-numeric text makes parseDouble throw, and the outer catch turns that
			// into the verification error toast.
			double inputMoney = Double.parseDouble(verificationMoneyEdit.getText().toString().trim());
			
			// The amount may not exceed the balance's magnitude. With a balance of -30, an input
			// of 40 is rejected because 30 < 40, while 30 passes.
			if (Math.abs(workingMoney) < inputMoney) {
				Toast.makeText(activity, getResources().getString(R.string.error_verification_money), Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The sign decides the roles. When negative, the group store is store_id and
			// loan_store_id and the default store is borrow_store_id. Otherwise, including zero,
			// the two stores swap. This matches the payer shown by showAmounts.
			if (workingMoney < 0) {
				params.put("store_id", String.valueOf(groupStore.getStore_id()));
				params.put("borrow_store_id", String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
				params.put("loan_store_id", String.valueOf(groupStore.getStore_id()));
			} else {
				params.put("store_id", String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
				params.put("borrow_store_id", String.valueOf(groupStore.getStore_id()));
				params.put("loan_store_id", String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
			}
			params.put("group_id", String.valueOf(groupStore.getGroup_id()));
			params.put("payable_account", payAccountEdit.getText().toString().trim());
			params.put("recipt_account", acceptAccountEdit.getText().toString().trim());
			params.put("type", "001");
			// The amount is sent as the trimmed text typed, not as the parsed double.
			params.put("money", verificationMoneyEdit.getText().toString().trim());
			params.put("memo", remarkEdit.getText().toString().trim());
			// The index is non-negative here because of the check at the top.
			params.put("pay_way", payMethodList.get(selectedPayIndex).getPay_name());
			params.put("last_user", String.valueOf(AppSession.getInstance().getStaff().getId()));
			
			HttpManager.getInstance(activity).postForm(
				StoreApi.getInstance().addVerification(),
				params,
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object t) {
						handleFailure((String) t);
					}

					@Override
					public void onSuccess(Object t) {
						handleSuccess((String) t);
					}

					public void handleSuccess(String t) {
						try {
							activity.hideLoadingDialog();
							Gson gson = new Gson();
							DataEntity<ActiveCommonEntity<Object>> entity = gson.fromJson(t, new TypeToken<DataEntity<ActiveCommonEntity<Object>>>() {}.getType());
							// Only error code 0 counts as success. It closes the host activity,
							// and any other code or a parse failure shows the same error toast.
							if (entity != null && entity.getErrorCode() == 0) {
								activity.finish();
								Toast.makeText(activity, getResources().getString(R.string.sucess_verification), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(activity, getResources().getString(R.string.error_verification), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(activity, getResources().getString(R.string.error_verification), Toast.LENGTH_SHORT).show();
						}
					}

					public void handleFailure(String t) {
						activity.hideLoadingDialog();
						Toast.makeText(activity, getResources().getString(R.string.error_verification) + t, Toast.LENGTH_SHORT).show();
					}
				});
		} catch (Exception e) {
			// This catch covers failures while validating and building the request, not those
			// inside the response callbacks.
			activity.hideLoadingDialog();
			Toast.makeText(activity, getResources().getString(R.string.error_verification), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the confirm button and the method label are registered, so other ids fall through.
		switch (v.getId()) {
		case R.id.fragment_shopbill_verification_confirm:
			submitVerification();
			break;
		case R.id.fragment_shopbill_verification_paymethods:
			showPayMethodPopup();
			break;
		}
	}

	@Override
	public void onIndexSelected(int index) {
		selectPayMethod(index);
	}

}
