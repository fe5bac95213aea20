/*
 * Feeds album pictures to a grid, reusing each cell through a ViewHolder kept in the view's tag.
 * Each bind loads the picture through the shared ImageLoader and marks it from the caller's
 * selected list, which the adapter only reads. A click hands the toggle, its new checked state and
 * the choose mark to the listener. The listener must update the list and the mark itself, and the
 * next bind then shows that list again.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ImageItem;

/**
 * 相册图片选择适配器: every picture of the phone's albums in a grid. A tap on a cell flips its
 * toggle and reports it through OnItemCheckedListener; the listener decides whether the picture
 * joins the selected list. Cells of pictures already in the selected list show the choose mark.
 */
public class ImageGridAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ImageItem> images;
	/**
	 * Shared with the caller and read only through contains, so a cell counts as selected when
	 * ImageItem equality matches; null means nothing is selected.
	 */
	private ArrayList<ImageItem> selectedImages;
	private OnItemCheckedListener listener;
	private DisplayImageOptions imageOptions;

	public ImageGridAdapter(Context context, ArrayList<ImageItem> images,
			ArrayList<ImageItem> selectedImages) {
		this.context = context;
		this.images = images;
		this.selectedImages = selectedImages;
		// Pictures that are still loading and pictures that fail both show the no-pictures
		// drawable; cacheInMemory keeps decoded pictures for cells that scroll back into view.
		this.imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.plugin_camera_no_pictures)
				.showImageOnFail(R.drawable.plugin_camera_no_pictures)
				.cacheInMemory(true).build();
	}

	public void setOnItemCheckedListener(OnItemCheckedListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	public ImageItem getImage(int position) {
		return images.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getImage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_album_item, parent, false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.gridview_album_item_image);
			holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.gridview_album_item_toggle);
			holder.chooseButton = (Button) convertView.findViewById(R.id.gridview_album_item_choose);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageItem item = getImage(position);
		ImageLoader.getInstance().displayImage("file://" + item.getImagePath(), holder.imageView, imageOptions);
		// The state is set before the listener, so binding a recycled cell reports nothing.
		boolean selected = selectedImages != null && selectedImages.contains(item);
		holder.toggleButton.setChecked(selected);
		holder.chooseButton.setVisibility(selected ? View.VISIBLE : View.GONE);
		// Each bind sets a fresh listener that captures this cell's position, so a recycled cell
		// reports the picture it shows now. By the time onClick runs the ToggleButton has already
		// flipped, so isChecked is the new state.
		holder.toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemChecked(holder.toggleButton, position,
							holder.toggleButton.isChecked(), holder.chooseButton);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		ToggleButton toggleButton;
		Button chooseButton;
	}

	public interface OnItemCheckedListener {
		void onItemChecked(ToggleButton toggleButton, int position, boolean isChecked,
				Button chooseButton);
	}
}
