/*
 * Offers an app upgrade: it shows the installed and the new version, and confirm downloads the new
 * APK. The file is fetched from the address in appInfo.getField1() to AppConfig.apkPath through
 * FinalHttp, with token headers, and its progress drives a progress bar. On success, installApk
 * clears the "first_login" preference and marks the directory and file with chmod. It then
 * launches the system package installer, closes the dialog and logs the activity out. On failure,
 * the description becomes visible and confirm is re-enabled as a retry. The pending DownloadTask
 * is stopped on cancel or when the fragment is destroyed.
 */
package wxsh.storeshare.ui.fragment.updata.dialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.CardAppInfo;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.http.client.DownloadCallback;
import wxsh.storeshare.http.client.DownloadTask;
import wxsh.storeshare.http.FinalHttp;
import wxsh.storeshare.ui.BaseActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.FileUtil;
import wxsh.storeshare.util.PrefsUtil;
import wxsh.storeshare.util.RequestHeaders;

/**
 * 应用App升级dialog
 * 
 */
@SuppressLint("ValidFragment")
public class UpdateDialog extends DialogBaseFragment implements View.OnClickListener {

	// 更新按钮
	private Button confirmButton;

	// 取消按钮、放弃升级按钮
	private Button cancelButton;

	// 当前版本
	private TextView oldVersionView;

	// 新版本
	private TextView newVersionView;

	// 更新描述
	private TextView descView;

	// 内容区域
	private LinearLayout contentView;

	// 进度条
	private ProgressBar progressBar;

	/**
	 * The download handle is kept so that both cancel and onDestroy can stop a running download.
	 */
	private DownloadTask downloadTask;

	// apk基本信息
	private CardAppInfo appInfo;

	private BaseActivity activity;

	/**
	 * The activity is used later to write the preference, start the installer and log out; appInfo
	 * supplies the new version and the download address.
	 */
	public UpdateDialog(BaseActivity activity, CardAppInfo appInfo) {
		this.activity = activity;
		this.appInfo = appInfo;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The width is four fifths of the screen width, e.g. 1080 * 4 / 5 = 864 px; the height is
		// unchanged.
		getDialog().getWindow().setLayout(
				AppSession.getInstance().getScreenWidth() * 4 / 5,
				getDialog().getWindow().getAttributes().height);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.dialog_update, container);

		oldVersionView = (TextView) v.findViewById(R.id.dialog_update_oldversion);
		newVersionView = (TextView) v.findViewById(R.id.dialog_update_newversion);
		descView = (TextView) v.findViewById(R.id.dialog_update_desc);
		progressBar = (ProgressBar) v.findViewById(R.id.dialog_update_progress);
		contentView = (LinearLayout) v.findViewById(R.id.dialog_update_contentview);

		confirmButton = (Button) v.findViewById(R.id.dialog_update_confirm);
		cancelButton = (Button) v.findViewById(R.id.dialog_update_cancel);

		// setupViews must run after every findViewById above, because it reads all of those
		// fields.
		setupViews();
		return v;
	}

	/**
	 * 设置ui各个属性
	 */
	private void setupViews() {

		confirmButton.setText(getResources().getString(R.string.dialog_text_define));

		oldVersionView.setText(String.format(getResources().getString(R.string.dialog_text_oldversion),
				AppSession.getInstance().getAppVersionName()));
		newVersionView.setText(String.format(getResources().getString(R.string.dialog_text_newversion),
				appInfo.getVersion()));
		descView.setVisibility(View.GONE);

		// The cancel button starts hidden but still gets its listener, so it works if it is ever
		// made visible.
		cancelButton.setVisibility(View.GONE);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	private void startDownload() {
		try {

			// The download directory is ensured and any earlier APK is deleted before downloading,
			// so the installer gets only the newly fetched file.
			FileUtil.createDirIfMounted(AppConfig.downloadDir);
			FileUtil.deleteFile(AppConfig.apkPath);
			// Confirm is disabled while downloading so a second click cannot start another
			// download; it is re-enabled only by onFailure.
			confirmButton.setEnabled(false);
			confirmButton.setText(getResources().getString(R.string.dialog_text_define));
			descView.setVisibility(View.GONE);

			FinalHttp f = new FinalHttp();
			f.setDefaultHeaders(RequestHeaders.tokenHeaders());
			downloadTask = f.download(appInfo.getField1(), AppConfig.apkPath,
					new DownloadCallback<File>() {
						@Override
						public void onProgress(long count, long current) {
							int progress;
							// When current equals count, or current is 0, progress is 100.
							// Otherwise it is the percentage truncated to an int; e.g. 500 of 2000
							// gives (500 / 2000) * 100 = 25.
							if (current == count || current == 0) {
								progress = 100;
							} else {
								progress = (int) (((float) current / count) * 100);
							}
							// Any exception while updating the bar is dropped, so reporting
							// progress cannot break the callback.
							try {
								progressBar.setProgress(progress);
								super.onProgress(count, current);
							} catch (Exception e) {
							}
						}

						@Override
						public void onSuccess(File t) {
							super.onSuccess(t);
							// The install step runs only after the whole file has been written
							// successfully.
							installApk();
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							try {
								descView.setVisibility(View.VISIBLE);
								// 这里重新启用“确定”按钮，变成重试
								confirmButton.setEnabled(true);
								// The same confirm button becomes a retry that calls startDownload
								// again, which deletes the partial file first.
								confirmButton.setText(getResources().getString(R.string.dialog_text_again));
							} catch (Exception e) {
							}
						}
					});
		} catch (Exception e) {
			// A failure while preparing or starting the download is only printed, and confirm may
			// stay disabled.
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Stopping on destroy keeps the download from running on after the dialog is gone; any
		// error from stop is ignored.
		if (downloadTask != null) {
			try {
				downloadTask.stop();
			} catch (Exception e) {
			}
		}
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_update_cancel:
			if (downloadTask != null) {
				downloadTask.stop();
			}
			dismiss();
			break;
		case R.id.dialog_update_confirm:
			startDownload();
			break;
		default:
			break;
		}
	}

	/**
	 * 安装apk
	 */
	private void installApk() {
		// "first_login" is set to false in preferences before the install begins.
		PrefsUtil.putBoolean(activity, "first_login", false);

		// 赋予目录读取和访问权限
		makeExecutable(AppConfig.downloadDir);
		// 赋予文件读取权限
		makeExecutable(AppConfig.apkPath);
		// 设置Intent属性，打开apk安装程序
		Intent intent = new Intent(Intent.ACTION_VIEW);

		// NEW_TASK lets the installer start as its own task, and the URI comes straight from the
		// file path.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(AppConfig.apkPath)),
				"application/vnd.android.package-archive");

		// The dialog is dismissed with state loss allowed before the installer starts and the
		// activity logs out, since the host may be stopping.
		dismissAllowingStateLoss();
		activity.startActivity(intent);
		// 注销
		activity.logout(true);
	}

	/* 调用系统指令chmod 赋予指定文件和目录指定的权限 */
	private void makeExecutable(String fileName) {
		try {
			// The path is appended to a chmod command run through Runtime.exec; the call does not
			// wait for the process or check its result.
			String command = "chmod 755 " + fileName;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
