/*
 * Connects AddressManagerListActivity's back and add views to clickBack and clickAddAddress
 * through debouncing click listeners, and keeps both views so unbind can remove their listeners. A
 * missing view id makes findRequiredView fail at construction.
 */
package wxsh.storeshare.ui.clientnew.address;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class AddressManagerListActivity_ViewBinding implements Unbinder {
  private AddressManagerListActivity target;

  private View backView;

  private View addView;

  public AddressManagerListActivity_ViewBinding(final AddressManagerListActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.address_m_add, "method 'clickAddAddress'");
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAddAddress(v);
      }
    });
  }

  @Override
  public void unbind() {
    // target serves as the bound marker, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backView.setOnClickListener(null);
    backView = null;
    addView.setOnClickListener(null);
    addView = null;
  }
}
