/*
 * Lets the user pick products, with a count for each, and returns the picks to the screen that
 * started it. On start it fetches the store's goods categories, picks the first one and pages
 * through its goods ten at a time into a pull-to-refresh list. Typing or scanning a code fills a
 * second list of search results. Both lists share one selection list, selectedGoods, keyed by
 * goods id, and markSelected copies the flag, count and items from it onto whichever list is
 * shown. The confirm button returns selectedGoods; in read-only mode that button is hidden and
 * both adapters get the flag.
 */
package wxsh.storeshare.ui.alliance.coupons;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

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
import wxsh.storeshare.mvp.cardtype.CardTypeDetailPresenter;
import wxsh.storeshare.mvp.cardtype.PlaceholderView;
import wxsh.storeshare.ui.CaptureActivity;
import wxsh.storeshare.ui.adapter.allyadapter.GoodsSelectedAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.dialog.DialogUtils;
import wxsh.storeshare.view.popup.SelectListPopup;

/**
 * Implements several listener interfaces itself, so this one object receives clicks, search-text
 * edits, sort-popup choices and add/reduce taps from both adapters.
 */
public class AllyCouponsProductSelectedActivity extends MvpActivity implements TextWatcher, View.OnClickListener, PlaceholderView, GoodsSelectedAdapter.GoodsActionListener, SelectListPopup.OnSelectListener {

    /**
     * 返回
     */
    private LinearLayout backLayout;
    private TextView titleText,rightText,sortNameText;
    private ImageView scanButton,sortButton;
    private EditText searchInput;
    private ImageView searchClearButton;
    private ListView fuzzyListView;

    /**
     * storeId comes from the session staff's store. sortClassId is the id of the category being
     * paged; it stays null until categories load, and while it is null loadGoods stops early.
     */
    private String storeId, sortClassId;
    /**
     * 1-based page number for goodsList. Page 1 replaces the list, higher pages append, and failed
     * or empty loads step it back.
     */
    private int pageIndex;

    private PullToRefreshListView pullListView;
    private GoodsSelectedAdapter goodsAdapter,fuzzyAdapter;
    /**
     * Goods of the current category, accumulated across pages.
     */
    private ArrayList<Goods> goodsList = new ArrayList<>();
    /**
     * The selection that confirmSelection returns. putSelectedGoods keeps each id once, and
     * entries passed in through the intent start marked as selected.
     */
    private ArrayList<Goods> selectedGoods = new ArrayList<>();
    /**
     * Results of the latest non-empty name search, shown in fuzzyListView over the page list.
     */
    private ArrayList<Goods> fuzzyGoods = new ArrayList<>();
    /**
     * Row index that a request-code-70 result is applied to; fromFuzzyList picks the list,
     * fuzzyGoods when true, goodsList otherwise.
     */
    private int selectedPosition = -1;
    private boolean fromFuzzyList = false;
    private List<BaseListItem> sortItems = new ArrayList<>();
    private SelectListPopup sortPopup;

