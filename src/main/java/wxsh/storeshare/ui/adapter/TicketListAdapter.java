/*
 * Renders coupon tickets with name, validity range, a usage-condition line, the ticket amount, and
 * a mark background that turns grey for status 3. getView returns the same view object for a given
 * position on every bind and fills it afresh from the current ticket. setTickets leaves viewCache
 * in place, so cached rows are refilled from the new list the next time they are bound.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Ticket;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

public class TicketListAdapter extends BaseAdapter {

    // item views are cached per position instead of being recycled
    private SparseArray<View> viewCache = new SparseArray<View>();
    private List<Ticket> tickets;
    private Context context;

    public TicketListAdapter(Context context, List<Ticket> tickets) {
        this.context = context;
        this.tickets = tickets;
    }

    public void setTickets(List<Ticket> tickets) {
        this.tickets = tickets;
        // tickets must be non-null here. A non-empty list asks for a redraw, while an empty one
        // calls notifyDataSetInvalidated, which tells observers that the data is no longer valid.
        if(tickets.size()>0){
            notifyDataSetChanged();
        }else{
            notifyDataSetInvalidated();
        }
    }

    @Override
    public int getCount() {
        return ListViewUtil.isEmpty(tickets) ? 0 : tickets.size();
    }

    @Override
    public Object getItem(int position) {
        return getTicket(position);
    }

    /**
     * There is no empty check here; it is reached only for positions below getCount.
     */
    public Ticket getTicket(int position) {
        return tickets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return ListViewUtil.isEmpty(tickets) ? 0 : tickets.get(position).getStatus();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @SuppressWarnings("static-access")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never consulted; the cache lookup by position alone decides whether to
        // inflate a row.
        View view = viewCache.get(position);
        TicketViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new TicketViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_coupon_item, null);
            viewHolder.nameView = (TextView) view.findViewById(R.id.listview_coupon_item_name);
            viewHolder.timeView = (TextView) view.findViewById(R.id.listview_coupon_item_time);
            viewHolder.descView = (TextView) view.findViewById(R.id.listview_coupon_item_desc);
            viewHolder.markView = (LinearLayout) view.findViewById(R.id.listview_coupon_item_markview);
            viewHolder.markMoneyView = (TextView) view.findViewById(R.id.listview_coupon_item_markmoney);
            view.setTag(viewHolder);
            viewCache.put(position, view);
        } else {
            viewHolder = (TicketViewHolder) view.getTag();
        }

        Ticket ticket = getTicket(position);

        if (ticket != null) {
            viewHolder.nameView.setText(ticket.getTicket_name());

            String startDate = DateUtil.formatTimestampWithPattern(ticket.getBegin_time(), "yyyy-MM-dd");
            String endDate = DateUtil.formatTimestampWithPattern(ticket.getEnd_time(), "yyyy-MM-dd");
            // coupon_time is a format string that receives the start and end dates, each formatted
            // as yyyy-MM-dd.
            viewHolder.timeView.setText(String.format(context.getResources().getString(R.string.coupon_time), startDate, endDate));
            // There are four description cases: condition money 0 with is_boundle 1 uses
            // coupon_bind_used_all; condition money 0 otherwise uses coupon_all_used; non-zero
            // condition money uses coupon_bind_used or coupon_condition_used, each filled with the
            // formatted condition money.
            if (ticket.getCondition_money() == 0) {
                if (ticket.getIs_boundle() == 1)
                    viewHolder.descView.setText(context.getResources().getString(R.string.coupon_bind_used_all));
                else
                    viewHolder.descView.setText(context.getResources().getString(R.string.coupon_all_used));
            } else {
                if (ticket.getIs_boundle() == 1)
                    viewHolder.descView.setText(String.format(context.getResources().getString(R.string.coupon_bind_used), StringUtils.formatMoney(ticket
                            .getCondition_money())));
                else
                    viewHolder.descView.setText(String.format(context.getResources().getString(R.string.coupon_condition_used), StringUtils.formatMoney(ticket
                            .getCondition_money())));
            }
            viewHolder.markMoneyView.setText(StringUtils.formatMoney(ticket.getTicket_money()));
            // Status 3 gets the grey mark and every other status the regular one; both branches
            // set it because a cached row is refilled on each bind.
            if (3 == ticket.getStatus()) {
                viewHolder.markView.setBackgroundResource(R.drawable.icon_coupon_gray);
            } else {
                viewHolder.markView.setBackgroundResource(R.drawable.icon_coupon_used);
            }
        }
        return view;
    }

    class TicketViewHolder {
        TextView nameView;
        TextView timeView;
        TextView descView;
        LinearLayout markView;
        TextView markMoneyView;
    }

}
