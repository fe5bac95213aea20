/*
 * Lets the current store pick stores or members to invite into an alliance with an invitation
 * card, and then sends the invitations. Searches go through StoreInvitePresenter. Its callbacks
 * fill the stores or vips list and switch the screen between default, searching, result and empty
 * layouts. The text watcher, the pull-to-refresh handlers and showSearchResult all share
 * pageIndex, pageSize, searchKeyword and selectingAll, and pageIndex is rolled back when a later
 * page comes back empty. The adapters report selection counts through onSelectionChanged, which
 * enables the send button; a successful send closes the card-flow activities.
 */
package wxsh.storeshare.ui.alliance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Store;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.alliance.SearchStoreOrVipResponse;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.alliance.StoreInvitePresenter;
import wxsh.storeshare.mvp.alliance.StoreInviteView;
import wxsh.storeshare.ui.WebViewNewActivity;
import wxsh.storeshare.ui.adapter.allyadapter.StoreSearchAdapter;
import wxsh.storeshare.ui.adapter.allyadapter.VipSearchAdapter;
import wxsh.storeshare.ui.alliance.invitationcards.NewInviteCardOneActivity;
import wxsh.storeshare.ui.alliance.invitationcards.NewInviteCardThreeActivity;
import wxsh.storeshare.ui.paymentcenter.industry.PaymentBackupMoneyRechargeActivity;
import wxsh.storeshare.util.ActivityStack;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog.DialogUtils;

/**
 * Description:选择商家/会员页
 */
