/*
 * Shows four tabs of message lists, each a ShopBillMessageFragment of a different type, plus count
 * badges on the tabs. Tabs are identified by the codes 60, 61, 63 and 64, which map to fragment
 * types 0, 1, 2 and 4. switchTab hides the other tabs' fragments, then shows and reloads the
 * chosen one, or creates and adds it on first use, and keeps every fragment for later switches.
 * onResume fetches the unconfirmed count, and updateCountViews shows it on the wait tab only.
 */
package wxsh.storeshare.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.NumMsg;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.fragment.updata.ShopBillMessageFragment;
import wxsh.storeshare.view.MyCircleView;

public class ShopBillMessageActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout backView;

	private RelativeLayout allView;
	private MyCircleView allCountView;
	private RelativeLayout waitView;
	private MyCircleView waitCountView;
	private RelativeLayout downView;
	private MyCircleView downCountView;
	private RelativeLayout cancelView;
	private MyCircleView cancelCountView;
	
	private ShopBillMessageFragment allFragment;
	private ShopBillMessageFragment waitFragment;
	private ShopBillMessageFragment downFragment;
	private ShopBillMessageFragment cancelFragment;
	
	/**
	 * Tab code currently displayed; switchTab compares the requested tab with it to decide whether
	 * the other fragments need hiding.
	 */
	private int currentTab;
	/**
	 * Last valid count response; it stays null until the first one arrives.
	 */
	private NumMsg messageCount;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment fields start as null, so switchTab would add new
		// fragments; restored ones in the content container are removed first so they are not left
		// beneath the new ones, and commitNow applies this before the layout and the first tab are
		// set up.
		if (savedInstanceState != null) {
			FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
			for (Fragment f : getSupportFragmentManager().getFragments()) {
				if (f.getId() == wxsh.storeshare.R.id.activity_shopbillmessage_contentView) restored.remove(f);
			}
			restored.commitNow();
		}
		setContentView(R.layout.activity_shopbillmessage);
		// Views are bound before bindListeners() attaches listeners to them.
		initViews();
		bindListeners();
		// Starts on tab code 60; because currentTab already equals the requested tab, switchTab
		// hides nothing and only creates the first fragment.
		currentTab=60;
		showCurrentTab();
	}

	private void showCurrentTab() {
		switchTab(currentTab);
		// switchTab has already applied the same background, so this call repaints the same state.
		updateTabBackground(currentTab);
	}

	/** 初始化控件 */
	public void initViews() {
		backView=(LinearLayout) findViewById(R.id.activity_shopbillmessage_backview);
		allView=(RelativeLayout) findViewById(R.id.activity_shopbillmessage_allview);
		allCountView=(MyCircleView) findViewById(R.id.activity_shopbillmessage_allNum);
		waitView=(RelativeLayout) findViewById(R.id.activity_shopbillmessage_waitview);
		waitCountView=(MyCircleView) findViewById(R.id.activity_shopbillmessage_waitNum);
		downView=(RelativeLayout) findViewById(R.id.activity_shopbillmessage_downview);
		downCountView=(MyCircleView) findViewById(R.id.activity_shopbillmessage_downNum);
		cancelView=(RelativeLayout) findViewById(R.id.activity_shopbillmessage_cancelview);
		cancelCountView=(MyCircleView) findViewById(R.id.activity_shopbillmessage_cancelNum);
	}
	
	private void bindListeners() {
		backView.setOnClickListener(this);
		allView.setOnClickListener(this);
		waitView.setOnClickListener(this);
		downView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}
	
	private void updateTabBackground(int tab) {
		// All four tabs are reset to the normal drawable first so that exactly one is highlighted;
		// an unknown code leaves none highlighted.
		allView.setBackgroundResource(wxsh.storeshare.R.drawable.tab_normal);
		waitView.setBackgroundResource(wxsh.storeshare.R.drawable.tab_normal);
		downView.setBackgroundResource(wxsh.storeshare.R.drawable.tab_normal);
		cancelView.setBackgroundResource(wxsh.storeshare.R.drawable.tab_normal);
		switch (tab) {
		case 60:
			allView.setBackgroundResource(wxsh.storeshare.R.drawable.tab_select);
			break;
		case 61:
			waitView.setBackgroundResource(wxsh.storeshare.R.drawable.tab_select);
			break;
		case 63:
			downView.setBackgroundResource(wxsh.storeshare.R.drawable.tab_select);
			break;
		case 64:
			cancelView.setBackgroundResource(wxsh.storeshare.R.drawable.tab_select);
			break;
		}
	}

	private void switchTab(int tab) {
		updateTabBackground(tab);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.right_to_left_in, R.anim.right_to_left_out, R.anim.left_to_right_in, R.anim.left_to_right_out);
		// Hiding is skipped when the current tab is clicked again, but that fragment is still
		// shown and reloaded below.
		if(currentTab!=tab){
			switch (tab) {
			case 60:
				if(waitFragment!=null)fragmentTransaction.hide(waitFragment);
				if(downFragment!=null)fragmentTransaction.hide(downFragment);
				if(cancelFragment!=null)fragmentTransaction.hide(cancelFragment);
				break;
			case 61:
				if(allFragment!=null)fragmentTransaction.hide(allFragment);
				if(downFragment!=null)fragmentTransaction.hide(downFragment);
				if(cancelFragment!=null)fragmentTransaction.hide(cancelFragment);
				break;
			case 63:
				if(allFragment!=null)fragmentTransaction.hide(allFragment);
				if(waitFragment!=null)fragmentTransaction.hide(waitFragment);
				if(cancelFragment!=null)fragmentTransaction.hide(cancelFragment);
				break;
			case 64:
				if(allFragment!=null)fragmentTransaction.hide(allFragment);
				if(waitFragment!=null)fragmentTransaction.hide(waitFragment);
				if(downFragment!=null)fragmentTransaction.hide(downFragment);
				break;
			}
		}
		// Updated before the show step, so the next call compares against this tab.
		currentTab=tab;
		switch (tab) {
		case 60:
			if (allFragment != null) {
				fragmentTransaction.show(allFragment);
				// An existing fragment is reloaded on every switch back to it, not only when it is
				// created.
				allFragment.reload();
			} else {
				allFragment = new ShopBillMessageFragment();
				allFragment.setType(0);
				fragmentTransaction.add(wxsh.storeshare.R.id.activity_shopbillmessage_contentView, allFragment);
			}
			break;
		case 61:
			if (waitFragment != null) {
				fragmentTransaction.show(waitFragment);
				waitFragment.reload();
			} else {
				waitFragment = new ShopBillMessageFragment();
				waitFragment.setType(1);
				fragmentTransaction.add(wxsh.storeshare.R.id.activity_shopbillmessage_contentView, waitFragment);
			}
			break;
		case 63:
			if (downFragment != null) {
				fragmentTransaction.show(downFragment);
				downFragment.reload();
			} else {
				downFragment = new ShopBillMessageFragment();
				downFragment.setType(2);
				fragmentTransaction.add(wxsh.storeshare.R.id.activity_shopbillmessage_contentView, downFragment);
			}
			break;
		case 64:
			if (cancelFragment != null) {
				fragmentTransaction.show(cancelFragment);
				cancelFragment.reload();
			} else {
				cancelFragment = new ShopBillMessageFragment();
				cancelFragment.setType(4);
				fragmentTransaction.add(wxsh.storeshare.R.id.activity_shopbillmessage_contentView, cancelFragment);
			}
			break;
		}
		// The commit is skipped once the fragment manager is destroyed; commitAllowingStateLoss
		// lets it go through even after state has been saved.
		if(!getSupportFragmentManager().isDestroyed()){
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	private void loadMessageCount(){
		final String targetUrl=StoreApi.getInstance().getUnconfirmCount();
		HttpManager.getInstance(this).getJson(targetUrl, new HttpCallbacks.ResponseCallback() {
			@Override
			public void onSuccess(Object obj) {
				handleMessageCountResponse((String)obj);
			}
			
			@Override
			public void onFailure(Object obj) {
				handleMessageCountError((String)obj);
			}
		});
	}
	
	private void handleMessageCountResponse(String data){
		try {
			DataEntity<NumMsg> dataEntity=new Gson().fromJson(data, new TypeToken<DataEntity<NumMsg>>() {}.getType());
			// Only a fully valid response updates the badges; anything else leaves them as they
			// were.
			if(dataEntity!=null&&dataEntity.getErrorCode()==0&&dataEntity.getData()!=null){
				messageCount=dataEntity.getData();
				updateCountViews();
			}
		} catch (Exception e) {
			// Parse failures are only logged and the badges are left as they were.
			e.printStackTrace();
		}
	}
	
	private void handleMessageCountError(String error){
		Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
	}
	
	private void updateCountViews(){
		// Example: a count of 5 shows "5" on the wait tab, and a count of 0 or no data hides that
		// badge.
		if(messageCount==null||messageCount.getCount()==0){
			waitCountView.setVisibility(View.GONE);
		}else{
			waitCountView.setVisibility(View.VISIBLE);
			waitCountView.setText(String.valueOf(messageCount.getCount()));
		}
		// The other three badges are always hidden here.
		allCountView.setVisibility(View.GONE);
		downCountView.setVisibility(View.GONE);
		cancelCountView.setVisibility(View.GONE);
	}
	
	protected void onResume() {
		super.onResume();
		// Runs on each resume, so the badge is refreshed after returning from another screen.
		loadMessageCount();
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_shopbillmessage_backview:
			finish();
			break;
		case R.id.activity_shopbillmessage_allview:
			switchTab(60);
			break;
		case R.id.activity_shopbillmessage_waitview:
			switchTab(61);
			break;
		case R.id.activity_shopbillmessage_downview:
			switchTab(63);
			break;
		case R.id.activity_shopbillmessage_cancelview:
			switchTab(64);
			break;
		}
	}
}
