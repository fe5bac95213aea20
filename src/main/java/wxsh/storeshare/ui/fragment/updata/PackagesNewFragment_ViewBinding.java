/*
 * Connects the fragment's list view, progress bar and notice text to views in the inflated layout
 * by id, and later releases them. The constructor looks up each view as a required view, and
 * unbind nulls all three fields again.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class PackagesNewFragment_ViewBinding implements Unbinder {
  private PackagesNewFragment target;

  public PackagesNewFragment_ViewBinding(PackagesNewFragment target, View source) {
    this.target = target;

    target.mLvcategery = Utils.findRequiredViewAsType(source, R.id.view_checkoutproductselected_list_listview, "field 'mLvcategery'", ListView.class);
    target.emptyProgress = Utils.findRequiredViewAsType(source, R.id.empty_view_progress, "field 'emptyProgress'", ProgressBar.class);
    target.emptyNotice = Utils.findRequiredViewAsType(source, R.id.empty_view_notice, "field 'emptyNotice'", TextView.class);
  }

  @Override
  public void unbind() {
    PackagesNewFragment target = this.target;
    // A second unbind finds the target already cleared and throws, so each binding may be unbound
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLvcategery = null;
    target.emptyProgress = null;
    target.emptyNotice = null;
  }
}
