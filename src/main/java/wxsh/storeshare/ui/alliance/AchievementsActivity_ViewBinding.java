/*
 * Connects AchievementsActivity's @BindView fields and @OnClick methods to the inflated layout.
 * The constructor looks up every view by id, assigns the typed fields on the target, and attaches
 * click listeners that call the matching activity method. Each clickable view is also kept in a
 * private field of this class so unbind can detach its listener later. unbind is meant to be
 * called once; it clears the target's fields and these references, and a second call throws.
 */
package wxsh.storeshare.ui.alliance;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;
import wxsh.storeshare.view.RoundImageView;

/**
 * 商盟成果
 */

public class AchievementsActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value here is how a repeated unbind is detected.
   */
  private AchievementsActivity target;

  public AchievementsActivity_ViewBinding(AchievementsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing from the
    // layout or the view has another type, so the layout and the fields must stay in step.
    target.rvLogo = Utils.findRequiredViewAsType(source, R.id.ally_detail_store_logo, "field 'rvLogo'", RoundImageView.class);
    target.mTvStoreName = Utils.findRequiredViewAsType(source, R.id.ally_detail_store_name, "field 'mTvStoreName'", TextView.class);
    target.recycle_pk = Utils.findRequiredViewAsType(source, R.id.ally_pk_recycle_new, "field 'recycle_pk'", RecyclerView.class);
    target.tv_used = Utils.findRequiredViewAsType(source, R.id.used, "field 'tv_used'", TextView.class);
    target.tv_received = Utils.findRequiredViewAsType(source, R.id.recived, "field 'tv_received'", TextView.class);
    target.tv_total = Utils.findRequiredViewAsType(source, R.id.total, "field 'tv_total'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'mTvTitle'", TextView.class);
    // Reused for each view that has both a field and a click method: the view is found once, cast
    // for the field, and then given the listener.
    View view;
    view = Utils.findRequiredView(source, R.id.header_ally_news, "field 'mIvAllyNews' and method 'clickAllyNews'");
    target.mIvAllyNews = Utils.castView(view, R.id.header_ally_news, "field 'mIvAllyNews'", ImageView.class);
    allyNewsView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still being handled, so a quick double tap opens one screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAllyNews(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_alli_introduce, "field 'ivIntroduce' and method 'clickIntroduce'");
    target.ivIntroduce = Utils.castView(view, R.id.header_alli_introduce, "field 'ivIntroduce'", ImageView.class);
    introduceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickIntroduce(p0);
      }
    });
    target.mTvNewsCount = Utils.findRequiredViewAsType(source, R.id.header_ally_news_count, "field 'mTvNewsCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.inviteAllyTV, "field 'inviteAllyTV' and method 'goInvite'");
    target.inviteAllyTV = Utils.castView(view, R.id.inviteAllyTV, "field 'inviteAllyTV'", TextView.class);
    inviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goInvite(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.allianceListTV, "field 'allianceListTV' and method 'goAllyMainList'");
    target.allianceListTV = Utils.castView(view, R.id.allianceListTV, "field 'allianceListTV'", TextView.class);
    allyListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goAllyMainList(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.allyCouponTV, "field 'allyCouponTV' and method 'goCoupon'");
    target.allyCouponTV = Utils.castView(view, R.id.allyCouponTV, "field 'allyCouponTV'", TextView.class);
    couponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goCoupon(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.allySettingTV, "field 'allySettingTV' and method 'goSetting'");
    target.allySettingTV = Utils.castView(view, R.id.allySettingTV, "field 'allySettingTV'", TextView.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goSetting(p0);
      }
    });
    // seeDetailLL, ally_myshop and commonbar_back are bound only to methods; no activity field
    // holds them, so only the private fields here keep them for unbind.
    view = Utils.findRequiredView(source, R.id.seeDetailLL, "method 'goDetail'");
    detailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goDetail(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ally_myshop, "method 'myShop'");
    myShopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myShop(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AchievementsActivity target = this.target;
    // Throws on a second call because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a repeat call is rejected even if a later step fails.
    this.target = null;

    // Nulls every bound field so the activity no longer refers to its views after unbinding.
    target.rvLogo = null;
    target.mTvStoreName = null;
    target.recycle_pk = null;
    target.tv_used = null;
    target.tv_received = null;
    target.tv_total = null;
    target.mTvTitle = null;
    target.mIvAllyNews = null;
    target.ivIntroduce = null;
    target.mTvNewsCount = null;
    target.inviteAllyTV = null;
    target.allianceListTV = null;
    target.allyCouponTV = null;
    target.allySettingTV = null;

    // Listeners are removed as well, because each one captures target and would otherwise keep the
    // activity reachable from its view.
    allyNewsView.setOnClickListener(null);
    allyNewsView = null;
    introduceView.setOnClickListener(null);
    introduceView = null;
    inviteView.setOnClickListener(null);
    inviteView = null;
    allyListView.setOnClickListener(null);
    allyListView = null;
    couponView.setOnClickListener(null);
    couponView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    detailView.setOnClickListener(null);
    detailView = null;
    myShopView.setOnClickListener(null);
    myShopView = null;
    backView.setOnClickListener(null);
    backView = null;
  }

  /**
   * One reference per clickable view; the constructor sets them and unbind clears them, in the
   * same order the listeners are attached.
   */
  private View allyNewsView;
  private View introduceView;
  private View inviteView;
  private View allyListView;
  private View couponView;
  private View settingView;
  private View detailView;
  private View myShopView;
  private View backView;
}
