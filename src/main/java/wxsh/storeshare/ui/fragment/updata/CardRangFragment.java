/*
 * Lists the staff member's store card types so the user can choose some and return them to the
 * host activity. loadCardTypes runs on every onResume and on pull-to-refresh; it marks each type
 * whose id appears in selectedIds, then hands the list to CardTypeImageAdapter. When selectable,
 * tapping a row toggles its flag between 0 and 1. The confirm button gathers the types flagged 1,
 * sets them as an OK result and finishes the activity.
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
import wxsh.storeshare.beans.CardType;
import wxsh.storeshare.beans.staticbean.CardEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.CardTypeImageAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;

public class CardRangFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
	private PullToRefreshListView pullListView;
	private ListView listView;
	private CardTypeImageAdapter adapter;
	/**
	 * Ids are kept as strings and compared with String.valueOf of each card type's id.
	 */
	private ArrayList<String> selectedIds;
	private List<CardType> cardTypes = new ArrayList<>();
	/**
	 * The adapter's checkable state is read only when the first reply creates it, so a later
	 * setSelectable changes tap handling but not the adapter.
	 */
	private boolean selectable = true;
	private boolean returnParcels = false;

	public void setSelectedIds(ArrayList<String> selectedIds){
		this.selectedIds = selectedIds;
	}

	public void setSelectable(boolean selectable){
		this.selectable = selectable;
	}

	public void setReturnParcels(boolean returnParcels) {
		this.returnParcels = returnParcels;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_btn, container, false);
		pullListView = (PullToRefreshListView) view.findViewById(R.id.fragment_pulltorefresh_listview);
		listView = pullListView.getRefreshableView();

		view.findViewById(R.id.fragment_list_btn_confirm).setOnClickListener(this);
		bindEvents();
		return view;
	}

	private void bindEvents() {
		pullListView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	private void loadCardTypes() {
		// Both callbacks hide this message and end the pull-to-refresh indicator.
		baseActivity.showLoadingMessage(getResources().getString(R.string.progress_submit));
		HttpManager.getInstance(baseActivity).getJson(StoreApi.getInstance().getCardTypes(AppSession.getInstance().getStaff().getStore_id()), new HttpCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object data) {
				String json = (String)data;
				showError(json);
			}

			@Override
			public void onSuccess(Object data) {
				String json = (String)data;
				parseCardTypes(json);
			}

			public void parseCardTypes(String json) {
				try {
					baseActivity.hideLoadingDialog();
					pullListView.onRefreshComplete();
					DataEntity<CardEntity<List<CardType>>> response = new Gson().fromJson(json, new TypeToken<DataEntity<CardEntity<List<CardType>>>>() {}.getType());
					if (response != null && response.getErrorCode() == 0 && response.getData() != null){
						// An empty or missing list leaves the previous cardTypes shown; otherwise
						// the reply's list object replaces the field.
						if (!ListViewUtil.isEmpty(response.getData().getCardTypes())) {
							cardTypes.clear();
							cardTypes = response.getData()
									.getCardTypes();
							// Stores the reply's is_vipupdate flag in the session.
							AppSession.getInstance().setVipUpdate(response.getData().getIs_vipupdate());
							applySelection();
						}
					}
				} catch (Exception e) {
					Toast.makeText(baseActivity, getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}

			public void showError(String error){
				baseActivity.hideLoadingDialog();
				pullListView.onRefreshComplete();
				Toast.makeText(baseActivity, error, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	private void applySelection() {
		if (!ListViewUtil.isEmpty(selectedIds)) {
			// For example, with selectedIds ["5"] and types with ids 4 and 5, only type 5 is set
			// to 1, and type 4 keeps its flag from the reply.
			for (int i = 0; i < cardTypes.size(); i++) {
				for (int j = 0; j < selectedIds.size(); j++) {
					if (selectedIds.get(j)
							.equals(String.valueOf(cardTypes.get(i)
									.getId()))) {
						cardTypes.get(i)
								.setSelected(1);
					}
				}
			}
		}
		refreshAdapter();
	}

	private void refreshAdapter() {
		if (adapter == null) {
			adapter = new CardTypeImageAdapter(baseActivity, BaseApplication.getInstance()
					.getDisplayOptions(), cardTypes);
			adapter.setCheckable(selectable);
			listView.setAdapter(adapter);
		} else {
			adapter.setCardTypes(cardTypes);
		}
	}

	private void confirmSelection() {
		if (adapter != null) {
			// Flags are read from the adapter's list, which holds the toggles made by onItemClick.
			List<CardType> finalFilter = adapter.getCardTypes();
			ArrayList<CardType> cardTypes = new ArrayList<>();
			ArrayList<String> filter = new ArrayList<>();
			for (int i = 0; i < finalFilter.size(); i++) {
				if (finalFilter.get(i)
						.getSelected() == 1) {
					filter.add(String.valueOf(finalFilter.get(i)
							.getId()));
					cardTypes.add(finalFilter.get(i));
				}
			}
			Bundle bundle = new Bundle();
			// With returnParcels the whole CardType objects go back under "card_type"; otherwise
			// only their ids go back under "array_list".
			if (returnParcels){
				bundle.putParcelableArrayList("card_type",cardTypes);
			} else {
				bundle.putStringArrayList("array_list", filter);
			}
			Intent intent = new Intent();
			intent.putExtras(bundle);
			baseActivity.setResult(baseActivity.RESULT_OK, intent);
		}
		// Without an adapter, the activity finishes with no result set.
		baseActivity.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		loadCardTypes();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadCardTypes();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fragment_list_btn_confirm) {
			confirmSelection();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// When not selectable, taps are ignored.
		if (selectable) {
			// The list's header takes position 0
			cardTypes.get(position - 1)
					.setSelected(cardTypes.get(position - 1)
							.getSelected() == 1 ? 0 : 1);
			adapter.setCardTypes(cardTypes);
		}
	}
}
