/*
 * Shows a full-screen side popup that lets the user multi-select from either the cross-industry
 * list or the full industry list, and reports the result through IndustryListener. The constructor
 * copies both input lists and binds the views. setupList must be called next, since it creates the
 * one adapter that the tab clicks, the ensure button and selectByIds all reuse. Each tab click
 * points the adapter and its click handler at one list. The ensure button collects that list's
 * selected beans, calls onConfirm and dismisses.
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

public class AllianceIndustryPopup extends PopupWindow implements View.OnClickListener {

	private TextView wholeDiffText, allIndustryText;
	private RecyclerView recyclerView;
	private Button ensureButton;

	private List<AllianceSelectBean> items = new ArrayList<>();//所有异业
	private List<AllianceSelectBean> industryItems = new ArrayList<>();//所有行业
	/**
	 * The same object is passed to onConfirm each time and is cleared on the next confirm, so a
	 * listener that keeps it sees it change.
	 */
	private List<AllianceSelectBean> selectedItems = new ArrayList<>();

	private AllianceSelectAdapter adapter;
	/**
	 * Decides which list the ensure button reads. selectByIds overwrites it with its argument
	 * before any tab click.
	 */
	private String currentIndustry = "所有异业";
	private IndustryListener listener;
	private Context context;

	public AllianceIndustryPopup(Context context, List<AllianceSelectBean> items, List<AllianceSelectBean> industryItems, IndustryListener listener) {
		super(context);
		this.context = context;
		// Copies the lists but not the beans, so selection flags still land on the caller's bean
		// objects.
		this.items.addAll(items);
		this.industryItems.addAll(industryItems);
		this.listener = listener;
		View rootView = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_alliance_industry, null);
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
		wholeDiffText = (TextView) rootView.findViewById(R.id.alliance_popwindow_whole_diff_industry);
		allIndustryText = (TextView) rootView.findViewById(R.id.alliance_popwindow_all_industry);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.alliance_popwindow_recycle);
		ensureButton = (Button) rootView.findViewById(R.id.pop_window_ensure);

		wholeDiffText.setOnClickListener(this);
		allIndustryText.setOnClickListener(this);
		ensureButton.setOnClickListener(this);
	}

	public void setupList() {
		adapter = new AllianceSelectAdapter(context, items);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new ListDividerDecoration(context, 1));
		adapter.setListener(new AllianceSelectAdapter.SelectListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Flips only the clicked bean. Both tabs are multi-select, and each list keeps its
				// flags across tab switches.
				items.get(position).setSelect(!items.get(position).isSelect());
				adapter.setSelectList(items);
				System.out.println(industryItems);
			}
		});
		// Reports every cross-industry bean as all-selected right away, before any user confirm.
		listener.onConfirm(items, currentIndustry, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.alliance_popwindow_all_industry:
				currentIndustry = "全部行业";
				adapter.setSelectList(industryItems);
				wholeDiffText.setTextColor(Color.parseColor("#2C2C2C"));
				allIndustryText.setTextColor(Color.parseColor("#FF4444"));
				adapter.setListener(new AllianceSelectAdapter.SelectListener() {
					@Override
					public void onItemClick(View view, int position) {
						industryItems.get(position).setSelect(!industryItems.get(position).isSelect());
						adapter.setSelectList(industryItems);
					}
				});
				break;
			case R.id.alliance_popwindow_whole_diff_industry:
				currentIndustry = "所有异业";
				adapter.setSelectList(items);
				wholeDiffText.setTextColor(Color.parseColor("#FF4444"));
				allIndustryText.setTextColor(Color.parseColor("#2C2C2C"));
				adapter.setListener(new AllianceSelectAdapter.SelectListener() {
					@Override
					public void onItemClick(View view, int position) {
						items.get(position).setSelect(!items.get(position).isSelect());
						adapter.setSelectList(items);
					}
				});
				break;
			case R.id.pop_window_ensure:
				if (selectedItems.size() != 0) selectedItems.clear();
				boolean all;
				switch (currentIndustry) {
					case "所有异业":
						selectedItems.clear();
						for (AllianceSelectBean item : items) {
							if (item.isSelect()) selectedItems.add(item);
						}
						// True only when every bean in the active list is selected; for example 2
						// of 6 gives false, and an empty list gives true since 0 equals 0.
						all = selectedItems.size() != items.size() ? false : true;
						listener.onConfirm(selectedItems, "所有异业", all);
						break;
					case "全部行业":
						selectedItems.clear();
						for (AllianceSelectBean item : industryItems) {
							if (item.isSelect()) selectedItems.add(item);
						}
						all = selectedItems.size() != industryItems.size() ? false : true;
						listener.onConfirm(selectedItems, "全部行业", all);
						break;
				}
				dismiss();
				break;
		}
	}

	public void selectByIds(List<String> ids, String industry) {
		// An empty id list restores nothing and leaves currentIndustry unchanged.
		if (ListViewUtil.isEmpty(ids)) return;
		// Set before the tab click, which sets it again to the same value for either known name.
		// Any other value matches neither branch below and is simply stored.
		currentIndustry = industry;
		if ("所有异业".equals(currentIndustry)) {
			onClick(wholeDiffText);
			for (AllianceSelectBean bean : items) {
				bean.setSelect(false);
			}
			for (int i = 0; i < items.size(); i++) {
				for (String id : ids) {
					if (items.get(i).getClass_id().equals(id)) {
						items.get(i).setSelect(true);
					}
				}
			}
			adapter.setSelectList(items);
			// Counts ids, not matches. With as many ids as beans it reports the full list as all
			// and stays open; otherwise the ensure path confirms the matched beans and dismisses.
			if (ids.size() == items.size()) {
				listener.onConfirm(items, currentIndustry, true);
			} else {
				onClick(ensureButton);
			}
		} else if ("全部行业".equals(currentIndustry)) {
			onClick(allIndustryText);
			for (AllianceSelectBean bean : industryItems) {
				bean.setSelect(false);
			}
			for (int i = 0; i < industryItems.size(); i++) {
				for (String id : ids) {
					if (industryItems.get(i).getClass_id().equals(id)) {
						industryItems.get(i).setSelect(true);
					}
				}
			}
			adapter.setSelectList(industryItems);
			// The industry branch always goes through the ensure path, so it confirms and
			// dismisses even when every id matched.
			onClick(ensureButton);
		}
	}

	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
	}

	public interface IndustryListener {
		void onConfirm(List<AllianceSelectBean> selectedItems, String industry, boolean all);
	}

}
