/*
 * Lets the user pick a province, then a city, then a district, each from a server-loaded list, and
 * writes each pick into the default store held by AppSession. currentAreaId and level decide which
 * list loadAreas requests. A tap at level 1 or 2 stores the pick, moves down to its children and
 * reloads. A tap at level 3 stores the district and finishes the activity. Resume and pull-down
 * both reload the list for the current level.
 */
package wxsh.storeshare.ui.fragment.updata;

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
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.City;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks.ResponseCallback;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.fragment.adapter.CitySelectAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;

/**
 * 地区选择列表页面
 */
public class AreaSelectFragment extends BaseFragment implements
		OnItemClickListener, OnRefreshListener<ListView> {

	private PullToRefreshListView refreshListView;
	private ListView listView;

	// Data
	private List<City> areas = new ArrayList<>();
	/**
	 * Parent area for the next request; 0 at the top level.
	 */
	private int currentAreaId = 0;
	/**
	 * Selects which store fields a tap writes: 1 sets the province, 2 the city and 3 the district.
	 */
	private int level = 1;

	private CitySelectAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		refreshListView = (PullToRefreshListView) inflater.inflate(
				R.layout.pulltorefresh_listview_layout, container, false);
		listView = refreshListView.getRefreshableView();
		// A new view always starts again from the top level.
		currentAreaId = 0;
		level = 1;
		bindListeners();
		return refreshListView;
	}

	/**
	 * View开量绑定监听器方法
	 */
	private void bindListeners() {
		refreshListView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 加载地区信息
	 */
	private void loadAreas() {
		// Requests the children of currentAreaId at the current level, and ends the
		// pull-to-refresh on both success and failure.
		HttpManager manager = HttpManager.getInstance(activity);
		manager.getJson(
				StoreApi.getInstance().getPcaRegions(currentAreaId, level),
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
						refreshListView.onRefreshComplete();
						try {
							Gson gson = new Gson();
							DataEntity<List<City>> dataEntity = gson.fromJson(
									response,
									new TypeToken<DataEntity<List<City>>>() {
									}.getType());
							if (dataEntity != null
									&& dataEntity.getErrorCode() == 0) {
								// An empty reply clears the previous list, so no stale item can be
								// picked at the new level.
								if (ListViewUtil.isEmpty(dataEntity.getData())) {
									areas.clear();
									updateAdapter();
								} else {
									// The old list is cleared and then swapped for the reply's
									// list, so from here areas and the adapter hold the new list
									// object.
									areas.clear();
									areas = dataEntity.getData();
									updateAdapter();
								}
							}
						} catch (Exception e) {
							Toast.makeText(
									activity,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					public void showError(String error) {
						refreshListView.onRefreshComplete();
						Toast.makeText(activity, error, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}



	/**
	 * 更新适配器
	 */
	private void updateAdapter() {
		// The first call creates and attaches the adapter over areas. Later calls pass areas,
		// which may now be a new list object, to setItems.
		if (adapter == null) {
			adapter = new CitySelectAdapter(activity, areas);
			listView.setAdapter(adapter);
		} else {
			adapter.setItems(areas);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		loadAreas();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadAreas();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// The list index is position minus one. For example, at level 1, tapping a province with
		// areano 11 stores its name and id, sets currentAreaId to 11 and level to 2, and then
		// loads its cities.
		if (level == 1) {
			AppSession.getInstance().getDefaultStore()
					.setProvince_name(areas.get(position - 1).getAreaname());
			AppSession.getInstance().getDefaultStore()
					.setProvince_id(areas.get(position - 1).getAreano());
		} else if (level == 2) {
			AppSession.getInstance().getDefaultStore()
					.setCity_name(areas.get(position - 1).getAreaname());
			AppSession.getInstance().getDefaultStore()
					.setCity_id(areas.get(position - 1).getAreano());
		} else if (level == 3) {
			AppSession.getInstance().getDefaultStore()
					.setDistrict_name(areas.get(position - 1).getAreaname());
			AppSession.getInstance().getDefaultStore()
					.setDistrict_id(areas.get(position - 1).getAreano());
			// The district is the last level, so the screen closes without another load.
			activity.finish();
			return;
		}
		currentAreaId = areas.get(position - 1).getAreano();
		level += 1;
		loadAreas();
	}
}
