/*
 * Reads the text of a scanned QR code from the "capture" extra and routes it. Codes starting with
 * "bd." carry a lottery prize, a member account or an encrypted order. Web links are either
 * checked with the server or opened in a web view, and anything else is shown as plain text. Each
 * server call runs asynchronously through HttpManager, and its anonymous callback parses the JSON
 * reply with Gson. Depending on the reply, the callback then fills contentView with a fragment,
 * shows a popup, toasts, or starts another activity and usually finishes this one.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseVip;
import wxsh.storeshare.beans.Capture;
import wxsh.storeshare.beans.Card;
import wxsh.storeshare.beans.MemberVerifyInfo;
import wxsh.storeshare.beans.OrderCheckVip;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.CaptureEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.VipEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.cardpackage.CardPackageAllyCouponActivity;
import wxsh.storeshare.ui.clientnew.MemberWebViewActivity;
import wxsh.storeshare.ui.clientnew.PaymentActivity;
import wxsh.storeshare.ui.clientnew.carddetail.NewCardDetialsActivity;
import wxsh.storeshare.ui.fragment.updata.capture.BaseCaptureFragment;
import wxsh.storeshare.ui.fragment.updata.capture.CaptureTurntableFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.URLUtil;
import wxsh.storeshare.view.popup.OpenCardPopup;

/*
 * 二维码扫描，结果查看
 */
public class CaptureResultActivity extends BaseActivity implements View.OnClickListener, OpenCardPopup.OpenCardListener {
	private LinearLayout backView;
	private TextView titleView;
	private LinearLayout contentView;
	private BaseCaptureFragment captureFragment;
	
	/**
	 * Compared with MemberVerifyInfo.getType() in parseVerifyResponse to choose the screen to
	 * open; these three fields hold the type names the server can return.
	 */
	private String typeShowUrl = "ShowUrl";
	private String typeShowStoreView = "ShowStoreView";
	private String typeShowTicketView = "ShowTicketView";

	/**
	 * Raw scanned text; it stays null when the activity is started without the "capture" extra,
	 * and handleCaptureResult then shows nothing.
	 */
	private String captureString;

