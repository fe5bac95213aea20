/*
 * Multi-select list of recharge packages in a popup. setPackages copies each package's selected
 * flag into a parallel selectedFlags list and hands both lists to RechargeAdapter. Item clicks
 * toggle a flag and refresh the adapter. Only confirm writes the flags back into the packages and
 * passes them to the listener, so cancel leaves the packages unchanged. A DismissAlphaListener
 * built on the activity runs on every dismiss.
 */
package wxsh.storeshare.view.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.ui.adapter.RechargeAdapter;
import wxsh.storeshare.view.dim.DismissAlphaListener;

public class PackageSelectPopupWindow extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private TextView confirmButton;
	private TextView cancelButton;
	private OnPackagesSelectedListener listener;

    private Activity activity;
    private View contentView;

	private RechargeAdapter adapter;
	private ArrayList<Recharges> packages = new ArrayList<>();
	/**
	 * Parallel to packages by index; each entry is read as 0 for unselected and anything else for
	 * selected.
	 */
	private ArrayList<Integer> selectedFlags = new ArrayList<>();

	public PackageSelectPopupWindow(Activity context, OnPackagesSelectedListener listener) {
		super(context);
		this.listener = listener;
		this.activity = context;
		contentView = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_packageselected, null);
		bindViews(contentView);
		// The adapter is created over the initial empty lists before the popup itself is
		// configured.
		initAdapter();
		initPopup();
	}

	private void initPopup() {
		setContentView(contentView);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popup_window_anim);
		setBackgroundDrawable(new BitmapDrawable());
		setOnDismissListener(new DismissAlphaListener(activity));
	}

	public void setPopupWidth(int width) {
		setWidth(width);
	}

	public void setPopupHeight(int height) {
		setHeight(height);
	}

	/**
	 * The list is held by reference, so confirm writes the flags into the caller's own Recharges
	 * objects.
	 */
	public void setPackages(ArrayList<Recharges> list) {
        packages = list;
        selectedFlags = new ArrayList<>();
        for (Recharges recharges : packages) {
        	selectedFlags.add(recharges.getSelected());
        }
		if(adapter != null) {
			adapter.setData(packages,selectedFlags);
		}
	}

	private void bindViews(View view) {
		listView = (ListView) view.findViewById(R.id.view_popupwindow_packageselected_listview);
		cancelButton = (TextView) view.findViewById(R.id.view_popupwindow_packageselected_cancel);
		confirmButton = (TextView) view.findViewById(R.id.view_popupwindow_packageselected_confirm);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	/**
	 * The first call creates the adapter, and later calls, such as after each item click, pass the
	 * current lists to setData.
	 */
	private void initAdapter() {
		if(adapter == null) {
			adapter = new RechargeAdapter(activity,packages,selectedFlags);
			listView.setAdapter(adapter);
		} else {
			adapter.setData(packages,selectedFlags);
		}
	}

	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_popupwindow_packageselected_cancel://取消
			dismiss();
			break;
		case R.id.view_popupwindow_packageselected_confirm://确定
			if(listener != null)
			{
				// Relies on selectedFlags having one entry per package, which setPackages builds.
				for(int i = 0;i<packages.size();i++) {
					packages.get(i).setSelected(selectedFlags.get(i));
				}
				listener.onPackagesSelected(packages);
			}
			dismiss();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 0 becomes 1, and any other value becomes 0.
		if(selectedFlags.get(position) == 0) {
			selectedFlags.set(position,1);
		} else {
			selectedFlags.set(position,0);
		}
		initAdapter();
	}

	public interface OnPackagesSelectedListener {
		void onPackagesSelected(List<Recharges> packages);
	}
}
