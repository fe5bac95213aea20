/*
 * Lists the store's activities in a pull-to-refresh list, filtered by a status and a type chosen
 * from two drop-down popups. onCreate fills both filter lists and may preselect them from a "pid"
 * extra. Every load then goes through loadActives, which sends the selected status id and type
 * code with a page number. Its parseResponse replaces the list on page 1 or appends later pages,
 * and refreshList then redraws it. The fields currentPage, pageCount, statusIndex, typeIndex and
 * scrollPosition are the state that the filter, refresh, paging and item-click handlers read and
 * reset; tapping an item opens its details, and long-pressing a turntable item offers a copy
 * request to the server.
 */
package wxsh.storeshare.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.beans.staticbean.ActivesEntity;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.BaseItemEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.ActiveListAdapter;
import wxsh.storeshare.ui.fragment.updata.dialog.DialogCustomFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.view.popup.SelectListPopup;

public class ActiveNewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        DialogCustomFragment.OnCustomActionListener, SelectListPopup.OnSelectListener {
    // 标题栏
    private LinearLayout backView;
    private Button addButton;
    // 过滤栏
    private LinearLayout statusView; // 筛选
    private TextView statusText;
    private LinearLayout typeView;
    private TextView typeText;
    // 活动列表
    private PullToRefreshListView pullRefreshListView;
    private ListView listView;
    private ActiveListAdapter adapter;
    private TextView titleText;
    private SelectListPopup popupWindow;
    /**
     * Backing list for the adapter; parseResponse clears it only when the server reports page 1,
     * so later pages accumulate.
     */
    private List<ActiveCommon> activeList = new ArrayList<>();
    /**
     * statusIndex is a position in this list; each item's id, not its position, is what gets sent
     * to the server.
     */
    private List<BaseListItem> statusItems = new ArrayList<>(); // 状态
    /**
     * typeIndex is a position in this list, and each item's str_id is the type code sent to the
     * server; positions 3 and 4 carry the codes "005" and "003".
     */
    private List<BaseListItem> typeItems = new ArrayList<>(); // 类型

    /**
     * Set from the server's reported current index after each successful load; onPullUpToRefresh
     * compares it with pageCount to decide whether another page exists.
     */
    private int currentPage; // 当前页
    private int pageCount; // 页数
    private int statusIndex; // 状态
    private int typeIndex; // 类型

