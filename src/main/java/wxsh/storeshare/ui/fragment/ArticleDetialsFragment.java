/*
 * Shows the detail page of one activity: a title, description, cover image, time range, status
 * line and a grid of extra images. On view creation it binds views, builds the image options and
 * requests the detail from the server using the inherited activeCommon. A successful reply
 * replaces activeCommon with the parsed activity and calls showDetail, which fills every view from
 * it. Tapping a grid image opens ImageActivity with the full image list and the tapped position.
 */
package wxsh.storeshare.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.beans.staticbean.ActiveEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.ImageActivity;
import wxsh.storeshare.ui.adapter.GridImageAdapter;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.MyGridView;

/**
 * 描述：活动详情
 */
public class ArticleDetialsFragment extends NewBaseActiveFragment implements
		AdapterView.OnItemClickListener {
	private ImageView bigImage;
	private TextView titleText, descText, timeText, statusText;
	private MyGridView imageGrid;
	private GridImageAdapter imageAdapter;

	private DisplayImageOptions displayOptions;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_active_articledetials,
				container, false);

		bindViews(view);
		bindListeners();
		initDisplayOptions();

		loadData();
		return view;
	}

	private void bindViews(View view) {
		bigImage = (ImageView) view.findViewById(R.id.view_active_bigimg);
		titleText = (TextView) view
				.findViewById(R.id.fragment_active_articledetials_title);
		descText = (TextView) view
				.findViewById(R.id.fragment_active_articledetials_desc);
		timeText = (TextView) view
				.findViewById(R.id.fragment_active_articledetials_time);
		imageGrid = (MyGridView) view
				.findViewById(R.id.fragment_active_articledetials_gridview);
		// An adapter only exists here if images were shown before this view was recreated, so it
		// is reattached to the new grid.
		if (imageAdapter != null) {
			imageGrid.setAdapter(imageAdapter);
		}
		statusText = (TextView) view
				.findViewById(R.id.fragment_active_articledetials_result);
		// 将主标题和子标题设置为可选状态
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				titleText.setTextIsSelectable(true);
				descText.setTextIsSelectable(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The cover image is resized before any bitmap is loaded into it.
		LayoutUtil.resizeBigImage(bigImage);
	}

	private void bindListeners() {
		imageGrid.setOnItemClickListener(this);
	}

	private void initDisplayOptions() {
		// Built once and kept, so a recreated view reuses the same options; the loading drawable
		// also covers an empty URI and a failed load.
		if (displayOptions == null) {
			displayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.active_loading)
					.showImageForEmptyUri(R.drawable.active_loading)
					.showImageOnFail(R.drawable.active_loading)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).delayBeforeLoading(200)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
	}

	private void loadData() {
		fetchDetail();
	}

	/** 获取活动详情 */
	private void fetchDetail() {
		// Without an inherited activity there is nothing to request, so no views are filled.
		if (activeCommon == null)
			return;

		String bill = "";
		// The request key falls back to the numeric id when no bill id is set, e.g. an empty bill
		// id and id 57 request "57".
		if (StringUtils.isEmpty(activeCommon.getBill_id())) {
			bill = String.valueOf(activeCommon.getId());
		} else {
			bill = activeCommon.getBill_id();
		}

		HttpManager.getInstance(activity).getJson(
				StoreApi.getInstance().getActivity(bill),
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object msg) {
						showError((String) msg);
					}

					@Override
					public void onSuccess(Object msg) {
						parseResult((String) msg);
					}

					public void parseResult(String msg) {
						try {
							Gson gson = new Gson();
							Type type = new TypeToken<DataEntity<ActiveEntity<ActiveCommon>>>() {
							}.getType();
							DataEntity<ActiveEntity<ActiveCommon>> dataEntity = gson
									.fromJson(msg, type);
							// All four checks must pass, so an error code other than 0 or a reply
							// without an activity shows the data-error toast and leaves
							// activeCommon unchanged.
							if (dataEntity != null
									&& dataEntity.getErrorCode() == 0
									&& dataEntity.getData() != null
									&& dataEntity.getData().getActivity() != null) {
								activeCommon = dataEntity.getData()
										.getActivity();

								showDetail();
							} else {
								Toast.makeText(
										activity,
										getResources().getString(
												R.string.error_data),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(
									activity,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					public void showError(String msg) {
						Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
								.show();
					}

				});
	}

	@Override
	public void showDetail() {
		super.showDetail();
		titleText.setText(activeCommon.getTitle());
		// The title and content are also copied into the name and description fields of
		// activeCommon, so later readers of those fields see the shown text.
		activeCommon.setActivity_name(activeCommon.getTitle());
		activeCommon.setActivity_desc(activeCommon.getContent());
		descText.setText(activeCommon.getContent());
		// An empty thumb hides the cover; otherwise it is shown and loaded through ImageLoader
		// with the cached options.
		if (StringUtils.isEmpty(activeCommon.getThumb())) {
			bigImage.setVisibility(View.GONE);
		} else {
			bigImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(activeCommon.getThumb(), bigImage,
					displayOptions);
		}

		String time = "";
		// A zero time means no limit: both zero gives "不限 ~ 不限", and a set start with zero end
		// gives the formatted start followed by " ~ 不限".
		if (activeCommon.getStart_time() == 0) {
			time = "不限";
		} else {
			time = DateUtil.format(activeCommon.getStart_time(),
					"yyyy-MM-dd HH:mm");
		}
		time += " ~ ";
		if (activeCommon.getEnd_time() == 0) {
			time += "不限";
		} else {
			time += DateUtil.format(activeCommon.getEnd_time(),
					"yyyy-MM-dd HH:mm");
		}
		timeText.setText(time);
		statusText.setVisibility(View.VISIBLE);
		// Status 4 shows the ended text; every other value shows the in-progress text.
		if (activeCommon.getStatus() == 4) {
			statusText.setText("活动进程：已结束...");
		} else {
			statusText.setText("活动进程：进行中...");
		}

		setupImageGrid();
	}

	private void setupImageGrid() {
		// With no images the grid keeps whatever adapter and contents it already had.
		if (ListViewUtil.isEmpty(activeCommon.getImages())) {
			return;
		}

		imageGrid.setColumnWidth(3);
		// The first call creates the three-column adapter; later calls only swap its image list.
		if (imageAdapter == null) {
			imageAdapter = new GridImageAdapter(activity,
					activeCommon.getImages(), displayOptions, 3);
			imageGrid.setAdapter(imageAdapter);
		} else {
			imageAdapter.setImages(activeCommon.getImages());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// The whole image list is passed with the tapped position, under the keys "image", "title"
		// and "positon".
		bundle.putParcelableArrayList("image", activeCommon.getImages());
		bundle.putString("title", "活动图片");
		bundle.putInt("positon", position);
		Intent intent = new Intent();
		intent.setClass(activity, ImageActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
