/*
 * Shows the store's alliance friends, with search, per-row swipe actions, a news strip and an
 * unread badge. It drives an AllyFriendsPresenter and receives results through the AllyFriendsView
 * callbacks below. Loading friends happens on every resume and after every successful add, delete,
 * update or renew, and also whenever an EmptyModel event arrives. Most callbacks first dismiss the
 * shared loading dialog. The fields friends, adapter, selectedStoreId and pendingPayType carry
 * state between the swipe menu, the renew-fee answer in showRenewFee and the renew count dialog.
 */
package wxsh.storeshare.ui.alliance;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.dialog.widget.NormalDialog;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.AlliNewsBean;
import wxsh.storeshare.beans.alliance.AlliGood;
import wxsh.storeshare.beans.alliance.AlliPayBean;
import wxsh.storeshare.beans.alliance.AllyFriend;
import wxsh.storeshare.beans.alliance.AllyFriendsBaseBean;
import wxsh.storeshare.beans.alliance.AllyMessage;
import wxsh.storeshare.events.EmptyModel;
import wxsh.storeshare.helper.CallHelper;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.alliance.AllyFriendsPresenter;
import wxsh.storeshare.mvp.alliance.AllyFriendsView;
import wxsh.storeshare.ui.clientnew.MemberWebViewActivity;
import wxsh.storeshare.ui.fragment.adapter.AllyFriendAdapter;
import wxsh.storeshare.ui.paymentcenter.industry.PaymentBackupMoneyRechargeActivity;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.PrefsUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog.DialogUtils;
import wxsh.storeshare.util.dialog.LoadingDialog;
import wxsh.storeshare.util.dialog2.EditOrderDialog;
import wxsh.storeshare.view.AlliNewsListView;
import wxsh.storeshare.view.AllySearchResultView;

/**
 * 联盟会员主界面
 */
public class AllyMainListActivity extends MvpActivity implements AdapterView.OnItemClickListener, AllyFriendsView {

    @BindView(R.id.clearAllyTipIV)
    ImageView clearAllyTipIV;
    /**
     * Banner whose visibility is kept in the "showAllyListTip" preference, read in initListView
     * and cleared in clearAllyTipIV.
     */
    @BindView(R.id.allyTipLL)
    LinearLayout allyTipLL;

    @BindView(R.id.ally_swipe_listview)
    SwipeMenuListView mListView;
    /**
     * Created in onCreate; dismissMessageDialog checks it for null, but showMessageDialog(String)
     * calls it directly, so that method needs onCreate to have run.
     */
    private LoadingDialog progressDialog2;
    /**
     * Store id taken from the swipe-menu renew action and later handed to renewAlly when the count
     * dialog is confirmed.
     */
    private String selectedStoreId;
    /**
     * Set to "" by the swipe-menu renew action and to null by the adapter's renew callback;
     * showRenewFee tests "".equals on it, so null leads to the recharge screen and "" leads to the
     * count dialog.
     */
    private String pendingPayType;

    @BindView(R.id.commonbar_title)
    TextView mTvTitle;
    @BindView(R.id.alli_main_introduce)
    View mRLIntroduce;
    @BindView(R.id.alli_list_layout)
    RelativeLayout mRLAllyList;
    @BindView(R.id.ally_list_news)
    AlliNewsListView mNewsList;
    @BindView(R.id.header_ally_news)
    ImageView mIvAllyNews;
    @BindView(R.id.alliance_introduce_image)
    ImageView introduce;

    @BindView(R.id.ally_search_result_view)
    AllySearchResultView mSRSearchResult;
    /**
     * Storing false hides the tip for later launches too, because initListView reads the
     * preference with default true.
     */
    @OnClick(R.id.clearAllyTipIV)void clearAllyTipIV(View v){
        PrefsUtil.putBoolean(this,"showAllyListTip",false);
        allyTipLL.setVisibility(View.GONE);
    }
    @BindView(R.id.goInviteTV)
    TextView goInviteTV;

    @BindView(R.id.emptyNoticeTV)
    TextView emptyNoticeTV;



    /**
     * First visible row, recorded when scrolling stops and restored by setSelection after each
     * reload, so the list keeps its place across reloads.
     */
    private int scrollPosition = 0;

    @BindView(R.id.header_alli_introduce)
    ImageView ivIntroduce;

    /**
     * Full, unfiltered list from the last load; the search watcher filters against it and
     * showAllyFriends replaces it.
     */
    private List<AllyFriend> friends = new ArrayList<>();
    /**
     * Holds the number last confirmed in the renew count dialog.
     */
    private int selectedIndex=1;

