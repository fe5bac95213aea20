/*
 * Connects AllianceUseStatusActivity's annotated fields and its back-button handler to views found
 * under a source view, and undoes that in unbind. The constructor looks up three required views by
 * id and casts each to its field type. It then attaches a debouncing click listener that forwards
 * to clickBack. unbind works only once: it clears the target reference before nulling the fields
 * and detaching the listener.
 */
package wxsh.storeshare.ui.paymentcenter.industry;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;
import wxsh.storeshare.view.AutoVerticalScrollTextView;

public class AllianceUseStatusActivity_ViewBinding implements Unbinder {
  private AllianceUseStatusActivity target;

  /**
   * Holds the back button so unbind can remove its listener later.
   */
  private View viewCommonbarBack;

  public AllianceUseStatusActivity_ViewBinding(final AllianceUseStatusActivity target,
      View source) {
    this.target = target;

    View view;
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    target.alliance_use_status_recycle = Utils.findRequiredViewAsType(source, R.id.alliance_use_status_recycle, "field 'alliance_use_status_recycle'", RecyclerView.class);
    target.verticalScrollTV = Utils.findRequiredViewAsType(source, R.id.tv_auto_roll, "field 'verticalScrollTV'", AutoVerticalScrollTextView.class);
    // The description string names the handler method, for the error raised when the view is
    // missing.
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    viewCommonbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    AllianceUseStatusActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.alliance_use_status_recycle = null;
    target.verticalScrollTV = null;

    viewCommonbarBack.setOnClickListener(null);
    viewCommonbarBack = null;
  }
}
