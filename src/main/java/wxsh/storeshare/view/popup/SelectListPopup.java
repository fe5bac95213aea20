/*
 * Shows a list popup of BaseListItem rows through BaseListItemAdapter, with an optional title and
 * divider above them. Tapping a row passes the caller's group position and the row index to
 * OnSelectListener, then dismisses. The constructor builds the adapter before any items or title
 * exist, and setItems and setTitle later push values into that same adapter and those views.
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
import wxsh.storeshare.ui.adapter.BaseListItemAdapter;
import wxsh.storeshare.util.StringUtils;

/*******************************************************************************
 * 列表选择弹出框
 ******************************************************************************/
public class SelectListPopup extends PopupWindow implements
		AdapterView.OnItemClickListener {

	private TextView titleView;
	private View lineView;
	private ListView listView;

	private View contentView;
	private Context context;

	private BaseListItemAdapter adapter;

	private List<BaseListItem> items;
	private String title;
	/**
	 * Returned unchanged with every selection, so one listener can tell which group a popup was
	 * opened for; it defaults to 0.
	 */
	private int groupPosition = 0;

	private OnSelectListener listener;

	public SelectListPopup(Context context, OnSelectListener listener) {
		super(context);
		this.listener = listener;
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		this.contentView = inflater.inflate(R.layout.view_popupwindow_list,
				null);
		bindViews(contentView);
		// Runs before any setter, so the title and items are still null here and the adapter
		// starts without items until setItems is called.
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

	public void adjustHeight(int height) {
		setHeight(height);
	}

	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}

	/**
	 * Shows or hides the title and its divider together, depending on whether the title is empty.
	 */
	public void setTitle(String title) {
		this.title = title;
		if (null != titleView) {
			if (StringUtils.isEmpty(title)) {
				titleView.setVisibility(View.GONE);
				if (null != lineView) {
					lineView.setVisibility(View.GONE);
				}
			} else {
				titleView.setVisibility(View.VISIBLE);
				if (null != lineView) {
					lineView.setVisibility(View.VISIBLE);
				}
				titleView.setText(title);
			}
		}
	}

	/**
	 * Reuses the existing adapter so the list shows the new items without rebuilding the view.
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
			adapter = new BaseListItemAdapter(context, items);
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
