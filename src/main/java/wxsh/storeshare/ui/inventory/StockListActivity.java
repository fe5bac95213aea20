/*
 * Shows a paged list of stocked products filtered by a three-level category tree (big, mid,
 * small), and lets the user replace that list with a text-search pick or a barcode-scan result.
 * Startup reads the store from the intent, and the presenter loads categories; showCategories then
 * selects the first big category and asks for page 1. Category picks, pull-down and pull-up all
 * call ProductPresenter.loadProducts, and the answer comes back to showProducts. The firstPageLoad
 * flag, set before each request, tells showProducts whether to replace or append. All paths mutate
 * the single stocks list that the adapter displays.
 */
package wxsh.storeshare.ui.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.OnClick;

import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseItem;
import wxsh.storeshare.beans.inventorymodel.InventoryAuthStore;
import wxsh.storeshare.beans.inventorymodel.ProCategoryBig;
import wxsh.storeshare.beans.inventorymodel.ProCategoryMid;
import wxsh.storeshare.beans.inventorymodel.ProCategorySmall;
import wxsh.storeshare.beans.inventorymodel.ProductBean;
import wxsh.storeshare.beans.inventorymodel.ProductResponseBean;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.inventory.stock.ProductPresenter;
import wxsh.storeshare.mvp.inventory.stock.ProductView;
import wxsh.storeshare.ui.adapter.ProductSearchAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.KeyboardUtils;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog.DialogUtils;
import wxsh.storeshare.view.CategorySelectView;
import wxsh.storeshare.view.SearchResultView;

/**
 * 已进货列表
 */
public class StockListActivity extends MvpActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, ProductView {
    @InjectView(R.id.common_search_et) EditText searchEditText;
	@InjectView(R.id.stock_search_result) SearchResultView searchResultView;
	@InjectView(R.id.big_category_select_icon) ImageView bigCategoryIcon;
	@InjectView(R.id.mid_category_select_icon) ImageView midCategoryIcon;
	@InjectView(R.id.small_category_select_icon) ImageView smallCategoryIcon;
	@InjectView(R.id.stock_pulltorefresh_listview) PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private ProductSearchAdapter adapter;

	@InjectView(R.id.category_select_view) CategorySelectView categorySelectView;

	@InjectView(R.id.big_category_text) TextView bigCategoryText;
	@InjectView(R.id.mid_category_text) TextView midCategoryText;
	@InjectView(R.id.small_category_text) TextView smallCategoryText;
	@InjectView(R.id.stock_total_category_info) TextView totalCategoryInfo;
	@InjectView(R.id.stock_total_qty) TextView totalQtyText;
	
	/**
	 * Null until showCategories runs, which is why the pull handlers and the big-category button
	 * check it before doing anything.
	 */
	private List<ProCategoryBig> bigCategories;
	/**
	 * Each lower selection is taken from the child list of the level above it, so picking a new
	 * higher level clears the levels below.
	 */
	private ProCategoryBig selectedBigCategory;
	private ProCategoryMid selectedMidCategory;
	private ProCategorySmall selectedSmallCategory;
	
	/**
	 * Set to "big", "mid" or "small" by whichever button opened the shared CategorySelectView; the
	 * row listener reads it to know which list a tapped index refers to.
	 */
	private String categoryLevel;
	
	private String scannedProductId;
	
	/**
	 * True makes the next showProducts replace the list; false makes it append and advance
	 * pageIndex.
	 */
	private boolean firstPageLoad;
	
	@Override
	protected BasePresenter createPresenter() {
		return createStockListPresenter();
	}
	
	/**
	 * presenter is cast to ProductPresenter everywhere in this class, so any override must keep
	 * returning one.
	 */
	protected ProductPresenter createStockListPresenter() {
		return new ProductPresenter(this);
	}

