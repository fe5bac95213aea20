/*
 * Shows goods by category and lets the user pick goods in bulk to submit through GoodsPresenter.
 * Loading starts with the category list over HTTP. Its first entry is selected automatically, and
 * selectCategory either shows that category's cached goods or requests page 1. Results come back
 * to showGoods, which replaces or appends to the per-category cache according to
 * refreshByCategory. Only the category in currentCategoryId is drawn, and pull gestures page
 * through it. Edit mode lists only goods whose is_sale is 1 and records ticks in selectedGoodsMap.
 * Confirm submits that map, and onGoodsSuccess restores sale status and leaves edit mode.
 */
package wxsh.storeshare.ui.smallroutine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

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
import wxsh.storeshare.ui.adapter.GoodsSettingAdapter;
import wxsh.storeshare.ui.adapter.PopListAdapter2;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;

public class SRSettingActivity extends MvpActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        GoodsView, GoodsSettingAdapter.OnGoodsSelectListener, PopListAdapter2.OnItemClickListener {

    private LinearLayout backView;
    private Button editButton;
    private Button confirmButton;

    private ListView sortListView;
    /**
     * progressBar and noticeView are filled by the injection annotation rather than in bindViews.
     * They form the loading and empty state that replaces the goods list.
     */
    @InjectView(R.id.empty_view_progress)
    private ProgressBar progressBar;
    @InjectView(R.id.empty_view_notice)
    private TextView noticeView;
    private PopListAdapter2 sortAdapter;
    private GoodsSettingAdapter goodsAdapter;

    private PullToRefreshListView refreshListView;
    private ListView listView;

    /**
     * Toggled only by toggleEditMode. It decides whether the goods list is filtered to on-sale
     * items.
     */
    private boolean editMode;
    /**
     * The id of the displayed category as a string, the key for every per-category map. It is null
     * until the first category is selected.
     */
    private String currentCategoryId;
    /**
     * Whether the pending request of each category replaces its list (true) or appends a page.
     */
    private HashMap<String, Boolean> refreshByCategory = new HashMap<>();

    private List<BaseListItem> sortItems = new ArrayList<>();
    /**
     * A single page counter shared by all categories. Callers set it right before requestGoods,
     * and showGoods overwrites it with the page index from the response.
     */
    private int pageIndex = 1;
    private int pageSize = 10;


    /**
     * Cache of loaded goods keyed by category id. A category with a non-empty entry is shown from
     * here without a new request.
     */
    private HashMap<String, List<Goods>> goodsByCategory = new HashMap<>();
    /**
     * Goods ticked in edit mode, kept per category. All categories are submitted together on
     * confirm.
     */
    private HashMap<String, List<Goods>> selectedGoodsMap = new HashMap<>();

