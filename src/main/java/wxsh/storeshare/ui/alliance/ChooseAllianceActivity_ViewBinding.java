/*
 * Wires a ChooseAllianceActivity to its inflated layout. The constructor looks up each required
 * view under source, stores it in the activity's fields, and attaches debounced click listeners
 * that forward to the activity's handler methods; unbind later reverses all of this. Views that
 * only carry a click handler are kept in this object's own fields so that unbind can detach their
 * listeners. The constructor runs once after the layout exists, and unbind may run at most once
 * afterward, since a second call throws.
 */
package wxsh.storeshare.ui.alliance;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import wxsh.storeshare.R;

/**
 * Holds the activity while bound and becomes null after unbind, which is how a repeated unbind is
 * detected.
 */
public class ChooseAllianceActivity_ViewBinding implements Unbinder {
  private ChooseAllianceActivity target;

  /**
   * Each View field here keeps a clicked view so unbind can remove its listener; for the back
   * button and the three invitation rows this is the only reference, since the activity gets no
   * field for them.
   */
  private View searchDelView;

  private View resultBtnView;

  private View chooseAllView;

  private View backView;

  private View invitationByStoreView;

  private View invitationByVipView;

  private View invitationByWeChatView;

  /**
   * Every lookup uses the required variants, so a layout lacking any of these ids, or holding one
   * of a different widget class, makes construction throw IllegalStateException with the quoted
   * field or method name in the message rather than leaving a null field.
   */
  public ChooseAllianceActivity_ViewBinding(final ChooseAllianceActivity target, View source) {
    this.target = target;

    View view;
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    target.chosenNumberText = Utils.findRequiredViewAsType(source, R.id.alli_search_result_chosen_number_text, "field 'chosenNumberText'", TextView.class);
    target.emptyNoticeText = Utils.findRequiredViewAsType(source, R.id.notice_text, "field 'emptyNoticeText'", TextView.class);
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.alli_search_edit, "field 'mEtSearch'", EditText.class);
    target.pullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.fragment_pulltorefresh_listview, "field 'pullToRefreshListView'", PullToRefreshListView.class);
    target.emptyLinearLayout = Utils.findRequiredViewAsType(source, R.id.ally_search_empty_linear_layout, "field 'emptyLinearLayout'", LinearLayout.class);
    target.loadingLinearLayout = Utils.findRequiredViewAsType(source, R.id.search_result_start_loading_lin, "field 'loadingLinearLayout'", LinearLayout.class);
    // For views that are both a field and a click target, the view is found once as a plain View,
    // cast for the field, and the same instance then receives the listener.
    view = Utils.findRequiredView(source, R.id.alli_search_edit_del_img, "field 'mIvSearchDel' and method 'clickSearchDel'");
    target.mIvSearchDel = Utils.castView(view, R.id.alli_search_edit_del_img, "field 'mIvSearchDel'", ImageView.class);
    searchDelView = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has re-enabled
    // clicks after the previous one, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSearchDel(v);
      }
    });
    target.invitationsListLL = Utils.findRequiredViewAsType(source, R.id.alli_invitations_list_ll_layout, "field 'invitationsListLL'", LinearLayout.class);
    target.chosenTextLayout = Utils.findRequiredViewAsType(source, R.id.alli_search_result_const_layout, "field 'chosenTextLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.activity_alli_search_result_btn, "field 'resultBtn' and method 'clickResultBtn'");
    target.resultBtn = Utils.castView(view, R.id.activity_alli_search_result_btn, "field 'resultBtn'", Button.class);
    resultBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickResultBtn();
      }
    });
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.alli_search_edit_const_layout, "field 'searchLayout'", ConstraintLayout.class);
    target.alli_search_result_chosen_type_text = Utils.findRequiredViewAsType(source, R.id.alli_search_result_chosen_type_text, "field 'alli_search_result_chosen_type_text'", TextView.class);
    view = Utils.findRequiredView(source, R.id.alli_search_result_choose_all_text, "field 'chooseAllText' and method 'clickSelectAll'");
    target.chooseAllText = Utils.castView(view, R.id.alli_search_result_choose_all_text, "field 'chooseAllText'", TextView.class);
    chooseAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSelectAll(v);
      }
    });
    // The back button and the three invitation rows are bound only for clicks; no activity field
    // is set for them.
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.alli_invitation_by_store_ll_layout, "method 'clickInvitationByStore'");
    invitationByStoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickInvitationByStore(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.alli_invitation_by_vip_ll_layout, "method 'clickInvitationByVip'");
    invitationByVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickInvitationByVip(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.alli_invitation_by_weChat_ll_layout, "method 'clickInvitationByWeChat'");
    invitationByWeChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickInvitationByWeChat(v);
      }
    });
  }

  @Override
  public void unbind() {
    ChooseAllianceActivity target = this.target;
    // Reports a repeated unbind clearly; without this check a second call would hit a
    // NullPointerException on the cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the steps below, so this object no longer holds the
    // activity even if a later step throws.
    this.target = null;

    // After these assignments the activity no longer references any of the bound views.
    target.commonTitle = null;
    target.chosenNumberText = null;
    target.emptyNoticeText = null;
    target.mEtSearch = null;
    target.pullToRefreshListView = null;
    target.emptyLinearLayout = null;
    target.loadingLinearLayout = null;
    target.mIvSearchDel = null;
    target.invitationsListLL = null;
    target.chosenTextLayout = null;
    target.resultBtn = null;
    target.searchLayout = null;
    target.alli_search_result_chosen_type_text = null;
    target.chooseAllText = null;

    // Every listener captures target, so removing each one stops the views from keeping the
    // activity reachable.
    searchDelView.setOnClickListener(null);
    searchDelView = null;
    resultBtnView.setOnClickListener(null);
    resultBtnView = null;
    chooseAllView.setOnClickListener(null);
    chooseAllView = null;
    backView.setOnClickListener(null);
    backView = null;
    invitationByStoreView.setOnClickListener(null);
    invitationByStoreView = null;
    invitationByVipView.setOnClickListener(null);
    invitationByVipView = null;
    invitationByWeChatView.setOnClickListener(null);
    invitationByWeChatView = null;
  }
}
