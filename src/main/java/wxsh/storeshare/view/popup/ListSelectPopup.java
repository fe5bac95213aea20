/*
 * Shows a bottom list popup where one tap picks an item, dismisses the popup and reports the
 * position and item through ListItemListener. setItems swaps in new data and resets the choice to
 * the first row. refreshList builds the adapter on first use and updates it after that. The cancel
 * text also reports a choice, repeating the last picked position.
 */
package wxsh.storeshare.view.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.ui.adapter.SelectableListAdapter;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.view.dim.DismissAlphaListener;

public class ListSelectPopup extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Activity activity;

	private View rootView;
	private TextView cancelText;
	private ListView listView;

	private SelectableListAdapter adapter;
	private ListItemListener listener;
	private List<BaseListItem> items;
	/**
	 * The last picked row. setItems resets it to 0, and it is kept across shows, so a cancel right
	 * after a fresh setItems reports row 0.
	 */
	private int selectedIndex = 0;

	public ListSelectPopup(Activity context, ListItemListener listener) {
		super(context);
		this.activity = context;
		this.listener = listener;
		rootView = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_listselected, null);
		bindViews(rootView);
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popup_window_anim);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setOnDismissListener(new DismissAlphaListener(context));
	}

	private void bindViews(View view) {
		cancelText = (TextView) view.findViewById(R.id.view_popupwindow_listselected_cancel);
		listView = (ListView) view.findViewById(R.id.view_popupwindow_listselected_listview);
		cancelText.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	public void setItems(List<BaseListItem> items) {
		this.items = items;
		selectedIndex = 0;
		refreshList();
	}

	private void refreshList() {
		// The adapter is made once; later calls hand it the new list and selection instead of
		// replacing it.
		if (adapter == null) {
			adapter = new SelectableListAdapter(activity, items);
			adapter.setSelectedPosition(selectedIndex);
			listView.setAdapter(adapter);
		} else {
			adapter.setItemsWithSelection(items, selectedIndex);
		}
	}

	/**
	 * 设置PopupWindow显示的View
	 */
	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_popupwindow_listselected_cancel:
				if (listener != null) {
					// Cancel still reports a choice: the last picked position (or 0) with its
					// item, or null for the item when ListViewUtil reports the list empty.
					listener.onItemSelected(selectedIndex, ListViewUtil.isEmpty(items) ? null : items.get(selectedIndex));
				}
				dismiss();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Without a listener, a tap neither records the position nor dismisses the popup.
		if (listener != null) {
			selectedIndex = position;
			// Dismisses before calling the listener, so the listener runs after the popup's
			// dismiss handling.
			dismiss();
			listener.onItemSelected(position, ListViewUtil.isEmpty(items) ? null : items.get(position));
		}
	}

	public interface ListItemListener {
		void onItemSelected(int selectedIndex, BaseListItem data);
	}
}
