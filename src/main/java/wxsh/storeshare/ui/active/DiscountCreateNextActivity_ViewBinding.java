/*
 * Binds six click targets of a discount-creation screen to handler methods on the target activity,
 * and undoes the binding later. The constructor looks up each view in the source view tree and
 * attaches a listener that forwards the clicked view to one method of the target. It keeps each
 * view in a field so that unbind() can detach its listener. unbind() must be called at most once
 * per instance.
 */
package wxsh.storeshare.ui.active;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class DiscountCreateNextActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind(); a null value means the bindings are already
   * released.
   */
  private DiscountCreateNextActivity target;

  private View selectProductView;

  private View saveActiveView;

  private View previewActiveView;

  private View backView;

  private View cancelCreateView;

  private View publicView;

  public DiscountCreateNextActivity_ViewBinding(final DiscountCreateNextActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the source layout, so a layout missing any
    // of these six ids fails while the screen is being bound, not when a click arrives.
    view = Utils.findRequiredView(source, R.id.dis_edit_action_select_pro, "method 'clickSelectProduct'");
    selectProductView = view;
    // The debouncing listener drops further clicks until the main thread has handled the first
    // one, so a double tap does not run clickSelectProduct twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSelectProduct(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.commonbar_right_text, "method 'clickSaveActive'");
    saveActiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSaveActive(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.commonbar_right_text_two, "method 'clickPreviewActive'");
    previewActiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPreviewActive(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.commonbar_back_delete, "method 'clickCancelThisCreate'");
    cancelCreateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCancelThisCreate(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dis_edit_action_public, "method 'clickPublic'");
    publicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPublic(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind() call is rejected rather than silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is detached before its field is cleared, so the views no longer reach the
    // activity through these anonymous listener objects.
    selectProductView.setOnClickListener(null);
    selectProductView = null;
    saveActiveView.setOnClickListener(null);
    saveActiveView = null;
    previewActiveView.setOnClickListener(null);
    previewActiveView = null;
    backView.setOnClickListener(null);
    backView = null;
    cancelCreateView.setOnClickListener(null);
    cancelCreateView = null;
    publicView.setOnClickListener(null);
    publicView = null;
  }
}
