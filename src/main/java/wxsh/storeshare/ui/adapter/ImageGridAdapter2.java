/*
 * Shows image thumbnails in a grid with three cells per row. ImageLoader loads each thumbnail URL
 * asynchronously into the recycled cell. Each cell's size is recomputed from the display width on
 * every bind. Recycling goes through an ImageHolder kept as the view tag.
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

/*****
 * 图像列表适配器
 */
public class ImageGridAdapter2 extends BaseAdapter {

    private Context context;
    /**
     * This empty list is replaced by whatever the constructor receives.
     */
    private List<Image> images = new ArrayList<Image>();
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;

    public ImageGridAdapter2(Context context, ArrayList<Image> images,
                             DisplayImageOptions imageOptions) {
        this.context = context;
        this.images = images;
        this.imageOptions = imageOptions;
    }

    /**
     * Swapping the list and notifying makes the grid redraw every visible cell from the new
     * images.
     */
    public void setImages(ArrayList<Image> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    public Image getImage(int position) {
        // There is no empty check, so the position must lie within the list.
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getImage(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ImageHolder();
            // The root passed is null, so the layout width and height attributes of the cell root
            // are not applied. The image size is set in code below instead.
            view = LayoutInflater.from(context).inflate(R.layout.gridview_tradcamera_item, null);
            holder.imageView = (ImageView) view.findViewById(R.id.gridview_tradcamera_item_img);
            view.setTag(holder);
        } else {
            holder = (ImageHolder) view.getTag();
        }
        Image image = getImage(position);
        if (image != null) {
            // Loading runs asynchronously and is tied to this ImageView with the options the
            // caller supplied.
            ImageLoader.getInstance().displayImage(image.getThumb_url(), holder.imageView, this.imageOptions);
            // three cells per row, minus the margins
            int itemWidth = (AppSession.getInstance().getDisplayWidth() - DensityUtils.dpToPx(context, 30.0F)) / 3;
            // Width in whole pixels. If getDisplayWidth returns 1080 and 30 dp is 90 px, the width
            // is (1080 - 90) / 3 = 330. Integer division drops any remainder.
            LayoutUtil.setViewSizeByRatio(holder.imageView, 80, 80, itemWidth);
        }
        return view;
    }

    class ImageHolder {
        ImageView imageView;
    }
}
