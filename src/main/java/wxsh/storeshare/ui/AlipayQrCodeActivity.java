/*
 * Shows an Alipay payment QR code for an amount passed in the intent and lets staff confirm the
 * order once it is paid. When the code extra is 103, showStripCode shows the amount and title and
 * posts message 35 to the handler, which runs requestPayQrCode; it also starts loadStoreInfo for
 * the store header. A successful prepay reply is drawn as a QR bitmap and the amount is recorded
 * in AppSession. The finish button asks for the order status through finishOrder and closes the
 * screen if the server confirms. onDestroy cancels any queued QR request, resets the AppSession
 * index and always sends the order's Alipay pay type.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseData;
import wxsh.storeshare.beans.Image;
import wxsh.storeshare.beans.Store;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.StoreImagesEntity;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.util.StringUtils;

public class AlipayQrCodeActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout backView;
	private TextView titleView;

	private ImageView qrCodeView;

	private TextView barcodeText;
	private ImageView albumView;
	private DisplayImageOptions displayOptions;

	private TextView payMoneyView;

	/**
	 * Holds the code_url from the latest successful prepay reply; it stays empty until then and
	 * only requestPayQrCode writes it.
	 */
	private String qrCodeUrl = "";

	private String payMoney;

	/**
	 * Stays 0 when the code extra is missing, and then showStripCode does nothing: no QR request
	 * and no store lookup.
	 */
	private int requestCode;
	private String channelType;
	private LinearLayout finishView;
	/**
	 * May stay null when no order_id extra is passed; requestPayQrCode then leaves order_id out,
	 * while finishOrder and submitAlipayType pass the value on as it is.
	 */
	private String orderId ;
	/**
	 * Only tested for emptiness: a non-empty typestatues extra makes the finish button visible in
	 * bindListeners.
	 */
	private String typeStatus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay_qrcode);
		// Extras are read before the views are set up because bindListeners reads typeStatus and
		// showStripCode reads requestCode and payMoney.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("code")) {
				requestCode = bundle.getInt("code");
			}

			if (bundle.containsKey("pay_money")) {
				payMoney = bundle.getString("pay_money");
			}

			if (bundle.containsKey("type")) {
				channelType = bundle.getString("type");
			}
			if (bundle.containsKey("order_id")){
				orderId = bundle.getString("order_id");
			}
			if (bundle.containsKey("typestatues")){
				typeStatus = bundle.getString("typestatues");
			}
		}
		initViews();
		bindListeners();
		showStripCode();
	}

	private void showStripCode() {

		// Only a code of 103 starts the flow; with any other value the QR image, amount and store
		// header stay unset.
		if (requestCode == 103) {
			if (payMoney != null) {
				payMoneyView.setText(payMoney);
			}
			titleView.setText(getResources().getString(
					R.string.text_qrcode_alipay_stripcode));
			if (handler != null) {
				// The QR request goes through the handler instead of being called directly, so it
				// runs only after onCreate returns, when the main looper delivers message 35; the
				// store lookup below is sent first.
				handler.sendEmptyMessage(35);
			}
			loadStoreInfo();
		}
	}

	private void initViews() {

		backView = (LinearLayout) findViewById(R.id.activity_alipayqrcode_backview);
		titleView = (TextView) findViewById(R.id.activity_alipayqrcode_title);
		qrCodeView = (ImageView) findViewById(R.id.activity_alipayqrcode_qrcode);
		payMoneyView = (TextView) findViewById(R.id.activity_alipay_pyamoney);
		barcodeText = (TextView) findViewById(R.id.activity_alipayqrcode_barcodetext);
		albumView = (ImageView) findViewById(R.id.activity_alipayqrcode_album);
		finishView = (LinearLayout) findViewById(R.id.linear_alipayqrcode_finish);

		// loadStoreInfo passes displayOptions to the image loader, so they must be built here;
		// initViews runs before showStripCode, which keeps that order.
		buildDisplayOptions();
	}

	private void bindListeners() {
		finishView.setOnClickListener(this);
		backView.setOnClickListener(this);
		if (!StringUtils.isEmpty(typeStatus)) {
			finishView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_alipayqrcode_backview:
			// Same effect as the back key in onKeyDown: open the receivables screen and close this
			// one.
			startActivity(new Intent(context, ReceivablesActivity.class));
			finish();
			break;

		case R.id.linear_alipayqrcode_finish:
		//  确定订单的状态
			finishOrder(orderId);
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the server for the status of order_id. Only a reply with errorCode 0 and non-null data
	 * shows the server's success message and closes the screen; any other reply leaves the screen
	 * open and gives no feedback.
	 */
	private void finishOrder(String order_id) {
		HttpManager manager = HttpManager.getInstance(AlipayQrCodeActivity.this);
		String api = StoreApi.getInstance().checkAliStatus(order_id);
		manager.getJson(api, new HttpCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object obj) {
				onError((String)obj);
			}

			@Override
			public void onSuccess(Object obj) {
				onResponse((String)obj);
			}

			public void onResponse(String content) {
				try {
					Gson gson = new Gson();
					DataEntity<BaseData> dataEntity = gson.fromJson(content,
							new TypeToken<DataEntity<BaseData>>() {
							}.getType());
					if (!(dataEntity.getData() == null || dataEntity.getErrorCode() != 0)) {
						Toast.makeText(context,dataEntity.getSuccessMessage(),Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (Exception e) {
					// Parse errors end here with only a stack trace, so the user sees nothing.
					e.printStackTrace();
				}
			}

			public void onError(String msg) {
				Toast.makeText(AlipayQrCodeActivity.this,msg,Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 *   提交订单的支付宝支付方式
	 */
	private void submitAlipayType(String order_id){
		// Sends store_id, order_id and pay_type alipay to the endpoint StoreApi returns from
		// cancelPrePay. onDestroy calls it every time, whatever the QR or status result was.
		RequestParams params = new RequestParams();
		params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
		params.put("order_id", order_id);
		params.put("pay_type", "alipay");
		HttpManager manager = HttpManager.getInstance(AlipayQrCodeActivity.this);
		String api = StoreApi.getInstance().cancelPrePay();
		manager.postForm(api, params, new HttpCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object obj) {
				onError((String)obj);
			}

			@Override
			public void onSuccess(Object obj) {
				onResponse((String)obj);
			}

			public void onResponse(String content) {
				System.out.println("获取数据"+content);
				try {
					Gson gson = new Gson();
					DataEntity<BaseData> dataEntity = gson.fromJson(content,
							new TypeToken<DataEntity<BaseData>>() {
							}.getType());
					if (!(dataEntity.getData() == null || dataEntity.getErrorCode() != 0)) {
						Toast.makeText(context,dataEntity.getSuccessMessage(),Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void onError(String msg) {
				Toast.makeText(AlipayQrCodeActivity.this,msg,Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Builds the prepay form. pay_money and total_money both carry the payMoney string unchanged,
	 * and type carries the channel from the intent.
	 */
	private void requestPayQrCode() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("store_id", String.valueOf(AppSession.getInstance()
				.getStaff().getStore_id()));
		if (orderId != null) {
			requestParams.put("order_id", orderId);
		}

		requestParams.put("pay_money", payMoney);
		requestParams.put("total_money", payMoney);
		requestParams.put("body", "ZHIFUBAO");
		requestParams.put("type", channelType);
		requestParams.put("pay_type", "alipay");
		requestParams.put("good", "");
		requestParams.put("pay_name", "alipay");

		HttpManager
				.getInstance(context)
				.postForm(StoreApi.getInstance().prePay(), requestParams,
						new HttpCallbacks.ResponseCallback() {

							@Override
							public void onFailure(Object result) {
								onError((String) result);
							}

							@Override
							public void onSuccess(Object result) {
								onResponse((String) result);
							}

							public void onResponse(String content) {
								try {
									Gson gson = new Gson();
									DataEntity<BaseData> dataEntity = gson
											.fromJson(
													content,
													new TypeToken<DataEntity<BaseData>>() {
													}.getType());
									// On success the code_url string is turned into a QR bitmap on
									// the device. AppSession records index 1, pay module 0 and the
									// amount; onDestroy later reads the index back and resets it
									// to 0.
									if (dataEntity != null
											&& dataEntity.getErrorCode() == 0
											&& dataEntity.getData() != null) {
										qrCodeUrl = dataEntity
												.getData().getCode_url();
										qrCodeView
												.setImageBitmap(BitmapUtil
														.createQrCode(qrCodeUrl));
										AppSession.getInstance().setIndex(
												1);
										AppSession.getInstance()
												.setPayModule(0);
										if (payMoney != null) {
											AppSession.getInstance()
													.setPayMoney(payMoney);
										}
									} else {
										// Any reply without errorCode 0 and data shows the generic
										// error_get_qrcode text, not a message from the server.
										Toast.makeText(
												AlipayQrCodeActivity.this,
												getResources()
														.getString(
																R.string.error_get_qrcode),
												Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							public void onError(String msg) {
								Toast.makeText(context, msg, Toast.LENGTH_LONG)
										.show();
							}
						});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// If the screen is destroyed before the looper delivers message 35, the queued message
			// is dropped here and no QR request starts; the field is nulled afterwards.
			handler.removeMessages(35);
			handler = null;
		}

		// Only the value 1, written by a successful QR request, is cleared; an index set to
		// anything else elsewhere is kept.
		if (AppSession.getInstance().getIndex() == 1) {
			AppSession.getInstance().setIndex(0);
		}
		submitAlipayType(orderId);
	}

	/**
	 * Looks up the current staff member's store and shows its name above the QR code and its logo
	 * in albumView.
	 */
	private void loadStoreInfo() {
		HttpManager manager = HttpManager.getInstance(this);
		String url = StoreApi.getInstance().getStoreInfo(
				AppSession.getInstance().getStaff().getStore_id());
		manager.getJson(url, new HttpCallbacks.ResponseCallback() {

			@Override
			public void onFailure(Object result) {

				onError((String) result);

			}

			@Override
			public void onSuccess(Object result) {

				onResponse((String) result);

			}

			public void onResponse(String content) {

				try {
					Gson gson = new Gson();

					DataEntity<StoreImagesEntity<Store, ArrayList<Image>>> dataEntity = gson
							.fromJson(
									content,
									new TypeToken<DataEntity<StoreImagesEntity<Store, ArrayList<Image>>>>() {
									}.getType());

					// For a reply with errorCode 0 and a store object, the store name and logo URL
					// are used; an empty logo URL shows the load-failure icon, as set in
					// displayOptions.
					if (dataEntity == null
							|| dataEntity.getErrorCode() == 0
							&& dataEntity.getData() != null
							&& dataEntity.getData().getStore() != null) {
						barcodeText.setText(dataEntity.getData()
								.getStore().getStore_name());
						ImageLoader.getInstance().displayImage(
								dataEntity.getData().getStore()
										.getLogo_img(), albumView, displayOptions);
					}
				} catch (Exception e) {
					// Parse or display failures show error_prompt followed by the exception
					// message.
					Toast.makeText(
							AlipayQrCodeActivity.this,
							getResources().getString(R.string.error_prompt)
									+ e.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}

			}

			public void onError(String msg) {

				Toast.makeText(AlipayQrCodeActivity.this, msg,
						Toast.LENGTH_SHORT).show();
			}

		});
	}

	private void buildDisplayOptions() {
		// Logo loading shows a loading icon first and the failure icon for an empty URI or a
		// failed load. Images are cached in memory and on disk, follow EXIF orientation, wait 200
		// ms before loading and get 5-pixel rounded corners.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_loading)
				.showImageForEmptyUri(R.drawable.icon_loading_fail)
				.showImageOnFail(R.drawable.icon_loading_fail).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.delayBeforeLoading(200)
				.displayer(new RoundedBitmapDisplayer(5)).build();
	}

	/**
	 * Built with the no-argument constructor while the activity is created, so it is bound to the
	 * main thread's looper and handleMessage runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// 35：请求支付二维码
			if (msg.what == 35) {
				requestPayQrCode();
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Overrides BaseActivity so that every back key event, including repeats, opens the
		// receivables screen instead of going through handleBackPress.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(context, ReceivablesActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
