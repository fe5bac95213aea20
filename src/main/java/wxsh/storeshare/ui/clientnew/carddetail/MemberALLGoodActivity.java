/*
 * Lists one store's goods by category, with paged loading, a category picker and a keyword search.
 * loadData fetches the categories, and setSortsAndLoadGoods turns them into sortItems and requests
 * page 1 of the first category through loadGoods. showGoodsList then merges that result into
 * goodsList for the adapter. Pull-down, pull-up and the picker's onSelect all go back through
 * loadGoods, sharing pageIndex and sortId with the callbacks that raise, reset or roll them back.
 * Typed text runs searchGoods, whose matches fill fuzzyGoods and a separate suggestion list. A tap
 * on either list opens MemberProductActivity.
 */
package wxsh.storeshare.ui.clientnew.carddetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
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
import wxsh.storeshare.ui.adapter.GoodsSectionAdapter;
import wxsh.storeshare.ui.adapter.ProductImageAdapter;
import wxsh.storeshare.ui.clientnew.MemberProductActivity;
import wxsh.storeshare.ui.clientnew.NewBaseActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.popup.SelectListPopup;
import wxsh.storeshare.view.listview.stickylistheaders.StickyListHeadersListView;

public class MemberALLGoodActivity extends NewBaseActivity implements
		TextWatcher, View.OnClickListener,AdapterView.OnItemClickListener,SelectListPopup.OnSelectListener,
		StickyListHeadersListView.OnHeaderClickListener,StickyListHeadersListView.OnStickyHeaderChangedListener,StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {

	/**
	 * 返回
	 */
	private LinearLayout backView;

	/**
	 * 搜索过滤框
	 */
	private EditText searchInput;
	/**
	 * The clear button is visible only while the search box holds text.
	 */
	private ImageView searchClearView;
	/**
	 * The suggestion list is shown over the page and hidden whenever the search text becomes empty
	 * or is cleared.
	 */
	private ListView fuzzyListView;
	
	/**
	 * 排序按钮
	 */
	private ImageView sortView;
	
	/**
	 * Read from the "store_id" extra and used in every request. It stays null when the intent has
	 * no extras.
	 */
	private String storeId;
	
	/**
	 * 排序窗口
	 */
	private SelectListPopup sortPopup;
	
	/**
	 * The 1-based page of the current category. It is set to 1 on the first load, on pull-down and
	 * on a category change, raised on pull-up, and lowered again when a page comes back empty or
	 * fails.
	 */
	private int pageIndex ;
	
	/**
	 * The id of the selected category, as a string. It is null until the categories load, and
	 * while it is null loadGoods sends no request.
	 */
	private String sortId;
	
	private PullToRefreshListView refreshListView;
	private ListView listView;
	
	private GoodsSectionAdapter goodsAdapter;
	
	private DisplayImageOptions displayOptions;
	
	/**
	 * 商品列表
	 */
	private ArrayList<Goods> goodsList = new ArrayList<wxsh.storeshare.beans.Goods>();
	
	/**
	 * 分类列表
	 */
	private List<BaseListItem> sortItems = new ArrayList<BaseListItem>();
	
	/**
	 * 底部联想商品适配器
	 */
	private ProductImageAdapter fuzzyAdapter;

	/**
	 * 模糊过滤后的商品列表
	 */
	private ArrayList<Goods> fuzzyGoods = new ArrayList<Goods>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_allgood);
		
		Bundle extras = getIntent().getExtras();
		if ( null != extras ) {
			storeId = extras.getString("store_id");
		}
		// findViews, bindListeners and initDisplayOptions all run before loadData starts the first
		// request, so the callbacks find the views, the pull listeners and the image options
		// already in place.
		findViews();
		bindListeners();
		initDisplayOptions();
		loadData();
	}
	

	private void initDisplayOptions() {
		// The options are built once, and later calls keep the existing ones.
		if (displayOptions == null) {
			displayOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.product_demo) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.product_demo) // 设置图片加载/解码过程中错误时候显示的图片
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.delayBeforeLoading(200)
					.displayer(new RoundedBitmapDisplayer(200)) // 是否设置为圆角，弧度为多少
					.build(); // 构建完成
		}
	}


	private void findViews() {
		backView =(LinearLayout) this.findViewById(R.id.activity_memberallgood_backview);

		searchInput = (EditText) this.findViewById(R.id.activity_checkoutproductselected_searchinfoall);
		searchClearView = (ImageView) this.findViewById(R.id.activity_checkoutproductselected_searchdelall);
		fuzzyListView = (ListView) this.findViewById(R.id.activity_checkoutproductselected_fuzzylistall);
		sortView = (ImageView) this.findViewById(R.id.activity_checkoutproductselected_sortall);
		
		refreshListView = (PullToRefreshListView) this.findViewById(R.id.fragment_pulltorefresh_listviewnew);
		// Item clicks and their positions come from this inner ListView, not from the
		// pull-to-refresh wrapper.
		listView = refreshListView.getRefreshableView();
		
	}
	
	private void loadData(){
		pageIndex = 1;
		// Goods are not requested here. The category list loads first, and its first entry decides
		// which goods are fetched.
		loadSorts(storeId);
	}
	
	private void bindListeners() {
		backView.setOnClickListener(this);
		sortView.setOnClickListener(this);
		
		searchClearView.setOnClickListener(this);
		searchInput.addTextChangedListener(this);
		
		//事件监听
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				// Page 1 makes showGoodsList clear the list, so a pull-down replaces the content
				// instead of appending to it.
				loadGoods(storeId, String.valueOf(pageIndex), String.valueOf(10), sortId);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number goes up before the request. If that page comes back empty or the
				// request fails, it is taken back, so the next pull-up asks for the same page again.
				pageIndex++;
				loadGoods(storeId, String.valueOf(pageIndex), String.valueOf(10), sortId);
			}
		});
		
		listView.setOnItemClickListener(this);
	}
	
	/**
	 * 获取分类列表
	 */
	private void loadSorts(String storeId){
		showProgress(getResources().getString(R.string.progress_loading));
		HttpManager.getInstance(context).getJson(
				StoreApi.getInstance().getGoodsClassListForVip(storeId),
				new HttpCallbacks.ResponseCallback() {
					@Override
					public void onFailure(Object result) {
						handleFailure((String) result);
					}
					
					@Override
					public void onSuccess(Object result) {
						handleSuccess((String) result);
					}
					
					public void handleSuccess(String results) {
						refreshListView.onRefreshComplete();
						try {
							DataEntity<SortEntity<List<Sort>>> sorts = null;
							Gson gson = new Gson();
							Type type = new TypeToken<DataEntity<SortEntity<List<Sort>>>>() {
							}.getType();
							sorts = gson.fromJson(results, type);
							if (null != sorts && sorts.getErrorCode() == 0 && sorts.getData() != null) {
								// The progress dialog stays up here. setSortsAndLoadGoods
								// either dismisses it or moves on to loadGoods, which dismisses it
								// when the goods arrive.
								setSortsAndLoadGoods(sorts.getData().getClassList());
							}else {
								dismissProgress();
								
							}
							
						} catch (Exception e) {
							dismissProgress();
							Toast.makeText(
									context,
									context.getResources().getString(R.string.error_prompt)
											+ e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
					
					public void handleFailure(String results) {
						refreshListView.onRefreshComplete();
						dismissProgress();
						Toast.makeText(context, results, Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * 获取商品
	 * @param pageIndex
	 * @param pageSize
	 * @param classId
	 */
	private void loadGoods(String storeId,String pageIndex,String pageSize,String classId){
		// This happens when a pull starts before any category has loaded. No request is sent, only
		// the no-more-data toast and its delayed decrement: a pull-up moves pageIndex from 1 to 2,
		// and it drops back to 1 a second later.
		if (null == classId) {
			showNoMoreData();
			return;
		}
		
		// The pageIndex parameter is the requested page as text and shadows the field, which is
		// why the callbacks below reach the field through MemberALLGoodActivity.this.
		showProgress(getResources().getString(R.string.progress_loading));
		HttpManager.getInstance(context).getJson(
				StoreApi.getInstance().getGoodsByClassPage(storeId,pageIndex,pageSize,classId),
				new HttpCallbacks.ResponseCallback() {
					@Override
					public void onFailure(Object result) {
						handleFailure((String) result);
					}
					
					@Override
					public void onSuccess(Object result) {
						handleSuccess((String) result);
					}
					
					public void handleSuccess(String results) {
						refreshListView.onRefreshComplete();
						
						try {
							DataEntity<GoodEntity<List<Goods>>> goods = null;
							Gson gson = new Gson();
							Type type = new TypeToken<DataEntity<GoodEntity<List<Goods>>>>() {
							}.getType();
							goods = gson.fromJson(results, type);
							if (null != goods && goods.getErrorCode() == 0 && goods.getData() != null) {
								showGoodsList(goods.getData().getGoodsList());
							}else {
								// The page is rolled back only if the field still equals the
								// requested page and is above 1. For example, a failed request for
								// "3" with the field at 3 leaves it at 2. A late reply that
								// arrives after a pull-down has reset the field to 1 changes
								// nothing.
								if (MemberALLGoodActivity.this.pageIndex > 1 && String.valueOf(MemberALLGoodActivity.this.pageIndex).equals(pageIndex)) {
									MemberALLGoodActivity.this.pageIndex--;
								}
								dismissProgress();
							}
							
						} catch (Exception e) {
							dismissProgress();
							
							Toast.makeText(
									context,
									context.getResources().getString(R.string.error_prompt)
											+ e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
					
					public void handleFailure(String results) {
						refreshListView.onRefreshComplete();
						dismissProgress();
						if (MemberALLGoodActivity.this.pageIndex > 1 && String.valueOf(MemberALLGoodActivity.this.pageIndex).equals(pageIndex)) {
							MemberALLGoodActivity.this.pageIndex--;
						}
						Toast.makeText(context, results, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 填充分类列表并加载第一个分类的商品
	 * @param inventorys
	 */
	protected void setSortsAndLoadGoods(List<Sort> inventorys) {
		// With no categories, sortItems keeps its old content, so on the first load the sort
		// button stays inert.
		if (ListViewUtil.isEmpty(inventorys)) {
			dismissProgress();
			return;
		}
		sortItems.clear();
		for (int i = 0; i <inventorys.size(); i++) {
			BaseListItem item = new BaseListItem();
            item.setId(inventorys.get(i).getId());
			item.setName(inventorys.get(i).getClass_name());
			sortItems.add(item);
		}
		
		pageIndex = 1;
		// Every category load selects the first category and requests its page 1.
		sortId = String.valueOf(sortItems.get(0).getId());
		loadGoods(storeId,String.valueOf(pageIndex),String.valueOf(10),sortId);
	}
	
	protected void showGoodsList(List<Goods> goods) {
		
		// Page 1 replaces the whole list, while later pages append to it.
		if (pageIndex == 1) {
			goodsList.clear();
		}

		if (ListViewUtil.isEmpty(goods)) {
			// An empty page adds nothing. showNoMoreData lowers pageIndex a second later, so a
			// pull-up that got an empty page 3 leaves the field at 2.
			showNoMoreData();
		} else {
			goodsList.addAll(goods);
		}
		MemberALLGoodActivity.this.refreshAdapter();

		dismissProgress();
	}
	
	private void refreshAdapter() {
		// The adapter is created once around goodsList, and later calls hand it the same list
		// again.
		if (goodsAdapter == null) {
			//商品列表
			goodsAdapter = new GoodsSectionAdapter(this, displayOptions, goodsList);
			refreshListView.setAdapter(goodsAdapter);
		} else {
			goodsAdapter.setGoods(goodsList);
		}
	}
	
	private void showNoMoreData() {
		Toast.makeText(context, context.getResources().getString(R.string.error_no_more_information), Toast.LENGTH_SHORT).show();
		// Both the end of the refresh and the pageIndex decrement wait one second, posted through
		// the list view.
		refreshListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshListView.onRefreshComplete();
				pageIndex--;
			}
		}, 1000);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_memberallgood_backview:
			finish();
			break;
		case R.id.activity_checkoutproductselected_sortall:
			// 调用排序窗口
			if (ListViewUtil.isEmpty(sortItems)) {
				return;
			}

			showSortPopup();

			break;
		case R.id.activity_checkoutproductselected_searchdelall:
			clearSearch();
			break;
		default:
			break;
		}
	}

	private void showSortPopup() {
		if (sortPopup == null) {
			// The popup is created once, with this activity as its OnSelectListener, so a choice
			// arrives in onSelect.
			sortPopup = new SelectListPopup(MemberALLGoodActivity.this,this);
		}
		sortPopup.setAnimationStyle(R.style.popup_window_anim_right);
		// The width is two fifths of getDisplayWidth(). Multiplying before dividing means the
		// integer division truncates only once: 1080 gives 432.
		sortPopup.adjustWidth(AppSession.getInstance().getDisplayWidth() * 2 / 5);
		// Items are set each time the popup opens, so it always shows the current sortItems.
		sortPopup.setItems(sortItems);
		sortPopup.showAsDropDown(sortView, 0, 0);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each edit that leaves text fires a new search request with the trimmed keyword. Empty
		// text hides the clear button and the suggestions and empties fuzzyGoods.
		if (!StringUtils.isEmpty(s.toString())) { // 过滤内容不为空
			searchClearView.setVisibility(View.VISIBLE); // 显示搜索删除按钮
			searchGoods(s.toString().trim());
		} else { // 过滤的文本为空，隐藏删除按钮，列表处回复为原列表
			searchClearView.setVisibility(View.GONE);
			fuzzyGoods.clear();
			fuzzyListView.setVisibility(View.GONE);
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
	public void onSelect(int parentPos, int childPos) {
		// 分类选择之后
		pageIndex = 1;
		// childPos indexes sortItems directly, and parentPos is not used. Page 1 makes
		// showGoodsList drop the previous category's goods when the new page arrives.
		sortId = String.valueOf(sortItems.get(childPos).getId());
		loadGoods(storeId,String.valueOf(pageIndex),String.valueOf(10),sortId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// Row 0 of the refreshable list is not a goods row, so row n maps to goodsList index n −
		// 1: row 1 opens goodsList.get(0).
		bundle.putParcelable("goods", goodsList.get(position-1));
		Intent intent = new Intent();
		intent.setClass(context, MemberProductActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	public void searchGoods(String keyword){
		HttpManager.getInstance(MemberALLGoodActivity.this).getJson(
				StoreApi.getInstance().searchGoodsByNameAndStore(
						storeId,keyword),
				new HttpCallbacks.ResponseCallback() {
					@Override
					public void onFailure(Object result) {
						handleFailure((String) result);
					}

					@Override
					public void onSuccess(Object result) {
						handleSuccess((String) result);
					}

					public void handleSuccess(String results) {
						try {
							DataEntity<GoodEntity<List<Goods>>> goods = null;
							Gson gson = new Gson();
							Type type = new TypeToken<DataEntity<GoodEntity<List<Goods>>>>() {
							}.getType();
							goods = gson.fromJson(results, type);
							// Only a non-empty result replaces the suggestions. An error code or
							// an empty list leaves the earlier suggestions, and whether they are
							// shown, unchanged.
							if (null != goods && goods.getErrorCode() == 0 && goods.getData() != null && !ListViewUtil.isEmpty(goods.getData().getGoodsList())) {
								fuzzyGoods.clear();
								fuzzyGoods.addAll(goods.getData().getGoodsList());

								showFuzzyResults();
							}

						} catch (Exception e) {
							// Parse errors are only logged, and the suggestion list stays as it
							// was.
							e.printStackTrace();
						}
					}

					public void handleFailure(String results) {
						Toast.makeText(context, results, Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void showFuzzyResults(){
		showFuzzyList();
	}

	/**
	 * 清空搜索关键词，并清空列表显示
	 */
	private void clearSearch() {
		// setText("") also fires afterTextChanged, which empties fuzzyGoods. The lines below hide
		// the clear button and the suggestions directly.
		searchInput.setText("");
		searchInput.clearFocus();
		searchClearView.setVisibility(View.GONE);
		fuzzyListView.setVisibility(View.GONE);
	}


	/**
	 * 显示模糊搜索的结果
	 */
	private void showFuzzyList() {
		fuzzyListView.setVisibility(View.VISIBLE);
		if (fuzzyAdapter == null) {
			fuzzyAdapter = new ProductImageAdapter(MemberALLGoodActivity.this,fuzzyGoods);
			fuzzyListView.setAdapter(fuzzyAdapter);
		} else {
			// The adapter keeps working on fuzzyGoods, which searchGoods refills in place.
			fuzzyAdapter.setGoods(fuzzyGoods);
		}

		// The listener is set again each time the list is shown. It reads fuzzyGoods at click time
		// and, unlike the main list, uses position directly as the index.
		fuzzyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("goods", fuzzyGoods.get(position));
				Intent intent = new Intent();
				intent.setClass(context, MemberProductActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}


	/**
	 * The sticky-header callbacks are empty, so no header event changes any state here.
	 */
	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition,long headerId, boolean currentlySticky) {

	}

	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l, View header,int itemPosition, long headerId) {

	}

	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int itemPosition) {

	}
}
