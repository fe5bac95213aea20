/*
 * Assigns the pay-list fragment's five view fields from views found by id under the given source
 * view, and unbind nulls them again. The fragment may only read those fields after the constructor
 * has run.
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

public class OrderNeedPayFragment_ViewBinding implements Unbinder {
    private OrderNeedPayFragment target;

    public OrderNeedPayFragment_ViewBinding(OrderNeedPayFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view has another type, and
        // the description string names the field in that error, so a layout lacking any of these
        // ids fails binding immediately.
        target.mRefreshListView = Utils.findRequiredViewAsType(source, R.id.fragment_pulltorefresh_listview,
                "field " +
                        "'mRefreshListView'", PullToRefreshListView.class);
        target.mEmptyRel = Utils.findRequiredViewAsType(source, R.id.order_emtpy_rel, "field 'mEmptyRel'",
                RelativeLayout.class);
        target.mPBLoading = Utils.findRequiredViewAsType(source, R.id.empty_view_progress,
                "field 'mPBLoading'", ProgressBar.class);
        target.mEmptyIcon = Utils.findRequiredViewAsType(source, R.id.order_emtpy_icon, "field 'mEmptyIcon'",
                ImageView.class);
        target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.order_emtpy_text, "field 'mEmptyText'",
                TextView.class);
    }

    @Override
    public void unbind() {
        OrderNeedPayFragment target = this.target;
        // Calling unbind twice throws, since the first call cleared target; the local copy is used
        // to null the fields after that.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshListView = null;
        target.mEmptyRel = null;
        target.mPBLoading = null;
        target.mEmptyIcon = null;
        target.mEmptyText = null;

    }
}