	/**
	 * The adapter is built over this exact list instance, so the list is cleared and refilled in
	 * place and never reassigned.
	 */
	private List<ProductBean> stocks = new ArrayList<ProductBean>();
	private InventoryAuthStore authStore;
	/**
	 * Page number of the last page received; starts at 1 and goes back to 1 on every fresh load.
	 */
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stocklist);

		authStore = (InventoryAuthStore) getIntent().getSerializableExtra("key_make_inventory_auth_store");
		// Stored in the session as well, because the barcode search in onActivityResult reads the
		// store from AppSession rather than from this field.
		AppSession.getInstance().setInventoryAuthStore(authStore);
		
		initListView();
		setupCategoryListeners();
		
		// The dialog is closed by whichever callback answers: showProducts, showError,
		// showCategoryError, onNetworkUnavailable, or showCategories when no categories are
		// returned.
		showProgressDialog();
		((ProductPresenter) presenter).loadCategories();
        setupSearchListeners();
	}
    private void setupSearchListeners() {
        //搜索结果，得到结果直接进行操作
        searchResultView.setResultSelectType(false);
        searchResultView.setOnSearchItemClickListener(new SearchResultView.OnSearchItemClickListener() {
            @Override
            public void onSearchItemSelected(final ProductBean invoicingBill) {
                // A picked item with goods id "-1" only closes the results panel; any other pick
                // replaces the whole list with that single product.
                if (!invoicingBill.getGoods_id().equals("-1")) {
                    stocks.clear();
                    stocks.add(invoicingBill);
                    refreshStockList();
                }
                searchResultView.hide();
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box hides the results; typing alone never searches, because
                // searching starts only from the search icon.
                if (s.length() <= 0)
                    searchResultView.hide();
            }
        });
    }

	private void initListView() {
		// Keeps the inner ListView wrapped by the pull-to-refresh widget; the adapter itself is
		// set on the wrapper in refreshStockList.
		listView = pullToRefreshListView.getRefreshableView();
	}

	private void setupCategoryListeners() {
		// The activity itself receives both pull-down and pull-up events.
		pullToRefreshListView.setOnRefreshListener(this);
		
		categorySelectView.setOnSearchItemClickListener(new CategorySelectView.OnSearchItemClickListener() {
            @Override
            public void onItemClick(int i, BaseItem item) {
                // The index i refers into the same list the rows were built from: bigCategories,
                // the selected big category's middle_class, or the selected mid category's
                // small_class, depending on the level that opened the panel.
                if (categoryLevel.equals("big")) {
                	// A reload happens only when the tapped row's bill_id (the category guid)
                	// differs from the current pick; tapping the current category just closes the
                	// panel. A new big category clears mid and small, so the query falls back to
                	// the big category alone.
                	if (selectedBigCategory == null || (selectedBigCategory != null && !selectedBigCategory.getPro_Struct_Guid().equals(item.getBill_id()))) {
                		selectedBigCategory = bigCategories.get(i);
                		selectedMidCategory = null;
                		selectedSmallCategory = null;
                		
                		loadFirstPage();
                	}
                    
                    // 重置分类图标
                    bigCategoryIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_arrow_down));
                } else if (categoryLevel.equals("mid")) {
                	if (selectedMidCategory == null || (selectedMidCategory != null && !selectedMidCategory.getPro_Struct_Guid().equals(item.getBill_id()))) {
                		selectedMidCategory = selectedBigCategory.getMiddle_class().get(i);
                		selectedSmallCategory = null;
                		
                		loadFirstPage();
                	}

                	// 重置分类图标
                    midCategoryIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_arrow_down));
                } else if (categoryLevel.equals("small")) {
                	if (selectedSmallCategory == null || (selectedSmallCategory != null && !selectedSmallCategory.getPro_Struct_Guid().equals(item.getBill_id()))) {
                		selectedSmallCategory = selectedMidCategory.getSmall_class().get(i);
                		
                		loadFirstPage();
                	}

                	// 重置分类图标
                	smallCategoryIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_arrow_down));
                }
                
                // All three labels are refreshed, because a change at a higher level may have
                // cleared the lower ones.
                updateBigCategoryLabel();
                updateMidCategoryLabel();
                updateSmallCategoryLabel();
                
                categorySelectView.setVisibility(View.GONE);
            }
        });
	}

	/**
	 * 加载第一页
	 */
	private void loadFirstPage() {
		// Resets paging so that the response replaces the list instead of being appended to it.
		firstPageLoad = true;
        pageIndex = 1;
        ((ProductPresenter) presenter).loadProducts(pageIndex, selectedBigCategory, selectedMidCategory, selectedSmallCategory);
	}

	@OnClick(R.id.commonbar_back)
	void clickBack(View view) {
		onBackPressed();
	}

	@OnClick(R.id.common_right_btn)
	void clickScanBtn(View view) {
		if (searchResultView.getVisibility() == View.VISIBLE)
            searchResultView.hide();
		
		// 扫码
		Intent intent = new Intent(activity, MakeInventoryScanActivity.class);
		// Request code 17 is the one onActivityResult checks for.
		startActivityForResult(intent, 17);
	}
    @OnClick(R.id.search_icon)
    void clickSearchBtn(View view) {
        final String key = searchEditText.getText().toString();
        // Empty input only shows a toast; otherwise the results panel runs the search and the
        // keyboard is closed.
        if (StringUtils.isEmpty(key)) {
            showToast("请先输入搜索内容");
            return;
        }
        searchResultView.setVisibility(View.VISIBLE);
        searchResultView.search(key);
        KeyboardUtils.hideKeyboard(searchEditText, activity);
    }
	@OnClick(R.id.big_category_select_btn)
	void clickBigCategoryBtn(View view) {
		// One panel is shared by all three level buttons, so each button toggles it: if it is open
		// it is closed, otherwise it is filled with this level's rows.
		if (categorySelectView.getVisibility() == View.VISIBLE) {
			categorySelectView.setVisibility(View.GONE);
			// 重置分类图标
			bigCategoryIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_arrow_down));
        } else {
        	if (ListViewUtil.isEmpty(bigCategories))
        		return;
        	
            categorySelectView.setVisibility(View.VISIBLE);
            // 重置分类图标（向上箭头）
            bigCategoryIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_arrow_up));
            
            categoryLevel = "big";
            
            categorySelectView.setCategoryDatas(buildBigCategoryItems(bigCategories));
        }
	}
	
	/**
	 * Rows keep the source order, so a tapped index maps straight back to the category list; memo
	 * holds the display name and bill_id holds the guid that onItemClick compares.
	 */
	private List<BaseItem> buildBigCategoryItems(final List<ProCategoryBig> categories) {
        final List<BaseItem> items = new ArrayList<BaseItem>();
        for (int j = 0, count = categories.size(); j < count; j++) {
            final BaseItem item = new BaseItem();
            item.setMemo(categories.get(j).getPro_Struct_Name());
            item.setBill_id(categories.get(j).getPro_Struct_Guid());
            items.add(item);
        }
        return items;
    }
	
	private List<BaseItem> buildMidCategoryItems(final List<ProCategoryMid> categories) {
        final List<BaseItem> items = new ArrayList<BaseItem>();
        for (int j = 0, count = categories.size(); j < count; j++) {
            final BaseItem item = new BaseItem();
            item.setMemo(categories.get(j).getPro_Struct_Name());
            item.setBill_id(categories.get(j).getPro_Struct_Guid());
            items.add(item);
        }
        return items;
    }
	
	private List<BaseItem> buildSmallCategoryItems(final List<ProCategorySmall> categories) {
        final List<BaseItem> items = new ArrayList<BaseItem>();
        for (int j = 0, count = categories.size(); j < count; j++) {
            final BaseItem item = new BaseItem();
            item.setMemo(categories.get(j).getPro_Struct_Name());
            item.setBill_id(categories.get(j).getPro_Struct_Guid());
            items.add(item);
        }
        return items;
    }
	
	@OnClick(R.id.mid_category_select_btn)
	void clickMidCategoryBtn(View view) {
		if (categorySelectView.getVisibility() == View.VISIBLE) {
			categorySelectView.setVisibility(View.GONE);
			// 重置分类图标
			midCategoryIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_arrow_down));
        } else {
        	// A mid level can only be shown under a chosen big category that actually has mid
        	// classes; otherwise the user gets a toast and the panel stays closed.
        	if (selectedBigCategory == null) {
        		ToastUtil.showToast("请先选择大类");
        		return;
        	}
        	
        	if (ListViewUtil.isEmpty(selectedBigCategory.getMiddle_class())) {
        		ToastUtil.showToast("无中类分类");
        		return;
        	}
        	
        	categorySelectView.setVisibility(View.VISIBLE);
            // 重置分类图标（向上箭头）
            midCategoryIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_arrow_up));
            
            categoryLevel = "mid";
            
            categorySelectView.setCategoryDatas(buildMidCategoryItems(selectedBigCategory.getMiddle_class()));
        }
	}
	
	@OnClick(R.id.small_category_select_btn)
	void clickSmallCategoryBtn(View view) {
		if (categorySelectView.getVisibility() == View.VISIBLE) {
			categorySelectView.setVisibility(View.GONE);
			// 重置分类图标
			smallCategoryIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_arrow_down));
        } else {
        	// Same rule one level down: a chosen mid category with at least one small class is
        	// required.
        	if (selectedMidCategory == null) {
        		ToastUtil.showToast("请先选择中类");
        		return;
        	}
        	
        	if (ListViewUtil.isEmpty(selectedMidCategory.getSmall_class())) {
        		ToastUtil.showToast("无小类分类");
        		return;
        	}
        	
        	categorySelectView.setVisibility(View.VISIBLE);
            // 重置分类图标（向上箭头）
            smallCategoryIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_arrow_up));
            
            categoryLevel = "small";
            
            categorySelectView.setCategoryDatas(buildSmallCategoryItems(selectedMidCategory.getSmall_class()));
        }
	}
	
	/**
	 * 扫码回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 17) {
			// A null result intent is ignored without a message.
			if (data == null)
				return;
			
			// A missing result_type defaults to 2, so anything other than an explicit 1 is
			// reported as a failed scan.
			int resultType = data.getIntExtra("result_type", 2);
            String barcode = data.getStringExtra("result_string");
        	if (resultType == 1) {
        		scannedProductId = data.getStringExtra("product_id");
        		((ProductPresenter) presenter).searchByBarcode(AppSession.getInstance().getInventoryAuthStore(), barcode);
        	} else {
        		showToast("扫码失败，请重试");
        		
        	}
		}
	}
	
	@Override
    public void onBackPressed() {
    	// Back first closes an open search results panel; only a later press leaves the screen.
    	if (searchResultView.getVisibility() == View.VISIBLE) {
            searchResultView.hide();
            return;
        }
    	super.onBackPressed();
	}

	@Override
	public void onNetworkUnavailable() {
		showNetworkUnavailable();
        dismissProgressDialog();
        if (pullToRefreshListView != null)
            pullToRefreshListView.onRefreshComplete();
        dismissMessageDialog();
	}

	@Override
	public void showProducts(ProductResponseBean productResponseBean) {
		List<ProductBean> items = productResponseBean.getGoodsStocks();
        // The total stock label is updated on every response, including empty pages.
        totalQtyText.setText("库存：" + String.valueOf(productResponseBean.getTotal_stock()));
		
		// 显示到listview
		if (firstPageLoad) {
			// On a fresh load, an empty result clears the list and shows a message, so stale rows
			// from an earlier category do not remain.
			if (ListViewUtil.isEmpty(items)) {
				DialogUtils.showMessage(activity, "暂无数据");
				stocks.clear();
				refreshStockList();
            } else {
            	stocks.clear();
            	stocks.addAll(items);
            	refreshStockList();
            }
		} else {
			// The counter advances on every follow-up response, empty or not.
			pageIndex = pageIndex + 1;
			if (!ListViewUtil.isEmpty(items)) {
        		stocks.addAll(items);
        		refreshStockList();
        	} else {
        		ToastUtil.showToast("亲，没有更多数据了");
        	}
		}
		
		dismissProgressDialog();
		// The pull spinner is ended on both the replace path and the append path.
		pullToRefreshListView.onRefreshComplete();
	}

	private void refreshStockList() {
		// The adapter is created on the first result, over the stocks list; later calls only
		// notify it, since it reads that same list.
		if (adapter == null) {
            adapter = new ProductSearchAdapter(activity, stocks, false);
            pullToRefreshListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
	}

	@Override
	public void showError(String error) {
        dismissMessageDialog();
        dismissProgressDialog();
        showToast(error);
        pullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void showCategories(final List<ProCategoryBig> categories) {
		// The list is kept even when empty, so pull gestures can see there is nothing to query.
		bigCategories = categories;
		if (ListViewUtil.isEmpty(categories)) {
			DialogUtils.showMessage(activity, "未查询到产品分类信息");
			dismissProgressDialog();
        	return;
        } else {
        	// The first big category is chosen automatically so the screen can show products
        	// without user input.
        	selectedBigCategory = bigCategories.get(0);
        }
		
		updateBigCategoryLabel();
		
		firstPageLoad = true;
        pageIndex = 1;
        ((ProductPresenter) presenter).loadProducts(pageIndex, selectedBigCategory, selectedMidCategory, selectedSmallCategory);
	}

	private void updateSmallCategoryLabel() {
		// No selection shows the level's placeholder in gray; a selection shows the category name
		// in orange.
		if (selectedSmallCategory == null) {
			smallCategoryText.setText("小类");
			smallCategoryText.setTextColor(ContextCompat.getColor(activity, R.color.text_main_gray));
		} else {
			smallCategoryText.setText(selectedSmallCategory.getPro_Struct_Name());
			smallCategoryText.setTextColor(ContextCompat.getColor(activity, R.color.orange));
		}
	}

	private void updateMidCategoryLabel() {
		if (selectedMidCategory == null) {
			midCategoryText.setText("中类");
			midCategoryText.setTextColor(ContextCompat.getColor(activity, R.color.text_main_gray));
		} else {
			midCategoryText.setText(selectedMidCategory.getPro_Struct_Name());
			midCategoryText.setTextColor(ContextCompat.getColor(activity, R.color.orange));
		}
	}

	private void updateBigCategoryLabel() {
		if (selectedBigCategory == null) {
			bigCategoryText.setText("大类");
			bigCategoryText.setTextColor(ContextCompat.getColor(activity, R.color.text_main_gray));
		} else {
			bigCategoryText.setText(selectedBigCategory.getPro_Struct_Name());
			bigCategoryText.setTextColor(ContextCompat.getColor(activity, R.color.orange));
			
			// The summary text follows the big category only, and it is left unchanged when no big
			// category is selected.
			totalCategoryInfo.setText(selectedBigCategory.getPro_Struct_Name());
		}
	}

	@Override
	public void showCategoryError(String error) {
		showToast(error);
        dismissProgressDialog();
	}

	@Override
    public void showScannedProduct(final ProductResponseBean productResponseBean) {
		List<ProductBean> productBean = productResponseBean.getGoodsStocks();
		totalQtyText.setText("库存：" + String.valueOf(productResponseBean.getTotal_stock()));
		
		// A scanned product replaces the list; an empty lookup is reported in a dialog through
		// showBarcodeError.
		if (!ListViewUtil.isEmpty(productBean)) {
			stocks.clear();
			stocks.addAll(productBean);
			refreshStockList();
		} else {
			showBarcodeError("商品不存在，请先添加商品");
		}
	}

	@Override
	public void showBarcodeError(String error) {
		DialogUtils.showMessage(activity, error);
	}

	@Override
	public void showBarcodeLoadError(String error) {
		showToast(error);
	}
	
	@Override
	public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
		if (ListViewUtil.isEmpty(bigCategories)) {
			// Before categories exist there is nothing to query, so the spinner is just dismissed
			// after 1000 ms to end the gesture.
			new Handler().postDelayed(new Runnable() {
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                }
            }, 1000);
		} else {
			firstPageLoad = true;
			pageIndex = 1;
			((ProductPresenter) presenter).loadProducts(pageIndex, selectedBigCategory, selectedMidCategory, selectedSmallCategory);
		}
	}

	@Override
	public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
		if (ListViewUtil.isEmpty(bigCategories)) {
			new Handler().postDelayed(new Runnable() {
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                }
            }, 1000);
		} else {
			// Cleared so that showProducts appends the next page instead of replacing the list.
			firstPageLoad = false;
			// The page number advances when the page arrives, also when it comes back empty. After
			// the first page, two pull-ups ask for pages 2 and 3.
			((ProductPresenter) presenter).loadProducts(pageIndex + 1, selectedBigCategory, selectedMidCategory, selectedSmallCategory);
		}
	}
}
