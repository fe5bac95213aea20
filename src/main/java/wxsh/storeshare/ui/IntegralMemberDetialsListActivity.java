/*
 * Shows a member's points records as a paged list, reloading from page 1 whenever the screen
 * returns to the foreground. The member arrives as the "vips" extra, and its id selects the
 * records. Pull-down reloads page 1, and pull-up asks for the next page until the page count from
 * the last response is reached. The exchange button opens IntegralMemberDetialsActivity for the
 * same member.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseItem;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.BaseItemEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.IntegralRecordAdapter;
import wxsh.storeshare.util.ListViewUtil;

/**
 * Handles its own clicks and the list's pull gestures. Records come only from loadRecords, and the
 * list is drawn only through refreshAdapter.
 */
public class IntegralMemberDetialsListActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private LinearLayout exchangeLayout;
    private LinearLayout backLayout;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;

    /**
     * Total pages reported by the last records response. It starts at 1 so pull-up does nothing
     * before the first response.
     */
    private int pageCount;
    /**
     * The server's current page index, copied from each response rather than from the page
     * requested.
     */
    private int currentPage;
    private IntegralRecordAdapter adapter;
    private Vips vip;
    /**
     * Records from every loaded page in arrival order. The same list object is given to the
     * adapter and is cleared when a page-1 response arrives.
     */
    private List<BaseItem> items = new ArrayList<BaseItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integralmemberdetialslist);
        // vip is read unguarded when records are requested, so callers must pass the member under
        // "vips".
        Bundle vipBundle = getIntent().getExtras();
        if (vipBundle != null) {
            vip = vipBundle.getParcelable("vips");
        }
        pageCount = 1;
        currentPage = 1;

        initViews();
        initListeners();
    }

    public void initViews() {
        exchangeLayout = (LinearLayout) findViewById(R.id.activity_integralmemberdetialslist_exchange);
        backLayout = (LinearLayout) findViewById(R.id.activity_integralmemberdetialslist_backview);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        listView = pullToRefreshListView.getRefreshableView();
    }

    private void initListeners() {
        exchangeLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        pullToRefreshListView.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records load in onResume rather than onCreate, so the list is reloaded from page 1
        // each time the screen returns to the foreground.
        currentPage = 1;
        loadRecords(currentPage);
    }

    private void loadRecords(int page) {
        HttpManager.getInstance(context).getJson(
                StoreApi.getInstance().getVipIntegralRecords(vip.getId(), page),
                new HttpCallbacks.ResponseCallback() {

                    @Override
                    public void onFailure(Object obj) {
                        handleFailure((String) obj);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        handleSuccess((String) obj);
                    }

                    public void handleSuccess(String result) {
                        // The refresh indicator is stopped before parsing, so a parse failure does
                        // not leave it spinning.
                        pullToRefreshListView.onRefreshComplete();
                        try {
                            DataEntity<BaseItemEntity<List<BaseItem>>> entity = new Gson()
                                    .fromJson(result,
                                            new TypeToken<DataEntity<BaseItemEntity<List<BaseItem>>>>() {
                                            }.getType());
                            // A non-zero error code or missing data keeps the current list and
                            // page fields, and no message is shown.
                            if (entity != null && entity.getErrorCode() == 0) {
                                if (entity.getData() != null) {
                                    currentPage = entity.getData().getCurrentIndex();
                                    pageCount = entity.getData().getPageCount();
                                    // A page-1 response, from onResume or a pull-down, replaces
                                    // the list; later pages append to it. With page 1 of 2 loaded,
                                    // a pull-up requests 2, the response sets currentPage to 2,
                                    // and the next pull-up stops.
                                    if (currentPage == 1) {
                                        items.clear();
                                    }
                                    if (!ListViewUtil.isEmpty(entity.getData().getItems())) {
                                        items.addAll(entity.getData().getItems());
                                    }
                                    refreshAdapter();
                                }
                            }
                        } catch (Exception e) {
                            // Parse exceptions are shown as the error_prompt text followed by the
                            // exception message.
                            Toast.makeText(context,
                                    context.getResources().getString(R.string.error_prompt)
                                            + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void handleFailure(String msg) {
                        pullToRefreshListView.onRefreshComplete();
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The adapter is created once with the shared items list; after that the list is only handed
     * to it again.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new IntegralRecordAdapter(context, items);
            listView.setAdapter(adapter);
        } else {
            adapter.setRecords(items);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_integralmemberdetialslist_backview:
            finish();
            break;
        case R.id.activity_integralmemberdetialslist_exchange:
            // Passes this screen's member on, so the exchange screen opens for the same vip.
            openIntegralDetails(vip);
            break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets to page 1 so the response clears the list before adding records.
        currentPage = 1;
        loadRecords(currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // On the last page, a toast is shown and the indicator is stopped one second later through
        // a posted runnable.
        if (currentPage >= pageCount) {
            Toast.makeText(context, context.getResources().getString(R.string.error_down),
                    Toast.LENGTH_SHORT).show();
            pullToRefreshListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                }
            }, 1000);
            return;
        }
        // The next page is requested without advancing the page. The response's current index
        // sets it on success.
        loadRecords(currentPage + 1);
    }

    /**
     * Starts the exchange screen with the member under the "vips" key, the key
     * IntegralMemberDetialsActivity reads in onCreate.
     */
    public void openIntegralDetails(Vips vips) {
        Bundle intregalBundle = new Bundle();
        intregalBundle.putParcelable("vips", vips);
        Intent intengral = new Intent();
        intengral.setClass(context, IntegralMemberDetialsActivity.class);
        intengral.putExtras(intregalBundle);
        startActivity(intengral);
    }

}
