/*
 * Binds one activity entry to a list row. The base constructor calls initView to inflate the row
 * layout and find the thumbnail, title and status triangle. This constructor then builds the image
 * options. setItemData stores the holder, loads the thumbnail through Universal Image Loader and
 * maps the numeric status to a label and a triangle colour.
 */
package wxsh.storeshare.ui.fragment.updata.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import wxsh.storeshare.R;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.view.MyTriangleView;

public class ActiveHomeListView extends BaseActiveView {

	private ImageView thumbView;
	private TextView titleView;
	private MyTriangleView statusView;
	
	private DisplayImageOptions displayOptions;

	public ActiveHomeListView(Context context) {
		super(context);

		// This runs after initView, because the superclass constructor calls initView first.
		// displayOptions is read only in setItemData, so it must be set before the first binding.
		initDisplayOptions();
	}

	private void initDisplayOptions() {
		// One placeholder drawable covers loading, an empty URI and failure. RGB_565 uses two
		// bytes per pixel and has no alpha, and each load request is postponed by 200 ms.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.active_loading)
				.showImageForEmptyUri(R.drawable.active_loading)
				.showImageOnFail(R.drawable.active_loading)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.delayBeforeLoading(200)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	
	@Override
	public void initView() {
		// With attachToRoot true, the inflater adds the layout to this view and returns this view
		// itself, so parentView is this row.
		parentView = inflateLayout(AppSession.getInstance().getContext(), R.layout.listview_activenewlist_item, this);

		thumbView = (ImageView) parentView.findViewById(R.id.listview_activenewlist_item_img);
		titleView = (TextView) parentView.findViewById(R.id.listview_activenewlist_item_title);
		statusView = (MyTriangleView) parentView.findViewById(R.id.listview_activenewlist_item_status);
		
		setParentView(this);
		setSubContentView(parentView);
	}

	public void setItemData(ActiveCommonHolder item) {
		if (item != null) {
			try {
				setItem(item);
				if (getItem().getActiveCommon() != null) {
					
					ImageLoader.getInstance().displayImage(getItem().getActiveCommon().getThumb(), thumbView, displayOptions);
					LayoutUtil.setViewHeightByRatio(thumbView);
					titleView.setText(getItem().getActiveCommon().getTitle());
					
					statusView.setVisibility(View.VISIBLE);
					statusView.setTextColor(0xffffffff);
					if(getItem().getActiveCommon().getStatus() == 1){
						statusView.setText("未发布");
						statusView.setTriangleColor(Color.parseColor("#46a2b9"));
					}else if(getItem().getActiveCommon().getStatus() == 4){
						statusView.setText("已结束");
						statusView.setTriangleColor(Color.parseColor("#747474"));
					}else if(getItem().getActiveCommon().getStatus() == 3){
						statusView.setText("已暂停");
						statusView.setTriangleColor(Color.parseColor("#ff9211"));
					}else if(getItem().getActiveCommon().getStatus() == 5){
						statusView.setText("待开始");
						statusView.setTriangleColor(Color.parseColor("#315fe3"));
					}else if(getItem().getActiveCommon().getStatus() == 6){
						statusView.setText("进行中");
						statusView.setTriangleColor(Color.parseColor("#23b011"));
					}else if(getItem().getActiveCommon().getStatus() == 2){
						statusView.setText("已发布");
						statusView.setTriangleColor(Color.parseColor("#315fe3"));
					}else{
						statusView.setText("已结束");
						statusView.setTriangleColor(Color.parseColor("#747474"));
					}
				}
			} catch (Exception e) {
				// Any exception during binding is only printed, so the row can keep values from an
				// earlier item.
				e.printStackTrace();
			}
		}
	}
}
