/*
 * Shows the about screen: the installed version name, whether a newer version exists, and rows
 * that go back, check for an update, open the official site or rate the app. The card info behind
 * the new-version text and the site link comes from the launching intent's "card_info" extra, read
 * in onCreate before any view is filled. Update state comes from CommonUtil.hasNewVersion and the
 * update info held by AppSession.
 */
package wxsh.storeshare.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.CardAppInfo;
import wxsh.storeshare.http.client.DownloadTask;
import wxsh.storeshare.ui.BaseActivity;
import wxsh.storeshare.ui.WebViewActivity;
import wxsh.storeshare.ui.fragment.updata.dialog.UpdateDialog;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CommonUtil;

/** 
 * 描述：关于页面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout backLayout;
	private RelativeLayout checkLayout, officialLayout, scoreLayout;
	private TextView versionText, updateProgressText;

	private CardAppInfo appInfo;

	private DownloadTask request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about);

		// The extras may be absent; appInfo then stays null and the later null checks skip both
		// the version text and the site link.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			appInfo = bundle.getParcelable("card_info");
		}

		// Views are bound first because the listeners and the version text both use the fields set
		// here.
		bindViews();
		bindListeners();
		updateVersionInfo();
	}

	public void bindViews() {
		backLayout = (LinearLayout) findViewById(R.id.activity_about_backview);
		versionText = (TextView) findViewById(R.id.activity_about_version);
		checkLayout = (RelativeLayout) findViewById(R.id.activity_about_check);
		officialLayout = (RelativeLayout) findViewById(R.id.activity_about_official);
		scoreLayout = (RelativeLayout) findViewById(R.id.activity_about_score);
		updateProgressText = (TextView) findViewById(R.id.activity_about_updata_process);
	}

	private void bindListeners() {
		backLayout.setOnClickListener(this);
		checkLayout.setOnClickListener(this);
		officialLayout.setOnClickListener(this);
		scoreLayout.setOnClickListener(this);
	}

	/** 更新版本 */
	private void updateVersionInfo() {
		// Without card info nothing is written, not even the installed version name.
		if (appInfo == null)
			return;

		versionText.setText(AppSession.getInstance().getVersionName());
		if (CommonUtil.hasNewVersion()) {
			// The newversion string is a format pattern that receives the version carried in
			// appInfo.
			updateProgressText.setText(String.format(getResources().getString(R.string.dialog_text_newversion), appInfo.getVersion()));
		} else {
			updateProgressText.setText("已是最新版本");
		}
	}

	private void showUpdateDialog() {
		UpdateDialog dialog = new UpdateDialog(this, AppSession.getInstance()
				.getUpdateInfo());
		dialog.show(getSupportFragmentManager(), "mUpdateDialog");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (request != null)
			request.cancel();

		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_about_backview:// 返回
			finish();
			
			break;

		case R.id.activity_about_check:// 检测更新
			// When no newer version exists this tap does nothing visible.
			if(CommonUtil.hasNewVersion()){
				showUpdateDialog();
			}
			break;

		case R.id.activity_about_official:// 官网链接
			if (appInfo == null)
				break;
			Bundle bundle = new Bundle();
			bundle.putString("web_url", appInfo.getSite_link());
			Intent intent = new Intent();
			intent.setClass(this, WebViewActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		case R.id.activity_about_score:// 给我评分
			// Rating only shows a toast; no store page is opened.
			Toast.makeText(
					this,
					getResources().getString(
							R.string.text_programmer_develop),
					Toast.LENGTH_SHORT).show();
			break;
		}
	}

}