public class ChooseAllianceActivity extends MvpActivity implements AdapterView.OnItemClickListener,StoreInviteView,
        StoreSearchAdapter.SelectionChangeListener{
    private String TAG = "ChooseAllianceActivity";

    @BindView(R.id.fragment_pulltorefresh_listview)
    PullToRefreshListView pullToRefreshListView;
    @BindView(R.id.alli_search_result_chosen_number_text)
    TextView chosenNumberText;

    /**
     * Obtained in onCreate; until then dispatchTouchEvent and the editor-action listener skip
     * hiding the keyboard.
     */
    private InputMethodManager inputMethodManager;

    @BindView(R.id.alli_invitations_list_ll_layout)
    LinearLayout invitationsListLL;//微信、商家、会员发送邀请的布局

    /**
     * Created lazily by the first non-empty store result and then kept; its non-null state also
     * decides which adapter handlers and select-all touch.
     */
    private StoreSearchAdapter storeAdapter;
    private VipSearchAdapter vipAdapter;
    /**
     * Backing list shared with storeAdapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<Store> stores = new ArrayList<>();
    private List<Vips> vips = new ArrayList<>();
    /**
     * Rebuilt on each send click from the items whose isSelectedInAlly flag is set;
     * sendInvitations reads only this list.
     */
    private ArrayList<Store> selectedStores = new ArrayList<>();
    private ArrayList<Vips> selectedVips = new ArrayList<>();

    //点击过快判断标记
    private long lastClickTime = 0;

    /**
     * One-based page of the next request. Pull-up increments it first, and showSearchResult
     * decrements it again when that page is empty.
     */
    private int pageIndex = 1;
    /**
     * Set to 1000 by select-all, and nothing here sets it back to 10, so later requests keep the
     * larger page.
     */
    private int pageSize = 10;

    /**
     * Card id read from the launching bundle; it is passed with every sendInvitation call.
     */
    private String invitationCardId = "";

    /**
     * Last text typed in the search box. Pull-to-refresh and select-all reuse it, but
     * searchStores() always sends an empty keyword.
     */
    private String searchKeyword = "";
    @BindView(R.id.search_result_start_loading_lin)
    LinearLayout loadingLinearLayout;   //数据加载布局
    @BindView(R.id.ally_search_empty_linear_layout)
    LinearLayout emptyLinearLayout;     //数据为空布局
    @BindView(R.id.notice_text)
    TextView emptyNoticeText;

    @BindView(R.id.alli_search_edit_const_layout)
    ConstraintLayout searchLayout;  //搜索栏布局
    @BindView(R.id.alli_search_result_const_layout)
    ConstraintLayout chosenTextLayout;  //已选择布局
    /**
     * View states handled by setViewState; each value selects which of the loading, empty, result
     * and button views are visible.
     */
    private final int STATE_DEFAULT = 1;
    private final int STATE_SEARCHING = 2;
    private final int STATE_LOADING = 3;
    private final int STATE_RESULT = 4;
    private final int STATE_EMPTY = 5;
    @BindView(R.id.commonbar_title)
    TextView commonTitle;
    @BindView(R.id.alli_search_edit)
    EditText mEtSearch;
    @BindView(R.id.alli_search_edit_del_img)
    ImageView mIvSearchDel;
    @BindView(R.id.activity_alli_search_result_btn)
    Button resultBtn;   //确定按钮
    @BindView(R.id.alli_search_result_chosen_type_text)
    TextView alli_search_result_chosen_type_text;

    /**
     * Invite target code from the bundle: "002" for stores and "003" for members; sendInvitations
     * also accepts "0012" and "0013". It stays empty when no bundle is passed.
     */
    private String inviteType = "";
    /**
     * Set to true whenever any extras bundle is present, and sent with every search request.
     */
    private boolean fromCard = false;  //是否是从卡片列表来的
    /**
     * Filled in onCreate from string extras. Gson sends the list as a JSON array, so ids 3 and 7
     * go out as [3,7].
     */
    private ArrayList<Integer> storeClassIds = new ArrayList<>();  //筛选条件，商家类别
    private ArrayList<Integer> districtIds = new ArrayList<>();  //筛选条件，区域
    private String distance = "";  //筛选条件，范围

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to the protected factory so a subclass can return its own presenter.
        return createStoreInvitePresenter();
    }

    @Override
    public void onNetworkUnavailable() {
        dismissMessageDialog();
        // Any pending progress dialog is dismissed first so it does not stay behind the logout
        // dialog.
        DialogUtils.showLogoutDialog(this,ChooseAllianceActivity.class);
    }

    @BindView(R.id.alli_search_result_choose_all_text)
    TextView chooseAllText;

    /**
     * The returned presenter is cast back to StoreInvitePresenter at every request, so an override
     * must return that type.
     */
    protected StoreInvitePresenter createStoreInvitePresenter() {
        return new StoreInvitePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_alli_search_ally_new);

            // Runs right after setContentView, because it configures views declared by that
            // layout.
            initListeners();

            inputMethodManager = ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE));
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                //邀请卡片id
                invitationCardId = bundle.getString("key_bundle_ally_invitation_cad_id");
                //邀请目标类型 002商家  003会员
                inviteType = bundle.getString("key_bundler_ally_selected_invite_type");

                // 商家列表请求的筛选参数，由发卡页传递
                distance = bundle.getString("KEY_BUNDLE_ALLY_DATA_FROM_CARD_DISTANCE", "");
                // The filter ids arrive as strings; Integer.valueOf throws NumberFormatException
                // for any entry that is not a decimal integer.
                ArrayList<String> tempStoreClassIds = bundle.getStringArrayList("KEY_BUNDLE_ALLY_DATA_FROM_CARD_STORE_CLASS");
                ArrayList<String> tempDistrictIds = bundle.getStringArrayList("KEY_BUNDLE_ALLY_DATA_FROM_CARD_DISTRICT_ID");
                fromCard = true;
                if (tempStoreClassIds != null) {
                    for (String id : tempStoreClassIds) {
                        storeClassIds.add(Integer.valueOf(id));
                    }
                }
                if (tempDistrictIds != null) {
                    for (String id : tempDistrictIds) {
                        districtIds.add(Integer.valueOf(id));
                }
            }
            // Only the two plain codes change the empty-state text and hint; any other code keeps
            // the layout defaults.
            switch (inviteType) {
                case "003":
                    emptyNoticeText.setText("没有匹配的会员");
                    mEtSearch.setHint("搜索会员名称/手机号邀请");
                    break;
                case "002":
                    emptyNoticeText.setText("没有匹配的商家");
                    mEtSearch.setHint("搜索商家名称/手机号邀请");
                    break;
            }

        }
        // The send button starts disabled; onSelectionChanged enables it once at least one item is
        // checked.
        resultBtn.setClickable(false);
        resultBtn.setEnabled(false);
        // Loads the first page with no keyword, using the filters read above.
        searchStores();
    }

    /**
     * Sends the current pageIndex and pageSize but always an empty keyword, so it lists everything
     * that matches the filters.
     */
    private void searchStores() {
        ((StoreInvitePresenter)presenter).searchStores("",
                String.valueOf(AppSession.getInstance().getCurrentStore().getId()),
                inviteType,
                fromCard,
                new Gson().toJson(storeClassIds),
                new Gson().toJson(districtIds),
                distance,
                pageIndex,
                pageSize);
    }

    @Override
    protected void initTitle() {
        commonTitle.setText("邀请盟友");
    }

    private void initListeners() {

        resultBtn.setText("发送邀请");
        invitationsListLL.setVisibility(View.GONE);

        // Both directions reuse searchKeyword, so pulling keeps the active search text.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                pageIndex = 1;
                // The lists are cleared before the request returns, so the list is briefly empty
                // until showSearchResult adds the new page.
                stores.clear();
                vips.clear();
                ((StoreInvitePresenter) presenter).searchStores(searchKeyword,
                        String.valueOf(AppSession.getInstance().getCurrentStore().getId()),
                        inviteType,
                        fromCard,
                        new Gson().toJson(storeClassIds),
                        new Gson().toJson(districtIds),
                        distance,
                        pageIndex,
                        pageSize);
            }

            // The page is advanced before the request. If that page is empty, showSearchResult
            // steps back and shows the "no more data" toast.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载
                pageIndex++;
                ((StoreInvitePresenter) presenter).searchStores(searchKeyword,
                        String.valueOf(AppSession.getInstance().getCurrentStore().getId()),
                        inviteType,
                        fromCard,
                        new Gson().toJson(storeClassIds),
                        new Gson().toJson(districtIds),
                        distance,
                        pageIndex,
                        pageSize);
            }
        });
        pullToRefreshListView.setOnItemClickListener(this);

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit restarts paging at page 1, so the first result page resets the
                // selection through showSearchResult.
                pageIndex = 1;
                String keyWord = editable.toString();
                searchKeyword = keyWord;
                if (!StringUtils.isEmpty(keyWord)) {
                    setViewState(STATE_SEARCHING);
                    stores.clear();
                    vips.clear();
                    // The adapters are notified right after the clear so the old rows disappear at
                    // once.
                    if (storeAdapter != null) {
                        storeAdapter.notifyDataSetChanged();
                    }
                    if (vipAdapter != null) {
                        vipAdapter.notifyDataSetChanged();
                    }
                    // A digits-only keyword is treated as a phone number: it is searched only at
                    // exactly 11 digits, so "1381234" sends nothing and 12 digits shows a toast.
                    if (StringUtils.isNumeric(keyWord)) {
                        //长度等于11
                        if (keyWord.length()==11) {
                            ((StoreInvitePresenter) presenter).searchStores(searchKeyword,
                                    String.valueOf(AppSession.getInstance().getCurrentStore().getId()),
                                    inviteType,
                                    fromCard,
                                    new Gson().toJson(storeClassIds),
                                    new Gson().toJson(districtIds),
                                    distance,
                                    pageIndex,
                                    pageSize);
                        } else if (keyWord.length()>11) {
                            ToastUtil.showToast("手机号不能超过11位");
                        }
                    } else {
                        ((StoreInvitePresenter) presenter).searchStores(searchKeyword,
                                String.valueOf(AppSession.getInstance().getCurrentStore().getId()),
                                inviteType,
                                fromCard,
                                new Gson().toJson(storeClassIds),
                                new Gson().toJson(districtIds),
                                distance,
                                pageIndex,
                                pageSize);
                    }
                } else {
                    // Clearing the text returns to the default layout and reloads the unfiltered
                    // first page.
                    setViewState(STATE_DEFAULT);
                    searchStores();
                }
            }
        });
        // Returning false still lets the EditText run its default action handling after the
        // keyboard is hidden.
        mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH && null != inputMethodManager) {
                inputMethodManager.hideSoftInputFromWindow(ChooseAllianceActivity.this.getWindow().getDecorView().getWindowToken(), 0);
            }
            return false;
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On every touch the focused view loses focus. The keyboard is hidden only when that view
        // was not an EditText, so touches that start from the search box leave it open.
        View tv = getCurrentFocus();
        Log.d(TAG, "dispatchTouchEvent");
        if (inputMethodManager != null && tv != null) {
            tv.clearFocus();
            Log.d(TAG, "clearFocus");
            if (tv instanceof EditText) {
                Log.d(TAG, "is EditText");
                if (tv.equals(mEtSearch)) {
                    return super.dispatchTouchEvent(ev);
                }
                return super.dispatchTouchEvent(ev);
            } else {
                inputMethodManager.hideSoftInputFromWindow(tv.getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @OnClick(R.id.back_img)
    void clickBack(View v) {
        // Calls the superclass back handling directly.
        super.onBackPressed();
    }

    @OnClick(R.id.alli_search_edit_del_img)
    void clickSearchDel(View v) {
        // Setting empty text triggers afterTextChanged, which switches to the default state and
        // requests page 1 before the lists below are cleared.
        mEtSearch.setText("");
        stores.clear();
        vips.clear();
        if (vipAdapter!=null) {
            vipAdapter.notifyDataSetInvalidated();
        }
        if (storeAdapter!=null) {
            storeAdapter.notifyDataSetInvalidated();
        }
        searchStores();
    }

    @OnClick(R.id.activity_alli_search_result_btn)
    void clickResultBtn() {
        // Clicks less than 1000 ms after the last accepted one are ignored; for example, clicks at
        // 5000 and 5600 ms send only once.
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        if (currentTimeMillis - lastClickTime < 1000) {
            return;
        }
        lastClickTime = currentTimeMillis;
        // Only the list that matches inviteType is scanned, so selections in the other list are
        // ignored.
        switch (inviteType) {
            case "002"://商家
                selectedStores.clear();
                for (Store store : stores) {
                    if (store.isSelectedInAlly()) {
                        selectedStores.add(store);
                    }
                }
                if (!selectedStores.isEmpty()) {
                    // The amount argument is always 0 from here; sendInvitations builds the
                    // payload from the list filled above.
                    sendInvitations(0);
                } else {
                    ToastUtil.showToast("请选择商家");
                }
                break;
            case "003"://会员
                selectedVips.clear();
                for (Vips vip : vips) {
                    if (vip.isSelectedInAlly()) {
                        selectedVips.add(vip);
                    }
                }
                if (!selectedVips.isEmpty()) {
                    sendInvitations(0);
                } else {
                    ToastUtil.showToast("请选择会员");
                }
                break;
        }
    }

    @OnClick(R.id.alli_invitation_by_store_layout_btn)
    void clickInvitationByStore(View view) {
        Intent intent = new Intent(this, InviteFriendCardActivity.class);
        // Reuses the incoming invite-type extra key, but with text values naming the channel
        // instead of the numeric codes.
        intent.putExtra("key_bundler_ally_selected_invite_type", "shopInvite");
        startActivity(intent);
    }

    @OnClick(R.id.alli_invitation_by_vip_layout_btn)
    void clickInvitationByVip(View view) {
        Intent intent = new Intent(this, InviteFriendCardActivity.class);
        intent.putExtra("key_bundler_ally_selected_invite_type", "vipInvite");
        startActivity(intent);
    }

    @OnClick(R.id.alli_invitation_by_wechat_layout_btn)
    void clickInvitationByWeChat(View view) {
        Intent intent = new Intent(this, InviteFriendCardActivity.class);
        intent.putExtra("key_bundler_ally_selected_invite_type", "weChatInvite");
        startActivity(intent);
    }

    @OnClick(R.id.alli_search_choose_all_layout)
    void clickSelectAll(View view){
        // The mode is read from the label that onSelectionChanged writes, so "取消全选" means every
        // row is already checked.
        if ("取消全选".equals(chooseAllText.getText().toString())) {
            if (storeAdapter!=null) {
                storeAdapter.selectAll(false);
            }
            if (vipAdapter!=null) {
                vipAdapter.selectAll(false);
            }
        } else {
            pageIndex = 1;
            // Select-all loads page after page of 1000 rows until an empty page arrives. With 2350
            // matches, pages 1 to 3 load and page 4 comes back empty; the handler then checks all
            // the rows.
            pageSize = 1000;
            selectingAll = true;
            showMessageDialog();
            ((StoreInvitePresenter)presenter).searchStores(searchKeyword,
                    String.valueOf(AppSession.getInstance().getCurrentStore().getId()),
                    inviteType,
                    fromCard,
                    new Gson().toJson(storeClassIds),
                    new Gson().toJson(districtIds),
                    distance,
                    pageIndex,
                    pageSize);
        }
    }

    @Override
    public void showSearchResult(String url, SearchStoreOrVipResponse response) {
        // Always stops the pull-to-refresh spinner first, whichever request this result answers.
        pullToRefreshListView.onRefreshComplete();
        // An empty later page means the end of the data: pageIndex goes back to the last non-empty
        // page, and select-all hands off to the handler.
        if (1 < pageIndex) {
            //不是第一页，出现空数据
            if (ListViewUtil.isEmpty(response.getStores()) && ListViewUtil.isEmpty(response.getVips())) {
                pageIndex--;
                if (selectingAll) {
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    // Posting the message lets the selection run after this callback returns, on
                    // the handler's thread.
                    handler.sendMessage(msg);
                    selectingAll = false;
                } else {
                    showToast("没有数据了");
                }
                return;
            }
        }
        // The server's page number decides the reset. A first page replaces the lists, sets the
        // count to 0 and clears adapter selections, so the selection never carries over to a new
        // search.
        if (1 == response.getCurrentIndex()) {
            //第一页，重置。
            pageIndex = response.getCurrentIndex();
            stores.clear();
            vips.clear();
            chosenNumberText.setText("0位");
            if (storeAdapter!=null) {
                storeAdapter.clearSelection();
            }
            if (vipAdapter!=null) {
                vipAdapter.clearSelection();
            }
        }
        if (ListViewUtil.isEmpty(response.getStores()) && ListViewUtil.isEmpty(response.getVips())) {
            setViewState(STATE_EMPTY);
        } else {
            // Stores take precedence; vips are used only when a response has no stores.
            if (!ListViewUtil.isEmpty(response.getStores())) {
                alli_search_result_chosen_type_text.setText("商家");
                stores.addAll(response.getStores());
                setViewState(STATE_RESULT);
                if (storeAdapter!=null) {
                    storeAdapter.notifyDataSetChanged();
                } else {
                    // The adapter wraps the same list instance, so later addAll calls followed by
                    // notifyDataSetChanged are enough to show new rows.
                    storeAdapter = new StoreSearchAdapter(activity, stores, this);
                    pullToRefreshListView.setAdapter(storeAdapter);
                }
            } else if (!ListViewUtil.isEmpty(response.getVips())) {
                alli_search_result_chosen_type_text.setText("会员");
                vips.addAll(response.getVips());
                setViewState(STATE_RESULT);
                if (vipAdapter!=null) {
                    vipAdapter.notifyDataSetChanged();
                } else {
                    vipAdapter = new VipSearchAdapter(activity, vips, this);
                    pullToRefreshListView.setAdapter(vipAdapter);
                }
            }
        }
        // While select-all is running, every non-empty page immediately requests the next one,
        // until an empty page ends the loop above.
        if (selectingAll) {
            //此处加载下一页
            //循环获得全部数量
            pageIndex++;
            showMessageDialog();
            ((StoreInvitePresenter)presenter).searchStores(searchKeyword,
                    String.valueOf(AppSession.getInstance().getCurrentStore().getId()),
                    inviteType,
                    fromCard,
                    new Gson().toJson(storeClassIds),
                    new Gson().toJson(districtIds),
                    distance,
                    pageIndex,
                    pageSize);
        }
    }

    @Override
    public void showError(String error) {
        // Any failed search drops the paging position and ends a running select-all loop, so its
        // progress dialog does not stay open.
        pageIndex = 1;
        if (selectingAll) {
            selectingAll = false;
            dismissMessageDialog();
        }
        pullToRefreshListView.onRefreshComplete();
        setViewState(STATE_EMPTY);
    }

    @Override
    public void showInviteSuccess(String successHint) {
        // Clearing the text runs the watcher's default-state search before the screen closes.
        mEtSearch.setText("");
        dismissMessageDialog();
        ToastUtil.showToast(successHint);
        // Sets the session refresh flag to 1 before the flow is closed.
        AppSession.getInstance().setRefreshFlag(1);
        closeInvitationFlow(false);//关闭流程
    }

    @Override
    public void showInviteError(String errorMsg) {
        dismissMessageDialog();
        if (!StringUtils.isEmpty(errorMsg)) {
            // "NetWorkError" is a sentinel message that opens the notice dialog instead of a
            // toast.
            if ("NetWorkError".equals(errorMsg)){
                DialogUtils.showNoticeDialog(this);
            }else {
                ToastUtil.showFailToast(errorMsg);
            }
        } else {
            ToastUtil.showFailToast("发送失败,请重试");
        }
    }

    @Override
    public void showShortage(final int shortageCount) {
        dismissMessageDialog();
        // The amount due is shortageCount × 10 with two decimals; a shortage of 3 gives "30.00",
        // which goes to the recharge screen as the minimum amount.
        DecimalFormat df=new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        final String nowMoney = df.format(shortageCount*10);
        com.flyco.dialog.widget.NormalDialog dialog = DialogUtils.buildTwoButtonDialog(this,
                "提示", "您的余额不足，继续邀请请点击购买。（10元/家/功能费用）", "下次", "购买");
        // "下次" only closes the dialog; "购买" opens the recharge screen with the amount and then
        // closes the dialog.
        dialog.setOnBtnClickL(dialog::dismiss, () -> {
                Intent backMoneyRecharge = new Intent(this,PaymentBackupMoneyRechargeActivity.class);
                backMoneyRecharge.putExtra("key_bundler_ally_money_at_least", nowMoney);
                startActivity(backMoneyRecharge);
                dialog.dismiss();
        });
        dialog.show();
        // The dialog cannot be dismissed with back or an outside tap; one of its two buttons must
        // be used.
        dialog.setCancelable(false);
    }

    @Override
    public void showBalance(double balance) {
        dismissMessageDialog();
        DecimalFormat df=new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        // Formats the given balance to two decimals, for example 7.5 becomes "7.50", and passes it
        // as the minimum recharge amount.
        final String nowMoney = df.format(balance);
        com.flyco.dialog.widget.NormalDialog dialog = DialogUtils.buildTwoButtonDialog(this,
                "提示", "您的余额不足，继续邀请请点击购买。（10元/家/功能费用）", "下次", "购买");
        dialog.setOnBtnClickL(dialog::dismiss, () -> {
            Intent backMoneyRecharge = new Intent(this,PaymentBackupMoneyRechargeActivity.class);
            backMoneyRecharge.putExtra("key_bundler_ally_money_at_least", nowMoney);
            startActivity(backMoneyRecharge);
            dialog.dismiss();
        });
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * 发送邀请
     */
    public void sendInvitations(double money) {
        // Any open progress dialog is dismissed before a new one is shown for the send request.
        dismissMessageDialog();
        if ("0012".equals(inviteType) || "002".equals(inviteType)) {
            // Ids and phones are added in the same order, so index i of both lists refers to the
            // same store.
            ArrayList<String> storeIds = new ArrayList<>();
            ArrayList<String> phones = new ArrayList<>();
            for (Store store : selectedStores) {
                storeIds.add(store.getStore_id());
                phones.add(store.getStore_phone());
            }
            showMessageDialog();
            ((StoreInvitePresenter) presenter).sendInvitation(storeIds, phones, invitationCardId, null);
        } else if ("0013".equals(inviteType) || "003".equals(inviteType)) {
            // Each member becomes a map with the keys member_id, phone and name; invite types
            // outside the four listed codes send nothing.
            ArrayList<HashMap<String, String>> list = new ArrayList<>();
            for (Vips vip : selectedVips) {
                HashMap<String, String> map = new HashMap<>();
                map.put("member_id", String.valueOf(vip.getId()));
                map.put("phone", vip.getPhone());
                map.put("name", vip.getMember_name());
                list.add(map);
            }
            showMessageDialog();
            ((StoreInvitePresenter) presenter).sendInvitation(null, null, invitationCardId, list);
        }
    }

    /**
     * 关闭邀请卡片流程页面并结束当前页面
     */
    public void closeInvitationFlow(Boolean isFinish) {
        dismissMessageDialog();
        // Finishes every tracked instance of both card-creation screens before this one, so the
        // whole invitation flow closes together.
        ActivityStack.getInstance().finishAllOf(NewInviteCardOneActivity.class);
        ActivityStack.getInstance().finishAllOf(NewInviteCardThreeActivity.class);
        finish();
    }

    @Override
    public void onSelectionChanged(int checkedSize) {
        // Adapters call this after every check change, and also after selectAll and
        // clearSelection.
        Log.d(TAG, "onCheckChanged checkedSize=" + checkedSize);
        String selected = String.valueOf(checkedSize)+"位";
        chosenNumberText.setText(selected);
        // If both adapters exist, the vip adapter's check runs last and decides the label.
        if (storeAdapter!=null) {
            if (storeAdapter.isAllSelected()) {
                chooseAllText.setText("取消全选");
            } else {
                chooseAllText.setText("全选");
            }
        }
        if (vipAdapter!=null) {
            if (vipAdapter.isAllSelected()) {
                chooseAllText.setText("取消全选");
            } else {
                chooseAllText.setText("全选");
            }
        }
        // The button is usable only while at least one item is checked.
        if (0 == checkedSize) {
            resultBtn.setClickable(false);
            resultBtn.setEnabled(false);
        } else {
            resultBtn.setClickable(true);
            resultBtn.setEnabled(true);
        }
    }

    /**
     * 跳转到Web页
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Log.d(TAG, "onItemClick position=" + position);
        // The intent is built before the bounds check, but it is started only for a valid
        // position.
        Intent intent = new Intent(this, WebViewNewActivity.class);

        // Positions are one-based here: position 1 maps to stores[0] and the largest position
        // accepted is stores.size(). Only the stores list is consulted.
        if (position > stores.size()) {
            return;
        }
        String storeIdString = String.valueOf(stores.get(position - 1).getStore_id());
        // The detail page URL is the session show URL with the store id appended as a query
        // parameter.
        intent.putExtra("web_url", AppSession.getInstance().getShowUrl() + "?store_id=" + storeIdString);
        startActivity(intent);

    }

    /**
     * 设置页面状态
     */
    private void setViewState(int state) {
        // Every state keeps the delete icon visible and the invitation-channel layout hidden. They
        // differ in the loading, empty, button and chosen-count views.
        switch (state) {
            case STATE_DEFAULT:
                mIvSearchDel.setVisibility(View.VISIBLE);
                invitationsListLL.setVisibility(View.GONE);
                chosenTextLayout.setVisibility(View.GONE);
                loadingLinearLayout.setVisibility(View.GONE);
                emptyLinearLayout.setVisibility(View.GONE);
                resultBtn.setVisibility(View.VISIBLE);
                break;
            case STATE_SEARCHING:
                mIvSearchDel.setVisibility(View.VISIBLE);
                invitationsListLL.setVisibility(View.GONE);
                loadingLinearLayout.setVisibility(View.GONE);
                emptyLinearLayout.setVisibility(View.GONE);
                resultBtn.setVisibility(View.GONE);
                chosenTextLayout.setVisibility(View.GONE);
                break;
            case STATE_LOADING:
                mIvSearchDel.setVisibility(View.VISIBLE);
                invitationsListLL.setVisibility(View.GONE);
                loadingLinearLayout.setVisibility(View.VISIBLE);
                emptyLinearLayout.setVisibility(View.GONE);
                resultBtn.setVisibility(View.GONE);
                chosenTextLayout.setVisibility(View.GONE);
                break;
            case STATE_RESULT:
                mIvSearchDel.setVisibility(View.VISIBLE);
                invitationsListLL.setVisibility(View.GONE);
                loadingLinearLayout.setVisibility(View.GONE);
                emptyLinearLayout.setVisibility(View.GONE);
                resultBtn.setVisibility(View.VISIBLE);
                chosenTextLayout.setVisibility(View.VISIBLE);
                break;
            case STATE_EMPTY:
                mIvSearchDel.setVisibility(View.VISIBLE);
                invitationsListLL.setVisibility(View.GONE);
                loadingLinearLayout.setVisibility(View.GONE);
                emptyLinearLayout.setVisibility(View.VISIBLE);
                resultBtn.setVisibility(View.VISIBLE);
                chosenTextLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * True only while the select-all paging loop is running. showSearchResult clears it when a
     * page comes back empty, and showError clears it on failure.
     */
    private boolean selectingAll = false;

    /**
     * Created on the activity's thread, so it uses that thread's looper; only what == 0 is
     * handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                //自动全选。。。
                if (storeAdapter!=null) {
                    // Toggles rather than always selecting, so if every loaded row is already
                    // checked, the run unchecks them.
                    if (storeAdapter.isAllSelected()) {
                        storeAdapter.selectAll(false);
                    } else {
                        storeAdapter.selectAll(true);
                    }
                }
                if (vipAdapter!=null) {
                    if (vipAdapter.isAllSelected()) {
                        vipAdapter.selectAll(false);
                    } else {
                        vipAdapter.selectAll(true);
                    }
                }
                // Closes the progress dialog that the select-all requests left open.
                dismissMessageDialog();
            }
        }
    };

}
