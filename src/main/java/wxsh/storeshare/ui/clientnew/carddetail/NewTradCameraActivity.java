/*
 * Shows a member's transaction photos in three tabs, each a TradCameraFragment with photo type 1,
 * 2 or 4, all sharing one content container. Checking a radio button hides every tab fragment
 * created so far and shows the one for that button, creating and adding it on its first selection.
 * Each fragment is therefore built at most once per activity instance. After recreation, fragments
 * restored into the container are removed first, so the newly created tabs do not sit on top of
 * them.
 */
package wxsh.storeshare.ui.clientnew.carddetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.ui.clientnew.NewBaseActivity;
import wxsh.storeshare.ui.fragment.TradCameraFragment;

/**
 *
 * 交易拍照
 *
 *
 */
public class NewTradCameraActivity extends NewBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private LinearLayout backView;
	private RadioGroup radioGroup;

	//fragment
	private TradCameraFragment waitFragment, downFragment, cancelFragment;

	private Vips vip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment manager restores old fragments that these fields no longer point to.
		// commitNow removes them at once, before setContentView and the first tab add new ones.
		if (savedInstanceState != null) {
			FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
			for (Fragment f : getSupportFragmentManager().getFragments()) {
				if (f.getId() == R.id.activity_tradcamera_contentview) restored.remove(f);
			}
			restored.commitNow();
		}

		setContentView(R.layout.activity_tradcamera_new);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			vip = extras.getParcelable("vip");
		}

		findViews();
		// The check listener must be registered before selectFirstTab() checks the first button. Otherwise
		// no fragment is added at start.
		bindListeners();
		selectFirstTab();
	}

	
	public void findViews () {
		this.backView = (LinearLayout) findViewById(R.id.activity_tradcamera_backview);
		this.radioGroup = (RadioGroup) findViewById(R.id.activity_tradcamera_radiogroup);
	}

	private void bindListeners () {
		this.backView.setOnClickListener(this);
		this.radioGroup.setOnCheckedChangeListener(this);
	}

	private void selectFirstTab () {
		this.radioGroup.check(R.id.activity_tradcamera_wait);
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
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.activity_tradcamera_backview:
				finish();
				break;
		}		
	}


	/**
	 * Builds one transaction per change. Photo types are 1 for wait, 2 for down and 4 for cancel.
	 * The transaction is committed only while the fragment manager is not destroyed.
	 */
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int i) {
		// 开启一个Fragment事务
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// 先隐藏掉所有的Fragment,以防止有多个Fragment显示在界面上的情况
		if (waitFragment != null) transaction.hide(waitFragment);
		if (downFragment != null) transaction.hide(downFragment);
		if (cancelFragment != null) transaction.hide(cancelFragment);
		switch (i) {
			case R.id.activity_tradcamera_wait:
				if (waitFragment != null) {
					transaction.show(waitFragment);
				} else {
					waitFragment = new TradCameraFragment();
					waitFragment.setPhotoType(1);
					waitFragment.setVips(vip);
					transaction.add(R.id.activity_tradcamera_contentview, waitFragment);
				}
				break;
			case R.id.activity_tradcamera_down:
				if (downFragment != null) {
					transaction.show(downFragment);
				} else {
					downFragment = new TradCameraFragment();
					downFragment.setPhotoType(2);
					downFragment.setVips(vip);
					transaction.add(R.id.activity_tradcamera_contentview, downFragment);
				}
				break;
			case R.id.activity_tradcamera_cancel:
				if (cancelFragment != null) {
					transaction.show(cancelFragment);
				} else {
					cancelFragment = new TradCameraFragment();
					cancelFragment.setPhotoType(4);
					cancelFragment.setVips(vip);
					transaction.add(R.id.activity_tradcamera_contentview, cancelFragment);
				}
				break;
		}
		// 提交
		if (!getSupportFragmentManager().isDestroyed())
			transaction.commit();
	}

}
