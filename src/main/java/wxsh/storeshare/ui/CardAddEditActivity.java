/*
 * Lets staff create a new membership card type or edit an existing one, then posts the form to the
 * store server. onCreate reads an optional CardType from the "card_types" extra, and showCardType
 * switches between add and edit mode and fills the fields. A template picked in ListActivity comes
 * back through onActivityResult and is stored on cardType. Pressing save runs submit, which checks
 * the fields and calls editCard or addCard. Each of those posts a form and closes the screen only
 * when the reply's error code is 0.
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
import wxsh.storeshare.beans.CardTemplate;
import wxsh.storeshare.beans.CardType;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;

public class CardAddEditActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backView;

    private EditText cardNameView;
    private EditText discountView;
    private EditText descView;
    private TextView modeView;
    private Button saveButton;
    private TextView titleView;
    /**
     * Holds the card being edited in edit mode. In add mode it stays null until a template is
     * chosen; onActivityResult then creates it only to carry the template id, name and thumbnail.
     */
    private CardType cardType;
    /**
     * Set only by showCardType, from whether cardType was null at startup. Choosing a template
     * later in add mode therefore does not switch the screen into edit mode.
     */
    private boolean isEdit = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_addedit);

        // With no extras cardType stays null, which showCardType treats as add mode.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            cardType = (CardType) bundle.getParcelable("card_types");
        }

        // The views are looked up here first; bindListeners and showCardType both use those fields, so
        // this order must stay.
        initViews();
        bindListeners();
        showCardType();
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.activity_card_addedit_title);
        backView = (LinearLayout) findViewById(R.id.activity_card_addedit_backview);

        cardNameView = (EditText) findViewById(R.id.activity_card_addedit_cardname);
        discountView = (EditText) findViewById(R.id.activity_card_addedit_discount);
        descView = (EditText) findViewById(R.id.activity_card_addedit_desc);
        modeView = (TextView) findViewById(R.id.activity_card_addedit_mode);
        saveButton = (Button) findViewById(R.id.activity_card_addedit_save);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        modeView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    /**
     * Picks the mode once from cardType. Add mode only sets the title and button text and leaves
     * the inputs empty. Edit mode also copies the stored name, discount, description and template
     * name into the fields.
     */
    private void showCardType() {

        if (cardType == null) {
            isEdit = false;
            titleView.setText(getResources().getString(R.string.title_act_card_addedit));
            saveButton.setText(getResources().getString(R.string.text_submit));
        } else {
            isEdit = true;
            titleView.setText(getResources().getString(R.string.title_act_card_editedit));
            cardNameView.setText(cardType.getType_name());
            // The stored discount is scaled by ten for display, so for a stored 0.85
            // formatDiscount receives 8.5. Submitting divides the entered value by ten again.
            discountView.setText(StringUtils.formatDiscount(cardType.getDiscount() * 10));
            descView.setText(cardType.getType_desc());
            modeView.setText(cardType.getTemplet_name());
            saveButton.setText(getResources().getString(R.string.text_submit));
        }
    }

    /**
     * Checks the fields in a fixed order: name, then template, then description. It stops at the
     * first empty one with that field's own toast, and only after all three pass is the discount
     * parsed and a request sent.
     */
    private void submit() {
        try {

            String name = cardNameView.getText().toString().trim();
            if (StringUtils.isEmpty(name)) {
                Toast.makeText(this, getResources().getString(R.string.empty_card_name), Toast.LENGTH_SHORT).show();
                return;
            }
            // This field holds only what showCardType or onActivityResult wrote, so an empty value
            // is treated as no template chosen.
            String mode = modeView.getText().toString().trim();
            if (StringUtils.isEmpty(mode)) {
                Toast.makeText(this, getResources().getString(R.string.empty_card_mode), Toast.LENGTH_SHORT).show();
                return;
            }

            String desc = descView.getText().toString().trim();
            if (StringUtils.isEmpty(desc)) {
                Toast.makeText(this, getResources().getString(R.string.empty_card_desc), Toast.LENGTH_SHORT).show();
                return;
            }

            // An empty or non-numeric discount makes parseFloat throw NumberFormatException, so no
            // request is sent.
            float discount = Float.parseFloat(discountView.getText().toString().trim());
            // isEdit decides the call rather than cardType, because in add mode cardType is also
            // set once a template is picked. Both calls send "0" as the points value and take
            // templet_id from cardType.
            if (isEdit) {
                //编辑会员卡
                editCard(this.cardType.getId(), name, discount, "0", this.cardType.getTemplet_id(), desc);
            } else {
                //添加会员卡
                addCard(name, discount, "0", this.cardType.getTemplet_id(), desc);
            }

        } catch (Exception e) {
            // Any exception ends the submit here with an error toast to the user.
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Posts the fields of an existing card type, identified by cardTypeId, along with the login
     * token and the staff member's store id. The same points string goes into both level_points
     * and type_level.
     */
    private void editCard(long cardTypeId, String typeName, float discount, String points, long temptId, String typeDes) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", AppSession.getInstance().getLoginToken());
        requestParams.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        requestParams.put("id", String.valueOf(cardTypeId));
        requestParams.put("type_name", typeName);
        // Converts the entered value back to the stored scale: an input of 8.5 becomes 0.85 before
        // formatDiscountParam formats it.
        requestParams.put("discount", StringUtils.formatDiscountParam(discount / 10));
        requestParams.put("level_points", points);
        requestParams.put("type_level", points);
        requestParams.put("templet_id", String.valueOf(temptId));
        requestParams.put("type_desc", typeDes);

        HttpManager.getInstance(this).postForm(StoreApi.getInstance().updateCardType(), requestParams, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onError(Object message) {
                showMessage((String) message);
            }

            @Override
            public void onSuccess(Object content) {
                handleResponse((String) content);
            }

            public void handleResponse(String response) {
                try {
                    BaseEntity res = new Gson().fromJson(response, new TypeToken<BaseEntity>() {
                    }.getType());
                    // Only error code 0 counts as success and closes the screen. Any other code,
                    // or a null parse result, leaves the form open with no message so the user can
                    // try again.
                    if (res != null && res.getErrorCode() == 0) {
                        Toast.makeText(CardAddEditActivity.this, getResources().getString(R.string.sucess_change), Toast.LENGTH_SHORT).show();
                        finish();

                    }
                } catch (Exception e) {
                    Toast.makeText(CardAddEditActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void showMessage(String message) {
                Toast.makeText(CardAddEditActivity.this, message, Toast.LENGTH_SHORT).show();
            }


        });
    }

    /**
     * Builds the same request as editCard but without an id, and sends it to the add endpoint so
     * the server creates a new card type. The discount is divided by ten in the same way, so an
     * input of 9 is sent as 0.9.
     */
    private void addCard(String typeName, float discount, String points, long temptId, String typeDes) {

        RequestParams requestParams = new RequestParams();
        requestParams.put("token", AppSession.getInstance().getLoginToken());
        requestParams.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        requestParams.put("type_name", typeName);
        requestParams.put("type_desc", typeDes);
        requestParams.put("type_level", points);
        requestParams.put("templet_id", String.valueOf(temptId));
        requestParams.put("discount", StringUtils.formatDiscountParam(discount / 10));
        requestParams.put("level_points", points);

        HttpManager.getInstance(this).postForm(StoreApi.getInstance().addCardType(), requestParams, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onError(Object message) {
                showMessage((String) message);
            }

            @Override
            public void onSuccess(Object content) {
                handleResponse((String) content);
            }

            public void handleResponse(String response) {
                try {
                    BaseEntity res = new Gson().fromJson(response, new TypeToken<BaseEntity>() {
                    }.getType());
                    // As with editing, only error code 0 shows the added message and closes the
                    // screen.
                    if (res != null && res.getErrorCode() == 0) {
                        Toast.makeText(CardAddEditActivity.this, getResources().getString(R.string.sucess_add_sub), Toast.LENGTH_SHORT).show();
                        finish();

                    }
                } catch (Exception e) {
                    Toast.makeText(CardAddEditActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            public void showMessage(String message) {
                Toast.makeText(CardAddEditActivity.this, message, Toast.LENGTH_SHORT).show();
            }


        });

    }


    /**
     * Receives the template picked in ListActivity, matched by request code 100 from onClick.
     * resultCode is not consulted, so any returned intent carrying a "card_template" extra is
     * applied.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && data != null) {
            try {
                Bundle bundle = data.getExtras();
                CardTemplate cardTemplate = (CardTemplate) bundle.getParcelable("card_template");
                if (cardTemplate != null) {
                    // In add mode there is no card yet, so an empty CardType is made to hold the
                    // template; submit later reads templet_id from it.
                    if (cardType == null) {
                        cardType = new CardType();
                    }
                    cardType.setTemplet_id(cardTemplate.getId());
                    cardType.setTemplet_name(cardTemplate.getTemplet_name());
                    cardType.setThumb_url(cardTemplate.getThumb_url());
                    modeView.setText(cardTemplate.getTemplet_name());
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_card_addedit_backview:
                finish();
                break;
            case R.id.activity_card_addedit_mode:
                //选择模板
                Bundle bundle = new Bundle();
                // The value 403 is passed to ListActivity as it stands under index_type. When a
                // card type exists, a CardTemplate holding only its template id is also sent as
                // card_template, so the current choice goes with the request.
                bundle.putInt("index_type", 403);
                if (this.cardType != null) {
                    CardTemplate tmp = new CardTemplate();
                    tmp.setId(this.cardType.getTemplet_id());
                    bundle.putParcelable("card_template", tmp);
                }
                Intent intent = new Intent(CardAddEditActivity.this, ListActivity.class);
                intent.putExtras(bundle);
                // Request code 100 must match the check in onActivityResult, or the picked
                // template is never applied.
                startActivityForResult(intent, 100);

                break;
            //保存数据
            case R.id.activity_card_addedit_save:
                submit();
                break;
        }
    }
}
