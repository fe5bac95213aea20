/*
 * Connects SearchBTActivity to its layout: it looks up the title TextView and sends clicks on the
 * back control to clickBack. unbind() clears both links and throws if it is called a second time.
 */
package wxsh.storeshare.ui.food_accounts;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class SearchBTActivity_ViewBinding implements Unbinder {
  private SearchBTActivity target;

  private View backView;

  public SearchBTActivity_ViewBinding(final SearchBTActivity target, View source) {
    this.target = target;

    View view;
    target.mCommonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'mCommonTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    backView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap calls clickBack only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    SearchBTActivity target = this.target;
    // A null target marks bindings that were already cleared, and a repeated call fails here
    // before touching null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommonTitle = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
