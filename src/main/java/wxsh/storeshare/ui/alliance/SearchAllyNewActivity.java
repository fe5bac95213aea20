/*
 * Searches stores or members by keyword or 11-digit phone number and lets the user pick results to
 * invite into the alliance. Text edits, pull gestures and select-all all call searchStores with
 * the default store id and the shared pageIndex and pageSize. The SearchStoreView callbacks
 * (showSearchResult, showError, showWarning, showInviteStoreCard) fill storeList or vipList,
 * choose the adapter shown and switch panels through switchViewState. searchType records which
 * list is on screen, so the next button can post the selected items as a sticky InvitationEvent
 * before opening the card screen. The three invitation-method entries make one shared presenter
 * request and are told apart afterwards through clickedView.
 */
package wxsh.storeshare.ui.alliance;

import android.content.Context;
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

import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Store;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.alliance.SearchStoreOrVipResponse;
import wxsh.storeshare.beans.alliance.invitationcard.InvitationEvent;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.alliance.SearchStorePresenter;
import wxsh.storeshare.mvp.alliance.SearchStoreView;
import wxsh.storeshare.ui.WebViewNewActivity;
import wxsh.storeshare.ui.adapter.allyadapter.StoreSearchAdapter;
import wxsh.storeshare.ui.adapter.allyadapter.VipSearchAdapter;
import wxsh.storeshare.ui.alliance.invitationcards.NewInviteCardOneActivity;
import wxsh.storeshare.ui.alliance.invitationcards.NewInviteCardThreeActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog.DialogUtils;
import wxsh.storeshare.util.ListViewUtil;

/**
 * 盟友搜索页
 */

public class SearchAllyNewActivity extends MvpActivity implements AdapterView.OnItemClickListener, SearchStoreView, StoreSearchAdapter.SelectionChangeListener {
    @BindView(R.id.commonbar_title)
    TextView commonTitle;//标题
    @BindView(R.id.alli_search_result_chosen_number_text)
    TextView chosenNumberText;//选择的数量
    @BindView(R.id.alli_search_result_chosen_type_text)
    TextView chosenTypeText;//选择的类型
    @BindView(R.id.alli_search_edit)
    EditText mEtSearch;//搜索框
    @BindView(R.id.fragment_pulltorefresh_listview)
    PullToRefreshListView pullToRefreshListView;//结果展示列表
    @BindView(R.id.ally_search_empty_linear_layout)
    LinearLayout emptyLinearLayout;//空结果布局
    @BindView(R.id.search_result_start_loading_lin)
    LinearLayout loadingLinearLayout;//加载中布局
    @BindView(R.id.alli_search_edit_del_img)
    ImageView mIvSearchDel;//输入框删除按钮
    @BindView(R.id.alli_invitations_list_ll_layout)
    LinearLayout invitationsListLL;//邀请方式列表布局
    @BindView(R.id.alli_search_result_const_layout)
    ConstraintLayout chosenTextLayout;//已选数量及列表类型布局
    @BindView(R.id.activity_alli_search_result_btn)
    Button resultBtn;//结果按钮（下一步）
    @BindView(R.id.alli_search_result_choose_all_text)
    TextView chooseAllText;//选择全部

    private InputMethodManager inputMethodManager;
    private String invitationId;
    /**
     * Set by each invitation-method click and read in showInviteStoreCard to choose the card. It
     * must be set before that callback runs, because the callback calls getId() on it.
     */
    private View clickedView;
    private String logTag = "SearchAllyNewActivity";
    private StoreSearchAdapter storeAdapter;
    private VipSearchAdapter vipAdapter;
    private ArrayList<Store> storeList = new ArrayList<>();
    private ArrayList<Vips> vipList = new ArrayList<>();
    /**
     * Which list the next button acts on: 0 none, 1 members, 2 stores, matching codeNone, codeVip
     * and codeStore. It is set only in showSearchResult.
     */
    private int searchType = 0;
    private final int codeNone = 0;
    private final int codeVip = 1;
    private final int codeStore = 2;
    /**
     * View-state codes for switchViewState. They share values with the search-type codes above but
     * form a separate set.
     */
    private final int codeReset = 1;
    private final int codeTyping = 2;
    private final int codeLoading = 3;
    private final int codeResults = 4;
    private final int codeEmpty = 5;
    /**
     * One-based page to request next. Text search, pulls and select-all all share it, and
     * showSearchResult moves it back when a later page is empty.
     */
    private int pageIndex = 1;
    /**
     * Rows per request. Select-all raises it to 1000.
     */
    private int pageSize = 10;
    /**
     * Time of the last accepted next-button press, used by the one-second guard in clickResultBtn.
     */
    private long lastClickTime = 0;
    /**
     * True while select-all is fetching page after page. It is cleared when an empty page ends the
     * chain or when an error arrives.
     */
    private boolean selectingAll = false;

