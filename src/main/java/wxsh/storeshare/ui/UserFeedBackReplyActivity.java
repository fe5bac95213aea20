/*
 * Lets staff reply to one feedback item passed as the "feedback" extra. The item's submit time,
 * text and thumbnail are shown on create. The reply can be typed or filled from
 * NormalPhraseActivity, which returns a phrase through onActivityResult under request code 100.
 * submitReply checks the text, posts it with the session token, store id and staff id, and shows a
 * loading dialog until the response arrives. It finishes the screen on success.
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

import wxsh.storeshare.R;
import wxsh.storeshare.beans.FeedBacks;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.MyImageView;

/***
 * 用户反馈
 *
 */
public class UserFeedBackReplyActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backView;

    private TextView addTimeView;
    private TextView descView;
    private MyImageView userImage;

    private EditText replyEdit;
    private Button normalPhraseButton;
    private Button replyButton;

    /**
     * Its id is sent with the reply, so it must be supplied in the extras before submitReply runs.
     */
    private FeedBacks feedBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_userfeedback_reply);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            feedBack = bundle.getParcelable("feedback");

        }

        initViews();
        bindListeners();
        showFeedBack();
    }

    private void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_userfeedback_reply_backview);

        addTimeView = (TextView) findViewById(R.id.activity_userfeedback_reply_useraddtime);
        descView = (TextView) findViewById(R.id.activity_userfeedback_reply_userdesc);
        userImage = (MyImageView) findViewById(R.id.activity_userfeedback_reply_userimg);

        replyEdit = (EditText) findViewById(R.id.activity_userfeedback_reply_replymsg);
        normalPhraseButton = (Button) findViewById(R.id.activity_userfeedback_reply_normal);
        replyButton = (Button) findViewById(R.id.activity_userfeedback_reply_replybtn);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        normalPhraseButton.setOnClickListener(this);
        replyButton.setOnClickListener(this);
    }

    /**
     * Without the extra, the views keep their layout defaults.
     */
    private void showFeedBack() {
        if (feedBack != null) {


            addTimeView.setText(DateUtil.formatTimestampWithPattern(feedBack.getAdd_time(), "yyyy-MM-dd HH:mm"));
            descView.setText(feedBack.getContent());

            if (StringUtils.isEmpty(feedBack.getThumb())) {
                userImage.setVisibility(View.GONE);
            } else {
                userImage.setVisibility(View.VISIBLE);
                userImage.setImageUrl(feedBack.getThumb());
            }

        }
    }

    private void submitReply() {
        // The text is trimmed, so input of only spaces counts as empty and stops here with a toast
        // before any request is made.
        String replyString = replyEdit.getText().toString().trim();
        if (StringUtils.isEmpty(replyString)) {
            Toast.makeText(this, getResources().getString(R.string.empty_message_replay), Toast.LENGTH_SHORT).show();
            return;
        }

        RequestParams params = new RequestParams();

        params.put("token", AppSession.getInstance().getLoginToken());
        params.put("id", String.valueOf(feedBack.getId()));
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        // The replying staff member's id from the session is sent as reply_user, and the store id
        // comes from the same staff record.
        params.put("reply_user", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("reply_content", replyString);

        // The loading dialog is shown before the request and hidden first in both callbacks, so it
        // closes on every outcome, including a parse exception.
        showLoadingMessage(getResources().getString(R.string.progress_submit));

        HttpManager.getInstance(this).postForm(StoreApi.getInstance().replyFeedback(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object json) {
                handleFailure((String) json);
            }

            @Override
            public void onSuccess(Object json) {
                handleSuccess((String) json);
            }

            public void handleSuccess(String json) {
                hideLoadingDialog();
                try {
                    BaseEntity baseEntity = new Gson().fromJson(json, new TypeToken<BaseEntity>() {
                    }.getType());
                    if (baseEntity != null && baseEntity.getErrorCode() == 0) {

                        // Only error code 0 closes the screen. With a nonzero code the loading
                        // dialog is gone and the typed reply stays in place.
                        finish();

                    }
                } catch (Exception e) {
                    Toast.makeText(UserFeedBackReplyActivity.this, UserFeedBackReplyActivity.this.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            public void handleFailure(String json) {
                hideLoadingDialog();
                Toast.makeText(UserFeedBackReplyActivity.this, json, Toast.LENGTH_SHORT).show();
            }
        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null Intent are checked; the result code is not, so any
        // returned Intent is used.
        if (requestCode == 100 && data != null) {
            try {
                // A null extras bundle throws here, and the exception is swallowed, leaving the
                // text unchanged. Otherwise the returned phrase replaces whatever was typed
                // instead of being appended.
                String phrase = data.getExtras().getString("normalphrase");
                replyEdit.setText(phrase);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.activity_userfeedback_reply_backview:

                finish();
                break;

            case R.id.activity_userfeedback_reply_normal: {
                Intent intent = new Intent();
                intent.setClass(this, NormalPhraseActivity.class);
                // Request code 100 ties this launch to the check in onActivityResult.
                startActivityForResult(intent, 100);

            }
            break;

            case R.id.activity_userfeedback_reply_replybtn:

                submitReply();
                break;

            default:
                break;
        }
    }

}
