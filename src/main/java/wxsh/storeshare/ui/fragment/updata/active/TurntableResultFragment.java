/*
 * Shows the results of a turntable lottery activity: a list header with winner and participant
 * counts and a horizontal prize grid, followed by a paged list of winning members for the selected
 * prize. onCreateView calls loadActiveResult, which fetches the prize items and counts and then
 * builds the header. Building the header schedules a delayed LOAD_VIP_CODE message, and the
 * handler for that message loads both the stats of the selected prize and one page of its winners.
 * selectedIndex, currentPage, pageCount, prizeItems and vips are shared between the network
 * callbacks, the handler and the pull-to-refresh callbacks. Pulling down restarts the whole chain.
 * Pulling up only advances the page. Tapping a member row or a search result opens
 * ActiveMemberResultActivity.
 */
package wxsh.storeshare.ui.fragment.updata.active;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.ActiveItemsEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.VipsEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.ActiveMemberResultActivity;
import wxsh.storeshare.ui.adapter.VipListAdapter2;
import wxsh.storeshare.ui.fragment.adapter.TurntableResultAdapter;
import wxsh.storeshare.util.DensityUtils;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.view.popup.MemberSearchPopup3;

/**
 * Acts as its own pull-to-refresh listener, list row click listener, header click listener and
 * search popup listener, so all of these callbacks share the fields below.
 */
