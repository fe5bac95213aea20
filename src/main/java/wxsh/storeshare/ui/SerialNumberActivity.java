/*
 * Lets the user pick serial numbers for one goods item passed in by the launching intent, then
 * hands the chosen set back to the caller. onCreate reads the goods and count and seeds
 * selectedNumbers from the goods' existing items. loadPage then fetches paged serial numbers,
 * appendSerialNumbers marks those already selected by id, and refreshAdapter hands the shared
 * serialNumbers list to the adapter. Pull-down reloads page 1, pull-up loads the next page until
 * pageCount, and typing or scanning into the search box swaps in token search results. Tapping a
 * row toggles it and keeps selectedNumbers in step; confirm returns selectedNumbers with
 * RESULT_OK.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.beans.SerialNumber;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.GoodEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.SerialNumberAdapter;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * 功能：序号管理
 */
public class SerialNumberActivity extends BaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener, OnRefreshListener2<ListView> {

    /** 商品详情 **/
    private Goods goods;
    /** 选中数量 **/
    private int goodsCount = 0;
    /** 序列号 **/
    private ArrayList<SerialNumber> serialNumbers = new ArrayList<SerialNumber>();
    /** 选中序列号 **/
    private ArrayList<SerialNumber> selectedNumbers = new ArrayList<SerialNumber>();
    private TextView titleView;
    private LinearLayout backView;
    private TextView confirmView;
    private TextView nameView;
    private TextView numberView;
    private EditText searchInput;
    private ImageView clearButton;
    private ImageView scanButton;
    private View dividerView;
    private PullToRefreshListView refreshListView;
    /**
     * Inner list of refreshListView; item clicks and the adapter are attached here rather than to
     * the pull-to-refresh wrapper.
     */
    private ListView listView;
    /** 分页 **/
    private int pageCount;
    /**
     * Both paging values are overwritten from each successful page response, and pull-up compares
     * them to decide whether another page exists.
     */
    private int currentPage;
    /** adapter **/
    private SerialNumberAdapter adapter;

    /**
     * 方法：初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller supplies the goods under "goods" and the chosen quantity under "count"; a
        // missing count leaves goodsCount at 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            goods = bundle.getParcelable("goods");
            goodsCount = bundle.getInt("count");
        }
        // Every later method dereferences goods, so without it the screen closes before any layout
        // is inflated or request sent.
        if (goods == null) {
            finish();
            return;
        }
        // Seeding from the goods' items keeps earlier picks selected; appendSerialNumbers matches
        // them against fetched rows by id.
        if (!ListViewUtil.isEmpty(goods.getItems())) {
            selectedNumbers.clear();
            selectedNumbers.addAll(goods.getItems());
        }
        setContentView(R.layout.activity_serialnumber);
        findViews();
        bindListeners();
        pageCount = 1;
        currentPage = 1;
        initData();
    }

    /**
     * 方法：初始化控件
     */
    public void findViews() {
        backView = (LinearLayout) findViewById(R.id.activity_serialnumber_backview);
        titleView = (TextView) findViewById(R.id.activity_serialnumber_title);
        confirmView = (TextView) findViewById(R.id.activity_serialnumber_confirm);
        nameView = (TextView) findViewById(R.id.activity_serialnumber_name);
        numberView = (TextView) findViewById(R.id.activity_serialnumber_number);
        searchInput = (EditText) findViewById(R.id.activity_serialnumber_searchinfo);
        clearButton = (ImageView) findViewById(R.id.activity_serialnumber_searchdel);
        scanButton = (ImageView) findViewById(R.id.activity_serialnumber_scanview);
        dividerView = (View) findViewById(R.id.activity_serialnumber_listline);
        refreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        listView = refreshListView.getRefreshableView();
    }

