/*
 * Shows the details of one bill. The Parcelable "bill" extra is read into billItem, the back
 * button is wired to finish, and a ShopBillVerificationdetialsFragment built from that item is
 * added to the content container.
 */
package wxsh.storeshare.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BillItem;
import wxsh.storeshare.ui.fragment.updata.ShopBillVerificationdetialsFragment;

public class ShopVerificationDetialsActivity extends BaseActivity implements View.OnClickListener {
	// 返回
	private LinearLayout backView;
	//条目
	private BillItem billItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopverificationdetials);
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null) {
			// 获取条目
			billItem = bundle.getParcelable("bill");
		}
		// This screen does not finish early: a missing "bill" extra leaves billItem null, and the
		// fragment is still created with that null.
		findViews();
		bindListeners();
		addDetailsFragment();
	}
	
	/**
	 * 寻找view
	 */
	public void findViews() {
		backView = (LinearLayout) findViewById(R.id.activity_shopverificationdetials_backview);
	}
	
	/**
	 * 设置监听
	 */
	private void bindListeners() {
		backView.setOnClickListener(this);
	}
	
	/**
	 * 添加详情fragment
	 */
	private void addDetailsFragment() {
		//列表
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.activity_shopverificationdetials_contentView, new ShopBillVerificationdetialsFragment(billItem));
		// The add is committed only while the fragment manager is not destroyed, and
		// commitAllowingStateLoss keeps a saved state from blocking it.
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
		case R.id.activity_shopverificationdetials_backview://返回
			finish();
			break;
		default:
			break;
		}
	}
}
