/*
 * Shows a paged, pull-to-refresh list of verification bills for one group store, filtered by the
 * status code set before display. loadBills requests a page, and the response sets currentPage and
 * pageCount from the server's values. Page 1 replaces billList and later pages append to it, after
 * which the single adapter is created or updated. Pulling down reloads page 1, and pulling up asks
 * for the next page unless the last one is loaded. Tapping a row opens the detail screen with that
 * bill.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.MessagesEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.ShopVerificationDetialsActivity;
import wxsh.storeshare.ui.adapter.ShopBillRecordAdapter;
import wxsh.storeshare.util.ListViewUtil;

@SuppressLint("ValidFragment")
public class ShopBillVerificationRecordItem extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private ShopBillRecordAdapter adapter;

	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;

	private List<BillItem> billList = new ArrayList<BillItem>();

	/**
	 * Both come from the last response and are 0 before any. A pull-up then finds 0 >= 0 and shows
	 * the no-more toast instead of loading.
	 */
	private int currentPage;
	private int pageCount;
	/**
	 * 单据状态
	 * */
	private int status;
	
	/**
	 * Its store id is sent with every page request, so it must be set through the one-argument
	 * constructor.
	 */
	private GroupStore groupStore;
	
	public ShopBillVerificationRecordItem() {
	}

	public ShopBillVerificationRecordItem(GroupStore groupStore){
		this.groupStore = groupStore;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_pulltorefresh_listview,
				container, false);
		initListView(view);
		return view;
	}

	public void initListView(View view) {
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.fragment_pulltorefresh_listview);
		// Row clicks go to the inner ListView, while pull gestures go to the wrapper.
		listView = pullToRefreshListView.getRefreshableView();
		pullToRefreshListView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Reloads from page 1.
	 */
	public void refreshData() {
		loadBills(1);
	}

	@SuppressWarnings("unchecked")
	private void loadBills(int page) {
		HttpManager.getInstance(activity).getJson(
			StoreApi.getInstance().getVerificationList(
				status,
				groupStore.getStore_id(),
				page),
			new HttpCallbacks.ResponseCallback() {

				@Override
				public void onFailure(Object t) {
					handleFailure((String) t);
				}

				@Override
				public void onSuccess(Object t) {
					handleSuccess((String) t);
				}

				public void handleSuccess(String t) {
					// The indicator is stopped before parsing, so it also ends when parsing
					// throws.
					pullToRefreshListView.onRefreshComplete();
					try {
						Gson gson = new Gson();
						DataEntity<MessagesEntity<List<BillItem>>> entity = gson.fromJson(t, new TypeToken<DataEntity<MessagesEntity<List<BillItem>>>>() {}.getType());
						if (entity != null && entity.getErrorCode() == 0
								&& entity.getData() != null) {
							// The page comes from the server's index, not from the page that was
							// requested.
							currentPage = entity.getData().getCurrentIndex();
							pageCount = entity.getData().getPageCount();
							// With 3 pages, page 1 clears the list and pages 2 and 3 append to it.
							if (currentPage == 1) {
								billList.clear();
							}
							if (!ListViewUtil.isEmpty(entity.getData().getMessages())) {
								billList.addAll(entity.getData().getMessages());
							}
							// This runs even for an empty page, so a page-1 refresh with no bills
							// empties the visible list.
							updateAdapter();
						}
					} catch (Exception e) {
						Toast.makeText(activity, activity.getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}

				public void handleFailure(String t) {
					pullToRefreshListView.onRefreshComplete();
					Toast.makeText(activity, t, Toast.LENGTH_SHORT).show();
				}
			});
	}

	private void updateAdapter() {
		if (adapter == null) {
			// The adapter is built once around billList. Later calls hand it the same list through
			// setBills.
			adapter = new ShopBillRecordAdapter(activity, billList);
			listView.setAdapter(adapter);
		} else {
			adapter.setBills(billList);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads page 1. The container also calls refreshData when an existing tab
		// is shown again.
		refreshData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		loadBills(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With currentPage 3 and pageCount 3 no request is sent, and the indicator is cleared on a
		// delay.
		if (currentPage >= pageCount) {
			Toast.makeText(activity,
					activity.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			// 延迟1秒钟后隐藏刷新控件
			pullToRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					pullToRefreshListView.onRefreshComplete();
				}
			}, 1000);
			return;
		}
		// Not advanced here; the response sets it to the server's index.
		loadBills(currentPage + 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// Positions run one ahead of billList indexes, so position 1 opens the first bill.
		bundle.putParcelable("bill", billList.get(position - 1));
		Intent intent = new Intent();
		intent.setClass(activity, ShopVerificationDetialsActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

}
