/*
 * Shows a paged, pull-to-refresh list of deposit checkout messages and opens the checkout bill
 * detail screen for a tapped row. Every fetch goes through requestPage. Its callback parses the
 * JSON reply, stores the server's current index and page count, then replaces or extends the
 * shared messages list before rebinding the adapter. onResume and pull-down both ask for page 1,
 * and pull-up asks for currentPage + 1 only while currentPage is below pageCount. The adapter
 * outlives the view, so onCreateView reattaches an existing adapter instead of building a new one.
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
import wxsh.storeshare.beans.Messages;
import wxsh.storeshare.beans.Order;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.MessagesEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.CheckOutBillDetialsActivity;
import wxsh.storeshare.ui.fragment.adapter.DepositOtherMessageAdapter;
import wxsh.storeshare.util.ListViewUtil;

/**
 * 保证金详情 -> 结帐消息
 *
 */
public class DepositCheckoutMessageFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private View rootView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private DepositOtherMessageAdapter adapter;

    /**
     * Backing list for the adapter. requestPage's callback clears it or appends to it, and
     * onItemClick reads from it.
     */
    private List<Messages> messages = new ArrayList<>();
    /**
     * currentPage and pageCount are overwritten by each successful reply and compared in
     * onPullUpToRefresh. pageSize starts at 50 and is sent with every request.
     */
    private int currentPage, pageCount, pageSize = 50;

    /**
     * Affects only later requests; rows already shown stay as they are.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_checkoutmessage, container, false);

        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.fragment_pulltorefresh_listview);

        // Row clicks are taken from the inner ListView, not from the pull-to-refresh wrapper.
        listView = refreshListView.getRefreshableView();
        // The adapter survives a destroyed view, so a recreated view shows the old rows at once
        // rather than staying blank until the next reply.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        refreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        // Both start at 1, so a pull-up before any reply meets currentPage >= pageCount and asks
        // for no second page.
        pageCount = 1;
        currentPage = 1;

        return rootView;
    }

    /**
     * Keeps the current page size; onResume calls this, so each return to the fragment refetches
     * page 1.
     */
    public void reload() {
        reloadWithPageSize(pageSize);
    }

    /**
     * This requests page 1, so the reply replaces the rows already shown.
     */
    public void reloadWithPageSize(int newPageSize) {
        this.pageSize = newPageSize;
        currentPage = 1;
        requestPage(newPageSize, currentPage);
    }

    /**
     * The "005" argument is the only part of this request that differs from the other deposit
     * message fragments here. No field changes until the reply reaches the callback.
     */
    private void requestPage(int pageSize, int currIndex) {
        HttpManager.getInstance(activity)
                .getJson(StoreApi.getInstance().getEntrustMessages(pageSize, currIndex, "005"),
                        new HttpCallbacks.ResponseCallback() {
                            @Override
                            public void onFailure(Object result) {
                                handleFailure((String) result);
                            }

                            @Override
                            public void onSuccess(Object result) {
                                handleSuccess((String) result);
                            }

                            public void handleSuccess(String res) {
                                // Called first so the pull indicator stops even when parsing
                                // throws or the reply carries an error code.
                                refreshListView.onRefreshComplete();
                                try {
                                    // The TypeToken keeps the nested generic types, so Gson builds
                                    // Messages objects rather than untyped maps.
                                    DataEntity<MessagesEntity<ArrayList<Messages>>> response = new Gson().fromJson(res, new TypeToken<DataEntity<MessagesEntity<ArrayList<Messages>>>>() {
                                    }.getType());
                                    if (response != null) {
                                        // A non-zero error code or missing data leaves the list,
                                        // the counters and the view unchanged, with nothing shown
                                        // to the user.
                                        if (response.getErrorCode() == 0 && response.getData() != null) {
                                            // The server's index, not the requested one, becomes
                                            // currentPage. For example, a pull-up from page 2 of 3
                                            // asks for 3; a reply with index 3 makes the next
                                            // pull-up stop at the currentPage >= pageCount check.
                                            currentPage = response.getData().getCurrentIndex();
                                            pageCount = response.getData().getPageCount();
                                            if (currentPage == 1) {
                                                messages.clear();//如果是第一页，初始化list数组
                                            }
                                            if (!ListViewUtil.isEmpty(response.getData().getMessages())) {
                                                messages.addAll(response.getData().getMessages());
                                            } else {
                                                // A reply with no messages leaves the list empty,
                                                // whatever page was requested.
                                                messages.clear();//如果是空，初始化list数组
                                            }
                                            updateView();
                                        }
                                    }
                                } catch (Exception e) {
                                    // Parse errors are only printed; the rows already shown
                                    // remain.
                                    e.printStackTrace();
                                }
                            }

                            public void handleFailure(String errMsg) {
                                refreshListView.onRefreshComplete();
                                Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
                            }

                        });

    }


    private void updateView() {
        bindAdapter();
    }

    /**
     * The first bind creates the adapter over the messages list itself; later binds pass that same
     * list again through setMessages.
     */
    private void bindAdapter() {
        if (adapter == null) {
            adapter = new DepositOtherMessageAdapter(activity, messages);
            listView.setAdapter(adapter);
        } else {
            adapter.setMessages(messages);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉刷新
        // Resetting to 1 here too means the page-1 reply clears the old rows before adding the new
        // ones.
        currentPage = 1;
        requestPage(pageSize, currentPage);
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//加载更多
        if (currentPage >= pageCount) {
            Toast.makeText(activity, activity.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
            // No request runs on this path, so nothing else would close the pull-up footer; it is
            // closed one second after the toast.
            refreshListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshListView.onRefreshComplete();

                }
            }, 1000);
            return;
        }
        // The next page is requested, and the reply's current index then sets currentPage.
        requestPage(pageSize, currentPage + 1);
    }

    //结帐详情Message
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the bill id is carried over, inside a new Order that the detail screen receives
        // under the "order" key.
        Order order = new Order();
        // The click position is reduced by one before indexing, so row position 1 maps to messages
        // index 0.
        order.setOrder_id(messages.get(position - 1).getBill_id());
        Bundle bundle = new Bundle();
        bundle.putParcelable("order", order);
        Intent intent = new Intent();
        intent.setClass(activity, CheckOutBillDetialsActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
