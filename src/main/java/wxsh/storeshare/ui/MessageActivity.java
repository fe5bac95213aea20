/*
 * Shows a message hub with three entries and a badge counting unanswered feedback for the staff
 * member's store. onCreate loads the layout, looks up the views and then attaches the click
 * handler, in that order. Each onResume asks the server for the feedback count, so the badge is
 * refreshed whenever the screen comes back to the front. Clicks open either the feedback screen or
 * a shared list screen that is started with an integer "index_type" extra.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.NumMsg;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.util.AppSession;

public class MessageActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout backView;
	private LinearLayout pushMsgLayout;
	private TextView pushMsgCount;
	private LinearLayout feedbackLayout;
	private TextView feedbackCount;
	private LinearLayout sysLayout;
	private TextView sysCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		findViews();
		bindListeners();
	}
	
	/**
	 * Looks up every view this screen uses. onCreate must call this before bindListeners, which
	 * sets listeners on these fields and would fail on a null.
	 */
	public void findViews() {
		backView = (LinearLayout) findViewById(R.id.activity_message_backview);
		pushMsgLayout = (LinearLayout) findViewById(R.id.activity_message_pushmsg);
		pushMsgCount = (TextView) findViewById(R.id.activity_message_pushmsgnum);
		feedbackLayout = (LinearLayout) findViewById(R.id.activity_message_pushfeedback);
		feedbackCount = (TextView) findViewById(R.id.activity_message_pushfeedbacknum);
		sysLayout = (LinearLayout) findViewById(R.id.activity_message_pushsys);
		sysCount = (TextView) findViewById(R.id.activity_message_pushsysnum);
	}

	/**
	 * All four clickable views share this activity as their listener, so onClick tells them apart
	 * by view id.
	 */
	private void bindListeners() {
		backView.setOnClickListener(this);
		pushMsgLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		sysLayout.setOnClickListener(this);
	}

	/**
	 * Requests the unanswered-feedback count for the store of the staff member held in AppSession
	 * and shows it in feedbackCount. Both callbacks cast the reply to a String before handling it.
	 */
	private void loadFeedbackCount() {
		HttpManager.getInstance(MessageActivity.this).getJson(
				StoreApi.getInstance().getFeedbackCount(AppSession.getInstance().getStaff().getStore_id()), new HttpCallbacks.ResponseCallback() {

					@Override
					public void onSuccess(Object jsonObj) {
						handleSuccess((String) jsonObj);
					}

					@Override
					public void onFailure(Object jsonObj) {
						handleFailure((String) jsonObj);
					}
					public void handleSuccess(String jsonObj) {
						try {
							DataEntity<NumMsg> msg = (DataEntity<NumMsg>) new Gson().fromJson(jsonObj,
									new TypeToken<DataEntity<NumMsg>>() {
									}.getType());
							// The badge changes only when the reply parses, has error code 0 and
							// carries data; any other reply leaves it as it was. A count of 0
							// hides the badge, while a count of 3 shows it with the text "3".
							if (msg != null && msg.getErrorCode() == 0
									&& msg.getData() != null) {
								if(msg.getData().getFeedBackUnRpCount() == 0){
									feedbackCount.setVisibility(View.GONE);
								}else{
									feedbackCount.setVisibility(View.VISIBLE);
									feedbackCount.setText(String.valueOf(msg.getData().getFeedBackUnRpCount()));
								}
							}
						} catch (Exception e) {
							// A parse error is logged and then shown as a toast made of the error
							// prompt followed by the exception message.
							e.printStackTrace();
							Toast.makeText(
									MessageActivity.this,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
						
					}
					public void handleFailure(String error) {
						Toast.makeText(MessageActivity.this, error, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate also reruns the request when the user returns from
		// the feedback screen.
		loadFeedbackCount();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.activity_message_backview:
			finish();
			break;
		// Both list entries open ListActivity and differ only in the "index_type" extra: 406 here
		// and 400 for the system entry.
		case R.id.activity_message_pushmsg:
			Bundle bundle6  = new Bundle();
			bundle6.putInt("index_type", 406);
			Intent intent6 = new Intent(this,ListActivity.class);
			intent6.putExtras(bundle6);
			startActivity(intent6);			
			break;
		case R.id.activity_message_pushfeedback:
			startActivity(new Intent(this, UserFeedBackActivity.class));
			break;
		case R.id.activity_message_pushsys:
			Bundle bundle7  = new Bundle();
			bundle7.putInt("index_type", 400);
			Intent intent7 = new Intent(this,ListActivity.class);
			intent7.putExtras(bundle7);
			startActivity(intent7);
			break;
		}
	}
}
