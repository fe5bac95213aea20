/*
 * Lists recharge packages, each row showing a name, a type label and a checkbox. The checked state
 * lives in a separate integer list parallel to the package list, where 1 means checked. setData
 * replaces both lists together and refreshes the view. Rows are reused through a ViewHolder kept
 * in the tag.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Recharges;

/** 
 * 购买套餐 适配器
 */
public class RechargeAdapter extends BaseAdapter{

	private List<Recharges> recharges;
	private Context context;
	/**
	 * Parallel to recharges: entry i is the flag for package i, where 1 is checked and any other
	 * value is unchecked. It must have an entry for every position shown.
	 */
	private ArrayList<Integer> checkedStates;

	@Override
	public Object getItem(int position) {
		return getRecharge(position);
	}
	
	/**
	 * Both lists are kept by reference, so their sizes must stay in step.
	 */
	public RechargeAdapter(Context context, List<Recharges> list, ArrayList<Integer> checkedStates) {
		this.context = context;
		this.recharges = list;
		this.checkedStates = checkedStates;
	}

	public void setData(List<Recharges> list, ArrayList<Integer> checkedStates) {
		this.recharges = list;
		this.checkedStates = checkedStates;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return recharges.size();
	}

	public Recharges getRecharge(int position) {
		return recharges.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_packageselected_item, null);
			holder.typeText = (TextView)convertView.findViewById(R.id.listview_packageselected_item_type);
			holder.nameText = (TextView)convertView.findViewById(R.id.listview_packageselected_item_name);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.listview_packageselected_item_checked);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}

		Recharges model=getRecharge(position);
		if (model != null) {
			holder.nameText.setText(model.getPackage_name());
			// Set on every bind so a recycled row does not show the checkbox state of its previous
			// package.
			holder.checkBox.setChecked(checkedStates.get(position) == 1 ? true:false);
			// Codes "001", "002", "003" and "007" take their labels from string resources, and
			// "004" uses a literal label. Calling equals on the literal means a null type matches
			// no branch.
			if("001".equals(model.getType())){
				holder.typeText.setText(context.getResources().getString(R.string.text_buygift));
			}else if("002".equals(model.getType())){
				holder.typeText.setText(context.getResources().getString(R.string.text_store));
			}else if("003".equals(model.getType())){
				holder.typeText.setText(context.getResources().getString(R.string.text_timing));
			}else if("007".equals(model.getType())){
				holder.typeText.setText(context.getResources().getString(R.string.text_no_packages));
			}else if("004".equals(model.getType())){
				holder.typeText.setText("折扣");
			}
		}

		return convertView;
	}

	/**
	 * Caches the row's two text views and its checkbox.
	 */
	class ViewHolder {
		TextView typeText,nameText;		//套餐类型、套餐名称
		CheckBox checkBox;	//是否被选中
	}
	
}
