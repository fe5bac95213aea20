/*
 * Shows the store's notices in a pull-to-refresh list, and opens a dialog with a notice's title
 * and content when a row is tapped. loadNotices fetches the notices on every resume and every
 * pull-down. A non-empty reply replaces the notices list and rebinds the adapter through
 * updateAdapter. A failure or parse error ends the loading dialog and the refresh, then shows a
 * toast.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Notices;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.NoticesEntity;
import wxsh.storeshare.http.HttpCallbacks.ResponseCallback;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.fragment.adapter.NoticeAdapter;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.dialog.Builder;

/**
 * 公告列表页面
 */
public class AnnouncementFragment extends BaseFragment implements
		OnItemClickListener, OnRefreshListener<ListView> {
	// Views
	private PullToRefreshListView refreshListView;
	/**
	 * The list inside refreshListView that holds the adapter and the item click listener.
	 */
	private ListView listView;

	// Data
	private ArrayList<Notices> notices = new ArrayList<>();
	private NoticeAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		refreshListView = (PullToRefreshListView) inflater.inflate(
				R.layout.pulltorefresh_listview_layout, container, false);
		listView = refreshListView.getRefreshableView();
		// If the fragment's view is rebuilt, the adapter kept from earlier is attached to the new
		// list, so the old notices show before the reload.
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		bindListeners();
		return refreshListView;
	}

	/**
	 * 为控件添加监听器
	 */
	private void bindListeners() {
		refreshListView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 加载公告信息
	 */
	private void loadNotices() {
		// The loading dialog shown here is hidden by both parseResponse and showError, and each of
		// them also ends the pull-to-refresh.
		activity.showLoadingMessage(getResources().getString(
				R.string.progress_loading));
		HttpManager manager = HttpManager.getInstance(activity);
		manager.getJson(StoreApi.getInstance().getNotices(),
				new ResponseCallback() {
					@Override
					public void onFailure(Object result) {
						showError((String) result);
					}

					@Override
					public void onSuccess(Object result) {
						parseResponse((String) result);
					}

					public void parseResponse(String response) {
						activity.hideLoadingDialog();
						refreshListView.onRefreshComplete();
						try {
							Gson gson = new Gson();
							DataEntity<NoticesEntity<ArrayList<Notices>>> dataEntity = gson
									.fromJson(
											response,
											new TypeToken<DataEntity<NoticesEntity<ArrayList<Notices>>>>() {
											}.getType());
							if (dataEntity != null
									&& dataEntity.getErrorCode() == 0) {
								// Only a non-empty list replaces notices; a reply with no data or
								// an empty list keeps what is shown.
								if (dataEntity.getData() != null) {
									if (!ListViewUtil.isEmpty(dataEntity
											.getData().getNotices())) {
										notices.clear();
										notices.addAll(dataEntity.getData()
												.getNotices());
										updateAdapter();
									}
								}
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

					public void showError(String error) {
						activity.hideLoadingDialog();
						refreshListView.onRefreshComplete();
						Toast.makeText(activity, error, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * 更新适配器数据
	 */
	private void updateAdapter() {
		// Creates and attaches the adapter on first use; afterwards it passes the same notices
		// list to setItems.
		if (adapter == null) {
			adapter = new NoticeAdapter(activity, notices);
			listView.setAdapter(adapter);
		} else {
			adapter.setItems(notices);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		loadNotices();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadNotices();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Builder builder = new Builder(activity);
		try {
			// Row positions are one past the list index, so position 1 shows notices.get(0). Any
			// exception while building or showing the dialog is printed, and no dialog appears.
			builder.setTitle(notices.get(position - 1).getTitle());
			builder.setMessage(notices.get(position - 1).getContent());
			builder.addButton(getResources().getString(R.string.dialog_text_know),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The single button only closes the dialog.
							dialog.dismiss();
						}
					});
			builder.create().fitWidth().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
