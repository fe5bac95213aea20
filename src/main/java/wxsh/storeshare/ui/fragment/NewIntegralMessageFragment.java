/*
 * Shows a member's paged list of exchange records in a pull-to-refresh list and opens a detail
 * screen for a tapped entry. onCreateView, reload and pull-down all request page 1, whose
 * successful response clears the shared exchanges list before appending. Pull-up requests the next
 * page and appends it. Each successful response sets currentPage and pageCount from the server,
 * and these two fields decide whether a pull-up fetches more. setVips must be called before the
 * view is created, because the first request reads the store id and member id from it.
 */
package wxsh.storeshare.ui.fragment;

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

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.R;
import wxsh.storeshare.beans.Exchanges;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.ExchangesEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.clientnew.NewBaseFragment;
import wxsh.storeshare.ui.clientnew.NewExchangeDetialsActivity;
import wxsh.storeshare.ui.fragment.adapter.IntegralExchangeAdapter;
import wxsh.storeshare.util.ListViewUtil;

public class NewIntegralMessageFragment extends
		NewBaseFragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private View rootView;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private IntegralExchangeAdapter adapter;

	private Vips vips;
	/**
	 * Sent to the server as the exchange type; set it before onCreateView so the first load uses
	 * it, or call reload afterwards.
	 */
	private int listType = 0;

	private List<Exchanges> exchanges = new ArrayList<Exchanges>();
	private int currentPage, pageCount;
	
	public void setVips(Vips vips) {
		this.vips = vips;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_listview, container,
				false);
		refreshListView = (PullToRefreshListView) rootView.findViewById(
				R.id.fragment_pulltorefresh_listview);
		listView = refreshListView.getRefreshableView();
		refreshListView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		// Starting both counters at 1 makes a pull-up report the end until the first response
		// supplies the real page count.
		pageCount = currentPage = 1;
		loadExchanges(listType, currentPage);
		return rootView;
	}
	
	/**
	 * Re-requests page 1, whose response replaces the list.
	 */
	public void reload() {
		currentPage = 1;
		loadExchanges(listType, currentPage);
	}

	/**
	 * The parameter shadows the currentPage field, so the callback writes the field through the
	 * outer-class reference; the field changes only when a response succeeds.
	 */
	private void loadExchanges(int exchangeType, int currentPage) {
		String url = StoreApi.getInstance().getExchangesByToken(
				vips.getStore_id(),
				vips.getId(), exchangeType, currentPage);
		HttpManager.getInstance(activity).getJson(url,
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object result) {
						handleFailure((String) result);
					}

					@Override
					public void onSuccess(Object result) {
						handleSuccess((String) result);
					}
					
					public void handleSuccess(String result) {
						// The refresh indicator is closed before parsing, so it stops even when
						// the body cannot be parsed.
						refreshListView.onRefreshComplete();
						try {
							DataEntity<ExchangesEntity<List<Exchanges>>> data = (new Gson()).fromJson(result,
									new TypeToken<DataEntity<ExchangesEntity<List<Exchanges>>>>() {
									}.getType());
							// A non-zero error code or missing data leaves the list and both page
							// counters untouched.
							if (null != data && data.getErrorCode() == 0 && data.getData() != null) {
								// Example: with currentPage 1 and pageCount 3, a pull-up asks for
								// page 2; the response sets currentPage to 2 and its rows are
								// appended after page 1's.
								NewIntegralMessageFragment.this.currentPage = data.getData().getCurrentIndex();
								pageCount = data.getData().getPageCount();
								// A page-1 response replaces the list instead of appending, so
								// reloads and pull-downs don't duplicate rows.
								if (NewIntegralMessageFragment.this.currentPage == 1) {
									exchanges.clear();
								}
								if (!ListViewUtil.isEmpty(data.getData().getExchanges())) {
									exchanges.addAll(data.getData().getExchanges());
								}
								onExchangesLoaded();
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Parse errors are shown in a toast with the exception message
							// appended to a prompt string.
							Toast.makeText(activity, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
					
					public void handleFailure(String result) {
						refreshListView.onRefreshComplete();
			    		Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
					}

				});
	}

	private void onExchangesLoaded() {
		updateAdapter();
	}

	/**
	 * The adapter is built once over the exchanges list; later calls hand the same list to
	 * setExchanges.
	 */
	private void updateAdapter() {
		if (adapter == null) {
			adapter = new IntegralExchangeAdapter(activity,
					BaseApplication.getInstance().getDisplayOptions(), exchanges);
			listView.setAdapter(adapter);
		} else {
			adapter.setExchanges(exchanges);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		loadExchanges(listType, currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// At or past the last page no request is sent; the indicator is closed after a one-second
		// delay instead.
		if (currentPage >= pageCount) {
			Toast.makeText(activity, activity.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			refreshListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshListView.onRefreshComplete();
				}
			}, 1000);
		} else {
			// The next page is requested. A successful response sets currentPage to the server's
			// index.
			loadExchanges(listType, currentPage + 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// The clicked position is shifted down by one to index exchanges; the chosen record is
		// passed as a parcelable under "exchange".
		bundle.putParcelable("exchange", exchanges.get(position - 1));
		Intent intent = new Intent();
		intent.setClass(activity, NewExchangeDetialsActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

}
