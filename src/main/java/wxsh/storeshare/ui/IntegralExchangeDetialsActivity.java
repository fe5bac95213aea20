/*
 * Shows the details of one points exchange passed in the launching Intent and lets the user cancel
 * it while its status is 1. onCreate stores the parcelled exchange and wires the views. Each
 * onResume refetches the exchange by id and calls updateViews, which fills the views from the
 * first item and switches between the cancel button and a status row according to the status. A
 * successful cancel request sets the local status to 4 and redraws, so the page changes without
 * another fetch. The exchange field is the shared state that both network callbacks read and
 * replace.
 */
package wxsh.storeshare.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.R;
import wxsh.storeshare.beans.Exchanges;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.ExchangeEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.util.DateUtil;

/**
 * 兑换详细信息页面
 */
public class IntegralExchangeDetialsActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backView;

	private Button cancelButton;

	private TextView nameText;
	private TextView integralText;
	private TextView timeText;
	private ImageView iconView;
	private TextView descText;

	private LinearLayout statusLayout;

	private TextView statusText;

	/**
	 * The exchange being shown. It is first taken from the Intent, then replaced by the server
	 * copy when a fetch succeeds, and given status 4 locally after a cancel.
	 */
	private Exchanges exchange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralexchangedetials);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras, exchange stays null, no fetch is made and updateViews draws
			// nothing.
			exchange = (Exchanges) bundle.getParcelable("exchange");
		}
		// findViews assigns the view fields, so it must run before bindListeners, which uses
		// them.
		findViews();
		bindListeners();
	}

	public void findViews() {
		backView = (LinearLayout) findViewById(R.id.activity_integralexchangedetials_backview);
		cancelButton = (Button) findViewById(R.id.activity_integralexchangedetials_cancel);

		nameText = (TextView) findViewById(R.id.activity_integralexchangedetials_name);
		integralText = (TextView) findViewById(R.id.activity_integralexchangedetials_integral);
		timeText = (TextView) findViewById(R.id.activity_integralexchangedetials_time);
		iconView = (ImageView) findViewById(R.id.activity_integralexchangedetials_icon);
		descText = (TextView) findViewById(R.id.activity_integralexchangedetials_desc);

		statusLayout = (LinearLayout) findViewById(R.id.activity_integralexchangedetials_statusView);
		statusText = (TextView) findViewById(R.id.activity_integralexchangedetials_status);
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * Runs on every resume, so returning to the page refreshes the exchange. It returns at once
	 * when no exchange arrived in the Intent, since the request needs its id.
	 */
	private void loadExchange() {
		if (exchange == null) {
			return;
		}

		HttpManager.getInstance(context).getJson(
				StoreApi.getInstance().getExchange(exchange.getExchange_id()),
				new HttpCallbacks.ResponseCallback<String>() {

					@Override
					public void onSuccess(String responseInfo) {
						try {

							DataEntity<ExchangeEntity<Exchanges>> orderEntity = new Gson().fromJson(
									responseInfo, new TypeToken<DataEntity<ExchangeEntity<Exchanges>>>() {
									}.getType());
							// The stored exchange is replaced only when the error code is 0 and
							// both data layers are present; otherwise the Intent copy is kept and
							// still drawn below.
							if (orderEntity != null && orderEntity.getErrorCode() == 0 && orderEntity.getData() != null) {
								if (orderEntity.getData().getExchange() != null) {
									exchange = orderEntity.getData().getExchange();
								}
							}
							updateViews();
						} catch (Exception e) {
							// A parse failure still draws whatever exchange is held, so the page
							// is not left blank, then shows the exception message after the error
							// prompt text.
							updateViews();
							e.printStackTrace();
							Toast.makeText(context,
									getResources().getString(R.string.error_prompt) + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						} 
					}

					@Override
					public void onFailure(String httpException) {
						// On a network failure the earlier copy is drawn, and the error string
						// from the callback is shown as a toast.
						updateViews();
						Toast.makeText(context, httpException, Toast.LENGTH_SHORT).show();
					}

				});

	}

	/**
	 * Every field comes from the first entry of the exchange items, so the list must hold at least
	 * one item; later items are never shown.
	 */
	private void updateViews() {
		if (exchange == null) {
			return;
		}
		nameText.setText(exchange.getItems().get(0).getProduct_name());
		// The points value is shown with the 积分 suffix appended, so 200 becomes 200积分.
		integralText.setText(exchange.getItems().get(0).getUseintegral() + "积分");

		String startTime = DateUtil.parseToTimestamp(exchange.getItems().get(0).getStart_time(),
				"yyyy-MM-dd");
		String endTime = DateUtil.parseToTimestamp(exchange.getItems().get(0).getEnd_time(),
				"yyyy-MM-dd");

		// Both dates are formatted with the yyyy-MM-dd pattern and joined with a tilde into one
		// range string.
		timeText.setText(startTime + "~" + endTime);
		ImageLoader.getInstance().displayImage(exchange.getItems().get(0).getThumb(), iconView,
				BaseApplication.getInstance().getDisplayOptions());
		descText.setText(exchange.getItems().get(0).getProduct_desc());

		// Status 1 is the only state that offers cancelling; any other status hides the button and
		// shows the status row.
		if (exchange.getStatus() == 1) {
			cancelButton.setVisibility(View.VISIBLE);
			statusLayout.setVisibility(View.GONE);
		} else {
			cancelButton.setVisibility(View.GONE);
			statusLayout.setVisibility(View.VISIBLE);
			// Only statuses 2 and 4 set the row's text and icon; any other value shows the row
			// with whatever it already held.
			if (exchange.getStatus() == 2) {
				statusText.setText(getResources().getString(R.string.text_exchange_down));
				Drawable drawable = getResources().getDrawable(R.drawable.btn_radio_green_selected);
				// setCompoundDrawables uses the bounds already on the drawable, so they are set to
				// its minimum size first or the icon would not be sized.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				statusText.setCompoundDrawables(drawable, null, null, null);
				statusText.setTextColor(getResources().getColor(R.color.text_grey));
			} else if (exchange.getStatus() == 4) {
				Drawable drawable = getResources().getDrawable(R.drawable.icon_draw_cancel);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				statusText.setCompoundDrawables(drawable, null, null, null);
				statusText.setText(getResources().getString(R.string.text_exchange_gone));
				statusText.setTextColor(getResources().getColor(R.color.text_grey));
			}
		}
	}

	/**
	 * Sends the request for the held exchange id behind a loading dialog, which both callbacks
	 * dismiss. updateViews makes the button that calls this visible only when an exchange with
	 * status 1 is held.
	 */
	private void cancelExchange() {
		showLoadingMessage(getResources().getString(R.string.progress_submit));
		HttpManager.getInstance(context).getJson(
				StoreApi.getInstance().confirmExchange(exchange.getExchange_id()),
				new HttpCallbacks.ResponseCallback<String>() {

					@Override
					public void onSuccess(String responseInfo) {
						hideLoadingDialog();
						try {
							BaseEntity updateEntity = new Gson().fromJson(responseInfo,
									new TypeToken<BaseEntity>() {
									}.getType());
							if (updateEntity != null && updateEntity.getErrorCode() == 0) {
								// The status is changed locally to 4 instead of refetching, so
								// updateViews hides the button and shows the cancelled icon and
								// text at once.
								exchange.setStatus(4);
								updateViews();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context,
									getResources().getString(R.string.error_prompt) + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						} 
					}

					@Override
					public void onFailure(String httpException) {
						hideLoadingDialog();
						Toast.makeText(context, httpException, Toast.LENGTH_SHORT).show();
					}

				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadExchange();
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_integralexchangedetials_backview:
			finish();
			break;
		case R.id.activity_integralexchangedetials_cancel:
			cancelExchange();
			break;
		}
	}

}
