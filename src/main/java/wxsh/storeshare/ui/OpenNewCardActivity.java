/*
 * Shows the store's membership card types for opening a new card and submits the new member's
 * details once a type is chosen. onCreate reads the phone extra, wires the views and runs a
 * permission check for the "signBill" key. Every onResume and pull-down calls loadCardTypes, which
 * fills cardTypes and the adapter. Tapping a row records selectedPosition and opens
 * NewCardPopupWindow. Its confirm callback, onConfirm, posts the form together with the card type
 * at selectedPosition, so cardTypes must not change between the tap and the confirm.
 */
package wxsh.storeshare.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.R;
import wxsh.storeshare.permission.PermissionCheckTask;
import wxsh.storeshare.beans.BaseObject;
import wxsh.storeshare.beans.CardType;
import wxsh.storeshare.beans.staticbean.CardEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.fragment.adapter.CardTypeAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.view.popup.NewCardPopupWindow;

/********************************************************************
     文件描述:开新卡选择会员卡类型页面;
	********************************************************************/
public class OpenNewCardActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>, NewCardPopupWindow.OnNewCardConfirmListener {
    //VIEW;
    private LinearLayout backView;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private CardTypeAdapter cardTypeAdapter;//会员卡类型适配器;
    /**
     * Created on the first row tap and reused for later taps; onKeyDown dismisses it when back is
     * pressed.
     */
    private NewCardPopupWindow openCardPopup;

    /**********************
     * other
     ************************/
    private List<CardType> cardTypes = new ArrayList<CardType>();
    /**
     * Passed into the popup on each tap; stays null when the intent carries no extras.
     */
    private String phone;
    /**
     * Starts false; after onCreate it changes only through setSignBill, and the popup receives
     * whatever value it holds at tap time.
     */
    private boolean signBill;
    /**
     * An index into cardTypes, not a list row position; onItemClick writes it and onConfirm reads
     * it.
     */
    private int selectedPosition = 0;// 被选择的项;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opennewcard);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) phone = bundle.getString("phone");
        signBill = false;
        initView();
        initListener();
        // Hands the "signBill" key to PermissionCheckTask; inside this class signBill changes only
        // through setSignBill.
        checkSignBill();
    }

    public void initView() {
        backView = (LinearLayout) findViewById(R.id.activity_opennewcard_backview);
        pullListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        listView = pullListView.getRefreshableView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_opennewcard_backview:
                finish();
                break;
        }
    }


    /**
     * 监听返回键,关闭开卡弹窗
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means only the first event of a press is handled, not auto-repeats;
        // the event still goes to the default handling afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (openCardPopup != null) {
                openCardPopup.dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initListener() {
        backView.setOnClickListener(this);
        pullListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    private void checkSignBill() {
        new PermissionCheckTask(context).execute(new String[]{"signBill"});
    }

    private void loadCardTypes() {
        // The store id comes from the logged-in staff; because onResume calls this, the list
        // reloads every time the screen returns to the foreground.
        HttpManager.getInstance(OpenNewCardActivity.this).getJson(StoreApi.getInstance().getCardTypes(AppSession.getInstance().getStaff().getStore_id()), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                // The refresh indicator is completed before parsing, so it stops even when parsing
                // throws.
                pullListView.onRefreshComplete();
                try {
                    DataEntity<CardEntity<List<CardType>>> entity = new Gson().fromJson((String) object, new TypeToken<DataEntity<CardEntity<List<CardType>>>>() {
                    }.getType());
                    if (entity != null) {
                        // A non-zero error code or missing data changes nothing and shows no
                        // message.
                        if (entity.getErrorCode() == 0 && entity.getData() != null) {
                            if (!ListViewUtil.isEmpty(entity.getData().getCardTypes())) {
                                cardTypes.clear();//清空数据;
                                // The clear empties the previous list object, then the field is
                                // pointed at the parsed list; refreshAdapter passes this new
                                // reference on.
                                cardTypes = entity.getData().getCardTypes();
                                AppSession.getInstance().setVipUpdate(entity.getData().getIs_vipupdate());
                                refreshAdapter();//更新数据;
                            } else {
                                // An empty result keeps the rows from the previous load on screen.
                                Toast.makeText(OpenNewCardActivity.this, "暂无会员卡，请到首页卡类管理添加会员卡", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse failures, including a response that is not a String, show the error
                    // prompt followed by the exception message.
                    Toast.makeText(OpenNewCardActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Object object) {
                pullListView.onRefreshComplete();
                Toast.makeText(OpenNewCardActivity.this, (String) object, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void refreshAdapter() {
        // The adapter is built once; later loads hand it the new list through setCardTypes,
        // because the cardTypes field points at a different list after each load.
        if (cardTypeAdapter == null) {
            cardTypeAdapter = new CardTypeAdapter(this, BaseApplication.getInstance().getDisplayOptions(), cardTypes);
            listView.setAdapter(cardTypeAdapter);
        } else {
            cardTypeAdapter.setCardTypes(cardTypes);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCardTypes();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        //刷新;
        loadCardTypes();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Assumes one row sits before the data rows in the refreshable list. For example, tapping
        // the first card row reports position 1, which gives index 0.
        selectedPosition = position - 1;
        if (openCardPopup == null) {
            openCardPopup = new NewCardPopupWindow(this, this);
        }
        // The popup is refilled on every tap, so a reused popup shows the current phone, type name
        // and signBill.
        openCardPopup.setData(phone, cardTypes.get(selectedPosition).getType_name(), signBill);
        openCardPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onConfirm(String phone, String memberName, String carModel, String carCode, String memo, String birthday, String sex, int signbill) {
        // The loading dialog stays up until one of the two callbacks hides it.
        showLoadingMessage(getResources().getString(R.string.progress_submit));
        RequestParams params = new RequestParams();
        params.put("token", AppSession.getInstance().getLoginToken());
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        // Uses the card type selected at tap time; a reload between the tap and the confirm would
        // change which entry this index reads.
        params.put("cardtype_id", String.valueOf(cardTypes.get(selectedPosition).getId()));
        params.put("phone", phone);
        params.put("car_no", carModel);
        params.put("card_no", carCode);
        params.put("memo", memo);
        params.put("address", birthday);
        params.put("sex", sex);
        params.put("last_user", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("member_name", memberName);
        // The int from the popup is sent as its decimal string; for example, 1 becomes "1".
        params.put("is_signbill", String.valueOf(signbill));
        HttpManager.getInstance(OpenNewCardActivity.this).postForm(StoreApi.getInstance().addVip(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                hideLoadingDialog();
                try {
                    DataEntity<BaseObject> entity = new Gson().fromJson((String) object, new TypeToken<DataEntity<BaseObject>>() {
                    }.getType());
                    if (entity != null) {
                        if (entity.getErrorCode() == 0 && entity.getData() != null) {
                            Toast.makeText(OpenNewCardActivity.this, "开卡成功！", Toast.LENGTH_SHORT).show();
                            // The screen closes only when the error code is 0 and data is present;
                            // any other reply just hides the dialog.
                            finish();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(OpenNewCardActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Object object) {
                hideLoadingDialog();
                Toast.makeText(OpenNewCardActivity.this, (String) object, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The only way signBill changes after onCreate.
     */
    public void setSignBill(boolean signBill) {
        this.signBill = signBill;
    }

}
