/*
 * Hosts the member list used to open cards and routes to the card-opening, recharge, scan and
 * message screens. Each onResume fetches store counts and shows the message icon only when
 * unconfirmed plus overtime counts are nonzero. It also adds the member list fragment on the first
 * resume and reloads it on later ones. A reusable bottom popup takes a phone number, and its
 * callbacks close the fragment's popup before moving on.
 */
package wxsh.storeshare.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.NumMsg;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.fragment.updata.MemberListFragment;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.view.popup.OpenCardPopup;

public class OpenCardActivity extends BaseActivity implements View.OnClickListener, OpenCardPopup.OpenCardListener {

    private LinearLayout backView;
    private ImageView messageIcon;
    private Button messagesButton;
    private LinearLayout scanView;
    /**
     * Created on the first resume and kept, so later resumes only call loadData on it.
     */
    private MemberListFragment memberFragment;
    private OpenCardPopup popup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opencard);
        findViews();
        bindListeners();
    }

    public void findViews() {
        backView = (LinearLayout) findViewById(R.id.activity_opencard_backview);
        messageIcon = (ImageView) findViewById(R.id.activity_opencard_messagesicon);
        messagesButton = (Button) findViewById(R.id.activity_opencard_messages);
        scanView = (LinearLayout) findViewById(R.id.activity_main_scanview_active);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        messagesButton.setOnClickListener(this);
        scanView.setOnClickListener(this);
    }

    private void refreshData() {
        // The page code is passed unchanged to getStoreCount.
        loadNumMsg("004");
        if (memberFragment == null) {
            showMemberList();
        } else {
            memberFragment.loadData();
        }
    }

    private void loadNumMsg(String nowPage) {
        // The reply is parsed as DataEntity of NumMsg; the badge changes only when errorCode is 0
        // and data is present, and parse failures are printed.
        HttpManager.getInstance(this).postText(StoreApi.getInstance().getStoreCount(nowPage), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onError(Object error) {
                handleError((String) error);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            public void handleSuccess(String result) {
                try {
                    DataEntity<NumMsg> dataEntity = new Gson().fromJson(result, new TypeToken<DataEntity<NumMsg>>() {
                    }.getType());
                    if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        NumMsg count = dataEntity.getData();
                        updateBadge(count);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Errors are ignored, so the icon keeps whatever visibility it had.
            public void handleError(String s) {
            }
        });
    }

    private void updateBadge(NumMsg count) {
        if (count == null) {
            messageIcon.setVisibility(View.GONE);
            return;
        }
        // Unconfirmed 2 and overtime 0 give 2, so the icon shows; both 0 hide it.
        int total = count.getUnConfirmCount() + count.getOverTimeCount();
        if (total == 0) {
            messageIcon.setVisibility(View.GONE);
        } else {
            messageIcon.setVisibility(View.VISIBLE);
        }
    }

    private void showMemberList() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        memberFragment = new MemberListFragment();
        memberFragment.setType(21);
        transaction.replace(R.id.view_layout_match, memberFragment);
        // commitAllowingStateLoss lets the commit go through after state is saved; it is skipped
        // once the manager is destroyed.
        if (!getSupportFragmentManager().isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the counts and list update after returning from the message,
        // card or recharge screens.
        refreshData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_opencard_backview:
                finish();
                break;
            case R.id.activity_opencard_messages:
                startActivity(new Intent(this, RechargeMessageActivity.class));
                break;
            case R.id.activity_main_scanview_active:
                Bundle bundle = new Bundle();
                // Tells CaptureActivity, through the "capture" extra, which flow started the scan.
                bundle.putInt("capture", 210);
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    private void showPopup(String phone) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput toggles the keyboard, so it hides it only when it is currently showing.
        inputMethodManager.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.HIDE_NOT_ALWAYS);
        // The popup is built once and reused; only the phone number changes between showings.
        if (popup == null) {
            popup = new OpenCardPopup(this, this);
        }
        popup.setPhone(phone);
        popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Dims the activity window to 60 percent alpha while the popup is up.
        LayoutUtil.setBackgroundAlpha(this, 0.6F);
    }

    @Override
    public void onOpenCard(String phone) {
        if (memberFragment != null) {
            // Close the member list's search popup before leaving, both for opening a card and for cancelling.
            memberFragment.dismissPopup();
        }
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        Intent intent = new Intent();
        intent.setClass(this, OpenNewCardActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onCancel() {
        if (memberFragment != null) {
            memberFragment.dismissPopup();
        }
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Passes the member as the "vips" Parcelable extra to RechargeActivity.
     */
    public void showRecharge(Vips vip) {
        if (memberFragment != null) {
            memberFragment.dismissPopup();
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("vips", vip);
        Intent intent = new Intent();
        intent.setClass(this, RechargeActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void openPopup(String phone) {
        showPopup(phone);
    }
}
