/*
 * Lets the user pick goods of the session staff's store from a paged, pull-to-refresh list and
 * returns the picks to the caller. Goods already chosen arrive in the "goods" extra. Each loaded
 * page is merged into goodsList, those already chosen are flagged, and the adapter is created or
 * refreshed. Pulling down reloads page 1, pulling up asks for the page after the one the server
 * last reported, and onResume fetches page 1 only until an adapter exists.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.GoodEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.ProductItemSelectAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;

/**
 * 选择商品
 */
public class ProductItemSlectedActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private LinearLayout backView;
	private LinearLayout saveView;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private ProductItemSelectAdapter adapter;
	/**
	 * Goods passed in by the caller; stays null when the intent carries no extras.
	 */
	private ArrayList<Goods> selectedGoods;
	private ArrayList<Goods> goodsList = new ArrayList<Goods>();
	private int currentPage;
	private int pageCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_itemselected);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			selectedGoods = bundle.getParcelableArrayList("goods");
		}
		// Both start at 1, so a pull-up before any response finds currentPage >= pageCount and
		// only shows the end-of-list toast.
		pageCount = 1;
		currentPage = 1;
		findViews();
		bindListeners();
	}

	public void findViews() {
		backView = (LinearLayout) findViewById(R.id.activity_product_itemselected_backview);
		saveView = (LinearLayout) findViewById(R.id.activity_product_itemselected_saveview);
		refreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
		listView = refreshListView.getRefreshableView();
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
		saveView.setOnClickListener(this);
		refreshListView.setOnRefreshListener(this);
	}

	/**
	 * Requests one page for the session store; the callback runs parseGoods or showError, and each
	 * ends the refresh animation before doing anything else.
	 */
	private void loadGoods(int page) {
		HttpManager.getInstance(context).getJson(
				StoreApi.getInstance().getGoods(
						AppSession.getInstance().getStaff().getStore_id(),
						page), new HttpCallbacks.ResponseCallback() {

					@Override
					public void onSuccess(Object obj) {
						parseGoods((String) obj);
					}

					@Override
					public void onFailure(Object obj) {
						showError((String) obj);
					}

					public void parseGoods(String json) {
						refreshListView.onRefreshComplete();
						try {
							DataEntity<GoodEntity<ArrayList<Goods>>> dataEntity = new Gson()
									.fromJson(
											json,
											new TypeToken<DataEntity<GoodEntity<ArrayList<Goods>>>>() {
											}.getType());
							// A non-zero error code or null data leaves the list and paging
							// untouched and shows no message.
							if (dataEntity != null
									&& dataEntity.getErrorCode() == 0) {
								if (dataEntity.getData() != null) {
									// The server's page index and count replace the local ones.
									currentPage = dataEntity.getData()
											.getCurrentIndex();
									pageCount = dataEntity.getData()
											.getPageCount();
									// Page 1 replaces the list and later pages append: after pages
									// 1 and 2 of 20 items each the list holds 40, and a pull-down
									// that returns page 1 drops it back to 20.
									if (currentPage == 1) {
										goodsList.clear();
									}
									if (!ListViewUtil.isEmpty(dataEntity
											.getData().getGoodsList())) {
										goodsList.addAll(dataEntity.getData()
												.getGoodsList());
									}
									markSelectedGoods();
								}
							}
						} catch (Exception e) {
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					public void showError(String error) {
						refreshListView.onRefreshComplete();
						Toast.makeText(context, error, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	private void markSelectedGoods() {
		// 已选过的商品标记为已点击、已选中
		if (!ListViewUtil.isEmpty(selectedGoods)) {
			// Compares every loaded item with every passed-in item by id, so the cost is the
			// product of the two sizes; earlier pages are rescanned on each load, which only sets
			// the same flags again.
			for (int i = 0; i < goodsList.size(); i++) {
				for (int y = 0; y < selectedGoods.size(); y++) {
					if (selectedGoods.get(y).getId() == goodsList.get(i).getId()) {
						goodsList.get(i).setIs_Click(1);
						goodsList.get(i).setIs_Selected(1);
					}
				}
			}
		}
		refreshAdapter();
	}

	/**
	 * A non-null adapter is also what tells onResume that a page has been shown; later calls hand
	 * it the same goodsList object.
	 */
	private void refreshAdapter() {
		if (adapter == null) {
			adapter = new ProductItemSelectAdapter(this, goodsList);
			listView.setAdapter(adapter);
		} else {
			adapter.setGoods(goodsList);
		}
	}

	/**
	 * Finishes with RESULT_OK even when no page was loaded, in which case the result bundle is
	 * empty.
	 */
	private void saveSelection() {
		Bundle bundle = new Bundle();
		if (adapter != null) {
			ArrayList<Goods> list = adapter.getGoods();
			ArrayList<Goods> selected = new ArrayList<Goods>();
			for (int i = 0; i < list.size(); i++) {
				// Goods flagged by markSelectedGoods carry Is_Click 1, so while that flag holds
				// they fail this test and only goods picked on this screen are returned, each with
				// count 1.
				if (list.get(i).getIs_Selected() == 1
						&& list.get(i).getIs_Click() == 0) {
					list.get(i).setCount(1);
					selected.add(list.get(i));
				}
			}
			bundle.putParcelableArrayList("array_list", selected);
		}
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads the first page on resume only while no page has been shown yet.
		if (adapter == null) {
			loadGoods(currentPage);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_product_itemselected_backview:
			finish();
			break;
		case R.id.activity_product_itemselected_saveview:
			saveSelection();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		loadGoods(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: with pageCount 3, a pull-up at currentPage 2 loads page 3, and at currentPage 3
		// it shows the end-of-list toast instead.
		if (currentPage >= pageCount) {
			Toast.makeText(context,
					context.getResources().getString(R.string.error_down),
					Toast.LENGTH_SHORT).show();
			// No request is made here, so nothing else would end the pull-up animation; it is
			// ended one second later.
			refreshListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshListView.onRefreshComplete();
				}
			}, 1000);
		} else {
			loadGoods(currentPage + 1);
		}
	}
}
