/*
 * Shows the alliance message list in a pull-to-refresh list with swipe menus. Pages are loaded
 * through AllianceMessagePresenter, and results come back through the AllianceMessageView
 * callbacks. onResume and a pull-down ask for page 1, and a pull-up asks for the next page.
 * showMessages then uses the refreshing and reload flags to decide whether the incoming page
 * replaces or extends the messages list. Tapping a row marks it read and opens a screen chosen by
 * its show type, and rows of show type 4 get a swipe action that rejoins the store.
 * onDialogConfirm asks the presenter for an amount, and showMoney turns an amount and a row
 * position into a recharge screen.
 */
package wxsh.storeshare.ui.alliance;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshSwipemenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.alliance.AllianceNewMessageBean;
import wxsh.storeshare.mvp.alliance.AllianceMessagePresenter;
import wxsh.storeshare.mvp.alliance.AllianceMessageView;
import wxsh.storeshare.ui.BaseActivity;
import wxsh.storeshare.ui.alliance.invitationcards.NewReceiveCardTwoActivity;
import wxsh.storeshare.ui.fragment.adapter.AllyNewsAdapter;
import wxsh.storeshare.ui.paymentcenter.industry.PaymentBackupMoneyRechargeActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog.DialogUtils;

//消息
public class AllyNewsActivity extends BaseActivity implements AllianceMessageView, AllyNewsAdapter.OnAllyActionListener {
    /**
     * Pull-to-refresh wrapper; onCreate takes its inner refreshable view as swipeListView.
     */
    PullToRefreshSwipemenuListView listView;
    SwipeMenuListView swipeListView;
    /**
     * Built once by initMenuCreator, then handed to the list again on every showMessages call.
     */
    private SwipeMenuCreator menuCreator;

    //公共标题栏
    TextView titleView;
    LinearLayout backView;

    /**
     * Created anew whenever page 1 arrives; later pages only push the merged list in through
     * setItems.
     */
    private AllyNewsAdapter adapter;
    private AllianceMessagePresenter presenter = new AllianceMessagePresenter(this);
    /**
     * Backing list for the adapter, row clicks, swipe menus and showMoney. A refresh or reload
     * replaces it; any other non-empty page is appended to it.
     */
    private List<AllianceNewMessageBean> messages = new ArrayList<>();
    TextView emptyView;
    private int messageCount = 0;

