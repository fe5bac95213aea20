/*
 * Lists recharge records by package name, each row with a transfer button. Pressing the button
 * passes the row position to TransfersAccountsActivity.showTransferDialog, so the activity handles
 * the transfer, not the adapter. Rows are recycled through a TransferHolder kept in the view tag.
 */
package wxsh.storeshare.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.ui.TransfersAccountsActivity;

/**
 *  转账适配器
 */

public class TransferAccountAdapter extends BaseAdapter {

    private List<Recharges> recharges;
    /**
     * The activity is both the inflater's context and the receiver of button presses.
     */
    private TransfersAccountsActivity activity;

    public TransferAccountAdapter(TransfersAccountsActivity activity, List<Recharges> recharges) {
        this.activity = activity;
        this.recharges = recharges;
    }

    /**
     * After the list is replaced, positions sent to the activity refer to the new list.
     */
    public void setRecharges(List<Recharges> recharges) {
        this.recharges = recharges;
        notifyDataSetChanged();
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
    public Object getItem(int position) {
        return getRecharge(position);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        TransferHolder holder;
        if (view == null) {
            holder = new TransferHolder();
            // The root passed is null, so the layout attributes on the row's root element are not
            // applied.
            view = LayoutInflater.from(activity).inflate(R.layout.listview_tranfersaccountlist_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.listview_tranfersaccountlist_item_name);
            holder.transferButton = (Button) view.findViewById(R.id.listview_tranfersaccountlist_item_transger);
            view.setTag(holder);
        } else {
            holder = (TransferHolder) view.getTag();
        }
        Recharges recharge = getRecharge(position);
        if (recharge != null) {
            holder.nameView.setText(recharge.getPackage_name());
            // The listener is attached again on each bind because it captures position. A recycled
            // button would otherwise report the row it showed before.
            holder.transferButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the index is passed; the Recharges object itself is not.
                    activity.showTransferDialog(position);
                }
            });
        }
        return view;
    }

    class TransferHolder {
        TextView nameView;
        Button transferButton;
    }
}
