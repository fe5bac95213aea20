/*
 * Shows either the member's QR code (code extra 100) or a trade code (101), which is rendered as
 * both a QR code and a Code128 barcode and fetched again every minute. Work is sequenced through a
 * main-thread Handler: message 32 fetches the member QR, 33 fetches the trade code, 31 renders the
 * QR and 30 renders the barcode. Both fetches store the code in codeText, which every renderer and
 * the enlarged view read. onDestroy drops pending messages and nulls the handler, which the
 * network callbacks check before posting.
 */
package wxsh.storeshare.ui.clientnew;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseData;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.QrBigImageActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.util.StringUtils;

public class NewQrCodeActivity extends NewBaseActivity implements View.OnClickListener {

	/**
	 * Read from the "code" extra and set to 32 when that key is missing. It stays 0 when there are
	 * no extras. Only 100 and 101 start a load.
	 */
	private int codeType;
	private LinearLayout backView;
	private TextView titleView;
	private ImageView barcodeView;
	private ImageView qrcodeView;
	private TextView barcodeTextView;
	private TextView retryView;
	private LinearLayout codeContainer;
	/**
	 * Created in the constructor, so it binds to the looper of the thread that instantiates the
	 * activity, the main thread when the system creates it.
	 */
	private Handler handler;
	/**
	 * Holds the last code fetched; empty until a fetch succeeds.
	 */
	private String codeText = "";
	
