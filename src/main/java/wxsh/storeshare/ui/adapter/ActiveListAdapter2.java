/*
 * Binds a list of ActiveCommon activities to rows that show an image, a title and a triangular
 * status badge. getView inflates a row or reuses one, keeps its child views in an ActiveViewHolder
 * stored as the view tag, then fills them from getActivityAt. The image comes from Universal Image
 * Loader when the activity has images and from Glide otherwise. The badge text and color are
 * chosen from the activity's status code. setActivities swaps the backing list and redraws.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.view.MyTriangleView;

/**
 * 活动列表适配器
 */
public class ActiveListAdapter2 extends BaseAdapter{

	private Context context;

	private List<ActiveCommon> activities;
	
	/**
	 * Built once in the constructor. It uses the active_loading drawable for loading, empty and
	 * failed images, caches in memory and on disk, waits 200 ms before loading and decodes bitmaps
	 * as RGB_565.
	 */
	private DisplayImageOptions displayOptions;
	
	public ActiveListAdapter2(Context context, List<ActiveCommon> activities) {
		this.context = context;
		this.activities = activities;
		this.initDisplayOptions();
	}

    /**
     * Keeps the caller's list reference rather than a copy, then notifies the view so every
     * visible row is bound again.
     */
    public void setActivities(List<ActiveCommon> activities) {
        this.activities = activities;
        notifyDataSetChanged();
    }
	
	private void initDisplayOptions()
	{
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
	public int getCount() {
		// The list must not be null, since the constructor and setActivities both store it without
		// a check.
		return activities.size();
	}

	@Override
	public Object getItem(int position) {
		return getActivityAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ActiveViewHolder holder;

        if (convertView == null) {
            holder = new ActiveViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_activenewlist_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.listview_activenewlist_item_img);
            holder.titleText = (TextView) convertView.findViewById(R.id.listview_activenewlist_item_title);
            holder.statusView = (MyTriangleView) convertView.findViewById(R.id.listview_activenewlist_item_status);
            convertView.setTag(holder);
        } else {
            holder = (ActiveViewHolder) convertView.getTag();
        }

        ActiveCommon activity = getActivityAt(position);
        if (activity != null){
            holder.titleText.setText(activity.getTitle());

            // A recycled ImageView may still have a request pending from the other loader, so each
            // branch first stops that loader before starting its own. Otherwise a late result
            // could paint the previous row's image over this one.
            if( !ListViewUtil.isEmpty(activity.getImages()))
            {
                Glide.clear(holder.image);
                // Only the first entry of the images list is displayed.
                ImageLoader.getInstance().displayImage(activity.getImages().get(0).getImage_url(),holder.image);
                LayoutUtil.setViewHeightByRatio(holder.image);
            }
            else
            {
                ImageLoader.getInstance().cancelDisplayTask(holder.image);
                Glide.with(context).load(activity.getThumb()).placeholder(R.drawable.loading_img).into(holder.image);
                LayoutUtil.setViewHeightByRatio(holder.image);
            }
            
            // Visibility and text color are set on every bind because a recycled row may carry
            // another activity's badge state.
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setTextColor(Color.WHITE);
            if (activity.getStatus() == 4){
                //已结束
                holder.statusView.setText("已结束");
                holder.statusView.setTriangleColor(Color.parseColor("#747474"));
            } else if (activity.getStatus() == 3) {
                //已暂停
                holder.statusView.setText("已暂停");
                holder.statusView.setTriangleColor(Color.parseColor("#ff9211"));
            } else if (activity.getStatus() == 5) {
                //待开始
                holder.statusView.setText("待开始");
                holder.statusView.setTriangleColor(Color.parseColor("#315fe3"));
            } else if (activity.getStatus() == 6) {
                //进行中
                holder.statusView.setText("进行中");
                holder.statusView.setTriangleColor(Color.parseColor("#23b011"));
            } else {
                // Any status other than 3, 4, 5 or 6 gets the same label and color as status 4.
                holder.statusView.setText("已结束");
                holder.statusView.setTriangleColor(Color.parseColor("#747474"));
            }
        }

		return convertView;
	}

    class ActiveViewHolder {
        ImageView image;
        TextView titleText;
        MyTriangleView statusView;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public ActiveCommon getActivityAt(int position)
	{
		return activities.get(position);
	}
}
