/*
 * Searches members over HTTP as the user types and hands a tapped member to a method on the host
 * activity, chosen by the integer type. afterTextChanged calls search, which builds the request
 * URL (a drawing-record lookup for type 86, a paged member search otherwise). The response handler
 * refills the shared vips list, then updateSelection marks rows found in selectedIds and
 * refreshList rebuilds the adapter. Responses whose query no longer matches the edit text are
 * dropped, so a slow older reply cannot overwrite newer results. Only type 80 gets a swipe menu
 * offering frozen or thaw items.
 */
package wxsh.storeshare.view.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.VipsEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.ActiveResultActivity;
import wxsh.storeshare.ui.CheckoutProductActivity;
import wxsh.storeshare.ui.IntegralManagerActivity;
import wxsh.storeshare.ui.OpenCardActivity;
import wxsh.storeshare.ui.TradListActivity;
import wxsh.storeshare.ui.UserInfoActivity;
import wxsh.storeshare.ui.UserSelectActivity;
import wxsh.storeshare.ui.adapter.VipSearchAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;
import wxsh.storeshare.view.dim.DismissAlphaListener;

public class MemberSearchPopup2 extends PopupWindow implements TextWatcher,
		AdapterView.OnItemClickListener {

	private EditText searchEdit;
	private TextView statusView;

	private SwipeMenuListView listView;
	private VipSearchAdapter adapter;
	private SwipeMenuCreator2 menuCreator;

	private Activity activity;
	/**
	 * Backs both the adapter and the click handlers, so a list position always indexes this list.
	 */
	private ArrayList<Vips> vips = new ArrayList<Vips>();
	/**
	 * The constructor replaces this with the caller's list, and the three-argument constructor
	 * passes null here.
	 */
	private ArrayList<String> selectedIds = new ArrayList<String>();
	/**
	 * Drives behaviour in several places: 80 adds the swipe menu and frozen column, 85 makes rows
	 * selectable, 86 switches the query to drawing records, and 80 to 86 pick the click target.
	 */
	private int type;
	private String keyword;
	/**
	 * Read only by the type 86 query, so setUserId must be called before the user starts typing.
	 */
	private long userId;

	public MemberSearchPopup2() {
	}

	public MemberSearchPopup2(Activity activity, int type, String keyword,
			ArrayList<String> selectedIds) {
		super(activity);
		this.activity = activity;
		this.type = type;
		this.keyword = keyword;
		// Clears this object's own initial empty list, not the caller's; the next line then keeps
		// the caller's list by reference, so later changes the caller makes are seen by
		// updateSelection.
		this.selectedIds.clear();
		this.selectedIds = selectedIds;

		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(
				R.layout.view_popupwindow_usermembersearch, null);
		bindViews(view);

		// The menu creator must exist before setupSwipeMenu installs it on the list.
		if (type == 80) {
			initMenu();
			setupSwipeMenu();
		}

		initWindow(view);
		// Runs updateSelection on the still-empty vips, which installs an empty adapter so the
		// list is ready before the first search.
		initData();
	}

	public MemberSearchPopup2(Activity activity, int type, String keyword) {
		this(activity, type, keyword, null);
	}

	private void bindViews(View view) {
		searchEdit = (EditText) view
				.findViewById(R.id.view_popupwindow_usermembersearch_searchinfo);

		statusView = (TextView) view
				.findViewById(R.id.view_popupwindow_usermembersearch_status);

		listView = (SwipeMenuListView) view
				.findViewById(R.id.view_swipemenulistview);

		statusView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		searchEdit.addTextChangedListener(this);

		listView.setOnItemClickListener(this);
	}

	private void initWindow(View view) {
		setContentView(view);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popup_window_anim_rebound);
		// A non-null background lets the popup close on outside touches and back presses on older
		// platform versions.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setOnDismissListener(new DismissAlphaListener(activity));
	}

	private void initMenu() {
		if (null == menuCreator) {
			menuCreator = new SwipeMenuCreator2() {

				@Override
				public void create(SwipeMenu2 menu) {
					// The item offered depends on the row's view type as reported by the list's
					// adapter; any other view type gets an empty menu.
					switch (menu.getViewType()) {
					case 0:
						addFrozenItem(menu);
						break;
					case 1:
						addThawItem(menu);
						break;
					default:
						break;
					}
				}
			};
		}
	}

	private void addFrozenItem(SwipeMenu2 menu) {
		SwipeMenuItem2 openItem = new SwipeMenuItem2(AppSession.getInstance()
				.getContext());
		// Red item, 90 dp wide, converted to pixels for the activity's screen density.
		openItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0, 0)));
		openItem.setWidth(DensityUtils2.dp2px(activity, 90.0F));
		openItem.setTitle(activity.getResources().getString(
				R.string.text_frozen));
		openItem.setTitleSize(18);
		openItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(openItem);
	}

	private void addThawItem(SwipeMenu2 menu) {
		SwipeMenuItem2 openItem = new SwipeMenuItem2(AppSession.getInstance()
				.getContext());
		openItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0, 0)));
		openItem.setWidth(DensityUtils2.dp2px(activity, 90.0F));
		openItem.setTitle(activity.getResources()
				.getString(R.string.text_thaw));
		openItem.setTitleSize(18);
		openItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(openItem);
	}

	// 设置滑动菜单监听
	private void setupSwipeMenu() {
		listView.setMenuCreator(menuCreator);
		// The menu can only run when the host is UserInfoActivity; on any other host the swipe
		// action just closes the popup.
		listView.setOnMenuItemClickListener(new SwipeMenuListView.SwipeMenuItemClickListener2() {

			// 冻结/解冻
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu2 menu,
					int index) {
				// Both menu actions pass the swiped member to promptFreezeToggle. The popup then closes.
				if (CommonUtil.isSameContextClass(activity,
						UserInfoActivity.class)) {
					((UserInfoActivity) activity).promptFreezeToggle(vips.get(position));
				}
				dismiss();
				return false;
			}
		});
	}

	private void initData() {
		updateSelection();
	}

	// 更新被选中列表显示
	private void updateSelection() {
		// With no selected ids the existing flags are left unchanged. Ids are compared as strings:
		// for selectedIds ["12"], a member with id 12 gets is_selected 1 and one with id 7 gets 0.
		if (!ListViewUtil.isEmpty(selectedIds)) {
			// 添加vip被选中状态
			for (int i = 0; i < vips.size(); i++) {
				vips.get(i).setIs_selected(0);
				if (!ListViewUtil.isEmpty(selectedIds)) {
					for (int j = 0; j < selectedIds.size(); j++) {
						if (selectedIds.get(j).equals(
								String.valueOf(vips.get(i).getId()))) {
							vips.get(i).setIs_selected(1);
						}
					}
				}
			}
		}
		// Runs whether or not any flags changed, because it is also how new search results reach
		// the screen.
		refreshList();
	}

	private void refreshList() {
		listView.setVisibility(View.VISIBLE);
		boolean isFrozenVisible = type == 80 ? true
				: false;
		boolean isSelectable = type == 85 ? true
				: false;
		// A fresh adapter is built on each refresh rather than notifying the old one, so the rows
		// always reflect the current vips.
		adapter = new VipSearchAdapter(activity, vips);
		adapter.setFrozenVisible(isFrozenVisible);
		adapter.setSelectable(isSelectable);
		listView.setAdapter(adapter);
	}

	// 显示会员搜索结果
	public void search(final String searchInfo) {

		// The last argument is 1 only for type 80 and 0 otherwise; for type 86 this URL is built
		// and then replaced.
		String url = StoreApi.getInstance().getVipsBySearchPage(
				searchInfo,
				keyword,
				type == 80 ? 1
						: 0);
		if (type == 86) {// 抽奖纪录查询
			url = StoreApi.getInstance().searchDrawRecords(userId, searchInfo);
		}

		HttpManager.getInstance(activity).getJson(url, new HttpCallbacks.ResponseCallback() {

			@Override
			public void onFailure(Object object) {
				String result = (String) object;
				showError(result);
			}

			@Override
			public void onSuccess(Object object) {
				String result = (String) object;
				parseResponse(result);
			}

			public void parseResponse(String result) {
				// Drops a reply whose query differs from the current text, e.g. a reply for "13"
				// that arrives after the user has typed "138".
				if (!searchInfo.equals(searchEdit.getText().toString())) {
					return;
				}
				try {
					DataEntity entity = new Gson()
							.fromJson(
									result,
									new TypeToken<DataEntity<VipsEntity<List<Vips>>>>() {
									}.getType());

					if (null != entity) {
						// Only a zero error code with a non-empty member list replaces the
						// results; any other reply empties the list.
						if (entity.getErrorCode() == 0
								&& null != entity.getData()
								&& !ListViewUtil.isEmpty(((VipsEntity<List<Vips>>) entity
										.getData()).getVips())) {
							vips.clear();
							vips.addAll(((VipsEntity<List<Vips>>) entity
									.getData()).getVips());
							updateSelection();
						} else {
							vips.clear();
							updateSelection();
							// For type 81 on OpenCardActivity, an empty result for a phone number
							// hands that number to openPopup.
							if (type == 81
									&& CommonUtil.isPhoneNumber(searchInfo)
									&& CommonUtil.isSameContextClass(activity,
											OpenCardActivity.class)) {
								((OpenCardActivity) activity)
										.openPopup(searchInfo);
							}
						}
					} else {
						vips.clear();
						updateSelection();
					}

				} catch (final Exception e) {
					// A parse failure is only logged, and the list keeps its previous contents.
					e.printStackTrace();
				}
			}

			public void showError(String result) {
				// The failure payload is cast to String and shown as toast text.
				Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
			}

		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every non-empty edit starts a new request. Clearing the field hides the list but leaves
		// vips as it was.
		if (!StringUtils.isEmpty(s.toString())) {
			if (s.toString().length() >= 1) {
				search(s.toString());
			} else {
				listView.setVisibility(View.GONE);
			}
		} else {
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each type only calls its method when the host is the matching activity class; otherwise
		// the click just closes the popup.
		switch (type) {
		case 80:
			if (CommonUtil.isSameContextClass(activity, UserInfoActivity.class)) {
				((UserInfoActivity) activity).openMemberDetail(vips.get(position));
			}
			break;
		case 81:
			if (CommonUtil.isSameContextClass(activity, OpenCardActivity.class)) {
				((OpenCardActivity) activity).showRecharge(vips
						.get(position));
			}
			break;
		case 82:
			if (CommonUtil.isSameContextClass(activity,
					CheckoutProductActivity.class)) {
				((CheckoutProductActivity) activity).setVip(vips.get(position));
			}
			break;
		case 83:
			if (CommonUtil.isSameContextClass(activity, TradListActivity.class)) {
				((TradListActivity) activity).openTradCamera(vips
						.get(position));
			}
			break;
		case 84:
			if (CommonUtil.isSameContextClass(activity,
					IntegralManagerActivity.class)) {
				((IntegralManagerActivity) activity)
						.openMemberDetail(vips.get(position));
			}
			break;
		case 85:// 选中vip
			if (CommonUtil.isSameContextClass(activity,
					UserSelectActivity.class)) {
				((UserSelectActivity) activity).onVipChecked(vips
						.get(position));
			}
			break;
		case 86:
			if (CommonUtil.isSameContextClass(activity,
					ActiveResultActivity.class)) {
				((ActiveResultActivity) activity).openMemberResult(vips
						.get(position));
			}
			break;
		default:
			break;
		}
		// Closes after every click, including types that have no handler.
		dismiss();
	}

	public void clearSearch() {
		vips.clear();
		// Setting empty text fires afterTextChanged, which hides the list.
		searchEdit.setText("");
		searchEdit.requestFocus();
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
