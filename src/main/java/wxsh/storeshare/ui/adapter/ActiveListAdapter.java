/*
 * Backs a list of promotional activities: each row shows the activity's thumbnail, title and a
 * triangle status badge whose text and color come from the activity's numeric status. Row views
 * are inflated once per position and kept in a SparseArray, so getView ignores the recycled
 * convertView and returns the same view object whenever that position is drawn again. Replacing
 * the data through setActiveList triggers a redraw, and the views already cached for each position
 * are rebound to the new items.
 */
package wxsh.storeshare.ui.adapter;

import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.view.MemberDialogTypeFragment;
import wxsh.storeshare.view.MyTriangleView;

/***
 * 优惠活动列表
 */
public class ActiveListAdapter extends BaseAdapter {

	/***
	 * 活动对象
	 */
	private List<ActiveCommon> activeList;

	/***
	 * 视图缓存
	 */
	private SparseArray<View> viewCache;

	/**
	 * The list reference is kept as given, not copied, and the view cache starts empty.
	 */
	public ActiveListAdapter(List<ActiveCommon> activeList, DisplayImageOptions displayOptions) {
		this.activeList = activeList;
		viewCache = new SparseArray<View>();
	}

	public void setActiveList(List<ActiveCommon> activeList2) {
		this.activeList = activeList2;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return activeList.size();
	}

	/***
	 * 根据位置取得数据源对象
	 * 
	 * @param position
	 *            位置
	 */
	public ActiveCommon getActiveItem(int position) {
		// Returns null when ListViewUtil.isEmpty reports the list empty; otherwise it indexes
		// directly, so position must lie in 0..size-1.
		return ListViewUtil.isEmpty(activeList) ? null : activeList.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getActiveItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return ListViewUtil.isEmpty(activeList) ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		// The cache is keyed by position alone: position 3 always gets the view first inflated for
		// position 3, and its holder is read back from that view's tag.
		if (viewCache.get(position) == null) {
			holder = new ViewHolder();
			// Inflates with the session's context and no parent view, so the item layout's root
			// layout params are not applied at inflation.
			view = LayoutInflater.from(AppSession.getInstance().getContext()).inflate(R.layout.listview_activenewlist_item, null);
			holder.imageView = (ImageView) view.findViewById(R.id.listview_activenewlist_item_img);
			holder.titleView = (TextView) view.findViewById(R.id.listview_activenewlist_item_title);
			holder.statusView = (MyTriangleView) view.findViewById(R.id.listview_activenewlist_item_status);
			view.setTag(holder);
			viewCache.put(position, view);
		} else {
			view = viewCache.get(position);
			holder = (ViewHolder) view.getTag();
		}

		// Reads the list directly rather than through getActiveItem, so position must be valid; a
		// null element leaves the cached row's previous content untouched.
		ActiveCommon active = activeList.get(position);
		if (active != null) {
			LayoutUtil.resetImageView(holder.imageView);
			ImageLoader.getInstance().displayImage(active.getThumb(), holder.imageView, MemberDialogTypeFragment.displayOptions);

			// 设置活动标题
			holder.titleView.setText(active.getTitle());
			holder.statusView.setVisibility(View.VISIBLE);

			// The text color is the same for every status; only the label and the triangle color
			// vary.
			holder.statusView.setTextColor(Color.WHITE);
			// Status codes map to labels: 1 unpublished, 2 published, 3 paused, 4 ended, 5 pending
			// start, 6 in progress. Any other value, such as 0 or 7, falls through to the same
			// ended label and color as status 4, and statuses 2 and 5 share one triangle color.
			if (active.getStatus() == 1) {
				holder.statusView.setText("未发布");
				holder.statusView.setTriangleColor(Color.parseColor("#46a2b9"));
			} else if (active.getStatus() == 4) {
				holder.statusView.setText("已结束");
				holder.statusView.setTriangleColor(Color.parseColor("#747474"));
			} else if (active.getStatus() == 3) {
				holder.statusView.setText("已暂停");
				holder.statusView.setTriangleColor(Color.parseColor("#ff9211"));
			} else if (active.getStatus() == 5) {
				holder.statusView.setText("待开始");
				holder.statusView.setTriangleColor(Color.parseColor("#315fe3"));
			} else if (active.getStatus() == 6) {
				holder.statusView.setText("进行中");
				holder.statusView.setTriangleColor(Color.parseColor("#23b011"));
			} else if (active.getStatus() == 2) {
				holder.statusView.setText("已发布");
				holder.statusView.setTriangleColor(Color.parseColor("#315fe3"));
			} else {
				holder.statusView.setText("已结束");
				holder.statusView.setTriangleColor(Color.parseColor("#747474"));
			}
		}
		return view;
	}

	/**
	 * 视图缓存模型
	 */
	class ViewHolder {

		/**
		 * 图片
		 */
		ImageView imageView;

		/**
		 * 标题
		 */
		TextView titleView;

		/**
		 * 状态视图
		 */
		MyTriangleView statusView;
	}

}
