/*
 * The alliance home screen is a four-column grid of seven fixed entries, each opening another
 * screen, with a header that holds a news badge and an introduction link. Its static helpers build
 * the entries, map a grid position to its screen, open the introduction page and show the badge.
 * AllianceNewMainActivityV3 calls the same helpers, so the order in createMainItems and the cases
 * in openMainItem must change together. On each onResume it asks the presenter for the ally list,
 * and showFriends uses only the unread count from the answer.
 */
package wxsh.storeshare.ui.alliance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.alliance.AllianceMainNewBean;
import wxsh.storeshare.beans.alliance.AllyFriendsBaseBean;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.alliance.AllyFriendsPresenter2;
import wxsh.storeshare.mvp.alliance.AllyFriendsView2;
import wxsh.storeshare.ui.adapter.allypk.AllianceMainAdapter;
import wxsh.storeshare.ui.alliance.coupons.AllyCouponActivity;
import wxsh.storeshare.ui.alliance.coupons.AllyCouponAddOrEditActivity;
import wxsh.storeshare.ui.clientnew.MemberWebViewActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ToastUtil;

/**
 * 联盟主界面: the alliance functions as a grid of entries, and the unread alliance news count in
 * the header (read from the ally list answer, as AllyMainListActivity shows it).
 */
public class AllianceNewMainActivity extends MvpActivity<AllyFriendsPresenter2> implements AllyFriendsView2,
        AllianceMainAdapter.MainItemClickListener {

    @BindView(R.id.commonbar_title)
    TextView mTvTitle;
    @BindView(R.id.header_ally_news)
    ImageView mIvAllyNews;
    @BindView(R.id.header_alli_introduce)
    ImageView ivIntroduce;
    @BindView(R.id.header_ally_news_count)
    TextView mTvNewsCount;
    @BindView(R.id.alliance_main_new_recycleview)
    RecyclerView recyclerView;

    /**
     * Owned by this activity and shared with the adapter, which reads the same list object;
     * initMainItems refills it rather than replacing it.
     */
    private final List<AllianceMainNewBean> mainItems = new ArrayList<>();

    @Override
    protected AllyFriendsPresenter2 createPresenter() {
        return new AllyFriendsPresenter2(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alliance_new_main);
        ButterKnife.bind(this);
        mTvTitle.setText("联盟");
        // The activity is its own click listener, so grid taps arrive at onItemClick.
        initMainItems(this, recyclerView, mainItems, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the badge is fetched again after returning from any other
        // screen.
        presenter.loadFriends("");
    }

    /** The entries, in the order shown; openMainItem starts the screen of each position. */
    static List<AllianceMainNewBean> createMainItems() {
        // Position matters: entry i is opened by case i of openMainItem. For example, the fifth
        // entry (index 4, the achievement icon) opens AchievementsActivity.
        List<AllianceMainNewBean> items = new ArrayList<>();
        items.add(new AllianceMainNewBean(R.drawable.alliance_menu_invite, "邀请盟友"));
        items.add(new AllianceMainNewBean(R.drawable.alliance_menu_friends, "我的盟友"));
        items.add(new AllianceMainNewBean(R.drawable.alliance_menu_coupons, "联盟券"));
        items.add(new AllianceMainNewBean(R.drawable.alliance_menu_make_coupon, "制作优惠券"));
        items.add(new AllianceMainNewBean(R.drawable.alliance_menu_achievement, "成绩单"));
        items.add(new AllianceMainNewBean(R.drawable.alliance_menu_pk, "盟友PK榜"));
        items.add(new AllianceMainNewBean(R.drawable.alliance_menu_settings, "联盟设置"));
        return items;
    }

    static void initMainItems(Activity activity, RecyclerView recyclerView, List<AllianceMainNewBean> items,
                              AllianceMainAdapter.MainItemClickListener listener) {
        // Clearing first keeps a second call from doubling the seven entries.
        items.clear();
        items.addAll(createMainItems());
        // With four columns, the seven entries fill one row of four and a second row of three.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        AllianceMainAdapter adapter = new AllianceMainAdapter(activity, items);
        adapter.setListener(listener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Any position outside 0 to 6 returns without starting a screen.
     */
    static void openMainItem(Activity activity, int position) {
        Class<?> target;
        switch (position) {
            case 0:
                target = SearchAllyNewActivity.class;
                break;
            case 1:
                target = AllyMainListActivity.class;
                break;
            case 2:
                target = AllyCouponActivity.class;
                break;
            case 3:
                target = AllyCouponAddOrEditActivity.class;
                break;
            case 4:
                target = AchievementsActivity.class;
                break;
            case 5:
                target = AllyPKActivity.class;
                break;
            case 6:
                target = AllySettingsActivity.class;
                break;
            default:
                return;
        }
        activity.startActivity(new Intent(activity, target));
    }

    static void openIntroduce(Activity activity) {
        Intent intent = new Intent(activity, MemberWebViewActivity.class);
        Bundle bundle = new Bundle();
        // The introduction URL comes from the app session and reaches the web view screen under
        // the key "web_url".
        bundle.putString("web_url", AppSession.getInstance().getAllyIntroduceUrl());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Zero or a negative count hides the badge. For example, 3 shows "3" and 0 hides it.
     */
    static void showNewsCount(TextView countView, int count) {
        if (count > 0) {
            countView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(count));
        } else {
            countView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View v, int pos) {
        openMainItem(this, pos);
    }

    @OnClick(R.id.header_ally_news)
    void clickAllyNews(View v) {
        startActivity(new Intent(this, AllyNewsActivity.class));
        // The badge is cleared as soon as the news screen opens, without waiting for a reload;
        // onResume fetches the count again on return.
        showNewsCount(mTvNewsCount, 0);
    }

    @OnClick(R.id.header_alli_introduce)
    void clickIntroduce(View v) {
        openIntroduce(this);
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View v) {
        onBackPressed();
    }

    @Override
    public void showFriends(AllyFriendsBaseBean bean) {
        // Of the whole friends answer, only the unread message count is used here.
        showNewsCount(mTvNewsCount, bean.getNoreadmessagecount());
    }

    @Override
    public void showError(String message) {
        ToastUtil.showToast(message);
    }

    @Override
    public void onNetworkUnavailable() {
        showNetworkUnavailable();
    }
}
