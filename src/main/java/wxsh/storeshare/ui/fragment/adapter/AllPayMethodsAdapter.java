/*
 * A list adapter that shows the names of all pay methods, one row each, in the order of the given
 * list.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.PayMethods;

/**
 * Names of all pay methods, one a row, in the order of the list given.
 */
public class AllPayMethodsAdapter extends BaseAdapter {
    /**
     * May be null, which shows no rows; setPayMethods replaces the list and redraws.
     */
    private List<PayMethods> payMethods;

    public AllPayMethodsAdapter(List<PayMethods> payMethods) {
        this.payMethods = payMethods;
    }

    public void setPayMethods(List<PayMethods> payMethods) {
        this.payMethods = payMethods;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return payMethods == null ? 0 : payMethods.size();
    }

    @Override
    public Object getItem(int position) {
        // Reads the list without a null check, so it is valid only for positions below getCount.
        return payMethods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused as it is; only a missing row is inflated.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_text_item, parent, false);
        }
        PayMethods payMethod = payMethods.get(position);
        ((TextView) view.findViewById(R.id.listview_text_item_name))
                .setText(payMethod == null ? "" : payMethod.getPay_name());
        return view;
    }
}
