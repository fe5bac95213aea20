/*
 * Connects SetServiceHostActivity to its layout. It looks up the title, the host and port inputs
 * and the server URL label. It sends clicks on the toolbar back control to clickBack, on the
 * in-page return button to clickReturnBtn and on the test button to clickTestBtn. The constructor
 * must run after the layout is set, because each lookup is required. unbind() undoes all of this
 * once.
 */
package wxsh.storeshare.ui.food_accounts;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class SetServiceHostActivity_ViewBinding implements Unbinder {
  private SetServiceHostActivity target;

  private View backView;

  /**
   * The three click views are kept in fields so that unbind can remove their listeners.
   */
  private View returnView;

  private View testView;

  public SetServiceHostActivity_ViewBinding(final SetServiceHostActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'mTitleView'", TextView.class);
    target.mEtHost = Utils.findRequiredViewAsType(source, R.id.sethost_input, "field 'mEtHost'", EditText.class);
    target.mEtPort = Utils.findRequiredViewAsType(source, R.id.sethost_input_port, "field 'mEtPort'", EditText.class);
    target.mTVServerUrl = Utils.findRequiredViewAsType(source, R.id.sethost_show_server_url, "field 'mTVServerUrl'", TextView.class);
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sethost_back, "method 'clickReturnBtn'");
    returnView = view;
    // Debounced like the other two, so a fast double tap leads to one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickReturnBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sethost_test_btn, "method 'clickTestBtn'");
    testView = view;
    // Debouncing here also keeps a double tap from starting two server tests at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTestBtn(v);
      }
    });
  }

  @Override
  public void unbind() {
    SetServiceHostActivity target = this.target;
    // A repeated unbind fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mEtHost = null;
    target.mEtPort = null;
    target.mTVServerUrl = null;

    // Removing the listeners keeps the views from calling into the activity after unbinding.
    backView.setOnClickListener(null);
    backView = null;
    returnView.setOnClickListener(null);
    returnView = null;
    testView.setOnClickListener(null);
    testView = null;
  }
}
