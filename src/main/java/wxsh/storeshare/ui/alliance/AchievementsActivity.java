/*
 * Shows the current store's alliance results. On create it shows a loading dialog and asks
 * AllyAchievementPresenter to load data, and the presenter answers through the AllyAchievementView
 * callbacks showAchievement, showError or onNetworkUnavailable. showAchievement keeps the returned
 * bean and its received, used and published counts in fields, fills the summary views and the
 * store header, and builds the PK list. The detail and my-shop buttons read those fields, so they
 * only carry data after a successful load; the other buttons just open other screens.
 */
package wxsh.storeshare.ui.alliance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.io.Serializable;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.alliance.AllyAchievementBaseBean;
import wxsh.storeshare.beans.alliance.AllyAchievementNewBaseBean;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.alliance.AllyAchievementPresenter;
import wxsh.storeshare.mvp.alliance.AllyAchievementView;
import wxsh.storeshare.ui.adapter.allypk.AllyPkAdapter;
import wxsh.storeshare.ui.alliance.coupons.AllyCouponActivity;
import wxsh.storeshare.ui.clientnew.MemberWebViewActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.dialog.DialogUtils;
import wxsh.storeshare.util.dialog.LoadingDialog;
import wxsh.storeshare.view.RoundImageView;
import wxsh.storeshare.view.alliance.AvatarDrawables;

public class AchievementsActivity extends MvpActivity implements AllyAchievementView {
    @BindView(R.id.ally_detail_store_logo)
    RoundImageView rvLogo;
    @BindView(R.id.ally_detail_store_name)
    TextView mTvStoreName;

    @BindView(R.id.ally_pk_recycle_new)
    RecyclerView recycle_pk;
    @BindView(R.id.used)
    TextView tv_used;
    @BindView(R.id.recived)
    TextView tv_received;
    @BindView(R.id.total)
    TextView tv_total;

    @BindView(R.id.commonbar_title)
    TextView mTvTitle;
    @BindView(R.id.header_ally_news)
    ImageView mIvAllyNews;
    @BindView(R.id.header_alli_introduce)
    ImageView ivIntroduce;
    @BindView(R.id.header_ally_news_count)
    TextView mTvNewsCount;

    @BindView(R.id.inviteAllyTV)
    TextView inviteAllyTV;
    @BindView(R.id.allianceListTV)
    TextView allianceListTV;
    @BindView(R.id.allyCouponTV)
    TextView allyCouponTV;
    @BindView(R.id.allySettingTV)
    TextView allySettingTV;


