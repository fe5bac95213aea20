/*
 * Pager adapter that shows one image per resource id in imageResIds, stretched with FIT_XY. A page
 * is inflated the first time it is requested and is never removed, because destroyItem does
 * nothing. Once every image has a page, later requests return the existing child at that index.
 */
package wxsh.storeshare.ui.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import wxsh.storeshare.R;

/** 
 * ViewPager适配器
 */
public class GuideAdapter extends PagerAdapter {

	private LayoutInflater inflater;
	int[] imageResIds;

	@Override
	public int getCount() {
		return imageResIds.length;
	}

	/**
	 * 获取当前界面
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// While the container holds fewer children than there are images, a new page is inflated
		// and appended. Afterwards pages are fetched with getChildAt(position), which relies on
		// the children having been added in position order.
		if (container.getChildCount() < imageResIds.length) {
			View view = LayoutInflater.from(container.getContext())
					.inflate(R.layout.view_guide_viewpager, container, false);
			ImageView img = ((ImageView) view
					.findViewById(R.id.view_guide_viewpager_img));
			// The modulo wraps the position into the array's range before the resource id is read.
			img.setImageResource(imageResIds[position % imageResIds.length]);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			container.addView(view);
			return view;
		} else
			return container.getChildAt(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public void finishUpdate(ViewGroup container) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page view is returned from instantiateItem as its own key, so identity comparison
		// matches a page to its key.
		return view == object;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(ViewGroup container) {
	}

}
