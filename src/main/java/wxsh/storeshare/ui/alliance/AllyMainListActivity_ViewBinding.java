/*
 * Binds the alliance main-list activity to its layout: the constructor looks up every view by id
 * in source and stores most of them in fields of the target. Seven clickable views also get a
 * debounced listener that calls back into a target method, and those seven are kept here so that
 * unbind can detach their listeners later. The constructor must run before the activity uses these
 * fields. unbind may run only once, since it nulls the target and throws on a second call.
 */
package wxsh.storeshare.ui.alliance;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;

import wxsh.storeshare.R;
import wxsh.storeshare.view.AlliNewsListView;
import wxsh.storeshare.view.AllySearchResultView;

public class AllyMainListActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first thing in unbind; a null value marks the bindings as
   * already released.
   */
  private AllyMainListActivity target;

  /**
   * Kept only so unbind can call setOnClickListener(null) on the same views the constructor wired.
   */
  private View viewSearchDel;

  private View viewAllyNews;

  private View viewIntroduce;

  private View viewGoInvite;

  private View viewClearAllyTip;

  private View viewInviteFriends;

  private View viewBack;

  /**
   * Every lookup is required: a missing id, or a view of the wrong class, stops construction with
   * an exception whose message carries the quoted field or method description.
   */
  public AllyMainListActivity_ViewBinding(final AllyMainListActivity target, View source) {
    this.target = target;

    View view;
    // Bound as a plain View with no cast, so any view class with this id is accepted.
    target.mRLIntroduce = Utils.findRequiredView(source, R.id.alli_main_introduce, "field 'mRLIntroduce'");
    target.mRLAllyList = Utils.findRequiredViewAsType(source, R.id.alli_list_layout, "field 'mRLAllyList'", RelativeLayout.class);
    target.mETSearch = Utils.findRequiredViewAsType(source, R.id.alli_search_edit, "field 'mETSearch'", EditText.class);
    target.mNewsList = Utils.findRequiredViewAsType(source, R.id.ally_list_news, "field 'mNewsList'", AlliNewsListView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.ally_swipe_listview, "field 'mListView'", SwipeMenuListView.class);
    target.mSRSearchResult = Utils.findRequiredViewAsType(source, R.id.ally_search_result_view, "field 'mSRSearchResult'", AllySearchResultView.class);
    // Views that are both a field and a click target are found once as a plain View and then cast
    // for the field, so the same instance gets the listener below.
    view = Utils.findRequiredView(source, R.id.alli_search_edit_del_img, "field 'mIvSearchDel' and method 'clickClearSearchInput'");
    target.mIvSearchDel = Utils.castView(view, R.id.alli_search_edit_del_img, "field 'mIvSearchDel'", ImageView.class);
    viewSearchDel = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // fast double tap triggers clickClearSearchInput only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClearSearchInput(v);
      }
    });
    target.introduce = Utils.findRequiredViewAsType(source, R.id.alliance_introduce_image, "field 'introduce'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.header_ally_news, "field 'mIvAllyNews' and method 'clickAllyNews'");
    target.mIvAllyNews = Utils.castView(view, R.id.header_ally_news, "field 'mIvAllyNews'", ImageView.class);
    viewAllyNews = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAllyNews(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_alli_introduce, "field 'ivIntroduce' and method 'clickIntroduce'");
    target.ivIntroduce = Utils.castView(view, R.id.header_alli_introduce, "field 'ivIntroduce'", ImageView.class);
    viewIntroduce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickIntroduce(v);
      }
    });
    target.mTvNewsCount = Utils.findRequiredViewAsType(source, R.id.header_ally_news_count, "field 'mTvNewsCount'", TextView.class);
    target.emptyNoticeTV = Utils.findRequiredViewAsType(source, R.id.emptyNoticeTV, "field 'emptyNoticeTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.goInviteTV, "field 'goInviteTV' and method 'clickGoInvite'");
    target.goInviteTV = Utils.castView(view, R.id.goInviteTV, "field 'goInviteTV'", TextView.class);
    viewGoInvite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickGoInvite(v);
      }
    });
    target.allyTipLL = Utils.findRequiredViewAsType(source, R.id.allyTipLL, "field 'allyTipLL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.clearAllyTipIV, "field 'clearAllyTipIV' and method 'clearAllyTipIV'");
    target.clearAllyTipIV = Utils.castView(view, R.id.clearAllyTipIV, "field 'clearAllyTipIV'", ImageView.class);
    viewClearAllyTip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearAllyTipIV(v);
      }
    });
    // Only a click handler is wired here; this binding assigns no target field for the view, so
    // viewInviteFriends is the only reference unbind can use.
    view = Utils.findRequiredView(source, R.id.alliance_introduce_button, "method 'inviteFriends'");
    viewInviteFriends = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.inviteFriends(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before any clearing, so a repeat
    // call hits the null check and fails rather than clearing twice.
    AllyMainListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the target's fields drops its references to the layout's views once the bindings
    // are released.
    target.mRLIntroduce = null;
    target.mRLAllyList = null;
    target.mETSearch = null;
    target.mNewsList = null;
    target.mListView = null;
    target.mSRSearchResult = null;
    target.mIvSearchDel = null;
    target.introduce = null;
    target.mTvTitle = null;
    target.mIvAllyNews = null;
    target.ivIntroduce = null;
    target.mTvNewsCount = null;
    target.emptyNoticeTV = null;
    target.goInviteTV = null;
    target.allyTipLL = null;
    target.clearAllyTipIV = null;

    // Listeners are removed from the stored views because each anonymous listener captures the
    // target, which would otherwise stay reachable through the view hierarchy.
    viewSearchDel.setOnClickListener(null);
    viewSearchDel = null;
    viewAllyNews.setOnClickListener(null);
    viewAllyNews = null;
    viewIntroduce.setOnClickListener(null);
    viewIntroduce = null;
    viewGoInvite.setOnClickListener(null);
    viewGoInvite = null;
    viewClearAllyTip.setOnClickListener(null);
    viewClearAllyTip = null;
    viewInviteFriends.setOnClickListener(null);
    viewInviteFriends = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
