/*
 * Shows a full-screen side popup where the user picks stores, either by whole-city category
 * toggles or by one nearby radius, and reports the choice through AddressListener. The constructor
 * inflates and binds the views. setupList must run next, because it creates the adapter that every
 * other method uses. A tab click changes which list the single adapter shows and which click
 * handler it runs. The ensure button gathers the selected beans from the active list, calls
 * onConfirm2 and dismisses. selectByIds restores an earlier choice by driving those same onClick
 * paths in code.
 */
package wxsh.storeshare.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.alliance.AllianceSelectBean;
import wxsh.storeshare.ui.adapter.allypk.AllianceSelectAdapter;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.view.ListDividerDecoration;
import wxsh.storeshare.view.dim.DismissAlphaListener;

public class AllianceAddressPopup extends PopupWindow implements View.OnClickListener {

	private TextView wholeCityText, nearbyText;
	private RecyclerView recyclerView;
	private Button ensureButton;

	private List<AllianceSelectBean> items = new ArrayList<>();
	/**
	 * Rebuilt with five fresh, unselected radius options each time the nearby tab is clicked, so
	 * an earlier radius choice is lost on every switch.
	 */
	private List<AllianceSelectBean> nearbyItems = new ArrayList<>();

	/**
	 * Reused for every confirm and cleared on each tab switch and confirm. onConfirm2 receives
	 * this same object, so a listener that keeps it will see it change later.
	 */
	private List<AllianceSelectBean> selectedItems = new ArrayList<>();

	private AllianceSelectAdapter adapter;
	/**
	 * Decides which list the ensure button reads. Only the two values set in onClick are handled
	 * there.
	 */
	private String currentRange = "全市";
	private AddressListener listener;
	private Context context;

