/*
 * Lists bill items of one type in a pull-to-refresh list, paging through the verification list
 * request with store id 0. onCreateView sets up the list and builds the image options once.
 * onResume and pull-down both reload page 1, and pull-up asks for the next page until the server's
 * page count is reached. Replies overwrite currentPage and pageCount, clear bills when the page is
 * 1, append the page's items and rebind the adapter, which gets the image options when it is
 * created. Tapping a row passes that bill item to a detail activity.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BillItem;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.MessagesEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.ShopVerificationDetialsActivity;
import wxsh.storeshare.ui.fragment.adapter.BillAdapter;
import wxsh.storeshare.util.ListViewUtil;

public class ShopBillMessageFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private View rootView;
	private PullToRefreshListView listView;
	private ListView listViewContent;
	private BillAdapter adapter;
	private int currentPage;
	private int pageCount;
	/**
	 * Type sent with every request. setType must run before onResume for the first load to use it;
	 * otherwise 0 is sent.
	 */
	private int type = 0;
	private DisplayImageOptions imageOptions;
	private List<BillItem> bills = new ArrayList<BillItem>();

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_checkoutmessage, container, false);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.fragment_pulltorefresh_listview);
		listViewContent = listView.getRefreshableView();
		listView.setOnRefreshListener(this);
		listViewContent.setOnItemClickListener(this);
		pageCount = 1;
		currentPage = 1;
		// Must run before any reply arrives, because updateAdapter hands imageOptions to the
		// adapter when it is first created.
		initImageOptions();
		return rootView;
	}
	
	public void reload() {
		currentPage = 1;
		loadPage(type, 0, currentPage);
	}
	
	/** 图片加载类初始化 */
	private void initImageOptions() {
		// Every image state falls back to the store logo. Results are cached in memory and on
		// disk, loading waits 200 ms, and RGB_565 decoding uses two bytes per pixel instead of
		// four.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.store_logo)
				.showImageForEmptyUri(R.drawable.store_logo)
				.showImageOnFail(R.drawable.store_logo)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.delayBeforeLoading(200)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * Every caller in this class passes a literal 0 for store_id.
	 */
	private void loadPage(int type,long store_id, final int page) {
		HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getVerificationList(type, store_id, page),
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
						// Closing the refresh header before parsing means it closes even if the
						// reply can't be parsed.
						listView.onRefreshComplete();
						try {
							DataEntity<MessagesEntity<List<BillItem>>> dataEntity = new Gson()
									.fromJson(
											json,
											new TypeToken<DataEntity<MessagesEntity<List<BillItem>>>>() {
											}.getType());
							if (dataEntity != null
									&& dataEntity.getErrorCode() == 0
									&& dataEntity.getData() != null) {
								currentPage = dataEntity.getData()
										.getCurrentIndex();
								pageCount = dataEntity.getData().getPageCount();
								// A page index of 1 from the server starts a fresh list; any other
								// index appends, so bills grows page after page.
								if (currentPage == 1) {
									bills.clear();
								}
								if (!ListViewUtil.isEmpty(dataEntity.getData().getMessages())) {
									bills.addAll(dataEntity.getData().getMessages());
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
						Toast.makeText(activity, json, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	private void updateView() {
		updateAdapter();
	}
	
	private void updateAdapter() {
		if(adapter == null) {
			adapter = new BillAdapter(activity, bills,imageOptions);
			listViewContent.setAdapter(adapter);
		} else {
			adapter.setBillItems(bills);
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
		loadPage(type, 0, currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageCount is 1 from onCreateView until a reply arrives, and stays 1 when the server
		// reports one page. In that case a pull-up only shows the error_down toast and closes the
		// header a second later.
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
		loadPage(type, 0, currentPage + 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle dataBundle = new Bundle();
		// The clicked position is reduced by one to index bills, and the whole BillItem is put in
		// the extras under "bill".
		dataBundle.putParcelable("bill", bills.get(position -1));
		Intent i = new Intent();
		i.setClass(activity, ShopVerificationDetialsActivity.class);
		i.putExtras(dataBundle);
		activity.startActivity(i);
	}

}
