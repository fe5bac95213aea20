/*
 * Shows one marketing activity passed in as the "active" parcelable. onCreate makes its two type
 * codes agree, picks a detail fragment and a title for that code, and puts the fragment in the
 * content view. The share button opens a SharePopupWindow whose callbacks go to QQ, Qzone, SMS, a
 * command-text dialog, link copy or a share-code screen. Each of these builds its link from
 * link_urlV2, or from link_url when that is null or empty. The package and share buttons both
 * query the member-activity endpoint for the vip id; the share path keeps it in vipId so
 * recordVisit can post it to the share endpoint.
 */
package wxsh.storeshare.ui.clientnew.carddetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.beans.Card;
import wxsh.storeshare.beans.Share;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.ActiveEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.ActiveShareCodeActivity;
import wxsh.storeshare.ui.clientnew.NewBaseActivity;
import wxsh.storeshare.ui.fragment.ArticleDetialsFragment;
import wxsh.storeshare.ui.fragment.NewBaseActiveFragment;
import wxsh.storeshare.ui.fragment.PrizeDetialsFragment;
import wxsh.storeshare.ui.fragment.RedbagDetialsFragment;
import wxsh.storeshare.ui.fragment.TurntableDetialsFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ShareHelper;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.UrlUtil;
import wxsh.storeshare.view.MemberDialogTypeFragment;
import wxsh.storeshare.view.popup.SharePopupWindow;

/**
 * Implements both the popup's ShareListener and the dialog's ResultListener, so this activity
 * receives the callbacks of both.
 */
