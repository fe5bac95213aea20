/*
 * Lets staff write a push message with a title, a body and a set of card type ids, then posts it
 * to the server for the current store. The ids come from CardRangSelectedActivity, which is
 * started for a result with the current selection; the "array_list" it returns replaces
 * selectedCardIds. submitMessage checks the three inputs in turn and disables the submit button
 * while the request runs. It re-enables the button on every way the request can end, and it closes
 * the screen when the reply has error code 0.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

public class MessagePushActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backView;
	private EditText titleInput;
	private EditText noteInput;
	private TextView groupText;
	private LinearLayout groupSelectLayout;
	private Button submitButton;

	/**
	 * onActivityResult matches this request code to recognise the reply from the card type picker.
	 */
	private final int REQUEST_CODE_GROUP = 710;
	/**
	 * Card type ids chosen in the picker. The list is filled only from onActivityResult, and it is
	 * sent back to the picker so the picker can show the current choice.
	 */
	private ArrayList<String> selectedCardIds = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_push);
		findViews();
		bindListeners();
	}

	private void findViews() {
		backView = (LinearLayout) findViewById(R.id.activity_messagepush_backview);
		titleInput = (EditText) findViewById(R.id.activity_messagepush_msgtitle);
		noteInput = (EditText) findViewById(R.id.activity_messagepush_note);
		groupText = (TextView) findViewById(R.id.activity_messagepush_group);
		groupSelectLayout = (LinearLayout) findViewById(R.id.activity_messagepush_group_selected);
		submitButton = (Button) findViewById(R.id.activity_messagepush_submit);
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
		groupSelectLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	/**
	 * Stops at the first empty input, checked in the order title, body, card types, each with its
	 * own toast. A title made only of spaces counts as empty because it is trimmed first.
	 */
	private void submitMessage() {
		try {
			String title = titleInput.getText().toString().trim();
			if (StringUtils.isEmpty(title)) {
				Toast.makeText(this, getResources().getString(R.string.empty_message_title), Toast.LENGTH_SHORT).show();
				return;
			}
			String desc = noteInput.getText().toString().trim();
			if (StringUtils.isEmpty(desc)) {
				Toast.makeText(this, getResources().getString(R.string.empty_message_desc), Toast.LENGTH_SHORT).show();
				return;
			}
			if (ListViewUtil.isEmpty(selectedCardIds)) {
				Toast.makeText(this, getResources().getString(R.string.empty_message_rang), Toast.LENGTH_SHORT).show();
				return;
			}
			// Disabling the button keeps a second tap from sending the same message twice while
			// the request is pending.
			submitButton.setEnabled(false);
			submitButton.setFocusable(false);
			RequestParams params = new RequestParams();
			params.put("token", AppSession.getInstance().getLoginToken());
			params.put("title", title);
			params.put("content", desc);

			params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));

			// Adds a comma after each id and then drops the last character, so ["3", "7"] becomes
			// "3,7," and then "3,7". The emptiness check above keeps length minus one from going
			// below zero.
			StringBuffer sbf = new StringBuffer();
			for (int i = 0; i < selectedCardIds.size(); i++) {
				sbf.append(selectedCardIds.get(i));
				sbf.append(",");
			}
			params.put("cardtype_ids", sbf.substring(0, sbf.length()-1));
			params.put("last_user", String.valueOf(AppSession.getInstance().getStaff().getId()));
			showLoadingMessage(getResources().getString(R.string.progress_submit));
			HttpManager.getInstance(MessagePushActivity.this).postForm(StoreApi.getInstance().pushMessage(), params, new HttpCallbacks.ResponseCallback() {

				@Override
				public void onSuccess(Object jsonObj) {
					handleSuccess((String) jsonObj);
				}

				@Override
				public void onFailure(Object jsonObj) {
					handleFailure((String) jsonObj);
				}

				public void handleSuccess(String jsonObj) {
					// The loading dialog and the button are reset before parsing, so they recover
					// even when the reply cannot be read.
					hideLoadingDialog();
					submitButton.setEnabled(true);
					submitButton.setFocusable(true);

					try {
						BaseEntity be = (BaseEntity) new Gson().fromJson(jsonObj, new TypeToken<BaseEntity>() {
						}.getType());
						// A reply with a nonzero error code leaves the screen open and shows no
						// message, so the user can try again.
						if (be != null && be.getErrorCode() == 0) {
							finish();
							Toast.makeText(MessagePushActivity.this, getResources().getString(R.string.sucess_submit),
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(
								MessagePushActivity.this,
								getResources().getString(R.string.error_prompt)
										+ e.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}
				}

				public void handleFailure(String error) {
					submitButton.setEnabled(true);
					submitButton.setFocusable(true);
					hideLoadingDialog();
					Toast.makeText(MessagePushActivity.this, error, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			// An exception while building or sending the request means no callback will run, so
			// the button is re-enabled here instead.
			e.printStackTrace();
			submitButton.setEnabled(true);
			submitButton.setFocusable(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Android delivers a null Intent when the picker finishes without setting a result; the
		// earlier choice then stays as it was.
		if (data == null) {
			return;
		}
		if (requestCode == REQUEST_CODE_GROUP) {
			try {
				Bundle bl = data.getExtras();
				if (bl != null) {
					ArrayList<String> list = bl.getStringArrayList("array_list");
					// The label shows how many ids came back. The stored list is then cleared and
					// refilled so that it matches the picker's answer exactly.
					groupText.setText(String.format(getResources().getString(R.string.text_group), list.size()));
					selectedCardIds.clear();
					if (!ListViewUtil.isEmpty(list)) {
						selectedCardIds.addAll(list);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.activity_messagepush_backview:
			finish();
			break;
		case R.id.activity_messagepush_group_selected:
			Bundle bldata = new Bundle();
			bldata.putStringArrayList("array_list", selectedCardIds);
			Intent intent2 = new Intent();
			intent2.setClass(MessagePushActivity.this, CardRangSelectedActivity.class);
			intent2.putExtras(bldata);
			startActivityForResult(intent2, REQUEST_CODE_GROUP);
			break;
		case R.id.activity_messagepush_submit:
			submitMessage();
			break;
		}
	}
}
