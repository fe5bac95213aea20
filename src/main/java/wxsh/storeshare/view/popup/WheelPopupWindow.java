/*
 * Single-wheel chooser in a popup. setItems fills the wheel from a string array, shows seven rows
 * and sets the title from a string resource. onChanged records the wheel position, and confirm
 * reports that index to the listener before dismissing. Tapping the background layout or cancel
 * only dismisses, and a DismissAlphaListener built on the activity runs on every dismiss.
 */
package wxsh.storeshare.view.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.view.dim.DismissAlphaListener;
import wxsh.storeshare.view.wheel.OnWheelChangedListener;
import wxsh.storeshare.view.wheel.WheelView;
import wxsh.storeshare.view.wheel.adapters.ArrayWheelAdapter;

public class WheelPopupWindow extends PopupWindow implements View.OnClickListener, OnWheelChangedListener {
	private WheelView wheel;
    private RelativeLayout popupLayout;
	private TextView cancelButton;
	private TextView confirmButton;
    private TextView titleView;
	private Activity activity;
	private OnWheelItemSelectedListener listener;
	/**
	 * Starts at 0, so confirming without turning the wheel reports the first item; setItems does
	 * not reset it, so a new list keeps the previous index.
	 */
	private int selectedIndex = 0;
	public WheelPopupWindow(Activity activity, OnWheelItemSelectedListener listener) {
		super(activity);
		this.activity = activity;
		this.listener = listener;
		View layout = LayoutInflater.from(activity).inflate(R.layout.view_popupwindow_wheel, null);
		bindViews(layout);
		setContentView(layout);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setOnDismissListener(new DismissAlphaListener(activity));
	}
	
	private void bindViews(View layout) {
		wheel = (WheelView) layout.findViewById(R.id.id_province);
		wheel.addChangingListener(this);
        popupLayout = (RelativeLayout) layout.findViewById(R.id.rela_popuwin);
		cancelButton = (TextView) layout.findViewById(R.id.text_business_cancel);
		confirmButton = (TextView) layout.findViewById(R.id.text_business_confirm);
        titleView = (TextView) layout.findViewById(R.id.activity_popwindow_changes);
        popupLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}
	
	/**
	 * Must be called before showing; the title comes from the same resource whatever items are
	 * passed.
	 */
	public void setItems(String[] items) {
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, items));
		wheel.setVisibleItems(7);
		titleView.setText(activity.getResources().getString(R.string.text_online_openyear));
	}
	
	@Override
	public void setContentView(View layout) {
		super.setContentView(layout);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rela_popuwin:
        	dismiss();
        	break;
		case R.id.text_business_cancel:
			dismiss();
			break;
		case R.id.text_business_confirm:
			if (listener != null) {
				listener.onItemSelected(selectedIndex);
			}
			dismiss();
			break;
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// newValue is the position in the items array passed to setItems.
		selectedIndex = newValue;
	}
	
	/**
	 * Receives the wheel position that was current when confirm was tapped.
	 */
	public interface OnWheelItemSelectedListener {
		void onItemSelected(int position);
	}
	
}
