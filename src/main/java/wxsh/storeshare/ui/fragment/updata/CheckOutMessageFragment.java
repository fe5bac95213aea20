/*
 * Shows a paged list of orders filtered by status and opens the detail screen for a tapped order.
 * Every resume and every pull-down asks for page 1, and pull-up asks for the next page until the
 * server's page count is reached. Each good reply overwrites currentPage and pageCount with the
 * server's values. It clears orders when the reply is page 1, appends the reply's orders, and then
 * creates or updates the adapter. setStatus must be called before the fragment resumes for the
 * filter to apply to the first load.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Order;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.OrdersEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.CheckOutBillDetialsActivity;
import wxsh.storeshare.ui.fragment.adapter.OrderAdapter2;
import wxsh.storeshare.util.ListViewUtil;

/**
 * 结账信息订单列表
 */
public class CheckOutMessageFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private View rootView;
    private PullToRefreshListView refreshListView;
    private ListView listView;

    private OrderAdapter2 orderAdapter;

    private int currentPage;
    private int pageCount;
    /**
     * Filter passed to the order query; it stays 0 unless setStatus changes it.
     */
    private int status = 0;

    private List<Order> orders = new ArrayList<>();

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_checkoutmessage, container, false);

        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.fragment_pulltorefresh_listview);
        listView = refreshListView.getRefreshableView();

        refreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        // Both start at 1, so a pull-up before any reply is treated as being on the last page.
        pageCount = 1;
        currentPage = 1;
        return rootView;
    }

    public void reload() {
        // Starts again from page 1. Only a reply for page 1 clears the list, so the list is
        // replaced rather than added to.
        currentPage = 1;
        loadOrders(status, currentPage);
    }

    /**
     * The parameters shadow the fields; only the reply handler changes the currentPage field.
     */
    private void loadOrders(int status, int currentPage) {
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getOrders(status, currentPage), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object obj) {
                handleError((String) obj);
            }

            @Override
            public void onSuccess(Object obj) {
                handleResponse((String) obj);
            }

            public void handleResponse(String obj) {
                // Stops the spinner before parsing so it ends even on a bad reply.
                refreshListView.onRefreshComplete();
                try {
                    DataEntity<OrdersEntity<List<Order>>> dataEntity = new Gson().fromJson(obj, new TypeToken<DataEntity<OrdersEntity<List<Order>>>>() {
                    }.getType());
                    // A rejected or empty reply leaves orders, currentPage and pageCount as they
                    // were.
                    if (dataEntity == null || dataEntity.getErrorCode() != 0 || dataEntity.getData() == null) {
                        return;
                    }
                    CheckOutMessageFragment.this.currentPage = dataEntity.getData().getCurrentIndex();
                    pageCount = dataEntity.getData().getPageCount();
                    // Example: a reply for page 1 of 3 clears the list and then fills it; a later
                    // reply for page 2 appends to it.
                    if (CheckOutMessageFragment.this.currentPage == 1) {
                        orders.clear();
                    }
                    if (!ListViewUtil.isEmpty(dataEntity.getData().getOrders())) {
                        orders.addAll(dataEntity.getData().getOrders());
                    }
                    refreshList();
                } catch (Exception e) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleError(String obj) {
                refreshListView.onRefreshComplete();
                Toast.makeText(activity, obj, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void refreshList() {
        updateAdapter();
    }

    private void updateAdapter() {
        if (orderAdapter == null) {
            orderAdapter = new OrderAdapter2(activity, orders);
            listView.setAdapter(orderAdapter);
        } else {
            // The adapter gets the same orders list object each time, now holding the new rows.
            orderAdapter.setOrders(orders);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage = 1;
        loadOrders(status, currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: currentPage 3 with pageCount 3 stops here with the "no more" toast, and no
        // request is sent.
        if (currentPage >= pageCount) {
            Toast.makeText(activity, activity.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
            // The refresh is completed one second later rather than at once.
            refreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListView.onRefreshComplete();
                }
            }, 1000);
            return;
        }
        // The next page is requested. The reply then sets currentPage to the server's index.
        loadOrders(status, currentPage + 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        Order order = new Order();
        // Rows are offset by one from orders: position 1 is orders index 0. Only the order id is
        // copied into a fresh Order, which goes to the detail screen under the key "order".
        order.setOrder_id(orders.get(position - 1).getOrder_id());
        bundle.putParcelable("order", order);
        Intent intent = new Intent();
        intent.setClass(activity, CheckOutBillDetialsActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

}
