/*
 * Connects MakeInventoryListActivity to its layout. It finds the pull-to-refresh list and four
 * clickable views under the given root, sets the list field on the activity, and forwards each
 * view's click to the matching annotated activity method through a DebouncingOnClickListener,
 * which suppresses rapid repeat clicks. Each view is kept in a field so unbind can detach its
 * listener. Utils.findRequiredView fails when a view is absent and names the field or method in
 * its message.
 */
package wxsh.storeshare.ui.inventory;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import wxsh.storeshare.R;

public class MakeInventoryListActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which marks the bindings as cleared.
   */
  private MakeInventoryListActivity target;

  private View view2131232667;

  private View view2131232670;

  private View view2131234225;

  private View view2131234224;

  public MakeInventoryListActivity_ViewBinding(final MakeInventoryListActivity target, View source) {
    this.target = target;

    View view;
    target.mPullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.fragment_pulltorefresh_listview, "field 'mPullToRefreshListView'", PullToRefreshListView.class);
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    view2131232667 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.commonbar_right_btn, "method 'clickAddNewRecode'");
    view2131232670 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddNewRecode(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.make_inv_list_startTime, "method 'clickSetStartTime'");
    view2131234225 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSetStartTime(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.make_inv_list_endTime, "method 'clickSetEndTime'");
    view2131234224 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSetEndTime(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MakeInventoryListActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the list field is cleared on the activity; the fields injected through @InjectView are
    // not touched here.
    target.mPullToRefreshListView = null;

    view2131232667.setOnClickListener(null);
    view2131232667 = null;
    view2131232670.setOnClickListener(null);
    view2131232670 = null;
    view2131234225.setOnClickListener(null);
    view2131234225 = null;
    view2131234224.setOnClickListener(null);
    view2131234224 = null;
  }
}
