/*
 * Lists a member's orders page by page in a pull-to-refresh list and opens an order's bill details
 * on tap. setVip, and optionally setOrderStatus, must be called before onResume, because every
 * request reads the store id, member id and status from them. Pulling down or resuming reloads
 * page 1, and pulling up requests currentPage + 1 until pageCount is reached. Each reply sets
 * currentPage and pageCount from the server, clears the orders when the server reports page 1,
 * appends that page's orders and hands the list to the OrderAdapter.
 */
package wxsh.storeshare.ui.fragment;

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
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.OrdersEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.CheckOutBillDetialsActivity;
import wxsh.storeshare.ui.adapter.OrderAdapter;
import wxsh.storeshare.ui.clientnew.NewBaseFragment;
import wxsh.storeshare.util.ListViewUtil;

public class ConsumRecordFragment extends NewBaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private View rootView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private OrderAdapter adapter;
    private List<Order> orders = new ArrayList<>();
    /**
     * The page the server last reported; set to 1 in onCreateView.
     */
    private int currentPage;
    /**
     * Total pages the server last reported. Because it starts at 1, a pull-up before the first
     * reply only shows the end-of-list toast.
     */
    private int pageCount;
    /**
     * Status filter sent with every request; defaults to 0.
     */
    private int orderStatus = 0;
    private Vips vip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_consumrecord, container, false);
        refreshListView = (PullToRefreshListView)rootView.findViewById(R.id.fragment_pulltorefresh_listview);
        listView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        pageCount = 1;
        currentPage = 1;
        return rootView;
    }

    private void loadOrders(int page){
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getOrdersByToken(vip.getStore_id(), vip.getId(), page, orderStatus), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                showError((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String json) {
                // The pull indicator is stopped before parsing, so it still ends if parsing
                // throws.
                refreshListView.onRefreshComplete();
                try{
                    DataEntity<OrdersEntity<List<Order>>> data =
                            new Gson().fromJson(json, new TypeToken<DataEntity<OrdersEntity<List<Order>>>>(){}.getType());
                    // Only errorCode 0 with a data block changes anything. Any other reply leaves
                    // the list and the paging state as they were and shows no message.
                    if(data != null && data.getErrorCode() == 0 && data.getData() != null){
                        currentPage = data.getData().getCurrentIndex();
                        pageCount = data.getData().getPageCount();
                        // Page numbers come from the reply, not from the page that was requested.
                        // For example, a reply with currentIndex 1 and pageCount 4 clears the list
                        // and allows three more pull-ups.
                        if(currentPage == 1){
                            orders.clear();
                        }
                        if(!ListViewUtil.isEmpty(data.getData().getOrders())){
                            orders.addAll(data.getData().getOrders());
                        }
                        refreshView();
                    }
                }catch (Exception e){
                    Toast.makeText(activity, activity.getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void showError(String errorMsg) {
                refreshListView.onRefreshComplete();
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void refreshView(){
        updateAdapter();
    }

    private void updateAdapter(){
        // Built on the first successful reply and kept; afterwards it receives the same orders
        // list each time.
        if(adapter == null){
            adapter = new OrderAdapter(activity, orders);
            listView.setAdapter(adapter);
        }else{
            adapter.setOrders(orders);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1, so the rows already shown are replaced rather than repeated.
        currentPage = 1;
        loadOrders(currentPage);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // position minus one gives the orders index, so list position 1 opens orders.get(0).
        bundle.putParcelable("order", orders.get(position-1));
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(activity, CheckOutBillDetialsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage = 1;
        loadOrders(currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With currentPage 3 and pageCount 3, no request is sent: the end-of-list toast shows and
        // the pull indicator is closed 1000 ms later.
        if (currentPage >= pageCount){
            Toast.makeText(activity, activity.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
            refreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListView.onRefreshComplete();
                }
            }, 1000);
            return;
        }
        // The next page is requested; only a successful response sets currentPage.
        loadOrders(currentPage + 1);
    }

    /**
     * Takes effect on the next load; setting it does not trigger a reload.
     */
    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setVip(Vips vip) {
        this.vip = vip;
    }
}
