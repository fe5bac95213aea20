/*
 * Binds a CouponDetailActivity to its layout. The constructor finds each required view under
 * source, assigns the activity's annotated view fields, and installs debounced click listeners
 * that call editStartTime, editEndTime, clickBack, clickSelectStore and clickSelectType; unbind
 * clears those fields and listeners. The tab layout is not bound here, since the activity looks it
 * up itself. Construction must follow layout inflation, and unbind may run only once.
 */
package wxsh.storeshare.ui.alliance;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import wxsh.storeshare.R;
import wxsh.storeshare.view.CoutomerSelectView;

public class CouponDetailActivity_ViewBinding implements Unbinder {
  /**
   * This field becomes null after unbind, and a second unbind throws.
   */
  private CouponDetailActivity target;

  private View startTimeView;

  private View endTimeView;

  private View backView;

  private View selectStoreView;

  private View selectTypeView;

  /**
   * A missing id, or a view of the wrong class, makes the required lookups throw
   * IllegalStateException naming the field or method, so the activity never sees a null bound
   * view.
   */
  public CouponDetailActivity_ViewBinding(final CouponDetailActivity target, View source) {
    this.target = target;

    View view;
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    // The start and end time labels are both fields and click targets. Each is found once, cast to
    // TextView and given a listener, and the same View is kept in startTimeView or endTimeView for
    // unbind.
    view = Utils.findRequiredView(source, R.id.start_time, "field 'mTvStartTime' and method 'editStartTime'");
    target.mTvStartTime = Utils.castView(view, R.id.start_time, "field 'mTvStartTime'", TextView.class);
    startTimeView = view;
    // The debouncing listener ignores a second click that arrives before the main thread
    // re-enables clicks, so a double tap opens the picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editStartTime(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_time, "field 'mTvEndTime' and method 'editEndTime'");
    target.mTvEndTime = Utils.castView(view, R.id.end_time, "field 'mTvEndTime'", TextView.class);
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editEndTime(v);
      }
    });
    target.mTvSelectStoreName = Utils.findRequiredViewAsType(source, R.id.coupon_detail_store_name, "field 'mTvSelectStoreName'", TextView.class);
    target.mIvSelectStoreNameImg = Utils.findRequiredViewAsType(source, R.id.coupon_detail_store_name_img, "field 'mIvSelectStoreNameImg'", ImageView.class);
    target.mTvSelectType = Utils.findRequiredViewAsType(source, R.id.coupon_detail_type, "field 'mTvSelectType'", TextView.class);
    target.mIvSelectTypeImg = Utils.findRequiredViewAsType(source, R.id.coupon_detail_type_img, "field 'mIvSelectTypeImg'", ImageView.class);
    target.mPullrefreshList = Utils.findRequiredViewAsType(source, R.id.fragment_pulltorefresh_listview, "field 'mPullrefreshList'", PullToRefreshListView.class);
    target.selectView = Utils.findRequiredViewAsType(source, R.id.select_menu_view, "field 'selectView'", CoutomerSelectView.class);
    // The back button and the two selector areas have no activity field; only this object keeps
    // them, for use in unbind.
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.coupon_detail_select_store, "method 'clickSelectStore'");
    selectStoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSelectStore(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.coupon_detail_select_type, "method 'clickSelectType'");
    selectTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSelectType(v);
      }
    });
  }

  @Override
  public void unbind() {
    CouponDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.mTvStartTime = null;
    target.mTvEndTime = null;
    target.mTvSelectStoreName = null;
    target.mIvSelectStoreNameImg = null;
    target.mTvSelectType = null;
    target.mIvSelectTypeImg = null;
    target.mPullrefreshList = null;
    target.selectView = null;

    // Every listener captures target, so detaching them stops the views from keeping the activity
    // reachable.
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
    backView.setOnClickListener(null);
    backView = null;
    selectStoreView.setOnClickListener(null);
    selectStoreView = null;
    selectTypeView.setOnClickListener(null);
    selectTypeView = null;
  }
}
