/*
 * Provides the editor screen for a single- or multiple-choice survey item. onCreateView inflates
 * the layout, binds the title box, the swipe list and the add-item view, then builds a swipe-menu
 * creator once and hands it to the list so each row gets a red delete button. The title hint is
 * picked from selectMode, so the mode must be set before the view is created. saveActive runs the
 * base save and then shows a short toast carrying the mode.
 */
package wxsh.storeshare.ui.fragment.updata.active;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DensityUtils2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;

/**
 * 单选调查、多选调查选择fragment
 */
@SuppressLint("ValidFragment")
public class ActiveAddSelectedFragment extends BaseActiveFragment implements View.OnClickListener {

	private SwipeMenuListView menuListView;
	private SwipeMenuCreator2 menuCreator;
	private TextView addItemView;
	private EditText editTitle;

	private ArrayList<BaseListItem> selectedItems = new ArrayList<BaseListItem>();
	/**
	 * The value 3 selects the multiple-choice hint; any other value, including the default 0,
	 * selects the single-choice hint.
	 */
	private int selectMode; // 3 多选，其他单选

	/**
	 * Leaves selectMode at 0, so the title box shows the single-choice hint.
	 */
	public ActiveAddSelectedFragment() {
	}

	/**
	 * Stores the mode that setHintText reads during onCreateView, so it takes effect only when set
	 * before the view is inflated.
	 */
	public ActiveAddSelectedFragment(int selectMode) {
		super();
		this.selectMode = selectMode;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_active_addselected, container, false);

		bindViews(view);
		bindListeners();
		initMenuCreator();
		// Runs after initMenuCreator so the creator is already built when it is handed to the list view.
		setupSwipeMenu();
		setHintText();

		return view;
	}

	private void bindViews(View view) {
		menuListView = (SwipeMenuListView) view.findViewById(R.id.view_swipemenulistview);
		editTitle = (EditText) view.findViewById(R.id.fragment_active_addselected_title);
		addItemView = (TextView) view.findViewById(R.id.fragment_active_addselected_additem);
	}

	private void bindListeners() {
		addItemView.setOnClickListener(this);
	}

	private void initMenuCreator() {
		// The creator is built only once, so a later onCreateView on the same instance reuses the
		// existing object.
		if (null == menuCreator) {
			menuCreator = new SwipeMenuCreator2() {
				@Override
				public void create(SwipeMenu2 menu) {
					// The list calls this for each menu it builds, so every row gets the same
					// delete item.
					createDeleteMenu(menu);
				}
			};
		}
	}

	private void createDeleteMenu(SwipeMenu2 menu) {
		// The width of 70 dp is turned into pixels using the density of the host activity, so the
		// button keeps the same physical size on any screen.
		SwipeMenuItem2 item = new SwipeMenuItem2(AppSession.getInstance().getContext());
		item.setBackground(new ColorDrawable(Color.rgb(255, 0, 0)));
		item.setWidth(DensityUtils2.dpToPx(activity, 70.0f));
		item.setTitle(getResources().getString(R.string.text_delete));
		item.setTitleSize(18);
		item.setTitleColor(Color.WHITE);
		menu.addMenuItem(item);
	}

	/**
	 * 设置滑动删除选项
	 */
	private void setupSwipeMenu() {
		menuListView.setMenuCreator(menuCreator);
		menuListView.setOnMenuItemClickListener(new SwipeMenuListView.SwipeMenuItemClickListener2() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu2 menu, int index) {
				return false;
			}
		});
	}

	private void setHintText() {
		// Only the hint text changes with the mode; the title box itself is the same in both
		// cases.
		if (selectMode == 3) {
			editTitle.setHint(getResources().getString(R.string.text_selected_multselected));
		} else {
			editTitle.setHint(getResources().getString(R.string.text_selected_radio));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 添加选项
		case R.id.fragment_active_addselected_additem:
			handleAddItem();
			break;
		}
	}

	@Override
	public void saveActive() {
		super.saveActive();
		// The toast text joins "完成" with the mode number, for example "完成3" when selectMode is 3.
		Toast.makeText(activity, "完成" + selectMode, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 点击选项处理
	 */
	private boolean handleAddItem() {
		return true;
	}
}
