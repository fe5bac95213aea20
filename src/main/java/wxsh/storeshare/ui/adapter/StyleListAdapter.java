/*
 * Backs a list of plain strings, one label per row, inflated from the listview_selected_sytleitem
 * layout. setItems replaces the strings together with a selected index, and setSelectedIndex
 * changes only the index; both refresh the list. Rows are drawn from the items alone.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.util.ListViewUtil;

public class StyleListAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    private int selectedIndex = 0;
    
    
	public StyleListAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}
	public void setItems(List<String> items,int index) {
		this.items = items;
		// An index past the new list's size resets to 0. For a list of 2, index 3 gives 0.
		this.selectedIndex = index>this.items.size()?0:index;
		notifyDataSetChanged();
	}
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null or empty list yields no rows.
		return ListViewUtil.isEmpty(items) ? 0 : items.size();
	}

	public String getItemAt(int position) {
		return ListViewUtil.isEmpty(items) ? null : items.get(position);
	}
	
	
	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StyleHolder holder = null;
		if (convertView == null) {
			holder = new StyleHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.listview_selected_sytleitem, null);
			holder.label = (TextView) convertView
					.findViewById(R.id.listview_selected_item_stylename);
			convertView.setTag(holder);
		} else {
			holder = (StyleHolder) convertView.getTag();
		}

		// Each bind writes the label from the current list, so a recycled row shows its new
		// position's text.
		if(items != null){
			holder.label.setText(items.get(position));
		}
		return convertView;
	}

	class StyleHolder {
		TextView label;
	}


}
