/*
 * Shows a read-only image-and-text activity. onCreateView binds the views, builds the image
 * display options, then requests the activity by its id from the server. A valid response replaces
 * activeCommon, and verifyActive fills the title, description, thumbnail, time range, progress
 * text and image grid from it. Tapping a grid cell opens ImageActivity with the full image list
 * and the tapped position. activeCommon and displayOptions are state shared across these steps,
 * and the options must exist before any response arrives.
 */
package wxsh.storeshare.ui.fragment.updata.active;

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

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.beans.staticbean.ActivesEntity;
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
 * 查看图文活动内容
 */
public class ActiveArticleDetialsFragment extends BaseActiveFragment implements AdapterView.OnItemClickListener {

	private ImageView thumbView;
	private TextView titleView;
	private TextView descView;
	private TextView timeView;
	private MyGridView imageGrid;
	private TextView progressView;

	private GridImageAdapter imageAdapter;
	private DisplayImageOptions displayOptions;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_active_articledetials, container, false);

		bindViews(view);
		bindListeners();
		// The options must be built before initData starts the request, because the response
		// handler passes displayOptions to ImageLoader and to the grid adapter.
		initDisplayOptions();
		initData();

		return view;
	}

	private void bindViews(View view) {
		thumbView = (ImageView) view.findViewById(R.id.view_active_bigimg);
		titleView = (TextView) view.findViewById(R.id.fragment_active_articledetials_title);
		descView = (TextView) view.findViewById(R.id.fragment_active_articledetials_desc);
		timeView = (TextView) view.findViewById(R.id.fragment_active_articledetials_time);
		imageGrid = (MyGridView) view.findViewById(R.id.fragment_active_articledetials_gridview);
		progressView = (TextView) view.findViewById(R.id.fragment_active_articledetials_result);

		// 标题可选择复制
		try {
			// setTextIsSelectable exists only from API 11 (Honeycomb), so the check keeps older
			// devices from calling it, and the catch only prints any failure.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				titleView.setTextIsSelectable(true);
				descView.setTextIsSelectable(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		LayoutUtil.setViewHeightByRatio(thumbView);
	}

	private void bindListeners() {
		imageGrid.setOnItemClickListener(this);
	}

	private void initDisplayOptions() {
		if (null == displayOptions) {
			// The same placeholder drawable covers loading, empty URI and failure. Images are
			// cached in memory and on disk, and loading starts after a 200 ms delay. RGB_565
			// stores 2 bytes per pixel instead of the 4 used by ARGB_8888.
			displayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.active_loading)
					.showImageForEmptyUri(R.drawable.active_loading)
					.showImageOnFail(R.drawable.active_loading)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.delayBeforeLoading(200)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
	}

	private void initData() {
		fetchActiveDetail();
	}

	/**
	 * 获取活动内容
	 */
	private void fetchActiveDetail() {
		// With no activity, or an id of 0, no request is sent and the views keep their layout
		// defaults.
		if (null == activeCommon || activeCommon.getId() == 0) return;
		HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getActivity(String.valueOf(activeCommon.getId())),
				new HttpCallbacks.ResponseCallback() {
					@Override
					public void onError(Object o) {
						showError((String) o);
					}

					@Override
					public void onSuccess(Object o) {
						handleResponse((String) o);
					}

					public void handleResponse(String response) {
						try {
							DataEntity<ActivesEntity<ActiveCommon>> entity = new Gson().fromJson(response,
									new TypeToken<DataEntity<ActivesEntity<ActiveCommon>>>() {
									}.getType());

							// activeCommon is replaced only when errorCode is 0 and both the data
							// and the activity are present. Any other response leaves the screen
							// unchanged and shows no message.
							if (null != entity && entity.getErrorCode() == 0
									&& null != entity.getData()
									&& null != entity.getData().getActivity()) {
								activeCommon = entity.getData().getActivity();
								verifyActive();
							}
						} catch (Exception e) {
							// Parse errors are reported as the error_prompt string followed by the
							// exception message.
							Toast.makeText(activity, getResources().getString(R.string.error_prompt) + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					public void showError(String message) {
						Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void verifyActive() {
		super.verifyActive();

		titleView.setText(activeCommon.getTitle());
		// The title and content are copied into activity_name and activity_desc on the same
		// object, so those fields hold the loaded values after this call.
		activeCommon.setActivity_name(activeCommon.getTitle());

		activeCommon.setActivity_desc(activeCommon.getContent());
		descView.setText(activeCommon.getContent());

		// An empty thumbnail URL hides the image view with GONE, so it takes no space in the
		// layout.
		if (StringUtils.isEmpty(activeCommon.getThumb())) {
			thumbView.setVisibility(View.GONE);
		} else {
			thumbView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(activeCommon.getThumb(), thumbView, displayOptions);
		}

		// 活动时间
		String timeText = activeCommon.getStart_time() == 0 ? "不限" : DateUtil.formatTimestamp(activeCommon.getStart_time(), "yyyy-MM-dd HH:mm");
		timeText = timeText + " ~ ";
		timeText = activeCommon.getEnd_time() == 0 ? (timeText + "不限") : (timeText + DateUtil.formatTimestamp(activeCommon.getEnd_time(), "yyyy-MM-dd HH:mm"));
		timeView.setText(timeText);
		progressView.setVisibility(View.VISIBLE);
		// Status 4 is shown as ended; every other status value is shown as in progress.
		if (activeCommon.getStatus() == 4) progressView.setText("活动进程：已结束...");
		else progressView.setText("活动进程：进行中...");

		refreshImageGrid();
	}

	private void refreshImageGrid() {
		// When the activity has no images, the method returns early and the grid keeps whatever it
		// showed before.
		if (ListViewUtil.isEmpty(activeCommon.getImages())) return;

		imageGrid.setColumnWidth(3);
		// The adapter is created and attached only on the first load; later loads pass the new
		// list to the existing adapter through setImages.
		if (null == imageAdapter) {
			imageAdapter = new GridImageAdapter(activity, activeCommon.getImages(), displayOptions, 3);
			imageGrid.setAdapter(imageAdapter);
		} else imageAdapter.setImages(activeCommon.getImages());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// These key strings, including "positon" as it is written here, must match the keys that
		// ImageActivity reads.
		bundle.putParcelableArrayList("image", activeCommon.getImages());
		bundle.putString("title", "活动图片");
		bundle.putInt("positon", position);
		Intent intent = new Intent();
		intent.setClass(activity, ImageActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
