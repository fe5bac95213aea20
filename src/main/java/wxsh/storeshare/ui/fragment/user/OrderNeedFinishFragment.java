/*
 * Shows one paged list of orders in a pull-to-refresh list, loading pages through
 * OrderListPresenter.loadOrders with the fixed type argument "2" and a page number. initData sends
 * the first request, pull down asks again for page 1 and pull up asks for the page after
 * currentPage. Each response comes back to showOrders, which replaces the rows on page 1 and
 * appends them otherwise, and failures come back to showError. The order list, the adapter over it
 * and the page counters live on the fragment instance, so they survive repeated runs of initData.
 * An empty view with icon and text takes the list's place when nothing is loaded.
 */
package wxsh.storeshare.ui.fragment.user;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.order.OrderDetailBean;
import wxsh.storeshare.beans.order.OrderResponse;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpFragment;
import wxsh.storeshare.mvp.cardpackage.order.OrderListPresenter;
import wxsh.storeshare.mvp.cardpackage.order.OrderListView;
import wxsh.storeshare.ui.adapter.OrderListAdapter;
import wxsh.storeshare.util.ListViewUtil;

public class OrderNeedFinishFragment extends MvpFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
        OrderListView {
    @BindView(R.id.fragment_pulltorefresh_listview)
    PullToRefreshListView mRefreshListView;
    @BindView(R.id.order_emtpy_rel)
    RelativeLayout mEmptyRel;
    @BindView(R.id.empty_view_progress)
    ProgressBar mPBLoading;
    @BindView(R.id.order_emtpy_icon)
    ImageView mEmptyIcon;
    @BindView(R.id.order_emtpy_text)
    TextView mEmptyText;
    private ListView listView;
    private OrderListAdapter adapter;
    /**
     * The adapter is built over this same list, and the field is only cleared and appended to,
     * never reassigned, so the adapter sees every change after a notify.
     */
    private List<OrderDetailBean> orders = new ArrayList<OrderDetailBean>();
    /**
     * currentPage and pageCount are both taken from the last response; pull up stops asking once
     * currentPage reaches pageCount.
     */
    private int currentPage;
    private int pageCount;
    /**
     * Row to scroll to after the next refresh: 0 after a pull down, the previous list size before
     * a pull up.
     */
    private int selectedPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_all;
    }

    @Override
    protected BasePresenter buildPresenter() {
        return newPresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initListView();
        // When initData runs again on the same instance, the adapter and orders are still held, so
        // the old adapter is attached to the newly obtained list and a request goes out only when
        // no orders are held.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }

        if (orders.size() <= 0) {
            pageCount = 1;
            currentPage = 1;
            ((OrderListPresenter) presenter).loadOrders("2", currentPage);
        }
    }

    private void initListView() {
        // 设置监听事件
        mRefreshListView.setOnRefreshListener(this);
        // 真正的ListView
        listView = mRefreshListView.getRefreshableView();
        // 取消Item分割线
        Drawable dividerDrawable = new ColorDrawable(Color.TRANSPARENT);
        listView.setDivider(dividerDrawable);
        // The divider height is in pixels, so rows are separated by a 20 px transparent gap.
        listView.setDividerHeight(20);
    }

    protected OrderListPresenter newPresenter() {
        return new OrderListPresenter(this);
    }

    @Override
    public void showOrders(OrderResponse orderResponse) {
        this.hideEmptyView();
        mRefreshListView.onRefreshComplete();

        currentPage = orderResponse.getCurrentIndex();
        pageCount = orderResponse.getPageCount();

        // Page 1 means a first load or a pull down, so earlier rows are dropped before the new
        // ones are added.
        if (currentPage == 1) {
            this.orders.clear();
        }

        if (!ListViewUtil.isEmpty(orderResponse.getOrders())) {
            this.orders.addAll(orderResponse.getOrders());
        }
        if (orders.size() > 0) {
            this.hideEmptyView();
            refreshAdapter();
        } else {
            // The adapter is still notified so that rows cleared above disappear before the empty
            // view is shown.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            this.showEmptyView();
        }

    }

    private void hideEmptyView() {
        mEmptyRel.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        mEmptyRel.setVisibility(View.VISIBLE);
        mPBLoading.setVisibility(View.GONE);
        mEmptyIcon.setVisibility(View.VISIBLE);
        mEmptyText.setVisibility(View.VISIBLE);
    }

    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new OrderListAdapter(activity, orders);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (!ListViewUtil.isEmpty(orders)) {
            // Example: with 10 orders held, pull up sets selectedPosition to 10; if page 2 adds 10
            // rows, row 10, the first new one, is selected; if it adds none, 10 is past the end
            // and is clamped to 9, the last row.
            if (selectedPosition > orders.size() - 1) {
                selectedPosition = orders.size() - 1;
            }
            if (selectedPosition < 0) {
                selectedPosition = 0;
            }
            listView.setSelection(selectedPosition);
        }

    }

    @Override
    public void showError(String message) {
        this.showToast(message);
        mRefreshListView.onRefreshComplete();
        // Rows already shown stay after a failure; the empty view appears only when nothing has
        // been loaded.
        if (orders.size() <= 0) {
            this.showEmptyView();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        this.currentPage = 1;
        this.selectedPosition = 0;
        ((OrderListPresenter) presenter).loadOrders("2", currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // On the last page no request is sent; a toast is shown and the refresh indicator is
        // closed one second later through postDelayed.
        if (this.currentPage >= this.pageCount) {
            //显示没有数据的提示
            Toast.makeText(getActivity(),
                    getActivity().getResources().getString(R.string.error_down),
                    Toast.LENGTH_SHORT).show();
            mRefreshListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mRefreshListView.onRefreshComplete();
                }
            }, 1000);
            return;
        }
        // Storing the current size here makes refreshAdapter land on the first row of the page
        // about to be appended.
        this.selectedPosition = orders.size();
        ((OrderListPresenter) presenter).loadOrders("2", currentPage + 1);
    }
}