public class TurntableResultFragment extends BaseActiveFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>,
        MemberSearchPopup3.OnSearchListener {

    /**
     * When handled, shows the loading dialog and reloads both the prize stats and the member page
     * for selectedIndex and currentPage.
     */
    private final static int LOAD_VIP_CODE = 500;
    /**
     * Sent when a member-page request ends, whether it succeeded or failed, so that the handler
     * hides the loading dialog.
     */
    private final static int LOAD_VIP_SUCCESS = 501;

    private PullToRefreshListView refreshListView;
    private ListView listView;

    /**
     * Page number of the member list, starting at 1; it is overwritten by the page index the
     * server returns after each successful load.
     */
    private int currentPage;
    /**
     * Total page count reported by the server; onPullUpToRefresh stops advancing once currentPage
     * reaches this value.
     */
    private int pageCount;
    private MemberSearchPopup3 searchPopup;
    private VipListAdapter2 vipAdapter;
    /**
     * Members collected across all pages loaded so far; it is cleared only when the server returns
     * page 1.
     */
    private ArrayList<Vips> vips = new ArrayList<>();
    private DisplayImageOptions imageOptions;

    // 转盘活动头部相关
    private View headerView;
    private TextView winnerJoinText;
    private HorizontalScrollView prizeScrollView;
    private View scrollLineView;
    private GridView prizeGridView;
    private TurntableResultAdapter prizeAdapter;
    private TextView drawCountText;
    private TextView outCountText;
    private TextView giftCountText;
    private TextView searchInfoText;

    /**
     * drawNum and playNum come from the activity-level response and feed the winners/participants
     * text in the header.
     */
    private int drawNum;
    private int playNum;

    // 当前选中的奖
    private int selectedIndex = 0;
    /**
     * Filled only by loadActiveResult; selectedIndex indexes into this list when requesting stats
     * and member pages.
     */
    private ArrayList<ActiveCommon.Item> prizeItems = new ArrayList<>();

    /**
     * Created with the looper of the thread that constructs the fragment, so its messages are
     * handled on that thread; onDestroy sets it to null.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // LOAD_VIP_CODE always requests the stats and the member page together, so paging
            // through members also refreshes the prize counts shown in the header.
            switch (msg.what) {
            case LOAD_VIP_CODE:
                activity.showLoadingMessage(getResources().getString(
                        R.string.progress_loading));
                loadPrizeStats(selectedIndex);
                loadVipPage(selectedIndex, currentPage);
                break;
            case LOAD_VIP_SUCCESS:
                activity.hideLoadingDialog();
                break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The pull-to-refresh list is the fragment's whole view; listView is its inner ListView,
        // which gets the header and the member adapter.
        refreshListView = (PullToRefreshListView) inflater.inflate(
                R.layout.pulltorefresh_listview_layout, container, false);
        listView = refreshListView.getRefreshableView();

        // 初始化数据
        pageCount = 1;
        // Paging and selection reset on each view creation, so a recreated view starts again at
        // page 1 of the first prize.
        currentPage = 1;
        selectedIndex = 0;

        // 初始化功能
        initListeners(); // set listener
        initImageOptions(); // init image options

        // 获取列表数据
        loadActiveResult();

        return refreshListView;
    }

    /**
     * Pull events go to onPullDownToRefresh and onPullUpToRefresh, and member row taps go to
     * onItemClick.
     */
    private void initListeners() {
        // 刷新监听
        refreshListView.setOnRefreshListener(this);
        // 列表点击监听
        listView.setOnItemClickListener(this);
    }

    /**
     * Builds the display options only once; the same options are later handed to the prize grid
     * adapter.
     */
    private void initImageOptions() {
        if (imageOptions == null) {
            // 设置图片在加载期间显示的图片
            imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.icon_goods)
                    // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageForEmptyUri(R.drawable.icon_goods)
                    // 设置图片加载或解码过程中发生错误显示的图片
                    .showImageOnFail(R.drawable.icon_goods)
                    // 设置下载的图片是否缓存在内存中
                    .cacheInMemory(true)
                    // 设置下载的图片是否缓存在SD卡中
                    .cacheOnDisk(true)
                    // 考虑图片的EXIF参数
                    .considerExifParams(true)
                    // 下载前的延迟时间
                    .delayBeforeLoading(200)
                    // 设置图片显示格式
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }
    }

    /**
     * 先返回转盘活动中奖情况： 1、活动获奖统计 2、个人中奖情况
     */
    private void loadActiveResult() {
        // Without an activity id nothing is requested, so the header is never built and no member
        // page is loaded.
        if (activeCommon == null || activeCommon.getActivity_id() == 0) {
            return;
        }
        activity.showLoadingMessage(getResources().getString(
                R.string.progress_submit));
        String url = StoreApi.getInstance().getLotteryGifts(
                activeCommon.getActivity_id());
        // On success the loading dialog is left open for fillHeaderData to close; every error path
        // closes it here and also ends any pull-to-refresh in progress.
        HttpManager.getInstance(activity).getJson(url,
                new HttpCallbacks.ResponseCallback() {

                    @Override
                    public void onFailure(Object json) {
                        // Forwards to the String overload declared below; a non-String payload
                        // would throw ClassCastException at this cast.
                        onFailure((String) json);
                    }

                    @Override
                    public void onSuccess(Object json) {
                        onSuccess((String) json);
                    }

                    public void onSuccess(String json) {
                        try {
                            // The type token keeps the nested generic types at runtime, so Gson
                            // can build the Item list inside the data wrapper.
                            DataEntity<ActiveItemsEntity<List<ActiveCommon.Item>>> entity = new Gson()
                                    .fromJson(
                                            json,
                                            new TypeToken<DataEntity<ActiveItemsEntity<List<ActiveCommon.Item>>>>() {
                                            }.getType());
                            // A response is used only when it parses, has error code 0 and carries
                            // data; otherwise the dialog and refresh indicator are closed and
                            // nothing changes.
                            if (entity != null && entity.getErrorCode() == 0
                                    && entity.getData() != null) {
                                drawNum = entity.getData().getDrawNum();
                                playNum = entity.getData().getPlayNum();

                                // An empty or missing item list leaves the previous prizeItems in
                                // place, so a later refresh with no items still shows the prizes
                                // that were loaded before.
                                if (!ListViewUtil.isEmpty(entity.getData()
                                        .getItems())) {
                                    prizeItems.clear();
                                    prizeItems.addAll(entity.getData()
                                            .getItems());
                                }
                                // 设置结果
                                bindHeaderViews();

                            } else {
                                // Non-zero error code or missing data: the header keeps its
                                // earlier state.
                                activity.hideLoadingDialog();
                                refreshListView.onRefreshComplete();
                            }
                        } catch (Exception ex) {
                            // A parse or binding failure is shown to the user with the exception
                            // message appended to the generic error text.
                            activity.hideLoadingDialog();
                            refreshListView.onRefreshComplete();
                            Toast.makeText(
                                    activity,
                                    getResources().getString(
                                            R.string.error_prompt)
                                            + ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Request failure shows the error text from the HTTP layer as-is.
                    public void onFailure(String error) {
                        activity.hideLoadingDialog();
                        refreshListView.onRefreshComplete();
                        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void bindHeaderViews() {
        // Any earlier header is removed before a new one is inflated, so repeated pull-down
        // refreshes do not stack several headers above the list.
        if (headerView != null)
            listView.removeHeaderView(headerView);
        // A fresh header view is inflated for each load, so the text and grid references below
        // always point at the header currently shown.
        headerView = LayoutInflater.from(activity).inflate(
                R.layout.view_headview_active_result, null);
        // 获奖人数/参与人数
        winnerJoinText = (TextView) headerView
                .findViewById(R.id.view_headview_active_result_winnijoin);
        // gridview和scrollview对象
        scrollLineView = headerView
                .findViewById(R.id.view_headview_active_result_scrollviewline);
        prizeScrollView = (HorizontalScrollView) headerView
                .findViewById(R.id.view_headview_active_result_scrollview);
        // The scroll view and its divider line are made visible here, so the layout may hide them
        // until results are bound.
        prizeScrollView.setVisibility(View.VISIBLE);
        scrollLineView.setVisibility(View.VISIBLE);
        prizeGridView = (GridView) headerView
                .findViewById(R.id.view_headview_active_result_gridview);

        // 中奖数
        drawCountText = (TextView) headerView
                .findViewById(R.id.view_headview_active_result_winninum);
        // 领取数
        outCountText = (TextView) headerView
                .findViewById(R.id.view_headview_active_result_getnum);
        // 商品总数
        giftCountText = (TextView) headerView
                .findViewById(R.id.view_headview_active_result_awardnum);
        // 查询
        searchInfoText = (TextView) headerView
                .findViewById(R.id.view_headview_active_result_searchinfo);

        // 显示数据
        fillHeaderData();
    }

    /**
     * 填充头部数据
     */
    private void fillHeaderData() {
        // 获奖人数/参与人数
        winnerJoinText.setText(String.format(getResources().getString(
                R.string.active_winni_join_result), drawNum, playNum));

        // 动态设置GridView的宽和列数
        final int activeLen = activeCommon.getItems().size();
        // Sizes are written in units scaled by the app-wide factor; for example 3 items at scale
        // 2.0 give 3*80*2 + 2*10*2 = 520 px of grid width, with 160 px columns and 20 px gaps.
        final float scaleValue = AppSession.getInstance().getScale();
        // 单位像素
        int viewWidth = (int) ((activeLen * 80) * scaleValue + (activeLen - 1)
                * 10 * scaleValue);
        // The explicit width is what lets the single-row grid be wider than the screen and scroll
        // inside the HorizontalScrollView.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(viewWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        prizeGridView.setLayoutParams(lp);
        // 列宽与列的间隔
        prizeGridView.setColumnWidth((int) (80 * scaleValue));
        prizeGridView.setHorizontalSpacing((int) (10 * scaleValue));
        prizeGridView.setStretchMode(GridView.NO_STRETCH);
        // 去掉选中背景
        prizeGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // All items sit in one row because the column count equals the item count from
        // activeCommon, which is also the count used for the width above; this count is not taken
        // from prizeItems.
        prizeGridView.setNumColumns(activeLen);
        // 绑定数据
        setupPrizeGrid();

        // 查询按钮
        searchInfoText.setOnClickListener(this);

        // 添加头部
        listView.addHeaderView(headerView);

        // 延时加载
        scheduleDelayedReload();

        // Closes the dialog that loadActiveResult opened; the member load scheduled just before
        // this opens its own dialog two seconds later.
        activity.hideLoadingDialog();
    }

    /**
     * A new adapter is built on each header bind and starts highlighted at selectedIndex, so the
     * selection survives a pull-down refresh.
     */
    private void setupPrizeGrid() {
        // 设置选中
        prizeAdapter = new TurntableResultAdapter(activity, prizeItems,
                imageOptions);
        // The highlight is set before the adapter is attached, so the first layout already shows
        // the selected prize.
        prizeAdapter.setSelectedPosition(selectedIndex);
        prizeGridView.setAdapter(prizeAdapter);
        prizeGridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // Switching prize restarts paging; the old prize's members stay on screen
                        // until page 1 of the new prize arrives and clears vips.
                        currentPage = 1;

                        selectedIndex = position;
                        // notify state change
                        if (prizeAdapter != null) {
                            prizeAdapter.setSelectedPosition(selectedIndex);
                            prizeAdapter.notifyDataSetChanged();
                        }

                        // reload...
                        scheduleDelayedReload();
                    }
                });
    }

    /**
     * 定时刷新
     */
    private void scheduleDelayedReload() {
        // Does nothing when there are no prize items, which avoids indexing an empty prizeItems in
        // loadPrizeStats and loadVipPage.
        if (activeCommon == null || ListViewUtil.isEmpty(prizeItems))
            return;

        // remove pre msg
        uiHandler.removeMessages(LOAD_VIP_CODE);
        // Clearing pending messages first means several prize taps within two seconds lead to a
        // single load, for the prize tapped last.
        uiHandler.removeMessages(LOAD_VIP_SUCCESS);
        // load after 2000ms
        uiHandler.sendEmptyMessageDelayed(LOAD_VIP_CODE, 2 * 1000);
    }

    /**
     * 显示商品中奖信息
     * 
     * @param prizeIndex
     */
    private void loadPrizeStats(int prizeIndex) {
        // prizeIndex must be a valid position in prizeItems; callers pass selectedIndex, which is
        // set from grid positions over that same list.
        String url = StoreApi.getInstance().getLotteryGiftsStatistic(
                activeCommon.getActivity_id(), prizeItems.get(prizeIndex).getId());
        HttpManager.getInstance(activity).getJson(url,
                new HttpCallbacks.ResponseCallback() {

                    @Override
                    public void onFailure(Object json) {
                        onFailure((String) json);
                    }

                    @Override
                    public void onSuccess(Object json) {
                        onSuccess((String) json);
                    }

                    public void onSuccess(String json) {
                        try {
                            DataEntity<ActiveItemsEntity<Object>> entity = new Gson()
                                    .fromJson(
                                            json,
                                            new TypeToken<DataEntity<ActiveItemsEntity<Object>>>() {
                                            }.getType());

                            // A valid response fills the three counters; a non-zero error code
                            // leaves the counters from the previous load in place.
                            if (entity != null && entity.getErrorCode() == 0
                                    && entity.getData() != null) {

                                showPrizeStats(entity.getData().getDrawNum(),
                                        entity.getData().getOutNum(), entity
                                                .getData().getGiftsNum());
                            }
                        } catch (Exception ex) {
                            // A parse failure shows zeros instead of stale counts.
                            showPrizeStats(0, 0, 0);
                        }
                    }

                    // A request failure also shows zeros.
                    public void onFailure(String error) {
                        showPrizeStats(0, 0, 0);
                    }
                });
    }

    /**
     * 刷新显示
     * 
     * @param drawCount
     * @param outCount
     * @param giftCount
     */
    protected void showPrizeStats(int drawCount, int outCount, int giftCount) {
        // 中奖数
        drawCountText.setText(String.format(getResources().getString(
                R.string.text_unit_time), drawCount));
        // 领取数
        outCountText.setText(String.format(getResources().getString(
                R.string.text_unit_fen), outCount));
        // Both the claimed count and the gift total use the same unit string, while the draw count
        // uses a different one.
        giftCountText.setText(String.format(getResources().getString(
                R.string.text_unit_fen), giftCount));
    }

    /**
     * 加载中奖会员列表
     * 
     * @param prizeIndex
     * @param new_flag
     */
    private synchronized void loadVipPage(int prizeIndex, int new_flag) {
        // 加载VIP数据
        String url = StoreApi.getInstance().getDrawRecords(
                activeCommon.getActivity_id(), prizeItems.get(prizeIndex).getId(),
                new_flag);
        // new_flag is the page number to request, despite its name; the handler passes
        // currentPage.
        HttpManager.getInstance(activity).getJson(url,
                new HttpCallbacks.ResponseCallback() {

                    @Override
                    public void onFailure(Object json) {
                        onFailure((String) json);
                    }

                    @Override
                    public void onSuccess(Object json) {
                        onSuccess((String) json);
                    }

                    public void onSuccess(String json) {
                        try {
                            // The dialog is dismissed and the refresh indicator ended before
                            // parsing, so both close even when the body turns out to be invalid.
                            if (uiHandler != null)
                                uiHandler.sendEmptyMessage(LOAD_VIP_SUCCESS);
                            // loading finished
                            refreshListView.onRefreshComplete();

                            DataEntity<VipsEntity<ArrayList<Vips>>> entity = new Gson()
                                    .fromJson(
                                            json,
                                            new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>() {
                                            }.getType());

                            // Paging state is updated only from a valid response, so a rejected
                            // response leaves currentPage at the value already advanced by
                            // onPullUpToRefresh.
                            if (entity != null && entity.getErrorCode() == 0
                                    && entity.getData() != null) {
                                // Trusting the server's page index keeps currentPage in step even
                                // if the server returns a different page from the one requested.
                                currentPage = entity.getData().getCurrentIndex();
                                pageCount = entity.getData().getPageCount();

                                // Page 1 replaces the list and later pages append; for example
                                // pages 1 and 2 with 20 members each give 40 rows.
                                if (currentPage == 1) {
                                    vips.clear();
                                }

                                // An empty page adds nothing but still refreshes the adapter, so a
                                // cleared page 1 shows an empty list.
                                if (!ListViewUtil.isEmpty(entity.getData()
                                        .getVips())) {
                                    vips.addAll(entity.getData().getVips());
                                }
                                // 刷新列表
                                refreshVipList();
                            }
                        } catch (Exception ex) {
                            // The resources come from the host activity here, unlike the
                            // fragment's own getResources used elsewhere.
                            Toast.makeText(
                                    activity,
                                    activity.getResources().getString(
                                            R.string.error_prompt)
                                            + ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Failure closes the dialog and refresh indicator in the same way as success.
                    public void onFailure(String error) {
                        if (uiHandler != null)
                            uiHandler.sendEmptyMessage(LOAD_VIP_SUCCESS);
                        // loading finished
                        refreshListView.onRefreshComplete();
                        // Rolls back a page advance that did not load, so the next pull-up asks
                        // for the same page again; for example a failed page 3 sets currentPage
                        // back to 2.
                        if (new_flag > 1 && currentPage == new_flag) {
                            currentPage = new_flag - 1;
                        }
                        // error
                        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The adapter is created once and bound to vips; later calls pass the same list to setVips so
     * the existing adapter redraws.
     */
    private void refreshVipList() {
        if (vipAdapter == null) {
            vipAdapter = new VipListAdapter2(activity, vips);
            listView.setAdapter(vipAdapter);
        } else
            vipAdapter.setVips(vips);
    }

    // 显示搜索框
    private void showSearchPopup() {
        // One popup instance is reused across searches and cleared each time it opens.
        if (searchPopup == null) {
            searchPopup = new MemberSearchPopup3(activity, this);
        }
        searchPopup.clearSearch();
        // The search is configured with search type 96 and scoped to this activity's id through
        // setVipId.
        searchPopup.setSearchType(96);
        searchPopup.setVipId(activeCommon.getActivity_id());
        // 弹窗距顶部的偏移
        int y = DensityUtils.getTopOffset(activity);
        searchPopup.showAtLocation(activity.getWindow().getDecorView(),
                Gravity.TOP, 0, y);
        // Dims the host window while the popup is showing.
        LayoutUtil.setWindowAlpha(activity, 0.6f);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // Pending messages are removed and the handler is set to null so that no delayed load runs
        // after destruction; the member-page callbacks check for null before sending.
        if (uiHandler != null) {
            uiHandler.removeMessages(LOAD_VIP_CODE);
            uiHandler.removeMessages(LOAD_VIP_SUCCESS);
            uiHandler = null;
        }

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // 减去header
        position = position - 2;
        // Taps on the first two rows are ignored; for example list position 2 opens vips.get(0).
        if (position < 0)
            return;
        // 这里弹出中奖的人员信息
        Bundle bundle = new Bundle();
        // The chosen member and the whole activity are passed as Parcelables for the result screen
        // to read.
        bundle.putParcelable("vips", vips.get(position));
        bundle.putParcelable("active", activeCommon);

        Intent intent = new Intent();
        intent.setClass(activity, ActiveMemberResultActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // Resetting the page before reloading means the member load chained after the header bind
        // fetches page 1 and replaces the list.
        currentPage = 1;
        // 重新加载
        loadActiveResult();
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // At or beyond the last page no request is made.
        if (currentPage >= pageCount) {
            Toast.makeText(activity,
                    activity.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT)
                    .show();
            // The refresh indicator is ended after a one-second delay instead of at once.
            refreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListView.onRefreshComplete();
                }
            }, 1000);
            return;
        }
        // The page is advanced before the request; loadVipPage's failure path moves it back, and a
        // successful load overwrites it with the server's index.
        currentPage = currentPage + 1;
        // 加载
        uiHandler.sendEmptyMessage(LOAD_VIP_CODE);
    }

    @Override
    public void onClick(View v) {
        // Only the header's search text is registered with this listener, through fillHeaderData.
        switch (v.getId()) {
        case R.id.view_headview_active_result_searchinfo:
            // 查询界面
            showSearchPopup();
            break;
        }
    }

    @Override
    public void onVipSelected(int position, Vips vip) {
        // 显示当前VIP信息
        // 这里弹出中奖的人员信息
        Bundle bundle = new Bundle();
        // A member picked in the search popup opens the same result screen as tapping a row in the
        // list.
        bundle.putParcelable("vips", vip);
        bundle.putParcelable("active", activeCommon);

        Intent intent = new Intent();
        intent.setClass(activity, ActiveMemberResultActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Typed search text is ignored by this fragment.
     */
    @Override
    public void onSearchText(int searType, String text) {

    }

}
