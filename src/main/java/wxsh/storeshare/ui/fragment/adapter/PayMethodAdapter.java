/*
 * Presents payment methods as a single-choice list in which each row has a name and a check box.
 * The row whose index equals selectedPosition is the one checked. Tapping a row stores its index
 * and redraws all rows, which clears the previous choice. Callers read the choice back with
 * getSelectedPosition.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.PayMethods;
import wxsh.storeshare.util.ListViewUtil;

public class PayMethodAdapter extends BaseAdapter {

	private Context context; 
	private List<PayMethods> payMethods;
	/**
	 * -1 matches no row, so nothing is checked until a position is set or a row is tapped.
	 */
	private int selectedPosition=-1;
	

	@Override
	public Object getItem(int position) {
		return getPayMethod(position);
	}

	public PayMethodAdapter(Context context, List<PayMethods> payMethods) {
		this.context = context;
		this.payMethods = payMethods; 
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setPayMethods(List<PayMethods> payMethods,int selectedPosition) {
		this.payMethods = payMethods;
		// Only values greater than the list size are reset to 0. For a list of 3, passing 5
		// selects row 0, while passing 3 or -1 is kept and checks no row. payMethods must be
		// non-null here because its size is read.
		this.selectedPosition=selectedPosition>payMethods.size()?0:selectedPosition;
		notifyDataSetChanged();
	}
	
	public void setSelectedPosition(int selectedPosition) {
		// Applies the same clamp as setPayMethods, against the current list.
		this.selectedPosition=selectedPosition>payMethods.size()?0:selectedPosition;
		notifyDataSetChanged();
	}
	
	public int getSelectedPosition(){
		return selectedPosition;
	}

	@Override
	public int getCount() {
		return ListViewUtil.isEmpty(payMethods) ? 0 : payMethods.size();
	}

	public PayMethods getPayMethod(int position) {
		return ListViewUtil.isEmpty(payMethods) ? null : payMethods.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PayMethodViewHolder vh;
		if (convertView == null) {
			vh = new PayMethodViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_selected_item, null);
			vh.nameText = (TextView) convertView.findViewById(R.id.listview_selected_item_name);
			vh.checkBox = (CheckBox) convertView.findViewById(R.id.listview_selected_item_checked);
			convertView.setTag(vh);
		} else {
			vh = (PayMethodViewHolder) convertView.getTag();
		}
		PayMethods payMethod = getPayMethod(position);
		if (payMethod != null) {
			vh.checkBox.setChecked(position==selectedPosition? true : false);
			vh.nameText.setText(payMethod.getPay_name());
		} 
		// The box ignores taps so that the click reaches the row listener below and the selection
		// stays in selectedPosition.
		vh.checkBox.setClickable(false);
		// The listener is set on every bind so that the captured position is the row's current
		// one, even when the view was recycled from another position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				 selectedPosition = position;
				
				 notifyDataSetChanged();
				
			}
		});
		return convertView;
	}

	class PayMethodViewHolder {
		TextView nameText;
		CheckBox checkBox;
	}

}
