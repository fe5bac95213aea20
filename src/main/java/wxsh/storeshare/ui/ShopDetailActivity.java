/*
 * Shows a store detail screen whose content area switches between a main-store fragment and a
 * branch-store fragment, chosen with two radio buttons, plus a back view and a view that opens
 * ReceiveQrCodeActivity. Each switch replaces the content container with a newly created fragment,
 * so no fragment state carries over between switches, and the main-store fragment is shown when
 * the screen is created.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import wxsh.storeshare.R;
import wxsh.storeshare.ui.fragment.ChildShopFragment;
import wxsh.storeshare.ui.fragment.MasterShopFragment;

public class ShopDetailActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout contentContainer;//主体容器
	private LinearLayout backView;//返回按钮
	private LinearLayout codeView;//二维码按钮
	private RadioButton masterStoreButton;//主店
	private RadioButton branchStoreButton;//分店
	
	private MasterShopFragment masterShopFragment;
	/**
	 * Fetched on the first fragment swap and reused after that.
	 */
	private FragmentManager fragmentManager=null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopdetail_new);
        // Binds views; this must run before bindListeners attaches the listeners.
        initViews();
        bindListeners();
        // On creation the main-store fragment fills the container.
        showMasterShop();
    }

	private void bindListeners() {
		backView.setOnClickListener(this);
		codeView.setOnClickListener(this);
		branchStoreButton.setOnClickListener(this);
		masterStoreButton.setOnClickListener(this);
	}
	
	private void initViews() {
		contentContainer=(LinearLayout) findViewById(R.id.content_container);
		backView = (LinearLayout) findViewById(R.id.activity_shopdetial_backview);
		codeView = (LinearLayout) findViewById(R.id.activity_shopdetial_codeview);
		branchStoreButton = (RadioButton) findViewById(R.id.activity_manager_brachstore);
		masterStoreButton = (RadioButton) findViewById(R.id.activity_manager_masterstore);
	}

	@Override
	public void onClick(View view) {
		Bundle bundle=null;
		switch(view.getId()){
			case R.id.activity_shopdetial_backview:
				onBackPressed();
				break;
			case R.id.activity_manager_masterstore:
				// The button is checked explicitly before the swap so that the radio state matches
				// the fragment shown.
				masterStoreButton.setChecked(true);
				showMasterShop();
				break;
			case R.id.activity_manager_brachstore:
				branchStoreButton.setChecked(true);
				showBranchShop();
				break;
			case R.id.activity_shopdetial_codeview:
				bundle=new Bundle();
				// The receiving activity gets the int extra "code" set to 100.
				bundle.putInt("code",100);
				Intent intent = new Intent(ShopDetailActivity.this,ReceiveQrCodeActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
		}
	}
	
	/** 点击Activity控件的处理方式 */
	public void onBackClick(View view) {
		// Same effect as a click on the back view: it delegates to onBackPressed.
		onBackPressed();
	}
	
	private void showMasterShop() {
		// A new instance is made on each call, and replace removes whatever fragment was in
		// content_container, so returning to this tab rebuilds it from scratch.
		masterShopFragment=new MasterShopFragment();
		if (fragmentManager == null) {
			fragmentManager = this.getSupportFragmentManager();
		}
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.content_container,masterShopFragment);
		fragmentTransaction.commit();
	}

	/** 显示分店页面 */
	public void showBranchShop() {
		ChildShopFragment childShopFragment=new ChildShopFragment();
		if (fragmentManager == null) {
			fragmentManager = this.getSupportFragmentManager();
		}
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.content_container,childShopFragment);
		fragmentTransaction.commit();
	}
}