    /**
     * When true the confirm button is hidden and both adapters are built in read-only mode.
     */
    private boolean readOnly = false;

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Reads optional extras: the read-only flag and a parcelable list of already chosen goods
     * under the "pruduct" key, each forced to selected so it shows as chosen. A missing list
     * becomes empty so later loops can run. Views and listeners must be bound before the category
     * request, whose callbacks touch them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ally_coupon_product_selected);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            readOnly = bundle.getBoolean("key_bundle_ally_coupon_chosen_products_show_type");
            selectedGoods = bundle.getParcelableArrayList("pruduct");
            if (null != selectedGoods) {
                for (int i = 0; i < selectedGoods.size(); i++) {
                    selectedGoods.get(i).setIs_Selected(1);
                }
            } else {
                selectedGoods = new ArrayList<>();
            }
        }
        // storeId is read once here and used by every category and goods request.
        storeId = String.valueOf(AppSession.getInstance().getStaff().getStore_id());

        bindViews();
        bindListeners();
        loadInitialData();
    }

    protected CardTypeDetailPresenter buildPresenter() {
        return new CardTypeDetailPresenter(this);
    }

    /**
     * Only the confirm text depends on readOnly, and it is hidden entirely rather than disabled.
     */
    @Override
    protected void initTitle() {
        titleText.setText("选择产品");
        rightText.setText("确定");
        if (readOnly){
            rightText.setVisibility(View.GONE);
        } else {
            rightText.setVisibility(View.VISIBLE);
        }
    }

    public void bindViews() {
        titleText = (TextView) findViewById(R.id.commonbar_title);
        backLayout = (LinearLayout) findViewById(R.id.commonbar_back);
        rightText = (TextView) findViewById(R.id.commonbar_right_text);

        sortNameText = (TextView) findViewById(R.id.activity_product_selected_sort_name);
        searchInput = (EditText) findViewById(R.id.activity_productselected_searchinfo);
        searchClearButton = (ImageView) findViewById(R.id.activity_productselected_searchdel);
        fuzzyListView = (ListView) findViewById(R.id.activity_productselected_fuzzylist);
        scanButton = (ImageView) findViewById(R.id.activity_productselected_scan);
        sortButton = (ImageView) findViewById(R.id.activity_productselected_sort);
        pullListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listviewnew);
    }

    private void bindListeners() {
        backLayout.setOnClickListener(this);
        rightText.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        searchClearButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        // Pull-down restarts at page 1 and pull-up asks for the next page, both with page size 10
        // and the current category. pageIndex is bumped before the request, so a failing or empty
        // response has to undo it.
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                loadGoods(storeId, String.valueOf(pageIndex), String.valueOf(10), sortClassId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex++;
                loadGoods(storeId, String.valueOf(pageIndex), String.valueOf(10), sortClassId);
            }
        });
    }

    private void loadInitialData() {
        loadSortClasses(storeId);
    }

    /**
     * Shows the loading dialog and requests the store's goods categories. If the response parses
     * with error code 0 and has data, showSortClasses takes over and the dialog stays up through
     * the first goods load. Any other outcome closes the dialog, and exceptions from parsing
     * appear in a toast with their message.
     */
    private void loadSortClasses(String storeId) {
        showMessageDialog(getResources().getString(R.string.progress_loading));
        HttpManager.getInstance(context).getJson(StoreApi.getInstance()
                .getGoodsClassListOfStore(storeId), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object object) {
                handleFailure((String) object);
            }

            @Override
            public void onSuccess(Object object) {
                handleSuccess((String) object);
            }

            public void handleSuccess(String res) {
                try {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the nested generic type, so Gson
                    // builds DataEntity<SortEntity<List<Sort>>> rather than raw maps.
                    Type type = new TypeToken<DataEntity<SortEntity<List<Sort>>>>() {}.getType();
                    DataEntity<SortEntity<List<Sort>>> entity = gson.fromJson(res, type);
                    if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
                        showSortClasses(entity.getData().getClassList());
                    } else {
                        dismissMessageDialog();
                    }
                } catch (Exception e) {
                    dismissMessageDialog();
                    Toast.makeText(context, context.getResources().getString(R.string.error_prompt)
                            + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleFailure(String error) {
                dismissMessageDialog();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * The pageIndex and pageSize parameters are strings, and pageIndex shadows the field of the
     * same name. A null category means categories never loaded, so the call only shows the "no
     * more" toast, which also steps the page back.
     */
    private void loadGoods(String storeId, String pageIndex, String pageSize, String categoryId) {
        if (categoryId == null) {
            showNoMoreInfo();
            return ;
        }
        showMessageDialog(getResources().getString(R.string.progress_loading));
        HttpManager.getInstance(context).getJson(StoreApi.getInstance()
                .getGoodsByClassPage(storeId, pageIndex, pageSize, categoryId), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object object) {
                handleFailure((String) object);
            }

            @Override
            public void onSuccess(Object object) {
                handleSuccess((String) object);
            }

            public void handleSuccess(String res) {
                // Ends the pull animation before parsing, so it stops even when the body cannot be
                // parsed.
                pullListView.onRefreshComplete();
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DataEntity<GoodEntity<List<Goods>>>>() {}.getType();
                    DataEntity<GoodEntity<List<Goods>>> entity = gson.fromJson(res, type);
                    if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
                        showGoods(entity.getData().getGoodsList());
                    } else {
                        dismissMessageDialog();
                    }
                } catch (Exception e) {
                    dismissMessageDialog();
                    Toast.makeText(context, context.getResources().getString(R.string.error_prompt)
                            + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleFailure(String error) {
                pullListView.onRefreshComplete();
                dismissMessageDialog();
                // Rolls the field back only if it still equals the page that failed and that page
                // is not 1. Example: pulling up moves the field from 2 to 3, and a failure for "3"
                // sets it back to 2, so the next pull asks for 3 again. If another pull has
                // already moved it to 4, it is left alone.
                if (!"1".equals(pageIndex)
                        && pageIndex.equals(String.valueOf(AllyCouponsProductSelectedActivity.this.pageIndex))) {
                    AllyCouponsProductSelectedActivity.this.pageIndex--;
                }
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Rebuilds the popup items from the categories, selects the first one, shows its name and
     * loads its page 1. An empty list only closes the dialog, leaving sortClassId null.
     */
    protected void showSortClasses(List<Sort> sortClasses) {
        if (ListViewUtil.isEmpty(sortClasses)) {
            dismissMessageDialog();
            return;
        }
        sortItems.clear();
        for (int i = 0; i < sortClasses.size(); i++) {
            BaseListItem item = new BaseListItem();
            item.setId(sortClasses.get(i).getId());
            item.setName(sortClasses.get(i).getClass_name());
            sortItems.add(item);
        }
        pageIndex = 1;
        sortClassId = String.valueOf(sortItems.get(0).getId());
        sortNameText.setText(sortItems.get(0).getName());
        loadGoods(storeId, String.valueOf(pageIndex), String.valueOf(10), sortClassId);
    }

    /**
     * Page 1 replaces goodsList, while later pages append. An empty page keeps the list and calls
     * showNoMoreInfo, which later lowers pageIndex; for example, an empty page 3 sets it back to
     * 2, so a later pull-up requests page 3 again. Selection marks are reapplied before the dialog
     * closes.
     */
    protected void showGoods(List<Goods> goods) {
        if (pageIndex == 1) {
            goodsList.clear();
        }
        if (ListViewUtil.isEmpty(goods)) {
            showNoMoreInfo();
        } else {
            goodsList.addAll(goods);
        }

        syncGoodsSelection();
        dismissMessageDialog();
    }

    private void syncGoodsSelection() {
        markSelected(selectedGoods, goodsList);
        refreshGoodsAdapter();
    }

    /**
     * For every pair with equal ids, copies the selected flag, count and items from source onto
     * target. It only sets marks: target entries with no match in source keep whatever flag and
     * count they already had. The work grows with source size times target size.
     */
    private void markSelected(ArrayList<Goods> source, ArrayList<Goods> target) {
        for (int i = 0; i < source.size(); i++) {
            for (int j = 0; j < target.size(); j++) {
                if (source.get(i).getId() == target.get(j).getId()) {
                    target.get(j).setIs_Selected(1);
                    target.get(j).setCount(source.get(i).getCount());
                    target.get(j).setItems(source.get(i).getItems());
                }
            }
        }
    }

    /**
     * Builds the page adapter on first use and attaches it to the pull list; after that it only
     * hands the list to the adapter again.
     */
    private void refreshGoodsAdapter() {
        if (null == goodsAdapter) {
            goodsAdapter = new GoodsSelectedAdapter(this, goodsList, this,readOnly);
            pullListView.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.setGoods(goodsList);
        }
    }

    /**
     * The popup is created once and reused, but its items are reset on every show so it reflects
     * the latest categories. It drops down from the scan button.
     */
    private void showSortPopup() {
        if (sortPopup == null) {
            sortPopup = new SelectListPopup(this, this);
        }
        sortPopup.setAnimationStyle(R.style.popup_window_anim_right);
        // The popup width is two fifths of getDisplayWidth(), using integer math. For example, 1080
        // gives 1080 * 2 / 5 = 432.
        sortPopup.adjustWidth(AppSession.getInstance().getDisplayWidth() * 2 / 5);
        sortPopup.setItems(sortItems);
        sortPopup.showAsDropDown(scanButton, 0, 0);
    }

    /**
     * After a one-second delay it ends the pull animation and decrements pageIndex, undoing the
     * pull-up increment that led here.
     */
    private void showNoMoreInfo() {
        Toast.makeText(context, context.getResources().getString(R.string.error_no_more_information), Toast.LENGTH_SHORT).show();
        pullListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                pullListView.onRefreshComplete();
                pageIndex--;
            }
        }, 1000L);
    }

    /**
     * Searches goods by name with no loading dialog. A non-empty result replaces fuzzyGoods, gets
     * the selection marks and shows the result list. An empty result or a parse error shows the
     * product-not-found toast and leaves the previous results in place.
     */
    public void searchGoods(String key) {
        HttpManager.getInstance(this).getJson(StoreApi.getInstance()
                .searchGoodsByName(key), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object object) {
                handleFailure((String) object);
            }

            @Override
            public void onSuccess(Object object) {
                handleSuccess((String) object);
            }

            public void handleSuccess(String res) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DataEntity<GoodEntity<List<Goods>>>>() {}.getType();
                    DataEntity<GoodEntity<List<Goods>>> entity = gson.fromJson(res, type);
                    if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null
                            && !ListViewUtil.isEmpty(entity.getData().getGoodsList())) {
                        fuzzyGoods.clear();
                        fuzzyGoods.addAll(entity.getData().getGoodsList());
                        syncFuzzySelection();
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.error_scancode_product), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, getResources().getString(R.string.error_scancode_product), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleFailure(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Marks search results from selectedGoods, then shows them.
     */
    private void syncFuzzySelection() {
        markSelected(selectedGoods, fuzzyGoods);
        refreshFuzzyList();
    }

    /**
     * Makes the result list visible and creates its adapter once, reusing it afterwards.
     */
    private void refreshFuzzyList() {
        fuzzyListView.setVisibility(View.VISIBLE);
        if (null == fuzzyAdapter) {
            fuzzyAdapter = new GoodsSelectedAdapter(this, fuzzyGoods, this,readOnly);
            fuzzyListView.setAdapter(fuzzyAdapter);
        } else {
            fuzzyAdapter.setGoods(fuzzyGoods);
        }
    }

    /**
     * With add true it adds or updates the entry whose id matches select; with add false it
     * removes that entry. The scan keeps the last matching index. On add, an existing entry always
     * takes the new count but takes the new items only when its getIs_uid() is 1, and a new id
     * appends select itself. Removing an absent id changes nothing. With refreshAdapter true the
     * page list is re-marked.
     */
    private void updateSelection(boolean add, boolean refreshAdapter, Goods select) {
        if (null == select) {
            return;
        }
        // Replaces the list with a fresh one whenever ListViewUtil reports it empty.
        if (ListViewUtil.isEmpty(selectedGoods)) {
            selectedGoods = new ArrayList<>();
        }
        int position = -1;
        boolean hasSelected = false;
        for (int i = 0; i < selectedGoods.size(); i++) {
            if (select.getId() == selectedGoods.get(i).getId()) {
                position = i;
                hasSelected = true;
            }
        }
        if (add) {
            if (hasSelected) {
                if (selectedGoods.get(position).getIs_uid() == 1) {
                    selectedGoods.get(position).setItems(select.getItems());
                }
                selectedGoods.get(position).setCount(select.getCount());
            } else {
                selectedGoods.add(select);
            }
        } else {
            if (hasSelected) {
                selectedGoods.remove(position);
            }
        }
        if (refreshAdapter) {
            refreshGoodsState(select);
        }
    }

    /**
     * Unlike markSelected, rewrites every goodsList entry. Matched ids become selected with the
     * selection's count, unmatched ones are cleared to unselected with count 0, and then the
     * adapter is refreshed.
     */
    private void refreshGoodsState(Goods select) {
        for (int i = 0; i < goodsList.size(); i++) {
            boolean isSelected = false;
            int count = 0;
            for (int j = 0; j < selectedGoods.size(); j++) {
                if (goodsList.get(i).getId() == selectedGoods.get(j).getId()) {
                    count = selectedGoods.get(j).getCount();
                    isSelected = true;
                }
            }
            if (isSelected) {
                goodsList.get(i).setIs_Selected(1);
                goodsList.get(i).setCount(count);
            } else {
                goodsList.get(i).setIs_Selected(0);
                goodsList.get(i).setCount(0);
            }
        }
        refreshGoodsAdapter();
    }

    /**
     * Setting empty text also fires afterTextChanged, which empties fuzzyGoods. Focus is cleared
     * and the button and result list are hidden here as well.
     */
    private void clearSearch() {
        searchInput.setText("");
        searchInput.clearFocus();
        searchClearButton.setVisibility(View.GONE);
        fuzzyListView.setVisibility(View.GONE);
    }

    /**
     * Returns selectedGoods to the caller under "array_list" with RESULT_OK and closes; goodsList
     * and fuzzyGoods are not sent.
     */
    private void confirmSelection() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("array_list",selectedGoods);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Back with non-blank search text clears the search and consumes the key instead of closing.
     * The repeat-count check ignores auto-repeat while the key is held.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!StringUtils.isEmpty(searchInput.getText().toString().trim())) {
                clearSearch();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonbar_back:
                finish();
                break;
            case R.id.commonbar_right_text:
                confirmSelection();
                break;
            // Opens the scanner for request code 71; onActivityResult puts the scanned text into
            // the search box.
            case R.id.activity_productselected_scan:
            {
                Bundle bundle = new Bundle();
                bundle.putInt("capture", 211);
                Intent intent = new Intent(AllyCouponsProductSelectedActivity.this, CaptureActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 71);
            }
                break;
            case R.id.activity_productselected_sort:
                showSortPopup();
                break;
            case R.id.activity_productselected_searchdel:
                clearSearch();
                break;
            default:
                break;
        }
    }

    /**
     * Handles two request codes. For 70, the returned list becomes the items of the row chosen by
     * selectedPosition and fromFuzzyList; the row is then selected and stored through
     * updateSelection, and if anything throws, the row is reset to count 0, unselected and dropped
     * from the selection. For 71, the scanned string goes into the search field, which starts a
     * search through afterTextChanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent == null) {
            return;
        }
        try {
            Bundle bundle = intent.getExtras();
            if (null == bundle) {
                return;
            }
            if (requestCode == 70) {
                try {
                    ArrayList specs = bundle.getParcelableArrayList("array_list");
                    if (fromFuzzyList) {
                        fuzzyGoods.get(selectedPosition).setItems(specs);
                    } else {
                        goodsList.get(selectedPosition).setItems(specs);
                    }
                    if (!ListViewUtil.isEmpty(specs)) {
                        // The count becomes the number of returned entries only when that number
                        // is at least the count of the goodsList row at selectedPosition. For
                        // example, 3 entries with count 2 give count 3, while 1 entry with count 2
                        // keeps 2.
                        if (specs.size() >= goodsList.get(selectedPosition).getCount()) {
                            if (fromFuzzyList) {
                                fuzzyGoods.get(selectedPosition).setCount(specs.size());
                            } else {
                                goodsList.get(selectedPosition).setCount(specs.size());
                            }
                        }
                    }
                    if (fromFuzzyList) {
                        fuzzyGoods.get(selectedPosition).setIs_Selected(1);
                        // refreshAdapter is false, so refreshGoodsState is skipped and only
                        // refreshGoodsAdapter below redraws.
                        updateSelection(true, false, fuzzyGoods.get(selectedPosition));
                    } else {
                        goodsList.get(selectedPosition).setIs_Selected(1);
                        updateSelection(true, false, goodsList.get(selectedPosition));
                    }
                    refreshGoodsAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (fromFuzzyList) {
                        fuzzyGoods.get(selectedPosition).setCount(0);
                        fuzzyGoods.get(selectedPosition).setIs_Selected(0);
                        updateSelection(false, false, fuzzyGoods.get(selectedPosition));
                    }else {
                        goodsList.get(selectedPosition).setCount(0);
                        goodsList.get(selectedPosition).setIs_Selected(0);
                        updateSelection(false, false, goodsList.get(selectedPosition));
                    }
                    refreshGoodsAdapter();
                }
            } else {
                if (requestCode == 71) {
                    try {
                        String result = bundle.getString("capture");
                        searchInput.setText(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // An exception outside the code-70 block resets the goodsList row at selectedPosition
            // in the same way.
            e.printStackTrace();
            goodsList.get(selectedPosition).setCount(0);
            goodsList.get(selectedPosition).setIs_Selected(0);
            updateSelection(false, false, goodsList.get(selectedPosition));
            refreshGoodsAdapter();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Any non-empty text shows the clear button and starts a search with the trimmed text, so each
     * edit sends its own request. Empty text hides the button and the result list and empties
     * fuzzyGoods.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!StringUtils.isEmpty(s.toString())) {
            searchClearButton.setVisibility(View.VISIBLE);
            searchGoods(s.toString().trim());
        } else {
            searchClearButton.setVisibility(View.GONE);
            fuzzyGoods.clear();
            fuzzyListView.setVisibility(View.GONE);
        }
    }

    /**
     * Only secondPosition is used, as an index into sortItems. Choosing a category restarts paging
     * at page 1 for it.
     */
    @Override
    public void onSelect(int firstPosition, int secondPosition) {
        pageIndex = 1;
        sortClassId = String.valueOf(sortItems.get(secondPosition).getId());
        sortNameText.setText(sortItems.get(secondPosition).getName());
        loadGoods(storeId, String.valueOf(pageIndex), String.valueOf(10), sortClassId);
    }

    /**
     * Raises the count on the tapped object itself and stores it. Both lists are then re-marked
     * from selectedGoods and whichever adapters exist are redrawn, so a product shown in both
     * lists stays in step.
     */
    @Override
    public void onAddClick(Goods goods, int position) {
        goods.setCount(goods.getCount() + 1);
        // 加一个
        putSelectedGoods(goods);

        markSelected(selectedGoods, fuzzyGoods);
        markSelected(selectedGoods, goodsList);
        if (null != goodsAdapter) {
            goodsAdapter.notifyDataSetChanged();
        }
        if (fuzzyAdapter != null) {
            fuzzyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Below 1 it only shows a toast. At exactly 1 the count drops to 0 and every selection entry
     * with this id is removed, scanning backwards so removal does not skip entries. Above 1 it
     * decrements and stores the object. Both lists are then re-marked and redrawn.
     */
    @Override
    public void onReduceClick(Goods goods, int position) {
        // 减一个
        int cur_count = goods.getCount();
        if (cur_count < 1) {
            showToast("已经没有了");
            return;
        }else if (cur_count == 1) {
            goods.setCount(cur_count - 1);

            for (int i = selectedGoods.size() - 1; i >= 0; i--) {
                Goods good = selectedGoods.get(i);
                if (goods.getId() == good.getId()) {
                    selectedGoods.remove(good);
                }
            }
        } else if (cur_count > 1) {
            goods.setCount(cur_count - 1);
             putSelectedGoods(goods);
        }

        markSelected(selectedGoods, fuzzyGoods);
        markSelected(selectedGoods, goodsList);

        if (null != goodsAdapter) {
            goodsAdapter.notifyDataSetChanged();
        }
        if (fuzzyAdapter != null) {
            fuzzyAdapter.notifyDataSetChanged();
        }
    }

    // 策略：选择商品的唯一性 后添加的覆盖之前的
    private void putSelectedGoods(Goods goods) {
        // If this object is already listed according to contains, which uses Goods.equals, nothing
        // changes, since its count was edited in place. Otherwise entries with the same id are
        // removed back to front and the object is appended; for example, a search-result object
        // with id 5 replaces a page-list object with id 5.
        if (selectedGoods.contains(goods)) {
        } else {
            for (int i = selectedGoods.size() - 1; i >= 0; i--) {
                Goods good = selectedGoods.get(i);
                if (goods.getId() == good.getId()) {
                    selectedGoods.remove(good);
                }
            }
            selectedGoods.add(goods);
        }
    }

    /**
     * Closes any loading dialog, then hands control to DialogUtils.showLogoutDialog with this
     * activity's class.
     */
    @Override
    public void onNetworkUnavailable() {
        dismissMessageDialog();
        DialogUtils.showLogoutDialog(this, AllyCouponsProductSelectedActivity.class);
    }
}