	/**
	 * Created lazily on the first unbound-account reply and reused afterwards, so repeated calls
	 * only change its message.
	 */
	private OpenCardPopup addMemberPopup;// 加入会员弹出框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_captureresult);
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			captureString = bundle.getString("capture");
		}
		
		// initViews binds the view fields, so it must run before bindListeners and handleCaptureResult,
		// which use them.
		initViews();
		bindListeners();
		handleCaptureResult();
	}

	public void initViews() {
		backView = (LinearLayout) findViewById(R.id.activity_captureresult_backview);
		titleView = (TextView) findViewById(R.id.activity_captureresult_title);
		contentView = (LinearLayout) findViewById(R.id.activity_captureresult_contentview);
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
	}

	/** 处理二维码扫描结果 */
	private void handleCaptureResult() {
		// An empty or missing scan leaves the content area as the layout defines it.
		if (StringUtils.isEmpty(captureString)) {
			// 什么也不处理
		} else {
			try {
				// replace removes every "bd." in the string, not only the prefix. Example:
				// "bd.lottery@12,abc" gives contentStr "lottery@12,abc", qrCode "12,abc" and parts
				// ["12","abc"]; if the staff's store id is 12, requestGift("abc") runs.
				if (captureString.startsWith("bd.")) {
					String contentStr = captureString.replace("bd.", "");
					if (contentStr.startsWith("lottery@")) {
						String qrCode = contentStr.replace("lottery@", "");
						if (StringUtils.isEmpty(qrCode)) {
							showError("无法识别此二维码");
							return;
						}
						String[] parts = qrCode.split(",");
						// The first comma field must equal the logged-in staff's store id as text,
						// so prizes from other stores are refused before any request is sent.
						if (!String.valueOf(AppSession.getInstance().getStaff().getStore_id()).equals(parts[0])) {
							showError("此二维码不是本店的奖品");
							return;
						}
						if (parts.length > 1) {
							requestGift(parts[1]);
						} else {
							showError("无法识别此二维码");
						}
					} else if (contentStr.startsWith("member@")) {
						String memberStr = contentStr.replace("member@", "");
						if (StringUtils.isEmpty(memberStr)) {
							showError("无法识别此二维码");
							return;
						}
						// Exactly one field is accepted; Java's split drops trailing empty
						// strings, so "7," still yields the single part "7".
						String[] parts = memberStr.split(",");
						if (parts.length == 1) {
							checkMember(parts[0]);
						} else {
							showError("无法识别此二维码");
						}
					} else if (contentStr.startsWith("memberpay@")) {
						// The title changes before the order code is checked, so an empty code
						// still shows the pay title above the error.
						titleView.setText(getResources().getString(R.string.text_open_pay));
						String enOrderSn = contentStr.replace("memberpay@", "");
						if (StringUtils.isEmpty(enOrderSn)) {
							showError("无法识别此二维码");
							return;
						}
						payOrder(enOrderSn);
					} else {
						showError("无法识别此二维码");
					}
				} else {
					/** 如果不是APP支持的二维码，则判断是否为本项目支持的域名或外部链接，都不属于则把字符串显示给用户 */
					if (URLUtil.isProperDomain(captureString)) {
						// Only links with one of these markers are sent for server-side
						// verification; other links on a supported domain open in the member web
						// view.
						if (captureString.contains("purpose=certmoney") || captureString.contains("https://w.url.cn") || captureString.contains("MyShop/MiddleZhan")) {
							verifyQrcode(captureString, String.valueOf(AppSession.getInstance().getMember().getId()), String.valueOf(AppSession.getInstance().getStaff().getId()));
						} else {
							Log.e("CaptureResultActivity", "isProperDomain bug not payQrCode" + captureString);
							openWebView(captureString);
						}
					} else {
						// This case starts WebViewActivity without calling finish, so this page
						// stays on the back stack below it.
						if (URLUtil.isRealDomain(captureString)) {
							Log.e("CaptureResultActivity", "URLUtil.isRealDomain(capture_str) =" + captureString);
							Bundle bundle = new Bundle();
							bundle.putString("web_url", captureString);
							Intent intent = new Intent();
							intent.setClass(context, WebViewActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							showError(captureString);
						}
					}
				}
			} catch (Exception e) {
				// Any exception thrown during dispatch is reported as an unrecognized code instead
				// of ending the activity.
				showError("无法识别此二维码");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces whatever is in contentView with a single text view built from the error_capture
	 * format string and str. A layout width and height of -1 is MATCH_PARENT. setTextIsSelectable
	 * exists only from API 11, hence the version check.
	 */
	private void showError(String str) {
		Log.e("CaptureResultActivity", "initEmptyData  str =" + str);
		try {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
			params.leftMargin = 20;
			TextView textView = new TextView(this);
			textView.setText(String.format(getResources().getString(R.string.error_capture), str));
			textView.setTextSize(20);
			textView.setLayoutParams(params);
			if (Build.VERSION.SDK_INT >= 11) {
				textView.setTextIsSelectable(true);
			}
			contentView.removeAllViews();
			contentView.addView(textView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 商家端加载扫码的奖品数据 */
	private void requestGift(String lottery) {
		// The reply reaches showCaptureFragment only when errorCode is 0 and both the data and its
		// gift are present. Otherwise, or when parsing throws, the raw reply or the exception
		// message is shown inline.
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().getDrawRecordByCode(lottery), new HttpCallbacks.ResponseCallback() {

			@Override
			public void onSuccess(Object obj) {
				String result = (String) obj;
				parseGift(result);
			}

			@Override
			public void onFailure(Object obj) {
				String result = (String) obj;
				showError(result);
			}

			public void parseGift(String result) {
				try {
					DataEntity<CaptureEntity<Capture>> dataEntity = new Gson().fromJson(result, new TypeToken<DataEntity<CaptureEntity<Capture>>>() {
					}.getType());
					if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null && dataEntity.getData().getGift() != null) {
						showCaptureFragment(dataEntity.getData().getGift());
					} else {
						showError(getResources().getString(R.string.error_prompt) + result);
					}
				} catch (Exception e) {
					showError(e.getMessage());
				}
			}

			// Inside the anonymous callback an unqualified showError call resolves here, so this
			// method forwards to the activity's showError.
			public void showError(String error) {
				CaptureResultActivity.this.showError(error);
			}
		});
	}

	private void showCaptureFragment(Capture gift) {
		FragmentTransaction orderTransaction = getSupportFragmentManager().beginTransaction();
		// captureFragment is assigned only in this branch, and the lottery path is the only caller
		// shown here.
		if (captureString.contains("lottery@")) {
			captureFragment = new CaptureTurntableFragment();
			titleView.setText("奖品");
		}
		captureFragment.setCapture(gift);
		orderTransaction.add(R.id.activity_captureresult_contentview, captureFragment);
		if (!getSupportFragmentManager().isDestroyed()) {
			// commitAllowingStateLoss lets the fragment be added even if the reply arrives after
			// the state was saved; the isDestroyed check skips the commit once the fragment
			// manager is gone.
			orderTransaction.commitAllowingStateLoss();
		}
	}

	/** 登录后扫码用户账号 */
	private void checkMember(String msg) {
		RequestParams params = new RequestParams();
		// store_id falls back to an empty string when no staff is in the session; last_user sends
		// the staff id.
		params.put("store_id", AppSession.getInstance().getStaff() == null ? "" : String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
		params.put("member_id", msg);
		params.put("last_user", String.valueOf(AppSession.getInstance().getStaff().getId()));
		HttpManager.getInstance(this).postForm(StoreApi.getInstance().scanToJoin(), params, new HttpCallbacks.ResponseCallback() {

			@Override
			public void onSuccess(Object obj) {
				String result = (String) obj;
				parseVipResponse(result);

			}

			@Override
			public void onFailure(Object obj) {
				String result = (String) obj;
				showError(result);
			}

			// 接获扫码用户账号的信息
			public void parseVipResponse(String result) {
				try {
					DataEntity<VipEntity> dataEntity = new Gson().fromJson(result, new TypeToken<DataEntity<VipEntity>>() {
					}.getType());
					// A success code other than VIP_EXIST means the scanned account is not yet a
					// member. The popup is shown and the page stays open. Otherwise the response is
					// parsed again with the Vips payload.
					if (StringUtils.isNotEmpty((dataEntity.getData().getSuccessCode()).toString()) && !"VIP_EXIST".equals(dataEntity.getData().getSuccessCode())) {
						// 如果判断该账号是未绑定会员
						showAddMemberPopup((dataEntity.getData().getSuccessCode()).toString());
						// A non-empty success code is, for example, a code other than VIP_EXIST:
						// the popup opens with that code as its message and the activity stays
						// open for the popup callbacks.
						System.out.print(dataEntity.getData().getSuccessCode());
					} else {
						// The reply is parsed a second time with Vips as the generic argument so
						// getVip returns a typed object that can be put into the bundle as a
						// Parcelable.
						DataEntity<VipEntity<Vips>> vipsEntity = new Gson().fromJson(result, new TypeToken<DataEntity<VipEntity<Vips>>>() {
						}.getType());
						// An empty success code means the account was just added as a member, so
						// the flow goes on to recharge. VIP_EXIST leads to the member details page
						// instead. In each of the three outcomes the activity finishes.
						if (vipsEntity != null
								&& vipsEntity.getErrorCode() == 0
								&& vipsEntity.getData() != null
								&& vipsEntity.getData().getVip() != null
								&& StringUtils.isEmpty((vipsEntity.getData().getSuccessCode()).toString())) {
							System.out.println(vipsEntity.getData().getSuccessCode() + "     添加会员");
							Toast.makeText(CaptureResultActivity.this, getResources().getString(R.string.sucess_add_isVip), Toast.LENGTH_SHORT).show();
							Bundle bundle = new Bundle();
							bundle.putParcelable("vips", vipsEntity.getData().getVip());
							Intent intent = new Intent();
							intent.setClass(context, RechargePayActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						} else if (vipsEntity != null	&& vipsEntity.getErrorCode() == 0
								&& vipsEntity.getData() != null
								&& vipsEntity.getData().getVip() != null
								&& (vipsEntity.getData().getSuccessCode()).toString().equals("VIP_EXIST")) {
							System.out.println(vipsEntity.getData().getSuccessCode() + "       会员已存在");
							Toast.makeText(CaptureResultActivity.this, getResources().getString(R.string.sucess_add_isVip), Toast.LENGTH_SHORT).show();
							Bundle bundle = new Bundle();
							bundle.putParcelable("vips", vipsEntity.getData().getVip());
							Intent intent = new Intent();
							intent.setClass(context, MemberDetialsActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							Toast.makeText(CaptureResultActivity.this, getResources().getString(R.string.error_scan_addmember), Toast.LENGTH_SHORT).show();
						}
						finish();
					}
				} catch (Exception e) {
					// A parse or null failure is shown inline, and the activity is not finished.
					showError(getResources().getString(R.string.error_prompt) + e.getMessage());
				}
			}

			public void showError(String error) {
				CaptureResultActivity.this.showError(error);
			}
		});
	}

	/**
	 * onResume, onDestroy, onActivityResult and dispatchTouchEvent only call the superclass and
	 * add no behavior.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
		// The back area is the only view bound to this listener; any other id is ignored.
		case R.id.activity_captureresult_backview:
			finish();
			break;
		default:
			break;
		}

	}

	private void showAddMemberPopup(String message) {

		// Toggles the soft keyboard before the popup is shown at the bottom of the window's decor
		// view.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		if (addMemberPopup == null) {
			addMemberPopup = new OpenCardPopup(CaptureResultActivity.this, CaptureResultActivity.this);
		}
		addMemberPopup.setMessage(message);
		addMemberPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		// Dims the activity window to 0.6 alpha behind the popup.
		LayoutUtil.setBackgroundAlpha(CaptureResultActivity.this, 0.6f);
	}

	@Override
	public void openNewCard(String phone) {
		Bundle bundle = new Bundle();
		bundle.putString("phone", phone);
		Intent intent = new Intent();
		intent.setClass(this, OpenNewCardActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	@Override
	public void cancelOpenCard() {
		// Dismisses only a popup that exists and is showing, so a cancel before the popup was ever
		// created does nothing.
		if (addMemberPopup != null && addMemberPopup.isShowing()) {
			addMemberPopup.dismiss();
		}
	}

	/** 校验二维码 */
	private void verifyQrcode(String shorturl, String memebr_Id, String user_id) {

		// The same three values go both into the URL built by getVerifyQrcodeUrl and into the form
		// body.
		RequestParams param = new RequestParams();
		param.put("member_id", memebr_Id);
		param.put("staff_id", user_id);
		param.put("shorturl", shorturl);
		Log.e("ajParams", param.toString());

		HttpManager.getInstance(this).postForm(StoreApi.getInstance().getVerifyQrcodeUrl(shorturl, memebr_Id, user_id), param,
				new HttpCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object obj) {
				String result = (String) obj;
				showError(result);
			}

			@Override
			public void onSuccess(Object obj) {
				String result = (String) obj;
				parseVerifyResponse(result);
			}

			// 解析校验二维码结果
			public void parseVerifyResponse(String result) {
				try {
					DataEntity<MemberVerifyInfo> dataEntity = new Gson().fromJson(result, new TypeToken<DataEntity<MemberVerifyInfo>>() {}.getType());
					if (dataEntity != null) {
						// Only errorCode 0 with data present opens a screen. Code 989 and any
						// other code both just toast the server's message, and the page stays
						// open.
						if (dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
							Log.d("captureResult", "type = " + dataEntity.getData().getType());
							if (typeShowTicketView.equals(dataEntity.getData().getType())) {
								// 跳转到ShowTicketView取卷页面
								String coupons = dataEntity.getData().getJsonString();
								Intent intent = new Intent(context, CardPackageAllyCouponActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("qrcode_card_package_coupons", coupons);
								intent.putExtras(bundle);
								startActivity(intent);
								finish();
							} else if (typeShowUrl.equals(dataEntity.getData().getType())) {
								// 跳转到ShowUrl Webview页面
								String uri = dataEntity.getData().getUri();
								if (StringUtils.isEmpty(uri)) {
									ToastUtil.showToast("无效二维码");
								} else {
									openWebView(uri);
								}
							} else {
								// Any type other than the two named ones is treated as a member
								// card. Example: a jsonString of {"vip":{"id":"42"}} opens
								// NewCardDetialsActivity for a Card with id 42. A missing vip
								// object or a non-numeric id throws and lands in the catch below.
								if (dataEntity.getData().getJsonString() == null) {
									ToastUtil.showToast("扫码结果无法转换成Json");
								} else {
									JSONObject json = new JSONObject(dataEntity.getData().getJsonString());
									String id = json.getJSONObject("vip").getString("id");
									Card card = new Card();
									card.setId(Long.parseLong(id));
									card.setStore_name("商家详情");
									Bundle bundle = new Bundle();
									bundle.putParcelable("card", card);

									Intent intent = new Intent();
									intent.putExtras(bundle);
									intent.setClass(context, NewCardDetialsActivity.class);
									context.startActivity(intent);
									finish();
								}
							}
						} else if (dataEntity.getErrorCode() == 989) {
							ToastUtil.showToast(dataEntity.getErrorMessage());
						} else {
							ToastUtil.showToast(dataEntity.getErrorMessage());
						}
					} else {
						// A null parse result or any exception here is reported as a network
						// failure, and the page closes.
						ToastUtil.showToast("网络连接失败，请检查网络设置后重试");
						finish();
					}
				} catch (Exception e) {
					ToastUtil.showToast("网络连接失败，请检查网络设置后重试");
					finish();
				}
			}

			// Unlike the other request callbacks, this one toasts the error and finishes instead
			// of drawing it inline.
			public void showError(String error) {
				ToastUtil.showToast(error);
				finish();
			}
		});
	}

	// open MemberWebViewActivity
	public void openWebView(String url) {
		Bundle bundle = new Bundle();
		bundle.putString("web_url", url);
		Intent intent = new Intent();
		intent.setClass(CaptureResultActivity.this, MemberWebViewActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/** 根据用户扫码得到的账号,请求该用户的订单信息 */
	private void payOrder(String order_id) {
		RequestParams param = new RequestParams();
		param.put("en_ordersn", order_id);
		// The order is looked up with the encrypted order number from the code plus the member id
		// from the session.
		param.put("member_id", String.valueOf(AppSession.getInstance().getMember().getId()));
		HttpManager.getInstance(this).postForm(StoreApi.getInstance().getOrderByEncryptId(), param, new HttpCallbacks.ResponseCallback() {
			@Override
			public void onSuccess(Object obj) {
				String result = (String) obj;
				parsePayOrderResponse(result);
			}

			@Override
			public void onFailure(Object obj) {
				String result = (String) obj;
				showError(result);
			}

			public void parsePayOrderResponse(String result) {
				try {
					DataEntity<OrderCheckVip<BaseVip>> dataEntity = new Gson().fromJson(result, new TypeToken<DataEntity<OrderCheckVip<BaseVip>>>() {
					}.getType());
					// On errorCode 0 the order and its vip are handed to PaymentActivity; any
					// other code only toasts. The activity finishes in both cases, but an
					// exception skips finish and shows the error inline.
					if (dataEntity != null && dataEntity.getErrorCode() == 0) {
						// 传递订单对象，跳转到支付页面
						Intent intent = new Intent();
						intent.setClass(CaptureResultActivity.this, PaymentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("order", dataEntity.getData().getOrder());
						bundle.putParcelable("viporder", dataEntity.getData().getVip());
						intent.putExtras(bundle);
						CaptureResultActivity.this.startActivity(intent);
					} else {
						Toast.makeText(CaptureResultActivity.this, getResources().getString(R.string.errir_join_pay), Toast.LENGTH_SHORT).show();
					}
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					showError(getResources().getString(R.string.error_prompt) + e.getMessage());
				}
			}

			public void showError(String error) {
				CaptureResultActivity.this.showError(error);
			}
		});
	}
}