    private DisplayImageOptions imageOptions;
    /**
     * List index to select after a redraw: reset to 0 on a filter change or pull-down, set to the
     * old list size before loading the next page, and set to the tapped row when opening details.
     */
    private int scrollPosition = 0; // 记录活动选择位置

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            int type = msg.what;
            switch (type) {

                default:
                    break;
            }
        }
    };

    /**
     * initViews binds the views and bindListeners attaches listeners. Both must run before the pid
     * branch writes to statusText and titleText, or those fields are still null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activenew);
        Bundle bundle = getIntent().getExtras();
        initViews();
        bindListeners();
        initImageOptions();
        typeIndex = 0;
        statusIndex = 0;
        pageCount = 1;
        currentPage = 1;
        if (bundle != null && bundle.containsKey("pid")) {
            // The pid value doubles as a position in typeItems: pid "2" gives typeIndex 2, the
            // turntable title, and later the type code "002". A non-numeric value throws
            // NumberFormatException here.
            typeIndex = Integer.decode(bundle.getString("pid"));
            // Position 1 in statusItems is the "正在进行" entry with id 6, so the label set on the
            // next line matches the filter.
            statusIndex = 1;
            statusText.setText("正在进行");
            if (typeIndex == 1) {
                titleText.setText(getResources().getString(R.string.text_redbag));
            } else if (typeIndex == 2) {
                titleText.setText(getResources().getString(R.string.active_type_turntable));
            } else if (typeIndex == 3) {
                titleText.setText(getResources().getString(R.string.active_type_signup));
            } else if (typeIndex == 4) {
                titleText.setText(getResources().getString(R.string.active_type_article));
            }
        }
        // Must run before onResume's first loadActives, which indexes statusItems and typeItems
        // with statusIndex and typeIndex.
        initFilters();
    }

    @Override
    public void onCancel() {

    }

    public void initViews() {
        titleText = (TextView) findViewById(R.id.activie_title_textview);
        backView = (LinearLayout) findViewById(R.id.activity_activenew_backview);
        addButton = (Button) findViewById(R.id.activity_activenew_add);
        statusView = (LinearLayout) findViewById(R.id.activity_activenew_statusview);
        statusText = (TextView) findViewById(R.id.activity_activenew_status);
        typeView = (LinearLayout) findViewById(R.id.activity_activenew_typeview);
        typeText = (TextView) findViewById(R.id.activity_activenew_type);
        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        listView = pullRefreshListView.getRefreshableView();
        // A fully transparent drawable, so the 20 px divider acts as blank spacing between rows.
        ColorDrawable sage = new ColorDrawable(0);
        listView.setDivider(sage);
        listView.setDividerHeight(20);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        addButton.setOnClickListener(this);
        statusView.setOnClickListener(this);
        typeView.setOnClickListener(this);
        pullRefreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    private void initImageOptions() {
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.active_loading).showImageForEmptyUri(R.drawable.active_loading)
                .showImageOnFail(R.drawable.active_loading).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).delayBeforeLoading(200)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    private void initFilters() {
        initStatusItems();
        initTypeItems();
    }

    /**
     * Order matters: positions 0 to 3 map to ids 0, 6, 5 and 4, and the pid branch in onCreate
     * relies on position 1 being the running status.
     */
    private void initStatusItems() {
        statusItems.clear();
        BaseListItem item = new BaseListItem();
        item.setId(0);
        item.setName("全部活动");
        statusItems.add(item);

        item = new BaseListItem();
        item.setId(6);
        item.setName("正在进行");
        statusItems.add(item);
        BaseListItem item3 = new BaseListItem(); // 等待开始
        item3.setId(5);
        item3.setName("等待开始");
        statusItems.add(item3);
        BaseListItem item1 = new BaseListItem(); // 已经结束
        item1.setId(4);
        item1.setName("已经结束");
        statusItems.add(item1);
    }

    /**
     * Appends without clearing, so it relies on typeItems being empty, as it is on the single call
     * from onCreate.
     */
    private void initTypeItems() {
        BaseListItem item = new BaseListItem();
        item.setId(0);
        item.setStr_id("000");
        item.setName("全部");
        typeItems.add(item);

        item = new BaseListItem();
        item.setId(1);
        item.setStr_id("001");
        item.setName("红包");
        typeItems.add(item);

        item = new BaseListItem();
        item.setId(2);
        item.setStr_id("002");
        item.setName("转盘");
        typeItems.add(item);

        item = new BaseListItem();
        item.setId(3);
        item.setStr_id("005");
        item.setName("报名");
        typeItems.add(item);

        item = new BaseListItem();
        item.setId(4);
        item.setStr_id("003");
        item.setName("文章");
        typeItems.add(item);
    }

    private void loadActives(int page) {
        // Example: statusIndex 2 and typeIndex 3 send status id 5 and type code "005" for the
        // requested page.
        HttpManager.getInstance(context).getJson(StoreApi.getInstance().getActivityCommonList(statusItems.get(statusIndex).getId(),
                typeItems.get(typeIndex).getStr_id(), page), new HttpCallbacks.ResponseCallback() {

                    @Override
                    public void onSuccess(Object data) {
                        String json = (String) data;
                        parseResponse(json);
                    }

                    @Override
                    public void onFailure(Object data) {
                        String json = (String) data;
                        showError(json);
                    }

                    public void parseResponse(String json) {
                        // Stops the refresh indicator before parsing, so it ends even when the
                        // JSON is malformed.
                        pullRefreshListView.onRefreshComplete();
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<DataEntity<ActivesEntity<List<ActiveCommon>>>>() {
                            }.getType();
                            DataEntity<ActivesEntity<List<ActiveCommon>>> dataEntity = gson.fromJson(json, type);

                            // A non-zero error code or missing data leaves the list and page
                            // counters unchanged and shows nothing.
                            if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                                currentPage = dataEntity.getData().getCurrentIndex();
                                pageCount = dataEntity.getData().getPageCount();
                                // The page number comes from the response rather than the request,
                                // so a page-1 reply replaces the list and any later page appends
                                // to it.
                                if (currentPage == 1) {
                                    activeList.clear();
                                }
                                if (!ListViewUtil.isEmpty(dataEntity.getData().getActivityCommonList())) {
                                    activeList.addAll(dataEntity.getData().getActivityCommonList());
                                }
                                refreshList();
                            }
                        } catch (Exception e) {
                            // Gson or cast failures end here and show the error prompt followed by
                            // the exception message.
                            Toast.makeText(ActiveNewActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void showError(String json) {
                        pullRefreshListView.onRefreshComplete();
                        Toast.makeText(ActiveNewActivity.this, json, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void refreshList() {
        // The adapter is built once around activeList; later calls hand it the same list to
        // redraw.
        if (adapter == null) {
            adapter = new ActiveListAdapter(activeList, imageOptions);
            listView.setAdapter(adapter);
        } else {
            adapter.setActiveList(activeList);
        }
        if (!ListViewUtil.isEmpty(activeList)) {
            // Clamps the saved position into range. After a pull-up from 10 rows sets
            // scrollPosition to 10, an empty next page leaves 10 rows and the selection becomes 9.
            if (scrollPosition > activeList.size() - 1) {
                scrollPosition = activeList.size() - 1;
            }
            if (scrollPosition < 0) {
                scrollPosition = 0;
            }
            listView.setSelection(scrollPosition);
        }
    }

    // 选择活动状态
    private void showStatusPopup() {
        // One popup serves both filters; the group position set below tells onSelect which list
        // the chosen index belongs to.
        if (popupWindow == null) {
            popupWindow = new SelectListPopup(this, this);
        }
        popupWindow.setAnimationStyle(R.style.popup_window_anim_left);
        // The width is half of AppSession's getDisplayWidth().
        popupWindow.adjustWidth(AppSession.getInstance().getDisplayWidth() / 2);
        // 22 marks the status list; onSelect and loadFilters test for the same value.
        popupWindow.setGroupPosition(22);
        popupWindow.setItems(statusItems);
        popupWindow.showAsDropDown(statusView, 0, 0);
    }

    // 选择活动类型
    private void showTypePopup() {
        if (popupWindow == null) {
            popupWindow = new SelectListPopup(this, this);
        }
        popupWindow.setAnimationStyle(R.style.popup_window_anim_right);
        popupWindow.adjustWidth(AppSession.getInstance().getDisplayWidth() / 2);
        // 23 marks the type list in onSelect.
        popupWindow.setGroupPosition(23);
        popupWindow.setItems(typeItems);
        popupWindow.showAsDropDown(typeView, 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen reloads page 1 with the current filters, while scrollPosition
        // is kept so the list reselects the last opened row.
        currentPage = 1;
        loadActives(currentPage);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Removes pending messages with what 70 before dropping the handler, so none are
            // delivered after destruction.
            handler.removeMessages(70);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_activenew_add: {
                // Converts typeIndex to the same code typeItems holds, e.g. 3 to "005"; with
                // typeIndex 0 ("全部") the extra is put as null.
                String activeType = null;
                if (typeIndex == 1) {
                    activeType = "001";
                } else if (typeIndex == 2) {
                    activeType = "002";
                } else if (typeIndex == 3) {
                    activeType = "005";
                } else if (typeIndex == 4) {
                    activeType = "003";
                }
                Bundle bundle = new Bundle();
                bundle.putString("active_type", activeType);
                Intent intent = new Intent();
                intent.setClass(ActiveNewActivity.this, ActiveTypeListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case R.id.activity_activenew_backview:
                finish();
                break;
            case R.id.activity_activenew_statusview:
                showStatusPopup();
                break;
            case R.id.activity_activenew_typeview:
                showTypePopup();
                break;
        }
    }

    @Override
    public void onSelect(int groupPosion, int position) {
        switch (groupPosion) {
            case 22:
                // position indexes the list that was shown for that group, so it is stored
                // directly as the filter index.
                statusIndex = position;
                statusText.setText(statusItems.get(position).getName());
                break;
            case 23:
                typeText.setText(typeItems.get(position).getName());
                typeIndex = position;
                break;
        }
        // Any selection restarts at page 1 from the top, so the response replaces the list instead
        // of appending.
        currentPage = 1;
        scrollPosition = 0;
        loadActives(currentPage);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage = 1;
        scrollPosition = 0;
        loadActives(currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Once the last page reported by the server is loaded, no request is made; the indicator
        // is completed after a one-second delay.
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
        int nextPage = currentPage + 1;
        // Remembers the current row count so refreshList selects the first row of the appended
        // page.
        scrollPosition = activeList.size();
        loadActives(nextPage);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one higher than activeList indices here, so position 1 opens
        // activeList.get(0); onItemLongClick applies the same offset.
        position = position - 1;
        scrollPosition = position;
        Bundle bundle = new Bundle();
        bundle.putParcelable("active", activeList.get(position));
        Intent intent = new Intent();
        intent.setClass(ActiveNewActivity.this, ActiveNewDetialsActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only turntable activities (type "002") offer the copy dialog; returning true consumes
        // the long press, so onItemClick does not also fire.
        if ("002".equals(activeList.get(position - 1).getActivity_type())) {
            showCopyDialog(position - 1);
        }
        return true;
    }

    private void showCopyDialog(int index) {
        // The activeList index is handed to the dialog, and onConfirm3 reads its first argument as
        // an activeList index.
        DialogCustomFragment dialogFragment = DialogCustomFragment.newInstance(this, String.format(getResources().getString(R.string.active_copy), activeList.get(index)
                .getTitle()), index, this);
        dialogFragment.show(getSupportFragmentManager(), "mDialogCustomFragment");
    }

    /**
     * Replaces the status list when groupType is 22 and the type list for any other value. On a
     * non-zero error code both lists are kept, and parse failures are only logged.
     */
    public void loadFilters(int groupType, String result) {
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<DataEntity<BaseItemEntity<List<BaseListItem>>>>() {
            }.getType();
            DataEntity<BaseItemEntity<List<BaseListItem>>> dataEntity = gson.fromJson(result, type);
            if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                if (groupType == 22) {
                    // Clearing before the emptiness check means a successful reply with no items
                    // leaves the list empty.
                    statusItems.clear();
                    if (!ListViewUtil.isEmpty(dataEntity.getData().getItems())) {
                        statusItems.addAll(dataEntity.getData().getItems());
                    }
                } else {
                    typeItems.clear();
                    if (!ListViewUtil.isEmpty(dataEntity.getData().getItems())) {
                        typeItems.addAll(dataEntity.getData().getItems());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfirm3(int rssourceId, int index, String reason) {
        showLoadingMessage(getResources().getString(R.string.progress_submit));
        // Sends the selected item's numeric id as a string; the loading message shown before the
        // request is hidden on both success and failure.
        HttpManager.getInstance(context).getJson(StoreApi.getInstance().copyLottery(String.valueOf(activeList.get(rssourceId).getId())), new HttpCallbacks.ResponseCallback() {

            @Override
            public void onFailure(Object data) {
                String json = (String) data;
                showError(json);
            }

            @Override
            public void onSuccess(Object data) {
                String json = (String) data;
                parseResponse(json);
            }

            public void parseResponse(String json) {
                hideLoadingDialog();
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseEntity>() {
                    }.getType();
                    BaseEntity baseEntity = gson.fromJson(json, type);

                    // Only error code 0 counts as copied; a non-zero code, a null body or a parse
                    // exception shows the copy error.
                    if (baseEntity != null && baseEntity.getErrorCode() == 0) {
                        Toast.makeText(ActiveNewActivity.this, getResources().getString(R.string.sucess_copy), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ActiveNewActivity.this, getResources().getString(R.string.error_copy), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(ActiveNewActivity.this, getResources().getString(R.string.error_copy), Toast.LENGTH_SHORT).show();
                }
            }

            public void showError(String json) {
                hideLoadingDialog();
                Toast.makeText(context, json, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
