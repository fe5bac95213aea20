/*
 * Binds the five views that OrderFinishedFragment annotates by id into its fields, and clears them
 * on unbind. Utils.findRequiredViewAsType looks each id up under source and casts it, failing if
 * the view is absent; the quoted field name goes into that error. unbind nulls the same fields and
 * drops the target.
 */
package wxsh.storeshare.ui.fragment.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import wxsh.storeshare.R;

public class OrderFinishedFragment_ViewBinding implements Unbinder {
  private OrderFinishedFragment target;

  public OrderFinishedFragment_ViewBinding(OrderFinishedFragment target, View source) {
    this.target = target;

    target.mRefreshListView = Utils.findRequiredViewAsType(source, R.id.fragment_pulltorefresh_listview, "field 'mRefreshListView'", PullToRefreshListView.class);
    target.mEmptyRel = Utils.findRequiredViewAsType(source, R.id.order_emtpy_rel, "field 'mEmptyRel'", RelativeLayout.class);
    target.mPBLoading = Utils.findRequiredViewAsType(source, R.id.empty_view_progress, "field 'mPBLoading'", ProgressBar.class);
    target.mEmptyIcon = Utils.findRequiredViewAsType(source, R.id.order_emtpy_icon, "field 'mEmptyIcon'", ImageView.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.order_emtpy_text, "field 'mEmptyText'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderFinishedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here is what makes a repeated unbind fail at the check above.
    this.target = null;

    target.mRefreshListView = null;
    target.mEmptyRel = null;
    target.mPBLoading = null;
    target.mEmptyIcon = null;
    target.mEmptyText = null;
  }
}
