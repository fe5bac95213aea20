/*
 * Shows deposit-related messages in four tabs, each backed by a fragment created on first use in
 * one shared content container, with a status filter popup and count badges. Clicks on the tab
 * views call switchFragment with codes 30 to 33. switchFragment hides the other tabs' fragments,
 * shows or adds the chosen one and passes it currentStatus. The status popup calls back into this
 * activity, which sets currentStatus and reruns switchFragment on the current tab, so the visible
 * list reloads with the new filter. Each onResume fetches the counts from the server, and
 * updateBadges shows or hides the four badges from them.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.NumMsg;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.fragment.updata.DepositCheckoutMessageFragment;
import wxsh.storeshare.ui.fragment.updata.DepositNewsFragment;
import wxsh.storeshare.ui.fragment.updata.DepositRechargeNewsFragment;
import wxsh.storeshare.ui.fragment.updata.DepositTradCameraNewsFragment;
import wxsh.storeshare.view.MyCircleView;
import wxsh.storeshare.view.popup.DepositPopup;

public class DepositMessageActivity extends BaseActivity implements View.OnClickListener,DepositPopup.DepositPopupListener{
    private LinearLayout backView;
    private ImageButton memberButton;
    private RelativeLayout statusView;
    private TextView statusText;

    private RelativeLayout rechargeNewsView;
    private MyCircleView rechargeNewsBadge;
    private RelativeLayout billNewsView;
    private MyCircleView billNewsBadge;
    private RelativeLayout cameraNewsView;
    private MyCircleView cameraNewsBadge;
    private RelativeLayout depositNewsView;
    private MyCircleView depositNewsBadge;

    /**
     * One fragment per tab, created the first time its tab is chosen and then kept, so later
     * switches only hide and show it.
     */
    private DepositRechargeNewsFragment rechargeFragment;
    private DepositCheckoutMessageFragment checkoutFragment;
    private DepositTradCameraNewsFragment tradeCameraFragment;
    private DepositNewsFragment depositFragment;

    /**
     * Tab code of the fragment on screen: 30 recharge, 31 bill, 32 camera, 33 deposit, matching
     * the cases in highlightTab, switchFragment and onClick.
     */
    private int currentTab;
    /**
     * Handed to each fragment through setPageSize or reloadWithPageSize; onCreate starts it at 1.
     */
    private int currentStatus;//0:全部状态;1:等待确认;2:已确认;4:已取消

    /**
     * Latest counts from loadNumMsg; null until the first successful response, and updateBadges
     * reads it only after it has been set.
     */
    private NumMsg numMsg;

    /**
     * Created on first use by showStatusPopup and reused afterwards.
     */
    private DepositPopup statusPopup;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_depositmessage);
        initViews();
        bindListeners();
        // Set to 30 before initTabs, so the first switchFragment call sees the same tab, skips the
        // hide step (no fragments exist yet) and adds the recharge fragment.
        currentTab = 30;
        // Fragments first load with status 1.
        currentStatus = 1;
        // After recreation the fragment manager restores the old fragments into the content view,
        // but the four fields start null, so switchFragment would add a second copy on top;
        // removing the restored ones first leaves one fragment per tab.
        if(savedInstanceState != null && getSupportFragmentManager().getFragments() != null){
            FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
            for(Fragment f : getSupportFragmentManager().getFragments()){
                if(f != null && f.getId() == R.id.activity_depositmessage_contentView) restored.remove(f);
            }
            // Committed before initTabs, so the removal is queued ahead of the transaction that
            // adds the first tab.
            restored.commit();
        }
        initTabs();
    }

    public void initViews(){
        backView= (LinearLayout) findViewById(R.id.activity_depositmessage_backview);
        memberButton= (ImageButton) findViewById(R.id.activity_depositmessage_member);
        statusView= (RelativeLayout) findViewById(R.id.activity_depositmessage_stautsview);
        statusText= (TextView) findViewById(R.id.activity_depositmessage_status);

        rechargeNewsView= (RelativeLayout) findViewById(R.id.activity_depositmessage_rechargeNews);
        rechargeNewsBadge= (MyCircleView) findViewById(R.id.activity_depositmessage_rechargeNewsNum);
        billNewsView= (RelativeLayout) findViewById(R.id.activity_depositmessage_billNews);
        billNewsBadge= (MyCircleView) findViewById(R.id.activity_depositmessage_billNewsNum);
        cameraNewsView= (RelativeLayout) findViewById(R.id.activity_depositmessage_cameraNews);
        cameraNewsBadge= (MyCircleView) findViewById(R.id.activity_depositmessage_cameraNewsNum);
        depositNewsView= (RelativeLayout) findViewById(R.id.activity_depositmessage_depositNews);
        depositNewsBadge= (MyCircleView) findViewById(R.id.activity_depositmessage_depositNewsNum);
    }

    private void bindListeners(){
        backView.setOnClickListener(this);
        memberButton.setOnClickListener(this);
        rechargeNewsView.setOnClickListener(this);
        billNewsView.setOnClickListener(this);
        cameraNewsView.setOnClickListener(this);
        depositNewsView.setOnClickListener(this);
        statusView.setOnClickListener(this);
    }

    /**
     * Builds the first tab; must run after initViews because highlightTab touches the tab views.
     */
    private void initTabs(){
        switchFragment(currentTab);
        highlightTab(currentTab);
    }

    /**
     * Resets all four tab backgrounds, then marks only the matching one; a code outside 30 to 33
     * leaves every tab unselected.
     */
    private void highlightTab(int tab){
        rechargeNewsView.setBackgroundResource(R.drawable.tab_normal);
        billNewsView.setBackgroundResource(R.drawable.tab_normal);
        cameraNewsView.setBackgroundResource(R.drawable.tab_normal);
        depositNewsView.setBackgroundResource(R.drawable.tab_normal);
        switch (tab){
            case 30:
                rechargeNewsView.setBackgroundResource(R.drawable.tab_select);
                break;
            case 31:
                billNewsView.setBackgroundResource(R.drawable.tab_select);
                break;
            case 32:
                cameraNewsView.setBackgroundResource(R.drawable.tab_select);
                break;
            case 33:
                depositNewsView.setBackgroundResource(R.drawable.tab_select);
                break;
        }
    }

    /**
     * Builds one transaction that hides the other tabs and shows, reloads or adds the requested
     * fragment. For example, going from tab 30 to 31 hides the recharge fragment and any others
     * that exist, then shows or creates the checkout fragment. When tab equals currentTab, nothing
     * is hidden and the visible fragment is only reloaded.
     */
    private void switchFragment(int tab){
        highlightTab(tab);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.right_to_left_in, R.anim.right_to_left_out,
                R.anim.left_to_right_in, R.anim.left_to_right_out);
        // Hides only on an actual tab change; the null checks skip fragments that were never
        // created.
        if(currentTab != tab){
            switch (tab){
                case 30:
                    if(checkoutFragment!=null) ft.hide(checkoutFragment);
                    if(tradeCameraFragment!=null) ft.hide(tradeCameraFragment);
                    if(depositFragment!=null) ft.hide(depositFragment);
                    break;
                case 31:
                    if(rechargeFragment!=null) ft.hide(rechargeFragment);
                    if(tradeCameraFragment!=null) ft.hide(tradeCameraFragment);
                    if(depositFragment!=null) ft.hide(depositFragment);
                    break;
                case 32:
                    if(rechargeFragment!=null) ft.hide(rechargeFragment);
                    if(checkoutFragment!=null) ft.hide(checkoutFragment);
                    if(depositFragment!=null) ft.hide(depositFragment);
                    break;
                case 33:
                    if(rechargeFragment!=null) ft.hide(rechargeFragment);
                    if(checkoutFragment!=null) ft.hide(checkoutFragment);
                    if(tradeCameraFragment!=null) ft.hide(tradeCameraFragment);
                    break;
            }
        }
        // Updated only after the hide step, which compared against the old value.
        this.currentTab = tab;
        switch (tab) {
            case 30:
                // An existing fragment is shown and told to reload with the current status; a new
                // one gets the status before it is added, so it starts with the right filter.
                if(rechargeFragment != null) {
                    ft.show(rechargeFragment);
                    rechargeFragment.reloadWithPageSize(currentStatus);
                }else{
                    rechargeFragment = new DepositRechargeNewsFragment();
                    rechargeFragment.setPageSize(currentStatus);
                    ft.add(R.id.activity_depositmessage_contentView, rechargeFragment);
                }
                break;
            case 31:
                if(checkoutFragment != null){
                    ft.show(checkoutFragment);
                    checkoutFragment.reloadWithPageSize(currentStatus);
                }else{
                    checkoutFragment = new DepositCheckoutMessageFragment();
                    checkoutFragment.setPageSize(currentStatus);
                    ft.add(R.id.activity_depositmessage_contentView, checkoutFragment);
                }
                break;
            case 32:
                if(tradeCameraFragment != null) {
                    ft.show(tradeCameraFragment);
                    tradeCameraFragment.reloadWithPageSize(currentStatus);
                }else{
                    tradeCameraFragment = new DepositTradCameraNewsFragment();
                    tradeCameraFragment.setPageSize(currentStatus);
                    ft.add(R.id.activity_depositmessage_contentView, tradeCameraFragment);
                }
                break;
            case 33:
                if(depositFragment != null){
                    ft.show(depositFragment);
                    depositFragment.reloadWithPageSize(currentStatus);
                }else{
                    depositFragment = new DepositNewsFragment();
                    depositFragment.setPageSize(currentStatus);
                    ft.add(R.id.activity_depositmessage_contentView, depositFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets this run from callbacks after the state is saved, where
        // commit would throw IllegalStateException; the isDestroyed check avoids committing on a
        // destroyed manager.
        if(!getSupportFragmentManager().isDestroyed()) {
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Fetches the four message counts; it runs from onResume, so the badges refresh each time the
     * screen comes back.
     */
    private void loadNumMsg(){
        String url= StoreApi.getInstance().getEntrustCount();
        HttpManager.getInstance(this).getJson(url, new HttpCallbacks.ResponseCallback() {
            @Override public void onFailure(Object obj) {
                handleFailure((String)obj);
            }

            @Override public void onSuccess(Object obj) {
                handleSuccess((String)obj);
            }

            public void handleSuccess(String s) {
                try {
                    // Parses a DataEntity wrapper; only errorCode 0 with non-null data replaces
                    // numMsg, so any other reply or a parse exception leaves the badges as they
                    // were.
                    Type t = new TypeToken<DataEntity<NumMsg>>(){}.getType();
                    Gson gson = new Gson();
                    DataEntity<NumMsg> result = gson.fromJson(s, t);
                    if (result != null && result.getErrorCode() == 0) {
                        if (result.getData() != null) {
                            numMsg = result.getData();
                            updateBadges();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void handleFailure(String s) {
                // The failure object is cast to String and shown as the toast text.
                Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each badge is hidden for a count of 0 and otherwise shows the number, e.g. a recharge count
     * of 3 shows "3"; numMsg must be non-null here.
     */
    private void updateBadges(){
        if(numMsg.getRechargeCount() == 0){
            rechargeNewsBadge.setVisibility(View.GONE);
        }else{
            rechargeNewsBadge.setVisibility(View.VISIBLE);
            rechargeNewsBadge.setText(String.valueOf(numMsg.getRechargeCount()));
        }

        if(numMsg.getOrderCount() == 0){
            billNewsBadge.setVisibility(View.GONE);
        }else{
            billNewsBadge.setVisibility(View.VISIBLE);
            billNewsBadge.setText(String.valueOf(numMsg.getOrderCount()));
        }

        if(numMsg.getTradePhotoCount() == 0){
            cameraNewsBadge.setVisibility(View.GONE);
        }else{
            cameraNewsBadge.setVisibility(View.VISIBLE);
            cameraNewsBadge.setText(String.valueOf(numMsg.getTradePhotoCount()));
        }

        if(numMsg.getApplyCount() == 0){
            depositNewsBadge.setVisibility(View.GONE);
        }else{
            depositNewsBadge.setVisibility(View.VISIBLE);
            depositNewsBadge.setText(String.valueOf(numMsg.getApplyCount()));
        }
    }

    /**
     * Built once with this activity as both context and listener, then dropped below the status
     * view on each click.
     */
    private void showStatusPopup(){
        if(statusPopup == null){
            statusPopup = new DepositPopup(this,this);
        }
        statusPopup.showAsDropDown(statusView,0,0);
    }

    @Override protected void onResume() {
        super.onResume();
        loadNumMsg();
    }

    /**
     * Routes clicks: back finishes, member opens DepositListActivity, status opens the popup, and
     * the four tab views map to codes 30 to 33.
     */
    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_depositmessage_backview://onBack
                finish();
                break;
            case R.id.activity_depositmessage_member://onMemberList
                startActivity(new Intent(this,DepositListActivity.class));
                break;
            case R.id.activity_depositmessage_stautsview://onStatus
                showStatusPopup();
                break;
            case R.id.activity_depositmessage_rechargeNews://onRechargeNews
                switchFragment(30);
                break;
            case R.id.activity_depositmessage_billNews://onBillNews
                switchFragment(31);
                break;
            case R.id.activity_depositmessage_cameraNews://onCameraNews
                switchFragment(32);
                break;
            case R.id.activity_depositmessage_depositNews://onDepositNews
                switchFragment(33);
                break;
        }
    }

    /**
     * The four popup callbacks each set currentStatus to one value listed at its field, reload the
     * current tab and update the label. The values are: this one 0, onWaitConfirm 1,
     * onConfirmed 2, onCancel 4.
     */
    @Override public void onAllStatus() {
        currentStatus = 0;
        // Because currentTab is passed, switchFragment skips hiding and reloads the visible
        // fragment with the new status.
        switchFragment(currentTab);
        statusText.setText("全部状态");
    }

    @Override public void onWaitConfirm() {
        currentStatus = 1;
        switchFragment(currentTab);
        statusText.setText("等待确认");
    }

    @Override public void onConfirmed() {
        currentStatus = 2;
        switchFragment(currentTab);
        statusText.setText("已确认");
    }

    @Override public void onCancel() {
        currentStatus = 4;
        switchFragment(currentTab);
        statusText.setText("已取消");
    }
}
