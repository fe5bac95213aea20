/*
 * Loads one turntable for display and stops it, reporting to a TurnTableDetailView. Both calls
 * skip work without a view, call onNetworkUnavailable when offline, and recheck the view in each
 * callback before touching it. Loading parses a DataEntity with Gson and treats error code 0 with
 * data present as success.
 */
package wxsh.storeshare.mvp.turntable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.turntable.TurnTableMidEntity;
import wxsh.storeshare.http.OKHttpUtil;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;

public class TurnTableDetailPresenter extends BasePresenter<TurnTableDetailView> {

	public TurnTableDetailPresenter(TurnTableDetailView view) {
		super();
		this.attachView(view);
	}

	public void loadDetail(long turnTableId, long activityId) {
		if (view == null) return;
		if (!isNetworkAvailable()) {
			view.onNetworkUnavailable();
			return ;
		}
		String url = StoreApi.getInstance().getTurnTableDetail();
		RequestParams params = new RequestParams();

		// Only one id is sent: (turnTableId 5, activityId 9) asks by activityId=9, while (5, 0)
		// asks by turnTableId=5.
		if (activityId == 0) {// ActivityID为0的话，那么就走大转盘ID
			params.put("turnTableId", String.valueOf(turnTableId));
		} else {
			params.put("activityId", String.valueOf(activityId));
		}
		url = url + params.toString();
		httpClient.getJson(url, new OKHttpUtil.ResponseCallback() {

			@Override
			public void onSuccess(String responseInfo) {
				Gson gson = new Gson();
				// Parsing happens before the view check, but nothing is delivered if the view is
				// gone by then.
				DataEntity<TurnTableMidEntity> mDataEntity = gson.fromJson(responseInfo, new TypeToken<DataEntity<TurnTableMidEntity>>() {
				}.getType());

				if (view == null) return;
				if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {// 后台正常返回正确数据
					TurnTableMidEntity turnTableMidEntity = mDataEntity.getData();
					view.showDetail(turnTableMidEntity);
				} else {
					// When the body does not parse to an entity, a fixed text is shown instead of
					// a server message.
					String message = mDataEntity != null ? String.valueOf(mDataEntity.getErrorMessage()) : "mDataEntity为空";
					view.showError(message);
				}
			}

			@Override
			public void onFailure(String errorNo, String strMsg) {
				if (view == null) return;
				view.showError(strMsg);
			}
		});
	}

	/**
	 * Puts to stopTurnTable with the parameters as the body.
	 * Success only notifies the view.
	 */
	public void removeTurnTable(long turnTableId) {
		if (view == null) return;
		if (!isNetworkAvailable()) {
			view.onNetworkUnavailable();
			return ;
		}
		String url = StoreApi.getInstance().stopTurnTable();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The id goes in as a string, not a number.
		params.put("turnTableId", String.valueOf(turnTableId));

		httpClient.putJson(url, params, new OKHttpUtil.ResponseCallback() {

			@Override
			public void onSuccess(String responseInfo) {
				// Any successful response counts, whatever its error code, because the body is not
				// parsed.
				if (view == null) return;
				view.onRemoved();
			}

			@Override
			public void onFailure(String errorNo, String strMsg) {
				if (view == null) return;
				view.showError(strMsg);
			}
		});
	}
}
