/*
 * Binds coupon tickets to grid cells showing the amount, a usage condition, the valid date range
 * and a receive state. Cell heights come from two layout param objects that the constructor builds
 * once from the session scale and reuses for every cell. The condition text depends on is_boundle
 * first and on condition_money second. The selected flag switches the text, colors and background
 * image together.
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
import wxsh.storeshare.beans.Ticket;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

public class TicketAdapter extends BaseAdapter {

	private Context context;
	private List<Ticket> tickets;
	LinearLayout.LayoutParams itemParams;
	LinearLayout.LayoutParams spacerParams;

	public TicketAdapter(Context context, List<Ticket> tickets) {
		this.context = context;
		this.tickets = tickets;
		initLayoutParams();
	}

	private void initLayoutParams() {
		float scale = AppSession.getInstance().getScale();
		// Width -1 is MATCH_PARENT; heights are 90 and 29 times the scale, truncated, e.g. a scale
		// of 1.5 gives 135 and 43 (43.5 cut down).
		itemParams = new LinearLayout.LayoutParams(-1, (int)(90 * scale));
		spacerParams = new LinearLayout.LayoutParams(-1, (int)(29 * scale));
	}

	public void setTickets(List<Ticket> tickets) {
		this.tickets = tickets;
		notifyDataSetChanged();
	}

	public int getCount() {
		return tickets.size();
	}

	public Object getItem(int position) {
		return getTicketAt(position);
	}

	public Ticket getTicketAt(int position) {
		// Returns null for a list that ListViewUtil.isEmpty reports as empty; otherwise an
		// out-of-range position still throws from get.
		return ListViewUtil.isEmpty(tickets) ? null : tickets.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridview_coupon_item, null);
			holder.backgroundView = ((LinearLayout) convertView
					.findViewById(R.id.gridview_coupon_item_itemback));
			holder.moneyView = ((TextView) convertView
					.findViewById(R.id.gridview_coupon_item_money));
			holder.conditionView = ((TextView) convertView
					.findViewById(R.id.gridview_coupon_item_condition));
			holder.timeView = ((TextView) convertView
					.findViewById(R.id.gridview_coupon_item_time));
			holder.statusView = ((LinearLayout) convertView
					.findViewById(R.id.gridview_coupon_item_statusview));
			holder.statusTextView = ((TextView) convertView
					.findViewById(R.id.gridview_coupon_item_status));

			convertView.setTag(holder);
		} else {
			holder = ((ViewHolder) convertView.getTag());
		}

		// The same two params instances are assigned to every cell, so changing one changes all
		// cells.
		holder.backgroundView.setLayoutParams(itemParams);
		holder.statusView.setLayoutParams(spacerParams);

		Ticket ticket = getTicketAt(position);
		if (null != ticket) {
			holder.moneyView.setText(StringUtils.formatMoney(ticket.getTicket_money()));
			// Bundled tickets always get the bind text, whether or not a condition amount is set;
			// unbundled ones get the all-used text when the condition is 0, and otherwise the
			// condition text filled with the formatted condition amount.
			if (ticket.getCondition_money() == 0) {
				if (ticket.getIs_boundle() == 1) {
					holder.conditionView.setText(context.getResources()
							.getString(R.string.text_coupon_bind_used_all));
				} else {
					holder.conditionView.setText(context.getResources()
							.getString(R.string.text_coupon_all_used));
				}
			} else {
				if (ticket.getIs_boundle() == 1) {
					holder.conditionView.setText(context.getResources()
							.getString(R.string.text_coupon_bind_used_all));
				} else {
					holder.conditionView.setText(String.format(context
							.getResources().getString(
									R.string.text_coupon_condition_used),
							StringUtils.formatMoney(ticket.getCondition_money())));
				}

			}
			// Both ends are shown as month.day only, so the range carries no year.
			String begin = DateUtil.parseToTimestamp(ticket.getBegin_time(),
					"MM.dd");
			String end = DateUtil.parseToTimestamp(ticket.getEnd_time(),
					"MM.dd");

			holder.timeView.setText(String.format(
					context.getResources().getString(
							R.string.text_coupon_time_noempty), begin, end));
			// A selected value of 0 gets the receive text on pink over the red coupon image; any
			// other value gets the unreceive text on grey over the grey image.
			if (ticket.getSelected() == 0) {
				holder.statusTextView.setText(context.getResources().getString(
						R.string.text_receive));
				holder.statusTextView.setBackgroundResource(R.color.pink);
				holder.backgroundView
						.setBackgroundResource(R.drawable.icon_coupon_red);
			} else {
				holder.statusTextView.setText(context.getResources().getString(
						R.string.text_unreceive));
				holder.statusTextView.setBackgroundResource(R.color.grey);
				holder.backgroundView
						.setBackgroundResource(R.drawable.icon_coupon_gray);
			}
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout backgroundView;
		TextView moneyView;
		TextView conditionView;
		TextView timeView;
		LinearLayout statusView;
		TextView statusTextView;
	}

}
