/*
 * Lists one type of unpublished activity, fetched page by page from the server, and lets the user
 * open, delete or create an activity. The "active_type" extra drives the title, the location
 * choices and the list query. onResume and pull-down reload page 1 and replace the list, while
 * pull-up asks for the next page and appends it. currentPage, pageCount, activeList and
 * selectedIndex are shared by the load, delete and refresh paths: the server's page numbers
 * overwrite the local ones, and selectedIndex decides which row is scrolled into view after each
 * adapter refresh.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshSwipemenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.beans.staticbean.ActivesEntity;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.ActiveListAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.view.popup.SelectListPopup;

/**
 * 功能简述：活动草稿箱（未发布的活动列表）
 */
public class ActiveTypeListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, SelectListPopup.OnSelectListener {
	private LinearLayout backView; // 返回按钮
	private TextView titleView;// 标题
	private Button addButton;// 添加

	private PullToRefreshSwipemenuListView refreshListView;
	private SwipeMenuListView listView;
	private SwipeMenuCreator menuCreator;// 侧滑删除
	private ActiveListAdapter adapter;

	/**
	 * Set from the server's reply after each successful load, and rolled back by one when a later
	 * page fails to load.
	 */
	private int currentPage; // 当前页
	/**
	 * Starts at 1, so a pull-up before the first successful load only shows the no-more-data
	 * toast.
	 */
	private int pageCount; // 总页数
	private String activeType; // 活动的类型

	private SelectListPopup typePopup;// 活动场景类型列表

	private DisplayImageOptions imageOptions;// 动态设置ImageView属性
	private List<ActiveCommon> activeList = new ArrayList<ActiveCommon>();// 活动列表数据
	