    //全选数据加载完成后切换选中状态
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0x00) {
                //处理选择与取消选择
                if (storeAdapter != null) {
                    if (storeAdapter.isAllSelected()) {
                        storeAdapter.selectAll(false);
                    } else {
                        storeAdapter.selectAll(true);
                    }
                }
                if (vipAdapter != null) {
                    if (vipAdapter.isAllSelected()) {
                        vipAdapter.selectAll(false);
                    } else {
                        vipAdapter.selectAll(true);
                    }
                }
                dismissMessageDialog();
            }
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        // The handlers below cast the presenter field to SearchStorePresenter, so this must return
        // that type.
        return createSearchPresenter();
    }

    @Override
    public void onNetworkUnavailable() {
        dismissMessageDialog();
        DialogUtils.showLogoutDialog(this, SearchAllyNewActivity.class);
    }

    /**
     * 创建P层相关
     */
    protected SearchStorePresenter createSearchPresenter() {
        return new SearchStorePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alli_search_ally_new);
        // Kept for dispatchTouchEvent, which uses it to hide the keyboard.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
    }

    /**
     * 标题栏
     */
    @Override
    protected void initTitle() {
        commonTitle.setText("邀请盟友");
    }

    private void initViews() {
        resultBtn.setText("下一步");
        // The list stays hidden until the search box has text.
        pullToRefreshListView.setVisibility(View.GONE);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts from page 1 and empties both lists before the request.
                // showSearchResult also clears them when the response reports index 1.
                pageIndex = 1;
                storeList.clear();
                vipList.clear();
                ((SearchStorePresenter) presenter).searchStores(mEtSearch.getText().toString(), String.valueOf(AppSession.getInstance().getDefaultStore().getId()), pageIndex, pageSize);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up asks for the next page. If that page has no stores and no members,
                // showSearchResult moves the index back.
                pageIndex++;
                ((SearchStorePresenter) presenter).searchStores(mEtSearch.getText().toString(), String.valueOf(AppSession.getInstance().getDefaultStore().getId()), pageIndex, pageSize);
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
                // Every edit restarts paging at page 1.
                pageIndex = 1;

                String key = editable.toString();
                // An emptied box hides the list and brings back the invitation methods without
                // sending a request. This is also the path taken when the text is cleared after
                // the next button.
                if (StringUtils.isEmpty(key)) {
                    pullToRefreshListView.setVisibility(View.GONE);
                    switchViewState(codeReset);
                } else {
                    switchViewState(codeTyping);
                    pullToRefreshListView.setVisibility(View.VISIBLE);
                    // Old results are dropped and the adapters refreshed before the new request,
                    // so earlier rows are not shown while it runs.
                    storeList.clear();
                    vipList.clear();
                    if (storeAdapter != null)
                        storeAdapter.notifyDataSetChanged();
                    if (vipAdapter != null)
                        vipAdapter.notifyDataSetChanged();
                    // All-digit input is treated as a phone number and searched only at exactly 11
                    // digits. For example, 7 digits send nothing and leave the cleared list, 11
                    // digits send a search, and 12 show a warning and send nothing. Any other text
                    // is searched on every change.
                    if (StringUtils.isNumeric(key)) {
                        if (key.length() == 11) {
                            ((SearchStorePresenter) presenter).searchStores(key, String.valueOf(AppSession.getInstance().getDefaultStore().getId()), pageIndex, pageSize);
                        } else if (key.length() > 11) {
                            ToastUtil.show("手机号不能超过11位");
                        }
                    } else {
                        ((SearchStorePresenter) presenter).searchStores(key, String.valueOf(AppSession.getInstance().getDefaultStore().getId()), pageIndex, pageSize);
                    }
                    // Keeps the cursor at the end of the text.
                    mEtSearch.setSelection(key.length());
                }
            }
        });
    }


    /**
     * 判断触摸点是否落在当前获得焦点的EditText之外
     */
    public static boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        // Returns false for a null or non-EditText focus, so only a focused EditText can lead to
        // hiding the keyboard. The box comes from its window position and size, and the
        // comparisons are strict, so a point exactly on an edge counts as outside. For example,
        // with top 200 and height 120, y 320 or 330 is outside while 300 is inside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked. Every event still goes on to the normal
        // dispatch, so the touch reaches its target whether or not the keyboard was hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View view = getCurrentFocus();
            if (isTouchOutsideEditText(view, ev) && inputMethodManager != null) {
                // 当前获得焦点的View是EditText，而且触摸点不落在EditText所占的矩形内
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView()
                        .getWindowToken(), 0);
                return super.dispatchTouchEvent(ev);
            }
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * 返回
     */
    @OnClick(R.id.commonbar_back)
    void clickBack(View v) {
        onBackPressed();
    }

    /**
     * 搜索框的删除按钮
     */
    @OnClick(R.id.alli_search_edit_del_img)
    void clickSearchDel(View view) {
        // Clearing the text runs afterTextChanged with an empty key, which hides the list and
        // resets the panels. The lists and adapters are then emptied here as well.
        mEtSearch.setText("");
        storeList.clear();
        vipList.clear();
        if (vipAdapter != null) {
            vipAdapter.notifyDataSetInvalidated();
        }
        if (storeAdapter != null) {
            storeAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * 点击下一步
     */
    @OnClick(R.id.activity_alli_search_result_btn)
    void clickResultBtn() {
        // Presses less than 1000 ms after the last accepted one are ignored. For example, presses
        // at 5000 and 5600 drop the second. Only accepted presses update lastClickTime.
        long curTime = Calendar.getInstance().getTimeInMillis();
        if (curTime - lastClickTime < 1000) {
            //防抖动机制
            return;
        }
        lastClickTime = curTime;
        // searchType picks which list's selected items are sent. With 0, meaning no results,
        // nothing happens.
        switch (searchType) {
            case 1:
                ArrayList<Vips> infoVipList = new ArrayList<Vips>();
                for (Vips vips : vipList) {
                    // Selection is read from each item's isSelectedInAlly flag, not asked of the
                    // adapter.
                    if (vips.isSelectedInAlly()) {
                        infoVipList.add(vips);
                    }
                }
                if (!infoVipList.isEmpty()) {
                    InvitationEvent event = new InvitationEvent();
                    event.setVipsList(infoVipList);
                    event.setInviteType("0013");
                    // Sticky posting keeps the event in EventBus, so the screen started next can
                    // receive it when it registers.
                    EventBus.getDefault().postSticky(event);
                    startActivity(new Intent(activity, NewInviteCardThreeActivity.class));
                    // The box is cleared 100 ms after the next screen is started. Through
                    // afterTextChanged, this resets this page to the invitation methods.
                    mEtSearch.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mEtSearch.setText("");
                        }
                    }, 100);
                } else {
                    ToastUtil.show("请选择会员");
                }
                break;
            case 2:
                ArrayList<Store> infoStoreList = new ArrayList<Store>();
                for (Store store : storeList) {
                    if (store.isSelectedInAlly()) {
                        infoStoreList.add(store);
                    }
                }
                if (!infoStoreList.isEmpty()) {
                    InvitationEvent event = new InvitationEvent();
                    event.setStoreList(infoStoreList);
                    event.setInviteType("0012");
                    EventBus.getDefault().postSticky(event);
                    startActivity(new Intent(activity, NewInviteCardThreeActivity.class));
                    mEtSearch.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mEtSearch.setText("");
                        }
                    }, 100);
                } else {
                    ToastUtil.show("请选择商家");
                }

                break;
        }
    }


    /**
     * 邀请商家名片
     */
    @OnClick(R.id.alli_invitation_by_store_ll_layout)
    void clickInvitationByStore(View view) {
        // All three invitation entries make the same presenter request. The clicked view is
        // remembered so showInviteStoreCard can tell them apart.
        clickedView = view;
        ((SearchStorePresenter) presenter).loadInviteStoreCard();
    }

    /**
     * 邀请会员名片
     */
    @OnClick(R.id.alli_invitation_by_vip_ll_layout)
    void clickInvitationByVip(View view) {
        clickedView = view;
        ((SearchStorePresenter) presenter).loadInviteStoreCard();
    }

    /**
     * 邀请微信名片
     */
    @OnClick(R.id.alli_invitation_by_weChat_ll_layout)
    void clickInvitationByWeChat(View view) {
        clickedView = view;
        ((SearchStorePresenter) presenter).loadInviteStoreCard();
    }

    /**
     * 选择全部
     */
    @OnClick(R.id.alli_search_result_choose_all_text)
    void clickSelectAll(View view) {
        // The label set by onSelectionChanged decides the action: 取消全选 clears the selection
        // locally, and any other label fetches every result first.
        if ("取消全选".equals(chooseAllText.getText().toString())) {
            if (storeAdapter != null) {
                storeAdapter.selectAll(false);
            }
            if (vipAdapter != null) {
                vipAdapter.selectAll(false);
            }
        } else {
            //全选
            pageIndex = 1;
            pageSize = 1000;

            showMessageDialog();
            selectingAll = true;
            ((SearchStorePresenter) presenter).searchStores(mEtSearch.getText().toString().trim(), String.valueOf(AppSession.getInstance().getDefaultStore().getId()), pageIndex, pageSize);
        }
    }

    @Override
    public void showSearchResult(String logTag, SearchStoreOrVipResponse response) {
        // Ends the pull-to-refresh spinner on every response, including the empty-page case that
        // returns early.
        pullToRefreshListView.onRefreshComplete();
        // The end of paging is judged from both the store and member lists. When a later page is
        // empty, the index is moved back so the next pull-up asks for that same page again.
        if (1 < pageIndex &&
                ListViewUtil.isEmpty(response.getStores()) &&
                ListViewUtil.isEmpty(response.getVips())) {
            pageIndex--;
            // In select-all mode, the first empty page after page 1 ends the chain. The toggle is
            // queued and the flag cleared instead of showing the no-more-data toast.
            if (selectingAll) {
                Message message = handler.obtainMessage();
                message.what = 0x00;
                handler.sendMessage(message);
                selectingAll = false;
            } else {
                showToast("没有数据了");
            }
            return;
        }

        // A response for page 1 replaces everything before its rows are added: both lists are
        // emptied, selections cleared and the count reset to 0位.
        if (1 == response.getCurrentIndex()) {
            pageIndex = response.getCurrentIndex();
            storeList.clear();
            vipList.clear();
            chosenNumberText.setText("0位");
            if (storeAdapter != null) {
                storeAdapter.clearSelection();
            }
            if (vipAdapter != null) {
                vipAdapter.clearSelection();
            }
        }

        // Stores take priority: when the response has stores only they are shown, and members are
        // shown only when there are no stores. The empty state is chosen when there are no stores
        // and getVip() returns null.
        if (ListViewUtil.isEmpty(response.getStores())
                && response.getVip() == null) {
            switchViewState(codeEmpty);
            searchType = 0;
        } else if (!ListViewUtil.isEmpty(response.getStores())) {
            chosenTypeText.setText("商家");
            storeList.addAll(response.getStores());
            switchViewState(codeResults);

            // 当前列表为商家
            searchType = 2;

            // The store adapter is created once with storeList and then reused. setAdapter runs on
            // every response so the store adapter replaces a member adapter that was showing.
            if (storeAdapter != null) {
                storeAdapter.notifyDataSetChanged();
                pullToRefreshListView.setAdapter(storeAdapter);
            } else {
                storeAdapter = new StoreSearchAdapter(activity, storeList, this);
                pullToRefreshListView.setAdapter(storeAdapter);
            }
        } else if (!ListViewUtil.isEmpty(response.getVips())) {
            chosenTypeText.setText("会员");
            vipList.addAll(response.getVips());
            switchViewState(codeResults);

            // 当前列表为会员
            searchType = 1;

            // Same reuse as for stores: created once with vipList, then refreshed and set again on
            // each response.
            if (vipAdapter != null) {
                vipAdapter.notifyDataSetChanged();
                pullToRefreshListView.setAdapter(vipAdapter);
            } else {
                vipAdapter = new VipSearchAdapter(activity, vipList, this);
                pullToRefreshListView.setAdapter(vipAdapter);
            }
        }

        // During select-all, each response asks for the next page. With 2300 matches and pages of
        // 1000, pages 1 to 3 add 1000, 1000 and 300 rows, page 4 comes back empty, pageIndex
        // returns to 3 and the selection is toggled. If page 1 itself is empty, page 2 is still
        // requested and its empty result ends the chain.
        if (selectingAll) {
            pageIndex++;
            ((SearchStorePresenter) presenter).searchStores(mEtSearch.getText().toString().trim(), String.valueOf(AppSession.getInstance().getDefaultStore().getId()), pageIndex, pageSize);
        }
    }

    @Override
    public void showError(String error) {
        // Resets paging to page 1 and stops any select-all chain, then closes the dialog, ends the
        // spinner and shows the empty layout.
        pageIndex = 1;
        selectingAll = false;
        dismissMessageDialog();
        pullToRefreshListView.onRefreshComplete();
        switchViewState(codeEmpty);
    }

    @Override
    public void showInviteStoreCard(String invitationId) {
        dismissMessageDialog();
        this.invitationId = invitationId;
        // The store and member cards open NewInviteCardOneActivity. The WeChat card opens
        // NewInviteCardThreeActivity. Each one gets the same invite type both in the event and as
        // an extra; NewInviteCardOneActivity, which does not subscribe, gets the card id as an extra.
        switch (clickedView.getId()) {
            case R.id.alli_invitation_by_store_ll_layout:
                InvitationEvent event = new InvitationEvent();
                event.setInvitation_id(invitationId);
                event.setInviteType("002");
                // A plain post reaches only subscribers registered at this moment, unlike the
                // sticky post used for the WeChat card.
                EventBus.getDefault().post(event);
                Intent intent = new Intent(this, NewInviteCardOneActivity.class);
                intent.putExtra("key_bundler_ally_selected_invite_type", "002");
                intent.putExtra("key_bundle_ally_invitation_cad_id", invitationId);
                startActivity(intent);
                break;
            case R.id.alli_invitation_by_vip_ll_layout:
                InvitationEvent event1 = new InvitationEvent();
                event1.setInvitation_id(invitationId);
                event1.setInviteType("003");
                EventBus.getDefault().post(event1);
                Intent intent1 = new Intent(this, NewInviteCardOneActivity.class);
                intent1.putExtra("key_bundler_ally_selected_invite_type", "003");
                intent1.putExtra("key_bundle_ally_invitation_cad_id", invitationId);
                startActivity(intent1);
                break;
            case R.id.alli_invitation_by_weChat_ll_layout:
                InvitationEvent event2 = new InvitationEvent();
                event2.setInvitation_id(invitationId);
                event2.setInviteType("004");
                EventBus.getDefault().postSticky(event2);
                Intent intent2 = new Intent(this, NewInviteCardThreeActivity.class);
                intent2.putExtra("key_bundler_ally_selected_invite_type", "004");
                startActivity(intent2);
                break;
        }
    }


    @Override
    public void showWarning(String warning) {
        dismissMessageDialog();
        ToastUtil.show(warning);
    }

    @Override
    public void onSelectionChanged(int count) {
        // The count comes from the adapter and is shown with the 位 suffix, so 3 becomes 3位. The
        // label follows the adapters' all-selected state. When both adapters exist, the member
        // adapter is checked last, so its state decides the label.
        Log.d(logTag, "onCheckChanged");
        String result = String.valueOf(count) + "位";
        chosenNumberText.setText(result);
        if (storeAdapter != null) {
            if (storeAdapter.isAllSelected()) {
                chooseAllText.setText("取消全选");
            } else {
                chooseAllText.setText("全选");
            }
        }
        if (vipAdapter != null) {
            if (vipAdapter.isAllSelected()) {
                chooseAllText.setText("取消全选");
            } else {
                chooseAllText.setText("全选");
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int location, long id) {
        Log.d(logTag, "onItemClick position=" + location);
        Intent intent = new Intent(this, WebViewNewActivity.class);
        String storeId;
        // Positions are treated as one-based: position 1 opens storeList[0], and a position past
        // the list size is ignored.
        if (location > storeList.size()) return;
        storeId = String.valueOf(storeList.get(location - 1).getStore_id());
        // The store page opens in WebViewNewActivity by appending store_id to the session's show
        // URL. For example, store 42 gives the show URL followed by ?store_id=42.
        intent.putExtra("web_url", AppSession.getInstance().getShowUrl() + "?store_id=" + storeId);
        startActivity(intent);
    }


    /**
     * 根据不同状态切换各布局的显示与隐藏
     *
     * @param switchTag codeReset:   搜索框内容为空，显示邀请方式布局，其他隐藏
     *                  - codeTyping:  搜索框有内容，显示删除按钮，其他隐藏
     *                  - codeLoading: 显示删除按钮及加载中布局
     *                  - codeResults: 显示删除按钮、结果按钮及已选数量布局
     *                  - codeEmpty:   显示删除按钮、空结果布局及结果按钮
     */
    private void switchViewState(int switchTag) {
        // Each case sets all six panels, so the result does not depend on the previous state. An
        // unknown code changes nothing.
        switch (switchTag) {
            case codeReset:
                mIvSearchDel.setVisibility(View.GONE);
                invitationsListLL.setVisibility(View.VISIBLE);
                chosenTextLayout.setVisibility(View.GONE);
                loadingLinearLayout.setVisibility(View.GONE);
                emptyLinearLayout.setVisibility(View.GONE);
                resultBtn.setVisibility(View.GONE);
                break;
            case codeTyping:
                mIvSearchDel.setVisibility(View.VISIBLE);
                invitationsListLL.setVisibility(View.GONE);
                loadingLinearLayout.setVisibility(View.GONE);
                emptyLinearLayout.setVisibility(View.GONE);
                resultBtn.setVisibility(View.GONE);
                chosenTextLayout.setVisibility(View.GONE);
                break;
            case codeLoading:
                mIvSearchDel.setVisibility(View.VISIBLE);
                invitationsListLL.setVisibility(View.GONE);
                loadingLinearLayout.setVisibility(View.VISIBLE);
                emptyLinearLayout.setVisibility(View.GONE);
                resultBtn.setVisibility(View.GONE);
                chosenTextLayout.setVisibility(View.GONE);
                break;
            case codeResults:
                mIvSearchDel.setVisibility(View.VISIBLE);
                invitationsListLL.setVisibility(View.GONE);
                loadingLinearLayout.setVisibility(View.GONE);
                emptyLinearLayout.setVisibility(View.GONE);
                resultBtn.setVisibility(View.VISIBLE);
                chosenTextLayout.setVisibility(View.VISIBLE);
                break;
            case codeEmpty:
                mIvSearchDel.setVisibility(View.VISIBLE);
                invitationsListLL.setVisibility(View.GONE);
                loadingLinearLayout.setVisibility(View.GONE);
                emptyLinearLayout.setVisibility(View.VISIBLE);
                resultBtn.setVisibility(View.VISIBLE);
                chosenTextLayout.setVisibility(View.GONE);
                break;
        }
    }
}
