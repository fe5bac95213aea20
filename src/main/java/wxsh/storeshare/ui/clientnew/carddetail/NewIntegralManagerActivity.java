/*
 * Lists, page by page, the products a member can exchange for points, with the member's point
 * balance shown above them. loadProducts requests one page for the member's store. parseResponse
 * takes the current page and the page count from the response, clears the list when that page is 1
 * and appends the page's products. showProducts then updates the balance text and the adapter.
 * onResume and pull-down load page 1, and pull-up loads the next page until the page count is
 * reached. Header views open the exchange record and point record screens, and tapping a row opens
 * that product's exchange details.
 */
package wxsh.storeshare.ui.clientnew.carddetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Product;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.ProductEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.IntegralManageAdapter;
import wxsh.storeshare.ui.clientnew.NewBaseActivity;
import wxsh.storeshare.ui.clientnew.NewExchangeDetialsActivity;
import wxsh.storeshare.ui.clientnew.NewExchangeRecordActivity;
import wxsh.storeshare.ui.clientnew.NewIntegralRecordActivity;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * 兑换商品
 */
public class NewIntegralManagerActivity extends NewBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {
	private LinearLayout backView;
	private RelativeLayout recordView;
	private TextView myIntegralText;
	private RelativeLayout detailsView;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private DisplayImageOptions imageOptions;
	private Vips vip;
	private IntegralManageAdapter adapter;
	private List<Product> products = new ArrayList<Product>();
	private String storeName;
	/**
	 * Both start at 1, and after that they are set only from responses; pull-up compares them to
	 * decide whether another page exists.
	 */
	private int currentPage,pageCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralmanager_new);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			vip = bundle.getParcelable("vip");
			storeName = bundle.getString("store");
		}
		pageCount = 1;
		currentPage = 1;
		findViews();
		bindListeners();
		// Built in onCreate, so the options exist before onResume's first load can create the
		// adapter.
		initImageOptions();
	}

	private void initImageOptions() {
		// Corner radius 10 rounds the product pictures; loading, empty-URI and failed images all
		// show the same drawable.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_loading_fail)
				.showImageForEmptyUri(R.drawable.icon_loading_fail)
				.showImageOnFail(R.drawable.icon_loading_fail)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.delayBeforeLoading(200).displayer(new RoundedBitmapDisplayer(10))
				.build();


	}

	public void findViews() {
		backView = (LinearLayout) findViewById(R.id.activity_integralmanager_backviewh);
		recordView = (RelativeLayout) findViewById(R.id.activity_integralmanager_recordviewh);
		myIntegralText = (TextView) findViewById(R.id.activity_integralmanager_myIntegralh);
		detailsView = (RelativeLayout) findViewById(R.id.activity_integralmanager_integraldetialsh);
		refreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
		listView = refreshListView.getRefreshableView();
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
		recordView.setOnClickListener(this);
		detailsView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		refreshListView.setOnRefreshListener(this);
	}

	/**
	 * 加载当前页的商品列表
	 * 
	 * @param pageIndex
	 *            页码
	 */
	private void loadProducts(int pageIndex) {
		// The middle argument is fixed at 1; only the page index changes between calls.
		HttpManager.getInstance(this).getJson(
				StoreApi.getInstance().getIntProductsByToken(
						vip.getStore_id(), 1, pageIndex),
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onSuccess(Object response) {

						parseResponse((String) response);
					}

					@Override
					public void onFailure(Object errorResponse) {

						showFailure((String) errorResponse);
					}

					protected void parseResponse(final String json) {
						// Stops the pull indicator before parsing, so it also ends on rejected or
						// malformed responses.
						refreshListView.onRefreshComplete();
						try {
							DataEntity<ProductEntity<List<Product>>> entity = new Gson()
									.fromJson(
											json,
											new TypeToken<DataEntity<ProductEntity<List<Product>>>>() {
											}.getType());
							// A rejected response returns silently: the page state and the list
							// stay as they were and no message is shown.
							if (entity == null
									|| entity.getErrorCode() != 0
									|| entity.getData() == null) {
								return;
							}
							// The page index and count come from the response, not from the
							// request.
							currentPage = entity.getData().getCurrentIndex();
							pageCount = entity.getData().getPageCount();

							// Page 1 replaces the list and any later page appends to it. For
							// example, after pages 1 and 2 with 10 products each the list holds
							// 20; a pull-down that returns page 1 with 10 products brings it back
							// to 10.
							if (currentPage == 1) {
								products.clear();
							}
							if (!ListViewUtil.isEmpty(entity.getData().getProducts())) {
								products.addAll(entity.getData().getProducts());
							}
							// An empty page still reaches showProducts, so a page-1 response with
							// no products clears the list on screen.
							showProducts();
						} catch (Exception e) {
							Toast.makeText(
									NewIntegralManagerActivity.this,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					protected void showFailure(final String errorString) {
						refreshListView.onRefreshComplete();
						Toast.makeText(NewIntegralManagerActivity.this,
								errorString, Toast.LENGTH_SHORT).show();
					}
				});
	}


	public void showProducts() {
		// The balance is read from the vip object passed in the intent; no response in this class
		// changes it.
		myIntegralText.setText(String.format(
				getResources().getString(R.string.text_my_integral),
				StringUtils.formatAmount(vip.getEnd_integral())));
		refreshAdapter();
	}

	private void refreshAdapter() {
		if (adapter == null) {
			// The first adapter is set on the pull-to-refresh wrapper; later updates pass the same
			// products list object through setProducts.
			adapter = new IntegralManageAdapter(this, imageOptions, products);
			refreshListView.setAdapter(adapter);
		} else {
			adapter.setProducts(products);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads page 1, which replaces the list.
		loadProducts(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_integralmanager_backviewh:
			finish();
			break;
		case R.id.activity_integralmanager_recordviewh:
			Bundle bundle = new Bundle();
			bundle.putParcelable("vip", vip);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(NewIntegralManagerActivity.this, NewExchangeRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.activity_integralmanager_integraldetialsh:
			Bundle bundle2 = new Bundle();
			bundle2.putParcelable("vip", vip);
			Intent intent2 = new Intent();
			intent2.putExtras(bundle2);
			intent2.setClass(NewIntegralManagerActivity.this, NewIntegralRecordActivity.class);
			startActivity(intent2);
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		//刷新加载第一页
		currentPage = 1;
	    loadProducts(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With no further page a toast is shown, and onRefreshComplete is posted with a one-second
		// delay rather than called at once. For example, currentPage 3 of 3 stops here, while
		// currentPage 2 of 3 goes on to request page 3.
		if (currentPage >= pageCount) {
			Toast.makeText(this,
					getResources().getString(R.string.error_down),
					Toast.LENGTH_SHORT).show();
			refreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshListView.onRefreshComplete();
				}
			}, 1000);
			return;
		}

		// Only the next page is requested. The response sets currentPage.
		loadProducts(currentPage + 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Bundle bundle = new Bundle();
		// position - 1 maps the first product row, at position 1, to index 0; this relies on
		// exactly one row sitting ahead of the products in the list. The key is spelled "pruduct",
		// so the receiving screen must read that same key.
		bundle.putParcelable("pruduct", products.get(position-1));
		// The store name received from the intent is passed on unchanged.
		bundle.putString("store",storeName);
		Intent intent = new Intent();
		intent.setClass(NewIntegralManagerActivity.this, NewExchangeDetialsActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