    /**
     * Next page to request. It starts at 1, is reset to 1 on resume and refresh, and grows by one
     * after each non-empty page. So once page 1 arrives it is 2, and a pull-up then asks for page
     * 2.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Set before the page-1 requests from pull-down and onInviteSent, so that showMessages
     * replaces the list instead of appending to it.
     */
    private boolean refreshing = false;
    /**
     * Set by onResume. While it is true, the next non-null page replaces the list, and
     * showMessages then clears it. Being public and static, the value is shared by every instance
     * of this activity.
     */
    public static boolean reload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflateContentView(R.layout.activity_ally_news, false, false);
        bindViews(rootView);
        showLoading();
        // Must be set before any page arrives, since showMessages installs the adapter and
        // listeners on swipeListView.
        swipeListView = (SwipeMenuListView) listView.getRefreshableView();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                showLoadingMessage("正在刷新数据");
                refreshing = true;
                // Always asks for page 1; pageIndex itself is reset to 1 only when the result
                // arrives with refreshing set.
                presenter.loadMessages(1, pageSize);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                showLoadingMessage("正在刷新数据");
                // pageIndex already points one past the last page loaded.
                presenter.loadMessages(pageIndex, pageSize);
            }
        });
    }

    private void bindViews(View v){
        titleView = (TextView) v.findViewById(R.id.commonbar_title);
        backView = (LinearLayout) v.findViewById(R.id.commonbar_back);
        listView = (PullToRefreshSwipemenuListView) v.findViewById(R.id.ally_swipe_listview);
        emptyView = (TextView) v.findViewById(R.id.ally_news_empty_notice);
        titleView.setText("消息");
        backView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLoadingMessage("正在刷新数据");
        // Every return to the screen starts over from page 1 and replaces the list through the
        // reload flag.
        pageIndex = 1;
        reload = true;
        presenter.loadMessages(pageIndex, pageSize);
    }

    @Override
    public void onNetworkUnavailable() {
        dismissLoading();
        DialogUtils.showLogoutDialog(AllyNewsActivity.this, AllyNewsActivity.class);
    }

    void clickBack(View v) {
        onBackPressed();
    }

    @Override
    public void showMessages(List<AllianceNewMessageBean> messages) {
        // Stops the pull indicator first, for every outcome including a null page.
        listView.onRefreshComplete();
        //无更多数据传回来
        if (messages == null) {
            dismissLoading();
            refreshing = false;
            ToastUtil.showToast("没有更多数据了");
            return;
        }
        dismissLoading();
        emptyView.setVisibility(View.GONE);

        // A refresh replaces the list and restarts paging. Without one, a page is appended unless
        // a reload is pending.
        if (refreshing) {
            this.messages = messages;
            pageIndex = 1;
            refreshing = false;
        } else if(!reload){
            this.messages.addAll(messages);
        }

        // A pending reload also replaces the list, which happens even when the refresh branch
        // already ran.
        if (reload) {
            this.messages = messages;
            reload = false;
        }
        initMenuCreator();
        setupSwipeListView();

        // Tests the incoming page, not the merged list.
        if (!ListViewUtil.isEmpty(messages)) {
            // Page 1 gets a fresh adapter; later pages pass the merged list to the existing
            // adapter.
            if (pageIndex == 1) {
                adapter = new AllyNewsAdapter(this, this.messages, this);
                swipeListView.setAdapter(adapter);
            } else {
                adapter.setItems(this.messages);
            }
            swipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Click positions are one ahead of indexes into messages, so position 1 maps
                    // to messages.get(0). The message is marked read before any navigation.
                    presenter.markMessageRead(AllyNewsActivity.this.messages.get(position - 1).getId());
                    // Show types 1 to 4 open the ally detail in normal mode. Type 5 opens it in
                    // invitation mode when the message type is "006", and otherwise opens the card
                    // screen keyed by the message id. Any other type only shows a toast.
                    switch (AllyNewsActivity.this.messages.get(position - 1).getShowType()) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            Intent intent = new Intent();
                            intent.setClass(AllyNewsActivity.this, AllyDetailActivity.class);
                            intent.putExtra("enter_type", "enter_type_nomal");
                            intent.putExtra("key_store_guid", AllyNewsActivity.this.messages.get(position - 1).getFstore_id());
                            startActivity(intent);
                            break;
                        case 5:
                            if ("006".equals(AllyNewsActivity.this.messages.get(position - 1).getType())) {
                                Intent intent1 = new Intent(AllyNewsActivity.this,AllyDetailActivity.class);
                                intent1.putExtra("enter_type", "enter_type_invitation");
                                intent1.putExtra("key_store_guid", AllyNewsActivity.this.messages.get(position - 1).getFstore_id());
                                startActivity(intent1);
                            } else {
                                Intent intent2 = new Intent(AllyNewsActivity.this, NewReceiveCardTwoActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("key_bundle_ally_enter_type", "002");
                                bundle.putString("key_bundle_ally_shop_messgae_id", AllyNewsActivity.this.messages.get(position - 1).getId());
                                intent2.putExtras(bundle);
                                startActivity(intent2);
                            }
                            break;
                        default:
                            ToastUtil.showToast("状态有误，请检查");
                            break;
                    }
                }
            });
            // Only a non-empty page advances paging.
            pageIndex++;
        } else {
            // An empty first page installs an adapter over the list and shows a dialog whose
            // button closes the screen. An empty later page changes nothing.
            if (pageIndex == 1) {
                adapter = new AllyNewsAdapter(this, this.messages, this);
                swipeListView.setAdapter(adapter);
                DialogUtils
                        .showSingleButtonDialog(this, "邀请提示", "您还没有收到任何邀请", "知道了")
                        .setOnBtnClickL(new OnBtnClickL[]{
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        finish();
                                    }
                                }
                        });
            }
        }
    }

    @Override
    public void showError(String msg) {
        dismissLoading();
        ToastUtil.showToast(msg);
    }

    @Override
    public void onInviteSent() {
        dismissLoading();
        ToastUtil.showSuccessToast("发送成功");
        // Reloads page 1 as a refresh so the list is replaced with current data.
        refreshing = true;
        presenter.loadMessages(1, pageSize);
    }

    @Override
    public void onNeedLogin() {
        dismissLoading();
        ToastUtil.showToast("你的邀请名额已用完");
    }

    @Override
    public void onFailure(String msg) {
        dismissLoading();
        // "NetWorkError" is a sentinel message that gets a notice dialog instead of a toast.
        if ("NetWorkError".equals(msg)) {
            DialogUtils.showNoticeDialog(this);
        } else {
            ToastUtil.showFailToast(msg);
        }
    }

    @Override
    public void showMoney(double money, int position) {
        dismissLoading();
        // Two decimals, rounding half up: 3.456 becomes "3.46" and 5 becomes "5.00".
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        String result = df.format(money);
        Intent intent = new Intent(this, PaymentBackupMoneyRechargeActivity.class);
        intent.putExtra("key_bundler_ally_money_at_least", result);
        // Here position indexes messages directly, without the one-row offset used by item clicks.
        intent.putExtra("key_bundler_ally_messgae_id", messages.get(position).getId());
        intent.putExtra("key_bundle_ally_petty_cash_not_enough", messages.get(position).getFstore_id());
        startActivity(intent);
    }

    @Override
    public void onMoneyError(String msg) {
        dismissLoading();
        ToastUtil.showToast(msg);
    }

    @Override
    public void onMessageRead(String id) {
        // Forwards the adapter's read event to the presenter.
        presenter.markMessageRead(id);
    }

    private void initMenuCreator() {
        // One creator serves the whole activity; the list calls create for each row's menu.
        if (menuCreator == null) {
            menuCreator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    buildSwipeMenu(menu);
                }
            };
        }
    }

    private void buildSwipeMenu(SwipeMenu menu) {
            SwipeMenuItem item1 = new SwipeMenuItem(AppSession.getInstance().getContext());
            item1.setBackground(new ColorDrawable(Color.rgb(0xFF, 0, 0)));
            item1.setWidth(DensityUtils2.dp2px(this, 80.0F));
            // Only rows whose message has show type 4 get the red 80dp restore item; every other
            // row gets an empty menu.
            if (messages.get(menu.getPosition()).getShowType() == 4) {
                item1.setTitle("恢复");
                item1.setTitleSize(18);
                item1.setTitleColor(Color.WHITE);
                menu.addMenuItem(item1);
            }
    }

    private void setupSwipeListView() {
        swipeListView.setMenuCreator(menuCreator);
        swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Items are matched by title, so this text must equal the one set in
                // buildSwipeMenu.
                if (menu.getMenuItems().get(index).getTitle().equals("恢复")) {
                    restoreMessage(position);
                }
                return false;
            }
        });
    }

    private void restoreMessage(int position) {
        // Rows without a store id do nothing, and no loading message is shown for them.
        if (!StringUtils.isEmpty(messages.get(position).getFstore_id())) {
            showLoadingMessage("恢复中...");
            presenter.joinStore(messages.get(position).getFstore_id());
        }
    }

    @Override
    public void onDialogConfirm(int position) {
        showLoading();
        presenter.loadMoney(position);
    }
}
