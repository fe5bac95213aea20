/*
 * Shows the store's alliance messages in a pull-to-refresh swipe list and turns taps and swipe
 * actions into presenter calls. Each load goes through AllianceMessagePresenter, which answers
 * through the AllianceMessageView callbacks here, mainly showMessages. The fields pageIndex,
 * refreshing and resetList decide whether a reply replaces newsList or is appended to it, and
 * whether a new adapter is built. onResume and pull-down both fetch page 1 again, while pull-up
 * fetches the next page. Item taps open the detail or card screen chosen by the message's
 * showType, and a "恢复" swipe button calls joinStore.
 */
package wxsh.storeshare.ui.msg.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshSwipemenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.alliance.AllianceNewMessageBean;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpFragment;
import wxsh.storeshare.mvp.alliance.AllianceMessagePresenter;
import wxsh.storeshare.mvp.alliance.AllianceMessageView;
import wxsh.storeshare.ui.alliance.AllyDetailActivity;
import wxsh.storeshare.ui.alliance.invitationcards.NewReceiveCardTwoActivity;
import wxsh.storeshare.ui.fragment.adapter.AllyNewsAdapter;
import wxsh.storeshare.ui.paymentcenter.industry.PaymentBackupMoneyRechargeActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog.DialogUtils;

public class AllyNewsFragment extends MvpFragment implements AllianceMessageView, AllyNewsAdapter.OnAllyActionListener {

    /**
     * Backing list for the adapter. It is replaced outright on refresh or reset and appended to on
     * load-more, so after each change it is handed to the adapter again, either through a new
     * AllyNewsAdapter or through setItems.
     */
    private List<AllianceNewMessageBean> newsList = new ArrayList<>();
    private AllyNewsAdapter newsAdapter;

    private int offset = 0;
    /**
     * Next page to request on pull-up. showMessages sets it to 1 on refresh and adds one after
     * each non-empty reply.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Set only before a page-1 request from pull-down or onInviteSent, so that showMessages
     * replaces the list instead of appending to it. It is cleared again when that reply is
     * handled.
     */
    private boolean refreshing = false;
    /**
     * Static, so one value is shared by every instance of this fragment. While it is set, the next
     * non-null reply replaces newsList, even if refreshing is false.
     */
    public static boolean resetList = false;

    private SwipeMenuCreator2 menuCreator;

    TextView emptyNoticeView;
    SwipeMenuListView swipeListView;
    PullToRefreshSwipemenuListView refreshListView;


    @Override
    protected BasePresenter buildPresenter() {
        return this.newPresenter();
    }