    /**
     * Null until the first non-empty load; the search watcher and the empty-load branch check for
     * null before using it.
     */
    private AllyFriendAdapter adapter;

    @BindView(R.id.alli_search_edit)
    EditText mETSearch;
    @BindView(R.id.alli_search_edit_del_img)
    ImageView mIvSearchDel;
    @BindView(R.id.header_ally_news_count)
    TextView mTvNewsCount;

    private AlliPayBean payBean;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Returns the concrete presenter type, and the rest of the class casts presenter to
     * AllyFriendsPresenter, so any override must return that type.
     */
    protected AllyFriendsPresenter newPresenter() {
        return new AllyFriendsPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_ally_main);
        initListView();
        mTvTitle.setText("");
        EventBus.getDefault().register(this);
        // The loading dialog is created before the first load request, so later show and dismiss
        // calls have an instance; the loadGoods answer comes back in showPendingRequests.
        progressDialog2 = new LoadingDialog(activity).setMessage("");
        ((AllyFriendsPresenter) presenter).loadGoods();

        setSearchWatcher();
        setScrollListener();
    }


    private SwipeMenuCreator2 menuCreator;
    @Override
    public void onResume() {
        super.onResume();
        // showAllyFriends dismisses this dialog when the reload answers.
        showMessageDialog();
        ((AllyFriendsPresenter) presenter).loadAllyFriends();

    }

    @Override
    public void showRequestsError(String message) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any posted EmptyModel triggers a friend reload on the main thread; the event's content is
     * not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBEStateEventsBE(EmptyModel model) {
        ((AllyFriendsPresenter) presenter).loadAllyFriends();
    }

    private void initListView(){
        mListView.setOnItemClickListener(this);
        mListView.setMAX_Y( 500); // 设置下拉最大长度
        mListView.setSmoothMenuFullToOpen(false);
        goInviteTV.setVisibility(View.VISIBLE);

        // Default true, so the tip shows until the user closes it.
        if (PrefsUtil.getBoolean(this,"showAllyListTip",true))allyTipLL.setVisibility(View.VISIBLE);
        else allyTipLL.setVisibility(View.GONE);
    }

    private void setScrollListener(){
        mListView.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //滚动状态发生改变进入
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Only the idle state records a position, so intermediate scroll positions are
                    // ignored.
                    int first = mListView.getFirstVisiblePosition();
                    scrollPosition = first;

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void setSearchWatcher(){
        mETSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters a copy of the full list, dropping each friend whose store name and store
                // phone both lack the typed text. For example, typing "13" keeps a friend whose
                // phone starts with "13" even if the name lacks it. An empty string is contained
                // in every string, so clearing the box restores every friend.
                ArrayList<AllyFriend> friendsBackUp = new ArrayList<>(friends);
                for (AllyFriend friend : friends) {
                    //关键字搜索
                    if (!friend.getStore_name().contains(s) && !friend.getStore_phone().contains(s)) {
                        friendsBackUp.remove(friend);
                    }
                }
                // Before the first load there is no adapter, so typing then changes nothing on
                // screen.
                if (adapter!=null) adapter.setData(friendsBackUp);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon shows only while the box holds text.
                if (!StringUtils.isEmpty(s.toString())) {
                    mIvSearchDel.setVisibility(View.VISIBLE);
                } else {
                    mIvSearchDel.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initMenuCreator(){
        // Built once and reused by every later reload.
        if (menuCreator == null) {
            menuCreator = new SwipeMenuCreator2() {
                @Override
                public void create(SwipeMenu2 menu) {
                    buildSwipeMenu(menu);
                }
            };
        }
    }

    /**
     * Builds at most one red, 80dp-wide item per row, with the title chosen by the row friend's
     * status: 5 or 8, then 3, then 4, then any other value. Statuses 9, 6 and 7 return before
     * addMenuItem, so those rows get no swipe item.
     */
    private void buildSwipeMenu(SwipeMenu2 menu){
        SwipeMenuItem2 deleteItem = new SwipeMenuItem2(AppSession.getInstance().getContext());
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
        deleteItem.setWidth(DensityUtils2.dp2px(activity, 80.0F));
        // The friend is looked up through the adapter, so the status follows the currently shown
        // (possibly filtered) rows.
        if (adapter.getFriend(menu.getPosition()).getStatus() == 5 || adapter.getFriend(menu.getPosition()).getStatus() == 8) {
            deleteItem.setTitle("");
        } else if (adapter.getFriend(menu.getPosition()).getStatus() == 3) {
            deleteItem.setTitle("");
        } else if (adapter.getFriend(menu.getPosition()).getStatus() == 4) {
            deleteItem.setTitle("");
        } else if (adapter.getFriend(menu.getPosition()).getStatus() == 9 || adapter.getFriend(menu.getPosition()).getStatus() == 6 || adapter.getFriend(menu.getPosition()).getStatus() == 7) {
            return;
        } else {
            deleteItem.setTitle("");
        }
        // Styling shared by every added item is applied after the title branch.
        deleteItem.setTitleSize(18);
        deleteItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(deleteItem);
    }

    /**
     * Runs on each non-empty load, re-attaching the lazily built creator and a new click listener.
     */
    private void setMenuClickListener(){
        mListView.setMenuCreator(menuCreator); // 设置创建者
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.SwipeMenuItemClickListener2() { //条目的右滑事件
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu2 menu, int index) {
                // Chooses delete, renew-fee request, tip dialog or invite by comparing the clicked
                // item's title; the checks run in order and the first matching title wins.
                if (menu.getMenuItems().get(index).getTitle().equals("")) {
                    deleteFriend(position);
                } else if (menu.getMenuItems().get(index).getTitle().equals("")) {
                    // The renew path sets pendingPayType to "" and remembers the store id, so
                    // showRenewFee opens the count dialog and renewAlly later gets this store.
                    pendingPayType = "";
                    selectedStoreId = adapter.getFriend(position).getStore_id();
                    showMessageDialog();
                    ((AllyFriendsPresenter) presenter).requestRenewFee(position);
                } else if (menu.getMenuItems().get(index).getTitle().equals("")) {
                    showTipDialog(position);
                } else if (menu.getMenuItems().get(index).getTitle().equals("")) {
                    inviteFriend(position);
                }
                return false;
            }
        });
    }


    /**
     * The confirmed number is the renew count and the price argument is not used; renewAlly
     * answers through showRenewSuccess or showRenewError.
     */
    private void showTypeDialog() {
        EditOrderDialog dialog = new EditOrderDialog(activity);
        dialog.show();
        dialog.setListener(new EditOrderDialog.OnOrderConfirmListener() {
            @Override
            public void onConfirm(int number, float price) {
                dialog.dismiss();
                selectedIndex = number;
                ((AllyFriendsPresenter) presenter).renewAlly(selectedStoreId, number);
            }
        });
    }

    private void showTipDialog(int position) {
        // Info dialog shown without a dismiss animation and with an empty button listener array.
        NormalDialog ydialog = DialogUtils.showInfoDialog(activity, "");
        ydialog.dismissAnim((com.flyco.animation.BaseAnimatorSet) null);
        ydialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{});
    }

    private void deleteFriend(int position){
        // Rows without a store id are ignored; otherwise the loading dialog shows until
        // showDeleteSuccess's reload or showDeleteError dismisses it.
        if (!StringUtils.isEmpty(adapter.getFriend(position).getStore_id())) {
            showMessageDialog("");
            ((AllyFriendsPresenter) presenter).deleteAlly(adapter.getFriend(position).getStore_id());
        }
    }

    private void inviteFriend(int position){
        // Same guard as deleteFriend; the outcome arrives through the add-related view callbacks
        // below.
        if (!StringUtils.isEmpty(adapter.getFriend(position).getStore_id())) {
            showMessageDialog("");
            ((AllyFriendsPresenter) presenter).inviteAlly(adapter.getFriend(position).getStore_id());
        }
    }

    @OnClick(R.id.alli_search_edit_del_img)
    void clickClearSearchInput(View v) {
        // Clearing the text fires the search watcher, which restores the full list and hides this
        // icon.
        mETSearch.setText("");
    }

    //立即邀请好友
    @OnClick(R.id.goInviteTV) void clickGoInvite(View view){
        Intent intent = new Intent(this, SearchAllyNewActivity.class);
        startActivity(intent);
    }

    @Override
    public void onNetworkUnavailable() {
        // Losing the network is handled through the expired-token path, which is passed this
        // activity's class.
        dismissMessageDialog();
        DialogUtils.handleTokenExpired(this, AllyMainListActivity.class);
    }

    public void showNews(List<AlliNewsBean> messages) {
        mNewsList.setNews(messages);
    }

    /**
     * On a non-empty list it hides the intro and empty notice, shows the list and news icon, sets
     * the ally state to 1, builds a fresh adapter and restores the saved scroll position. On an
     * empty list it only clears the adapter and shows the empty notice, leaving the list layout's
     * visibility as it was.
     */
    @Override
    public void showAllyFriends(AllyFriendsBaseBean body) {
        dismissMessageDialog();
        if (!ListViewUtil.isEmpty(body.getFriends())) {
            emptyNoticeTV.setVisibility(View.GONE);
            mRLIntroduce.setVisibility(View.GONE);
            mRLAllyList.setVisibility(View.VISIBLE);
            mIvAllyNews.setVisibility(View.VISIBLE);
            AppSession.getInstance().setAllyState(1);

            // The new adapter shows the full list, so any text left in the search box is not
            // reapplied until the text changes.
            friends = body.getFriends();

            initMenuCreator();
            setMenuClickListener();

            adapter = new AllyFriendAdapter(activity, friends);
            adapter.setOnItemActionListener(createAdapterCallback());
            mListView.setAdapter(adapter);
            mListView.setSelection(scrollPosition);

            // News is replaced only when messages arrive; otherwise the strip keeps its previous
            // content. Only each message's content is copied.
            if (!ListViewUtil.isEmpty(body.getMessages())) {
                List<AlliNewsBean> messages = new ArrayList<>();
                for (AllyMessage msg : body.getMessages()) {
                    AlliNewsBean message = new AlliNewsBean();
                    message.setMessage(msg.getContent());
                    messages.add(message);
                }
                showNews(messages);
            }
            // A count of zero or less hides the badge.
            setNewsCount(body.getNoreadmessagecount());
        } else {
            friends = new ArrayList<>();
            if (adapter!=null) adapter.setData(friends);
            mRLIntroduce.setVisibility(View.GONE);
            emptyNoticeTV.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void showError(String error) {
        dismissMessageDialog();
        showToast(error);

    }

    @Override
    public void showAddSuccess() {
        // A successful add shows a toast and reloads, and that reload refreshes the rows and swipe
        // menus.
        dismissMessageDialog();
        ToastUtil.showSuccess("");
        ((AllyFriendsPresenter) presenter).loadAllyFriends();
    }

    @Override
    public void showQuotaFull() {
        dismissMessageDialog();
        showInviteQuotaDialog();
    }

    @Override
    public void showAddError(String msg) {
        dismissMessageDialog();
        ToastUtil.showFailure(msg);
    }

    @Override
    public void showUpdateSuccess() {
        dismissMessageDialog();
        ((AllyFriendsPresenter) presenter).loadAllyFriends();
    }

    /**
     * The loading dialog is not dismissed here; showAllyFriends dismisses it once the reload
     * answers.
     */
    @Override
    public void showDeleteSuccess() {
        ((AllyFriendsPresenter) presenter).loadAllyFriends();
    }

    @Override
    public void showUpdateError(String msg) {
        dismissMessageDialog();
        ToastUtil.showFailure("");
    }

    @Override
    public void showPendingRequests(AllyFriendsBaseBean body) {
        // Only the first good is cached in AppSession.
        if (!ListViewUtil.isEmpty(body.getGoods())) {
            AppSession.getInstance().setAlliGood(body.getGoods().get(0));
        }
    }

    @Override
    public void showDeleteError(String msg) {
        dismissMessageDialog();
        showToast(msg);
    }

    /**
     * With pendingPayType "" the fee becomes the price of a new AlliGood cached in AppSession
     * before the count dialog opens. Otherwise the fee is formatted to two decimals with HALF_UP,
     * for example 12.5 gives "12.50" and 3.456 gives "3.46", and sent to the recharge screen with
     * the store id of the friend at position.
     */
    @Override
    public void showRenewFee(double money,int position) {
        dismissMessageDialog();
        if ("".equals(pendingPayType)) {
            AlliGood good = new AlliGood();
            good.setPrice((float) money);

            AppSession.getInstance().setAlliGood(good);

            showTypeDialog();
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.HALF_UP);
            String decimalMoney = df.format(money);
            Intent intent = new Intent();
            intent.putExtra("key_bundle_ally_petty_cash_not_enough", adapter.getFriend(position).getStore_id());
            intent.putExtra("key_bundler_ally_money_at_least", decimalMoney);
            intent.setClass(this, PaymentBackupMoneyRechargeActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void showFeeError(String error) {
        dismissMessageDialog();
        ToastUtil.showInfo(error);
    }


    @Override
    public void showRenewSuccess() {
        // A successful renew shows the loading dialog again and reloads, and showAllyFriends
        // dismisses it.
        showMessageDialog();
        ((AllyFriendsPresenter) presenter).loadAllyFriends();
    }


    @Override
    public void showMoney(double money) {
        dismissMessageDialog();
        showBalanceDialog(money);
    }

    @Override
    public void showRenewError(String error) {
        // The error text passed in is not shown.
        ToastUtil.showInfo("");
    }



    private void showBalanceDialog(double money) {
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        String decimalMoney = df.format(money);
        //余额不足

        NormalDialog dialog = DialogUtils.createMessageDialog(this, "", "您的余额不足，继续邀请请点击购买。（10元/家/功能费用）","","");
        dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{
        });
        // The dialog is shown and then made non-cancelable, so only its buttons close it.
        dialog.show();
        dialog.setCancelable(false);

    }

    //邀请名额已用完
    private void showInviteQuotaDialog() {
        NormalDialog dialog = DialogUtils.createTitleDialog(activity, "",
                "您的邀请名额已经用完，继续邀请请点击购买。（10元/家/年功能费用）","","");
        // Same dialog setup as showTipDialog: no dismiss animation and an empty button listener
        // array.
        dialog.dismissAnim((com.flyco.animation.BaseAnimatorSet) null);
        dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{
        });
    }

    //邀请好友
    @OnClick(R.id.alli_invite_friend)
    void inviteFriends(View v) {
        Intent intent = new Intent(this, SearchAllyNewActivity.class);
        startActivity(intent);


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Copies the adapter's current rows, so position indexes the filtered list being shown
        // rather than the full friends list.
        List<AllyFriend> friendList = new ArrayList<>();
        for (int i=0;i<adapter.getCount();i++){
            friendList.add(adapter.getFriend(i));
        }
        // With no rows nothing opens; otherwise the detail screen gets the clicked store id and a
        // fixed enter_type.
        if (!ListViewUtil.isEmpty(friendList)) {
            Intent intent = new Intent();
            intent.putExtra("enter_type", "enter_type_get_invitation");
            intent.putExtra("key_store_guid", friendList.get(position).getStore_id());
            intent.setClass(activity, AllyDetailActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void showMessageDialog(String message) {
        // A call while the dialog is showing is ignored, and an empty message keeps the dialog's
        // previous text.
        if (!progressDialog2.isShowing()) {
            if (StringUtils.isEmpty(message)) {
                progressDialog2.show();
            } else {
                progressDialog2.setMessage(message).show();
            }
        }
    }

    @Override
    public void dismissMessageDialog() {
        if (progressDialog2 != null) {
            progressDialog2.dismiss();
        }
    }

    @OnClick(R.id.commonbar_back) void clickBack(View v) {
        onBackPressed();
    }

    /**
     * Opening the news screen resets the badge to 0, which hides it.
     */
    @OnClick(R.id.header_ally_news) void clickAllyNews(View v) {
        startActivity(new Intent(this, AllyNewsActivity.class));
        setNewsCount(0);
    }

    @OnClick(R.id.alli_main_introduce)
    void clickIntroduce(View v) {
        Intent intent = new Intent(this, MemberWebViewActivity.class);
        Bundle bundle = new Bundle();
        // The web view gets the introduction URL from AppSession under the "web_url" key.
        bundle.putString("web_url", AppSession.getInstance().getAllyIntroduceUrl());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void setNewsCount(int count) {
        if (count > 0) {
            mTvNewsCount.setVisibility(View.VISIBLE);
            mTvNewsCount.setText(String.valueOf(count));
        } else {
            mTvNewsCount.setVisibility(View.GONE);
        }
    }

    /**
     * onRenew sets pendingPayType to null so that showRenewFee opens the recharge screen; it does
     * not set selectedStoreId, because that path uses position instead. onCall shows a call dialog
     * with the row friend's store phone.
     */
    public AllyFriendAdapter.OnItemActionListener createAdapterCallback() {
        return new AllyFriendAdapter.OnItemActionListener() {
            @Override
            public void onRenew(int position) {
                pendingPayType = null;
                ((AllyFriendsPresenter) presenter).requestRenewFee(position);
            }

            @Override
            public void onCall(int position) {
                CallHelper.showCallDialog(activity, "",
                        adapter.getFriend(position).getStore_phone());
            }
        };
    }
}
