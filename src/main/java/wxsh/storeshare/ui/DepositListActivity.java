/*
 * Lists entrust members (Vips) in a paged pull-to-refresh list and offers search suggestions in a
 * separate list. pageIndex and pageCount track paging: loadPage asks for one page, and the
 * response's own current index and page count replace both. An index of 1 clears the list before
 * the new rows are appended. Pull-down reloads page 1, and pull-up asks for the next page until
 * the count is reached. Typing two or more characters runs a search that fills the suggestion
 * list, and tapping a row in either list opens the member detail screen with that Vips.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.VipsEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.VipListAdapter;
import wxsh.storeshare.ui.adapter.VipListAdapter2;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

public class DepositListActivity extends BaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private LinearLayout backView;
    private EditText searchInput;
    private PullToRefreshListView pullListView;
    private ListView refreshableList;

    /**
     * Backing list shared with the main adapter. loadPage clears it only for page 1 and appends
     * later pages.
     */
    private ArrayList<Vips> vipsList = new ArrayList<>();
    private VipListAdapter2 listAdapter;

    private ListView fuzzyList;
    private VipListAdapter fuzzyAdapter;//模糊列表
    private ArrayList<Vips> fuzzyVips = new ArrayList<>();

    /**
     * Current page and total pages, both counted from 1. onCreate sets both to 1, so a pull-up
     * before the first response sends no request.
     */
    private int pageIndex;
    private int pageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_depositlist);
        initViews();
        bindListeners();
        pageCount = 1;
        pageIndex = 1;
    }

    public void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_depositlist_backview);
        searchInput = (EditText) findViewById(R.id.activity_depositlist_searchinfo);
        pullListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        refreshableList = pullListView.getRefreshableView();
        fuzzyList = (ListView) findViewById(R.id.activity_depositlist_fuzzylist);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        pullListView.setOnRefreshListener(this);
        refreshableList.setOnItemClickListener(this);
    }

    private void loadPage(final int page) {
        HttpManager.getInstance(context).getJson(StoreApi.getInstance().getEntrustVips(page), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                parseResponse((String) response);
            }

            @Override
            public void onFailure(Object error) {
                // Rolls the index back so a failed next page can be retried. Example: a pull-up
                // moves pageIndex from 2 to 3 and the request fails, so pageIndex returns to 2 and
                // the next pull-up asks for 3 again. The equality check leaves the index alone if
                // another load has changed it meanwhile.
                if (page > 1 && DepositListActivity.this.pageIndex == page)
                    DepositListActivity.this.pageIndex = page - 1;
                showError((String) error);
            }

            public void parseResponse(String response) {
                // Stops the refresh indicator first, so it ends even when parsing throws.
                pullListView.onRefreshComplete();
                try {
                    DataEntity<VipsEntity<ArrayList<Vips>>> entity = new Gson().fromJson(response, new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>() {
                    }.getType());
                    if (entity != null && entity.getErrorCode() == 0) {
                        if (entity.getData() != null) {
                            // The server's index and count override the local values, and the list
                            // is cleared only when that index is 1.
                            DepositListActivity.this.pageIndex = entity.getData().getCurrentIndex();
                            DepositListActivity.this.pageCount = entity.getData().getPageCount();
                            if (DepositListActivity.this.pageIndex == 1)
                                vipsList.clear();
                            if (!ListViewUtil.isEmpty(entity.getData().getVips()))
                                vipsList.addAll(entity.getData().getVips());
                            refreshAdapter();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void showError(String error) {
                pullListView.onRefreshComplete();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void refreshAdapter() {
        // The adapter is created once on the first response, and later responses hand it the same
        // list again.
        if (listAdapter == null) {
            listAdapter = new VipListAdapter2(this, vipsList);
            pullListView.setAdapter(listAdapter);
        } else
            listAdapter.setVips(vipsList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page each time the screen returns. It also clears the search and
        // hides the suggestions.
        pageIndex = 1;
        loadPage(pageIndex);
        searchInput.setText("");
        fuzzyList.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_depositlist_backview:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // the pull-to-refresh list adds a header row before the items
        bundle.putParcelable("vips", vipsList.get(position - 1));
        Intent intent = new Intent();
        intent.setClass(this, MemberDetialsActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        loadPage(pageIndex);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When no pages remain, a toast is shown and the pull-up indicator closes after one second
        // without a request. Example: with pageCount 3 and pageIndex 3, nothing is loaded.
        if (pageIndex >= pageCount) {
            Toast.makeText(context, context.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
            pullListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullListView.onRefreshComplete();
                }
            }, 1000);
            return;
        }
        // The index is advanced before the request, and onFailure in loadPage takes it back if the
        // load fails.
        pageIndex++;
        loadPage(pageIndex);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only non-empty text does anything: one character hides the suggestions, and two or more
        // start a search. Example: "A" hides the list and "AB" sends a query. Clearing the field
        // changes nothing here.
        if (!StringUtils.isEmpty(s.toString())) {
            if (s.toString().length() > 1)
                searchVips(s.toString());
            else
                fuzzyList.setVisibility(View.GONE);
        }
    }

    /**
     * Each keystroke after the first sends its own request, and each non-empty response redraws
     * the suggestions as it arrives.
     */
    public void searchVips(String carNumber) {
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().searchEntrustVips(carNumber), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                parseResponse((String) response);
            }

            @Override
            public void onFailure(Object error) {
                showError((String) error);
            }

            public void parseResponse(String response) {
                try {
                    DataEntity<VipsEntity<ArrayList<Vips>>> entity = new Gson().fromJson(response, new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>() {
                    }.getType());
                    if (entity != null && entity.getErrorCode() == 0) {
                        if (entity.getData() != null) {
                            // Suggestions are replaced and shown only for a non-empty result. An
                            // empty result leaves the previous suggestions on screen.
                            if (!ListViewUtil.isEmpty(entity.getData().getVips())) {
                                fuzzyVips.clear();
                                fuzzyVips = entity.getData().getVips();
                                showFuzzyList();
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }

            public void showError(String error) {
                Toast.makeText(DepositListActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showFuzzyList() {
        fuzzyList.setVisibility(View.VISIBLE);
        if (fuzzyAdapter == null) {
            fuzzyAdapter = new VipListAdapter(this, fuzzyVips);
            fuzzyList.setAdapter(fuzzyAdapter);
        } else
            fuzzyAdapter.setVips(fuzzyVips);
        // The listener reads fuzzyVips at tap time, so it follows the latest results. This list
        // has no header row, so the position indexes it directly.
        fuzzyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("vips", fuzzyVips.get(position));
                Intent intent = new Intent();
                intent.setClass(DepositListActivity.this, MemberDetialsActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

}
