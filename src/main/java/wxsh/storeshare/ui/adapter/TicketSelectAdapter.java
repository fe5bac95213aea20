/*
 * Lists tickets with a checkbox that is checked only on the row whose position equals
 * selectedIndex. The index is set together with a new list or on its own, and each setter triggers
 * a redraw so the checkboxes refresh. Row 0 shows the ticket's own name, while later rows show a
 * label built from the condition and ticket amounts. The checkboxes are made non-clickable, so
 * their state follows selectedIndex alone.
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
import wxsh.storeshare.beans.Ticket;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

public class TicketSelectAdapter extends BaseAdapter {

    private List<Ticket> tickets;
    private Context context;
    /**
     * Defaults to 0, so the first row starts out checked.
     */
    private int selectedIndex = 0;

    public TicketSelectAdapter(Context context, List<Ticket> tickets) {
        this.context = context;
        this.tickets = tickets;
    }

    public void setTicketsAndSelection(List<Ticket> tickets, int selection) {
        this.tickets = tickets;
        // tickets must be non-null here. A selection larger than the size falls back to 0; for
        // example, with 2 tickets a selection of 4 becomes 0.
        if (selection > tickets.size())
            selectedIndex = 0;
        else
            selectedIndex = selection;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        // The value is stored without a range check; an index with no row simply leaves every box
        // unchecked.
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListViewUtil.isEmpty(tickets) ? 0 : tickets.size();
    }

    @Override
    public Object getItem(int position) {
        return getTicket(position);
    }

    public Ticket getTicket(int position) {
        return ListViewUtil.isEmpty(tickets) ? null : tickets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("static-access")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        TicketSelectViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new TicketSelectViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_selected_item, null);
            viewHolder.nameView = (TextView) view.findViewById(R.id.listview_selected_item_name);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.listview_selected_item_checked);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (TicketSelectViewHolder) view.getTag();

        }

        Ticket ticket = getTicket(position);
        if (ticket != null) {
            // Set on every bind so that a reused row drops a check that belonged to another
            // position.
            viewHolder.checkBox.setChecked(position == selectedIndex);
            viewHolder.nameView.setText(ticket.getTicket_name());
            // Row 0 keeps the ticket name. Other rows read "全场通用减 " plus the formatted ticket
            // money when the condition money is 0, or "满 <condition> 减 <ticket>" otherwise, both
            // using StringUtils.formatMoney.
            if (position == 0) {
                viewHolder.nameView.setText(ticket.getTicket_name());
            } else {
                if (ticket.getCondition_money() == 0) {
                    viewHolder.nameView.setText("全场通用减 " + StringUtils.formatMoney(ticket.getTicket_money()));
                } else {
                    viewHolder.nameView.setText("满 " + StringUtils.formatMoney(ticket.getCondition_money()) + " 减 " + StringUtils.formatMoney(ticket.getTicket_money()));
                }
            }
        }
        // Runs for every row, including one whose ticket is null.
        viewHolder.checkBox.setClickable(false);
        return view;
    }

    class TicketSelectViewHolder {
        TextView nameView;
        CheckBox checkBox;
    }
}
