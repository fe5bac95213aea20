/*
 * Shows a paged list of recharge records of one type, loaded from the server into a
 * pull-to-refresh list. onResume calls reload, pulling down reloads page 1, and pulling up asks
 * for the page after currentPage until pageCount is reached. Each reply sets currentPage and
 * pageCount from the server's values, clears recharges when the page is 1, appends the new rows
 * and rebinds the adapter. Tapping a row opens a detail screen for that record.
 */
package wxsh.storeshare.ui.fragment.updata;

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
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.RechargesEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.RechargeBillDetialsActivity;
import wxsh.storeshare.ui.fragment.adapter.RechargeAdapter;
import wxsh.storeshare.util.ListViewUtil;

public class RechargeMessageFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView listView;
	private ListView listViewContent;
	private RechargeAdapter adapter;
	private int currentPage;
	private int pageCount;
	/**
	 * Record type sent with every request. setType has to be called before onResume to affect the
	 * first load; otherwise it stays 0.
	 */
	private int type = 0;
	/**
	 * A single list, shared with the adapter and changed in place by each reply, so page 2 rows
	 * follow page 1 rows in one growing list.
	 */
	private List<Recharges> recharges = new ArrayList<Recharges>();
	private View topLine, bottomLine;

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_pulltorefresh_listview, container, false);
		
		topLine = rootView.findViewById(R.id.layout_pulltorefresh_listview_topline);
		bottomLine = rootView.findViewById(R.id.layout_pulltorefresh_listview_bomline);
		
		listView = (PullToRefreshListView) rootView.findViewById(R.id.fragment_pulltorefresh_listview);
		listViewContent = listView.getRefreshableView();
		listView.setOnRefreshListener(this);
		listViewContent.setOnItemClickListener(this);
		// Both start at 1, so a pull-up before any reply sees currentPage >= pageCount and sends
		// no request.
		pageCount = 1;
		currentPage = 1;
		return rootView;
	}
	
	public void reload() {
		// Requests page 1, whose reply clears the list before its rows are added.
		loadPage(type, 1);
	}

	private void loadPage(int type, final int page) {
		HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getRecharges(type, page), new HttpCallbacks.ResponseCallback() {
					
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
						// Ends the refresh animation first, so it stops even when the parsing
						// below throws.
						listView.onRefreshComplete();
						try {
							DataEntity<RechargesEntity<List<Recharges>>> dataEntity = new Gson()
									.fromJson(
											json,
											new TypeToken<DataEntity<RechargesEntity<List<Recharges>>>>() {
											}.getType());
							if (dataEntity != null
									&& dataEntity.getErrorCode() == 0
									&& dataEntity.getData() != null) {
								currentPage = dataEntity.getData()
										.getCurrentIndex();
								pageCount = dataEntity.getData().getPageCount();
								// Only a page-1 reply empties the list. For example, with
								// pageCount 3, pulling up from page 2 asks for page 3, and its
								// rows are appended after the earlier ones.
								if (currentPage == 1) {
									recharges.clear();
								}
								if (!ListViewUtil.isEmpty(dataEntity.getData().getRecharges())) {
									recharges.addAll(dataEntity.getData().getRecharges());
								}
								updateView();
							}
						} catch (Exception e) {
							Toast.makeText(
									activity,
									activity.getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					public void handleError(String json) {
						listView.onRefreshComplete();
						Toast.makeText(activity, json, Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void updateView() {
		refreshAdapter();
	}
	
	private void refreshAdapter() {
		if(ListViewUtil.isEmpty(recharges)) {
			// The top line is hidden in both branches; only the bottom line depends on whether
			// there are records.
			topLine.setVisibility(View.GONE);
			bottomLine.setVisibility(View.GONE);
		} else {
			topLine.setVisibility(View.GONE);
			bottomLine.setVisibility(View.VISIBLE);
		}
		// The adapter is created once, on the first reply; later replies hand it the same list
		// again through setRecharges.
		if(adapter == null) {
			adapter = new RechargeAdapter(activity, recharges);
			listViewContent.setAdapter(adapter);
		} else {
			adapter.setRecharges(recharges);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		reload();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		loadPage(type, currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// At the last page no request is sent, so the refresh header is closed by hand after a
		// 1000 ms delay instead of by a reply.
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
		// Not raised here; the reply sets it to the server's index.
		loadPage(type, currentPage + 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle dataBundle = new Bundle();
		Recharges r = new Recharges();
		// The position is reduced by one before indexing recharges. Only the record's rcorder id
		// is copied into a fresh Recharges object, and that object is the only parcelable sent to
		// the detail activity.
		r.setRcorder_id(recharges.get(position - 1).getRcorder_id());
		dataBundle.putParcelable("recharges", r);
		Intent i = new Intent();
		i.setClass(activity, RechargeBillDetialsActivity.class);
		i.putExtras(dataBundle);
		activity.startActivity(i);
	}

}