    /**
     * Separate from buildPresenter so that a subclass can supply another AllianceMessagePresenter.
     */
    protected AllianceMessagePresenter newPresenter(){
        return new AllianceMessagePresenter(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Has to run first, because refreshListView is only assigned inside bindViews and is used
        // on the next lines.
        bindViews((View) cachedView.get());

        showDefaultLoading();
        swipeListView = (SwipeMenuListView) refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always asks for page 1, and sets refreshing so that the reply replaces
                // the whole list.
                showLoading("加载中...");
                refreshing = true;
                ((AllianceMessagePresenter) presenter).loadMessages(1, pageSize);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the page held in pageIndex without setting either flag, so the
                // reply is appended.
                showLoading("加载中...");
                ((AllianceMessagePresenter) presenter).loadMessages(pageIndex , pageSize);
            }
        });
    }

    private void bindViews(View view){
        refreshListView = view.findViewById(R.id.ally_swipe_listview);
        emptyNoticeView = view.findViewById(R.id.ally_news_empty_notice);
    }

    @Override
    public void onResume() {
        super.onResume();

        // reset page index. refresh data
        showLoading("加载中...");
        // Each time the fragment comes back, page 1 is reloaded and resetList makes the reply
        // replace whatever was shown before.
        pageIndex = 1;
        resetList = true;
        ((AllianceMessagePresenter) presenter).loadMessages(pageIndex, pageSize);
    }

    @Override
    public void onNetworkUnavailable() {
        dismissLoading();
        DialogUtils.showNoticeDialog(getContext());
    }

    @Override
    public void showMessages(final List<AllianceNewMessageBean> beans) {
        // Stops the pull indicator before any branch, so it also stops when the reply is null.
        refreshListView.onRefreshComplete();
        // A null reply leaves newsList, the adapter and pageIndex unchanged.
        if (beans == null) {
            dismissLoading();
            ToastUtil.showToast("没有更多数据了");
            return;
        }
        dismissLoading();

        emptyNoticeView.setVisibility(View.GONE);

        // For example, on load-more with pageIndex 3, neither flag is set, so the 10 new entries
        // are appended to the 20 already held. On refresh, the list is replaced and pageIndex goes
        // back to 1.
        if (refreshing) {
            newsList = beans;
            pageIndex = 1;
            refreshing = false;
        } else {
            if (!resetList) {
                newsList.addAll(beans);
            }
        }
        // Checked after the branch above, so a reset reply replaces the list and is never
        // appended.
        if (resetList) {
            newsList = beans;
            resetList = false;
        }

        // The menu creator is built only once, but it and the menu listener are attached to the
        // list again on every reply.
        initMenuCreator();
        bindMenuListener();

        if (!ListViewUtil.isEmpty(beans)) {
            // pageIndex is still 1 right after a refresh, a reset or the first load, so a fresh
            // adapter is built over the new list. On later pages the existing adapter is given the
            // grown list.
            if (pageIndex == 1) {
                // first time
                newsAdapter = new AllyNewsAdapter(getContext(), newsList, this);
                swipeListView.setAdapter(newsAdapter);

            } else {
                newsAdapter.setItems(newsList);
            }
            swipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // the list header occupies position 0, so minus 1
                    ((AllianceMessagePresenter) presenter).markMessageRead(newsList.get(i-1).getId());
                    switch (newsList.get(i-1).getShowType()) {
                        case 2:
                        case 4:
                        case 1:
                        case 3:
                            Intent intent = new Intent();
                            intent.setClass(getContext(), AllyDetailActivity.class);
                            intent.putExtra("enter_type", "enter_type_nomal");
                            intent.putExtra("key_store_guid", newsList.get(i-1).getFstore_id());
                            startActivity(intent);
                            break;
                        case 5:
                            if ("006".equals(newsList.get(i-1).getType())) {
                                Intent intent1 = new Intent(getContext(), AllyDetailActivity.class);
                                intent1.putExtra("enter_type", "enter_type_invitation");
                                intent1.putExtra("key_store_guid", newsList.get(i-1).getFstore_id());
                                startActivity(intent1);
                            } else {
                                Intent intent3 = new Intent(getContext(), NewReceiveCardTwoActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("key_bundle_ally_enter_type", "002");
                                bundle.putString("key_bundle_ally_shop_messgae_id", newsList.get(i-1).getId());
                                intent3.putExtras(bundle);
                                startActivity(intent3);
                            }
                            break;
                        default:
                            ToastUtil.showToast("状态有误，请检查");
                            break;
                    }
                }
            });
            // Goes up only when the reply had entries, so an empty page is requested again on the
            // next pull-up.
            pageIndex++;

        }
        else {
            // An empty first page still installs an adapter over the empty list, clearing old
            // rows, and tells the user that no invitations have arrived. An empty later page
            // changes nothing.
            if (pageIndex == 1) {
                newsAdapter = new AllyNewsAdapter(getContext(), newsList, this);
                swipeListView.setAdapter(newsAdapter);
                DialogUtils.showSingleButtonDialog(getContext(), "邀请提示", "您还没有收到任何邀请", "知道了");
            }
        }
    }

    @Override
    public void showError(String error) {
        dismissLoading();
        ToastUtil.showToast(error);
    }

    /**
     * Called after a successful action. Page 1 is requested again with the refreshing flag set, so
     * the reply replaces the list.
     */
    @Override
    public void onInviteSent() {
        dismissLoading();
        ToastUtil.showSuccessToast("发送成功");
        refreshing = true;
        ((AllianceMessagePresenter) presenter).loadMessages(1, pageSize);
    }

    @Override
    public void onNeedLogin() {
        dismissLoading();
        ToastUtil.showToast("你的邀请名额已用完");
    }

    @Override
    public void onFailure(String error) {
        dismissLoading();
        if ("NetWorkError".equals(error)) {
            DialogUtils.showNoticeDialog(getContext());
        } else {
            ToastUtil.showFailToast(error);
        }
    }

    @Override
    public void showMoney(double money, int position) {
        dismissLoading();

        // Always two decimals, rounded half-up, so for example 5 becomes "5.00" and 1.999 becomes
        // "2.00".
        DecimalFormat format = new DecimalFormat("0.00");
        format.setRoundingMode(RoundingMode.HALF_UP);
        String str = format.format(money);
        Intent intent = new Intent(getContext(), PaymentBackupMoneyRechargeActivity.class);
        intent.putExtra("key_bundler_ally_money_at_least", str);
        // Here position indexes newsList directly, without the header offset used by item clicks.
        intent.putExtra("key_bundler_ally_messgae_id", newsList.get(position).getId());
        intent.putExtra("key_bundle_ally_petty_cash_not_enough", newsList.get(position).getFstore_id());
        startActivity(intent);
    }

    @Override
    public void onMoneyError(String error) {
        dismissLoading();
        ToastUtil.showToast(error);
    }


    /**
     * 初始化SwipeMenuCreator
     */
    private void initMenuCreator(){
        // Built once, on the first reply. The anonymous creator calls buildSwipeMenu for every row
        // menu the list asks for.
        if (menuCreator == null) {
            menuCreator = new SwipeMenuCreator2() { //创建新的menu
                @Override
                public void create(SwipeMenu2 menu) {
                    buildSwipeMenu(menu);
                }
            };

        }
    }

    /**
     * 创建SwipeMenu
     */
    private void buildSwipeMenu(SwipeMenu2 menu){
        // Adds the red, 80dp-wide "恢复" button only when the entry at index menu.getViewType() has
        // showType 4. Otherwise the menu gets no items.
        SwipeMenuItem2 buttonItem = new SwipeMenuItem2(AppSession.getInstance().getContext());
        buttonItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0)));
        buttonItem.setWidth(DensityUtils2.dpToPx(getContext(), 80.0F));
        if (newsList.get(menu.getViewType()).getShowType() == 4) {
            buttonItem.setTitle("恢复");
            buttonItem.setTitleSize(18);
            buttonItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(buttonItem);
        }

    }

    /**
     * 绑定控制器控制事件
     */
    private void bindMenuListener(){
        // Called on every reply, which replaces any creator or listener set before.
        swipeListView.setMenuCreator(menuCreator);
        swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.SwipeMenuItemClickListener2() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu2 menu, int index) {
                // Buttons are told apart by their title text, so this string has to match the
                // title set in buildSwipeMenu.
                if (((SwipeMenuItem2) menu.getMenuItems().get(index)).getTitle().equals("恢复")) {
                    restoreItem(position);
                }
                return false;
            }
        });
    }

    private void restoreItem(int position) {
        // Nothing is sent, and no loading indicator is shown, when the entry has no store id.
        if (!StringUtils.isEmpty(newsList.get(position).getFstore_id())) {
            showLoading("恢复中...");
            ((AllianceMessagePresenter) presenter).joinStore(newsList.get(position).getFstore_id());
        }
    }

    /**
     * Callback from the adapter. It only forwards the id to the presenter.
     */
    @Override
    public void onMessageRead(String messageId) {
        ((AllianceMessagePresenter) presenter).markMessageRead(messageId);
    }

    @Override
    public void onDialogConfirm(int position) {
        // The position is passed to the presenter's loadMoney. showMoney later reads newsList at
        // the position it receives.
        showDefaultLoading();
        ((AllianceMessagePresenter) presenter).loadMoney(position);
    }

    @Override
    protected int getLayoutId(){
        return R.layout.activity_ally_news_ss;
    }
}
