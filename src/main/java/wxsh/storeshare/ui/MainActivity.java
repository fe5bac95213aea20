/*
 * Builds the merchant home screen: it inflates the layout, ties an auto-turning banner to
 * bannerList, and sends taps on five shortcut views to their activities. It is the MainImageView
 * for BannerPresenter. Each onResume shows loading and asks the presenter for banners, and the
 * answer comes back through showMainImages or showError, each of which calls hideLoadingDialog. If
 * the session has no current store, the activity finishes right after setup. A newly opened store
 * gets a one-button prompt that leads to SSPerfectInfoActivity.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.Glide;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.SSMainImgEntity;
import wxsh.storeshare.mvp.home.BannerPresenter;
import wxsh.storeshare.mvp.home.MainImageView;
import wxsh.storeshare.ui.adapter.banner.BannerViewHolder;
import wxsh.storeshare.ui.alliance.AchievementsActivity;
import wxsh.storeshare.ui.alliance.AllyMainListActivity;
import wxsh.storeshare.ui.alliance.SearchAllyNewActivity;
import wxsh.storeshare.ui.alliance.coupons.AllyCouponActivity;
import wxsh.storeshare.ui.alliance.coupons.AllyCouponAddOrEditActivity;
import wxsh.storeshare.ui.perfectshopinfo.SSPerfectInfoActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.dialog.DialogUtils;

/**
 * 商家后台首页的activity
 */
public class MainActivity extends BaseActivity implements MainImageView{

    private TextView titleTV; // 标题栏标题

    private LinearLayout backView; // 返回按钮

    private EditText searchET; // 搜索框

    private TextView locationTV; // 定位的位置地址

    private ConvenientBanner<SSMainImgEntity> convenientBanner; // 首页banner

    private ImageView makeCouponIV; // 制作盟友优惠券

    private ImageView inviteFriendIV; // 邀请盟友

    private ImageView achievementIV; // 业绩

    private LinearLayout allyFriendsLL; // 盟友列表

    private LinearLayout allyCouponsLL; // 盟友优惠券

    /**
     * bannerItemClickListener reads the entry at the clicked page position from this list, so its
     * order must match the banner's pages.
     */
    private ArrayList<SSMainImgEntity> bannerList = new ArrayList<>(); // 首页顶部banner的数据

