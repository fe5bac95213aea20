/*
 * Shows the images passed in the launching intent as a swipeable, looping gallery with a title and
 * a back button, and lets a long press save the image on screen. onCreate reads the extras and
 * leaves at once when there is nothing to show; otherwise setupPages inflates one page view per
 * image. ImagePagerAdapter adds two extra positions beyond those views and maps each position onto
 * a view with a modulus. PageChangeListener jumps silently from the edge positions to their twins
 * once scrolling stops, so swiping appears endless.
 */
package wxsh.storeshare.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Image;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.task.ImageSaveTask;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.MyImageView;

public class ImageActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout backView;
	private TextView titleView;
	private ViewPager viewPager;

	private ArrayList<Image> images = new ArrayList<Image>();
	/**
	 * One view per entry of images, in the same order; the adapter reuses these views rather than
	 * inflating one per position.
	 */
	private List<RelativeLayout> pageViews = new ArrayList<RelativeLayout>();
	
	private ImagePagerAdapter pagerAdapter;
	private int currentPosition = 0;
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			images = bundle.getParcelableArrayList("image");
			currentPosition = bundle.getInt("positon");
			title = bundle.getString("title");
		}
		
		// Checked before setContentView, so with no images the activity finishes without building
		// any views; the return keeps initViews and setupPages from running.
		if (ListViewUtil.isEmpty(images)) {
			Toast.makeText(this, "无图片可展示！", Toast.LENGTH_SHORT).show();
			this.finish();
			return;
		}
		
		setContentView(R.layout.activity_image);
		
		initViews();
		setListeners();
		setupPages();
	}

	public void initViews() {
		backView = (LinearLayout) this.findViewById(R.id.activity_image_backview);
		titleView = (TextView) this.findViewById(R.id.activity_image_title);
		viewPager = (ViewPager) this.findViewById(R.id.activity_image_viewpager);
		
		if (!StringUtils.isEmpty(title)) {
			titleView.setText(title);
		} 
	}
	
	private void setListeners() {
		backView.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	private void setupPages() {
		pageViews.clear();
		
		// With exactly two images the list is doubled so the looping pager has enough pages
		if (images.size() == 2) {
			// Example: [A, B] becomes [A, B, A, B], giving four page views and a pager count of
			// six.
			images.add(2, images.get(0));
			images.add(images.get(1));
		}
		
		viewPager.setTag(images);
		
		for (int i = 0; i < images.size(); i++) {
			RelativeLayout views = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_viewpager_item, null);
			MyImageView imageview = (MyImageView) views.findViewById(R.id.view_viewpager_item_img);
			
			// A null entry still gets a page, but with no URL and no long-press action, so page
			// indexes keep matching images indexes.
			if (images.get(i) == null) {
			} else {
				// Copied into a final local so each listener saves the image of its own page;
				// duplicated entries save the same URL.
				final int position = i;
				imageview.setImageUrl(images.get(i).getImage_url());
				
				imageview.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(ImageActivity.this);
						builder.setItems(new String[] { "保存图片" }, new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// A still-running earlier save is cancelled, and a fresh task is
								// built because an AsyncTask instance can be executed only once.
								if (downloadTask != null && downloadTask.getStatus() != AsyncTask.Status.FINISHED) {
									downloadTask.cancel(true);
								}
								
								downloadTask = new ImageSaveTask(ImageActivity.this);
								downloadTask.execute(images.get(position).getImage_url());
							}
						});
						builder.show();
						return true;
					}
				});
			}
			
			pageViews.add(views);
		}

		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		} else {
			pagerAdapter = new ImagePagerAdapter();
			viewPager.setAdapter(pagerAdapter);
		}

		viewPager.setCurrentItem(currentPosition);
	}
	
	private ImageSaveTask downloadTask;
	
	/**
	 * 
	 * @ClassName: ImagePagerAdapter 
	 * @Description: 设置适配器
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// With one page the count is one and there is no looping; otherwise two extra
			// positions are added. Example: four views give positions 0 to 5, where 0 and 4 both
			// show view 0, and 5 shows view 1 like position 1.
			if (pageViews != null) {
				if (pageViews.size() == 1) {
					return pageViews.size();
				} else {
					return pageViews.size() + 2;
				}
			} else {
				return 0;
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity is the match.
			return view == object ? true : false;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (position == 0) {
				position = pageViews.size();
			}
			container.removeView(pageViews.get(position % pageViews.size()));
			
			// Right after removal the view has no parent, so it is reset and attached again at
			// once; page views therefore stay in the container and are moved only by
			// instantiateItem.
			if (pageViews.get(position % pageViews.size()).getParent() == null) {
				((MyImageView) pageViews.get(position % pageViews.size()).findViewById(R.id.view_viewpager_item_img)).reset();
				container.addView(pageViews.get(position % pageViews.size()));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (position == 0) {
				position = pageViews.size();
			}
			
			// A view can have only one parent, so the shared view is detached before being added
			// again; the whole step is skipped once the container holds more children than there
			// are page views.
			if (container.getChildCount() <= pageViews.size()) {
				if (container.getChildCount() != 0) {
					container.removeView(pageViews.get(position % pageViews.size()));
				}
				
				((MyImageView) pageViews.get(position % pageViews.size()).findViewById(R.id.view_viewpager_item_img)).reset();
				container.addView(pageViews.get(position % pageViews.size()));
			}
			
			return pageViews.get(position % pageViews.size());
		}

	}

	/**
	 * 
	 * @ClassName: PageChangeListener 
	 * @Description: 设置页面滑动监听器
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		
		@Override
		public void onPageScrollStateChanged(int position) {
			// Acts only once the scroll settles; count is the last real position. With six
			// positions, landing on 0 jumps to 4, and landing on 5 jumps to 1, each showing the
			// same view, without animation.
			if (position == ViewPager.SCROLL_STATE_IDLE) {
				int currentIndex = viewPager.getCurrentItem();
				int count = viewPager.getAdapter().getCount() - 2;
				
				if (currentIndex == 0) {
					viewPager.setCurrentItem(count, false);
				} else if (currentIndex > count) {
					viewPager.setCurrentItem(1, false);
				}
			}
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Stored so that a later setupPages call returns to this position.
			currentPosition = position;
			
			int childrern = pageViews.size();
			switch (childrern) {
			case 0:
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_image_backview:
			this.finish();
			break;
		default:
			break;
		}
	}

	public void showImageSaved() {
		Toast.makeText(this, "图片保存在：" + AppConfig.bdDownloadDir, Toast.LENGTH_SHORT).show();
	}
	
	public void showImageSaveFailed() {
		Toast.makeText(this, "图片保存失败，请重试", Toast.LENGTH_SHORT).show();
	}
}
