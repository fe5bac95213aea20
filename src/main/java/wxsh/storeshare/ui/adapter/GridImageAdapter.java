/*
 * Fills a grid with image thumbnails and sizes each cell so that the configured number of columns,
 * plus the spacing between them, spans the screen width. Rows are recycled through the convertView
 * and ViewHolder tag pattern, and setImages swaps the backing list and redraws.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Image;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DensityUtils;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.UrlUtil;

/***
 * 图片显示适配器
 */
public class GridImageAdapter extends BaseAdapter {

	private Context context;

	/***
	 * 需要显示的图片数据源
	 */
	private List<Image> images = new ArrayList<Image>();

	private DisplayImageOptions displayOptions;

	/***
	 * 列数
	 */
	private int columnCount;

	/**
	 * The list reference is kept as given, and columnCount must be positive because getView
	 * divides by it.
	 */
	public GridImageAdapter(Context context, ArrayList<Image> images, DisplayImageOptions displayOptions, int columnCount) {
		this.context = context;
		this.images = images;
		this.displayOptions = displayOptions;
		this.columnCount = columnCount;
	}

	public void setImages(ArrayList<Image> images) {
		this.images = images;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return images.size();
	}

	/**
	 * 根据位置取图片
	 * 
	 * @param position
	 * @return Image 返回一个图片对象
	 */
	public Image getImage(int position) {
		// There is no bounds or null-list guard, so position must be a valid index into images.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		// A new view is inflated only when the list has no recycled view to offer; otherwise the
		// holder stored in the recycled view's tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.gridview_image_item, null);
			holder.imageView = (ImageView) view.findViewById(R.id.gridview_image_item_img);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		Image image = getImage(position);
		if (image != null) {
			// Only the thumbnail URL is loaded, expanded by UrlUtil.addHttpPrefix.
			ImageLoader.getInstance().displayImage(UrlUtil.addHttpPrefix(image.getThumb_url()), holder.imageView, displayOptions);
			// 每列宽度 = (屏幕宽度 - 间距) / 列数
			int width = (AppSession.getInstance().getScreenWidth() - DensityUtils.dip2px(context, (columnCount + 1) * 10)) / columnCount;
			LayoutUtil.setScaledSize(holder.imageView, 80, 80, width);
		}
		return view;
	}

	/**
	 * 图片缓存实体
	 */
	class ViewHolder {

		/**
		 * 图片对象
		 */
		ImageView imageView;
	}
}
