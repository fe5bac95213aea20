/*
 * Shows one entrust message, fetched by its bill id, and lets the user accept or refuse it. The
 * Messages from the launching intent is only a starting point: each onResume fetches the current
 * copy by bill id. Whatever the fetch yields, whether a success, bad data or a network failure,
 * showMessage then fills the screen from the Messages held. Accept and cancel send a confirm
 * request carrying 1 or 0. On success the screen finishes, or, when it is the only activity on the
 * stack, reloginWithSavedAccount(false) is called instead.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Messages;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.MessageAloneEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.util.ActivityStack;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.StringUtils;

public class DepositActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backView;
    private TextView titleView;

    private LinearLayout nameView;
    private TextView nameText;
    private LinearLayout phoneView;
    private TextView phoneText;
    private View carNoLine;
    private LinearLayout carNoView;
    private TextView carNoText;
    private View cardSnLine;
    private LinearLayout cardSnView;
    private TextView cardSnText;
    private View remarkLine;
    private LinearLayout remarkView;
    private TextView remarkText;
    private LinearLayout timeView;
    private TextView timeText;

    private LinearLayout statusView;
    private ImageView statusIcon;
    private TextView statusText;

    private LinearLayout bottomView;
    private Button cancelButton;
    private Button acceptButton;

    /**
     * Seeded from the "message" extra and replaced by the server copy when the fetch returns one.
     * The confirm request and the call action read their ids and the phone number from it.
     */
    private Messages messages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            messages = bundle.getParcelable("message");
        initViews();
        bindListeners();
    }

    public void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_deposit_backview);
        titleView = (TextView) findViewById(R.id.activity_deposit_title);

        nameView = (LinearLayout) findViewById(R.id.activity_deposit_nameview);
        nameText = (TextView) findViewById(R.id.activity_deposit_name);

        phoneView = (LinearLayout) findViewById(R.id.activity_deposit_phoneview);
        phoneText = (TextView) findViewById(R.id.activity_deposit_phone);

        carNoLine = findViewById(R.id.activity_deposit_carnoline);
        carNoView = (LinearLayout) findViewById(R.id.activity_deposit_carnoview);
        carNoText = (TextView) findViewById(R.id.activity_deposit_carno);

        cardSnLine = findViewById(R.id.activity_deposit_cardsnline);
        cardSnView = (LinearLayout) findViewById(R.id.activity_deposit_cardsnview);
        cardSnText = (TextView) findViewById(R.id.activity_deposit_cardsn);

        remarkLine = findViewById(R.id.activity_deposit_remarkline);
        remarkView = (LinearLayout) findViewById(R.id.activity_deposit_reamrkview);
        remarkText = (TextView) findViewById(R.id.activity_deposit_reamrk);

        timeView = (LinearLayout) findViewById(R.id.activity_deposit_timeview);
        timeText = (TextView) findViewById(R.id.activity_deposit_time);

        statusView = (LinearLayout) findViewById(R.id.activity_deposit_statusView);
        statusIcon = (ImageView) findViewById(R.id.activity_deposit_statusIcon);
        statusText = (TextView) findViewById(R.id.activity_deposit_statusDesc);

        bottomView = (LinearLayout) findViewById(R.id.activity_deposit_bottomView);
        cancelButton = (Button) findViewById(R.id.activity_deposit_cancel);
        acceptButton = (Button) findViewById(R.id.activity_deposit_accept);
    }

    /**
     * The phone text is clickable to start a call. Its row is only visible when a phone number is
     * set.
     */
    private void bindListeners() {
        backView.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        phoneText.setOnClickListener(this);
    }

    private void loadMessage() {
        // Requests the message by bill id. Nothing is drawn before the response, so the fields
        // stay unfilled until one of the callbacks runs.
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().getEntrustMessage(messages.getBill_id()), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                parseResponse((String) response);
            }

            @Override
            public void onFailure(Object error) {
                showError((String) error);
            }

            public void parseResponse(String response) {
                try {
                    DataEntity<MessageAloneEntity<Messages>> entity = new Gson().fromJson(response, new TypeToken<DataEntity<MessageAloneEntity<Messages>>>() {
                    }.getType());
                    // The held Messages is replaced only on error code 0 with a non-null message.
                    // Otherwise the intent copy stays and is still shown.
                    if (entity != null && entity.getErrorCode() == 0) {
                        if (entity.getData() != null && entity.getData().getMessage() != null) {
                            messages = entity.getData().getMessage();
                        }
                    }
                    showMessage();
                } catch (Exception e) {
                    // A parse failure shows a toast and still falls back to drawing the held
                    // message.
                    Toast.makeText(DepositActivity.this, context.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                    showMessage();
                }
            }

            public void showError(String error) {
                showMessage();
                Toast.makeText(DepositActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showMessage() {
        // Nothing is drawn when no message came with the intent and the fetch gave none.
        if (messages == null)
            return;
        titleView.setText(messages.getContent());
        // Each optional field is hidden when empty, so the layout collapses instead of showing
        // blank rows. Car number, card number and memo also hide their divider line together with
        // the row.
        if (StringUtils.isEmpty(messages.getMember_name()))
            nameView.setVisibility(View.GONE);
        else {
            nameView.setVisibility(View.VISIBLE);
            nameText.setText(messages.getMember_name());
        }
        if (StringUtils.isEmpty(messages.getMember_phone()))
            phoneView.setVisibility(View.GONE);
        else {
            phoneView.setVisibility(View.VISIBLE);
            phoneText.setText(messages.getMember_phone());
        }
        if (StringUtils.isEmpty(messages.getCar_no())) {
            carNoView.setVisibility(View.GONE);
            carNoLine.setVisibility(View.GONE);
        } else {
            carNoView.setVisibility(View.VISIBLE);
            carNoLine.setVisibility(View.VISIBLE);
            carNoText.setText(messages.getCar_no());
        }
        if (StringUtils.isEmpty(messages.getCard_no())) {
            cardSnView.setVisibility(View.GONE);
            cardSnLine.setVisibility(View.GONE);
        } else {
            cardSnView.setVisibility(View.VISIBLE);
            cardSnLine.setVisibility(View.VISIBLE);
            cardSnText.setText(messages.getCard_no());
        }
        if (StringUtils.isEmpty(messages.getMemo())) {
            remarkView.setVisibility(View.GONE);
            remarkLine.setVisibility(View.GONE);
        } else {
            remarkView.setVisibility(View.VISIBLE);
            remarkLine.setVisibility(View.VISIBLE);
            remarkText.setText(messages.getMemo());
        }
        // An add time of 0 counts as unknown and hides the time row. Any other value is formatted
        // by DateUtil with a pattern down to seconds.
        if (messages.getAdd_time() == 0)
            timeView.setVisibility(View.GONE);
        else {
            timeView.setVisibility(View.VISIBLE);
            String time = DateUtil.formatTimestampWithPattern(messages.getAdd_time(), "yyyy-MM-dd HH:mm:ss");
            timeText.setText(time);
        }
        // Process flag "Y" shows the accepted state and "C" the refused state. Both hide the
        // accept and refuse buttons and show a status icon and label instead. Any other value
        // leaves the request open and shows the buttons.
        if (messages.getIs_process().equals("Y")) {
            bottomView.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            statusIcon.setBackgroundResource(R.drawable.btn_radio_green_selected);
            statusText.setText("已接受");
        } else if (messages.getIs_process().equals("C")) {
            bottomView.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            statusIcon.setBackgroundResource(R.drawable.icon_draw_cancel);
            statusText.setText("已拒绝");
        } else {
            statusView.setVisibility(View.GONE);
            bottomView.setVisibility(View.VISIBLE);
        }
    }

    public void confirmEntrust(final boolean accept) {
        // Sends the message id, member id and bill id with 1 for accept or 0 for refuse. The
        // screen is not redrawn here. A nonzero error code or a parse failure leaves it as it was,
        // with no toast.
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().confirmEntrust(messages.getId(), messages.getMember_id(), messages.getBill_id(),
                        accept ? 1 : 0),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        parseResponse((String) response);
                    }

                    @Override
                    public void onFailure(Object error) {
                        showError((String) error);
                    }

                    public void parseResponse(String response) {
                        try {
                            BaseEntity entity = new Gson().fromJson(response, new TypeToken<BaseEntity>() {
                            }.getType());
                            if (entity != null && entity.getErrorCode() == 0) {
                                Toast.makeText(DepositActivity.this, "处理成功", Toast.LENGTH_SHORT).show();
                                // When another activity lies below, finishing returns to it. The
                                // size check covers the case where this screen is the only one on
                                // the stack.
                                if(ActivityStack.getInstance().size()>1) {
                                    finish();
                                }else{
                                    reloginWithSavedAccount(false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void showError(String error) {
                        Toast.makeText(DepositActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume refreshes the message each time the screen comes back to the front,
        // not only on first creation.
        loadMessage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_deposit_accept:
                confirmEntrust(true);
                break;
            case R.id.activity_deposit_backview:
                finish();
                break;
            case R.id.activity_deposit_cancel:
                confirmEntrust(false);
                break;
            case R.id.activity_deposit_phone:
                // ACTION_CALL dials the number directly rather than opening the dialer, and on
                // Android it needs the CALL_PHONE permission. An empty phone number does nothing.
                if(!StringUtils.isEmpty(messages.getMember_phone())) {
                    Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + messages.getMember_phone()));
                    startActivity(intent);
                }
                break;
        }
    }

}
