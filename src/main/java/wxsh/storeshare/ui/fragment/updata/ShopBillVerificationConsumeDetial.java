/*
 * Shows a paged list of bill items for one store group, fetched with that group's group id and
 * store id. Only the one-argument constructor sets the group, and loadPage reads it on every
 * request, so that constructor must be used before onResume starts the first load. Replies set
 * currentPage and pageCount, clear items on page 1, append new items and rebind the
 * StoreGroupAdapter. The adapter update, the catch branch and handleError each hide the activity's
 * loading dialog.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BillItem;
import wxsh.storeshare.beans.GroupStore;
import wxsh.storeshare.beans.staticbean.BaseItemEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.StoreGroupAdapter;
import wxsh.storeshare.util.ListViewUtil;

/**
 * 核销消费明细
 */
@SuppressLint("ValidFragment")
public class ShopBillVerificationConsumeDetial extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView listView;
	private ListView listViewContent;
	private StoreGroupAdapter adapter;
	private int currentPage;
	private int pageCount;
	private ArrayList<BillItem> items = new ArrayList<BillItem>();
	/**
	 * Supplies the group id and store id for each request; it is set only by the one-argument
	 * constructor and never reassigned.
	 */
	private GroupStore group;

	public ShopBillVerificationConsumeDetial() {
	}

	public ShopBillVerificationConsumeDetial(GroupStore group) {
		this.group = group;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_shopbill_verification_consumedetial, container, false);
		initViews(rootView);
		// Starting both at 1 makes a pull-up before the first reply a no-op that only shows the
		// error_down toast.
		pageCount = 1;
		currentPage = 1;
		return rootView;
	}

	private void initViews(View rootView) {
		listView = (PullToRefreshListView) rootView.findViewById(R.id.fragment_pulltorefresh_listview);
		listViewContent = listView.getRefreshableView();
		listView.setOnRefreshListener(this);
	}

	private void loadPage(final int page) {
		HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getStoreAccountByGroup(group.getGroup_id(),group.getStore_id() ,page),
				new HttpCallbacks.ResponseCallback() {
		
					@Override
					public void onFailure(Object data) {
						handleError((String) data);
					}
		
					@Override
					public void onSuccess(Object data) {
						handleSuccess((String) data);
					}
		
					@SuppressWarnings("unchecked")
					public void handleSuccess(String json) {
						try {
							// Called inside the try and again in the catch, so the header is
							// closed whether parsing succeeds or fails.
							listView.onRefreshComplete();
							DataEntity<BaseItemEntity<List<BillItem>>> dataEntity = new Gson()
									.fromJson(
											json,
											new TypeToken<DataEntity<BaseItemEntity<List<BillItem>>>>() {
											}.getType());
							if (dataEntity != null
									&& dataEntity.getErrorCode() == 0
									&& dataEntity.getData() != null) {
								currentPage = dataEntity.getData().getCurrentIndex();
								pageCount = dataEntity.getData().getPageCount();
								// Only a reply reporting page 1 empties items; later pages are
								// appended to the same list the adapter holds.
								if (currentPage == 1) {
									items.clear();
								}
								if (!ListViewUtil.isEmpty(dataEntity.getData()
										.getItems())) {
									items.addAll(dataEntity.getData()
											.getItems());
								}
								updateAdapter();
							}
						} catch (Exception e) {
							// On a parse or view error the loading dialog is hidden here, because
							// updateAdapter, which normally hides it, is never reached.
							activity.hideLoadingDialog();
							listView.onRefreshComplete();
							Toast.makeText(
									activity,
									ShopBillVerificationConsumeDetial.this
											.getResources().getString(
													R.string.error_prompt)
											+ e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					public void handleError(String json) {
						activity.hideLoadingDialog();
						listView.onRefreshComplete();
						Toast.makeText(activity, json, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}
			
	private void updateAdapter() {
		if(adapter == null) {
			adapter = new StoreGroupAdapter(activity, items);
			listViewContent.setAdapter(adapter);
		} else {
			adapter.setBills(items);
		}
		// Hides the loading dialog after each reply that carries data. Replies with a non-zero
		// error code skip this step.
		activity.hideLoadingDialog();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 1; a page-1 reply clears the items.
		currentPage = 1;
		loadPage(currentPage);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		loadPage(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Once currentPage reaches pageCount no request is sent, and a posted task closes the
		// header one second later.
		if (currentPage >= pageCount) {
			Toast.makeText(activity,
					activity.getResources().getString(R.string.error_down),
					Toast.LENGTH_SHORT).show();
			listView.postDelayed(new Runnable() {

				@Override
				public void run() {
					listView.onRefreshComplete();
				}
			}, 1000);
			return;
		}
		loadPage(currentPage + 1);
	}

}
