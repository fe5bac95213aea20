/*
 * Lets the user pick goods categories and individual goods, then returns the picks to the calling
 * activity. onCreate seeds selection state from the intent, fetches the category list over HTTP,
 * highlights the first category and loads its goods through GoodsPresenter, which calls back into
 * showGoods page by page. Four maps keyed by the category id as a string hold the shared state:
 * loaded goods per category, selected goods per category, a whole-category selected flag, and the
 * last page loaded. The confirm click walks these maps to build a SelectGoodsAndCategory and
 * finishes with RESULT_OK.
 */
package wxsh.storeshare.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.beans.GoodsCategory;
import wxsh.storeshare.beans.SelectGoodsAndCategory;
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

/**
 * 选择分类及商品
 */
public class ProductSelectNewActivity extends MvpActivity implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, GoodsView,
        SrProductSettingAdapter.OnSelectChangeListener, PopListAdapter2.OnItemClickListener {

    @InjectView(R.id.empty_view_progress)
    private ProgressBar progressBar;

    @InjectView(R.id.empty_view_notice)
    private TextView emptyNoticeView;

    @InjectView(R.id.pro_select_category_title)
    private TextView categoryTitle;

    @InjectView(R.id.pro_select_category_img)
    private ImageView categoryImage;

    @InjectView(R.id.bar_btn_confirm)
    private TextView confirmButton;

    private PopListAdapter2 categoryAdapter;

    private SrProductSettingAdapter goodsAdapter;

    private PullToRefreshListView pullToRefreshListView;

    private LinearLayout backView;

    private ListView categoryListView;

    private ListView goodsListView;

    private String currentClassId;

    /**
     * True while the pending goods request is for page 1, so showGoods replaces the cached list
     * instead of appending to it; loadGoodsForCategory and pull-down set it, pull-up clears it.
     */
    private boolean isLoadingFirstPage;

    // 是否允许操作分类
    private boolean canEditClass = false;

    /**
     * Prior selection passed in by the caller under the extra "pruduct"; it may be null and is
     * read only by initSelectedData.
     */
    private SelectGoodsAndCategory selectedData;

    private List<BaseListItem> categoryItems = new ArrayList<>();

    // 已选中的分类下的商品，根据分类Id分
    private HashMap<String, List<Goods>> selectedGoodsMap = new HashMap<>();

    /**
     * Page sent with the next requestGoods call; one value is shared by all categories, so
     * per-category progress is kept in pageIndexMap.
     */
    private int pageIndex = 1;

    private int pageSize = 10;

    // 分类下的商品 根据分类ID分开
    private HashMap<String, List<Goods>> goodsMap = new HashMap<>();

    // 分类Id，是否被选中(true)
    private HashMap<String, Boolean> categorySelectedMap = new HashMap<>();

    // 当前分类的页码标记
    private HashMap<String, Integer> pageIndexMap = new HashMap<>();

    @Override
    protected BasePresenter createPresenter() {
        return createGoodsPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_select_new);
        confirmButton.setVisibility(View.VISIBLE);
        // When false, the category header icon is hidden, clickSelectSomeCategory does nothing and
        // the result carries only goods.
        canEditClass = getIntent().getBooleanExtra("key_is_can_edit_class", false);
        this.selectedData = (SelectGoodsAndCategory) getIntent().getSerializableExtra("pruduct");
        // 先将选择的填充进来
        initSelectedData();
        // initViews must run before loadData and bindListeners, which use the views it looks up;
        // the selection maps are filled first so initCategorySelection, run once categories
        // arrive, keeps their true flags.
        initViews();
        loadData();
        bindListeners();
        updateCategoryImage();
    }

    /**
     * Rebuilds selection state from selectedData: every passed category gets a true flag, and
     * passed goods are grouped by their class id in selectedGoodsMap. Example: goods with class
     * ids 5, 5 and 7 give a list of two under "5" and a list of one under "7".
     */
    private void initSelectedData() {
        if (selectedData == null)
            return;
        if (!ListViewUtil.isEmpty(selectedData.getClassList())) {
            List<GoodsCategory> classList = selectedData.getClassList();
            for (int i = 0; i < classList.size(); i++) {
                categorySelectedMap.put(String.valueOf(classList.get(i).getClass_id()), true);
            }
        }
        if (!ListViewUtil.isEmpty(selectedData.getGoodsList())) {
            List<Goods> goodsList = selectedData.getGoodsList();
            for (int i = 0; i < goodsList.size(); i++) {
                List<Goods> gs = selectedGoodsMap.get(String.valueOf(goodsList.get(i).getClass_id()));
                if (ListViewUtil.isEmpty(gs)) {
                    List<Goods> list = new ArrayList<>();
                    list.add(goodsList.get(i));
                    selectedGoodsMap.put(String.valueOf(goodsList.get(i).getClass_id()), list);
                } else {
                    selectedGoodsMap.get(String.valueOf(goodsList.get(i).getClass_id())).add(
                            goodsList.get(i));
                }
            }
        }
    }

    /**
     * The whole-category toggle icon is shown only when canEditClass is set.
     */
    private void updateCategoryImage() {
        if (!canEditClass) {
            categoryImage.setVisibility(View.GONE);
        } else {
            categoryImage.setVisibility(View.VISIBLE);
        }
    }

    protected GoodsPresenter createGoodsPresenter() {
        return new GoodsPresenter(this);
    }

    private void bindListeners() {
        this.backView.setOnClickListener(this);
        pullToRefreshListView.setOnRefreshListener(this);
    }

    /**
     * The progress dialog is dismissed by the category callback on both success and failure.
     */
    private void loadData() {
        showProgressDialog();
        // 加载左边分类
        loadCategories();
    }

    @Override
    public void onGoodsSuccess() {
    }

    @Override
    public void onGoodsError(String msg) {
    }

    private void loadCategories() {
        requestSortList();
    }

    /**
     * Fetches the category list as JSON; both callbacks cast the payload to String before handing
     * it to handleResponse or handleError.
     */
    private void requestSortList() {
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getGoodsClassList(), new HttpCallbacks.ResponseCallback() {

            @Override
            public void onFailure(Object o) {
                handleError((String) o);
            }

            @Override
            public void onSuccess(Object object) {
                handleResponse((String) object);
            }

            public void handleResponse(String object) {
                dismissProgressDialog();

                try {
                    Gson gson = new Gson();
                    // An explicit TypeToken is needed because the nested generic type is erased at
                    // runtime.
                    DataEntity<SortEntity<List<Sort>>> sortEntity = gson.fromJson(object,
                            new TypeToken<DataEntity<SortEntity<List<Sort>>>>() {
                            }.getType());
                    // A null body, a nonzero error code or missing data ends here with no message
                    // and no categories shown.
                    if (sortEntity == null || sortEntity.getErrorCode() != 0
                            || sortEntity.getData() == null)
                        return;

                    List<Sort> sorts;
                    // Each Sort becomes a BaseListItem holding its id and name, appended to
                    // categoryItems.
                    if (!ListViewUtil.isEmpty(sortEntity.getData().getClassList())) {
                        sorts = sortEntity.getData().getClassList();
                        for (int i = 0; i < sorts.size(); i++) {
                            BaseListItem item = new BaseListItem();
                            item.setId(sorts.get(i).getId());
                            item.setName(sorts.get(i).getClass_name());
                            categoryItems.add(item);
                        }
                        // The first category is highlighted and its goods loaded; the non-empty
                        // check above guarantees index 0 exists.
                        categoryItems.get(0).setIs_selected(1);
                        initCategorySelection();
                        refreshCategoryAdapter();
                        loadGoodsForCategory(0, categoryItems.get(0).getId());
                    } else {
                        showToast("未找到分类信息，请确认网络连接后重试");
                    }
                } catch (Exception e) {
                    // Any exception while parsing or building the list ends in a generic empty
                    // toast.
                    showEmptyToast();
                }
            }

            public void handleError(String error) {
                dismissProgressDialog();
                showToast(error);
            }

        });
    }

    // 初始化选择状态集合
    private void initCategorySelection() {
        // Adds a false flag only for categories with no entry yet, so flags taken from the
        // incoming selection stay true; afterwards every listed category has an entry, which the
        // Boolean reads in loadGoodsForCategory, showGoods and clickSelectSomeCategory rely on.
        for (int i = 0; i < categoryItems.size(); i++) {
            String classId = String.valueOf(categoryItems.get(i).getId());
            if (!this.categorySelectedMap.containsKey(classId))
                this.categorySelectedMap.put(classId, false);
        }
    }

    /**
     * 遍历选中的分类和商品数据，返回结果
     */
    @OnClick(R.id.bar_btn_confirm)
    void clickConfirmBtn(View view) {
        // With canEditClass, a category flagged true is returned as a whole category, and goods
        // are collected only from categories flagged false; without it, every selected goods list
        // is returned and the flags are ignored.
        SelectGoodsAndCategory data = new SelectGoodsAndCategory();
        List<Goods> allGoods = new ArrayList<>();
        if (canEditClass) {
            List<GoodsCategory> allCategories = new ArrayList<>();
            Iterator<Entry<String, Boolean>> entries = categorySelectedMap.entrySet().iterator();
            while (entries.hasNext()) {
                Entry<String, Boolean> entry = entries.next();
                if (entry.getValue()) {
                    GoodsCategory category = new GoodsCategory();
                    // A flagged id that is not in the loaded category list is left out, since its
                    // name cannot be filled in.
                    BaseListItem findItem = this.findCategoryItem(entry.getKey());
                    if (findItem != null) {
                        category.setClass_id(findItem.getId());
                        category.setClass_name(findItem.getName());
                        allCategories.add(category);
                    }
                } else {
                    if (!ListViewUtil.isEmpty(selectedGoodsMap.get(entry.getKey()))) {
                        allGoods.addAll(selectedGoodsMap.get(entry.getKey()));
                    }

                }
            }
            data.setClassList(allCategories);
            data.setGoodsList(allGoods);
        } else {
            Iterator<Entry<String, List<Goods>>> entries = selectedGoodsMap.entrySet().iterator();
            while (entries.hasNext()) {
                Entry<String, List<Goods>> entry = entries.next();
                if (!ListViewUtil.isEmpty(selectedGoodsMap.get(entry.getKey()))) {
                    allGoods.addAll(selectedGoodsMap.get(entry.getKey()));
                }
            }
            data.setGoodsList(allGoods);
        }

        Bundle bundle = new Bundle();
        // The result is returned under the key "array_list" of the result intent.
        bundle.putSerializable("array_list", data);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Linear search comparing each item id as a string, matching how the maps are keyed; returns
     * null when no item matches.
     */
    private BaseListItem findCategoryItem(String classId) {
        for (int i = 0; i < categoryItems.size(); i++) {
            if (String.valueOf(categoryItems.get(i).getId()).equals(classId)) {
                return categoryItems.get(i);
            }
        }
        return null;
    }

    /**
     * 选择当前分类下的所有商品
     */
    @OnClick(R.id.pro_select_category)
    void clickSelectSomeCategory(View view) {
        // Toggles the current category as a whole: selecting copies its loaded goods into
        // selectedGoodsMap, unselecting replaces its selection with an empty list. Only pages
        // already loaded are copied; later pages are added by showGoods while the flag is true.
        if (!canEditClass)
            return;
        // A category with no loaded goods cannot be toggled.
        if (ListViewUtil.isEmpty(goodsMap.get(this.currentClassId))) {
            showToast("当前分类下没有商品");
            return;
        }

        boolean isSelected = categorySelectedMap.get(this.currentClassId);
        if (isSelected) {
            categoryImage.setImageDrawable(ContextCompat.getDrawable(activity,
                    R.drawable.sr_type_unselected));
            selectedGoodsMap.put(this.currentClassId, new ArrayList<Goods>());
        } else {
            categoryImage.setImageDrawable(ContextCompat.getDrawable(activity,
                    R.drawable.sr_type_selected));
            List<Goods> tempGoods = new ArrayList<Goods>();
            tempGoods.addAll(goodsMap.get(this.currentClassId));
            selectedGoodsMap.put(this.currentClassId, tempGoods);
        }

        // Rebuilds the goods list so every row shows the new selection before the flag is inverted
        // from the value read above.
        refreshGoodsAdapter(currentClassId);
        categorySelectedMap.put(currentClassId, !isSelected);
    }

    /**
     * 获取当前分类的商品
     */
    private void loadGoodsForCategory(int position, long classId) {
        // 切换分类
        currentClassId = String.valueOf(classId);
        // The title is taken by list position, so position and classId must refer to the same
        // category item.
        categoryTitle.setText(categoryItems.get(position).getName());
        // 设置该分类是否被选中
        if (this.categorySelectedMap.get(currentClassId)) {
            categoryImage.setImageDrawable(ContextCompat.getDrawable(activity,
                    R.drawable.sr_type_selected));
        } else {
            categoryImage.setImageDrawable(ContextCompat.getDrawable(activity,
                    R.drawable.sr_type_unselected));
        }
        // 有没有已经在缓存集合中，如果有更新
        if (!ListViewUtil.isEmpty(goodsMap.get(String.valueOf(classId)))) {
            // Cached goods are shown without a request; their pages and the value in pageIndexMap
            // are kept.
            showGoodsList();
            // 刷新列表
            refreshGoodsAdapter(String.valueOf(classId));
        } else {// 没有就请求
            showLoading();

            // A fresh load starts at page 1 and records 1 at once, so a pull-up before the reply
            // asks for page 2.
            isLoadingFirstPage = true;
            pageIndex = 1;
            requestGoods(this.currentClassId);
            this.pageIndexMap.put(currentClassId, pageIndex);
        }
    }

    /**
     * 请求这个分类下的商品
     */
    private void requestGoods(String classId) {
        ((GoodsPresenter) presenter).loadGoodsByClass(classId, pageIndex, pageSize);
    }

    @Override
    public void showGoods(GoodEntity<List<Goods>> entity, String classId) {
        // Replies for a category the user has left only end the refresh animation, so they never
        // change the cache of the category now shown.
        if (!currentClassId.equals(classId)) {
            pullToRefreshListView.onRefreshComplete();
            return;
        }
        // The page number reported in the reply becomes the current page.
        pageIndex = entity.getCurrentIndex();
        List<Goods> goodsList = goodsMap.get(classId);
        // Page 1 replaces the cached list, and for a category flagged selected its selection is
        // reset to exactly the new page. An empty first page shows the empty view and leaves the
        // category with no cached goods.
        if (isLoadingFirstPage) {
            if (!ListViewUtil.isEmpty(goodsList)) {
                goodsList.clear();
            } else {
                goodsList = new ArrayList<Goods>();
            }

            if (!ListViewUtil.isEmpty(entity.getGoodsList())) {
                goodsList.addAll(entity.getGoodsList());
                goodsMap.put(classId, goodsList);
                // 当前分类是否被选中，如果被选中 那么默认该分类下所有商品选中
                if (categorySelectedMap.get(classId)) {
                    List<Goods> temp = new ArrayList<Goods>();
                    temp.addAll(entity.getGoodsList());
                    selectedGoodsMap.put(classId, temp);
                }
                // 刷新显示
                refreshGoodsAdapter(classId);
                showGoodsList();
            } else {
                showEmpty();
            }

        } else {
            // Later pages are appended to the cache, their page is recorded in pageIndexMap and,
            // for a flagged category, added to its selection. An empty page only shows a toast, so
            // pageIndexMap keeps the last page that had goods: stored 3, page 4 empty, the next
            // pull-up asks for 4 again.
            if (!ListViewUtil.isEmpty(entity.getGoodsList())) {
                if (goodsList == null)
                    goodsList = new ArrayList<Goods>();
                goodsList.addAll(entity.getGoodsList());
                goodsMap.put(classId, goodsList);
                pageIndexMap.put(classId, pageIndex);
                // 是否在已经选中的集合中
                if (categorySelectedMap.get(classId)) {
                    selectedGoodsMap.get(classId).addAll(entity.getGoodsList());
                }
                // 刷新显示
                refreshGoodsAdapter(classId);
                showGoodsList();
            } else {
                showToast("亲，没有更多数据了");
            }
        }
        // Ends the pull animation on every path that reaches this point.
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void showGoodsLoadError(String errStr) {
        // A failed load shows the empty view even when goods for the category are cached.
        showEmpty();
        pullToRefreshListView.onRefreshComplete();
    }

    /**
     * 刷新商品适配器
     */
    private void refreshGoodsAdapter(String classId) {
        // Does nothing when classId has no cached goods; otherwise a new adapter is created on
        // each call, marking the rows found in the current category's selection and reporting
        // toggles back to onSelectChanged.
        if (ListViewUtil.isEmpty(goodsMap.get(classId)))
            return;
        goodsAdapter = new SrProductSettingAdapter(this, goodsMap.get(classId), currentClassId);
        goodsAdapter.setOnSelectChangeListener(this);
        goodsAdapter.updateSelection(true, selectedGoodsMap.get(currentClassId));
        goodsListView.setAdapter(goodsAdapter);

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // These views are looked up by id, while the annotated fields and click handlers are
        // injected; goodsListView is the inner ListView of the pull-to-refresh wrapper.
        this.backView = (LinearLayout) findViewById(R.id.activity_checkoutproductselected_backview);
        this.categoryListView = (ListView) findViewById(R.id.view_checkoutproductselected_list_listview);
        this.pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        goodsListView = pullToRefreshListView.getRefreshableView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_checkoutproductselected_backview:
                this.onBackPressed();
                break;
        }
    }

    /**
     * Clears every highlight, sets only the clicked index and redraws the category list.
     */
    private void markCategorySelected(int realIndex) {
        int currentIndex = Integer.parseInt(String.valueOf(realIndex));
        for (int i = 0; i < categoryItems.size(); i++) {
            categoryItems.get(i).setIs_selected(0);
        }
        categoryItems.get(realIndex).setIs_selected(1);
        refreshCategoryAdapter();
    }

    /**
     * The adapter is created on the first call; later calls hand the same list back to it.
     */
    private void refreshCategoryAdapter() {
        if (categoryAdapter == null) {
            categoryAdapter = new PopListAdapter2(this, this, categoryItems);
            categoryListView.setAdapter(categoryAdapter);
        } else {
            this.categoryAdapter.setItems(categoryItems);
        }

    }

    @Override
    public void onItemClick3(int realIndex) {
        // 左边分类被选中
        markCategorySelected(realIndex);
        // 请求该分类下的商品
        loadGoodsForCategory(realIndex, categoryItems.get(realIndex).getId());
    }

    /**
     * Loading, empty and list states exclude each other: each of the three show methods sets the
     * progress bar, the notice and the goods list together.
     */
    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        emptyNoticeView.setVisibility(View.VISIBLE);
        emptyNoticeView.setText("加载中");
        pullToRefreshListView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        progressBar.setVisibility(View.GONE);
        emptyNoticeView.setVisibility(View.VISIBLE);
        pullToRefreshListView.setVisibility(View.GONE);
        emptyNoticeView.setText("暂无商品数据.");
    }

    private void showGoodsList() {
        progressBar.setVisibility(View.GONE);
        emptyNoticeView.setVisibility(View.GONE);
        pullToRefreshListView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 12 the reply carries a sale state (-1 when absent) and a product id;
        // the presenter applies it to the current category's cached goods before the adapter
        // redraws.
        if (requestCode == 12 && data != null) {
            int saleState = data.getIntExtra("sr_edit_result", -1);
            String productId = data.getStringExtra("product_id");
            ((GoodsPresenter) presenter).updateSaleStatus(saleState, productId, goodsMap.get(currentClassId));
            goodsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Same reset as a fresh category load, but for the current category and without the
        // loading view.
        isLoadingFirstPage = true;
        pageIndex = 1;
        requestGoods(currentClassId);
        this.pageIndexMap.put(currentClassId, pageIndex);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isLoadingFirstPage = false;
        // pageIndexMap holds the last page loaded for each category. A missing or non-positive
        // value counts as 1, so the next request is page 2. Example: stored 3 → page 4 is
        // requested and stored once its goods arrive.
        if (this.pageIndexMap.get(currentClassId) != null
                && this.pageIndexMap.get(currentClassId) >= 1)
            pageIndex = this.pageIndexMap.get(currentClassId);
        else
            pageIndex = 1;
        pageIndex++;
        requestGoods(currentClassId);
    }

    /**
     * Called by the goods adapter when a row is toggled. Selecting into an empty selection starts
     * a new list; selecting into an existing list flags the whole category once every loaded goods
     * is in it. Unselecting removes the entry with the same id and clears the category flag, so
     * later pages are no longer added to the selection.
     */
    @Override
    public void onSelectChanged(boolean selected, Goods item, String classId) {
        if (selected) {
            if (ListViewUtil.isEmpty(selectedGoodsMap.get(classId))) {
                List<Goods> goodsList = new ArrayList<Goods>();
                goodsList.add(item);
                selectedGoodsMap.put(classId, goodsList);
            } else {
                selectedGoodsMap.get(classId).add(item);
                if (isAllLoadedGoodsSelected(classId)) {
                    setCategorySelected(classId, true);
                }
            }
        } else {
            Goods goods = null;
            // Matching is by id rather than by object, and the stored object found is the one
            // removed.
            if ((goods = getGoodsById(classId, item.getId())) != null) {
                selectedGoodsMap.get(classId).remove(goods);
                setCategorySelected(classId, false);
            }
        }
    }

    /**
     * True only if each loaded goods of the category has a selected match by id. Example: loaded
     * ids 1, 2, 3 with 1 and 2 selected fails at id 3 and returns false.
     */
    private boolean isAllLoadedGoodsSelected(String classId) {
        List<Goods> loaded = goodsMap.get(classId);
        if (ListViewUtil.isEmpty(loaded))
            return false;
        for (int i = 0; i < loaded.size(); i++) {
            if (getGoodsById(classId, loaded.get(i).getId()) == null)
                return false;
        }
        return true;
    }

    /**
     * Returns the selected goods of the category whose id equals id, or null when there is none or
     * the category has no selection.
     */
    private Goods getGoodsById(String classId, int id) {
        if (!ListViewUtil.isEmpty(selectedGoodsMap.get(classId))) {
            List<Goods> goodsList = selectedGoodsMap.get(classId);
            for (int i = 0; i < goodsList.size(); i++) {
                if (goodsList.get(i).getId() == id) {
                    return goodsList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Stores the flag and swaps the header icon to match it.
     */
    private void setCategorySelected(String classId, boolean flag) {
        categorySelectedMap.put(classId, flag);
        if (flag) {
            categoryImage.setImageDrawable(ContextCompat.getDrawable(activity,
                    R.drawable.sr_type_selected));
        } else {
            categoryImage.setImageDrawable(ContextCompat.getDrawable(activity,
                    R.drawable.sr_type_unselected));
        }
    }

}
