/*
 * Wires the activity's views and click handlers by resource id, and undoes that wiring on unbind.
 * The constructor looks up each view in the given source view and stores four of them into the
 * activity's fields. It also attaches click listeners that forward to next, clickBack,
 * selectAddress and selectIndustry. The four clicked views are kept here so unbind can detach
 * their listeners.
 */
package wxsh.storeshare.ui.alliance.invitationcards;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class NewInviteCardOneActivity_ViewBinding implements Unbinder {
  private NewInviteCardOneActivity target;

  private View viewNext;

  private View viewBack;

  private View viewAddress;

  private View viewIndustry;

  public NewInviteCardOneActivity_ViewBinding(final NewInviteCardOneActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups; the quoted text names the field or method in the error raised when the
    // view is absent or of the wrong type.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'mTvTitle'", TextView.class);
    target.invited_city_title = Utils.findRequiredViewAsType(source, R.id.invited_city_title, "field 'invited_city_title'", TextView.class);
    target.invited_industry_title = Utils.findRequiredViewAsType(source, R.id.invited_industry_title, "field 'invited_industry_title'", TextView.class);
    // The next button is both a bound field and a click source, so it is found once, then cast
    // separately for the field.
    view = Utils.findRequiredView(source, R.id.alliance_invite_next, "field 'alliance_invite_next' and method 'next'");
    target.alliance_invite_next = Utils.castView(view, R.id.alliance_invite_next, "field 'alliance_invite_next'", Button.class);
    viewNext = view;
    // The debouncing listener drops further clicks arriving in quick succession, so rapid taps do
    // not run next() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.next(v);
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
    view = Utils.findRequiredView(source, R.id.alliance_popwindow_address, "method 'selectAddress'");
    viewAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectAddress(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.alliance_popwindow_industry, "method 'selectIndustry'");
    viewIndustry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectIndustry(v);
      }
    });
  }

  @Override
  public void unbind() {
    NewInviteCardOneActivity target = this.target;
    // A second unbind is an error, because target is set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.invited_city_title = null;
    target.invited_industry_title = null;
    target.alliance_invite_next = null;

    // Listeners are removed and the views dropped, so the views no longer call back into the
    // activity after unbind.
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewAddress.setOnClickListener(null);
    viewAddress = null;
    viewIndustry.setOnClickListener(null);
    viewIndustry = null;
  }
}
