/*
 * Lets the user pick one goods category and return it to the caller. Categories are fetched from
 * StoreApi on every resume and on each pull-to-refresh. A successful response replaces sortList,
 * marks the entry whose id matches the "sort" extra, and passes the list and selected index to
 * SortListAdapter. Saving reads the adapter's selected position and returns that Sort under "sort"
 * with RESULT_OK, while back finishes without setting a result.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Sort;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.SortEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.SortListAdapter;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

public class SortSelectActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
	// 返回
	private LinearLayout backView;
	// 标题
	private TextView titleView;
	// 保存
	private LinearLayout saveView;
	// 下拉刷新listview
	private PullToRefreshListView pullToRefreshList;
	/**
	 * Inner list of pullToRefreshList, taken in findViews; the adapter is attached to it on the
	 * first successful load.
	 */
	private ListView listView;
	// 分类列表adapter
	private SortListAdapter adapter;
	// 标题
	private String title;
	// 分类列表
	private List<Sort> sortList = new ArrayList<Sort>();
	// 先选分类
	private Sort selectedSort;
	// 选中位置
	private int selectedIndex = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sortselect);
		findViews();
		bindListeners();
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null) {
			if (bundle.containsKey("sort")) {
				//获取分类
				selectedSort = bundle.getParcelable("sort");
			}
		}
		initTitle();
	}

	/**
	 * 寻找view
	 */
	public void findViews() {
		backView = (LinearLayout) findViewById(R.id.activity_sortselect_backview);
		titleView = (TextView) findViewById(R.id.activity_sortselect_title);
		saveView = (LinearLayout) findViewById(R.id.activity_sortselect_saveview);
		pullToRefreshList = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
		listView = pullToRefreshList.getRefreshableView();
	}

	/**
	 * 设置监听
	 */
	private void bindListeners() {
		backView.setOnClickListener(this);
		saveView.setOnClickListener(this);
		pullToRefreshList.setOnRefreshListener(this);
	}

	/**
	 * 设置标题
	 */
	private void initTitle() {
		// StringUtils.isEmpty chooses between the title field and the title_act_sortselect
		// resource, so with the field unset the resource text is shown.
		if (StringUtils.isEmpty(title)) {
			titleView.setText(getResources().getString(R.string.title_act_sortselect));
		}else {
			titleView.setText(title);
		}
	}
	
	/**
	 * 加载分类列表
	 */
	private void loadSorts() {
		HttpCallbacks.ResponseCallback callback = new HttpCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object error) {
				handleError((String) error);
			}
			@Override
			public void onSuccess(Object response) {
				handleResponse((String) response);
			}
			
			@SuppressWarnings("unchecked")
			public void handleResponse(String response) {
				// The refresh indicator is stopped before parsing, so it also stops when the body
				// fails to parse or carries an error code.
				pullToRefreshList.onRefreshComplete();
				try {
					DataEntity<SortEntity<List<Sort>>> sortEntity = new Gson().fromJson(response, new TypeToken<DataEntity<SortEntity<List<Sort>>>>(){}.getType());
					// Only a zero error code with non-null data replaces the list; otherwise the
					// current items and selection stay as they were.
					if (sortEntity!=null&&sortEntity.getErrorCode()==0&&sortEntity.getData()!=null) {
						//清空原有数据
						sortList.clear();
						//重新赋值
						if (!ListViewUtil.isEmpty(sortEntity.getData().getClassList())) {
							sortList.addAll(sortEntity.getData().getClassList());
						}
						//更新选择
						updateSelection();
					}
				}catch(Exception e) {
					Toast.makeText(context, context.getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			public void handleError(String error) {
				pullToRefreshList.onRefreshComplete();
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
			}
		};
		HttpManager.getInstance(context).getJson(StoreApi.getInstance().getGoodsClassList(), callback);
	}
	
	/**
	 * 更新选择
	 */
	private void updateSelection() {
		// Without a "sort" extra no entry is marked, and each item keeps the selected flag it was
		// parsed with.
		if (selectedSort!=null) {
			//找到选中的
			for (int i = 0; i < sortList.size(); i++) {
				if (selectedSort.getId()==sortList.get(i).getId()) {
					//选中
					selectedIndex = i;
					sortList.get(i).setSelected(1);
				}else {
					sortList.get(i).setSelected(0);
				}
			}
		}
		//刷新
		refreshAdapter();
	}
	
	/**
	 * 刷新adapter,设置被选中的
	 */
	private void refreshAdapter() {
		// The adapter is created once with sortList; later loads update its selected position and
		// hand it the same list again through setSorts.
		if (adapter==null) {
			adapter = new SortListAdapter(this, sortList);
			adapter.setSelectedPosition(selectedIndex);
			listView.setAdapter(adapter);
		}else {
			adapter.setSelectedPosition(selectedIndex);
			adapter.setSorts(sortList);
		}
	}

	/**
	 * 确定选择
	 */
	private void confirmSelection() {
		Bundle bundle = new Bundle();
		Sort data=null;
		if (adapter!=null) {
			// selectedIndex is overwritten with the adapter's position, so what the adapter
			// reports is what gets returned.
			selectedIndex = adapter.getSelectedPosition();
			// With nothing selected (-1), saving does nothing and the screen stays open.
			if (selectedIndex==-1) {
				return;
			}
			data = sortList.get(selectedIndex);
			bundle.putParcelable("sort", data);
		}
		// If no list has loaded yet, the adapter is null and the activity still returns RESULT_OK
		// with an empty bundle and no "sort" entry.
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loading on each resume fetches the list on first display and again whenever the screen
		// comes back to the foreground.
		loadSorts();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_sortselect_backview:// 返回
			finish();
			break;
		case R.id.activity_sortselect_saveview:// 保存
			confirmSelection();
			break;
		default:
			break;
		}
	}

	/**
	 * Pull-to-refresh reloads through the same loadSorts path as onResume, and both the success
	 * and failure handlers end the refresh indicator.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// 重新加载分类
		loadSorts();
	}
}
