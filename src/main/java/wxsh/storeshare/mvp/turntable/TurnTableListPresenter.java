/*
 * Loads pages of turntables for the session's default store and runs two per-item actions,
 * reporting to a TurnTableListView. Each call returns at once without a view and rechecks the view
 * in its callback; none of them checks the network first. Only the list load parses the response;
 * the item actions treat any successful response as done.
 */
package wxsh.storeshare.mvp.turntable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.turntable.TurnTableListItemEntity;
import wxsh.storeshare.http.OKHttpUtil;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;

public class TurnTableListPresenter extends BasePresenter<TurnTableListView> {

	public TurnTableListPresenter(TurnTableListView view) {
		super();
		this.attachView(view);
	}

	public void loadTurnTableList(int type, int pageIndex) {
		if (view == null) return;
		String url = StoreApi.getInstance().getTurnTableList();
		RequestParams params = new RequestParams();
		// storeid comes from the session's default store, which must be set; type and PageIndex
		// pass through unchanged.
		params.put("storeid", String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
		params.put("type", String.valueOf(type));
		params.put("PageIndex", String.valueOf(pageIndex));
		// Page size is fixed at 10 items; callers choose only the page index.
		params.put("PageSize", String.valueOf(10));
		url = url + params.toString();
		httpClient.getJson(url, new OKHttpUtil.ResponseCallback() {

			@Override
			public void onSuccess(String responseInfo) {
				Gson gson = new Gson();

				List<TurnTableListItemEntity> turnTableList = null;
				DataEntity<List<TurnTableListItemEntity>> mDataEntity = gson.fromJson(responseInfo, new TypeToken<DataEntity<List<TurnTableListItemEntity>>>() {
				}.getType());
				if (view == null) return;
				if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {// 后台正常返回正确数据
					turnTableList = mDataEntity.getData();
				} else {
					// An unparsed body yields a fixed text instead of the server message, and the
					// early return keeps showTurnTables from running.
					String message = mDataEntity != null ? String.valueOf(mDataEntity.getErrorMessage()) : "mDataEntity为空";
					view.showError(message);
					return ;
				}
				// Reached only on success; an empty list is still passed to showTurnTables rather
				// than treated as an error.
				view.showTurnTables(turnTableList);
			}

			@Override
			public void onFailure(String errorNo, String strMsg) {
				if (view == null) return;
				view.showError(strMsg);
			}
		});
	}

	/**
	 * Posts the id as a map to the copyTurnTable endpoint and calls onEnded on success without
	 * reading the body.
	 */
	public void endTurnTable(long turnTableId) {
		if (view == null) return;
		String url = StoreApi.getInstance().copyTurnTable();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("turnTableId", String.valueOf(turnTableId));
		httpClient.postJsonMap(url, params, new OKHttpUtil.ResponseCallback() {

			@Override
			public void onSuccess(String responseInfo) {
				if (view == null) return;
				view.onEnded();
			}

			@Override
			public void onFailure(String errorNo, String strMsg) {
				if (view == null) return;
				view.showError(strMsg);
			}
		});
	}

	/**
	 * Puts the id to the deleteTurnTable endpoint; onItemRemoved follows any successful response.
	 */
	public void removeTurnTableItem(long aTurnTableId) {
		if (view == null) return;
		String url = StoreApi.getInstance().deleteTurnTable();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("turnTableId", String.valueOf(aTurnTableId));
		httpClient.putJson(url, params, new OKHttpUtil.ResponseCallback() {

			@Override
			public void onSuccess(String responseInfo) {
				if (view == null) return;
				view.onItemRemoved();
			}

			@Override
			public void onFailure(String errorNo, String strMsg) {
				if (view == null) return;
				view.showError(strMsg);
			}
		});
	}
}
