/*
 * Shows a store's goods one class at a time, lets the user tick or untick goods, find goods by
 * name or by scanned code, and returns the ticked goods to the calling screen. Loading runs as a
 * chain: loadSorts fetches the classes, onSortsLoaded picks the first class and calls loadGoods,
 * and onGoodsLoaded merges each page into goodsList and re-applies ticks from selectedList.
 * selectedList is the shared state. The toggle methods and onActivityResult all change it through
 * updateSelection, which also refreshes the "已选" count label. Typed or scanned text goes to
 * searchGoods, whose results fill fuzzyGoods and a separate list view; selectedConfirm hands
 * selectedList back under "array_list".
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Build;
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
import wxsh.storeshare.ui.adapter.ProductSelectedAdapter;
import wxsh.storeshare.ui.adapter.ProductSelectedSectionAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.popup.SelectListPopup;
import wxsh.storeshare.view.listview.stickylistheaders.StickyListHeadersListView;

/** 
 * Description：		选择商品界面，选择或取消商品，也可扫码搜索商品。
 */
@SuppressWarnings({"deprecation","unchecked"})
public class ProductSelectedActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener, SelectListPopup.OnSelectListener,
		StickyListHeadersListView.OnStickyHeaderChangedListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
		StickyListHeadersListView.OnHeaderClickListener {

	private LinearLayout backView;
	private EditText searchEdit;
	private ImageView searchDelView;
	private PullToRefreshListView refreshListView;
	private StickyListHeadersListView stickyListView;
	private ProductSelectedSectionAdapter goodsAdapter;
	// Pages of the current class added together; onGoodsLoaded clears it whenever page 1 arrives.
	private ArrayList<Goods> goodsList = new ArrayList<Goods>();

	private ListView fuzzyListView;// 模糊搜索展示列表
	private ProductSelectedAdapter fuzzyAdapter;
	// Results of the latest name search. A non-empty response replaces them all; empty text clears
	// them.
	private ArrayList<Goods> fuzzyGoods = new ArrayList<Goods>();

	private ImageView scanView;
	private ImageView sortView;
	private TextView sortNameView;
	private TextView itemsView;
	private TextView confirmView;
	private String storeId;

	private SelectListPopup sortPopup;
	private List<BaseListItem> sortItems = new ArrayList<BaseListItem>();
	// Id of the class being shown. It stays null until classes load, and loadGoods sends no
	// request while it is null.
	private String sortId;
	// Page number, starting at 1, of the last goods request. It is moved before the response
	// arrives, so the failure and empty-page paths step it back.
	private int pageIndex;
	// Row index that request 70 results apply to. inFuzzyMode decides whether it points into
	// fuzzyGoods or goodsList.
	private int currentIndex = -1;
	private boolean inFuzzyMode = false;
	// Goods the user has ticked, matched to list rows by getId. It is handed back in
	// selectedConfirm.
	private ArrayList<Goods> selectedList = new ArrayList<Goods>();
	ArrayList<Integer> indexList = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productselected);
		Bundle bundle = this.getIntent().getExtras();
		if (null != bundle) {
			// The list passed in replaces the empty default. Each entry is flagged selected so
			// matching rows show as ticked once pages load.
			selectedList = bundle.getParcelableArrayList("pruduct");
			if (null != selectedList && selectedList.size() > 0) {
				for (int i = 0; i < selectedList.size(); i++) {
					selectedList.get(i).setIs_Selected(1);
				}
			}
		}
		// Store id taken from the logged-in staff. Every class and goods request uses it.
		this.storeId = String.valueOf(AppSession.getInstance().getStaff()
				.getStore_id());
		// initViews binds the views, so it must run before bindListeners attaches listeners to
		// them. initData then shows the count and starts the sort, then goods, loading chain.
		initViews();
		bindListeners();
		initData();

	}

	public void initViews() {
		backView = (LinearLayout) findViewById(R.id.activity_productselected_backview);
		confirmView = (TextView) findViewById(R.id.activity_productselected_confirm);
		searchEdit = (EditText) findViewById(R.id.activity_productselected_searchinfo);
		searchDelView = (ImageView) findViewById(R.id.activity_productselected_searchdel);
		stickyListView = (StickyListHeadersListView) findViewById(R.id.view_sticky_listview);
		fuzzyListView = (ListView) findViewById(R.id.activity_productselected_fuzzylist);
		scanView = (ImageView) findViewById(R.id.activity_productselected_scan);
		sortView = (ImageView) findViewById(R.id.activity_productselected_sort);
		itemsView = (TextView) findViewById(R.id.activity_productselected_items);
		refreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listviewnew);
		sortNameView = (TextView) findViewById(R.id.activity_product_selected_sort_name);
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
		confirmView.setOnClickListener(this);
		searchEdit.addTextChangedListener(this);
		searchDelView.setOnClickListener(this);
		scanView.setOnClickListener(this);
		sortView.setOnClickListener(this);
		stickyListView.setOnHeaderClickListener(this);
		stickyListView.setOnStickyHeaderChangedListener(this);
		stickyListView.setOnStickyHeaderOffsetChangedListener(this);
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down restarts at page 1, so onGoodsLoaded replaces goodsList
						// instead of appending. Page size is fixed at 10.
						pageIndex = 1;
						loadGoods(storeId, String.valueOf(pageIndex),
								String.valueOf(10),
								sortId);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up asks for the next page. If the response fails or is empty,
						// handleError or showNoMoreInfo undoes this increment.
						pageIndex++;
						loadGoods(storeId, String.valueOf(pageIndex),
								String.valueOf(10),
								sortId);
					}
				});
	}

	private void initData() {
		// The count label starts from the size of the list passed in, before any page has loaded.
		itemsView.setText("已选 " + selectedList.size() + " 项");
		loadSorts(storeId);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_productselected_backview:// 返回
			this.finish();
			break;
		case R.id.activity_productselected_confirm:// 确定
			selectedConfirm();
			break;
		case R.id.activity_productselected_scan:// 扫一扫
			Bundle scan = new Bundle();
			// Request code 71 marks the scanner result. onActivityResult reads its "capture"
			// string into the search box, and that starts a name search.
			scan.putInt("capture", 211);
			Intent intent = new Intent(ProductSelectedActivity.this,
					CaptureActivity.class);
			intent.putExtras(scan);
			startActivityForResult(intent, 71);
			break;
		case R.id.activity_productselected_sort:// 点击分类
			showSortPopup();
			break;
		case R.id.activity_productselected_searchdel:// 删除搜索内容
			clearSearch();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取商品分类
	 * 
	 * @param storeId
	 */
	private void loadSorts(String storeId) {
		showLoadingMessage(this.getResources().getString(
				R.string.progress_loading));
		// On a valid response the loading dialog is left open, because onSortsLoaded goes on to
		// the goods request. Every other path closes it here.
		HttpManager.getInstance(this.context).getJson(
				StoreApi.getInstance().getGoodsClassListOfStore(storeId),
				new HttpCallbacks.ResponseCallback() {
					@Override
					public void onSuccess(Object object) {
						handleSuccess((String) object);
					}

					@Override
					public void onFailure(Object object) {
						handleError((String) object);
					}

					public void handleSuccess(String json) {
						try {
							Gson gson = new Gson();
							DataEntity entity = gson
									.fromJson(
											json,
											new TypeToken<DataEntity<SortEntity<List<Sort>>>>() {
											}.getType());
							// A response counts as valid only when it parses, has error code 0 and
							// has non-null data; anything else just closes the dialog without a
							// message.
							if (null != entity && entity.getErrorCode() == 0
									&& null != entity.getData()) {
								onSortsLoaded(((SortEntity<List<Sort>>) entity
										.getData()).getClassList());
							} else {
								hideLoadingDialog();
							}
						} catch (Exception e) {
							hideLoadingDialog();
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					public void handleError(String error) {
						hideLoadingDialog();
						Toast.makeText(context,
								error, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * 分页获取分类下的商品
	 * 
	 * @param SortLabelId
	 */
	private void loadGoods(String storeId, String pageIndex, String pageSize,
			String SortLabelId) {
		// With no class chosen, this acts like reaching the end of the list: a toast, then
		// pageIndex is stepped back a second later.
		if (null == SortLabelId) {// 没有分类不发请求
			showNoMoreInfo();
			return;
		}

		showLoadingMessage(this.getResources().getString(
				R.string.progress_loading));
		HttpManager.getInstance(this.context).getJson(
				StoreApi.getInstance().getGoodsByClassPage(storeId, pageIndex,
						pageSize, SortLabelId), new HttpCallbacks.ResponseCallback() {
					@Override
					public void onSuccess(Object object) {
						handleSuccess((String) object);
					}

					@Override
					public void onFailure(Object object) {
						handleError((String) object);
					}

					public void handleSuccess(String json) {
						// The pull-to-refresh animation is stopped on every response, good or bad,
						// before parsing.
						refreshListView.onRefreshComplete();
						try {
							Gson gson = new Gson();
							DataEntity entity = gson
									.fromJson(
											json,
											new TypeToken<DataEntity<GoodEntity<List<Goods>>>>() {
											}.getType());
							if (null != entity && entity.getErrorCode() == 0
									&& null != entity.getData()) {
								onGoodsLoaded(((GoodEntity<List<Goods>>) entity
										.getData()).getGoodsList());
							} else {
								hideLoadingDialog();
							}
						} catch (Exception e) {
							hideLoadingDialog();
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					public void handleError(String error) {
						refreshListView.onRefreshComplete();
						hideLoadingDialog();
						// The pageIndex parameter here is the requested page string, not the
						// field. The field is rolled back only when the failed page was not page 1
						// and is still the latest one. For example, a failed "3" with the field at
						// 3 sets it to 2, so the next pull-up asks for 3 again; if a pull-down has
						// since reset the field to 1, it is left alone.
						if (!"1".equals(pageIndex)
								&& pageIndex.equals(String.valueOf(ProductSelectedActivity.this.pageIndex))) {
							ProductSelectedActivity.this.pageIndex--;
						}
						Toast.makeText(context,
								error, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	protected void onSortsLoaded(List<Sort> sorts) {
		// With no classes there is nothing to load, so the chain ends here with the dialog closed
		// and sortId still null.
		if (ListViewUtil.isEmpty(sorts)) {
			hideLoadingDialog();
			return;
		}

		// Rebuilds the popup entries from the classes, pairing each id with its class_name.
		sortItems.clear();
		for (int i = 0; i < sorts.size(); i++) {
			BaseListItem bli = new BaseListItem();
			bli.setId(sorts.get(i).getId());
			bli.setName(sorts.get(i).getClass_name());
			sortItems.add(bli);
		}

		// The first class is the default, so its first page loads right away.
		pageIndex = 1;
		sortId = String.valueOf(sortItems.get(0).getId());
		sortNameView.setText(sortItems.get(0).getName());
		loadGoods(this.storeId, String.valueOf(pageIndex),
				String.valueOf(10), sortId);
	}

	protected void onGoodsLoaded(List<Goods> goods) {
		// Page 1 replaces the shown goods and later pages append to them.
		if (pageIndex == 1)
			goodsList.clear();

		// An empty page means the end of the list. showNoMoreInfo later steps pageIndex back, so
		// the next pull-up asks for the same page number again.
		if (ListViewUtil.isEmpty(goods))
			showNoMoreInfo();
		else
			goodsList.addAll(goods);
		// Goods fresh from the server carry no selection, so ticks are re-applied after every
		// page.
		markSelectedGoods();
		hideLoadingDialog();
	}

	// For each goods row whose id is in selectedList, copies the selected flag, count and items
	// from the selectedList entry. Rows not in selectedList are left as they are. The cost grows
	// with the selected count times the row count.
	private void markSelectedGoods() {
		// 同步选中状态
		for (int i = 0; i < selectedList.size(); i++) {
			for (int j = 0; j < goodsList.size(); j++) {
				if (selectedList.get(i).getId() == goodsList.get(j).getId()) {
					goodsList.get(j).setIs_Selected(1);
					goodsList.get(j).setCount(
							selectedList.get(i).getCount());
					goodsList.get(j).setItems(
							selectedList.get(i).getItems());
				}
			}
		}
		refreshGoodsAdapter();
	}
	
	private void refreshGoodsAdapter(){
		// The adapter is created and attached on the first call only; later calls just hand it the
		// same list.
		if (null == goodsAdapter) {
			goodsAdapter = new ProductSelectedSectionAdapter(this,goodsList);
			refreshListView.setAdapter(goodsAdapter);
		} else {
			goodsAdapter.setGoods(goodsList);
		}
	}

	private void refreshGoodsAdapter(int pos) {
		if (null == goodsAdapter) {
			goodsAdapter = new ProductSelectedSectionAdapter(this, goodsList);
			refreshListView.setAdapter(goodsAdapter);
		} else {
			goodsAdapter.setGoods(goodsList);
		}
	}
	
	/**
	 * 显示商品分类筛选窗口
	 */
	private void showSortPopup() {
		// The popup is built once and reused. Its items are set again on each opening, so it
		// always shows the latest classes.
		if (null == sortPopup) {
			sortPopup = new SelectListPopup(this, this);
		}
		sortPopup.setAnimationStyle(R.style.popup_window_anim_right);
		// The popup is two fifths as wide as getDisplayWidth. Multiplying before dividing keeps
		// integer precision, e.g. 1080 * 2 / 5 = 432.
		sortPopup.adjustWidth((AppSession.getInstance().getDisplayWidth() * 2 / 5));
		sortPopup.setItems(sortItems);
		// The popup drops down from the scan icon with no offset.
		sortPopup.showAsDropDown(scanView, 0, 0);
	}

	/**
	 * 展示没有更多信息了
	 */
	private void showNoMoreInfo() {
		Toast.makeText(context,
				context.getResources().getString(R.string.error_no_more_information),
				Toast.LENGTH_SHORT).show();
		// The one-second delay lets the refresh header finish first. The decrement then undoes the
		// increment made by pull-up.
		refreshListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshListView.onRefreshComplete();
				pageIndex--;
			}
		}, 1000);

	}

	/**
	 * 模糊搜索商品
	 */
	public void searchGoods(String searchInfo) {
		// No loading dialog is shown for searches. A failed or empty result only shows a toast,
		// and the previous fuzzy results stay.
		HttpManager.getInstance(this).getJson(
				StoreApi.getInstance().searchGoodsByName(searchInfo),
				new HttpCallbacks.ResponseCallback() {
					@Override
					public void onFailure(Object object) {
						handleError((String) object);
					}

					@Override
					public void onSuccess(Object object) {
						handleSuccess((String) object);
					}

					public void handleSuccess(String json) {
						try {
							Gson gson = new Gson();
							DataEntity entity = gson
									.fromJson(
											json,
											new TypeToken<DataEntity<GoodEntity<List<Goods>>>>() {
											}.getType());
							if (null != entity
									&& entity.getErrorCode() == 0
									&& null != entity.getData()
									&& !ListViewUtil
											.isEmpty(((GoodEntity<List<Goods>>) entity
													.getData()).getGoodsList())) {
								fuzzyGoods.clear();
								fuzzyGoods.addAll(((GoodEntity<List<Goods>>) entity
										.getData()).getGoodsList());
								markFuzzySelected();
							} else {
								Toast.makeText(
										context,
										getResources().getString(
												R.string.error_scancode_product),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(
									context,
									getResources().getString(
											R.string.error_scancode_product),
									Toast.LENGTH_SHORT).show();
						}
					}

					public void handleError(String error) {
						Toast.makeText(context,
								error, Toast.LENGTH_SHORT)
								.show();
					}
				});

	}

	// Only the selected flag is copied onto search results. Count and items are not copied, unlike
	// in markSelectedGoods.
	private void markFuzzySelected() {
		for (int i = 0; i < selectedList.size(); i++) {
			for (int j = 0; j < fuzzyGoods.size(); j++) {
				if (selectedList.get(i).getId() == fuzzyGoods.get(j).getId()) {
					fuzzyGoods.get(j).setIs_Selected(1);
				}
			}
		}
		refreshFuzzyList();
	}

	private void refreshFuzzyList() {
		// The search list is made visible on each refresh. Only clearSearch or emptied text hides
		// it again.
		fuzzyListView.setVisibility(View.VISIBLE);
		if (null == fuzzyAdapter) {
			fuzzyAdapter = new ProductSelectedAdapter(this, fuzzyGoods);
			fuzzyListView.setAdapter(fuzzyAdapter);
		} else {
			fuzzyAdapter.setGoods(fuzzyGoods);
		}
	}

	/**
	 * 改变商品选中状态
	 * 
	 * @param position
	 */
	public void toggleGoods(int position) {
		int statu = 0;
		// Flips the flag: 1 becomes 0, and any other value becomes 1.
		if (goodsList.get(position).getIs_Selected() == 1) {
			statu = 0;
		} else {
			statu = 1;
		}
		goodsList.get(position).setIs_Selected(statu);
		refreshGoodsAdapter();
		// isFuzzy is false because this row in goodsList already carries the new flag, so no
		// resync of the main list is needed.
		updateSelection(statu == 1 ? true : false, false,
				goodsList.get(position));
	}

	/**
	 * 改变商品选中状态
	 * 
	 * @param position
	 */
	public void toggleFuzzyGoods(int position) {
		int statu = 0;
		if (fuzzyGoods.get(position).getIs_Selected() == 1) {
			statu = 0;
		} else {
			statu = 1;
		}
		fuzzyGoods.get(position).setIs_Selected(statu);
		refreshFuzzyList();
		// isFuzzy is true, so updateSelection then calls syncGoodsSelection to carry this change
		// into the main goods list.
		updateSelection(statu == 1 ? true : false, true,
				fuzzyGoods.get(position));
	}

	/**
	 * 更新商品选中列表
	 * 
	 * @param add
	 *            true为添加，false则为删除
	 * @param isFuzzy
	 *            是否是模糊列表
	 * @param goods
	 */
	private void updateSelection(boolean add, boolean isFuzzy, Goods goods) {
		if (null == goods)
			return;

		// A null or empty list is swapped for a new one, so later calls always find a list.
		if (ListViewUtil.isEmpty(selectedList))
			selectedList = new ArrayList<Goods>();

		boolean exist = false;
		int existPos = -1;
		// The loop does not stop at a match. If an id appears twice, existPos ends on the last
		// match.
		for (int i = 0; i < selectedList.size(); i++) {
			if (goods.getId() == selectedList.get(i).getId()) {
				exist = true;
				existPos = i;
			}
		}

		if (add) {
			if (exist) {
				// For goods already selected, items are copied only when the stored entry's is_uid
				// is 1; the count is always copied.
				if (1 == selectedList.get(existPos).getIs_uid()) {
					selectedList.get(existPos).setItems(goods.getItems());
				}
				selectedList.get(existPos).setCount(goods.getCount());
			} else {
				// The row object itself is stored, so later changes to that row are also seen
				// through selectedList.
				selectedList.add(goods);
			}
		} else {
			if (exist) {
				// Removal is by the index found above, so only one entry with that id is removed.
				selectedList.remove(existPos);
			}
		}
		itemsView.setText("已选 " + selectedList.size() + " 项");
		if (isFuzzy)
			syncGoodsSelection(goods);
	}

	/**
	 * 更新全部商品选中信息
	 * 
	 * @param goods
	 */
	private void syncGoodsSelection(Goods goods) {
		// Recomputes every goodsList row from selectedList. Selected rows take the stored count;
		// all others get flag 0 and count 0.
		int position = 0;
		for (int i = 0; i < goodsList.size(); i++) {
			boolean exist = false;
			int count = 0;
			for (int j = 0; j < selectedList.size(); j++) {
				if (goodsList.get(i).getId() == selectedList.get(j).getId()) {
					count = selectedList.get(j).getCount();
					exist = true;
				}
			}
			if (exist) {
				goodsList.get(i).setIs_Selected(1);
				goodsList.get(i).setCount(count);
			} else {
				goodsList.get(i).setIs_Selected(0);
				goodsList.get(i).setCount(0);
			}

			if (null != goods && goods.getId() == goodsList.get(i).getId()) {
				position = i;
			}
		}
		refreshGoodsAdapter(position);
	}

	/**
	 * 取消搜索
	 */
	private void clearSearch() {
		// Setting empty text fires afterTextChanged's empty branch, which also clears fuzzyGoods.
		searchEdit.setText("");
		searchEdit.clearFocus();
		searchDelView.setVisibility(View.GONE);
		fuzzyListView.setVisibility(View.GONE);
	}

	/**
	 * 确认
	 */
	private void selectedConfirm() {
		Bundle bundle = new Bundle();
		// RESULT_OK with the ticked list under "array_list" is what the caller receives.
		bundle.putParcelableArrayList("array_list", selectedList);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		ProductSelectedActivity.this.finish();
	}

	/**
	 * 物理返回键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press while search text is present clears the search instead of leaving
		// the screen. Held-key repeats are ignored, and text that is only spaces does not count as
		// present.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (!StringUtils.isEmpty(searchEdit.getText()
					.toString().trim())) {
				clearSearch();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no Intent, for example when the opened screen finished without one,
		// changes nothing.
		if (data == null) {
			return;
		}
		Bundle extras = null;
		try {
			extras = data.getExtras();
			if (extras != null) {
				// Request 70 returns the items list for the row at currentIndex, taken from
				// fuzzyGoods or goodsList according to inFuzzyMode.
				if (requestCode == 70) {
					try {
						ArrayList items = extras
								.getParcelableArrayList("array_list");
						if (inFuzzyMode) {
							fuzzyGoods.get(currentIndex).setItems(items);
						} else {
							goodsList.get(currentIndex).setItems(items);
						}
						// The count is raised to the number of returned items only if that number
						// is not below the count of the goodsList row at currentIndex. For
						// example, count 2 with 3 items becomes 3, while count 5 with 3 items
						// stays 5.
						if (!ListViewUtil.isEmpty(items) && items.size() >= goodsList
								.get(currentIndex).getCount()) {
							if (inFuzzyMode) {
								fuzzyGoods.get(currentIndex).setCount(
										items.size());
							} else {
								goodsList.get(currentIndex).setCount(
										items.size());
							}
						}
						if (inFuzzyMode) {
							fuzzyGoods.get(currentIndex).setIs_Selected(1);
						} else {
							goodsList.get(currentIndex).setIs_Selected(1);
						}
						// The row is forced to selected and stored in selectedList, with isFuzzy
						// false, so syncGoodsSelection does not run here.
						updateSelection(true, false,
								inFuzzyMode ? fuzzyGoods.get(currentIndex)
										: goodsList.get(currentIndex));
						refreshGoodsAdapter();
					} catch (Exception e) {
						e.printStackTrace();
						if (inFuzzyMode) {
							fuzzyGoods.get(currentIndex).setCount(0);
							fuzzyGoods.get(currentIndex).setIs_Selected(0);
						} else {
							goodsList.get(currentIndex).setCount(0);
							goodsList.get(currentIndex).setIs_Selected(0);
						}
						updateSelection(false, false,
								inFuzzyMode ? fuzzyGoods.get(currentIndex)
										: goodsList.get(currentIndex));
						refreshGoodsAdapter();
					}
				} else if (requestCode == 71) {
					try {
						String scanResult = extras
								.getString("capture");
						searchEdit.setText(scanResult);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			goodsList.get(currentIndex).setCount(0);
			goodsList.get(currentIndex).setIs_Selected(0);
			updateSelection(false, false, goodsList.get(currentIndex));
			refreshGoodsAdapter();
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each non-empty edit sends a new search with the trimmed text. Emptying the box hides the
		// delete icon and the search list.
		if (!StringUtils.isEmpty(s.toString())) {
			searchDelView.setVisibility(View.VISIBLE);
			searchGoods(s.toString().trim());
		} else {
			searchDelView.setVisibility(View.GONE);
			fuzzyGoods.clear();
			fuzzyListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSelect(int groupIndex, int contentIndex) {
		// Picking a class restarts at page 1. contentIndex indexes sortItems, which was built in
		// the same order as the popup entries.
		pageIndex = 1;
		sortId = String.valueOf(sortItems.get(contentIndex).getId());
		sortNameView.setText(sortItems.get(contentIndex).getName());
		loadGoods(this.storeId, String.valueOf(pageIndex),
				String.valueOf(10), sortId);
	}

	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l, View header,
			int itemPosition, long headerId) {
		// A header that has just become sticky is shown fully opaque again.
		header.setAlpha(1);
	}
	
	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header,
			int offset) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The header fades in step with how far it is pushed. For example, offset 30 on a
			// header 60 high gives alpha 1 - 0.5 = 0.5.
			header.setAlpha(1 - (float) offset / header.getMeasuredHeight());
		}
	}
	
	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header,
			int itemPosition, long headerId, boolean currentlySticky) {
	}
	
}
