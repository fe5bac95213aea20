/*
 * Binds the views of an AllianceFeeActivity into its fields and routes four click targets to its
 * handler methods, following ButterKnife's Unbinder contract. The constructor looks up each view
 * in source and fails at once if a required id is missing. It keeps the clicked views so unbind
 * can detach their listeners. unbind may run only once: it nulls target first, so a second call
 * throws, and then clears every field and listener it set.
 */
package wxsh.storeshare.ui.alliance;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class AllianceFeeActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private AllianceFeeActivity target;

  /**
   * These click views are kept only so unbind can remove their listeners; the back and count
   * buttons have no field in the activity.
   */
  private View viewCommitBtn;

  private View viewBack;

  private View viewDown;

  private View viewUp;

  public AllianceFeeActivity_ViewBinding(final AllianceFeeActivity target, View source) {
    this.target = target;

    View view;
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.num_edit_count_num, "field 'mTvCount'", TextView.class);
    target.mTvCountNotice = Utils.findRequiredViewAsType(source, R.id.alli_fee_count_num, "field 'mTvCountNotice'", TextView.class);
    target.mTvPriceCount = Utils.findRequiredViewAsType(source, R.id.alli_fee_price_count, "field 'mTvPriceCount'", TextView.class);
    target.mTvPriceCountButtom = Utils.findRequiredViewAsType(source, R.id.alli_fee_price_count_buttom, "field 'mTvPriceCountButtom'", TextView.class);
    // One lookup serves both the Button field and the click listener, so the description names
    // both for the error message.
    view = Utils.findRequiredView(source, R.id.alli_fee_commit_btn, "field 'mBtnCommitBtn' and method 'clickCommit'");
    target.mBtnCommitBtn = Utils.castView(view, R.id.alli_fee_commit_btn, "field 'mBtnCommitBtn'", Button.class);
    viewCommitBtn = view;
    // A DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // dispatched, so a double tap fires clickCommit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCommit(v);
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
    view = Utils.findRequiredView(source, R.id.num_edit_down, "method 'clickReduceCount'");
    viewDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickReduceCount(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_edit_up, "method 'clickAddCount'");
    viewUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAddCount(v);
      }
    });
  }

  @Override
  public void unbind() {
    AllianceFeeActivity target = this.target;
    // Without this check, a second unbind would null the fields of an activity that may have been
    // bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.mTvCount = null;
    target.mTvCountNotice = null;
    target.mTvPriceCount = null;
    target.mTvPriceCountButtom = null;
    target.mBtnCommitBtn = null;

    // Removing each listener breaks the reference from the view back to the target, which the
    // anonymous listener holds.
    viewCommitBtn.setOnClickListener(null);
    viewCommitBtn = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDown.setOnClickListener(null);
    viewDown = null;
    viewUp.setOnClickListener(null);
    viewUp = null;
  }
}