    /**
     * 方法：控件事件
     */
    private void bindListeners() {
        backView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        refreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * 方法：数据
     */
    private void initData() {
        // Shows the goods name followed by the quantity, e.g. a count of 3 gives the name then "
        // x3".
        nameView.setText(goods.getGoods_name() + " x" + goodsCount);
        numberView.setText(String.valueOf(selectedNumbers.size()));
        loadPage(currentPage);
    }

    /**
     * 方法：加载分页
     */
    private void loadPage(int page) {
        // The list is not cleared when the request is sent; clearing waits until the response
        // reports page index 1, so the old rows stay visible while loading.
        HttpManager.getInstance(context).getJson(StoreApi.getInstance().getGoodsUidList(goods.getId(), page), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object response) {
                String json = (String) response;
                handleFailure(json);
            }

            public void handleSuccess(String json) {
                // Called on both success and failure so the pull-to-refresh spinner always stops.
                refreshListView.onRefreshComplete();
                try {
                    DataEntity<GoodEntity<List<SerialNumber>>> dataEntity = new Gson().fromJson(json, new TypeToken<DataEntity<GoodEntity<List<SerialNumber>>>>() {
                    }.getType());
                    if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        // The page index comes from the server, not from the requested page, so
                        // pull-up's next request is based on what the server says it returned.
                        currentPage = dataEntity.getData().getCurrentIndex();
                        pageCount = dataEntity.getData().getPageCount();
                        // Page 1 replaces the list; any later page is appended after the rows
                        // already shown.
                        if (currentPage == 1) {
                            serialNumbers.clear();
                        }
                        if (!ListViewUtil.isEmpty(dataEntity.getData().getUidModelList())) {
                            appendSerialNumbers(dataEntity.getData().getUidModelList());
                        }
                    }
                } catch (Exception e) {
                    // A parse failure shows the exception message after the generic error prompt
                    // and leaves the current list as it was.
                    Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(Object response) {
                String json = (String) response;
                handleSuccess(json);
            }

            public void handleFailure(String message) {
                refreshListView.onRefreshComplete();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 方法：添加序列号
     */
    private void appendSerialNumbers(List<SerialNumber> numbers) {
        // Compares every selected entry with every fetched row by id; a match sets the row's flag
        // to 1, and rows without a match keep whatever flag the server sent.
        if (!ListViewUtil.isEmpty(selectedNumbers)) {
            for (int i = 0; i < selectedNumbers.size(); i++) {
                for (int j = 0; j < numbers.size(); j++) {
                    if (selectedNumbers.get(i).getId() == numbers.get(j).getId()) {
                        numbers.get(j).setSelected(1);
                    }
                }
            }
        }
        if (!ListViewUtil.isEmpty(numbers)) {
            serialNumbers.addAll(numbers);
        }
        refreshAdapter();
    }

    /**
     * 方法：刷新
     */
    private void refreshAdapter() {
        // The divider under the search bar is hidden while there are no rows to show.
        if (ListViewUtil.isEmpty(serialNumbers)) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
        // The adapter is built once around the shared list; later calls pass the same list back
        // through setSerialNumbers so it redraws.
        if (adapter == null) {
            adapter = new SerialNumberAdapter(this, serialNumbers);
            listView.setAdapter(adapter);
        } else {
            adapter.setSerialNumbers(serialNumbers);
        }
    }

    /**
     * 方法：更新序列号选中状态
     */
    private void updateSelection(boolean isSelected, SerialNumber serialNumber) {
        // Scans selectedNumbers by id, with p ending at the last matching index.
        boolean isExist = false;
        int p = -1;
        for (int i = 0; i < selectedNumbers.size(); i++) {
            if (serialNumber.getId() == selectedNumbers.get(i).getId()) {
                isExist = true;
                p = i;
            }
        }
        // Selecting adds the item only if its id is absent, so an id is never added twice;
        // deselecting removes the entry found at p. The counter then shows the new size.
        if (isSelected) {
            if (!isExist) {
                selectedNumbers.add(serialNumber);
            }
        } else {
            if (isExist) {
                selectedNumbers.remove(p);
            }
        }
        numberView.setText(String.valueOf(selectedNumbers.size()));
    }

    /**
     * 方法：提交返回
     */
    private void confirmSelection() {
        Bundle bundle = new Bundle();
        // Returns everything selected, including items seeded from the goods that were never shown
        // or touched on this screen.
        bundle.putParcelableArrayList("array_list", selectedNumbers);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.activity_serialnumber_backview:
            // Back finishes without setResult, so the caller receives no selection.
            finish();
            break;
        case R.id.activity_serialnumber_confirm:
            confirmSelection();
            break;
        case R.id.activity_serialnumber_searchdel:
            clearSearch();
            break;
        case R.id.activity_serialnumber_scanview:
            Bundle bundle = new Bundle();
            bundle.putInt("capture", 211);
            Intent intent = new Intent(SerialNumberActivity.this, CaptureActivity.class);
            intent.putExtras(bundle);
            // Request code 720 is the value onActivityResult matches to take the scanned text.
            startActivityForResult(intent, 720);
            break;
        }
    }

    /**
     * 方法：拍摄返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any returned intent carrying extras under request 720 fills
        // the search box.
        if (data == null) {
            return;
        }
        try {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                switch (requestCode) {
                case 720:
                    String query = bundle.getString("capture");
                    // Setting the text fires afterTextChanged, which runs the search with the
                    // scanned value.
                    searchInput.setText(query);
                    break;
                default:
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to page 1 makes the response clear the list before refilling it.
        currentPage = 1;
        loadPage(currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // On the last page no request is sent; the toast appears and the refresh indicator is
        // closed after a 1000 ms delay.
        if (currentPage >= pageCount) {
            Toast.makeText(context, context.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
            refreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListView.onRefreshComplete();
                }
            }, 1 * 1000);
        } else {
            loadPage(currentPage + 1);
        }
    }

    /**
     * Positions are shifted by the header row, so the third data row arrives as position 3 and
     * maps to index 2. The item's flag is flipped, selectedNumbers is updated to match, and the
     * adapter redraws the row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表头部占一个位置
        if (serialNumbers.get(position - 1).getSelected() == 0) {
            serialNumbers.get(position - 1).setSelected(1);
            updateSelection(true, serialNumbers.get(position - 1));
        } else {
            serialNumbers.get(position - 1).setSelected(0);
            updateSelection(false, serialNumbers.get(position - 1));
        }
        refreshAdapter();
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Non-empty text searches with the trimmed value; emptied text hides the clear button and
        // reloads the full list from page 1.
        if (!StringUtils.isEmpty(editable.toString())) {
            clearButton.setVisibility(View.VISIBLE);
            searchSerialNumbers(editable.toString().trim());
        } else {
            clearButton.setVisibility(View.GONE);
            currentPage = 1;
            loadPage(currentPage);
        }
    }

    /**
     * 方法：序列号搜索
     */
    public void searchSerialNumbers(String token) {
        // Search results replace the list only when at least one match comes back; an empty result
        // leaves the current rows on screen. Paging values are not touched, so a later pull-up
        // continues from the last paged load.
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().getGoodsUidListByToken(goods.getId(), token), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object response) {
                String json = (String) response;
                handleFailure(json);
            }

            @Override
            public void onSuccess(Object response) {
                String json = (String) response;
                handleSuccess(json);
            }

            public void handleSuccess(String json) {
                try {
                    DataEntity<GoodEntity<List<SerialNumber>>> dataEntity = new Gson().fromJson(json, new TypeToken<DataEntity<GoodEntity<List<SerialNumber>>>>() {
                    }.getType());
                    if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        if (!ListViewUtil.isEmpty(dataEntity.getData().getUidModelList())) {
                            serialNumbers.clear();
                            appendSerialNumbers(dataEntity.getData().getUidModelList());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void handleFailure(String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 方法：搜索清除
     */
    private void clearSearch() {
        // Emptying the text triggers afterTextChanged, which reloads page 1.
        searchInput.setText("");
        searchInput.clearFocus();
        clearButton.setVisibility(View.GONE);
    }
}
