/*
 * Shows a store's goods grouped by category and lets the user pick one, which is returned to the
 * caller as the activity result. On start it fetches the category list over HTTP, marks the first
 * category and loads its goods. Goods are fetched per category through the presenter in pages of
 * ten, and the results come back through showGoods. Lists, page numbers, refresh-or-append flags
 * and selections are all cached in maps keyed by the category id as a string. A pull-down reloads
 * page 1 of the shown category, a pull-up appends the next page, and switching back to a category
 * already cached redraws it without a request.
 */
package wxsh.storeshare.ui.active;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.beans.Sort;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.GoodEntity;
import wxsh.storeshare.beans.staticbean.SortEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.goods.GoodsPresenter;
import wxsh.storeshare.mvp.goods.GoodsView;
import wxsh.storeshare.ui.adapter.PopListAdapter2;
import wxsh.storeshare.ui.adapter.SrProductSettingAdapter;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * 已上架商品
 */
public class DiscountCreateThreeActivity extends MvpActivity implements View.OnClickListener,
    AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, GoodsView, SrProductSettingAdapter.OnSelectChangeListener, PopListAdapter2.OnItemClickListener {

    private LinearLayout backView;
    private ListView sortListView;
    @InjectView(R.id.empty_view_progress)
    private ProgressBar emptyProgress;
    @InjectView(R.id.empty_view_notice)
    private TextView emptyNotice;

    private PopListAdapter2 sortAdapter;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private SrProductSettingAdapter goodsAdapter;

    /**
     * Filled from the category response; an index in this list is the position that
     * PopListAdapter2 reports to onItemClick3.
     */
    private List<BaseListItem> sortItems = new ArrayList<>();
    /**
     * Id of the category on screen; responses for any other category are cached but not drawn.
     */
    private String currentSortId;
    /**
     * Shared by all categories and overwritten by each response with the server's page index, so
     * pageBySort holds the per-category value.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * Cached goods per category id; showGoodsList hands the stored list object itself to the
     * adapter.
     */
    private HashMap<String, List<Goods>> goodsBySort = new HashMap<>();
    /**
     * Goods the user has ticked, per category id, kept across category switches so ticks can be
     * restored.
     */
    private HashMap<String, List<Goods>> selectedGoodsBySort = new HashMap<>();
    /**
     * The last page loaded for each sort, 1 from a refresh on. Pull-up continues from this page.
     */
    private HashMap<String, Integer> pageBySort = new HashMap<>();
    /**
     * Whether the pending request of each sort replaces its list (true) or appends a page.
     */
    private HashMap<String, Boolean> refreshBySort = new HashMap<>();

    @Override
    protected BasePresenter createPresenter() {
        return createGoodsPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sr_pro_setting_for_active);
        findViews();
        initData();
        bindListeners();
    }

    protected GoodsPresenter createGoodsPresenter() {
        return new GoodsPresenter(this);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        refreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    private void initData() {
        showMessageDialog();
        loadSortData();
    }

    private void loadSortData() {
        requestSortList();
    }

    private void requestSortList() {

        // Each result arrives as a String: an error message on failure, JSON on success.
        HttpCallbacks.ResponseCallback callback = new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                showSortError((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                parseSortList((String) result);
            }

            public void parseSortList(String result) {
                // The dialog is dismissed before parsing, so it also closes on the early returns
                // and the exception path below.
                dismissMessageDialog();
                try {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the nested generic type, so Gson
                    // builds Sort objects rather than untyped maps.
                    Type type = new TypeToken<DataEntity<SortEntity<List<Sort>>>>() {
                    }.getType();
                    DataEntity<SortEntity<List<Sort>>> entity = gson.fromJson(result, type);

                    // A null entity or a non-zero error code returns without a message, which
                    // leaves the category list empty.
                    if (entity == null) {
                        return;
                    }
                    if (entity.getErrorCode() != 0) {
                        // 接口信息有问题
                        return;
                    }
                    if (entity != null && entity.getData() != null) {
                        if (!ListViewUtil.isEmpty(entity.getData().getClassList())) {
                            // Only id and name are copied into list items. The first item is then
                            // marked selected; the emptiness check above guarantees it exists.
                            List<Sort> sorts = entity.getData().getClassList();
                            for (int i = 0; i < sorts.size(); i++) {
                                BaseListItem sort = new BaseListItem();
                                sort.setId(sorts.get(i).getId());
                                sort.setName(sorts.get(i).getClass_name());
                                sortItems.add(sort);
                            }
                            //默认显示第一条
                            sortItems.get(0).setIs_selected(1);
                            refreshSortList();
                            selectSort(sortItems.get(0).getId());
                        } else {
                            showToast("未找到分类信息，请确认网络连接后重试");
                        }
                    }
                } catch (Exception e) {
                    showDataError();
                }
            }

            public void showSortError(String result) {
                dismissMessageDialog();
                showToast(result);
            }
        };

        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getGoodsClassList(), callback);
    }


    private void selectSort(long sortId) {

        // Set before the cache check, so a response that arrives for the previous category is
        // stored but not drawn.
        currentSortId = String.valueOf(sortId);

        List<Goods> items = goodsBySort.get(String.valueOf(sortId));

        //本地没有数据时，通过api请求更新数据，否则刷新界面
        if (ListViewUtil.isEmpty(items)) {
            showLoading();

            // The refresh flag makes showGoods replace the cache instead of appending; page 1 is
            // recorded for this category once the request is sent.
            refreshBySort.put(currentSortId, true);
            currentPage = 1;
            requestGoods(currentSortId);
            pageBySort.put(currentSortId, currentPage);

        } else {
            // Cached goods are redrawn with no request, so switching back to a category keeps its
            // loaded pages and ticks.
            showList();
            showGoodsList(currentSortId);
        }
    }


    /**
     * Asks for currentPage of the category with pageSize 10; the presenter answers through
     * showGoods or showGoodsLoadError.
     */
    private void requestGoods(String sortId) {
        ((GoodsPresenter) presenter).loadGoodsByClass(sortId, currentPage, pageSize);

    }

    @Override
    public void showGoods(GoodEntity<List<Goods>> goodEntity, String sortId) {

        // The server's page index replaces the local one; pageBySort is updated from it only in
        // the append branch.
        currentPage = goodEntity.getCurrentIndex();
        List<Goods> localGoods = goodsBySort.get(sortId);
        List<Goods> productList;

        // A missing flag counts as false, so a category with no stored flag takes the append
        // branch.
        if (Boolean.TRUE.equals(refreshBySort.get(sortId))) {
            if (!ListViewUtil.isEmpty(localGoods)) {
                // Cleared in place, so the list object mapped to the category stays the same one.
                localGoods.clear();
                productList = localGoods;
            } else {
                productList = new ArrayList<>();
            }
            // On a refresh with no goods, the cleared list stays mapped and the screen shows the
            // empty notice only if this category is on screen.
            if (!ListViewUtil.isEmpty(goodEntity.getGoodsList())) {
                //有商品事通过api刷新

                productList.addAll(goodEntity.getGoodsList());
                goodsBySort.put(sortId, productList);
                if (sortId.equals(currentSortId)) {
                    showGoodsList(sortId);
                    showList();
                }
            } else if (sortId.equals(currentSortId)) {
                //未添加商品
                showEmpty();
            }
        } else {
            // On a pull-up, the page is stored only when it had goods. For example, with page 3
            // stored and an empty page 4, the toast shows and the next pull-up asks for page 4
            // again.
            if (!ListViewUtil.isEmpty(goodEntity.getGoodsList())) {
                if (localGoods != null)
                    productList = localGoods;
                else
                    productList = new ArrayList<>();

                productList.addAll(goodEntity.getGoodsList());

                goodsBySort.put(sortId, productList);
                pageBySort.put(sortId, currentPage);
                if (sortId.equals(currentSortId)) {
                    showGoodsList(sortId);
                    showList();
                }
            } else {
                //分页数据加载完毕
                showToast("亲，没有更多数据了");
            }
        }

        // Runs on every success path, including ones whose category is not on screen, so the pull
        // indicator always closes.
        refreshListView.onRefreshComplete();

    }


    /**
     * 请求商品列表失败，刷新空页面
     *
     * @param message
     */
    @Override
    public void showGoodsLoadError(String message) {
        // A failed load hides the list only when nothing is cached for the current category;
        // otherwise the cached goods stay visible.
        if (ListViewUtil.isEmpty(goodsBySort.get(currentSortId)))
            showEmpty();
        refreshListView.onRefreshComplete();
    }

    @Override
    public void onGoodsSuccess() {

    }

    @Override
    public void onGoodsError(String message) {

    }


    /**
     * 显示已上架商品，在这里判断是否有选中的商品
     */
    private void showGoodsList(String sortId) {

        List<Goods> goods = goodsBySort.get(sortId);

        if (ListViewUtil.isEmpty(goods))
            return;

        // A new adapter is built on each call, with the ticks of the current category applied, so
        // ticks survive a category switch.
        goodsAdapter = new SrProductSettingAdapter(DiscountCreateThreeActivity.this, goodsBySort.get(sortId), currentSortId);
        goodsAdapter.setOnSelectChangeListener(this);
        goodsAdapter.updateSelection(false, selectedGoodsBySort.get(currentSortId));
        listView.setAdapter(goodsAdapter);
    }

    private void findViews() {
        // The back row is the only view found here that onClick handles.
        backView = (LinearLayout) findViewById(R.id.activity_checkoutproductselected_backview);
        sortListView = (ListView) findViewById(R.id.view_checkoutproductselected_list_listview);
        refreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        listView = refreshListView.getRefreshableView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_checkoutproductselected_backview:
                onBackPressed();
                break;
            default:
                break;
        }

    }

    /**
     * 刷新分类list
     */
    private void refreshSortList() {
        if (sortAdapter == null) {
            sortAdapter = new PopListAdapter2(DiscountCreateThreeActivity.this, this, sortItems);
            sortListView.setAdapter(sortAdapter);
        } else {
            sortAdapter.setItems(sortItems);
        }
    }

    private void selectSortItem(int position) {

        int index = Integer.parseInt(String.valueOf(position)); //选中的分类下度

        //更改pop选中状态
        for (int i = 0; i < sortItems.size(); i++) {
            sortItems.get(i).setIs_selected(0);
        }
        sortItems.get(position).setIs_selected(1);

        refreshSortList();
    }

    @Override
    public void onItemClick3(int position) {
        selectSortItem(position);
        // The highlight is updated before the goods load, and selectSort decides between the cache
        // and a request.
        selectSort(sortItems.get(position).getId());
    }


    /**
     * 显示商品加载状态
     */
    private void showLoading() {
        emptyProgress.setVisibility(View.VISIBLE);
        emptyNotice.setVisibility(View.VISIBLE);
        emptyNotice.setText("加载中");
        refreshListView.setVisibility(View.GONE);
    }


    /**
     * 显示空提示
     */
    private void showEmpty() {
        emptyProgress.setVisibility(View.GONE);
        emptyNotice.setVisibility(View.VISIBLE);
        refreshListView.setVisibility(View.GONE);
        emptyNotice.setText("暂无商品数据.");

    }

    private void showList() {
        emptyProgress.setVisibility(View.GONE);
        emptyNotice.setVisibility(View.GONE);
        refreshListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<Goods> goodsItems = goodsBySort.get(currentSortId);
        // The click position is offset by one against the goods list: position 1 is goods index 0.
        // An item whose id turns into an empty string is ignored.
        if (StringUtils.isEmpty(String.valueOf(goodsItems.get(position - 1).getId())))
            return;

        Intent intent = new Intent();
        // The goods object is returned under key_discount_product_info, and the screen closes with
        // RESULT_OK.
        intent.putExtra("key_discount_product_info", (Serializable) goodsBySort.get(currentSortId).get(position - 1));

        setResult(RESULT_OK, intent);
        finish();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 12 with data applies the returned sale status and product id to the current
        // category's goods through the presenter, then redraws the list.
        if (requestCode == 12 && data != null) {
            int type = data.getIntExtra("sr_edit_result", -1);
            String id = data.getStringExtra("product_id");
            ((GoodsPresenter) presenter).updateSaleStatus(type,id,goodsBySort.get(currentSortId));
            goodsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        // Same order as the first load in selectSort: replace flag, page 1, request, then store
        // page 1.
        refreshBySort.put(currentSortId, true);
        currentPage = 1;
        requestGoods(currentSortId);
        pageBySort.put(currentSortId, currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        // False makes showGoods append the coming page to the cached list.
        refreshBySort.put(currentSortId, false);
        // Resumes from the page stored for this sort and falls back to 1 if none is stored. For
        // example, stored 3 requests page 4. The new page is stored once its goods arrive.
        if (pageBySort.get(currentSortId) != null && pageBySort.get(currentSortId) >= 1) {
            // For example, a stored 2 gives page 3 after the increment below; a missing or sub-1
            // value starts again at 2.
            currentPage = pageBySort.get(currentSortId);
        } else {
            currentPage = 1;
        }

        currentPage = currentPage + 1;
        requestGoods(currentSortId);

    }


    /**
     * Called by the goods adapter for each tick change; the category id comes from the adapter,
     * not from currentSortId.
     */
    @Override
    public void onSelectChanged(boolean isSelect, Goods goods, String sortId) {

        //因为这里不是单选，故这么写
        if (isSelect) {
            // The list is created when it is missing or empty, and added to otherwise.
            if (ListViewUtil.isEmpty(selectedGoodsBySort.get(sortId))) {
                List<Goods> arrayList = new ArrayList<>();
                arrayList.add(goods);
                selectedGoodsBySort.put(sortId, arrayList);
            } else {
                selectedGoodsBySort.get(sortId).add(goods);
            }
        } else {
            // Removal relies on Goods equality and expects a list to exist for the category, since
            // a tick always comes before its untick.
            selectedGoodsBySort.get(sortId).remove(goods);
        }

    }
}
