/*
 * Shows exchange records of the type chosen through setType, loaded page by page from the store
 * API into a pull-to-refresh list. reload, onResume and pull-down fetch page 1, and pull-up
 * fetches the next page until the server's page count is reached. A successful reply replaces
 * currentPage and pageCount and clears the records only when the reply is for page 1. It then
 * appends the new records and updates the divider lines and the adapter. Tapping a row opens the
 * exchange detail screen with that record passed as a parcelable extra.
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

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.R;
import wxsh.storeshare.beans.Exchanges;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.ExchangesEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.IntegralExchangeDetialsActivity;
import wxsh.storeshare.ui.fragment.adapter.IntegralExchangeAdapter;
import wxsh.storeshare.util.ListViewUtil;

/**
 * 兑换记录
 */
public class IntegralMessageFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private View topLine, bottomLine;
	private PullToRefreshListView pullListView;
	private ListView listView;
	/**
	 * type starts at 0 and is sent with every request. A change through setType applies from the
	 * next load, since nothing here reloads when it changes.
	 */
	private int currentPage, pageCount, type = 0;
	private IntegralExchangeAdapter adapter;
	private List<Exchanges> exchanges = new ArrayList<Exchanges>();

	/**
	 * Call this before the fragment resumes if the first load should use this type; a later call
	 * takes effect from the next pull or resume.
	 */
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.layout_pulltorefresh_listview,
				container, false);
		topLine = v.findViewById(R.id.layout_pulltorefresh_listview_topline);
		bottomLine = v.findViewById(R.id.layout_pulltorefresh_listview_bomline);
		pullListView = (PullToRefreshListView) v
				.findViewById(R.id.fragment_pulltorefresh_listview);
		listView = pullListView.getRefreshableView();
		pullListView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);

		// Starting both at 1 means a pull-up before any reply counts as being on the last page and
		// shows the end toast: 1 >= 1.
		pageCount = 1;
		currentPage = 1;
		return v;
	}

	public void reload() {
		// Requests page 1 with the current type, replacing the rows. onResume calls this, so each
		// return to the screen fetches again.
		currentPage = 1;
		loadExchanges(type, currentPage);
	}

	/**
	 * The type parameter shadows the field, so callers pass the field in explicitly. The requested
	 * page is stored only once the server echoes it back as the current index.
	 */
	private void loadExchanges(int type, final int page) {

		HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getExchanges(type, page), new HttpCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object o) {
				handleFailure((String) o);
			}

			@Override
			public void onSuccess(Object o) {
				handleSuccess((String) o);
			}

			public void handleSuccess(String s) {
				// The spinner stops before parsing, so a malformed reply does not leave it
				// running.
				pullListView.onRefreshComplete();
				try {
					Gson gson = new Gson();
					DataEntity<ExchangesEntity<List<Exchanges>>> entity = gson
							.fromJson(
									s,
									new TypeToken<DataEntity<ExchangesEntity<List<Exchanges>>>>() {
									}.getType());
					if (entity != null) {
						if (entity.getErrorCode() == 0) {
							if (entity.getData() != null) {
								currentPage = entity.getData().getCurrentIndex();
								pageCount = entity.getData().getPageCount();
								// Example: records from pages 1 and 2 are kept when page 3
								// arrives, but a page-1 reply from reload empties the list first
								// so old rows are not repeated.
								if (currentPage == 1) {
									exchanges.clear();
								}

								if (!ListViewUtil.isEmpty(entity.getData()
										.getExchanges())) {
									exchanges.addAll(entity.getData()
											.getExchanges());
								}
								onDataLoaded();
							}
						}
					}
				} catch (Exception e) {
					// Parse or update errors are printed and then shown in a short toast: the
					// error_prompt text followed by the exception message.
					e.printStackTrace();
					Toast.makeText(
							activity,
							getResources().getString(R.string.error_prompt)
									+ e.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}

			public void handleFailure(String s) {
				pullListView.onRefreshComplete();
				Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void onDataLoaded() {
		refreshList();
	}

	private void refreshList() {
		// The top line stays hidden in both branches; only the bottom line depends on whether any
		// records are loaded.
		if (ListViewUtil.isEmpty(exchanges)) {
			topLine.setVisibility(View.GONE);
			bottomLine.setVisibility(View.GONE);
		} else {
			topLine.setVisibility(View.GONE);
			bottomLine.setVisibility(View.VISIBLE);
		}

		// The adapter is built on the first successful load with the application's shared display
		// options and is bound once; later loads pass the same list back to it.
		if (adapter == null) {
			adapter = new IntegralExchangeAdapter(activity, BaseApplication
					.getInstance().getDisplayOptions(), exchanges);
			listView.setAdapter(adapter);
		} else {
			adapter.setExchanges(exchanges);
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
		loadExchanges(type, currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: with page 2 of 2 loaded, no request is sent and the end toast shows; with page
		// 1 of 2 loaded, page 2 is requested.
		if (currentPage >= pageCount) {
			Toast.makeText(activity,
					activity.getResources().getString(R.string.error_down),
					Toast.LENGTH_SHORT).show();
			// The refresh indicator is closed 1000 ms later on the list view's queue instead of
			// immediately.
			pullListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					pullListView.onRefreshComplete();
				}
			}, 1000);
		} else {
			loadExchanges(type, currentPage + 1);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// position - 1 assumes one header row before the data, so the row at position 1 maps to
		// exchanges index 0.
		bundle.putParcelable("exchange", exchanges.get(position - 1));
		Intent intent = new Intent();
		intent.setClass(activity, IntegralExchangeDetialsActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
