/*
 * Shows a single-choice list of BusinessItem rows, each with a name label and a CheckBox. The
 * CheckBox is checked only for the row at selectedPosition. The selection is kept as an index in
 * the adapter rather than in the items, and it changes through setSelectedPosition or updateItems,
 * each of which refreshes the list. A list that ListViewUtil.isEmpty reports as empty yields no
 * rows.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BusinessItem;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

public class SelectedSystemItemAdapter extends BaseAdapter {

    private Context context;
    private List<BusinessItem> items;
    /**
     * Index of the checked row, starting at the first row.
     */
    private int selectedPosition = 0;

    public SelectedSystemItemAdapter(Context context,List<BusinessItem> systemItems){
        this.context = context;
        this.items = systemItems;
    }

    //更新数据并设置选中的项目，超出列表长度时选中第一项
    public void updateItems(List<BusinessItem> items,int position){
        this.items = items;
        // Example: with three items, a position of 5 becomes 0, while a position of 1 stays 1.
        selectedPosition = position > items.size() ? 0 : position;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position){
        // No range check is made here. An index outside the list leaves every checkbox unchecked,
        // because no position ever equals it.
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListViewUtil.isEmpty(items) ? 0 : items.size();
    }

    public BusinessItem getBusinessItem(int position){
        return ListViewUtil.isEmpty(items) ? null : items.get(position);
    }

    @Override
    public Object getItem(int i) {
        return getBusinessItem(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        SystemItemViewHolder holder;
        if(view == null){
            holder = new SystemItemViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_selected_systemitem, null);
            holder.nameView = (TextView)view.findViewById(R.id.listview_selected_item_sysname);
            holder.checkBox = (CheckBox)view.findViewById(R.id.listview_selected_item_syschecked);
            view.setTag(holder);
        }else{
            holder = (SystemItemViewHolder)view.getTag();
        }
        if (null != items) {
            // Set on every bind, because a recycled row may still carry the checked state of
            // another position.
            holder.checkBox.setChecked(position == selectedPosition);
            // The money is appended after the name only when StringUtils.isEmpty reports it
            // non-empty. Otherwise the name alone is shown.
            if(!StringUtils.isEmpty(items.get(position).getPattem_money()))
                holder.nameView.setText(items.get(position).getPattem_name() + "/\uffe5" + items.get(position).getPattem_money());
            else
                holder.nameView.setText(items.get(position).getPattem_name());
        }
        return view;
    }

    class SystemItemViewHolder{
        TextView nameView;
        CheckBox checkBox;
    }

}
