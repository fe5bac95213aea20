/*
 * Loads the SMS text stored for one marketing activity into an editor, lets the user save edited
 * text back to the server, and hands the text to the system messaging app. onCreate reads the
 * "link" and "activity_id" extras, binds the views and posts at once with empty content. The
 * reply's sms_str fills the editor. Save posts the trimmed editor text to the same endpoint. The
 * shared saveRequested flag decides whether a successful reply also shows the saved toast. Send
 * opens the SMS composer with the current editor text.
 */
package wxsh.storeshare.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Share;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.util.StringUtils;

/**
 * 活动分享--短信营销
 *
 */
public class ActiveNewUserActivity extends BaseActivity implements View.OnClickListener {

    private TextView sendMessageOut;//发送
    private EditText contentEdit;//内容编辑
    private TextView exitButton;//退出
    private TextView saveButton;//保存


    /**
     * Posted as the SMScentent form field. It stays empty for the first request from onCreate and
     * is changed only by Save.
     */
    private String smsContent = "";
    /**
     * False for the silent load from onCreate. Save sets it to true, and nothing shown resets it
     * afterwards, so every later successful reply shows the saved toast.
     */
    private boolean saveRequested = false;
    private String link;

    private String activityId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            link = bundle.getString("link");
            activityId = bundle.getString("activity_id");
        }

        initViews();
        bindListeners();
        loadSmsContent();

    }

    private void initViews() {
        sendMessageOut = (TextView) findViewById(R.id.send_message_out);
        contentEdit = (EditText) findViewById(R.id.message_send_content);
        exitButton = (TextView) findViewById(R.id.activity_activenewdetials_exit);
        saveButton = (TextView) findViewById(R.id.activity_activenewdetials_save);

    }


    private void bindListeners() {
        sendMessageOut.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    private void loadSmsContent() {
        // Clears the flag so a successful initial load fills the editor without a toast.
        saveRequested = false;
        submitSms();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_activenewdetials_exit://退出
                this.finish();
                break;
            case R.id.activity_activenewdetials_save://保存
                saveRequested = true;
                // smsContent takes the trimmed text even when it is empty, but in that case no
                // request is sent and no message is shown.
                smsContent = contentEdit.getText().toString().trim();
                if (!StringUtils.isEmpty(smsContent)) {
                    submitSms();
                }
                break;
            case R.id.send_message_out://发送
                // Sends the editor text as it stands now, so edits that were not saved still go
                // out.
                String content = contentEdit.getText().toString().trim();
                if (!StringUtils.isEmpty(content)) {
                    sendSms(content,this);
                }
                break;
        }
    }

    private void submitSms() {
        showLoadingMessage(getResources().getString(R.string.progress_submit));
        RequestParams params = new RequestParams();
        params.put("activity_id",activityId);
        params.put("SMScentent", smsContent);
        // The initial load and Save both use this call. Only the activity id and smsContent differ
        // between them, and the callback handles both replies the same way.
        HttpManager.getInstance(context).postForm(StoreApi.getInstance().getActivitySms(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object resultObj) {
                showMessage((String) resultObj);
            }

            @Override
            public void onSuccess(Object resultObj) {
                parseResponse((String) resultObj);
            }

            public void parseResponse(String result) {
                try {
                    // Any exception while parsing or reading the reply, including a cast or null
                    // data, ends in the catch block and shows the save-failed toast, even for the
                    // initial load.
                    DataEntity json = new Gson().fromJson(result, new TypeToken<DataEntity<Share>>() {
                    }.getType());
                    // Success needs a parsed reply whose error code is 0. A null reply or any
                    // other code shows the save-failed toast.
                    if (json != null && json.getErrorCode() == 0) {
                        if (saveRequested) {
                            Toast.makeText(context, getResources().getString(R.string.error_savesuccessful_copy), Toast.LENGTH_SHORT).show();
                        }
                        // An empty sms_str leaves the editor as it is, so text the user typed is
                        // kept.
                        if (!StringUtils.isEmpty(((Share) json.getData()).getSms_str())) {
                            contentEdit.setText(((Share) json.getData()).getSms_str());
                        }
                        hideLoadingDialog();
                    } else {
                        hideLoadingDialog();
                        Toast.makeText(context, getResources().getString(R.string.error_save_copy), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    hideLoadingDialog();
                    Toast.makeText(context, getResources().getString(R.string.error_save_copy), Toast.LENGTH_SHORT).show();
                }
            }

            public void showMessage(String msg) {
                hideLoadingDialog();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Static so any Activity can use it. Only a zero-length string is rejected here. A null
     * smsContent throws at length().
     */
    public static void sendSms(String smsContent, Activity ctx) {
        if(smsContent.length() == 0){
            Toast.makeText(ctx, "短信分享内容为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // An "smsto:" URI with no number opens a composer with the body filled from the "sms_body"
        // extra. The user picks the recipient and sends the message.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", smsContent);
        ctx.startActivity(intent);
    }

}
