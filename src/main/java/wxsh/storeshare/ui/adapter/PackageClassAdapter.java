/*
 * Displays a list of class entries. Each row shows its name and a selection flag, and is styled
 * from the entry's is_selected value. A tap on a row only reports its position to the
 * SelectListener; the adapter never changes selection itself. The new selected state appears only
 * after the caller updates the items and refreshes them through setItems.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.util.ListViewUtil;

public class PackageClassAdapter extends BaseAdapter {
	private Context context;
	private List<BaseListItem> items;
	/**
	 * May be null, in which case taps on rows are ignored.
	 */
	private SelectListener listener;

	public PackageClassAdapter(Context context,SelectListener listener,
			List<BaseListItem> items) {
		this.context = context;
		this.items = items;
		this.listener = listener;
	}

	public void setItems(List<BaseListItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ListViewUtil.isEmpty(items) ? 0 : items.size();
	}

	public BaseListItem getItemAt(int position) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ClassHolder holder = null;
		if (convertView == null) {
			holder = new ClassHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.listview_package_class_item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.listview_poplist_item_name);
			holder.container = (LinearLayout) convertView
					.findViewById(R.id.linearlayout_product_xml);
			holder.selectFlag =  convertView.findViewById(R.id.select_flag);
			convertView.setTag(holder);
		} else {
			holder = (ClassHolder) convertView.getTag();
		}

		BaseListItem class_item = getItemAt(position);
		if(class_item != null){
			holder.nameView.setText(class_item.getName());
			// A selected entry (is_selected equal to 1) gets red text, a white background and a
			// visible flag. Any other value uses the text_main and font_list_view colors and hides
			// the flag.
			if(class_item.getIs_selected()==1){
				holder.nameView.setTextColor(0xFFFF0000);
				holder.container.setBackgroundColor(0xFFFFFFFF);
				holder.selectFlag.setVisibility(View.VISIBLE);
			}else{
				holder.nameView.setTextColor(this.context.getResources().getColor(R.color.text_main));
				holder.container.setBackgroundColor(this.context.getResources().getColor(R.color.font_list_view));
				// INVISIBLE rather than GONE keeps the flag's space, so the names of selected and
				// unselected rows stay aligned.
				holder.selectFlag.setVisibility(View.INVISIBLE);
			}
		}
		// A fresh listener is set on each bind, so a recycled row reports the position it now
		// shows.
		holder.container.setTag(position);
		holder.container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onSelect(position);
				}
				
			}
		});
		return convertView;
	}

	class ClassHolder {
		TextView nameView;
		LinearLayout container;
		View selectFlag;
	}

	public interface SelectListener{
		void onSelect(int position);
	}
}
