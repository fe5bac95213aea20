/*
 * Scans a QR or barcode from the live camera preview or from an image picked from the album, then
 * routes the decoded text according to the launch extras. Camera setup follows the surface
 * lifecycle: onResume opens the driver at once when the surface already exists, otherwise
 * surfaceCreated does it, and onPause tears it down. Decoded text reaches handleDecode, or
 * handleScanResult for album images, which either hands it back to the caller, opens a result
 * screen or starts a payment. Payments post to an Alipay or CMBC barcode endpoint, a running CMBC
 * payment is polled every five seconds, and success leads to a recharge, a checkout or a member
 * order built through a chain of requests. Fields such as orderId, payMoney, memo, scanCode and
 * baseOrder carry state between these asynchronous callbacks instead of being passed as arguments.
 */
package wxsh.storeshare.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import roboguice.activity.RoboFragmentActivity;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseData;
import wxsh.storeshare.beans.BaseObject;
import wxsh.storeshare.beans.Order;
import wxsh.storeshare.beans.Rechanges;
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.beans.Sharejs;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.CMBCBarcodeScanEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.RechargesEntity;
import wxsh.storeshare.beans.staticbean.ResultEntity;
import wxsh.storeshare.beans.staticbean.VipEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.fragment.updata.dialog.DialogCustomFragment;
import wxsh.storeshare.util.ActivityStack;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.dialog.LoadingDialog;
import wxsh.storeshare.view.qrcode.camera.CameraManager;
import wxsh.storeshare.view.qrcode.decode.InactivityTimer;
import wxsh.storeshare.view.qrcode.decode.QrCaptureActivityHandler;
import wxsh.storeshare.view.qrcode.decode.QrDecoder;
import wxsh.storeshare.view.qrcode.view.QrViewfinderView;

/**
 * Function: 二维码识别界面，扫描结果显示界面
 */
