/*
 * Shows a paged, pull-to-refresh list of deposit trade-photo messages and opens the trade photo
 * detail screen for a tapped row. requestPage fetches one page. Its callback stores the server's
 * current index and page count, clears the list when the reply is page 1, appends the rows and
 * rebinds the adapter. onResume and pull-down request page 1; pull-up requests the next page only
 * while currentPage is below pageCount.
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
import wxsh.storeshare.beans.TradePhoto;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.MessagesEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.TradCameraDetialsActivity;
import wxsh.storeshare.ui.fragment.adapter.DepositOtherMessageAdapter;
import wxsh.storeshare.util.ListViewUtil;

/**
 * 保证金 -> 交易拍照消息
 *
 */
public class DepositTradCameraNewsFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private DepositOtherMessageAdapter adapter;

    /**
     * Backing list for the adapter; page-1 replies clear it and later pages append to it.
     */
    private ArrayList<Messages> messages = new ArrayList<>();
    /**
     * currentPage and pageCount follow the latest successful reply. pageSize starts at 50 and goes
     * with every request.
     */
    private int currentPage, pageCount, pageSize = 50;

    /**
     * Changes only the size of later requests.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tradcameramsg, container, false);

        refreshListView = (PullToRefreshListView) view.findViewById(R.id.fragment_pulltorefresh_listview);

        listView = refreshListView.getRefreshableView();
        // The adapter survives view destruction, so a recreated view is given the existing rows at
        // once.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnItemClickListener(this);

        // Both start at 1, so a pull-up before the first reply is stopped by the last-page check.
        pageCount = 1;
        currentPage = 1;

        return view;
    }

    /**
     * onResume calls this, so the first page is fetched again with the current size each time the
     * fragment resumes.
     */
    public void reload() {
        reloadWithPageSize(pageSize);
    }

    /**
     * This requests page 1, so the rows shown are replaced rather than appended.
     */
    public void reloadWithPageSize(int newPageSize) {
        this.pageSize = newPageSize;
        currentPage = 1;
        requestPage(newPageSize, currentPage);
    }

    /**
     * The "001" argument is what sets this request apart from the other deposit message fragments.
     * Fields change only in the callback.
     */
    private void requestPage(int pageSize, int currIndex) {
        HttpManager.getInstance(activity)
                .getJson(StoreApi.getInstance().getEntrustMessages(pageSize, currIndex, "001"),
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
                                // Stopping the indicator before parsing covers replies that throw
                                // or carry an error code.
                                refreshListView.onRefreshComplete();
                                try {
                                    DataEntity<MessagesEntity<ArrayList<Messages>>> response = new Gson()
                                            .fromJson(res,
                                                    new TypeToken<DataEntity<MessagesEntity<ArrayList<Messages>>>>() {
                                                    }
                                                            .getType());
                                    if (response != null) {
                                        // A non-zero error code or null data is dropped silently,
                                        // leaving the shown rows in place.
                                        if (response.getErrorCode() == 0 && response.getData() != null) {
                                            // The server's index becomes currentPage. For example,
                                            // at page 2 of 3 a pull-up asks for 3; a reply with
                                            // index 3 makes the next pull-up stop.
                                            currentPage = response.getData().getCurrentIndex();
                                            pageCount = response.getData().getPageCount();
                                            if (currentPage == 1) {
                                                messages.clear();//如果是第一页，初始化list数组
                                            }
                                            // An empty page adds nothing. The list is emptied only
                                            // by the page-1 clear above.
                                            if (!ListViewUtil.isEmpty(response.getData().getMessages())) {
                                                messages.addAll(response.getData().getMessages());
                                            }
                                            updateView();
                                        }
                                    }
                                } catch (Exception e) {
                                    // A malformed reply is only printed.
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
     * The first bind creates the adapter over the messages list; later binds pass that list again
     * through setMessages.
     */
    private void updateView() {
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
        // Because the page-1 reply clears the old rows, a pull-down replaces the list rather than
        // appending.
        currentPage = 1;
        requestPage(pageSize, currentPage);
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//加载更多
        if (currentPage >= pageCount) {
            Toast.makeText(activity, activity.getResources().getString(R.string.error_down),
                    Toast.LENGTH_SHORT).show();
            // No request runs here to end the refresh, so the footer is closed one second after
            // the toast.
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

    //交易拍照Message
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the bill id is carried over, in a new TradePhoto that the detail screen receives
        // under the "tradphoto" key.
        TradePhoto tradePhoto = new TradePhoto();
        // The click position is reduced by one before indexing, so row position 1 maps to messages
        // index 0.
        tradePhoto.setTradephoto_id(messages.get(position - 1).getBill_id());//交易拍照ID
        Bundle bundle = new Bundle();
        bundle.putParcelable("tradphoto", tradePhoto);
        Intent intent = new Intent();
        intent.setClass(activity, TradCameraDetialsActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
