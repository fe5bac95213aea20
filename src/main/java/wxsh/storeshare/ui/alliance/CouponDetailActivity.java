/*
 * Shows alliance coupon records in a pull-to-refresh list, filtered by store, coupon type, a
 * status tab and a start and end time. The filter state lives in storeId, couponTypeId, status,
 * startTime and endTime. Every filter change (a menu pick, a tab switch or a new time) updates
 * that state and calls loadCoupons, which shows a progress dialog and asks the AllyTicketPresenter
 * for tickets. The presenter answers through showCoupons or showError, and each of these dismisses
 * the dialog. The store and coupon-type options come from the AllyAchievementBaseBean passed in
 * the intent under alli_achievement_info.
 */
package wxsh.storeshare.ui.alliance;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.AlliTypeSelectBean;
import wxsh.storeshare.beans.alliance.AlliCouponBean;
import wxsh.storeshare.beans.alliance.AllyAchievementBaseBean;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.alliance.AllyTicketPresenter;
import wxsh.storeshare.mvp.alliance.AlliCouponView;
import wxsh.storeshare.ui.adapter.CouponAdapter;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.TimeUtils;
import wxsh.storeshare.util.picker.DatePickerHelper;
import wxsh.storeshare.view.CoutomerSelectView;

public class CouponDetailActivity extends MvpActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AlliCouponView {

  @BindView(R.id.commonbar_title) TextView commonTitle;// 标题

  @BindView(R.id.start_time) TextView mTvStartTime;// 开始时间

  @BindView(R.id.end_time) TextView mTvEndTime;// 结束时间

  @BindView(R.id.coupon_detail_store_name) TextView mTvSelectStoreName;//选择门店名称

  @BindView(R.id.coupon_detail_store_name_img) ImageView mIvSelectStoreNameImg;//选择门店图标

  @BindView(R.id.coupon_detail_type) TextView mTvSelectType;//选择卡券类型

  @BindView(R.id.coupon_detail_type_img) ImageView mIvSelectTypeImg;//选择卡券图标

  @BindView(R.id.fragment_pulltorefresh_listview) PullToRefreshListView mPullrefreshList;

  @BindView(R.id.select_menu_view) CoutomerSelectView selectView;

  /**
   * This field is not bound by annotation; onCreate looks it up with findViewById before initTabs
   * uses it.
   */
  TabLayout tabLayout;

  /**
   * These are the option lists shown by the single shared selectView menu. Entry 0 of each is the
   * all option with id "0", and it is the one marked selected at start.
   */
  private List<AlliTypeSelectBean> couponTypes = new ArrayList<>();
  private List<AlliTypeSelectBean> storeTypes = new ArrayList<>();

  private AllyAchievementBaseBean achievementInfo;

  private ListView listView;
  private CouponAdapter mAdapter;

  /**
   * The value "0", both here and in couponTypeId, means no filter. initData sets both, and menu
   * picks update them.
   */
  private String storeId;//选中的门店
  private String couponTypeId;//卡券类型
  /**
   * Status code sent to the presenter, chosen by tab label: 0 received, 1 unused, 2 used, 3
   * expired.
   */
  private int status;//状态
  /**
   * Range bounds held as ints from TimeUtils or the date picker; they are passed unchanged to the
   * presenter and to DateUtil.format for display.
   */
  private int startTime;
  private int endTime;

  @Override protected BasePresenter createPresenter() {
    return createCouponDetailPresenter();
  }

