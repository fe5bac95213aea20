/*
 * Shows one VIP's points records in a pull-to-refresh list that pages through a server endpoint.
 * onCreate reads the vip from the intent extras and binds the views. onResume and pull-down load
 * page 1, and pull-up loads the next page until the last page is reached. Each reply is parsed
 * with Gson. Page 1 clears the shared items list and later pages append to it. The adapter is
 * built once over that same list and then refreshed. currentPage and pageCount are taken from the
 * server's reply, not from the page that was asked for.
 */
package wxsh.storeshare.ui.clientnew;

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
 * VIP积分详情数据
 */
public class NewIntegralRecordActivity extends NewBaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private LinearLayout backView;//返回按钮

    private PullToRefreshListView pullRefreshListView;
    private ListView listView;
    /**
     * Backing list handed to the adapter; page 1 replies clear it and later pages append to it.
     */
    private List<BaseItem> items = new ArrayList<>();

    private int currentPage;
    private int pageCount;
    private IntegralRecordAdapter adapter;
    private Vips vip;//VIP对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integralrecordlist);

        Bundle day = getIntent().getExtras();
        if (day != null) {
            vip = day.getParcelable("vip");
        }

        // With both counters at 1, a pull-up before any reply arrives meets currentPage >=
        // pageCount and only shows the end-of-list message.
        pageCount = 1;
        currentPage = 1;

        // Views must be bound before bindListeners attaches listeners to them.
        findViews();
        bindListeners();
    }
    public void findViews(){
        backView = (LinearLayout) findViewById(R.id.activity_integralrecordlist_backview);

        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        listView = pullRefreshListView.getRefreshableView();
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        pullRefreshListView.setOnRefreshListener(this);
    }

    /**
     * 通过VIPId和页数加载VIP的积分记录
     * @param page  页数
     */
    private void loadPage(final int page) {

        HttpManager.getInstance(context).getJson(StoreApi.getInstance().getVipIntegralRecordsByToken(vip.getId(), page), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object object) {
                showError((String) object);
            }

            @Override
            public void onSuccess(Object object) {
                parseResponse((String) object);
            }

            public void parseResponse(String data) {
                // Ends the refresh spinner before parsing, so it also stops when the reply is
                // rejected below or parsing throws.
                pullRefreshListView.onRefreshComplete();
                try {
                    DataEntity<BaseItemEntity<List<BaseItem>>> dataEntity = new Gson().fromJson(data,
                            new TypeToken<DataEntity<BaseItemEntity<List<BaseItem>>>>() {
                            }.getType());
                    if (dataEntity == null) return;
                    // A nonzero error code or a missing data block leaves the list and both page
                    // counters as they were.
                    if (dataEntity.getErrorCode() != 0 || dataEntity.getData() == null) return;
                    // Page state follows the reply. For example, currentIndex 2 with pageCount 3
                    // allows one more pull-up, which requests page 3.
                    currentPage = dataEntity.getData().getCurrentIndex();
                    pageCount = dataEntity.getData().getPageCount();
                    // Only a page-1 reply replaces the list; any other page is added after the
                    // rows already shown.
                    if (currentPage == 1) items.clear();
                    if (!ListViewUtil.isEmpty(dataEntity.getData().getItems())) items.addAll(dataEntity.getData().getItems());

                    showRecords();

                } catch (Exception e) {
                    // Any parse or cast failure is shown as the error prompt text followed by the
                    // exception message.
                    Toast.makeText(NewIntegralRecordActivity.this.context, context.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void showError(String error) {
                pullRefreshListView.onRefreshComplete();
                Toast.makeText(NewIntegralRecordActivity.this.context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showRecords() {
        refreshAdapter();
    }

    private void refreshAdapter() {

        // Later calls reuse the adapter and pass it the same list through setRecords instead of
        // setting a new adapter.
        if (adapter == null){
            adapter = new IntegralRecordAdapter(context, items);
            listView.setAdapter(adapter);
        }else adapter.setRecords(items);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Loads page 1, which replaces the list shown.
        loadPage(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.activity_integralrecordlist_backview) {
            finish();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage = 1;
        loadPage(currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // For example, currentPage 3 with pageCount 3 ends here. No request is sent, so the
        // spinner is closed by hand after 1000 ms.
        if (currentPage >= pageCount) {
            Toast.makeText(context, context.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
            pullRefreshListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    pullRefreshListView.onRefreshComplete();
                }
            }, 1000);
            return;
        }
        // currentPage is not advanced here; it changes only when the reply for the next page is
        // parsed.
        loadPage(currentPage + 1);
    }
}
