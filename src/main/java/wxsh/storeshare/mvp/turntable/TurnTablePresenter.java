/*
 * The temporary flag picks one of two save paths. With 1, a draft is saved and onSaved gets the
 * caller's isSave flag. With 0, the save chains into deleteTurnTable, which finalizes on the
 * server and ends in onDeleted or showDeleteError. createTurnTable learns the id from the
 * response; updateTurnTable already has it. uploadAwardImages sends local award thumbnails in one
 * multipart request, then swaps local paths for the returned URLs in the same list before handing
 * it back.
 */
package wxsh.storeshare.mvp.turntable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.ImageFilesEntity;
import wxsh.storeshare.beans.turntable.TurnTableAwardEntity;
import wxsh.storeshare.beans.turntable.TurnTableMidEntity;
import wxsh.storeshare.http.OKHttpUtil;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;

/**
 * Presenter for editing a turntable: loading, creating, updating, finalizing and uploading award
 * images. Each public call does nothing without a view, and calls the view's onNetworkUnavailable
 * when the network is down.
 */
public class TurnTablePresenter extends BasePresenter<TurnTableEditView> {

	public TurnTablePresenter(TurnTableEditView view) {
		super();
		this.attachView(view);
	}

	/**
	 * 加载大转盘数据
	 * @param turnTableId
	 */
	public void loadTurnTable(long turnTableId) {
		if (view == null) return;
		if (!isNetworkAvailable()) {
			view.onNetworkUnavailable();
			return ;
		}
		String url = StoreApi.getInstance().getTurnTableDetail();
		RequestParams params = new RequestParams();
		// This always asks by turnTableId; unlike the detail presenter, there is no activity-id
		// path.
		params.put("turnTableId", String.valueOf(turnTableId));
		url = url + params.toString();
		httpClient.getJson(url, new OKHttpUtil.ResponseCallback() {

			@Override
			public void onSuccess(String responseInfo) {
				Gson gson = new Gson();
				DataEntity<TurnTableMidEntity> mDataEntity = gson.fromJson(responseInfo, new TypeToken<DataEntity<TurnTableMidEntity>>() {
				}.getType());

				// The view is rechecked after parsing; if it is gone, the result is dropped.
				if (view == null) return;
				if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {// 后台正常返回正确数据
					TurnTableMidEntity turnTableMidEntity = mDataEntity.getData();
					view.onLoaded(turnTableMidEntity);
				} else {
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
	 * 创建大转盘
	 * 
	 * @param temporary 保存类型：1、临时保存 ；0、定稿
	 * @param name 活动主题
	 * @param desc 活动描述
	 * @param equal 转盘数量
	 * @param begin_time 活动有效起始日期
	 * @param end_time 活动有效截至日期
	 * @param use_begin_time 优惠券有效起始日期
	 * @param use_end_time 优惠券有效截至日期
	 * @param limit_time 限制领取的时间
	 * @param card_type 优惠券有效类型
	 * @param use_show_day 使用多少天后才生效
	 * @param use_day 优惠券使用天数
	 * @param receive_people 领取人数限制
	 */
	public void createTurnTable(final boolean isSave, final int temporary, String name, String desc, String equal, String begin_time, String end_time
			, String use_begin_time, String use_end_time, int limit_time,
			String card_type, int use_show_day, int use_day, String use_week, int receive_people, List<TurnTableAwardEntity> turnTableDT) {
		if (view == null) return;
		if (!isNetworkAvailable()) {
			view.onNetworkUnavailable();
			return ;
		}
		// Most numeric fields are sent as strings, but store_id goes in as the id value itself and
		// turnTableDT as the award list object.
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = StoreApi.getInstance().addTurnTable();
		params.put("temporary", String.valueOf(temporary));
		params.put("store_id", AppSession.getInstance().getDefaultStore().getId());
		params.put("name", name);// 活动主题
		params.put("desc", desc);// 活动描述
		params.put("equal", equal);// 转盘数量
		params.put("begin_time", begin_time);// 活动有效起始日期
		params.put("end_time", end_time);// 活动有效截至日期
		params.put("use_begin_time", use_begin_time);// 优惠券有效起始日期
		params.put("use_end_time", use_end_time);// 优惠券有效截至日期
		// limit_unit and template are fixed at 0 and 1 whatever the arguments.
		params.put("limit_unit", String.valueOf(0));
		params.put("limit_time", String.valueOf(limit_time));
		params.put("template", String.valueOf(1));// 样式
		params.put("use_show_day", String.valueOf(use_show_day));// 使用多少天后才生效
		params.put("use_day", String.valueOf(use_day));
		params.put("receive_people", String.valueOf(receive_people));// 领取人数限制
		params.put("card_type", card_type);
		params.put("use_week", use_week);
		params.put("turnTableDT", turnTableDT);// 大转盘信息
		httpClient.postJson(url, params, new OKHttpUtil.ResponseCallback() {

			@Override
			public void onSuccess(String responseInfo) {
				if (view == null) return;
				// A temporary save (1) only reports onSaved. A final save (0) reads
				// the new id from the response and passes it to deleteTurnTable, which puts to
				// publishTurnTable.
				if (1 == temporary) {
					view.onSaved(isSave);
				} else {
					Gson gson = new Gson();
					// Only the final-save path parses the body; its data holds the new turntable
					// id as a string.
					DataEntity<String> mDataEntity = gson.fromJson(responseInfo, new TypeToken<DataEntity<String>>(){}.getType());
					String id = mDataEntity.getData();
					if (StringUtils.isEmpty(id)) {
						view.showError("转盘ID为空");
					} else {
						// For data "57" this finalizes turntable 57; an empty id shows an error
						// instead, and nothing is finalized.
						deleteTurnTable(Long.parseLong(id));
					}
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
	 * 修改大转盘
	 * 
	 * @param turnTableId
	 * @param temporary 保存类型：1、临时保存 ；0、定稿
	 * @param name 活动主题
	 * @param desc 活动描述
	 * @param equal 转盘数量
	 * @param begin_time 活动有效起始日期
	 * @param end_time 活动有效截至日期
	 * @param use_begin_time 优惠券有效起始日期
	 * @param use_end_time 优惠券有效截至日期
	 * @param limit_time 限制领取的时间
	 * @param card_type 优惠券有效类型
	 * @param use_show_day 使用多少天后才生效
	 * @param use_day 优惠券使用天数
	 * @param receive_people 领取人数限制
	 */
	public void updateTurnTable(final boolean isSave, long turnTableId, final int temporary, String name, String desc, String equal, String begin_time, String end_time
			, String use_begin_time, String use_end_time, int limit_time,
			String card_type, int use_show_day, int use_day, String use_week, int receive_people, List<TurnTableAwardEntity> awardList) {
		if (view == null) return;
		if (!isNetworkAvailable()) {
			view.onNetworkUnavailable();
			return ;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = StoreApi.getInstance().updateTurnTable();
		// Same fields as createTurnTable plus turnTableId, sent with PUT instead of POST.
		params.put("turnTableId", String.valueOf(turnTableId));
		params.put("temporary", String.valueOf(temporary));
		params.put("store_id", AppSession.getInstance().getDefaultStore().getId());
		params.put("name", name);// 活动主题
		params.put("desc", desc);// 活动描述
		params.put("equal", equal);// 转盘数量
		params.put("begin_time", begin_time);// 活动有效起始日期
		params.put("end_time", end_time);// 活动有效截至日期
		params.put("use_begin_time", use_begin_time);// 优惠券有效起始日期
		params.put("use_end_time", use_end_time);// 优惠券有效截至日期
		params.put("limit_unit", String.valueOf(0));
		params.put("limit_time", String.valueOf(limit_time));
		params.put("template", String.valueOf(1));// 样式
		params.put("use_show_day", String.valueOf(use_show_day));// 使用多少天后才生效
		params.put("use_day", String.valueOf(use_day));
		params.put("receive_people", String.valueOf(receive_people));// 领取人数限制
		params.put("card_type", card_type);
		params.put("use_week", use_week);
		params.put("turnTableDT", awardList);// 大转盘信息
		httpClient.putJson(url, params, new OKHttpUtil.ResponseCallback() {

			@Override
			public void onSuccess(String responseInfo) {
				if (view == null) return;
				if (1 == temporary) {
					view.onSaved(isSave);
				} else { // 真正提交时需要把刚刚编辑好的大转盘发布出去
					// The update response body is not read; the id passed in is reused for the
					// finalize step.
					deleteTurnTable(turnTableId);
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
	 * 大转盘定稿
	 * @param turnTableId
	 */
	private void deleteTurnTable(long turnTableId) {
		// Runs only as the second step of a final save, so it checks the view and the network
		// again at that later time.
		if (view == null) return;
		if (!isNetworkAvailable()) {
			view.onNetworkUnavailable();
			return ;
		}
		final String url = StoreApi.getInstance().publishTurnTable();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("turnTableId", String.valueOf(turnTableId));

		httpClient.putJson(url, params, new OKHttpUtil.ResponseCallback() {

			@Override
			public void onSuccess(String responseInfo) {
				if (view == null) return;
				view.onDeleted();
			}

			@Override
			public void onFailure(String errorNo, String strMsg) {
				if (view == null) return;
				// The id goes back with the message; after a create it is the id read from the
				// response, which this presenter has not passed to the view before.
				view.showDeleteError(strMsg, turnTableId);
			}
		});
	}

	/**
	 * 上传大转盘中的图片
	 * @param dataList 需要上传的数据
	 */
	public void uploadAwardImages(final ArrayList<TurnTableAwardEntity> dataList, final int itemIndex, final boolean isDS) {
		if (view == null) return;
		if (!isNetworkAvailable()) {
			view.onNetworkUnavailable();
			return ;
		}
		// tempDataList is the same list object as dataList, not a copy, so the setThumb calls
		// below change the caller's entries.
		final ArrayList<TurnTableAwardEntity> tempDataList = dataList;
		RequestParams params = new RequestParams();

		try {
			// Each existing local thumbnail file is added with its list index as the key, so if
			// items 0 and 2 can be uploaded, the keys are "0" and "2". Null entries and paths with
			// no file are skipped.
			for (int i = 0; i < tempDataList.size(); i++) {
				TurnTableAwardEntity difInfo = tempDataList.get(i);
				if (difInfo == null) {
					continue ;
				}
				File file = new File(tempDataList.get(i).getThumb());
				if (!file.exists()) {
					continue ;
				}
				params.putFile(String.valueOf(i), file);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			view.showError("未找到对应图片");
		}
		// With nothing to upload, the list goes straight back unchanged and no request is made.
		if (params.isEmpty()) {
			view.onImagesUploaded(itemIndex, isDS, dataList);
		} else {
			requestManager.postMultipart(StoreApi.getInstance().uploadFile(), params, new HttpCallbacks.ResponseCallback() {
				
				@Override
				public void onFailure(Object o) {
					handleFailure((String)o);
				}
				
				@Override
				public void onSuccess(Object o) {
					handleSuccess((String)o);
				}
				
				public void handleSuccess(String responseInfo) {
					if (view == null) return;
					Gson gson = new Gson();
					DataEntity<List<ImageFilesEntity>> mDataEntity = gson.fromJson(responseInfo, new TypeToken<DataEntity<List<ImageFilesEntity>>>(){}.getType());

					if (mDataEntity.getErrorCode() == 0) {
						if (mDataEntity.getData() != null) {
							// flag walks the returned files in order, while the loop skips null
							// entries, empty or http thumbs and paths with no file, so returned
							// URLs are assigned to the remaining entries by position. Example:
							// items 0 and 2 are local and item 1 is skipped, so a response [a, b]
							// gives item 0 thumb a and item 2 thumb b.
							int flag = 0;
							for (int i = 0; i < tempDataList.size(); i++) {
								TurnTableAwardEntity difInfo = tempDataList.get(i);
								if (difInfo == null || difInfo.getThumb().isEmpty() || difInfo.getThumb().startsWith("http") || !new File(difInfo.getThumb()).exists()) {
									continue ;
								}
								difInfo.setThumb(mDataEntity.getData().get(flag).getFileNameUrl());
								flag++;
							}
						}
						// With error code 0 but no data, the thumbs stay unchanged and the list
						// still goes to onImagesUploaded.
						view.onImagesUploaded(itemIndex, isDS, dataList);
					} else {
						// A non-zero error code sends the server message, and the list is left
						// unchanged.
						view.showError(mDataEntity.getErrorMessage());
					}
				}
				
				public void handleFailure(String errorInfo) {
					if (view == null) return;
					view.showError(errorInfo);
				}
			});
		}
	}
}