public class NewActiveNewDetialsActivity extends NewBaseActivity implements View.OnClickListener,
		MemberDialogTypeFragment.ResultListener, SharePopupWindow.ShareListener {

	private LinearLayout backView, shareView, packageView;
	private TextView titleView;

	/**
	 * The fragment being shown, set by showFragment. Its getActive() result replaces active before
	 * a share or before opening the card detail.
	 */
	private NewBaseActiveFragment fragment;

	private String smsText;

	/**
	 * Bit flags sent to QQ as cflag. onQqShare ORs in 2 and nothing clears it, so it stays set for
	 * later QQ shares from this screen.
	 */
	private int shareFlag = 0;

	private Vips vip;
	private ActiveCommon active;
	/**
	 * Command text from fetchCommonSms. onConfirm copies it to the clipboard, or shows the failure
	 * toast when it is empty.
	 */
	private String commonSms;
	private SharePopupWindow sharePopup;
	private String defaultText = "";
	/**
	 * Filled asynchronously by loadVipId. recordVisit sends it only when it is non-empty, so a
	 * share recorded before that reply arrives is posted without vip_id.
	 */
	private String vipId;

	/**
	 * On a message with what == 1, records the visit at most once per activity instance, guarded
	 * by dataRequested.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (!dataRequested) {
					dataRequested = true;
					recordVisit();
				}

			}
		}
	};

	/**
	 * Reused by openCardDetail, which overwrites only its id before parcelling it.
	 */
	private Card card = new Card();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager restores the old detail fragment. Removing
		// whatever sits in the content container keeps showFragment's add from stacking a second
		// fragment on top.
		if (savedInstanceState != null) {
			FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
			for (Fragment f : getSupportFragmentManager().getFragments()) {
				if (f.getId() == R.id.activity_activenewdetials_contentview) restored.remove(f);
			}
			// commitNow applies the removal at once, before setContentView and showFragment run,
			// instead of queuing it.
			restored.commitNow();
		}
		setContentView(R.layout.activity_activenewdetials_new);
		// With no extras, active and vip stay null; resolveActivityType then catches the exception
		// from active, and no fragment is added.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			active = bundle.getParcelable("active");
			vip = bundle.getParcelable("vip");
		}
		initViews();
		bindClickListeners();
		resolveActivityType();
	}

	/**
	 * Fetches the member-activity record for active's id and keeps its vip_id as a string in
	 * vipId. The failure callback does nothing; a nonzero errorCode or a parse error shows a
	 * toast.
	 */
	private void loadVipId() {
		StoreApi mApi = StoreApi.getInstance();
		HttpManager.getInstance(this).getJson(mApi.getMemberActivity(String.valueOf(active.getId())), new HttpCallbacks.ResponseCallback() {

			@Override
			public void onFailure(Object errorMsg) {
				handleFailure((String) errorMsg);
			}

			@Override
			public void onSuccess(Object data) {
				handleSuccess((String) data);
			}

			public void handleSuccess(String data) {
				try {
					Gson gson = new Gson();
					// The anonymous TypeToken keeps the nested generic types, so Gson builds an
					// ActiveEntity<ActiveCommon> inside the DataEntity.
					DataEntity<ActiveEntity<ActiveCommon>> response = gson.fromJson(data, new TypeToken<DataEntity<ActiveEntity<ActiveCommon>>>(){}.getType());
					if (response != null && response.getErrorCode() == 0 && response.getData() != null) {
						ActiveEntity<ActiveCommon> entity = response.getData();
						vipId = String.valueOf(entity.getVip_id());
					} else {
						Toast.makeText(context, getResources().getString(R.string.error_data), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			public void handleFailure(String errorMsg) {
			}

		});
	}

	/**
	 * Sends the same request as loadVipId, but uses the vip_id to open NewCardDetialsActivity with
	 * card instead of storing it.
	 */
	private void openCardDetail() {
		StoreApi mApi = StoreApi.getInstance();
		HttpManager.getInstance(this).getJson(mApi.getMemberActivity(String.valueOf(active.getId())), new HttpCallbacks.ResponseCallback() {

			@Override
			public void onFailure(Object errorMsg) {
				handleFailure((String) errorMsg);
			}

			@Override
			public void onSuccess(Object data) {
				handleSuccess((String) data);
			}

			public void handleSuccess(String data) {
				try {
					Gson gson = new Gson();
					DataEntity<ActiveEntity<ActiveCommon>> response = gson.fromJson(data, new TypeToken<DataEntity<ActiveEntity<ActiveCommon>>>(){}.getType());
					if (response != null && response.getErrorCode() == 0 && response.getData() != null) {
						ActiveEntity<ActiveCommon> entity = response.getData();
						String vipId = String.valueOf(entity.getVip_id());
						// A vip_id that does not parse as a long throws here, and the catch below
						// turns that into the error-prompt toast.
						card.setId(Long.parseLong(vipId));
						Bundle bundle = new Bundle();
						bundle.putParcelable("card", card);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(context, NewCardDetialsActivity.class);
						context.startActivity(intent);
					} else {
						Toast.makeText(context, getResources().getString(R.string.error_data), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			public void handleFailure(String errorMsg) {
			}

		});
	}

	public void initViews() {
		backView = (LinearLayout) this.findViewById(R.id.activity_activenewdetials_backview);
		shareView = (LinearLayout) this.findViewById(R.id.activity_activenewdetials_shareview);
		titleView = (TextView) this.findViewById(R.id.activity_activenewdetials_title);
		packageView = (LinearLayout) findViewById(R.id.activity_activenewdetials_packageview);
	}

	private void bindClickListeners() {
		backView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		packageView.setOnClickListener(this);
	}

	/**
	 * Makes activity_type and type agree. An empty activity_type is filled from type; otherwise
	 * type is overwritten. Example: activity_type "" and type "003" both become "003", giving the
	 * article fragment and a visible share button.
	 */
	private void resolveActivityType() {
		try {
			if (StringUtils.isEmpty(active.getActivity_type())) {
				active.setActivity_type(active.getType());
			} else {
				active.setType(active.getActivity_type());
			}
			applyType(active.getActivity_type());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void applyType(String type) {
		showFragment(type);
		setTitleByType(type);
	}

	/**
	 * Hides the share button first, and only type 003 shows it again, so every other code leaves
	 * sharing unavailable. An unknown code also leaves the title text unchanged.
	 */
	private void setTitleByType(String type) {
		shareView.setVisibility(View.GONE);
		if ("001".equals(type)) {
			titleView.setText("红包");
		} else if ("002".equals(type)) {
			titleView.setText("转盘-奖品");
		} else if ("005".equals(type)) {
			titleView.setText("报名");
		} else if ("004".equals(type)) {
			titleView.setText("投票");
		} else if ("006".equals(type)) {
			titleView.setText("拉票");
		} else if ("003".equals(type)) {
			titleView.setText("文章");
			shareView.setVisibility(View.VISIBLE);
		} else if ("099".equals(type)) {
			titleView.setText("奖品");
		}
	}

	private boolean dataRequested = false;

	/**
	 * Called from the share-complete listener, from onConfirm and from the handler. Only the
	 * handler path checks and sets dataRequested. The server's errorCode is shown only as a toast.
	 */
	private void recordVisit() {
		// vip_id is added only once loadVipId has filled vipId.
		RequestParams params = new RequestParams();
		params.put("activity_id", String.valueOf(active.getId()));
		if (!StringUtils.isEmpty(vipId)) {
			params.put("vip_id", vipId);
		}
		HttpManager.getInstance(this).postForm(StoreApi.getInstance().shareActivity(), params, new HttpCallbacks.ResponseCallback() {

			@Override
			public void onFailure(Object errorMsg) {
				handleFailure((String) errorMsg);
			}

			@Override
			public void onSuccess(Object data) {
				handleSuccess((String) data);
			}

			public void handleSuccess(String data) {
				try {
					Gson gson = new Gson();
					DataEntity response = gson.fromJson(data, new TypeToken<DataEntity>(){}.getType());
					if (0 != response.getErrorCode()) {
						Toast.makeText(NewActiveNewDetialsActivity.this, getResources().getString(R.string.error_data), Toast.LENGTH_SHORT).show();
					}
					System.out.print(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void handleFailure(String data) {
				Toast.makeText(NewActiveNewDetialsActivity.this, data, Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * Builds the fragment for the type code and adds it to the content container. Codes 001, 002
	 * and 099 get the vip; 005, 004 and 006 reuse RedbagDetialsFragment without a vip; 001 and 099
	 * also hide the package button.
	 */
	private void showFragment(String type) {
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		if ("001".equals(type)) {
			packageView.setVisibility(View.GONE);
			RedbagDetialsFragment redbDetialsFragment = new RedbagDetialsFragment();
			redbDetialsFragment.setVips(vip);
			fragment = redbDetialsFragment;
		} else if ("002".equals(type)) {
			TurntableDetialsFragment turntableFragment = new TurntableDetialsFragment();
			turntableFragment.setVips(vip);
			fragment = turntableFragment;
		} else if ("099".equals(type)) {
			packageView.setVisibility(View.GONE);
			// 奖品
			PrizeDetialsFragment prizeDetialsFragment = new PrizeDetialsFragment();
			prizeDetialsFragment.setVips(vip);
			fragment = prizeDetialsFragment;
		} else if ("003".equals(type)) {
			fragment = new ArticleDetialsFragment();
		} else if ("005".equals(type)) {
			// 报名活动详情
			fragment = new RedbagDetialsFragment();
		} else if ("004".equals(type)) {
			// 投票活动详情
			fragment = new RedbagDetialsFragment();
		} else if ("006".equals(type)) {
			// 拉票活动详情
			fragment = new RedbagDetialsFragment();
		}
		fragment.setActive(active);
		transaction.add(R.id.activity_activenewdetials_contentview, fragment);
		// Skips the commit once the manager is destroyed. commitAllowingStateLoss lets the add go
		// through even after the state has been saved.
		if (!this.getSupportFragmentManager().isDestroyed()) {
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Takes the fragment's current active before asking the server for the vip id of the card.
		case R.id.activity_activenewdetials_packageview:
			if (fragment != null) {
				active = fragment.getActive();
				openCardDetail();
			}
			break;
		case R.id.activity_activenewdetials_backview:
			finish();
			break;
		// Opens the popup and starts loadVipId alongside it, so vipId is available to recordVisit
		// when that reply arrives before a share completes.
		case R.id.activity_activenewdetials_shareview:
			showShareDialog();
			loadVipId();
			break;
		}
	}

	/**
	 * The popup is created once and then reused. The window is dimmed to 0.6 alpha while it shows.
	 */
	private void showShareDialog(){
		if (fragment != null) {
			active = fragment.getActive();
		}
		if (sharePopup == null) {
			sharePopup = new SharePopupWindow(NewActiveNewDetialsActivity.this, this);
		}
		sharePopup.showAtLocation(NewActiveNewDetialsActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		LayoutUtil.setWindowAlpha(this, 0.6f);
	}

	@Override
	public void onWechatShare() {
		fetchCommonSms();
	}

	/**
	 * Asks the server for this activity's SMS text and hands it to the system SMS composer.
	 */
	@Override
	public void onWechatFriendShare() {
		if (!StringUtils.isEmpty(String.valueOf(active.getId()))) {
			requestSmsShare();
		}
	}

	@Override
	public void onQqShare() {
		try {
			// The Tencent instance is created on the first QQ or Qzone share, and both share paths
			// use it.
			if (tencent == null) {
				tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
			}
			Share share = new Share();
			share.setTitle(shareTitle());
			// The summary falls back to the share title when the activity content is null or
			// empty.
			if (active.getContent() != null && !"".equals(active.getContent())) {
				share.setContent(active.getContent());
			} else {
				share.setContent(shareTitle());
			}
			// Uses link_urlV2 when it is non-null and non-empty, else link_url. UrlUtil then
			// appends the store id and "other".
			share.setShareUrl(UrlUtil.appendParams(active.getLink_urlV2() != null ? (active.getLink_urlV2().length() > 0 ? active.getLink_urlV2() : active.getLink_url()) : active.getLink_url(), active.getStore_id(), "other"));
			// The image is thumb, or activity_thumb when thumb is empty.
			share.setShareImage(StringUtils.isEmpty(active.getThumb()) ? active.getActivity_thumb() : active.getThumb());

			Bundle bundle = new Bundle();
			bundle.putInt("req_type", 1);
			bundle.putString("title", share.getTitle());
			bundle.putString("summary", share.getContent());
			bundle.putString("targetUrl", share.getShareUrl());
			bundle.putString("imageUrl", share.getShareImage());
			bundle.putString("appName", AppSession.getInstance().getMember().getMember_name());
			shareFlag = shareFlag | 2;
			bundle.putInt("cflag", shareFlag);
			postQqShare(bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onQzoneShare() {
		try {
			if (tencent == null) {
				tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
			}
			Share share = new Share();
			share.setTitle(shareTitle());
			if (active.getContent() != null && !"".equals(active.getContent())) {
				share.setContent(active.getContent());
			} else {
				share.setContent(shareTitle());
			}
			share.setShareUrl(UrlUtil.appendParams(active.getLink_urlV2() != null ? (active.getLink_urlV2().length() > 0 ? active.getLink_urlV2() : active.getLink_url()) : active.getLink_url(), active.getStore_id(), "other"));

			// The first image is thumb, or activity_thumb when thumb is empty. Each entry of
			// active's images follows, its thumb_url passed through UrlUtil.addHttpPrefix, so two
			// images give a list of three URLs.
			ArrayList<String> images = new ArrayList<String>();
			images.clear();
			images.add(StringUtils.isEmpty(active.getThumb()) ? active.getActivity_thumb() : active.getThumb());
			if (!ListViewUtil.isEmpty(active.getImages())) {
				for (int i = 0; i < active.getImages().size(); i++) {
					images.add(UrlUtil.addHttpPrefix(active.getImages().get(i).getThumb_url()));
				}
			}
			share.setShareImages(images);

			Bundle bundle = new Bundle();
			bundle.putInt("req_type", 1);
			bundle.putString("appName", AppSession.getInstance().getMember().getMember_name());
			// Keys are added only for non-empty values, whereas onQqShare puts every key.
			if (!TextUtils.isEmpty(share.getTitle())) {
				bundle.putString("title", share.getTitle());// 标题
			}
			if (!TextUtils.isEmpty(share.getContent())) {
				bundle.putString("summary", share.getContent());// 摘要
			}
			if (!TextUtils.isEmpty(share.getShareUrl())) {
				bundle.putString("targetUrl", share.getShareUrl());
			}
			if (!ListViewUtil.isEmpty(share.getShareImages())) {
				bundle.putStringArrayList("imageUrl", share.getShareImages());
			}
			postQzoneShare(bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the share call to the SDK's main-thread handler and checks tencent again when the
	 * runnable runs.
	 */
	private void postQzoneShare(final Bundle bundle) {
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (tencent != null) {
					tencent.shareToQzone(NewActiveNewDetialsActivity.this, bundle, shareListener);
				}
			}
		});
	}

	/**
	 * QQ counterpart of postQzoneShare, with the same main-thread posting and null check.
	 */
	private void postQqShare(final Bundle bundle) {
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (tencent != null) {
					tencent.shareToQQ(NewActiveNewDetialsActivity.this, bundle, shareListener);
				}
			}
		});
	}

	/**
	 * Used by both QQ and Qzone shares. Only a completed share calls recordVisit; errors and
	 * cancels only show a toast.
	 */
	IUiListener shareListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			recordVisit();
			Toast.makeText(NewActiveNewDetialsActivity.this, "分享成功：" + response.toString(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(NewActiveNewDetialsActivity.this, "分享错误：" + e.errorMessage, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(NewActiveNewDetialsActivity.this, "取消分享！", Toast.LENGTH_SHORT).show();
		}
	};

	public Tencent tencent;

	/**
	 * Formats text_coupon_sharetitle with the store name and the title prefixed by "~". With store
	 * "A" and title "B", the arguments are "A" and "~B".
	 */
	private String shareTitle() {
		return String.format(getResources().getString(R.string.text_coupon_sharetitle), active.getStore_name(), "~" + active.getTitle());
	}

	/**
	 * 调用系统来发送短信，传递一个sms内容过去
	 * 
	 * @param smsBody
	 * @param context
	 */
	public static void sendSmsBody(String smsBody, Activity context) {

		// An empty body shows a toast and returns without opening the composer; a null body throws
		// here.
		if (smsBody.length() == 0) {
			Toast.makeText(context, "短信分享内容为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// smsto: with no number opens the composer with no recipient, and the body is prefilled
		// through the sms_body extra.
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", smsBody);
		context.startActivity(intent);
	}

	/**
	 * Shows progress, posts activity_id to the SMS endpoint, and on errorCode 0 with a non-empty
	 * sms_str stores it in smsText and opens the composer. Every path through the callbacks
	 * dismisses the progress.
	 */
	private void requestSmsShare() {
		showProgress(getResources().getString(R.string.progress_submit));
		RequestParams params = new RequestParams();
		params.put("activity_id", String.valueOf(active.getId()));
		HttpManager.getInstance(context).postForm(StoreApi.getInstance().getActivitySms(), params, new HttpCallbacks.ResponseCallback() {
			@Override
			public void onSuccess(Object data) {
				handleSuccess((String) data);
			}

			@Override
			public void onFailure(Object errorMsg) {
				handleFailure((String) errorMsg);
			}

			public void handleSuccess(String data) {
				dismissProgress();
				try {
					Gson gson = new Gson();
					DataEntity<Share> response = gson.fromJson(data, new TypeToken<DataEntity<Share>>() {
					}.getType());
					if (null != response && 0 == response.getErrorCode()) {
						if (!StringUtils.isEmpty(response.getData().getSms_str())) {
							smsText = response.getData().getSms_str();
							sendSmsBody(response.getData().getSms_str(), NewActiveNewDetialsActivity.this);
						}
						dismissProgress();
					} else {
						dismissProgress();
					}
				} catch (Exception e) {
					// A parse error or a null data field lands here and only dismisses the
					// progress, with no message.
					dismissProgress();
				}
			}

			public void handleFailure(String data) {
				dismissProgress();
				Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Triggered by the popup's onWechatShare callback. Opens the dialog only on errorCode 0;
	 * failures and parse errors are ignored.
	 */
	private void fetchCommonSms() {
		HttpManager.getInstance(context).getJson(StoreApi.getInstance().getActivityCommand(String.valueOf(active.getId())), new HttpCallbacks.ResponseCallback() {

			@Override
			public void onFailure(Object errorMsg) {
				handleFailure((String) errorMsg);
			}

			@Override
			public void onSuccess(Object data) {
				handleSuccess((String) data);
			}

			public void handleSuccess(String data) {
				try {
					Gson gson = new Gson();
					DataEntity<Share> response = gson.fromJson(data, new TypeToken<DataEntity<Share>>() {
					}.getType());
					if (null != response && 0 == response.getErrorCode()) {
						// Stored so onConfirm can copy it later; the dialog shows the same text.
						commonSms = response.getData().getCommondSMS();
						showSmsDialog(commonSms);
					}
				} catch (Exception e) {
				}
			}

			public void handleFailure(String errorMsg) {
			}

		});
	}

	/**
	 * Copies the active link, chosen the same way as in onQqShare, to the clipboard first, then
	 * shows the dialog with the given text.
	 */
	public void showSmsDialog(String text) {
		String lk = active.getLink_urlV2() != null ? (active.getLink_urlV2().length() > 0 ? active.getLink_urlV2() : active.getLink_url()) : active.getLink_url();
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(lk);
		MemberDialogTypeFragment mMemberDialogTypeFragment = MemberDialogTypeFragment.newInstance(this, "", "", "", "", 69, text,
				this);
		mMemberDialogTypeFragment.show(getSupportFragmentManager(), "mDialogTypeEditFragment");
	}

	@Override
	public void onConfirm(int isOK, int requestCode, String errorMsg) {
		// Depends only on whether commonSms is set, whatever isOK or requestCode say. On success
		// it replaces the link on the clipboard with the command text, records the visit, then
		// calls ShareHelper's launch.
		if (!StringUtils.isEmpty(commonSms)) {
			ClipboardManager clipboard2 = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard2.setText(commonSms);
			recordVisit();
			ShareHelper.getInstance(NewActiveNewDetialsActivity.this).launch();
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.text_baseactive_fail), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onLinkShare() {
		// Copies the chosen link and confirms with a toast; a null or empty link shows the failure
		// toast instead.
		String link = active.getLink_urlV2() != null ? (active.getLink_urlV2().length() > 0 ? active.getLink_urlV2() : active.getLink_url()) : active.getLink_url();
		if (!StringUtils.isEmpty(link)) {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(link);
			Toast.makeText(context, context.getResources().getString(R.string.text_baseactive_copy), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.text_baseactive_fail), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onCodeShare() {
		// Opens ActiveShareCodeActivity with the link, store name and activity id; vip_id is added
		// only when a vip was passed in. An empty link does nothing.
		String link = active.getLink_urlV2() != null ? (active.getLink_urlV2().length() > 0 ? active.getLink_urlV2() : active.getLink_url()) : active.getLink_url();
		if (!StringUtils.isEmpty(link)) {
			Bundle bundle = new Bundle();
			bundle.putString("link", link);
			bundle.putString("store_name", active.getStore_name());
			bundle.putString("activity_id", String.valueOf(active.getId()));
			if (vip != null) {
				bundle.putString("vip_id", String.valueOf(vip.getId()));
			}
			Intent intent = new Intent(context, ActiveShareCodeActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * No action for the message and cancel choices from the popup.
	 */
	@Override
	public void onMessageShare() {
	}

	@Override
	public void onCancel() {
	}
}
