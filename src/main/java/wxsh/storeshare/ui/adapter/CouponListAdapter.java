/*
 * Shows coupons as rows with the name, the validity range, a usage-condition text, the face amount
 * and a marker background chosen by status. This adapter ignores the recycled convertView. Instead
 * it keeps one inflated row per position in a SparseArray, so a position always gets back the same
 * View and holder. Nothing in this class removes entries from that cache, including setTickets.
 * getCount returns zero whenever ListViewUtil.isEmpty reports the ticket list empty.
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

public class CouponListAdapter extends BaseAdapter {
    private Context context;
    private List<Ticket> tickets;
    // 缓存
    private SparseArray<View> viewCache;

    public CouponListAdapter(Context context, List<Ticket> tickets) {
        this.context = context;
        this.tickets = tickets;
        // The cache is created once here and kept across setTickets calls. After the list changes,
        // a position reuses the row built for it earlier and only its text and background are
        // rebound.
        viewCache = new SparseArray<View>();
    }

    /**
     * 更新数据
     */
    public void setTickets(List<Ticket> tickets) {
        this.tickets = tickets;
        notifyDataSetChanged();
    }

    /**
     * 返回数据条数
     */
    @Override
    public int getCount() {
        // Only a list that ListViewUtil.isEmpty does not report as empty has size() called on it.
        return ListViewUtil.isEmpty(tickets) ? 0 : tickets.size();
    }

    /**
     * 获取券券对象
     */
    @Override
    public Object getItem(int position) {
        return getTicket(position);
    }

    /**
     * 获取券券
     */
    public Ticket getTicket(int position) {
        // There is no guard, so position must lie within the current list.
        return tickets.get(position);
    }

    /**
     * 获取条目类型
     *
     * @param position 位置
     */
    @Override
    public int getItemViewType(int position) {
        return ListViewUtil.isEmpty(tickets) ? 0 : tickets.get(position).getStatus();
    }

    /**
     * 适配类型数量，因为所有Item都一样，只用展示上面颜色即可
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * 获取Item的ID
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取显示的View
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CouponItemHolder holder;
        View view;
        // The lookup keys on position, not on convertView, so each position is inflated once for
        // the life of the adapter.
        if (viewCache.get(position) == null) {
            holder = new CouponItemHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_coupon_item, null);
            // 券券名称
            holder.nameView = (TextView) view.findViewById(R.id.listview_coupon_item_name);
            // 有效时间
            holder.timeView = (TextView) view.findViewById(R.id.listview_coupon_item_time);
            // 使用条件描述
            holder.descView = (TextView) view.findViewById(R.id.listview_coupon_item_desc);
            // 标识图标及页面装载容器
            holder.markView = (LinearLayout) view.findViewById(R.id.listview_coupon_item_markview);
            // 标识金额
            holder.markMoneyView = (TextView) view.findViewById(R.id.listview_coupon_item_markmoney);

            view.setTag(holder);
            // Registers the new row under its position so later calls for the same position take
            // the else branch.
            viewCache.put(position, view);
        } else {
            view = viewCache.get(position);
            holder = (CouponItemHolder) view.getTag();
        }
        Ticket ticket = getTicket(position);
        if (ticket != null) {
            //名称
            holder.nameView.setText(ticket.getTicket_name());
            //有效时间
            String beginTime = DateUtil.parseToTimestamp(ticket.getBegin_time(), "yyyy-MM-dd");
            String endTime = DateUtil.parseToTimestamp(ticket.getEnd_time(), "yyyy-MM-dd");
            // The begin and end times are each formatted as yyyy-MM-dd and passed as the two
            // arguments of the coupon_time pattern.
            holder.timeView.setText(String.format(context.getResources().getString(R.string.coupon_time), beginTime, endTime));
            //使用描述
            if (ticket.getCondition_money() == 0) {
                // 全部金额可用
                if (ticket.getIs_boundle() == 1) {
                    // Two flags pick one of four texts. A condition money of zero picks an "all
                    // amounts" string, and any other value picks a string with the formatted
                    // threshold. An is_boundle of 1 picks the bind variant in each case. For
                    // example, a condition of 50 with is_boundle 0 uses coupon_condition_used with
                    // formatMoney(50).
                    holder.descView.setText(context.getResources().getString(R.string.coupon_bind_used_all));
                } else {
                    holder.descView.setText(context.getResources().getString(R.string.coupon_all_used));
                }
            } else {
                // 指定金额可用
                if (ticket.getIs_boundle() == 1) {
                    holder.descView.setText(String.format(context.getResources().getString(R.string.coupon_bind_used), StringUtils.formatMoney(ticket.getCondition_money())));
                } else {
                    holder.descView.setText(String.format(context.getResources().getString(R.string.coupon_condition_used), StringUtils.formatMoney(ticket.getCondition_money())));
                }
            }
            //标识金额
            holder.markMoneyView.setText(StringUtils.formatMoney(ticket.getTicket_money()));
            //标识图标背景
            if (1 == ticket.getStatus()) {
                // Statuses 1, 2 and 3 select three different icons. Any other status leaves
                // markView with its current background, which for a newly cached row is whatever
                // the layout defines.
                holder.markView.setBackgroundResource(R.drawable.icon_coupon_used);
            } else if (2 == ticket.getStatus()) {
                holder.markView.setBackgroundResource(R.drawable.icon_coupon_gray);
            } else if (3 == ticket.getStatus()) {
                holder.markView.setBackgroundResource(R.drawable.icon_coupon_orange);
            }
        }
        return view;
    }

    /**
     * 券券Item标志
     */
    class CouponItemHolder {
        /**
         * Holds the name, validity, condition and amount text views plus the marker container of
         * one cached row.
         */
        TextView nameView;
        TextView timeView;
        TextView descView;
        LinearLayout markView;
        TextView markMoneyView;
    }
}