	public AllianceAddressPopup(Context context, List<AllianceSelectBean> items, AddressListener listener) {
		super(context);
		this.context = context;
		// Keeps the caller's list object itself, so selection flags set here stay on the caller's
		// beans.
		this.items = items;
		this.listener = listener;
		View rootView = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_alliance_address, null);
		bindViews(rootView);
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popup_window_anim_right);
		setBackgroundDrawable(new BitmapDrawable());
		// Casts the context to Activity, so the popup can only be built from an Activity context.
		setOnDismissListener(new DismissAlphaListener((Activity) context));
	}

	private void bindViews(View rootView) {
		wholeCityText = (TextView) rootView.findViewById(R.id.alliance_popwindow_whole_city);
		nearbyText = (TextView) rootView.findViewById(R.id.alliance_popwindow_nearby);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.alliance_popwindow_recycle);
		ensureButton = (Button) rootView.findViewById(R.id.pop_window_ensure);

		ensureButton.setOnClickListener(this);
		wholeCityText.setOnClickListener(this);
		nearbyText.setOnClickListener(this);
	}

	public void setupList() {
		adapter = new AllianceSelectAdapter(context, items);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new ListDividerDecoration(context, 1));
		adapter.setListener(new AllianceSelectAdapter.SelectListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Whole-city mode is multi-select: each click flips only the clicked bean, then
				// the full list is pushed back to the adapter so it redraws.
				items.get(position).setSelect(!items.get(position).isSelect());
				adapter.setSelectList(items);
			}
		});
		// Reports the full list as an all-selected whole-city choice right away, before the user
		// confirms anything.
		listener.onConfirm2(items, currentRange, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.alliance_popwindow_nearby:
				currentRange = "附近";
				if (selectedItems.size() != 0) selectedItems.clear();
				wholeCityText.setTextColor(Color.parseColor("#2C2C2C"));
				nearbyText.setTextColor(Color.parseColor("#FF4444"));
				if (nearbyItems.size() != 0) nearbyItems.clear();
				// Options start unselected, so confirming without a click reports an empty list
				// with all set to false (0 of 5).
				nearbyItems.add(new AllianceSelectBean("500米内", false, "0.5"));
				nearbyItems.add(new AllianceSelectBean("1公里内", false, "1"));
				nearbyItems.add(new AllianceSelectBean("3公里内", false, "3"));
				nearbyItems.add(new AllianceSelectBean("5公里内", false, "5"));
				nearbyItems.add(new AllianceSelectBean("10公里内", false, "10"));
				adapter.setSelectList(nearbyItems);
				// Radius mode is single-choice: the handler selects the clicked option and clears
				// every other one, so at most one option is ever selected.
				adapter.setListener(new AllianceSelectAdapter.SelectListener() {
					@Override
					public void onItemClick(View view, int position) {
						nearbyItems.get(position).setSelect(true);
						for (int i = 0; i < nearbyItems.size(); i++) {
							if (i != position) {
								nearbyItems.get(i).setSelect(false);//遍历选择框集合设置非选中状态
							}
						}
						adapter.setSelectList(nearbyItems);
					}
				});
				break;
			case R.id.alliance_popwindow_whole_city:
				currentRange = "全市";
				if (selectedItems.size() != 0) selectedItems.clear();
				// Whole-city beans keep their selection flags across tab switches, unlike the
				// rebuilt radius options.
				adapter.setSelectList(items);
				wholeCityText.setTextColor(Color.parseColor("#FF4444"));
				nearbyText.setTextColor(Color.parseColor("#2C2C2C"));
				adapter.setListener(new AllianceSelectAdapter.SelectListener() {
					@Override
					public void onItemClick(View view, int position) {
						items.get(position).setSelect(!items.get(position).isSelect());
						adapter.setSelectList(items);
					}
				});
				break;
			case R.id.pop_window_ensure:
				// Reads the tab that was last active. The all flag is true only when every bean of
				// that list is selected; for example 3 of 5 gives false and 5 of 5 gives true.
				switch (currentRange) {
					case "全市":
						selectedItems.clear();
						for (AllianceSelectBean item : items) {
							if (item.isSelect()) selectedItems.add(item);
						}
						listener.onConfirm2(selectedItems, "全市", selectedItems.size() == items.size());
						break;
					case "附近":
						selectedItems.clear();
						for (AllianceSelectBean item : nearbyItems) {
							if (item.isSelect()) selectedItems.add(item);
						}
						listener.onConfirm2(selectedItems, "附近", selectedItems.size() == nearbyItems.size());
						break;
				}
				// Runs whichever case matched, and also triggers the DismissAlphaListener set in
				// the constructor.
				dismiss();
				break;
		}
	}

	public void selectByIds(List<String> ids, String range) {
		// Does nothing when there are neither ids nor a range. When both are given, ids win over
		// range.
		if (ListViewUtil.isEmpty(ids) && range == null) return;
		if (!ListViewUtil.isEmpty(ids)) {
			// Switches to whole-city mode first, which needs setupList to have created the
			// adapter.
			onClick(wholeCityText);
			for (AllianceSelectBean bean : items) {
				bean.setSelect(false);
			}
			boolean y = false;
			for (int i = 0; i < items.size(); i++) {
				for (String id : ids) {
					if (items.get(i).getClass_id().equals(id)) {
						items.get(i).setSelect(true);
						y = true;
					}
				}
			}
			// When no id matches any bean, every bean is selected instead of none.
			if (!y) {
				for (AllianceSelectBean bean : items) {
					bean.setSelect(true);
				}
			}
			adapter.setSelectList(items);
			// Compares the number of ids, not the number of matches. With as many ids as beans it
			// reports the full list as all and does not dismiss; otherwise it goes through the
			// ensure path, which confirms and dismisses.
			if (ids.size() == items.size()) {
				listener.onConfirm2(items, currentRange, true);
			} else {
				onClick(ensureButton);
			}
		} else if (range != null) {
			// Switching to nearby rebuilds the five unselected options, so if range matches no
			// getClass_id, nothing ends up selected.
			onClick(nearbyText);
			int index = 0;
			for (int i = 0; i < nearbyItems.size(); i++) {
				if (nearbyItems.get(i).getClass_id().equals(range)) {
					nearbyItems.get(i).setSelect(true);
					index = i;
				}
			}
			for (int i = 0; i < nearbyItems.size(); i++) {
				if (i != index) {
					nearbyItems.get(i).setSelect(false);
				}
			}
			adapter.setSelectList(nearbyItems);
			onClick(ensureButton);
		}
	}

	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
	}

	public interface AddressListener {
		void onConfirm2(List<AllianceSelectBean> selectedItems, String addressType, boolean all);
	}

}
