/*
 * Shows a pull-to-refresh list of image strings through a feedback image adapter, alongside paging
 * counters and a visibility flag. onCreate builds the image loading options and the adapter over
 * the items list before any view exists, so initViews can attach that adapter once the layout is
 * inflated. Only pulling up from the list end is enabled, and that gesture calls loadMore, as does
 * the initial view setup. The handler ends the refresh spinner when it receives a message whose
 * what is 0.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.ui.fragment.adapter.FeedbackImageAdapter;

public class FeedBackFragment extends BaseFragment   implements  PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView pullListView;
	private ListView listView;
	/**
	 * The adapter is given this same list instance in onCreate, so the rows it shows are whatever
	 * this list holds.
	 */
	private ArrayList<String> items = new ArrayList<String>();
	private int currentPage = 0;
	private int pageCount = -1;
	private int totalCount = -1;
	private DisplayImageOptions options;

	private FeedbackImageAdapter adapter;
	private boolean created = false;
	private boolean userVisible = false;
	/**
	 * Ends the pull-to-refresh animation on message 0; onDestroy drops any queued 0 messages and
	 * then clears this field.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					pullListView.onRefreshComplete();
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The options must exist before the adapter is built, because the adapter receives them in
		// its constructor.
		initImageOptions();
		adapter = new FeedbackImageAdapter(activity, options, items);
		created = true;
	}

	private void initImageOptions() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_loading)
				.showImageForEmptyUri(R.drawable.icon_loading_fail)
				.showImageOnFail(R.drawable.icon_loading_fail)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.delayBeforeLoading(200).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_feedback, container, false);
		initViews(v);

		return v;
	}

	private void initViews(View v) {

		pullListView = (PullToRefreshListView) v
				.findViewById(R.id.fragment_pulltorefresh_listview);
		listView = pullListView.getRefreshableView();
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setDividerHeight(20);
		pullListView.setOnRefreshListener(this);

		showListView();
		// PULL_FROM_END limits the gesture to pulling up at the bottom of the list, which leads to
		// onPullUpToRefresh and its loadMore call.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setAdapter(adapter);
		loadMore();
	}

	public void showListView() {
		if (pullListView != null) {
			pullListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Removing queued messages first keeps a pending 0 from reaching onRefreshComplete
			// after the fragment is destroyed.
			handler.removeMessages(0);
			handler = null;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMore();
	}

	private void loadMore() {
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Hints that arrive before onCreate sets created are ignored, so userVisible only tracks
		// calls made after creation.
		if (!created)
			return;

		userVisible = isVisibleToUser;

	}

}