    /**
     * The last page loaded for each category. onPullUpToRefresh resumes from it.
     */
    private HashMap<String, Integer> pageIndexMap = new HashMap<>();


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sr_pro_setting);
        // Views are bound before loadData so the asynchronous response can update them, and the
        // click listeners are attached afterwards.
        bindViews();
        loadData();
        bindClickListeners();
    }

    protected GoodsPresenter newPresenter() {
        return new GoodsPresenter(this);
    }

    private void bindClickListeners() {
        backView.setOnClickListener(this);
        editButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        refreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    private void loadData() {
        showProgressDialog();
        loadSortList();

    }

    private void loadSortList() {
        requestSortList();
    }

    private void requestSortList() {
        // The callback receives the raw response as an Object and casts it to String before
        // handing it to the named handlers below.
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getGoodsClassList(),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onError(Object object) {
                        onSortListFailed((String) object);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        onSortListLoaded((String) object);
                    }

                    public void onSortListLoaded(String response) {
                        dismissProgressDialog();
                        try {
                            DataEntity<SortEntity<List<Sort>>> streams = new Gson().fromJson(response,
                                    new TypeToken<DataEntity<SortEntity<List<Sort>>>>() {
                                    }.getType());
                            // Only error code 0 with data is used. Other codes just close the
                            // progress dialog, and an empty class list shows a toast.
                            if (streams != null && streams.getErrorCode() == 0) {
                                if (streams.getData() != null) {
                                    if (!ListViewUtil.isEmpty(streams.getData().getClassList())) {
                                        List<Sort> sorts = streams.getData().getClassList();
                                        // Each Sort becomes a BaseListItem carrying its id and
                                        // class name, appended to sortItems in server order.
                                        for (int index = 0; index < sorts.size(); index++) {
                                            BaseListItem baseListItem = new BaseListItem();
                                            baseListItem.setId(sorts.get(index).getId());
                                            baseListItem.setName(sorts.get(index).getClass_name());

                                            sortItems.add(baseListItem);
                                        }
                                        // Marks the first category selected before the adapter is
                                        // built, so the first row shows as chosen as soon as the
                                        // list appears.
                                        sortItems.get(0).setIs_selected(1);
                                        refreshSortAdapter();
                                        // 第一项自动选中并加载第一组数据
                                        selectCategory(sortItems.get(0).getId());
                                    } else {
                                        showToast("未找到分类信息，请确认网络连接后重试");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while parsing or building the list ends here with the
                            // empty toast, and no category gets selected.
                            showEmptyToast();
                        }
                    }

                    public void onSortListFailed(String errorMessage) {
                        dismissProgressDialog();
                        showToast(errorMessage);
                    }
                });
    }

    private void selectCategory(long categoryId) {
        currentCategoryId = String.valueOf(categoryId);
        // Cached goods are shown straight away. Switching back to a category that was already
        // loaded sends no request.
        if (!ListViewUtil.isEmpty(goodsByCategory.get(String.valueOf(categoryId)))) {
            showContent();
            // 如果有数据则更新列表
            bindGoodsAdapter(String.valueOf(categoryId));
        } else {
            // 如果无数据则显示需要加载,去请求并显示等待圈
            showLoading();
            // With no cached goods this is a fresh load: replace mode and page 1, recorded as the
            // category's current page.
            refreshByCategory.put(currentCategoryId, true);
            pageIndex = 1;
            requestGoods(currentCategoryId);
            pageIndexMap.put(currentCategoryId, pageIndex);
        }
    }


    private void requestGoods(String cls) {
        ((GoodsPresenter) presenter).loadGoodsByClass(cls, pageIndex, pageSize);
    }

    @Override
    public void showGoods(GoodEntity<List<Goods>> goodsList, String classId) {

        // Takes the page index from the response, not from the request. Appended pages are
        // recorded in pageIndexMap from this value.
        pageIndex = goodsList.getCurrentIndex();
        List<Goods> listGoods = goodsByCategory.get(classId);
        // Replace mode, set by selectCategory and by pull-down, clears the cached list in place,
        // or starts a new one. A response for a category the user has left is still cached but not
        // drawn.
        if (Boolean.TRUE.equals(refreshByCategory.get(classId))) {
            if (!ListViewUtil.isEmpty(listGoods)) {
                listGoods.clear();
            } else {
                listGoods = new ArrayList<>();
            }
            if (!ListViewUtil.isEmpty(goodsList.getGoodsList())) {
                listGoods.addAll(goodsList.getGoodsList());
                goodsByCategory.put(classId, listGoods);
                if (classId.equals(currentCategoryId)) {
                    bindGoodsAdapter(classId);
                    showContent();
                }
            } else if (classId.equals(currentCategoryId)) {
                showEmpty();
            }

        } else {
            // Append mode adds the page to the cache and advances pageIndexMap. For example,
            // requesting page 3 of a category stored at 2 stores 3 once goods arrive. An empty
            // page shows the no-more-data toast and leaves the stored page unchanged.
            if (!ListViewUtil.isEmpty(goodsList.getGoodsList())) {
                if (listGoods == null) {
                    listGoods = new ArrayList<>();
                }
                listGoods.addAll(goodsList.getGoodsList());
                goodsByCategory.put(classId, listGoods);
                pageIndexMap.put(classId, pageIndex);
                if (classId.equals(currentCategoryId)) {
                    bindGoodsAdapter(classId);
                    showContent();
                }
            } else {
                showToast("亲，没有更多数据了");
            }
        }


        // Runs on every response so the pull indicator stops whether or not goods arrived.
        refreshListView.onRefreshComplete();
    }

    @Override
    public void showGoodsLoadError(String errorMsg) {
        // A failed load also stops the pull indicator. Goods already shown stay.
        if (ListViewUtil.isEmpty(goodsByCategory.get(currentCategoryId)))
            showEmpty();
        refreshListView.onRefreshComplete();
    }

    private void bindGoodsAdapter(String classId) {
        // With nothing cached the previous adapter stays in place.
        if (ListViewUtil.isEmpty(goodsByCategory.get(classId))) {
            return;
        }

        // The adapter is rebuilt on each call. Both branches pass currentCategoryId and that
        // category's selections. In edit mode the list is a filtered copy, so row positions differ
        // from the cached list.
        if (editMode) {
            // 编辑模式显示所有上架没有下架的商品
            List<Goods> goods = filterOnSale(goodsByCategory.get(classId));
            goodsAdapter = new GoodsSettingAdapter(this, goods, currentCategoryId);
            goodsAdapter.setListener(this);
            // 更新商品选择
            goodsAdapter.updateSelection(editMode, selectedGoodsMap.get(currentCategoryId));
            listView.setAdapter(goodsAdapter);
        } else {
            // 非编辑模式显示所有商品
            goodsAdapter = new GoodsSettingAdapter(this, goodsByCategory.get(classId),currentCategoryId);
            goodsAdapter.setListener(this);
            // 更新商品选择
            goodsAdapter.updateSelection(editMode, selectedGoodsMap.get(currentCategoryId));
            listView.setAdapter(goodsAdapter);
        }
    }

    private List<Goods> filterOnSale(List<Goods> goodsList) {
        // Returns a new list, in the original order, with only goods whose is_sale is 1. The
        // cached list is not changed.
        List<Goods> retList = new ArrayList<>();
        for (int index = 0; index < goodsList.size(); index++) {
            Goods goods = goodsList.get(index);
            if (goods.getIs_sale() == 1) {
                retList.add(goods);
            }
        }
        return retList;
    }


    private void bindViews() {
        backView = (LinearLayout) findViewById(R.id.activity_checkoutproductselected_backview);
        editButton = (Button) findViewById(R.id.sr_pro_setting_edit);
        confirmButton = (Button) findViewById(R.id.activity_confirm_code);

        // 分类选择框
        sortListView = (ListView) findViewById(R.id.view_checkoutproductselected_list_listview);

        // 商品列表
        refreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        listView = refreshListView.getRefreshableView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_checkoutproductselected_backview:
                onBackPressed();
                break;

            case R.id.sr_pro_setting_edit:
                toggleEditMode();
                break;

            case R.id.activity_confirm_code:
                showProgressDialog();
                ((GoodsPresenter) presenter).submitGoodsIds(selectedGoodsMap);
                break;
        }
    }

    private void toggleEditMode() {
        // The confirm button is visible only in edit mode. Because currentCategoryId is null until
        // the first selection, an early toggle changes only the buttons.
        editMode = !editMode;
        if (editMode) {
            editButton.setText("取消");
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setText("编辑");
            confirmButton.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(currentCategoryId)) {
            // 更新商品列表
            bindGoodsAdapter(currentCategoryId);
        }
    }


    private void selectSort(int selectedTabPosition) {
        // sortItems positions follow the server order built in onSortListLoaded.
        Integer.parseInt(String.valueOf(selectedTabPosition));
        for (int index = 0; index < sortItems.size(); index++) {
            sortItems.get(index).setIs_selected(0);
        }
        // Clears every selection flag before setting one, so exactly one category is marked when
        // the position is valid.
        sortItems.get(selectedTabPosition).setIs_selected(1);
        refreshSortAdapter();
    }

    private void refreshSortAdapter() {
        // The adapter is created once and later just given the same list again.
        if (sortAdapter == null) {
            sortAdapter = new PopListAdapter2(this, this, sortItems);
            sortListView.setAdapter(sortAdapter);
        } else {
            sortAdapter.setItems(sortItems);
        }
    }

    @Override
    public void onItemClick3(int position) {
        // 清除上次选中项
        selectSort(position);
        // 选中当前项
        selectCategory(sortItems.get(position).getId());
    }

    /**
     * Loading, empty and content states each set the progress bar, notice text and goods list
     * together. Exactly one of the list or the notice is shown.
     */
    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        noticeView.setVisibility(View.VISIBLE);
        noticeView.setText("加载中");
        refreshListView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        progressBar.setVisibility(View.GONE);
        noticeView.setVisibility(View.VISIBLE);
        refreshListView.setVisibility(View.GONE);
        noticeView.setText("暂无商品数据." );
    }

    private void showContent() {
        progressBar.setVisibility(View.GONE);
        noticeView.setVisibility(View.GONE);
        refreshListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // 进入详情页编辑

        int pos = position-1;
        Intent intent = new Intent(activity, SRSettingEditActivity.class);
        List<Goods> goodsList = editMode ? filterOnSale(goodsByCategory.get(currentCategoryId))
                : goodsByCategory.get(currentCategoryId);
        String goodsId = String.valueOf(goodsList.get(pos).getId());
        if (StringUtils.isEmpty(goodsId)) {
            return;
        }
        intent.putExtra("product_id", String.valueOf(goodsList.get(pos).getId()));
        // The editor gets true for an item whose is_sale is 0, and false otherwise.
        intent.putExtra("key_product_state",
                goodsList.get(pos).getIs_sale() != 0 ? false : true);
        // Request code 12 is the one onActivityResult checks to apply the editor's outcome.
        startActivityForResult(intent, 12);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 12 with returned data is handled. The result defaults to -1 when the
        // extra is missing. The presenter updates the cached list, and the adapter is then told to
        // redraw.
        if (requestCode == 12 && data != null) {
            int result = data.getIntExtra("sr_edit_result", -1);
            String id = data.getStringExtra("product_id");
            ((GoodsPresenter) presenter).updateSaleStatus(result, id, goodsByCategory.get(currentCategoryId));
            // 通知适配器更新添加的上下架状态
            goodsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshByCategory.put(currentCategoryId, true);
        pageIndex = 1;
        requestGoods(currentCategoryId);
        pageIndexMap.put(currentCategoryId, pageIndex);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 加载更多数据

        refreshByCategory.put(currentCategoryId, false);
        // Resumes from the category's stored page, or 1, then adds one. For example, a stored 2
        // requests page 3. The map advances once the page's goods arrive.
        if (pageIndexMap.get(currentCategoryId) != null && pageIndexMap.get(currentCategoryId) >= 1) {
            pageIndex = pageIndexMap.get(currentCategoryId);
        } else {
            pageIndex = 1;
        }
        pageIndex += 1;
        requestGoods(currentCategoryId);
    }


    @Override
    public void onGoodsSelectChanged(boolean isSelected, Goods goods, String classId) {
        // Selections are grouped by the category the adapter reports. The first tick in a category
        // creates its list, and an unticked item is removed from that list by equality.
        if (isSelected) {
            if (ListViewUtil.isEmpty(selectedGoodsMap.get(classId))) {
                List<Goods> goodsList = new ArrayList<>();
                goodsList.add(goods);
                selectedGoodsMap.put(classId, goodsList);
            } else {
                selectedGoodsMap.get(classId).add(goods);
            }
        } else {
            selectedGoodsMap.get(classId).remove(goods);
        }
    }

    @Override
    public void onGoodsSuccess() {
        // Runs after the submitted selections are accepted.
        dismissProgressDialog();
        ToastUtil.showSuccessToast("下架成功");
        // 刷新已选商品列表及商品列表
        ((GoodsPresenter) presenter).restoreSaleStatus(selectedGoodsMap, goodsByCategory);
        // 退出编辑模式
        toggleEditMode();
    }

    @Override
    public void onGoodsError(String error) {
        // The selections and edit mode are kept, so the user can submit again.
        showToast(error);
        dismissProgressDialog();
    }
}
