/*
 * Hosts two tabs in one container: an integral product list and a member list created with type
 * 24. It also shows an unread-message badge in the title bar. The pid extra picks the first tab
 * shown, and a RadioGroup then switches tabs by hiding both fragments and showing or adding the
 * chosen one. Each fragment is created once and kept in a field. Each onResume asks the server for
 * the unconfirmed count of store 009 and toggles the badge from it, and openMemberDetail opens the
 * member detail page for a given Vips record.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.NumMsg;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.fragment.updata.IntegralProductFragment;
import wxsh.storeshare.ui.fragment.updata.MemberListFragment;

public class IntegralManagerActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private LinearLayout backView;
	private ImageView messageIcon;
	private Button messagesButton;
	private RadioGroup tabGroup;
	private IntegralProductFragment productFragment;
	private MemberListFragment memberFragment;
	/**
	 * Chooses the first tab: 1 for products, and any other value, including the default 0, for
	 * members.
	 */
	private int pageType;
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the framework re-adds the old fragments, but the fields start null and
		// showPageFragment would add fresh ones on top. Removing every fragment in the content
		// container first, synchronously with commitNow, keeps only one of each.
		if (savedInstanceState != null) {
			FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
			for (Fragment f : getSupportFragmentManager().getFragments()) {
				if (f.getId() == R.id.activity_integralmanager_contentView) restored.remove(f);
			}
			restored.commitNow();
		}
		setContentView(R.layout.activity_integralmanager);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("pid")) {
			// Integer.decode also accepts hex and octal forms, so "1" and "0x1" both give 1; a
			// non-numeric value throws NumberFormatException.
			pageType = Integer.decode(bundle.getString("pid"));
		}
		findViews();
		bindListeners();
		showPageFragment();
	}

	public void findViews() {
		backView = (LinearLayout) findViewById(R.id.activity_integralmanager_backview);
		messageIcon = (ImageView) findViewById(R.id.activity_integralmanager_messagesicon);
		messagesButton = (Button) findViewById(R.id.activity_integralmanager_messages);
		tabGroup = (RadioGroup) findViewById(R.id.activity_integralmanager_tab);
		titleText = (TextView) this.findViewById(R.id.text_integralmaget_title);
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
		messagesButton.setOnClickListener(this);
		tabGroup.setOnCheckedChangeListener(this);

	}

	private void showPageFragment() {

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		// When called from onCreate both fields are still null, so this adds a new fragment; the
		// show branches only matter on a later call.
		if (pageType == 1) {

			if (productFragment != null) {
				transaction.show(productFragment);
				productFragment.reload();
			} else {
				productFragment = new IntegralProductFragment();
				transaction.add(R.id.activity_integralmanager_contentView, productFragment);
			}
		} else {
			if (memberFragment != null) {
				transaction.show(memberFragment);
			} else {
				memberFragment = new MemberListFragment();
				memberFragment.setType(24);
				transaction.add(R.id.activity_integralmanager_contentView, memberFragment);
			}
		}

		// Commits only while the manager is alive, and allows state loss so that a commit after
		// the state is saved does not throw.
		if (!getSupportFragmentManager().isDestroyed()) {
			transaction.commitAllowingStateLoss();
		}

	}

	private void loadUnconfirmCount(String storeId) {
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().getStoreCount(storeId),
				new HttpCallbacks.ResponseCallback<String>() {

					@Override
					public void onSuccess(String responseInfo) {
						try {
							DataEntity<NumMsg> entity = new Gson().fromJson(responseInfo,
									new TypeToken<DataEntity<NumMsg>>() {
									}.getType());
							if (entity != null && entity.getErrorCode() == 0
									&& entity.getData() != null) {
								NumMsg numMsg = entity.getData();
								updateMessageIcon(numMsg);

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Failures are ignored, so the badge keeps its last visibility.
					@Override
					public void onFailure(String httpException) {

					}

				});
	}

	private void updateMessageIcon(NumMsg numMsg) {
		if (numMsg == null) {
			messageIcon.setVisibility(View.GONE);
		} else {

			// Only a count of exactly 0 hides the badge; any other value, negative included, shows
			// it.
			if (numMsg.getUnConfirmCount() == 0) {
				messageIcon.setVisibility(View.GONE);
			} else {
				messageIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so coming back from another page refreshes the badge.
		loadUnconfirmCount("009");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_integralmanager_backview:
			finish();
			break;
		case R.id.activity_integralmanager_messages:
			startActivity(new Intent(this, IntegralMessageActivity.class));
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both fragments are hidden first so that only the chosen one stays visible; an
		// unrecognised checked id leaves the container empty.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (productFragment != null) {
			transaction.hide(productFragment);
		}
		if (memberFragment != null) {
			transaction.hide(memberFragment);
		}
		switch (checkedId) {
		case R.id.activity_integralmanager_integralproduct:
			if (productFragment != null) {
				transaction.show(productFragment);
				// The product list is reloaded each time it is shown again, while the member list
				// is shown as it was left.
				productFragment.reload();
			} else {
				productFragment = new IntegralProductFragment();
				transaction.add(R.id.activity_integralmanager_contentView, productFragment);
			}
			break;
		case R.id.activity_integralmanager_integralrechange:
			if (memberFragment != null) {
				transaction.show(memberFragment);
			} else {
				memberFragment = new MemberListFragment();
				memberFragment.setType(24);
				transaction.add(R.id.activity_integralmanager_contentView, memberFragment);
			}
			break;
		}
		if (!getSupportFragmentManager().isDestroyed()) {
			transaction.commitAllowingStateLoss();
		}

	}

	/**
	 * Passes the record under the vips key to IntegralMemberDetialsActivity.
	 */
	public void openMemberDetail(Vips vips) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("vips", vips);
		Intent intent = new Intent();
		intent.setClass(context, IntegralMemberDetialsActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
