/*
 * Lists tickets with a name, a validity range, a usage rule, an amount and a corner mark whose
 * background follows the status. Views come from a per-position cache instead of convertView.
 * setTickets does not empty that cache, so after a swap each cached view is rebound with the
 * ticket now at its position. The usage rule picks one of four string resources, based on whether
 * there is a condition amount and whether is_boundle equals 1.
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

/**
 * 票券使用的Adapter
 */
public class TicketAdapter2 extends BaseAdapter {

	private Context context;
	private List<Ticket> tickets;
	/**
	 * Holds one inflated view per position and keeps it across setTickets calls.
	 */
	private SparseArray<View> viewCache;

	public TicketAdapter2(Context context, List<Ticket> tickets) {
		this.context = context;
		this.tickets = tickets;
		this.viewCache = new SparseArray<View>();
	}

	public void setTickets(List<Ticket> tickets) {
		this.tickets = tickets;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returns 0 when ListViewUtil.isEmpty reports the list empty. getTicket does no such
		// check, so it is only safe for positions below this count.
		return ListViewUtil.isEmpty(tickets) ? 0 : tickets.size();
	}

	@Override
	public Object getItem(int position) {
		return getTicket(position);
	}

	/**
	 * 返回对应位置的票券条目实例
	 */
	public Ticket getTicket(int position) {
		// tickets must be non-null and position in range, since no check is made here.
		return tickets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return ListViewUtil.isEmpty(tickets) ? 0 : tickets.get(position).getStatus();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TicketHolder holder;
		View view = viewCache.get(position);
		if (view == null) {
			holder = new TicketHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.listview_coupon_item, null);
			holder.nameView = (TextView) view
					.findViewById(R.id.listview_coupon_item_name);
			holder.timeView = (TextView) view
					.findViewById(R.id.listview_coupon_item_time);
			holder.descView = (TextView) view
					.findViewById(R.id.listview_coupon_item_desc);
			holder.markLayout = (LinearLayout) view
					.findViewById(R.id.listview_coupon_item_markview);
			holder.markMoneyView = (TextView) view
					.findViewById(R.id.listview_coupon_item_markmoney);
			view.setTag(holder);
			viewCache.put(position, view);
		} else {
			// This reads back the same cached view found above, and its holder comes from the tag.
			view = viewCache.get(position);
			holder = (TicketHolder) view.getTag();
		}
		Ticket ticket = getTicket(position);
		if (ticket != null) {
			holder.nameView.setText(ticket.getTicket_name());
			// Both dates are shown as "yyyy-MM-dd" and fill text_coupon_time in order, begin first
			// and end second.
			String beginTime = DateUtil.formatTimestampWithPattern(
					ticket.getBegin_time(), "yyyy-MM-dd");
			String endTime = DateUtil.formatTimestampWithPattern(
					ticket.getEnd_time(), "yyyy-MM-dd");
			holder.timeView.setText(String.format(context.getResources()
					.getString(R.string.text_coupon_time), beginTime, endTime));
			// Condition 0 with is_boundle 1 uses text_coupon_bind_used_all, and condition 0
			// otherwise uses text_coupon_all_used. A nonzero condition uses text_coupon_bind_used
			// or text_coupon_condition_used, each formatted with the condition amount.
			if (ticket.getCondition_money() == 0) {
				if (ticket.getIs_boundle() == 1) {
					holder.descView.setText(context.getResources().getString(
							R.string.text_coupon_bind_used_all));
				} else {
					holder.descView.setText(context.getResources().getString(
							R.string.text_coupon_all_used));
				}
			} else {
				if (ticket.getIs_boundle() == 1) {
					holder.descView.setText(String.format(context.getResources()
							.getString(R.string.text_coupon_bind_used), StringUtils
							.formatAmount(ticket.getCondition_money())));
				} else {
					holder.descView.setText(String
							.format(context.getResources()
									.getString(
											R.string.text_coupon_condition_used),
									StringUtils
											.formatAmount(ticket.getCondition_money())));
				}
			}
			holder.markMoneyView.setText(StringUtils
					.formatAmount(ticket.getTicket_money()));
			// 按优惠券状态切换角标背景
			if (1 == ticket.getStatus()) {
				// Status 1, 2 and 3 each choose a drawable. Any other status sets none, so the
				// mark keeps the background it already had in the layout or cached row.
				holder.markLayout.setBackgroundResource(R.drawable.icon_coupon_used);
			} else if (2 == ticket.getStatus()) {
				holder.markLayout.setBackgroundResource(R.drawable.icon_coupon_done);
			} else if (3 == ticket.getStatus()) {
				holder.markLayout
						.setBackgroundResource(R.drawable.icon_coupon_orange);
			}
		}
		return view;
	}

	/**
	 * Caches the row's child views, found once when a position's view is inflated.
	 */
	class TicketHolder {
		TextView nameView;
		TextView timeView;
		TextView descView;
		LinearLayout markLayout;
		TextView markMoneyView;
	}
}