	/**
	 * Row to scroll to after the next refreshAdapter(); it may be set out of range (-1, or the
	 * list size), and refreshAdapter() clamps it.
	 */
	private int selectedIndex = 0;// 被选中列表项
	/**
	 * Holds two items for every type except "003", in the order 非现场 (id 1) then 现场 (id 0);
	 * onSelect depends on those ids.
	 */
	private List<BaseListItem> typeItems = new ArrayList<BaseListItem>();// 活动场景类型：非现场、现场（文章类型没有）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activenewtypelist);
		// With no extras, activeType stays null: no title branch matches, both location items are
		// built, and the null type is sent in the query.
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			activeType = bundle.getString("active_type");
		}
		initViews();// 控件初始化
		bindListeners();// 各种点击事件和刷新
		initImageOptions();
		setTitleByType(); // 根据不同的类型来显示标题内容
		initTypeItems();// 活动场景类型项
		initMenuCreator();// 初始化侧滑菜单
		initMenuListener();// 侧滑菜单定义
		// No request is made here; the first load happens in onResume, which resets currentPage to
		// 1 again.
		pageCount = 1;// 设置一个默认加载最初的值
		currentPage = 1;// 设置最初加载的页数
	}

	// 控件初始化
	public void initViews() {
		backView = (LinearLayout) findViewById(R.id.activity_activenewtypelist_backview); // 返回按钮
		titleView = (TextView) findViewById(R.id.activity_activenewtypelist_title);
		addButton = (Button) findViewById(R.id.activity_activenewtypelist_add);
		refreshListView = (PullToRefreshSwipemenuListView) findViewById(R.id.view_pulltorefresh_swipemenulistview);
		listView = (SwipeMenuListView) refreshListView.getRefreshableView();
		// A transparent divider 20 pixels high leaves a blank gap between rows.
		listView.setDivider(new ColorDrawable(0));
		listView.setDividerHeight(20);
	}

	// 各种点击事件和刷新
	private void bindListeners() {
		backView.setOnClickListener(this);
		addButton.setOnClickListener(this);
		refreshListView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	// 动态设置ImageView属性
	private void initImageOptions() {
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.active_loading) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.active_loading)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.active_loading) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.delayBeforeLoading(200)// 下载前的延迟时间
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	// 根据不同的类型来显示标题内容
	private void setTitleByType() {
		// Any type code not listed here keeps the title from the layout.
		if ("001".equals(activeType)) {
			titleView.setText("红包-未发布");
		} else if ("002".equals(activeType)) {
			titleView.setText("转盘-未发布");
		} else if ("005".equals(activeType)) {
			titleView.setText("报名-未发布");
		} else if ("004".equals(activeType)) {
			titleView.setText("投票-未发布");
		} else if ("006".equals(activeType)) {
			titleView.setText("拉票-未发布");
		} else if ("003".equals(activeType)) {
			titleView.setText("文章-未发布");
		}
	}

	/**
	 * 初始化活动场景类型（非现场、现场），文章类型没有
	 */
	private void initTypeItems() {
		typeItems.clear();
		// Articles get no location choice, which is why onAddClicked skips the popup for "003" and
		// creates one directly.
		if (!"003".equals(activeType)) {// 如果不是文章就执行下列方法
			BaseListItem item = new BaseListItem();
			item.setName("非现场");
			item.setId(1L);
			typeItems.add(item);
			item = new BaseListItem();
			item.setName("现场");
			item.setId(0L);
			typeItems.add(item);
		}
	}

	// 重新刷新数据
	private void loadData() {
		// Reloads from page 1, so the list is rebuilt instead of appended to.
		currentPage = 1;
		loadActives(currentPage);
	}

	// 侧滑删除菜单配置
	private void initMenuCreator() {
		if (null == menuCreator) {
			menuCreator = new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {
					// Rows of any other view type can still be swiped, but they have no button in
					// their menu.
					if (menu.getViewType() == 1) { // 仅对类型为1的条目添加删除菜单
						addDeleteMenuItem(menu);
					}
				}
			};
		}
	}

	// 删除按钮，进行侧滑删除
	private void addDeleteMenuItem(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(AppSession.getInstance().getContext());
		deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
		// 100dp converted to pixels for the current screen density.
		deleteItem.setWidth(DensityUtils2.dip2px(context, 100.0F));
		deleteItem.setTitle("删除");
		deleteItem.setTitleSize(18);
		deleteItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(deleteItem);
	}

	// 定义侧滑删除监听器
	private void initMenuListener() {
		this.listView.setMenuCreator(menuCreator);
		this.listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(final int position,
							SwipeMenu menu, int index) {
						// The swipe position is used directly as the index into activeList.
						deleteActive(position);
						return false;
					}
				});

	}

	// 拉取显示数据
	private void loadActives(final int page) {
		// page is captured by the callbacks so a failed request can restore the page counter it
		// advanced.
		HttpManager.getInstance(context).getJson(
				StoreApi.getInstance().getActivityCommonList(1L, activeType, page),
				new HttpCallbacks.ResponseCallback() {
					@Override
					public void onFailure(Object msg) {
						handleFailure((String) msg);
					}

					@Override
					public void onSuccess(Object msg) {
						handleSuccess((String) msg);
					}

					// 加载失败
					public void handleFailure(String data) {
						refreshListView.onRefreshComplete();
						if (page > 1) {
							// Undoes the increment made in onPullUpToRefresh, so the next pull-up
							// asks for the same page again; for example, a failed page 3 sets
							// currentPage back to 2.
							currentPage = page - 1;
						}
						Toast.makeText(ActiveTypeListActivity.this, data,
								Toast.LENGTH_SHORT).show();
					}

					@SuppressWarnings("unchecked")
					// 加载成功
					public void handleSuccess(String data) {
						refreshListView.onRefreshComplete();
						try {
							DataEntity<ActivesEntity<List<ActiveCommon>>> dataEntity = null;
							Gson gson = new Gson();

							dataEntity = gson.fromJson(
									data,
									new TypeToken<DataEntity<ActivesEntity<List<ActiveCommon>>>>() {
									}.getType());
							// A reply with a non-zero error code or no data ends the refresh
							// spinner but changes nothing and shows no message.
							if (null != dataEntity
									&& dataEntity.getErrorCode() == 0
									&& null != dataEntity.getData()) {
								// The server's page index is trusted over the requested one, and
								// the page-1 clear below depends on it.
								currentPage = dataEntity.getData()
										.getCurrentIndex();// 某次加载的当前页数
								pageCount = dataEntity.getData().getPageCount();// 总页数
								/*
								 * 分页加载
								 */
								if (currentPage == 1) {
									// Page 1 replaces the rows rather than adding to them. The
									// same list object is kept, so the adapter still refers to it.
									activeList.clear();
								}
								if (!ListViewUtil.isEmpty(dataEntity.getData()
										.getActivityCommonList())) {
									activeList.addAll(dataEntity.getData()
											.getActivityCommonList());
								}
								refreshAdapter();
							}
						} catch (Exception e) {
							// 解析异常
							Toast.makeText(
									ActiveTypeListActivity.this,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	// 加载完数据后，Adapter适配数据
	private void refreshAdapter() {
		if (null == adapter) {
			// The adapter is created on the first successful load; later loads pass it the same
			// list again.
			adapter = new ActiveListAdapter(activeList,imageOptions);
			listView.setAdapter(adapter);
		} else {
			adapter.setActiveList(activeList);
		}
		if (!ListViewUtil.isEmpty(activeList)) {
			// Clamps into range; for example, 10 after a pull-up that returned no rows on an 8-row
			// list becomes 7, and -1 after deleting row 0 becomes 0.
			if (selectedIndex > activeList.size() - 1) {
				selectedIndex = activeList.size() - 1;
			}
			if (selectedIndex < 0) {
				selectedIndex = 0;
			}

			listView.setSelection(selectedIndex);
		}
	}

	// 删除相应的条目
	private void deleteActive(final int position) {
		// Both callbacks hide this dialog, on success or on failure.
		showLoadingMessage(getResources().getString(R.string.progress_submit));
		HttpManager.getInstance(context).getJson(
				StoreApi.getInstance().deleteActivity(
						activeList.get(position).getId()),
				new HttpCallbacks.ResponseCallback() {
					@Override
					public void onFailure(Object msg) {
						handleFailure((String) msg);
					}

					@Override
					public void onSuccess(Object msg) {
						handleSuccess((String) msg);
					}

					// 删除失败
					public void handleFailure(String data) {
						hideLoadingDialog();
						Toast.makeText(ActiveTypeListActivity.this.context,
								data, Toast.LENGTH_SHORT).show();
					}

					// 删除成功
					public void handleSuccess(String data) {
						hideLoadingDialog();
						try {
							BaseEntity baseEntity = null;
							Gson gson = new Gson();

							baseEntity = gson.fromJson(data,
									new TypeToken<BaseEntity>() {
									}.getType());
							if (null != baseEntity
									&& baseEntity.getErrorCode() == 0) {
								// Scrolls to the row above the deleted one after the refresh;
								// deleting row 0 gives -1, which refreshAdapter() clamps to 0.
								selectedIndex = position - 1;
								activeList
										.remove(position);
								refreshAdapter();
								Toast.makeText(
										ActiveTypeListActivity.this.context,
										getResources().getString(
												R.string.sucess_del),
										Toast.LENGTH_SHORT).show();
						 
							}
						} catch (Exception e) {
							Toast.makeText(
									ActiveTypeListActivity.this.context,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	// 响应添加按钮的点击事件
	private void onAddClicked() {
		if ("003".equals(activeType)) {
			startCreateActivity(0);// 非现场传0，现场传1
		} else {
			showTypePopup();
		}
	}

	// 开始编辑活动相应的类型的活动
	private void startCreateActivity(int isLocale) {
		Bundle bundle = new Bundle();
		ActiveCommon active = new ActiveCommon();
		active.setActivity_type(activeType);// 设置活动类型
		active.setIs_locale(isLocale);// 设置现场还是非现场
		bundle.putParcelable("active", active);
		Intent intent = new Intent();
		intent.setClass(ActiveTypeListActivity.this, ActiveCreatActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	// 弹出活动场景类型（现场、非现场）选择列表
	private void showTypePopup() {
		if (ListViewUtil.isEmpty(typeItems)) {
			initTypeItems();
		}
		// The popup is built once and reused; its items and width are set again each time it is
		// shown.
		if (null == typePopup) {
			typePopup = new SelectListPopup(this,
					ActiveTypeListActivity.this);
		}
		typePopup.setAnimationStyle(-1);
		// Four times the add button's width, shown directly below the button.
		typePopup.adjustWidth(addButton.getWidth() * 4);
		typePopup.setItems(typeItems);
		typePopup.showAsDropDown(addButton, 0, 0);
	}

	@Override
	protected void onResume() { 
		super.onResume();
		// Reloading on every resume picks up changes made while another screen was in front, and
		// it also performs the first load.
		loadData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_activenewtypelist_add: {// 添加活动
			onAddClicked();
		}
			break;
		case R.id.activity_activenewtypelist_backview: 
			finish();
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		// Scrolls back to the top after the list is replaced.
		selectedIndex = 0;
		loadActives(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// At or past the last page no request is sent; the refresh indicator is closed after one
		// second.
		if (currentPage >= pageCount) {
			Toast.makeText(context,
					context.getResources().getString(R.string.error_down),
					Toast.LENGTH_SHORT).show();
			refreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshListView.onRefreshComplete();
				}
			}, 1000);
			return;
		}
		currentPage++;
		// Points at the first row the next page will add; for example, with 10 rows loaded, row 10
		// is the first row of page 2.
		selectedIndex = activeList.size();
		loadActives(currentPage);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectedIndex = position - 1; // listview受Header的影响，position的值已加1
		Bundle bundle = new Bundle();
		ActiveCommon active = activeList
				.get(selectedIndex);
		// An existing activity goes to the same editor as a new one, under the same "active" key
		// that startCreateActivity uses.
		bundle.putParcelable("active", active);
		Intent intent = new Intent();
		intent.setClass(ActiveTypeListActivity.this, ActiveCreatActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * The id argument, not position, is used as the index into typeItems. Index 1 holds 现场 with
	 * stored id 0, so it creates an activity with is_locale 1; index 0 (非现场) gives 0.
	 */
	@Override
	public void onSelect(int position, int id) {
		// 选择现场或非现场后创建活动
		if (typeItems.get(id).getId() == 0L) {// 现场
			startCreateActivity(1);// 现场传1
		} else {
			startCreateActivity(0);// 非现场传0
		}
	}

}