    private BannerPresenter presenter; // 获取首页顶部banner的数据接口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built with this activity as its view, so its results arrive in
        // showMainImages or showError.
        presenter = new BannerPresenter(this);
        // bindViews has to run first: initBanner and bindListeners both use the view fields it
        // assigns, and they would throw on null fields if moved above it.
        bindViews(inflateContentView(R.layout.activity_main_v4, false, false));
        initBanner();
        bindListeners();
        setBottomTabSelected(0);
        // context is set before the store check, so onDestroy can still pass it to Glide when the
        // activity finishes early below.
        context = this;
        // Without a current store, the getIs_newstore call below would dereference null, so the
        // activity shows a toast and finishes instead.
        if (null == AppSession.getInstance().getCurrentStore()) {
            showToast("登陆出现错误，请重新登陆");
            finish();
            return;
        }
        //新店开张
        if (AppSession.getInstance().getCurrentStore().getIs_newstore()==1){
            final NormalDialog dialog = DialogUtils.showSingleButtonDialog(this, "提示", "恭喜您新店开张，赶紧去完善您的商家信息吧~", "完善信息");
            // With both cancel paths off, back and outside taps do nothing, so the button is the
            // only way to close the dialog, and it always opens SSPerfectInfoActivity.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnBtnClickL(new OnBtnClickL[]{
                    () -> {
                        dialog.dismiss();
                        Intent intent = new Intent(MainActivity.this, SSPerfectInfoActivity.class);
                        startActivity(intent);
                    }
            });
            dialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on the first resume after onCreate and on every return from a child activity,
        // so the banners are reloaded each time the screen comes back.
        showLoading();
        presenter.loadBanners();
    }

    @Override
    protected void onDestroy() {
        // Glide.with rejects an activity that is already destroyed and expects the main thread, so
        // the pause is guarded and runs before super.onDestroy.
        if (!this.isDestroyed() && Util.isOnMainThread()) {
            Glide.with(context).pauseRequests();
        }
        super.onDestroy();
    }

    private void bindViews(View view) {
        titleTV = (TextView) view.findViewById(R.id.commonbar_title);
        backView = (LinearLayout) view.findViewById(R.id.commonbar_back);
        searchET = (EditText) view.findViewById(R.id.mainSearchET);
        locationTV = (TextView) view.findViewById(R.id.mainLocationTV);
        convenientBanner = (ConvenientBanner<SSMainImgEntity>) view.findViewById(R.id.convenientBanner);
        makeCouponIV = (ImageView) view.findViewById(R.id.makeCouponIV);
        inviteFriendIV = (ImageView) view.findViewById(R.id.inviteFriendIV);
        achievementIV = (ImageView) view.findViewById(R.id.achievementIV);
        allyFriendsLL = (LinearLayout) view.findViewById(R.id.allyFriendsLL);
        allyCouponsLL = (LinearLayout) view.findViewById(R.id.allyCouponsLL);
        // The location text is a fixed string, not a looked-up position.
        locationTV.setText("昆山");
        backView.setVisibility(View.GONE);
        // This uses the default store, not the current store checked in onCreate; when it is null,
        // the title keeps the layout's text.
        if (AppSession.getInstance().getDefaultStore() != null) {
            titleTV.setText(AppSession.getInstance().getDefaultStore().getStore_name());
        }
    }

    private void bindListeners() {
        makeCouponIV.setOnClickListener(viewClickListener);
        inviteFriendIV.setOnClickListener(viewClickListener);
        achievementIV.setOnClickListener(viewClickListener);
        allyFriendsLL.setOnClickListener(viewClickListener);
        allyCouponsLL.setOnClickListener(viewClickListener);
        // The search box can take no focus or input, and no listener is set on it here.
        searchET.setEnabled(false);
        searchET.setClickable(false);
        searchET.setFocusable(false);
    }

    /**
     * 首页顶部viewpager
     */
    private void initBanner() {
        // bannerList is handed to the banner once. showMainImages refills that same list
        // object and then calls convenientBanner.notifyDataSetChanged(); it never assigns a new list.
        convenientBanner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
            @Override
            public com.bigkoo.convenientbanner.holder.Holder createHolder(View itemView) {
                return new BannerViewHolder(itemView, MainActivity.this);
            }

            @Override
            public int getLayoutId() {
                return R.layout.banner_view_image;
            }
        }, bannerList);
        // 设置指示器
        convenientBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator,
                R.drawable.ic_page_indicator_focused});
        convenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        convenientBanner.setOnItemClickListener(bannerItemClickListener);
        // 定时器时间
        convenientBanner.startTurning(3 * 1000L);
    }


    /**
     * 首页顶部viewpager的填充数据异常
     *
     * @param errorMsg 异常提示
     */
    @Override
    public void showError(String errorMsg) {
        // bannerList is left untouched, so the banner keeps the pages it already had.
        hideLoadingDialog();
        showToast(errorMsg);
    }

    /**
     * 获取首页顶部viewpager数据成功
     *
     * @param list 商家banner列表
     */
    @Override
    public void showMainImages(List<SSMainImgEntity> list) {
        hideLoadingDialog();
        // An empty list leaves the banner with no pages, and a null list makes ArrayList.addAll
        // throw.
        bannerList.clear();
        bannerList.addAll(list);
        convenientBanner.notifyDataSetChanged();
    }


    private com.bigkoo.convenientbanner.listener.OnItemClickListener bannerItemClickListener = new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // The page position indexes bannerList directly, and the entry's banner path goes to
            // WebViewNewActivity as the "web_url" extra.
            String bannerUrl = bannerList.get(position).getBanner_path();
            Intent intent = new Intent(MainActivity.this, WebViewNewActivity.class);
            intent.putExtra("web_url", bannerUrl);
            startActivity(intent);
        }
    };

    /**
     * A single listener serves all five views and picks the target by view id; any other id does
     * nothing.
     */
    private View.OnClickListener viewClickListener = (v) -> {
        switch (v.getId()) {
            case R.id.makeCouponIV:
                startActivity(new Intent(MainActivity.this, AllyCouponAddOrEditActivity.class));
                break;
            case R.id.inviteFriendIV: // 邀请盟友 > 搜索盟友
                startActivity(new Intent(MainActivity.this, SearchAllyNewActivity.class));
                break;
            case R.id.achievementIV:
                startActivity(new Intent(MainActivity.this, AchievementsActivity.class));
                break;
            case R.id.allyFriendsLL:
                startActivity(new Intent(MainActivity.this, AllyMainListActivity.class));
                break;
            case R.id.allyCouponsLL:
                startActivity(new Intent(MainActivity.this, AllyCouponActivity.class));
                break;
            default:
                break;
        }
    };
}
