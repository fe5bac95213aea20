/*
 * Binds the title, the two score panels and the content container of AllyPKDetailActivity.
 * Back-button taps go to clickBack through a DebouncingOnClickListener, which ignores repeat taps
 * that come too quickly. Every lookup is required and checked against the expected view type, so a
 * missing or mismatched view fails when the binding is built. unbind nulls each bound field and
 * the stored back view, and throws IllegalStateException if the bindings were already cleared.
 */
package wxsh.storeshare.ui.alliance;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;
import wxsh.storeshare.view.PKDetailNewShowView;

public class AllyPKDetailActivity_ViewBinding implements Unbinder {
  private AllyPKDetailActivity target;

  private View viewCommonbarBack;

  public AllyPKDetailActivity_ViewBinding(final AllyPKDetailActivity target, View source) {
    this.target = target;

    View view;
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    target.pkMy = Utils.findRequiredViewAsType(source, R.id.pk_show_my, "field 'pkMy'", PKDetailNewShowView.class);
    target.pkAlly = Utils.findRequiredViewAsType(source, R.id.pk_show_ally, "field 'pkAlly'", PKDetailNewShowView.class);
    target.mLinContent = Utils.findRequiredViewAsType(source, R.id.ally_pk_detail_content, "field 'mLinContent'", LinearLayout.class);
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
    AllyPKDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.pkMy = null;
    target.pkAlly = null;
    target.mLinContent = null;

    // Removing the listener lets the back view drop its reference to the activity.
    viewCommonbarBack.setOnClickListener(null);
    viewCommonbarBack = null;
  }
}
