/*
 * Connects AddressAddActivity's back, save and location views to clickBack, clickAddAddress and
 * clickSelectCityInfo through debouncing click listeners, and keeps each view so unbind can detach
 * its listener. findRequiredView fails at construction if any of the three ids is missing from the
 * layout.
 */
package wxsh.storeshare.ui.clientnew.address;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class AddressAddActivity_ViewBinding implements Unbinder {
  private AddressAddActivity target;

  private View backView;

  private View saveView;

  private View locationView;

  public AddressAddActivity_ViewBinding(final AddressAddActivity target, View source) {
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
    view = Utils.findRequiredView(source, R.id.address_save, "method 'clickAddAddress'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAddAddress(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.address_add_location, "method 'clickSelectCityInfo'");
    locationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSelectCityInfo(v);
      }
    });
  }

  @Override
  public void unbind() {
    // target doubles as the bound flag, so a second unbind call throws instead of touching views
    // already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backView.setOnClickListener(null);
    backView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    locationView.setOnClickListener(null);
    locationView = null;
  }
}
