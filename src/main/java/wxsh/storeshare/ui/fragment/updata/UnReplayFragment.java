/*
 * Lists feedback entries page by page in a pull-to-refresh list and opens the reply screen for a
 * tapped entry. Every resume and every pull-down loads page 1. Pull-up loads the next page until
 * the page count reported by the server is reached. Each successful response updates currentPage
 * and pageCount, appends its entries and refreshes the adapter; a failure shows the error text.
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
import wxsh.storeshare.beans.FeedBacks;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.FeedBacksEntity;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.ui.UserFeedBackReplyActivity;
import wxsh.storeshare.ui.fragment.adapter.FeedBackAdapter;
import wxsh.storeshare.util.ListViewUtil;

public class UnReplayFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private FeedBackAdapter adapter;
    private ArrayList<FeedBacks> feedBacks = new ArrayList<>();
    /**
     * Both start at 1 and are overwritten by each successful response, so a pull-up before any
     * load reports that there are no more pages.
     */
    private int currentPage, pageCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_unreplay, container, false);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.fragment_pulltorefresh_listview);
        listView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        pageCount = 1;
        currentPage = 1;
        return view;
    }

    private void loadPage(int page) {
        // The first argument to getFeedbacks is always 1; only the page changes.
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getFeedbacks(1, page),
                new HttpCallbacks.ResponseCallback() {

                    @Override
                    public void onFailure(Object result) {
                        handleFailure((String) result);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((String) result);
                    }

                    public void handleSuccess(String json) {
                        // The indicator is stopped before parsing, so it ends even when the reply
                        // cannot be parsed.
                        refreshListView.onRefreshComplete();
                        try {
                            Gson gson = new Gson();
                            DataEntity<FeedBacksEntity<ArrayList<FeedBacks>>> result = gson.fromJson(
                                    json,
                                    new TypeToken<DataEntity<FeedBacksEntity<ArrayList<FeedBacks>>>>() {
                                    }.getType());
                            if (result != null
                                    && result.getErrorCode() == 0 && result.getData() != null) {
                                currentPage = result.getData().getCurrentIndex();
                                pageCount = result.getData().getPageCount();
                                // The current index returned by the server decides whether to
                                // clear. Later pages are appended after what is already shown.
                                if (currentPage == 1) {
                                    feedBacks.clear();
                                }

                                if (!ListViewUtil.isEmpty(result.getData().getFeedBacks())) {
                                    feedBacks.addAll(result.getData().getFeedBacks());
                                }
                                refreshList();
                            }

                        } catch (Exception e) {
                            // A parse failure shows the prompt text followed by the exception
                            // message.
                            Toast.makeText(
                                    activity,
                                    activity.getResources().getString(
                                            R.string.error_prompt)
                                            + e.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void handleFailure(String error) {
                        refreshListView.onRefreshComplete();
                        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * Only delegates to updateAdapter.
     */
    private void refreshList() {
        updateAdapter();
    }

    /**
     * Creates the adapter around feedBacks on the first load and afterwards passes the same list
     * again.
     */
    private void updateAdapter() {
        if (adapter == null) {
            adapter = new FeedBackAdapter(activity, feedBacks);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(feedBacks);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1, which clears the list before filling it.
        loadPage(1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage = 1;
        loadPage(currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // At the last page, for example currentPage 2 of pageCount 2, no request is made and the
        // indicator is stopped after 1000 ms.
        if (currentPage >= pageCount) {
            Toast.makeText(activity, activity.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
            refreshListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshListView.onRefreshComplete();
                }
            }, 1000);
            return;
        }
        loadPage(currentPage + 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The position is reduced by one before indexing, so the row at position 1 opens
        // feedBacks[0].
        bundle.putParcelable("feedback", feedBacks.get(position - 1));
        Intent intent = new Intent();
        intent.setClass(activity, UserFeedBackReplyActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
