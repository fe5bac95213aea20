/*
 * Connects SearchAllyNewActivity to its layout. The constructor finds each required view under
 * source, stores it in the activity's fields, and attaches debounced click listeners that forward
 * to the activity's handler methods. unbind reverses this by clearing those fields and listeners.
 * It may run only once per binding, since a second call finds target already null and throws.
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

public class SearchAllyNewActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private SearchAllyNewActivity target;
  /**
   * Clickable views are kept here only so unbind can remove their listeners from them.
   */
  private View searchDelView;
  private View resultBtnView;
  private View chooseAllView;
  private View backView;
  private View invitationStoreView;
  private View invitationVipView;
  private View invitationWeChatView;

  public SearchAllyNewActivity_ViewBinding(final SearchAllyNewActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type. The quoted text names
    // the field or method in that error.
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    target.chosenNumberText = Utils.findRequiredViewAsType(source, R.id.alli_search_result_chosen_number_text, "field 'chosenNumberText'", TextView.class);
    target.chosenTypeText = Utils.findRequiredViewAsType(source, R.id.alli_search_result_chosen_type_text, "field 'chosenTypeText'", TextView.class);
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.alli_search_edit, "field 'mEtSearch'", EditText.class);
    target.pullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.fragment_pulltorefresh_listview, "field 'pullToRefreshListView'", PullToRefreshListView.class);
    target.emptyLinearLayout = Utils.findRequiredViewAsType(source, R.id.ally_search_empty_linear_layout, "field 'emptyLinearLayout'", LinearLayout.class);
    target.loadingLinearLayout = Utils.findRequiredViewAsType(source, R.id.search_result_start_loading_lin, "field 'loadingLinearLayout'", LinearLayout.class);
    // For views that have both a field and a click handler, one lookup serves both, and the view
    // is cast only after it is found.
    view = Utils.findRequiredView(source, R.id.alli_search_edit_del_img, "field 'mIvSearchDel' and method 'clickSearchDel'");
    target.mIvSearchDel = Utils.castView(view, R.id.alli_search_edit_del_img, "field 'mIvSearchDel'", ImageView.class);
    searchDelView = view;
    // Butter Knife's debouncing listener drops repeat clicks that arrive before it re-enables
    // itself. The next button also has its own one-second check in clickResultBtn.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearchDel(p0);
      }
    });
    target.invitationsListLL = Utils.findRequiredViewAsType(source, R.id.alli_invitations_list_ll_layout, "field 'invitationsListLL'", LinearLayout.class);
    target.chosenTextLayout = Utils.findRequiredViewAsType(source, R.id.alli_search_result_const_layout, "field 'chosenTextLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.activity_alli_search_result_btn, "field 'resultBtn' and method 'clickResultBtn'");
    target.resultBtn = Utils.castView(view, R.id.activity_alli_search_result_btn, "field 'resultBtn'", Button.class);
    resultBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickResultBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.alli_search_result_choose_all_text, "field 'chooseAllText' and method 'clickSelectAll'");
    target.chooseAllText = Utils.castView(view, R.id.alli_search_result_choose_all_text, "field 'chooseAllText'", TextView.class);
    chooseAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSelectAll(p0);
      }
    });
    // The back button and the three invitation entries bind only a click handler, so no activity
    // field is set for them.
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.alli_invitation_by_store_ll_layout, "method 'clickInvitationByStore'");
    invitationStoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInvitationByStore(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.alli_invitation_by_vip_ll_layout, "method 'clickInvitationByVip'");
    invitationVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInvitationByVip(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.alli_invitation_by_weChat_ll_layout, "method 'clickInvitationByWeChat'");
    invitationWeChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInvitationByWeChat(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchAllyNewActivity target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the activity no longer refers to the layout's views after unbinding.
    target.commonTitle = null;
    target.chosenNumberText = null;
    target.chosenTypeText = null;
    target.mEtSearch = null;
    target.pullToRefreshListView = null;
    target.emptyLinearLayout = null;
    target.loadingLinearLayout = null;
    target.mIvSearchDel = null;
    target.invitationsListLL = null;
    target.chosenTextLayout = null;
    target.resultBtn = null;
    target.chooseAllText = null;

    // Each anonymous listener captures target, so removing the listeners stops the views from
    // keeping the activity reachable.
    searchDelView.setOnClickListener(null);
    searchDelView = null;
    resultBtnView.setOnClickListener(null);
    resultBtnView = null;
    chooseAllView.setOnClickListener(null);
    chooseAllView = null;
    backView.setOnClickListener(null);
    backView = null;
    invitationStoreView.setOnClickListener(null);
    invitationStoreView = null;
    invitationVipView.setOnClickListener(null);
    invitationVipView = null;
    invitationWeChatView.setOnClickListener(null);
    invitationWeChatView = null;
  }
}