  /**
   * This method is protected, so a subclass can return a different AllyTicketPresenter.
   * loadCoupons and onCreate cast the presenter to that type.
   */
  protected AllyTicketPresenter createCouponDetailPresenter() {
    return new AllyTicketPresenter(this);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_coupon_detail_new);
    // initData dereferences achievementInfo, so the activity must be started with this extra set.
    achievementInfo = (AllyAchievementBaseBean) getIntent().getSerializableExtra("alli_achievement_info");
    tabLayout = (TabLayout) findViewById(R.id.tab_layout);
    // The order matters. initTabs selects tab 0 before adding its listener, so no load fires here.
    // initTime and initData fill in the time range and the "0" ids that the first loadTickets call
    // below sends. initListView sets listView, which showCoupons needs.
    initTabs();
    initTime();
    initData();
    initListView();
    initSelectListener();
    showMessageDialog();
    ((AllyTicketPresenter) presenter).loadTickets(storeId, couponTypeId, status, startTime,
        endTime);
  }

  /**
   * Example: with two friends and one ticket, storeTypes becomes [all, friend1, friend2] and
   * couponTypes becomes [all, ticket1], with only the all entries selected. Empty friend or ticket
   * lists leave only the all entry. Each call appends, so the method runs once, from onCreate.
   */
  private void initData() {
    storeId = "0";
    couponTypeId = "0";
    status = 0;

    storeTypes.add(new AlliTypeSelectBean("全部商家", "type_store", true, "0"));
    if (!ListViewUtil.isEmpty(achievementInfo.getFriends())) {
      for (int i = 0; i < achievementInfo.getFriends().size(); i++) {
        storeTypes.add(
            new AlliTypeSelectBean(achievementInfo.getFriends().get(i).getStore_name(),
                "type_store", false,
                achievementInfo.getFriends().get(i).getStore_id()));
      }
    }

    couponTypes.add(new AlliTypeSelectBean("活动名称", "type_coupon", true, "0"));
    if (!ListViewUtil.isEmpty(achievementInfo.getTickets())) {
      for (int i = 0; i < achievementInfo.getTickets().size(); i++) {
        couponTypes.add(
            new AlliTypeSelectBean(achievementInfo.getTickets().get(i).getName(),
                "type_coupon", false,
                achievementInfo.getTickets().get(i).getTicket_id()));
      }
    }
  }

  private void initSelectListener() {
    selectView.setOnItemSelectedListener(new CoutomerSelectView.OnCustomerSelectedListener() {
      // Hides the menu, then updates either the coupon-type or the store label according to the
      // bean's type: id "0" gives gray text and a gray arrow, and any other id gives red ones. The
      // loop marks every option whose id equals the pick and copies that id into the filter field;
      // if none matches, the filter keeps its old value. A pick of any other type still reloads.
      @Override public void onItemSelected(int position, AlliTypeSelectBean bean) {
        selectView.setVisibility(View.GONE);
        if ("type_coupon".equals(bean.getType())) {
          mTvSelectType.setText(bean.getName());
          if (bean.getId().equals("0")) {
            mTvSelectType.setTextColor(Color.parseColor("#666666"));
            mIvSelectTypeImg.setImageDrawable(ContextCompat.getDrawable(activity,
                R.drawable.icon_small_gray_down_arrow));
          } else {
            mTvSelectType.setTextColor(Color.parseColor("#FF4040"));
            mIvSelectTypeImg.setImageDrawable(
                ContextCompat.getDrawable(activity, R.drawable.icon_small_red_down_arrow));
          }
          for (AlliTypeSelectBean bean1 : couponTypes) {
            if (bean1.getId().equals(bean.getId())) {
              couponTypeId = bean1.getId();
              bean1.setSelected(true);
            } else {
              bean1.setSelected(false);
            }
          }
        } else if ("type_store".equals(bean.getType())) {
          mTvSelectStoreName.setText(bean.getName());
          if (bean.getId().equals("0")) {
            mTvSelectStoreName.setTextColor(Color.parseColor("#666666"));
            mIvSelectStoreNameImg.setImageDrawable(ContextCompat.getDrawable(activity,
                R.drawable.icon_small_gray_down_arrow));
          } else {
            mTvSelectStoreName.setTextColor(Color.parseColor("#FF4040"));
            mIvSelectStoreNameImg.setImageDrawable(
                ContextCompat.getDrawable(activity, R.drawable.icon_small_red_down_arrow));
          }
          for (AlliTypeSelectBean bean1 : storeTypes) {
            if (bean1.getId().equals(bean.getId())) {
              storeId = bean1.getId();
              bean1.setSelected(true);
            } else {
              bean1.setSelected(false);
            }
          }
        }
        loadCoupons();
      }
    });
  }

  private void initTime() {
    startTime = TimeUtils.getStartTime();
    endTime = TimeUtils.getEndTime();
    mTvStartTime.setText(DateUtil.format(TimeUtils.getStartTime(), "yyyy-MM-dd HH:mm"));
    mTvEndTime.setText(DateUtil.format(TimeUtils.getEndTime(), "yyyy-MM-dd HH:mm"));
  }

  private void initTabs() {
    String[] strings = { "已领取", "已使用", "未使用", "已过期" };
    for (int i = 0; i < strings.length; i++) {
      tabLayout.addTab(tabLayout.newTab().setText(strings[i]));
    }
    // Selecting tab 0 before the listener exists keeps setup from triggering a load; onCreate does
    // the first load itself.
    tabLayout.getTabAt(0).select();
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override public void onTabSelected(TabLayout.Tab tab) {
        // Status is derived from the tab's text, so a label changed in the array above must also
        // change here, or the status stays as it was.
        if (tab.getText().equals("已领取")) {
          status = 0;
        } else if (tab.getText().equals("已使用")) {
          status = 2;
        } else if (tab.getText().equals("未使用")) {
          status = 1;
        } else if (tab.getText().equals("已过期")) {
          status = 3;
        }
        loadCoupons();
      }

      @Override public void onTabUnselected(TabLayout.Tab tab) {

      }

      // Tapping the current tab does nothing, so it does not reload.
      @Override public void onTabReselected(TabLayout.Tab tab) {

      }
    });
  }

  /**
   *  加载数据
   */
  private void loadCoupons() {
    // Each call shows the dialog, and showCoupons or showError must follow to dismiss it.
    showMessageDialog();
    ((AllyTicketPresenter) presenter).loadTickets(storeId, couponTypeId, status, startTime, endTime);
  }

  /**
   * 初始化界面上部标题栏
   */
  @Override protected void initTitle() {
    commonTitle.setText("活动详情");
  }

  /**
   * 初始化ListView
   */
  private void initListView() {
    listView = mPullrefreshList.getRefreshableView();
    mPullrefreshList.setOnRefreshListener(this);
  }

  @OnClick(R.id.commonbar_back) void clickBack(View view) {
    onBackPressed();
  }

  /**
   * selectView is shared with clickSelectType. If it is open for either list, this tap closes it
   * without switching to stores; otherwise it opens with storeTypes.
   */
  @OnClick(R.id.coupon_detail_select_store) void clickSelectStore(View view) {
    if (selectView.getVisibility() == View.VISIBLE) {
      selectView.setVisibility(View.GONE);
    } else {
      selectView.setVisibility(View.VISIBLE);
      selectView.setCategoryDatas(storeTypes);
    }
  }

  @OnClick(R.id.coupon_detail_select_type) void clickSelectType(View view) {
    if (selectView.getVisibility() == View.VISIBLE) {
      selectView.setVisibility(View.GONE);
    } else {
      selectView.setVisibility(View.VISIBLE);
      selectView.setCategoryDatas(couponTypes);
    }
  }

  @OnClick(R.id.start_time) void editStartTime(View view) {
    // The start picker uses show, while the end picker below uses showDatePicker. In both cases
    // the chosen int replaces the bound, updates the label and triggers a reload.
    DatePickerHelper.getInstance().show(activity, new DatePickerHelper.OnTimeSelectedListener() {
      @Override public void onTimeSelected(int data) {
        startTime = data;
        mTvStartTime.setText(DateUtil.format(data, "yyyy-MM-dd HH:mm"));
        loadCoupons();
      }
    });
  }

  /**
   * The extra argument is 5 days in milliseconds: 5 * 86,400,000 = 432,000,000, which fits in an
   * int.
   */
  @OnClick(R.id.end_time) void editEndTime(View view) {
    DatePickerHelper.getInstance().showDatePicker(activity, new DatePickerHelper.OnTimeSelectedListener() {
      @Override public void onTimeSelected(int data) {
        endTime = data;
        mTvEndTime.setText(DateUtil.format(data, "yyyy-MM-dd HH:mm"));
        loadCoupons();
      }
    }, 5 * (24 * 60 * 60 * 1000));
  }

  /**
   * Pulling in either direction only shows the refresh indicator for 1000 ms and then closes it;
   * no data is reloaded.
   */
  @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        mPullrefreshList.onRefreshComplete();
      }
    }, 1000);
  }

  @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        mPullrefreshList.onRefreshComplete();
      }
    }, 1000);
  }

  @Override public void showCoupons(List<AlliCouponBean> list) {
    dismissMessageDialog();
    // Collections.sort orders the presenter's list in place by AlliCouponBean's natural order, so
    // the bean must be Comparable. The adapter then receives that same list.
    Collections.sort(list);
    // A new adapter replaces the old one on every load rather than updating it.
    mAdapter = new CouponAdapter(this, list);
    listView.setAdapter(mAdapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      }
    });
  }

  /**
   * Dismisses the dialog opened by loadCoupons and shows msg as a toast.
   */
  @Override public void showError(String msg) {
    dismissMessageDialog();
    showToast(msg);
  }

  @Override public void onNetworkUnavailable() {

  }
}
