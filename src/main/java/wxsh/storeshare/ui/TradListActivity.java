/*
 * Hosts a member list fragment and a messages button whose icon appears when the store reports
 * pending items. On every resume it requests the counts and either creates the member list on
 * first use or asks the existing one to reload. The button opens the tabbed message screen, and
 * openTradCamera starts the camera screen for a given member.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.NumMsg;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.fragment.updata.MemberListFragment;

/**
 * 
 * 交易列表
 * 
 */
public class TradListActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backView;
	private ImageView messagesIcon;
	private Button messagesButton;
	private MemberListFragment memberListFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tradlist);
		initViews();
		bindListeners();
	}

	public void initViews() {
		backView = (LinearLayout) findViewById(R.id.activity_tradlist_backview);
		messagesIcon = (ImageView) findViewById(R.id.activity_tradlist_messagesicon);
		messagesButton = (Button) findViewById(R.id.activity_tradlist_messages);
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
		messagesButton.setOnClickListener(this);
	}

	/**
	 * The first resume creates and attaches the fragment; later resumes reuse it and reload its
	 * data, so leaving and returning does not build a new list.
	 */
	private void loadData() {
		requestNumMsg("004");
		if (memberListFragment == null) {
			showMemberList();
		} else {
			memberListFragment.loadData();
		}
	}

	/**
	 * Only a reply with error code 0 and data updates the icon; a failed request or a parse
	 * exception leaves the icon as it was.
	 */
	private void requestNumMsg(final String postId) {
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().getStoreCount(postId),
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object obj) {
						handleFailure((String) obj);
					}

					@Override
					public void onSuccess(Object obj) {
						handleSuccess((String) obj);
					}

					public void handleSuccess(String result) {
						try {
							Gson gson = new Gson();
							DataEntity<NumMsg> entity = gson.fromJson(result,
									new TypeToken<DataEntity<NumMsg>>() {
									}.getType());
							if (entity != null && entity.getErrorCode() == 0
									&& entity.getData() != null) {
								NumMsg numMsg = entity.getData();
								updateMessagesIcon(numMsg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void handleFailure(String msg) {
					}
				});
	}

	/**
	 * Hides the icon when the unconfirmed and overtime counts add up to zero and shows it
	 * otherwise; for example counts of 2 and 0 show it, 0 and 0 hide it.
	 */
	private void updateMessagesIcon(NumMsg numMsg) {
		if (numMsg == null) {
			messagesIcon.setVisibility(View.GONE);
			return;
		}
		if (numMsg.getUnConfirmCount() + numMsg.getOverTimeCount() == 0) {
			messagesIcon.setVisibility(View.GONE);
		} else {
			messagesIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * replace clears whatever the container holds before adding the new fragment, which is created
	 * with type 23; the commit is skipped once the fragment manager is destroyed and is allowed to
	 * lose state otherwise.
	 */
	private void showMemberList() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		memberListFragment = new MemberListFragment();
		memberListFragment.setType(23);
		fragmentTransaction.replace(R.id.view_layout_match, memberListFragment);
		if (!getSupportFragmentManager().isDestroyed()) {
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_tradlist_backview:
			finish();
			break;
		case R.id.activity_tradlist_messages:
			Intent intent = new Intent(TradListActivity.this, TradCameraMessageActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Passes the member under the "vips" key, the same key TradCameraMessageUserActivity uses when
	 * it opens the camera screen.
	 */
	public void openTradCamera(Vips vips) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("vips", vips);
		Intent intent = new Intent();
		intent.setClass(TradListActivity.this, TradCameraActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
