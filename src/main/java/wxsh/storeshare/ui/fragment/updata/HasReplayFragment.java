/*
 * Lists feedback entries that have replies, fetched page by page from the store API and shown
 * through a second feedback adapter. onResume and pull-down both request page 1, and pull-up
 * requests the next page until the server-reported page count is reached. Each successful reply
 * overwrites currentPage and pageCount with the server's values. It clears the list only when the
 * returned index is 1, then appends the new rows and hands the list to the adapter. Tapping a row
 * opens the detail screen with that entry passed as a parcelable extra.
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

import wxsh.storeshare.R;
import wxsh.storeshare.beans.FeedBacks;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.FeedBacksEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.UserFeedBackDetialsActivity;
import wxsh.storeshare.ui.fragment.adapter.FeedBackAdapter2;
import wxsh.storeshare.util.ListViewUtil;

/**
 * 用户反馈已回复的列表
 */
public class HasReplayFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private PullToRefreshListView pullListView;
	private ListView listView;

	private FeedBackAdapter2 adapter;

	private ArrayList<FeedBacks> feedBacks = new ArrayList<FeedBacks>();

	/**
	 * Both are set to 1 when the view is created and are then replaced by each successful reply,
	 * so pull-up decisions follow what the server last returned.
	 */
	private int currentPage, pageCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_hasreplay, container, false);
		pullListView = (PullToRefreshListView) v
				.findViewById(R.id.fragment_pulltorefresh_listview);
		listView = pullListView.getRefreshableView();
		pullListView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		pageCount = 1;
		currentPage = 1;

		return v;
	}

	private void loadPage(final int page) {

		// The page argument goes straight into the request; currentPage is not changed here but
		// only when the reply arrives.
		HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getFeedbacks(2, page), new HttpCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object o) {
				handleFailure((String) o);
			}

			@Override
			public void onSuccess(Object o) {
				handleSuccess((String) o);
			}

			public void handleSuccess(String s) {
				// The spinner is stopped before parsing, so it also ends when the JSON fails to
				// parse and the catch branch runs.
				pullListView.onRefreshComplete();
				try {
					Gson gson = new Gson();
					DataEntity<FeedBacksEntity<ArrayList<FeedBacks>>> entity = gson
							.fromJson(
									s,
									new TypeToken<DataEntity<FeedBacksEntity<ArrayList<FeedBacks>>>>() {
									}.getType());
					if (entity != null) {
						if (entity.getErrorCode() == 0) {
							if (entity.getData() != null) {
								currentPage = entity.getData().getCurrentIndex();
								pageCount = entity.getData().getPageCount();
								// Example: a pull-up reply with index 2 appends to the rows from
								// page 1, while an index 1 reply from a pull-down or onResume
								// empties the list first, so rows are not doubled.
								if (currentPage == 1) {
									feedBacks.clear();
								}

								if (!ListViewUtil.isEmpty(entity.getData()
										.getFeedBacks())) {
									feedBacks.addAll(entity.getData()
											.getFeedBacks());
								}
								refreshList();
							}
						}
					}
				} catch (Exception e) {
					Toast.makeText(
							activity,
							activity.getResources().getString(
									R.string.error_prompt) + e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

			public void handleFailure(String s) {
				pullListView.onRefreshComplete();
				Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void refreshList() {
		updateAdapter();
	}

	private void updateAdapter() {
		// The adapter is created on the first successful load and attached once; later loads hand
		// it the same list.
		if (adapter == null) {
			adapter = new FeedBackAdapter2(activity, feedBacks);
			listView.setAdapter(adapter);
		} else {
			adapter.setFeedBacks(feedBacks);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads from page 1. Only a page-1 response clears the list.
		loadPage(1);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		currentPage = 1;
		loadPage(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: after page 3 of 3, currentPage equals pageCount, so no request goes out and the
		// end toast shows; after page 2 of 3 it asks for page 3.
		if (currentPage >= pageCount) {
			Toast.makeText(activity,
					activity.getResources().getString(R.string.error_down),
					Toast.LENGTH_SHORT).show();
			// The refresh indicator is closed 1000 ms later on the list view's queue rather than
			// immediately.
			pullListView.postDelayed(new Runnable() {
				@Override
				public void run() {

					pullListView.onRefreshComplete();
				}
			}, 1000);
		} else {
			loadPage(currentPage + 1);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// position - 1 assumes one header row ahead of the data, so the row at position 1 maps to
		// feedBacks index 0.
		bundle.putParcelable("feedback", feedBacks.get(position - 1));
		Intent intent = new Intent();
		intent.setClass(activity, UserFeedBackDetialsActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
