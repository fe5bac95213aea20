/*
 * Shows a small popup list of strings and, when a row is tapped, reports the tapped position
 * together with three long values held by the popup. The adapter is bound to the popup's own list,
 * so setItems refreshes it in place. The three values are read at the moment of the tap. Their
 * setters can therefore be called at any time before a tap, including after the listener is set.
 */
package wxsh.storeshare.view.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;

public class NarrowListPopup extends PopupWindow {

	private ListView listView;
	private ArrayAdapter<String> adapter;
	/**
	 * The adapter holds this same object, so the list is only ever cleared and refilled, never
	 * replaced.
	 */
	private List<String> items = new ArrayList<>();

	private long primaryValue;
	private long secondaryValue;
	private long tertiaryValue;

	private Context context;
	private View rootView;

	public NarrowListPopup(Context context, List<String> items, long primaryValue, long secondaryValue, long tierdValue) {
		super(context);
		this.context = context;
		this.items.clear();
		this.items.addAll(items);
		rootView = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_list_narrow, null);

		this.primaryValue = primaryValue;
		this.secondaryValue = secondaryValue;
		this.tertiaryValue = tierdValue;

		bindViews(rootView);
		setupAdapter();
		setupWindow();
	}

	private void setupWindow() {
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popup_window_anim_right);
		// Uses a non-null but fully transparent background, since the color 0 has zero alpha.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}


	public void setItems(List<String> items) {
		this.items.clear();
		this.items.addAll(items);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void bindViews(View rootView) {
		listView = (ListView) rootView.findViewById(R.id.view_popupwindow_list_listview);
	}

	public void setTertiaryValue(long tertiaryValue) {
		this.tertiaryValue = tertiaryValue;
	}

	public void setPrimaryValue(long primaryValue) {
		this.primaryValue = primaryValue;
	}

	public void setSecondaryValue(long secondaryValue) {
		this.secondaryValue = secondaryValue;
	}

	private void setupAdapter() {
		adapter = new ArrayAdapter<String>(context, R.layout.listview_text_narrow, R.id.listViewText, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				((TextView) view).setGravity(Gravity.CENTER);
				return view;
			}
		};
		listView.setAdapter(adapter);
	}

	public void setOnItemSelectedListener(NarrowItemListener listener) {
		// Replaces any earlier listener, and a null listener makes taps do nothing. Taps do not
		// dismiss the popup.
		listView.setOnItemClickListener((parent, view, position, id) -> {
			if (listener != null) {
				listener.onItemSelected(position, primaryValue, secondaryValue, tertiaryValue);
			}
		});
	}

	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
	}

	public interface NarrowItemListener {
		void onItemSelected(int clickedPosition, long primaryValue, long secondaryValue, long tertiaryValue);
	}
}
