/*
 * Shows the pay methods as rows of a name and a checkbox, with only the row at selectedIndex
 * checked. Callers change the selection alone with setSelectedIndex, or swap the list and
 * selection together with setPayMethods. Both setters end with notifyDataSetChanged so the list
 * redraws. Rows are recycled through a holder kept in the view's tag.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.PayMethods;

/**
 * Pay methods with the selected one checked. Rows take no clicks themselves, so the list's
 * item click reports the choice.
 */
public class PayMethodsAdapter extends BaseAdapter {
    private Activity activity;
    private List<PayMethods> payMethods;
    /**
     * -1 matches no position, so no row is checked until a selection is set.
     */
    private int selectedIndex = -1;

    public PayMethodsAdapter(Activity activity, List<PayMethods> payMethods) {
        this.activity = activity;
        this.payMethods = payMethods;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void setPayMethods(List<PayMethods> payMethods, int selectedIndex) {
        this.payMethods = payMethods;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the adapter can be made before the data arrives.
        return payMethods == null ? 0 : payMethods.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check; the list only asks for positions below getCount.
        return payMethods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayMethodHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new PayMethodHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.listview_selected_item, parent, false);
            holder.nameText = (TextView) view.findViewById(R.id.listview_selected_item_name);
            holder.checkBox = (CheckBox) view.findViewById(R.id.listview_selected_item_checked);
            // A focusable or clickable child in a ListView row stops the row's own item click, so
            // both flags are turned off here.
            holder.checkBox.setClickable(false);
            holder.checkBox.setFocusable(false);
            view.setTag(holder);
        } else {
            // A recycled row reuses the views found when it was first inflated, skipping
            // findViewById.
            holder = (PayMethodHolder) view.getTag();
        }
        PayMethods payMethod = payMethods.get(position);
        // A null entry shows an empty name instead of throwing.
        holder.nameText.setText(payMethod == null ? "" : payMethod.getPay_name());
        // This is set on every bind because a recycled row still carries the check of the position
        // it showed before.
        holder.checkBox.setChecked(position == selectedIndex);
        return view;
    }

    class PayMethodHolder {
        TextView nameText;
        CheckBox checkBox;
    }
}