	/**
	 * constructor
	 */
	public NewQrCodeActivity() {
		super();
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what) {
					case 31:
						showQrcode();
						break;
					case 30:
						showBarcode();
						break;
					case 32:
						loadMemberQrCode();
						break;
					case 33:
						loadTradeCode();
						break;
					default:
						break;
				}
			}			
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_qrcode);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			if(bundle.containsKey("code")) {
				codeType = bundle.getInt("code");
			} else {
				// 32 is not a case in loadCode, so a bundle without the key loads nothing.
				codeType = 32;
			}
		}
		findViews();
		bindListeners();
		loadCode();
	}
	
	public void findViews() {
		backView = (LinearLayout)this.findViewById(R.id.activity_qrcode_backview);
		titleView = (TextView)this.findViewById(R.id.activity_qrcode_title);
		codeContainer = (LinearLayout)this.findViewById(R.id.activity_qrcode_codeview);
		barcodeView = (ImageView)this.findViewById(R.id.activity_qrcode_barcode);
		barcodeTextView = (TextView)this.findViewById(R.id.activity_qrcode_barcodetext);
		qrcodeView = (ImageView)this.findViewById(R.id.activity_qrcode_qrcode);
		retryView = (TextView)this.findViewById(R.id.activity_qrcode_retry);
	}
	
	private void bindListeners() {
		backView.setOnClickListener(this);
		barcodeView.setOnClickListener(this);
		qrcodeView.setOnClickListener(this);
		retryView.setOnClickListener(this);
	}
	
	/**
	 * Fetches are posted to the handler instead of called directly, so they run after onCreate
	 * returns.
	 */
	private void loadCode() {
		switch(codeType) {
		case 100:
			titleView.setText(getResources().getString(R.string.text_myqrcode));
			if(handler != null) {
				handler.sendEmptyMessage(32);
			}
			break;
		case 101:
			titleView.setText("");
			if(handler != null) {
				handler.sendEmptyMessage(33);
			}
			break;
		default:
			break;
		}
	}
	
	private void loadMemberQrCode() {
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().getMemberQrCode(), new HttpCallbacks.ResponseCallback() {
			@Override
			public void onSuccess(Object result) {
				handleSuccess((String) result);
			}

			@Override
			public void onError(Object error) {
				showErrorMessage((String) error);
			}
			public void handleSuccess(String response) {
					try {
						DataEntity<BaseData> result = new Gson().fromJson(
								response, new TypeToken<DataEntity<BaseData>>(){}.getType());
						// A fetch succeeds only with errorCode 0 and non-null data. The member QR
						// path renders only the QR code, with no barcode and no scheduled refresh.
						if(result != null && result.getErrorCode() == 0
								&& result.getData() != null) {
							codeText = result.getData().getQRCodeData();
							if(handler != null) { 
								handler.sendEmptyMessage(31);
							}
						}  else {
							Toast.makeText(NewQrCodeActivity.this
									, getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(NewQrCodeActivity.this
								, getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
			}
			public void showErrorMessage(String error) {
				Toast.makeText(NewQrCodeActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void loadTradeCode() {
		RequestParams params = new RequestParams();
		params.put("member_id", String.valueOf(AppSession.getInstance().getMember().getId()));
		HttpManager.getInstance(this).postForm(StoreApi.getInstance().buildTradeCode(), params, new HttpCallbacks.ResponseCallback() {
			@Override
			public void onSuccess(Object result) {
				// The retry button, disabled when tapped, is re-enabled as soon as any response or
				// error arrives, before the body is parsed.
				showRetry();
				handleSuccess((String) result);
			}

			@Override
			public void onError(Object error) {
				showRetry();
				showErrorMessage((String) error);
			}
			public void handleSuccess(String response) {
				try {
					DataEntity<BaseData> result = new Gson().fromJson(
							response, new TypeToken<DataEntity<BaseData>>(){}.getType());
					if(result != null && result.getErrorCode() == 0
							&& result.getData() != null) {
						// An empty trade code is reported as an error and schedules no refresh, so
						// the one-minute cycle stops until retry is tapped.
						if(StringUtils.isEmpty(result.getData().getTradeCode())) {
							Toast.makeText(NewQrCodeActivity.this
									, getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT).show();

						} else {
							codeText = result.getData().getTradeCode();
							if(handler != null) {
								handler.sendEmptyMessage(31);
								// Both renderers draw from the same codeText, so the QR code and
								// the barcode show the same trade code.
								handler.sendEmptyMessage(30);
								// refresh the trade code after one minute
								handler.sendEmptyMessageDelayed(33, 60000L);
							}
						}
					} else {
						Toast.makeText(NewQrCodeActivity.this
								, getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(NewQrCodeActivity.this
							, getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			public void showErrorMessage(String error) {
				Toast.makeText(NewQrCodeActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Besides drawing the barcode, this reveals and enables the retry button, so retry appears
	 * once a trade code has been rendered.
	 */
	private void showBarcode() {
		codeContainer.setVisibility(View.VISIBLE);
		retryView.setVisibility(View.VISIBLE);
		retryView.setText(getResources().getString(R.string.text_retry));
		retryView.setEnabled(true);
		retryView.setFocusable(true);
		barcodeView.setVisibility(View.VISIBLE);
		barcodeTextView.setVisibility(View.VISIBLE);
		barcodeTextView.setText(codeText);
		barcodeView.setImageBitmap(BitmapUtil.createBarcode128(codeText));
	}
	
	private void showRetry() {
		retryView.setText(getResources().getString(R.string.text_retry));
		retryView.setEnabled(true);
		retryView.setFocusable(true);
	}
	
	/**
	 * Renders codeText as a QR bitmap; used by both code types.
	 */
	private void showQrcode() {
		codeContainer.setVisibility(View.VISIBLE);
		qrcodeView.setVisibility(View.VISIBLE);
		qrcodeView.setImageBitmap(BitmapUtil.createQrCode(codeText));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing all four ids stops a scheduled refresh from firing after destroy. Nulling the
		// handler makes callbacks that arrive later skip their posts.
		if(handler != null) {
			handler.removeMessages(30);
			handler.removeMessages(31);
			handler.removeMessages(32);
			handler.removeMessages(33);
			handler = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.activity_qrcode_backview:
				finish();
				break;
			case R.id.activity_qrcode_barcode:
				showBigCode(false);
				break;
			case R.id.activity_qrcode_qrcode:
				showBigCode(true);
				break;
			case R.id.activity_qrcode_retry:
				if(handler != null) {
					// While a fetch runs, the button shows the in-progress text and ignores taps.
					retryView.setText(getResources().getString(R.string.text_retry_doing));
					retryView.setEnabled(false);
					retryView.setFocusable(false);
					// Clearing every pending message, including the delayed refresh, keeps just
					// one refresh cycle running after the immediate fetch.
					handler.removeMessages(30);
					handler.removeMessages(31);
					handler.removeMessages(32);
					handler.removeMessages(33);
					handler.sendEmptyMessage(33);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Does nothing while codeText is empty or on the member QR screen (100). Otherwise it opens
	 * QrBigImageActivity with the code and a type of 82 for the QR image or 81 for the barcode.
	 */
	private void showBigCode(boolean isQrcode) {
		if(StringUtils.isEmpty(codeText)) {
			return;
		}
		if(codeType == 100) {
			return;
		}
		Intent intent = new Intent(this, QrBigImageActivity.class);
		Bundle bundle = new Bundle();
		if(isQrcode) {
			bundle.putInt("type", 82);
		} else {
			bundle.putInt("type", 81);
		}
		bundle.putString("code", codeText);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.act_zoomin, R.anim.act_zoomout);
	}
}