public class CaptureActivity extends RoboFragmentActivity implements
		SurfaceHolder.Callback,View.OnClickListener,DialogCustomFragment.OnCustomActionListener {

	/**
	 * When true, handleDecode dispatches the scanned code by payModeIndex (member lookup, Alipay
	 * or CMBC) instead of passing it to handleScanResult.
	 */
	private boolean bdCapture;
	private LinearLayout confirmBackLayout;
	private ImageView backButton;
	private ImageView flashlampButton;
	private LinearLayout alipayLayout;
	private TextView moneyText;
	private RelativeLayout titleLayout;
	private TextView confirmTitleText;
	private QrViewfinderView viewfinderView;
	/**
	 * Chooses what handleScanResult does with the text: 210 opens CaptureResultActivity, 211
	 * returns it to the caller, 222 pays with it, and any other value drops it. It stays 210 when
	 * the extra is absent.
	 */
	private int captureMode;
	/**
	 * Current mode in bd mode: 0 member lookup, 1 Alipay, 2 CMBC. The right-way button advances it
	 * and wraps it back to 0 once it passes maxPayTypes.
	 */
	private int payModeIndex = 0;
	private LinearLayout rightWayLayout;
	private SurfaceView previewView;
	private ImageView localImageButton;
	/**
	 * Highest payModeIndex the right-way button can reach; at 0 the button is hidden in bd mode
	 * and the index stays 0.
	 */
	private int maxPayTypes = 0;
	/** 
	 * Function: 手电筒是否打开
	 */
	private boolean flashOn = false;
	/**
	 * Picks the channel for captureMode 222: 1 means CMBC, while 0 and any other value mean
	 * Alipay.
	 */
	private int paymentUse = 0;
	private ProgressDialog progressDialog;
	/**
	 * Read from the MediaStore DATA column of the picked image; if the cursor has no row it keeps
	 * its previous value.
	 */
	private String picturePath;//选择二维码图片路径
	private Bitmap localBitmap;
	/**
	 * Created in initCamera once the driver opens and cleared in onPause after quitSynchronously,
	 * so null here means no live decoding is running.
	 */
	private QrCaptureActivityHandler captureHandler;
	/**
	 * Tells onResume whether the preview surface already exists, so it can open the camera
	 * directly or wait for surfaceCreated.
	 */
	private boolean surfaceReady;
	/**
	 * Both this and characterSet stay null after initState and are handed unchanged to
	 * QrCaptureActivityHandler.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer beepPlayer;
	/**
	 * Cleared in initState when the ringer is not in normal mode, which also stops initBeep from
	 * creating a player.
	 */
	private boolean playBeep;
	private boolean vibrate;
	private final int pendingMode= 0;
	/** 
	 * Function: SurfaceHolder.
	 */
	private SurfaceHolder previewHolder;
	
	private boolean scanStarted=false;

	/**
	 * Sent as order_id or out_order_no by the payment, status-poll, checkout and recharge-free
	 * flows.
	 */
	private String orderId = "";

	/**
	 * Also shown in the amount bar, converted to cents for CMBC, parsed as the member order
	 * amount, and used for every money field of a recharge.
	 */
	private String payMoney = "";//实付金额

	/**
	 * Overwritten with the channel name by payWithAlipay and payWithCmbc; submitRecharge derives
	 * pay_id and pay_name from it and checkOutNormal sends it as memo.
	 */
	private String memo = "";

	private String vipId = "";

	/**
	 * The value "002" makes a successful payment submit a recharge instead of a checkout.
	 */
	private String orderType = "";

	private String memberId = "";

	private String itemsJson;

	/**
	 * Any non-empty value makes a successful checkout continue to AlipayCallbackActivity.
	 */
	private String receivables;
	/** 
	 * Function: 商品类型
	 */
	private String itemType = "";
	/** 
	 * Function: 可使用的充值卡
	 */
	private ArrayList<Recharges> rechargeList = new ArrayList<>();
	/** 
	 * Function: 商品
	 */
	private String goods;
	/** 
	 * Function: KeyCode
	 */
	private int keyCode;

	/** 
	 * Function: type_id
	 */
	private String typeId;

	/**
	 * While false, the permission dialog's confirm opens system settings and its cancel just
	 * finishes; while true they query or cancel baseOrder instead.
	 */
	private boolean orderPending = false;

	private String orderName = "";

	/** 
	 * Function: 是否来自FoodAccount的Bundle
	 */
	private String foodAccountBundleKey;

	/**
	 * Set by queryMemberInfo before createOrderForm runs; createOrderForm, applyWholeMoney and
	 * requestPackages read it.
	 */
	private Vips vip;

	/**
	 * The member id as text, sent as vip_id by requestPackages and submitVipOrder.
	 */
	private String vipIdText;

	/**
	 * Set from payMoney in createOrderForm.
	 */
	private double amountValue;

	/**
	 * Holds the order id returned by addOrder and its whole money; submitVipOrder,
	 * handleVipOrderResult and cancelOrder dereference it, so they depend on createOrderForm
	 * having succeeded first.
	 */
	private BaseObject baseOrder;

	/**
	 * Stored just before the checkout request so its success callback can forward the amount to
	 * AlipayCallbackActivity.
	 */
	private String alipayMoney;

	/**
	 * Last code scanned in bd mode; it is returned to FoodAccount callers and sent as tradecode
	 * with the member order.
	 */
	private String scanCode;

	/** 
	 * Function: 处理相册图片的解析结果
	 */
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog was shown in onActivityResult before the decode thread started,
			// so it is closed whatever the outcome.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// 300 carries decoded text and 303 an error message, both posted by the album thread.
			// Album results go straight to handleScanResult, so they skip the bd-mode dispatch,
			// the beep and the vibration.
			switch (msg.what) {
			case 300:
				handleScanResult((String) msg.obj, localBitmap);
				break;
			case 303:
				Toast.makeText(CaptureActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/** 
	 * Function: onCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		// CameraManager is a process-wide singleton that must be initialised before initCamera or
		// onPause call get().
		CameraManager.init(getApplication());
		inactivityTimer = new InactivityTimer(this);
		
		// Mode used when the Intent carries no extras at all.
		captureMode = 210;
		//从Intent里拿参数
		Bundle extras=getIntent().getExtras();
		// Each extra is read only when present, so missing keys keep the field defaults: empty
		// strings, 0, false or null.
		if(extras!=null){
			
			if(extras.containsKey("capture")){
				captureMode =extras.getInt("capture");
			}else{
				captureMode = 210;
			}
			
			if(extras.containsKey("order_id")){
				orderId = extras.getString("order_id");
			}
			if(extras.containsKey("pay_money")){
				payMoney = extras.getString("pay_money");
			}
			if(extras.containsKey("memo")){
				memo = extras.getString("memo");
			}
			if(extras.containsKey("vip_id")){
				vipId = extras.getString("vip_id");
			}
			if(extras.containsKey("type")){
				orderType = extras.getString("type");
			}
			if(extras.containsKey("member_id")){
				memberId = extras.getString("member_id");
			}
			if(extras.containsKey("items_json")){
				itemsJson = extras.getString("items_json");
			}
			if(extras.containsKey("receivables")){
				receivables = extras.getString("receivables");
			}
			
			if(extras.containsKey("bd_capture")){
				bdCapture = extras.getBoolean("bd_capture");
			}
			if(extras.containsKey("item_type")){
				itemType = extras.getString("item_type");
			}
			if(extras.containsKey("goods")){
				goods = extras.getString("goods");
			}
			if(extras.containsKey("keycode")){
				keyCode = extras.getInt("keycode");
			}
			if(extras.containsKey("typeid")){
				typeId = extras.getString("typeid");
			}
			if(extras.containsKey("key_bundle_for_foodaccount")){
				foodAccountBundleKey = extras.getString("key_bundle_for_foodaccount");
			}
			if(extras.containsKey("payment_use")){
				paymentUse=extras.getInt("payment_use",0);
			}
			if(extras.containsKey("order_name")){
				orderName=extras.getString("order_name","");
			}
		    if(extras.containsKey("max_pay_types_switch")){
		    	maxPayTypes=extras.getInt("max_pay_types_switch",0);
		    }
		}
		
		// Views must be bound before listeners are attached and before initState changes their
		// text and visibility.
		initViews();
		initListeners();
		initState();
	}
	/** 
	 * Function: 初始化控件
	 */
	private void initViews() {
		
		titleLayout=(RelativeLayout)findViewById(R.id.rela_title_capute);
		confirmTitleText=(TextView)findViewById(R.id.text_view_confrimtitle);
		rightWayLayout=(LinearLayout)findViewById(R.id.activity_copture_rightway);
		viewfinderView =(QrViewfinderView)findViewById(R.id.activity_caputre_viewfinder);
		previewView =(SurfaceView)findViewById(R.id.activity_caputre_preview);
		// Kept so onResume can pass the same holder to initCamera or register the surface callback
		// on it.
		previewHolder = previewView.getHolder();
		localImageButton=(ImageView)findViewById(R.id.activity_caputre_local);
		confirmBackLayout=(LinearLayout)findViewById(R.id.activity_confrimcaputre_back);
		flashlampButton=(ImageView)findViewById(R.id.activity_caputre_flashlamp);
		alipayLayout=(LinearLayout)findViewById(R.id.linear_capturealipay);
		moneyText=(TextView)findViewById(R.id.text_normal_money);
		backButton=(ImageView)findViewById(R.id.activity_caputre_back);
	}
	/** 
	 * Function: 初始化监听事件
	 */
	private void initListeners() {
		// All five views share onClick, which switches on the view id.
		rightWayLayout.setOnClickListener(this);
		localImageButton.setOnClickListener(this);
		confirmBackLayout.setOnClickListener(this);
		flashlampButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
	/** 
	 * Function: 初始化参数
	 */
	private void initState() {
		scanStarted = true;
		surfaceReady = false;
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		// A silent or vibrate ringer mode turns the beep off; vibration stays on either way.
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeep();
		vibrate = true;

		//支付宝支付
        if (payMoney != null) {
        	// payMoney defaults to an empty string, so the amount bar shows unless the caller
        	// passed a null pay_money.
        	alipayLayout.setVisibility(View.VISIBLE);
        	moneyText.setText(payMoney);
		 }
        localImageButton.setVisibility(View.VISIBLE);
        // For Alipay and CMBC payments the album button is hidden, so those codes can only come
        // from the camera.
        if("支付宝".equals(memo)||("招行").equals(memo)){
        	localImageButton.setVisibility(View.GONE);
			
			if (payMoney != null) {
				alipayLayout.setVisibility(View.VISIBLE);
				moneyText.setText(payMoney);
			 }
			
        }
        
        //转bd支付
		if (bdCapture) {
			// bd mode starts at payModeIndex 0, so the title starts on the member-pay text.
			confirmTitleText.setText(getResources().getString(R.string.text_alipay_BdPay));
			// The mode switch is hidden when only mode 0 is allowed.
			if (maxPayTypes == 0) {
				rightWayLayout.setVisibility(View.GONE);
			}else{
				rightWayLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	/** 
	 * Function: 初始化相机
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// Any failure opening the driver, for example a refused camera permission, shows the
		// settings dialog and returns before a handler exists, so no decoding starts.
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			showPermissionDialog();
			return;
		} catch (RuntimeException e) {
			showPermissionDialog();
			return;
		}catch(Exception ex){
			showPermissionDialog();
			return;
		}
		// An existing handler is reused; onPause nulls it, so each resume after a pause builds a
		// fresh one.
		if (captureHandler == null) {
			captureHandler = new QrCaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}
	/** 
	 * Function: onResume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (surfaceReady) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(previewHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			previewHolder.addCallback(this);
			previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}
	/** 
	 * Function: onPuase
	 */
	@Override
	protected void onPause() {
		// The decode handler is stopped before the driver is closed so no decode step runs against
		// a closed camera.
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		// While the surface exists the callback stays registered, so surfaceDestroyed can still
		// clear surfaceReady.
		if (!surfaceReady) {
			previewView.getHolder().removeCallback(this);
		}
		CameraManager.get().closeDriver();
		super.onPause();
	}
	/** 
	 * Function: onDestroy
	 */
	@Override
	protected void onDestroy() {
		// Stops the inactivity timer before the handler cleanup below.
		inactivityTimer.shutdown();
		if(resultHandler!=null){
			// Drops queued album-decode results and pending status polls so they do not run after destroy.
			resultHandler.removeCallbacksAndMessages(null);
			resultHandler = null;
		}
		super.onDestroy();
	}
	/** 
	 * Function: 扫描并解析二维码结果回调
	 */
	public void handleDecode(com.google.zxing.Result rawResult, Bitmap barcode) {
		// Each hit resets the inactivity timer and gives beep and vibration feedback before any
		// routing.
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String result = rawResult.getText();
		if (bdCapture) {
			// An empty decode in bd mode shows a toast and leaves the scanner open.
			if (TextUtils.isEmpty(result)) {
				Toast.makeText(this, "扫码失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// Saved so later callbacks can return the code to FoodAccount callers or send it as
			// tradecode.
			scanCode = result;
			// Mode 0 and any unexpected value both look up the member.
			switch (payModeIndex) {
			case 0:
				queryMemberInfo(result);
				break;
			case 1:
				payWithAlipay(result);
				break;
			case 2:
				payWithCmbc(result);
				break;
			default:
				queryMemberInfo(result);
				break;
			}
		} else {
			handleScanResult(result, barcode);
		}
	}

	private void handleScanResult(String result, Bitmap barcode) {
		// Shared by the camera path (outside bd mode) and the album path; empty text shows a toast
		// and keeps the scanner open.
		if (TextUtils.isEmpty(result)) {
			Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
			return;
		}
		Bundle bundle = new Bundle();
		// The text always travels under "capture", the key read by both the result screen and
		// startActivityForResult callers.
		bundle.putString("capture", result);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		switch (captureMode) {
		case 210:
			intent.setClass(this, CaptureResultActivity.class);
			startActivity(intent);
			finish();
			break;
		case 211:
			// Mode 211 returns the code to the activity that started this one for a result.
			setResult(RESULT_OK, intent);
			finish();
			break;
		case 222:
			// Mode 222 never finishes here; the payment callbacks decide when to close.
			switch (paymentUse){
			case 0:
				payWithAlipay(result);
				break;
			case 1:
				payWithCmbc(result);
				break;
			default:
				payWithAlipay(result);
				break;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 支付宝付款
	 * @param result
	 */
	private void payWithAlipay(String result) {
		// Recording the channel in memo lets submitRecharge and checkOutNormal label this payment.
		memo = "支付宝";
		RequestParams params = new RequestParams();
		// AppSession must hold a staff here, since getStore_id is called on it directly.
		params.put("store_id", String.valueOf(AppSession
				.getInstance().getStaff().getStore_id()));
		params.put("order_id", orderId);
		// The scanned code is the auth_code; pay_money and total_money are both the full payMoney.
		params.put("auth_code", result);
		params.put("pay_money", payMoney);
		params.put("total_money", payMoney);
		params.put("body", memo);
		params.put("type", orderType);
		params.put("pay_type", "alipay");
		Log.d("CaptureActivity","ScanCodeAlipay");
		HttpManager.getInstance(this).postForm(
				StoreApi.getInstance().barcodePay(), params,
				new HttpCallbacks.ResponseCallback<String>() {

					@Override
					public void onSuccess(String result) {
						try {
							Gson gson = new Gson();
							DataEntity<Sharejs> dataEntity = gson.fromJson(
									result,
									new TypeToken<DataEntity<Sharejs>>() {
									}.getType());
							// A non-zero error code or missing data leaves the scanner open with
							// no message.
							if (dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
								// Recharge orders fire submitRecharge and go to MainActivity
								// without waiting for its reply, so the recharge toast arrives
								// from its callback after this screen has finished.
								if (orderType.equals("002")) {
									submitRecharge();
									Intent intent = new Intent(CaptureActivity.this, MainActivity.class);
									startActivity(intent);
									finish();
								}else {
									// Checkout uses the total amount reported by the server, with
									// pay id "11".
									checkOutNormal(dataEntity.getData().getTotal_amount(), "11", "支付宝");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.d(CaptureActivity.class.getSimpleName(),
									e.getMessage());
							// Parsing errors, or a null orderType, show the exception message and
							// keep the scanner open.
							Toast.makeText(CaptureActivity.this,
									e.getMessage(), Toast.LENGTH_SHORT).show();
						}
						
					}

					@Override
					public void onFailure(String error) {
						Toast.makeText(CaptureActivity.this,
								error, Toast.LENGTH_SHORT).show();
						Log.d(CaptureActivity.class.getSimpleName(),
								"getAlipayStripCode() :" + error);
						// A failed request closes the scanner.
						finish();
					}
				});
	}

	/**
	 * 招行扫码付款
	 * 
	 * @param result
	 */
	private void payWithCmbc(String result) {
		// Recording the channel here makes a later submitRecharge send pay id "102".
		memo = "招行";
		RequestParams params = new RequestParams();
		params.put("bar_code", result);
		params.put("out_order_no", orderId);
		// 金额换算为分，四舍五入避免浮点误差
		String payAmount = String.valueOf((int) Math.round(Double.valueOf(payMoney) * 100));
		params.put("pay_amount", payAmount);
		params.put("order_name", orderName);
		// The store id is sent only when a staff is logged in.
		if (AppSession.getInstance().getStaff() != null) {
			params.put("out_store_id",
					String.valueOf(AppSession.getInstance().getStaff()
							.getStore_id()));
		}
		// The whole amount is also sent as undiscountable.
		params.put("undiscountable_amount", payAmount);
		params.put("order_desc", memo);
		Log.d("CaptureActivity","ScanCodeCMBC");
		HttpManager.getInstance(this).postForm(
				StoreApi.getInstance().barcodeScanPay(), params,
				new HttpCallbacks.ResponseCallback<String>() {

					@Override
					public void onSuccess(String responseInfo) {
						Log.d("CaptureActivity","Scan Code success response = "
								+ responseInfo);
						// The first reply goes through the same handler as status polls, so a
						// "running" result starts polling.
						handleCmbcResult(responseInfo);
					}

					@Override
					public void onFailure(String error) {
						Log.d("CaptureActivity","error response = " + error);
						Toast.makeText(CaptureActivity.this, error,
								Toast.LENGTH_SHORT).show();
						finish();
					}
				});

	}

	/**
	 * 请求支付状态
	 * 
	 * @param out_no
	 *            支付结果中的订单号
	 */
	private void queryPayStatus(String out_no) {
		RequestParams params = new RequestParams();
		// out_order_no is this screen's orderId, while order_no is the channel's number taken from
		// the previous result.
		params.put("out_order_no", orderId);
		params.put("order_no", out_no);
		if (AppSession.getInstance().getStaff() != null) {
			params.put("out_store_id",
					String.valueOf(AppSession.getInstance().getStaff()
							.getStore_id()));
		}
		HttpManager.getInstance(this).postForm(
				StoreApi.getInstance().getPayStatus(), params,
				new HttpCallbacks.ResponseCallback<String>() {

					@Override
					public void onSuccess(String responseInfo) {
						Log.d("CaptureActivity","get Pay Status success response = "
								+ responseInfo);
						handleCmbcResult(responseInfo);
					}

					@Override
					public void onFailure(String error) {
						// A failed poll stops polling and closes the scanner.
						dismissLoading();
						Log.d("CaptureActivity","error response = " + error);
						Toast.makeText(CaptureActivity.this, error,
								Toast.LENGTH_SHORT).show();
						finish();
					}
				});
	}

	/**
	 * 获取会员信息
	 * 
	 * @param result
	 *            会员卡号\二维码内容\银行卡号
	 */
	private void queryMemberInfo(final String result) {
		// A missing key or any key other than the CMBC member-info one triggers the lookup; that
		// exact key skips it and returns scanCode to the caller.
		if (StringUtils.isEmpty(foodAccountBundleKey)||!"bundle_for_foodaccount_cmbc_member_info".equals(foodAccountBundleKey)) {
			Log.d("CaptureActivity","getMemberInfo");
			HttpManager
					.getInstance(this)
					.getJson(
							StoreApi.getInstance().getVipByTradeCode(result),
							new HttpCallbacks.ResponseCallback<String>() {

								@Override
								public void onSuccess(String responseInfo) {
									try {
										Gson gson = new Gson();
										DataEntity<VipEntity<Vips>> dataEntity = gson
												.fromJson(
														responseInfo,
														new TypeToken<DataEntity<VipEntity<Vips>>>() {
														}.getType());
										// A reply without a member does nothing, leaving the
										// scanner open.
										if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null && dataEntity.getData().getVip() != null) {
											vip = dataEntity.getData().getVip();
											vipIdText = String.valueOf(dataEntity.getData().getVip().getId());
											
											// If the member has any points, tickets or red-package
											// money, the code goes back to the caller with
											// RESULT_OK; only a member with none of these
											// continues to createOrderForm here.
											if (vip.getPoint()!=0 || Double.valueOf(dataEntity.getData().getVipTickets())!=0.00 || Double.valueOf(dataEntity.getData().getRedPackageMoney())!=0.00) {
												Bundle bundle = new Bundle();
												bundle.putString("capture", result);
												Intent intent = new Intent();
												intent.putExtras(bundle);
												setResult(RESULT_OK, intent);
												finish();
											}else {
												createOrderForm();
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
										// Parsing failures, such as a non-numeric ticket amount,
										// end with the generic submit-order error.
										finishWithError("");
									}
								}

								@Override
								public void onFailure(String error) {
									Toast.makeText(CaptureActivity.this, "付款码有误，请重新扫描付款码！", Toast.LENGTH_SHORT).show();
									finish();
								}
							});
		} else {
			Bundle bundle = new Bundle();
			// scanCode was set by handleDecode to the same value as result just before this call.
			bundle.putString("capture", scanCode);
			bundle.putString("key_bundle_for_foodaccount",
					foodAccountBundleKey);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 处理招行扫码支付及支付状态查询的返回结果
	 */
	private void handleCmbcResult(String responseInfo) {
		try {
			Gson gson = new Gson();
			final DataEntity<ResultEntity<CMBCBarcodeScanEntity>> dataEntity = gson
					.fromJson(
							responseInfo,
							new TypeToken<DataEntity<ResultEntity<CMBCBarcodeScanEntity>>>() {
							}.getType());
			if (dataEntity.getErrorCode() == 0 && dataEntity.getData() != null
					&& dataEntity.getData().getResult() != null) {
				// The pay_result is "succeed", "running" or anything else, which is treated as
				// failure.
				if ("succeed".equals(dataEntity.getData().getResult()
						.getPay_result())) {
					dismissLoading();
						if (orderType.equals("002")) {
							submitRecharge();
							startActivity(new Intent(this, MainActivity.class));
							finish();
						}else {
							// pay_amount is in cents, so 2999 becomes "29.99"; the checkout uses
							// pay id "102".
							checkOutNormal(String.valueOf(dataEntity.getData().getResult().getPay_amount()/100.0), "102", "招行");
						}
				} else if ("running".equals(dataEntity.getData().getResult()
						.getPay_result())) {
					// showLoading reuses the existing dialog, so repeated polls do not stack
					// dialogs.
					showLoading("等待支付中。。。");
					// The poll is posted on resultHandler so onDestroy's
					// removeCallbacksAndMessages cancels a pending one; each "running" reply
					// schedules exactly one further poll.
					resultHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// dataEntity is final, so the delayed task reads the order number from
							// this reply.
							queryPayStatus(dataEntity.getData().getResult().getOrder_no());
						}

					}, 5000L);
				} else {
					dismissLoading();
					Toast.makeText(CaptureActivity.this, "收款失败",
							Toast.LENGTH_SHORT).show();
					Log.d("CaptureActivity","get Pay Status result = failed ");
					finish();
				}
			} else {
				dismissLoading();
				Toast.makeText(CaptureActivity.this, "收款失败",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("CaptureActivity","error e = " + e.getMessage());
			dismissLoading();
			Toast.makeText(CaptureActivity.this, "收款失败",
					Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	/**
	 * 付款成功后提交结账，或将付款结果返回给FoodAccount
	 */
	private void checkOutNormal(final String ticketNo, final String paytypeId,final String paystypeName) {
		// With a FoodAccount key set nothing is posted; the channel and amount go back to the
		// caller instead, e.g. pay_id "102", pay_name "招行", pay_money "29.99".
		if (!StringUtils.isEmpty(foodAccountBundleKey)) {
			Bundle bundle = new Bundle();
			bundle.putString("capture",
					scanCode);
			bundle.putString(
					"key_bundle_for_foodaccount",
					foodAccountBundleKey);
			bundle.putString("pay_id", paytypeId);
			bundle.putString("pay_name", paystypeName);
			bundle.putString("pay_money", ticketNo);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			return;
		}
		try {
			// ticketNo carries the paid amount: it is sent as pay_money, total_money and
			// amount_payable and kept for AlipayCallbackActivity.
			alipayMoney=ticketNo;
			RequestParams params = new RequestParams();
			params.put("last_user", String
					.valueOf(AppSession.getInstance().getStaff().getId()));
			params.put("vip_id", vipId);
			params.put("store_id", String
					.valueOf(AppSession.getInstance().getStaff()
							.getStore_id()));
			params.put("order_id", orderId);
			params.put("pay_money", ticketNo);
			params.put("total_money", ticketNo);
			params.put("memo", memo);
			params.put("type", String.valueOf(0));
			// ArrayList.toString joins the JsonObject strings, giving a JSON array such as
			// [{"pay_id":"11","pay_name":"支付宝","pay_money":"29.99"}].
			ArrayList<Object> paylist = new ArrayList<Object>();
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("pay_id", paytypeId);
			jsonObject.addProperty("pay_name", paystypeName);
			jsonObject.addProperty("pay_money", String.valueOf(ticketNo));
			paylist.add(jsonObject);
			params.put("pays_json", paylist.toString());
			params.put("order_type", String.valueOf(2));
			params.put("amount_payable", ticketNo);
			Log.d("CaptureActivity","dealWithNormalCheckOut");
			HttpManager.getInstance(CaptureActivity.this).postForm(
							StoreApi.getInstance()
									.checkOrder(), params,
							new HttpCallbacks.ResponseCallback<String>() {

								@Override
								public void onSuccess(String responseInfo) {
									DataEntity<Sharejs> dataEntity = new Gson()
									.fromJson(responseInfo,new TypeToken<DataEntity<Sharejs>>() {}.getType());
									// A non-zero error code does nothing, leaving the scanner
									// open.
									if (dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
										if (!StringUtils.isEmpty(receivables)) {
											Intent intent = new Intent(CaptureActivity.this, AlipayCallbackActivity.class);
											Bundle bundle = new Bundle();
											bundle.putString("order_id", dataEntity.getData().getOrderID());
											bundle.putString("alipay_money", alipayMoney);
											bundle.putString("typeid", typeId);
											intent.putExtras(bundle);
											startActivity(intent);
											finish();
										}else if(keyCode==36) {
											Intent intent = new Intent(CaptureActivity.this,CheckoutPayOrderActivity.class);
											Order order=new Order();
											order.setOrder_id(orderId);
											Bundle bundle = new Bundle();
											bundle.putParcelable("order", order);
											bundle.putString("alipay_money",ticketNo);
											intent.putExtras(bundle);
											startActivity(intent);
											finish();
										}else {
											Intent intent = new Intent(CaptureActivity.this,MainActivity.class);
											startActivity(intent);
											finish();
											Toast.makeText(CaptureActivity.this, "付款成功！", Toast.LENGTH_SHORT).show();
										}
									}
								}

								@Override
								public void onFailure(String error) {
									Toast.makeText(CaptureActivity.this, error, Toast.LENGTH_SHORT)
											.show();
								}
							});
		} catch (Exception e) {
			// Exceptions while building the request, such as no staff in the session, are only
			// printed and the scanner stays open.
			e.printStackTrace();
		}

	}
	/** 
	 * Function: surfaceChanged
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}
	/** 
	 * Function: surfaceCreated
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a second camera init when the surface is created again while already
		// marked ready.
		if (!surfaceReady) {
			surfaceReady = true;
			initCamera(holder);
		}
	}
	/** 
	 * Function: surfaceDestroyed
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag makes the next onResume wait for surfaceCreated.
		surfaceReady = false;
	}
	/** 
	 * Function: getViewfinderView
	 */
	public QrViewfinderView getViewfinderView() {
		return viewfinderView;
	}
	/** 
	 * Function: getCaptureHandler
	 */
	public Handler getCaptureHandler() {
		// Null between onPause and the next successful initCamera.
		return captureHandler;
	}
	/** 
	 * Function: refreshViewfinder
	 */
	public void refreshViewfinder() {
		// Redraws the viewfinder overlay on request.
		viewfinderView.drawViewfinder();
	}
	/** 
	 * Function: 是否开始扫描
	 */
	public boolean isStarted(){
		// True once initState has run.
		return scanStarted;
	}
	/** 
	 * Function: 初始化提示音
	 */
	private void initBeep() {
		// The player is built once and only when the beep is enabled.
		if (playBeep && beepPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer.setOnCompletionListener(beepCompletionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				// Plays at 10% volume on the music stream.
				beepPlayer.setVolume(0.10f, 0.10f);
				beepPlayer.prepare();
			} catch (IOException e) {
				// A failed load leaves beepPlayer null, so playBeepAndVibrate plays nothing.
				beepPlayer = null;
			}
		}
	}
	/** 
	 * Function: 播放声音及振动
	 */
	private void playBeepAndVibrate() {
		if (playBeep && beepPlayer != null) {
			beepPlayer.start();
		}

		if (vibrate) {
			Vibrator v=(Vibrator)getSystemService(VIBRATOR_SERVICE);
			// Vibrates for 200 ms.
			v.vibrate(200);
		}
	}
	/** 
	 * Function: 当声音播放完成，回复声音流
	 */
	private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinding lets the same prepared player start again on the next scan.
			mediaPlayer.seekTo(0);
		}
	};
	/** 
	 * Function: Activity跳转后的处理
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 100 is the request code used in onClick and onRequestPermissionsResult when
			// launching the image picker.
			if (requestCode == 100) {//匹配从相册选取二维码
				try {
					// Any exception from the query happens before the progress dialog exists and
					// is caught below, so no dialog is left showing.
					Cursor cursor = getContentResolver().query(data.getData(), null, null,null, null);
					if (cursor.moveToFirst())
						picturePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
			        progressDialog = new ProgressDialog(this);
			        progressDialog.setMessage(getResources().getString(R.string.progress_scan));
			        progressDialog.setCancelable(false);
			        progressDialog.show();
					// Decoding runs off the main thread; its outcome returns through
					// resultHandler.
					new Thread(new Runnable() {
						@Override
						public void run() {
							Bitmap bmp = decodeBitmap(picturePath);
							QrDecoder mDecoder = new QrDecoder(CaptureActivity.this);
							com.google.zxing.Result result = mDecoder.decode(bmp);
							// The field is copied to a local so onDestroy nulling it between the
							// check and the send cannot cause a NullPointerException; after
							// destroy the result is dropped.
							Handler handler = resultHandler;
							if (handler == null) {
								return;
							}
							if (result != null) {
								Message msg=handler.obtainMessage();
								msg.what=300;
								msg.obj=result.getText();
								handler.sendMessage(msg);
							}else {
								Message msg=handler.obtainMessage();
								msg.what=303;
								msg.obj=getResources().getString(R.string.error_scancode);
								handler.sendMessage(msg);
							}
						}
					}).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/** 
	 * Function: 对相册选择的二维码存在压缩
	 */
    private Bitmap decodeBitmap(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the image dimensions without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // The sample size is chosen against a 480 by 800 target before the real decode.
        opts.inSampleSize = calculateSampleSize(opts, 480, 800);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }
    /** 
	 * Function: 计算图片缩放比例
	 */
    private int calculateSampleSize(BitmapFactory.Options opts,int pictureWidth, int pictureHeight) {
    	int sample=1;
    	int imageHeight = opts.outHeight;
        int imageWidth = opts.outWidth;
        // Images within 480 by 800 keep sample 1. For 1080 by 1920, width gives round(2.25)=2 and
        // height round(2.4)=2, so sample is 2; for 3000 by 4000, width gives 6 and height 5.
        if (imageHeight > pictureHeight || imageWidth > pictureWidth) {  
            int heightRatio = Math.round((float) imageHeight / (float) pictureHeight);  
            int widthRatio = Math.round((float) imageWidth / (float) pictureWidth);  
            // The smaller ratio is used so neither side is scaled below its target by more than
            // rounding allows.
            sample = (heightRatio < widthRatio ? heightRatio : widthRatio);  
        } 
        return sample;
    }

	/**
	 * 充值提交并付款
	 */
	private synchronized void submitRecharge()
	{
		try
		{		
			RequestParams params = new RequestParams();
			// AppSession must hold a login token and a staff; missing ones throw and are caught
			// below, sending nothing.
			params.put("token", AppSession.getInstance().getLoginToken());
			params.put("store_id",String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
			params.put("member_id", memberId);
			params.put("vip_id", vipId);
			// All three money fields use the full payMoney, with no free integral.
			params.put("money_payable", payMoney);
			params.put("money_payabled", payMoney);
			params.put("total_money", payMoney);
			params.put("free_integral", "0");
			params.put("last_user" , String.valueOf(AppSession.getInstance().getStaff().getId()));
			params.put("memo" , memo);
			// The pay id and name follow the channel in memo: "102" and CMBC for the CMBC path,
			// otherwise "11" and Alipay.
			params.put("pay_id" , "招行".equals(memo) ? "102" : "11");
			params.put("pay_name" , "招行".equals(memo) ? "招行" : "支付宝");
			params.put("items_json", itemsJson);
			Log.d("CaptureActivity","submitRechargePay");
			HttpManager.getInstance(this).postForm(StoreApi.getInstance().addRecharge(), params, new HttpCallbacks.ResponseCallback<String>()
			{
				@Override
				public void onSuccess(String responseInfo)
				{
					try
					{
						DataEntity<Rechanges> dateEntity = new Gson().fromJson(responseInfo,new TypeToken<DataEntity<Rechanges>>()	{}.getType());
						// The outcome is only reported by toast; the caller has already moved on
						// to MainActivity.
						if(dateEntity != null&&dateEntity.getErrorCode()==0){
							Toast.makeText(CaptureActivity.this, "充值成功！", Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(CaptureActivity.this, CaptureActivity.this.getResources().getString(R.string.error_send), Toast.LENGTH_SHORT).show();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						Toast.makeText(CaptureActivity.this, CaptureActivity.this.getResources().getString(R.string.error_send)+e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onFailure(String strMsg)
				{
					Toast.makeText(CaptureActivity.this, strMsg, Toast.LENGTH_SHORT).show();
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 解析信息错误显示本页面
	 * @param msg
	 */
	private void finishWithError(String msg){
		// An empty message shows the generic submit-order error instead.
		if (StringUtils.isEmpty(msg)) {
			Toast.makeText(CaptureActivity.this, getResources().getString(R.string.error_submit_order), Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(CaptureActivity.this, msg, Toast.LENGTH_SHORT).show();
		}
		finish();
	}
	
	/**
	 * 提交订单
	 */
	private void submitVipOrder()
	{
		try {
			RequestParams params = new RequestParams();
			params.put("store_id",String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
			params.put("last_user",String.valueOf(AppSession.getInstance().getStaff().getId()));
			params.put("vip_id",vipIdText);
			params.put("order_id", baseOrder.getOrderID());
			params.put("type", itemType);
			params.put("memo", "");
			ArrayList<Object> orderPay = new ArrayList<Object>();
			// The card payment is added only for a positive whole money; otherwise pays_json is
			// "[]".
			if (Double.valueOf(baseOrder.getWhole_money())>0) {
				JsonObject jsonObject3 = new JsonObject();
				jsonObject3.addProperty("pay_id", 99);
				jsonObject3.addProperty("pay_name", "卡支付");
				jsonObject3.addProperty("pay_money", baseOrder.getWhole_money());
				orderPay.add(jsonObject3);
			}
			params.put("pays_json", orderPay.toString());
			
			if (!ListViewUtil.isEmpty(rechargeList)) {
				ArrayList<Object> orderPackage = new ArrayList<Object>();
				for (int i = 0; i < rechargeList.size(); i++) {
					// requestPackages marks every returned package as selected, so all of them are
					// sent.
					if (rechargeList.get(i).getSelected()==1) {
						JsonObject jsonObject4 = new JsonObject();
						jsonObject4.addProperty("rcorder_id", rechargeList.get(i).getRcorder_id());
						jsonObject4.addProperty("recharge_id", rechargeList.get(i).getId());
						orderPackage.add(jsonObject4);							
					}
				}
				// order_type is 1 when at least one package is used and 2 otherwise.
				if (!ListViewUtil.isEmpty(orderPackage)) {
					params.put("order_type", String.valueOf(1));
					params.put("packages_json", orderPackage.toString());
				}else {
					params.put("order_type", String.valueOf(2));
				}
			}else {
				params.put("order_type", String.valueOf(2));	
			}
			
			// This path is reached only for members whose points, tickets and red-package money
			// were all zero, so those fields are sent as 0.
			params.put("use_point","0");
			params.put("point_money","0");
			params.put("redpackage_money",  String.valueOf(0));
			params.put("amount_payable",  String.valueOf(baseOrder.getWhole_money()));
			params.put("amount_payed",  String.valueOf(baseOrder.getWhole_money()));
			if (scanCode!=null) {
				params.put("tradecode",scanCode);
			}
			Log.d("CaptureActivity","VipdealWithNormalCheckOut");
			HttpManager.getInstance(this).postForm(StoreApi.getInstance().checkOrder(), params, new HttpCallbacks.ResponseCallback<String>()
			{
				@Override
				public void onSuccess(String responseInfo)
				{
					// Success and parsing are handled in handleVipOrderResult, which also closes
					// the loading dialog.
					handleVipOrderResult(responseInfo);
				}

				@Override
				public void onFailure(String strMsg)
				{
					// On failure the loading dialog closes and the scanner stays open.
					dismissLoading();
					Toast.makeText(CaptureActivity.this, strMsg, Toast.LENGTH_SHORT).show();
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 处理提交订单接口返回的数据
	 * @param responseInfo
	 */
	private void handleVipOrderResult(String responseInfo){
		// A non-zero error code only closes the loading dialog and leaves the scanner open.
		dismissLoading();
		BaseEntity baseEntity = new Gson().fromJson(responseInfo,new TypeToken<BaseEntity>(){}.getType());
		if (baseEntity!=null&&baseEntity.getErrorCode()==0) {
			if (StringUtils.isEmpty(baseEntity.getSuccessMessage())) {
				// itemType must decode as an integer; "1" means the member still has to confirm
				// the order.
				if (Integer.decode(itemType).intValue()==1) {
					Toast.makeText(this, "等待会员确认签单！！！", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(this, "操作成功！！！", Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(this, baseEntity.getSuccessMessage(), Toast.LENGTH_SHORT).show();
			}
			
			Intent intent = new Intent(CaptureActivity.this,CheckoutPayOrderActivity.class);
			Order order=new Order();
			order.setOrder_id(baseOrder.getOrderID());
			Bundle bundle = new Bundle();
			bundle.putParcelable("order", order);
			// payMoney is forwarded as the amount shown on the checkout screen.
			bundle.putString("alipay_money",String.valueOf(payMoney));
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}
	
	//查询会员可用的充值赠卷
	private void requestPackages() {
		try {	
			RequestParams params = new RequestParams();
			params.put("store_id",String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
			// Member fields are added only when a member was found.
			if (vip != null) {
				params.put("vip_id", vipIdText);
				params.put("member_id", String.valueOf(vip.getMember_id()));
			}
			params.put("items_json", goods);
			Log.d("CaptureActivity","requestPackages");
			HttpManager.getInstance(this).postForm(StoreApi.getInstance().getPackagesByItems(), params, new HttpCallbacks.ResponseCallback<String>()
			{
				@Override
				public void onSuccess(String responseInfo)
				{
					try
					{
						DataEntity<RechargesEntity<ArrayList<Recharges>>> dateEntity = new Gson().fromJson(responseInfo,new TypeToken<DataEntity<RechargesEntity<ArrayList<Recharges>>>>(){}.getType());
						if(dateEntity!= null&&dateEntity.getErrorCode()==0	&& dateEntity.getData() != null){
							// The order is submitted whether or not packages were returned.
							if (!ListViewUtil.isEmpty(dateEntity.getData().getRecharges())) {	
								// The list is replaced only when the server returned packages;
								// otherwise earlier contents stay.
								rechargeList.clear();
								ArrayList<Recharges> recharges=(ArrayList<Recharges>) dateEntity.getData().getRecharges();
								if (!ListViewUtil.isEmpty(recharges)) {
									for (int i = 0; i < recharges.size(); i++) {
										recharges.get(i).setSelected(1);
									}
									rechargeList.addAll(recharges);
								}
							}
							// The order is submitted whether or not packages were returned.
							submitVipOrder();
						}else {
							// A failed reply only closes the loading dialog, leaving the scanner
							// open.
							dismissLoading();
						}
					}catch (Exception e){
						dismissLoading();
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(String strMsg)
				{
					dismissLoading();
					Toast.makeText(CaptureActivity.this, strMsg, Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 支付时创建订单
	 */
	private void createOrderForm(){
		try
		{
			// The dialog stays up through addOrder, requestPackages and submitVipOrder until
			// handleVipOrderResult or a failure closes it.
			showLoading(getResources().getString(R.string.progress_submit));
			RequestParams params = new RequestParams();
			params.put("store_id",String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
			if (vip!=null) {
				params.put("vip_id", String.valueOf(vip.getId()));
				params.put("member_id", String.valueOf(vip.getMember_id()));
			}
			params.put("last_user" , String.valueOf(AppSession.getInstance().getStaff().getId()));
			params.put("type", String.valueOf(0));
			params.put("vip_point", String.valueOf(0));
			params.put("items_json", goods);
			params.put("amount_payed", String.valueOf(0));
			// A non-numeric payMoney throws here and reaches the outer catch, which finishes with
			// the generic error.
			final double amount= Double.parseDouble(payMoney);
			this.amountValue= Double.parseDouble(payMoney);
			params.put("total_amount",  StringUtils.formatDecimal(amount));
			params.put("amount_payable",  StringUtils.formatDecimal(amount));
			Log.d("CaptureActivity","creatOrderForm");
			HttpManager.getInstance(this).postForm(StoreApi.getInstance().addOrder(), params, new HttpCallbacks.ResponseCallback<String>()
			{
				@Override
				public void onSuccess(String responseInfo)
				{
					try
					{
						DataEntity<RechargesEntity<ArrayList<Recharges>>> dataEntity = new Gson().fromJson(responseInfo,new TypeToken<DataEntity<RechargesEntity<ArrayList<Recharges>>>>(){}.getType());
						if(dataEntity!= null&&dataEntity.getErrorCode()==0&& dataEntity.getData() != null){
							// baseOrder is created on first use and its order id replaced with the
							// new one.
							if(baseOrder==null){
								baseOrder=new  BaseObject();
							}
							baseOrder.setOrderID(dataEntity.getData().getOrderID());
							applyWholeMoney((ArrayList<Recharges>) dataEntity.getData().getRecharges(), amount);

						}else {
							dismissLoading();
							finishWithError("");
						}
					}
					catch (Exception e)
					{
						dismissLoading();
						e.printStackTrace();
						finishWithError("");
					}
				}

				@Override
				public void onFailure(String strMsg)
				{
					dismissLoading();
					finishWithError(strMsg);
				}
			});

		} catch (Exception e) {
			finishWithError("");
		}
	}
	private LoadingDialog loadingDialog;
	/**
	 * Function: 显示Dialog
	 */
	public synchronized void showLoading(String msg){
		// The first call shows msg as given; a later one reuses the dialog only when it is hidden,
		// substituting the loading text for an empty msg.
		if(loadingDialog==null){
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setMessage(msg).show();
		}else {
			if(!loadingDialog.isShowing()){
				if(StringUtils.isEmpty(msg)){
					loadingDialog.setMessage(this.getResources().getString(R.string.progress_loading)).show();
				}else {
					loadingDialog.setMessage(msg).show();
				}
			}
		}
	}
	/**
	 * Function: 关闭Dialog
	 */
	public synchronized void dismissLoading(){
		if(loadingDialog!=null){
			// Nulling the dialog makes the next showLoading build a new one.
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	/**
	 * 设置订单金额并查询会员可用的充值赠券
	 * @param recharges
	 * @param pay
	 */
	private void applyWholeMoney(ArrayList<Recharges> recharges, double pay) {
		try {
			// Stores the amount that submitVipOrder sends as whole money.
			if(baseOrder!=null){
				baseOrder.setWhole_money(pay);
			}
			// Packages are only requested for a known member, and submitVipOrder runs only from
			// that request's success.
			if (this.vip!=null) {
				requestPackages();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 查询订单状态并处理
	 */
	private void cancelOrder(final String ticketNo){
		Log.d("CaptureActivity","CancelOrderTesT");
		// ticketNo is passed to checkStoreStatus together with baseOrder's id.
		HttpManager.getInstance(CaptureActivity.this).getJson(
				StoreApi.getInstance().checkStoreStatus(ticketNo,baseOrder.getOrderID()),new HttpCallbacks.ResponseCallback<String>() {

					@Override
					public void onSuccess(String responseInfo) {
						try {
							DataEntity<BaseData> dataEntity = new Gson()
									.fromJson(responseInfo,
											new TypeToken<DataEntity<BaseData>>() {
											}.getType());
							if (dataEntity.getData()!=null&&dataEntity.getErrorCode()==0) {
									// Status "2" means paid, "1" unconfirmed (the scanner stays),
									// and any other value cancelled; paid and cancelled both close
									// CheckoutProductActivity and this screen.
									if (dataEntity.getData().getStatus().equals(String.valueOf(2))) {
										ActivityStack.getInstance().finishFirstOf(CheckoutProductActivity.class);
										finish();
										Toast.makeText(CaptureActivity.this, CaptureActivity.this.getResources().getString(R.string.sucess_payment), Toast.LENGTH_SHORT).show();
									} else if (dataEntity.getData().getStatus().equals(String.valueOf(1))) {
										Toast.makeText(CaptureActivity.this, "订单未确认！", Toast.LENGTH_SHORT).show();
									}else {
										Toast.makeText(CaptureActivity.this, "订单已取消！", Toast.LENGTH_SHORT).show();
										ActivityStack.getInstance().finishFirstOf(CheckoutProductActivity.class);
										finish();
									}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String error) {
						Toast.makeText(CaptureActivity.this, error, Toast.LENGTH_SHORT).show();
					}

				});
	}
	/**
	 * 取消单据并退出
	 * @param itemoper
	 */
	private void cancelOrderByType(int itemoper){
		// Without an order there is nothing to cancel and the screen stays.
		if (baseOrder == null ||  StringUtils.isEmpty(baseOrder.getOrderID())  ) {
			return;
		}
		

		Log.d("CaptureActivity","cancelOrder");
		HttpManager.getInstance(this).getJson(
				StoreApi.getInstance().confirmOrderByOperType(baseOrder.getOrderID(),itemoper),new HttpCallbacks.ResponseCallback<String>() {

					@Override
					public void onSuccess(String responseInfo) {
						baseOrder = null;
					}

					@Override
					public void onFailure(String error) {
						baseOrder = null;
					}

				});
		// The screen closes at once without waiting for the reply; baseOrder is cleared in
		// whichever callback runs.
		ActivityStack.getInstance().finishFirstOf(CheckoutProductActivity.class);
		finish();
	}
	private void showPermissionDialog() {
		// Passing this as listener routes the buttons to onConfirm3 and onCancel.
		DialogCustomFragment dialogCustomFragment = DialogCustomFragment.newInstance(this, getResources().getString(R.string.text_setting_capture), this);
		dialogCustomFragment.show(getSupportFragmentManager(), "mDialogCustomFragment");
	}

	private boolean checkPermissions(String[] permissions) {
		// Returns false at the first permission not granted; an empty array returns true.
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 10000:
				// 10000 matches the request made in onClick; an empty grantResults leaves
				// isAllGranted true.
				boolean isAllGranted = true;

				// 判断是否所有的权限都已经授予了
				for (int grant : grantResults) {
					if (grant != PackageManager.PERMISSION_GRANTED) {
						isAllGranted = false;
						break;
					}
				}

				if (isAllGranted) {
					// 权限可用，可以进行功能操作
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.text_selected_captureimg)),
							100);
				} else {
					// 没有获取到权限，提示用户手动打开
					showSettingsDialog();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 手动打开应用权限设置页面
	 */
   	private void showSettingsDialog(){
   		 final AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setMessage("选择相册图片需要访问“外部存储器”，请到 “应用信息 -> 权限” 中授予！");
         builder.setPositiveButton("去手动授权", new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
                 Intent intent = new Intent();
                 intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                 intent.addCategory(Intent.CATEGORY_DEFAULT);
                 // The package URI opens this app's own details page.
                 intent.setData(Uri.parse("package:" + getPackageName()));
                 // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings page out of
                 // this task's back stack and the recents list.
                 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                 intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                 startActivity(intent);
             }
         });
         builder.setNegativeButton("取消", null);
         builder.show();
   	}
	/** 
	 * Function: OnClick
	 */
	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()) {
		case R.id.activity_caputre_flashlamp:
			// flashOn mirrors the last toggle so each tap switches the light the other way.
			if (flashOn) {
				StringUtils.turnOffFlashlight();
				flashOn=false;
			} else {
				StringUtils.turnOnFlashlight();
				flashOn=true;
			}
			break;
		case R.id.activity_copture_rightway:
			// With maxPayTypes 2 taps go 1, 2, then back to 0; with 0 the index stays 0.
			payModeIndex++;
			if (payModeIndex>maxPayTypes) {
				payModeIndex=0;
			}
			switch (payModeIndex) {
			case 0:
				confirmTitleText.setText(getResources().getString(R.string.text_alipay_BdPay));
				// The FoodAccount key is rewritten only when the caller supplied one;
				// queryMemberInfo and checkOutNormal then return it.
				if (!StringUtils.isEmpty(foodAccountBundleKey)) {
					foodAccountBundleKey="bundle_for_foodaccount_cmbc_member_info";
				}
				break;
			case 1:
				confirmTitleText.setText(getResources().getString(R.string.text_alipay_ment));
				if (!StringUtils.isEmpty(foodAccountBundleKey)) {
					foodAccountBundleKey="bundle_for_foodaccount_ali";
				}
				break;
			case 2:
				confirmTitleText.setText(getResources().getString(R.string.text_pay_cmbc));
				if (!StringUtils.isEmpty(foodAccountBundleKey)) {
					foodAccountBundleKey="bundle_for_foodaccount_cmbc";
				}
				break;
			default:
				confirmTitleText.setText(getResources().getString(R.string.text_alipay_BdPay));
				if (!StringUtils.isEmpty(foodAccountBundleKey)) {
					foodAccountBundleKey="bundle_for_foodaccount_cmbc_member_info";
				}
				break;
			}
			break;
		case R.id.activity_confrimcaputre_back:
			finish();
			break;
		case R.id.activity_caputre_local:
			 // Storage permissions are requested with code 10000 first when missing; the picker
			 // opens from onRequestPermissionsResult once granted.
			 if(checkPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
					 "android.permission.WRITE_EXTERNAL_STORAGE"})) {
				 intent = new Intent(Intent.ACTION_PICK);
				 intent.setType("image/*");
				 startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.text_selected_captureimg)),100);
			 }else {
				 ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE",
						 "android.permission.WRITE_EXTERNAL_STORAGE"}, 10000);
			 }
			break;
		case R.id.activity_caputre_back:
			finish();
			break;
		}
	}
	
	@Override
	public void onConfirm3(int which, int flag, String ticketNo) {
		// With no pending order, confirming opens system settings so the user can grant the camera
		// permission, and this screen closes.
		if (orderPending) {
			cancelOrder("002");
		} else {
			Intent intent = new Intent(Settings.ACTION_SETTINGS);  
			startActivity(intent);  
			finish();
		}
	}

	@Override
	public void onCancel() {
		// With no pending order, cancelling the dialog just closes the scanner.
		if (orderPending) {
			cancelOrderByType(4);
		}else {
			finish();
		}
	}
}