    /**
     * Created anew on each showAchievement call whose list is non-null, and stays null otherwise.
     */
    private AllyPkAdapter adapter;
    private LoadingDialog loadingDialog;
    /**
     * Null until the first showAchievement call; goDetail and myShop test it to decide whether
     * there is data to pass on.
     */
    private AllyAchievementNewBaseBean achievement;
    /**
     * Copies of the bean's received, used and publish_num values, kept so myShop can pass them as
     * extras.
     */
    private int receivedCount, usedCount, publishNum;

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Returns the concrete presenter type; the rest of the class casts the inherited presenter
     * field back to it to call loadAchievement.
     */
    protected AllyAchievementPresenter buildPresenter() {
        return new AllyAchievementPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_achievements_main_new_v2);
        mTvTitle.setText("商盟成果");
        ivIntroduce.setVisibility(View.GONE);
        mIvAllyNews.setVisibility(View.GONE);
        setupRecycler();
        // The dialog must exist before showLoadingDialog runs, because showMessageDialog calls
        // loadingDialog.isShowing() without a null check.
        loadingDialog = new LoadingDialog(context).setMessage("加载中...");
        // Loading starts only after the dialog is shown; each presenter callback dismisses it
        // again.
        showLoadingDialog();
        ((AllyAchievementPresenter) presenter).loadAchievement();
    }

    @OnClick(R.id.inviteAllyTV)
    public void goInvite(View v) {
        startActivity(new Intent(AchievementsActivity.this, SearchAllyNewActivity.class));
    }

    @OnClick(R.id.allySettingTV)
    public void goSetting(View v) {
        startActivity(new Intent(AchievementsActivity.this, AllySettingsActivity.class));
    }

    @OnClick(R.id.allyCouponTV)
    public void goCoupon(View v) {
        startActivity(new Intent(AchievementsActivity.this, AllyCouponActivity.class));
    }

    @OnClick(R.id.allianceListTV)
    public void goAllyMainList(View v) {
        startActivity(new Intent(AchievementsActivity.this, AllyMainListActivity.class));
    }

    @OnClick(R.id.seeDetailLL)
    public void goDetail(View view) {
        Intent intent = new Intent(context, CouponDetailActivity.class);
        if (achievement != null) {
            AllyAchievementBaseBean baseBean = new AllyAchievementBaseBean();
            baseBean.setAddVipCount(achievement.getAddVipCount());
            baseBean.setFriends(achievement.getFriends());
            baseBean.setTickets(achievement.getTickets());
            baseBean.setTicketSummary(achievement.getTicketSummary());
            intent.putExtra("alli_achievement_info", baseBean);
        }
        startActivity(intent);
    }

    @OnClick(R.id.ally_myshop)
    public void myShop(View v) {
        if (achievement != null) {
            Intent intent = new Intent(context, AllyMyShopActivity.class);
            intent.putExtra("received", receivedCount);
            intent.putExtra("used", usedCount);
            intent.putExtra("total", publishNum);
            startActivity(intent);
        }
    }

    /**
     * Passes an empty message, so showMessageDialog shows the dialog with the text given in
     * onCreate instead of replacing it.
     */
    private void showLoadingDialog() {
        showMessageDialog("");
    }

    private void setupRecycler() {
        recycle_pk.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onNetworkUnavailable() {
        dismissMessageDialog();
        DialogUtils.showLogoutDialog(this, AchievementsActivity.class);
    }

    @Override
    public void showAchievement(final AllyAchievementNewBaseBean bean) {
        Log.e("success", "走了success");
        this.achievement = bean;
        receivedCount = achievement.getReceived();
        usedCount = achievement.getUsed();
        publishNum=achievement.getPublish_num();
        tv_used.setText(""+usedCount);
        tv_received.setText(""+receivedCount);
        tv_total.setText(""+publishNum);
        // The dialog is closed before the list is built, so an early return on a null list still
        // leaves it dismissed.
        dismissMessageDialog();
        mTvStoreName.setText(AppSession.getInstance().getDefaultStore().getStore_name());
        // Loads the default store's logo as a bitmap into rvLogo, showing a generated default
        // avatar until the image arrives.
        Glide.with(context)
                .load(AppSession.getInstance().getDefaultStore().getLogo_img())  // 加载图片
                .asBitmap()
                .placeholder(AvatarDrawables.createDefaultAvatar(this))
                .into(new BitmapImageViewTarget(rvLogo) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        rvLogo.setImageBitmap(resource);
                    }
                });
        // A null list leaves the counts and header filled but sets no adapter and no item
        // decoration.
        if (bean.getList_count() == null)
            return;
        adapter = new AllyPkAdapter(this.context, bean.getList_count());
        recycle_pk.setAdapter(adapter);
        // Adds one decoration per call; it gives every row except the first a 5-pixel gap above.
        recycle_pk.addItemDecoration(new SpacingDecoration(5));
        // 设置监听
        adapter.setListener(new AllyPkAdapter.ShopClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(context, AllyPKDetailActivity.class);
                intent.putExtra("key_pk_store_info", (Serializable) bean.getList_count().get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void showError(String error) {
        dismissMessageDialog();
        showToast(error);
    }

    @Override
    public void showMessageDialog(String message) {
        if (!loadingDialog.isShowing()) {
            if (StringUtils.isEmpty(message)) {
                loadingDialog.show();
            } else {
                loadingDialog.setMessage(message).show();
            }
        }
    }

    @Override
    public void dismissMessageDialog() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * Sets vertical spacing between PK rows. With spacing 5, the row at adapter position 0 gets a
     * top offset of 0 and every later row gets 5 pixels, so gaps appear only between rows and not
     * above the list.
     */
    class SpacingDecoration extends RecyclerView.ItemDecoration {

        int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.top = spacing;
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = 0;
            }
        }
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View v) {
        onBackPressed();
    }

    @OnClick(R.id.header_ally_news)
    void clickAllyNews(View v) {
        startActivity(new Intent(AchievementsActivity.this, AllyNewsActivity.class));
    }

    @OnClick(R.id.header_alli_introduce)
    void clickIntroduce(View v) {
        Intent intent = new Intent(AchievementsActivity.this, MemberWebViewActivity.class);
        Bundle bd = new Bundle();
        // The page address is read from AppSession at click time and travels in the Bundle under
        // web_url.
        bd.putString("web_url", AppSession.getInstance().getSecondSituUrl());
        intent.putExtras(bd);
        startActivity(intent);
    }
}
