/*
 * Lists serial numbers by uid, with a checkbox showing whether each one is selected. The backing
 * list can be swapped at any time through setSerialNumbers. An empty list gives zero rows.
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
import wxsh.storeshare.beans.SerialNumber;
import wxsh.storeshare.util.ListViewUtil;

public class SerialNumberAdapter extends BaseAdapter {

    private Context context;
    private List<SerialNumber> serialNumbers;

    public SerialNumberAdapter(Context context, List<SerialNumber> serialNumbers) {
        this.context = context;
        this.serialNumbers = serialNumbers;
    }


    /**
     * Replaces the backing list and redraws; the list is kept by reference, so later changes to it
     * show at the next redraw.
     */
    public void setSerialNumbers(List<SerialNumber> serialNumbers) {
        this.serialNumbers = serialNumbers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListViewUtil.isEmpty(serialNumbers) ? 0 : serialNumbers.size();
    }

    public SerialNumber getSerialNumber(int position) {
        // Returns null for an empty list; getView then leaves the row unbound.
        return ListViewUtil.isEmpty(serialNumbers) ? null : serialNumbers.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getSerialNumber(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder { // 自定义控件集合
        TextView name;
        CheckBox checkBox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_selected_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.listview_selected_item_name);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.listview_selected_item_checked);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SerialNumber serialNumber = getSerialNumber(position);
        if (serialNumber != null) {
            // Only a selected value of 1 counts as checked; any other value unchecks the box.
            viewHolder.checkBox.setChecked(serialNumber.getSelected() == 1);
            viewHolder.name.setText(serialNumber.getUid());
            // The checkbox is made non-clickable and non-focusable, so taps reach the list row
            // rather than toggling the box, and the box changes only through the data.
            viewHolder.checkBox.setClickable(false);
            viewHolder.checkBox.setFocusable(false);
        }
        return convertView;
    }
}
