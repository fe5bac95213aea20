/*
 * Shows coupon tickets as rows with member name, formatted add time, phone, and a status badge.
 * The badge is chosen from the ticket's status. Status 1 gives the unused label on an orange box,
 * status 2 the used label on a grey box, and any other value the expired label on a grey box.
 * Every branch sets both the text and the background, so a recycled row never keeps a previous
 * badge.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Ticket;
import wxsh.storeshare.util.DateUtil;

public class TicketAdapter extends BaseAdapter {
	private List<Ticket> tickets;
	private Context context;

	@Override
	public Object getItem(int position) {
		return getTicket(position);
	}

	public TicketAdapter(Context context, List<Ticket> tickets) {
		this.context = context;
		this.tickets = tickets;
	}

	/**
	 * Replaces the ticket list reference and redraws the visible rows.
	 */
	public void setTickets(List<Ticket> tickets) {
		this.tickets = tickets;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tickets.size();
	}

	public Ticket getTicket(int position) {
		return tickets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TicketViewHolder holder = null;
		// Inflates and caches views only for new rows; reused rows read the holder from the tag.
		if (null == convertView) {
			holder = new TicketViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.listview_couponresultlist_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.listview_couponresultlist_item_name);
			holder.timeText = (TextView) convertView.findViewById(R.id.listview_couponresultlist_item_time);
			holder.phoneText = (TextView) convertView.findViewById(R.id.listview_couponresultlist_item_phone);
			holder.statusText = (TextView) convertView.findViewById(R.id.listview_couponresultlist_item_status);
			convertView.setTag(holder);
		} else {
			holder = (TicketViewHolder) convertView.getTag();
		}
		Ticket ticket = getTicket(position);
		if (null != ticket) {
			holder.nameText.setText(ticket.getMember_name());
			// add_time goes through DateUtil.parseToTimestamp with the year-month-day hour:minute
			// pattern, as in the other message adapters.
			String timeString = DateUtil.parseToTimestamp(ticket.getAdd_time(), "yyyy-MM-dd HH:mm");
			holder.timeText.setText(timeString);
			holder.phoneText.setText(ticket.getMember_phone());
			if (ticket.getStatus() == 1) {
				holder.statusText.setText("未用");
				holder.statusText.setBackgroundResource(R.drawable.text_boxorange_bg);
			} else if (ticket.getStatus() == 2) {
				holder.statusText.setText("已用");
				holder.statusText.setBackgroundResource(R.drawable.text_boxgray_bg);
			} else {
				holder.statusText.setText("已过期");
				holder.statusText.setBackgroundResource(R.drawable.text_boxgray_bg);
			}
		}
		return convertView;
	}

	class TicketViewHolder {
		TextView nameText;
		TextView timeText;
		TextView phoneText;
		TextView statusText;
	}
}
