/*
 * Shows a paged, pull-to-refresh list of deposit messages, lets each one be accepted or refused,
 * and opens the deposit screen for a tapped row. requestPage fetches a page. Its callback keeps
 * currentPage, pageCount and the messages list in step with the server's reply before rebinding
 * the adapter. processMessage sends the accept or refuse decision for one message. Once the server
 * reports success, it reloads page 1 so the list reflects the change. onResume and pull-down load
 * page 1, and pull-up loads the next page only while pages remain.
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

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Messages;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.MessagesEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.DepositActivity;
import wxsh.storeshare.ui.fragment.adapter.DepositNewsAdapter;
import wxsh.storeshare.util.ListViewUtil;

/**
 * 保证金消息
 *
 */
public class DepositNewsFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    /**
     * Built with this fragment rather than with the activity, which lets the adapter hold a
     * reference back to it.
     */
    private DepositNewsAdapter adapter;

    /**
     * Shared by the adapter, processMessage and onItemClick; page-1 replies clear it and later
     * pages append to it.
     */
    private ArrayList<Messages> messages = new ArrayList<>();
    /**
     * currentPage and pageCount come from the latest successful reply. pageSize starts at 50 and
     * goes with every page request.
     */
    private int currentPage, pageCount, pageSize = 50;

    /**
     * Takes effect on the next request only.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tradcameramsg, container, false);

        refreshListView = (PullToRefreshListView) view.findViewById(R.id.fragment_pulltorefresh_listview);

        listView = refreshListView.getRefreshableView();
        // The adapter outlives a destroyed view, so a recreated view is given the existing rows
        // straight away.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        refreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        // Starting both at 1 makes a pull-up before the first reply stop at the last-page check.
        pageCount = 1;
        currentPage = 1;

        return view;
    }

    /**
     * onResume and a successful processMessage both come through here, each time fetching page 1
     * with the current size.
     */
    public void reload() {
        reloadWithPageSize(pageSize);
    }

    /**
     * This requests page 1, so the rows shown are replaced rather than appended to.
     */
    public void reloadWithPageSize(int newPageSize) {
        this.pageSize = newPageSize;
        currentPage = 1;
        requestPage(newPageSize, currentPage);
    }

    /**
     * The "006" argument sets this list apart from the other deposit message fragments; all state
     * changes wait for the callback.
     */
    private void requestPage(int pageSize, int currIndex) {
        HttpManager.getInstance(activity).getJson(
                StoreApi.getInstance().getEntrustMessages(pageSize, currIndex, "006"),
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
                        // Stopping the indicator before parsing means it also stops when parsing
                        // throws or the error code is non-zero.
                        refreshListView.onRefreshComplete();
                        try {
                            DataEntity<MessagesEntity<ArrayList<Messages>>> response = new Gson().fromJson(
                                    res,
                                    new TypeToken<DataEntity<MessagesEntity<ArrayList<Messages>>>>() {
                                    }.getType());
                            if (response != null) {
                                // Any non-zero error code or null data is ignored silently, and
                                // the shown rows remain.
                                if (response.getErrorCode() == 0 && response.getData() != null) {
                                    // The reply's index replaces the requested one. With 3 pages,
                                    // a pull-up from 2 asks for 3, and a reply with index 3 makes
                                    // the next pull-up stop.
                                    currentPage = response.getData().getCurrentIndex();
                                    pageCount = response.getData().getPageCount();
                                    if (currentPage == 1) {
                                        messages.clear();//如果是第一页，初始化list数组
                                    }
                                    // An empty reply adds nothing. On page 1 the clear above
                                    // leaves the list empty; on later pages the earlier rows stay.
                                    if (!ListViewUtil.isEmpty(response.getData().getMessages())) {
                                        messages.addAll(response.getData().getMessages());
                                    }
                                    updateView();
                                }
                            }
                        } catch (Exception e) {
                            // A malformed reply is only printed and the list keeps its rows.
                            e.printStackTrace();
                        }
                    }

                    public void handleFailure(String errMsg) {
                        refreshListView.onRefreshComplete();
                        Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The first bind creates the adapter over the messages list; later binds hand the same list
     * back through setMessages.
     */
    private void updateView() {
        if (adapter == null) {
            adapter = new DepositNewsAdapter(this, messages);
            listView.setAdapter(adapter);
        } else {
            adapter.setMessages(messages);
        }
    }

    /**
     * position indexes messages directly, without the minus one used in onItemClick. The decision
     * goes out as 1 for agree and 0 for refuse, with the message's id, member id and bill id.
     */
    public void processMessage(int position, boolean agree) {
        HttpManager.getInstance(activity).getJson(
                StoreApi.getInstance().confirmEntrust(messages.get(position).getId(),
                        messages.get(position).getMember_id(), messages.get(position).getBill_id(),
                        agree ? 1 : 0),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object result) {
                        handleFailure((String) result);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((String) result);
                    }

                    // Unlike the page callback, this one has no refresh indicator to stop.
                    public void handleSuccess(String res) {
                        try {
                            BaseEntity response = new Gson().fromJson(res,
                                    new TypeToken<BaseEntity>() {
                                    }.getType());
                            if (response != null) {
                                // Only error code 0 shows the success toast and reloads page 1;
                                // any other code gives no feedback.
                                if (response.getErrorCode() == 0) {
                                    Toast.makeText(activity, "处理成功", Toast.LENGTH_SHORT).show();
                                    reload();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed request only shows the error text, and the list is not reloaded.
                    public void handleFailure(String errMsg) {
                        Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    //下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With currentPage reset to 1, the reply clears the old rows before adding fresh ones.
        currentPage = 1;
        requestPage(pageSize, currentPage);
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//加载更多
        if (currentPage >= pageCount) {
            Toast.makeText(activity, activity.getResources().getString(R.string.error_down),
                    Toast.LENGTH_SHORT).show();
            // Nothing else closes the pull-up footer on this path, so it is closed one second
            // after the toast.
            refreshListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshListView.onRefreshComplete();
                }
            }, 1000);
            return;
        }
        // The next page is requested, and the reply's current index sets currentPage.
        requestPage(pageSize, currentPage + 1);
    }

    //保证金详情
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The tapped position is reduced by one, so row position 1 maps to messages index 0.
        Messages message = messages.get(position - 1);
        // The message's own id replaces its bill id before parcelling. The change is made on the
        // listed object, so it stays in messages until a page-1 reply clears the list.
        message.setBill_id(String.valueOf(message.getId()));
        bundle.putParcelable("message", message);
        Intent intent = new Intent();
        intent.setClass(activity, DepositActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
