/*
 * Shows a list popup of BaseListItem rows through PopListAdapter, using the same layout and window
 * setup as the list-selection popup. Tapping a row passes the group position and the row index to
 * OnSelectListener, then dismisses. No setter exists for the title or the group position, so
 * groupPosition stays 0 and items can only change through setItems.
 */
package wxsh.storeshare.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.ui.adapter.PopListAdapter;
import wxsh.storeshare.util.StringUtils;

/*******************************************************************************
 * 列表选择弹出框
 ******************************************************************************/
public class SimpleListPopup extends PopupWindow implements
		AdapterView.OnItemClickListener {

	private TextView titleView;
	private View lineView;
	private ListView listView;

	private View contentView;
	private Context context;

	private PopListAdapter adapter;

	private List<BaseListItem> items;
	private String title;
	/**
	 * Never assigned in this class, so every selection reports group 0.
	 */
	private int groupPosition = 0;

	private OnSelectListener listener;

	public SimpleListPopup(Context context, OnSelectListener listener) {
		super(context);
		this.listener = listener;
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		this.contentView = inflater.inflate(R.layout.view_popupwindow_list,
				null);
		bindViews(contentView);
		initContent();
		initWindow();
	}

	private void initWindow() {
		setContentView(this.contentView);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popup_window_anim_right);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
	}

	public void adjustWidth(int width) {
		setWidth(width);
	}

	/**
	 * Pushes the new items into the adapter built by the constructor.
	 */
	public void setItems(List<BaseListItem> items) {
		this.items = items;
		if (null != adapter) {
			adapter.setItems(items);
		}
	}

	private void bindViews(View view) {
		titleView = (TextView) view
				.findViewById(R.id.view_popupwindow_list_title);
		lineView = view.findViewById(R.id.view_popupwindow_list_line);
		listView = (ListView) view
				.findViewById(R.id.view_popupwindow_list_listview);
	}

	/**
	 * title is never assigned in this class, so it is still null when this runs.
	 */
	private void initContent() {
		if (StringUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}
		// The adapter is created once and later calls only swap its items.
		if (null == adapter) {
			adapter = new PopListAdapter(context, items);
			listView.setAdapter(adapter);
		} else {
			adapter.setItems(items);
		}
		listView.setOnItemClickListener(this);
	}

	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With no listener a tap just closes the popup.
		if (null != listener) {
			listener.onSelect(groupPosition, position);
		}
		dismiss();
	}

	public interface OnSelectListener {
		public void onSelect(int groupPosition, int position);
	};
}
