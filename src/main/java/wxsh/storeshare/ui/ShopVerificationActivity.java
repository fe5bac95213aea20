/*
 * Opens the bill verification screen for one store. It reads a GroupStore from the "group_store"
 * extra and closes at once when that extra is absent. Otherwise it wires the back button and
 * places a ShopBillVerificationFragment built from the store into the content container.
 */
package wxsh.storeshare.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.GroupStore;
import wxsh.storeshare.ui.fragment.updata.ShopBillVerificationFragment;

public class ShopVerificationActivity extends BaseActivity implements View.OnClickListener {
	// 返回
	private LinearLayout backView;
	//门店信息
	private GroupStore groupStore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopverification);
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null) {
			// 选择集团
			groupStore = bundle.getParcelable("group_store");
		}
		// The fragment is constructed with groupStore, so a missing store ends the activity before
		// any views or fragments are set up.
		if (groupStore==null) {
			finish();
			return;
		}
		findViews();
		bindListeners();
		addVerificationFragment();
	}
	
	/**
	 * 寻找view
	 */
	public void findViews() {
		backView = (LinearLayout) findViewById(R.id.activity_shopverification_backview);
	}
	
	/**
	 * 设置监听
	 */
	private void bindListeners() {
		backView.setOnClickListener(this);
	}
	
	/**
	 * 添加核销fragment
	 */
	private void addVerificationFragment() {
		//列表
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.activity_shopverification_contentView, new ShopBillVerificationFragment(groupStore));
		// The commit is skipped when the fragment manager is already destroyed, and
		// commitAllowingStateLoss lets it go through even after instance state has been saved.
		if (!getSupportFragmentManager().isDestroyed()) {
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_shopverification_backview://返回
			finish();
			break;
		default:
			break;
		}
	}
}
