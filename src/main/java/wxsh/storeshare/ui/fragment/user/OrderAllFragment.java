/*
 * Shows a paged, pull-to-refresh list of orders, loaded through OrderListPresenter with the status
 * argument "0". initData requests page 1 only when no orders are held; pulling down reloads page
 * 1, and pulling up asks for the next page until the reported page count is reached. The presenter
 * answers through showOrders or showError, which update currentPage, pageCount and the orders list
 * behind the adapter, and toggle the empty view. selectedPosition carries the scroll target from a
 * pull-up into the next updateList.
 */
package wxsh.storeshare.ui.fragment.user;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

/**
 * 全部订单列表
 */

public class OrderAllFragment extends MvpFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, OrderListView {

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

    /**
     * Both values are taken from the last response; initData sets them to 1 before the first
     * request, so a pull-up before any answer takes the last-page branch.
     */
    private int pageCount;
    private int currentPage;


    /**
     * updateList hands this list to the adapter and afterwards only calls notifyDataSetChanged
     * after changing it.
     */
    private List<OrderDetailBean> orders = new ArrayList<>();
    private OrderListAdapter adapter;

    /**
     * Row to scroll to after the next update: 0 after a pull-down, the old list size after a
     * pull-up.
     */
    private int selectedPosition = 0;

    @Override
    protected BasePresenter buildPresenter() {
        return createPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_all;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initListView();
        // When the view is rebuilt while the fragment still holds orders, the existing adapter
        // goes back on the new ListView and no request is made.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        if (orders.size() <= 0) {
            pageCount = 1;
            currentPage = 1;
            ((OrderListPresenter) presenter).loadOrders("0", currentPage);
        }
    }

    private void initListView() {
        mRefreshListView.setOnRefreshListener(this);
        listView = mRefreshListView.getRefreshableView();
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        // The height is in pixels, so the transparent divider leaves a 20 px gap between rows.
        listView.setDividerHeight(20);
    }

    protected OrderListPresenter createPresenter() {
        return new OrderListPresenter(this);
    }

    @Override
    public void showOrders(OrderResponse data) {
        mRefreshListView.onRefreshComplete();
        // The page index comes from the response, not the request, so a pull-up advances
        // currentPage only once the answer arrives.
        currentPage = data.getCurrentIndex();
        pageCount = data.getPageCount();
        // Page 1 replaces the list; any later page is appended.
        if (currentPage == 1) {
            orders.clear();
        }
        if (!ListViewUtil.isEmpty(data.getOrders())) {
            orders.addAll(data.getOrders());
        }
        if (orders.size() > 0) {
            hideEmptyView();
            updateList();
        } else {
            // With no orders, the adapter is still notified, so rows removed by a page-1 clear
            // disappear before the empty view shows.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            showEmptyView();
        }
    }

    private void hideEmptyView() {
        mEmptyRel.setVisibility(View.GONE);
    }

    /**
     * Puts the empty state in its final form: the progress bar is hidden and the icon and text are
     * shown.
     */
    private void showEmptyView() {
        mEmptyRel.setVisibility(View.VISIBLE);
        mPBLoading.setVisibility(View.GONE);
        mEmptyIcon.setVisibility(View.VISIBLE);
        mEmptyText.setVisibility(View.VISIBLE);
    }

    private void updateList() {
        if (adapter == null) {
            adapter = new OrderListAdapter(activity, orders);
            listView.setAdapter(adapter);

        } else {
            adapter.notifyDataSetChanged();
        }
        // The target is clamped into 0..size-1. With 20 orders, a pull-up sets 20; a next page of
        // 10 gives 30 rows and selects row 20, the first new one, while an empty next page leaves
        // 20 rows and the target drops to 19.
        if (!ListViewUtil.isEmpty(orders)) {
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
    public void showError(String msg) {
        showToast(msg);
        mRefreshListView.onRefreshComplete();
        // The empty view is shown only when no earlier pages are in the list.
        if (orders.size() <= 0) {
            showEmptyView();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets to page 1 and the top; the response then goes through the page-1 branch that
        // clears the old rows.
        currentPage = 1;
        selectedPosition = 0;
        ((OrderListPresenter) presenter).loadOrders("0", currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // On the last page no request is sent; the toast shows and the refresh indicator is closed
        // one second later through postDelayed.
        if (currentPage >= pageCount) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
            mRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshListView.onRefreshComplete();
                }
            }, 1000);
            return;
        }

        // Records the current size so the first row of the next page is selected once it arrives.
        selectedPosition = orders.size();

        ((OrderListPresenter) presenter).loadOrders("0", currentPage + 1);
    }
}
