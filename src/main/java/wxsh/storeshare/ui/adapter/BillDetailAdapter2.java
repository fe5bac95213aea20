/*
 * Binds a list of bill records to list rows that show the member's name and phone, the formatted
 * amount, the staff name and number, and the add time split into a date line and a time-of-day
 * line. Rows are reused with the view-holder pattern. A new row is inflated only when the list
 * view offers no recycled one, and its seven text views are looked up once and kept on the row's
 * tag. setBills swaps the whole backing list and asks the list view to redraw.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BillItem;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * Each row is bound from the BillItem at the same position in bills, and getItem, getBill and
 * getView all read from that one list.
 */
public class BillDetailAdapter2 extends BaseAdapter {
    private Context context;
    private ArrayList<BillItem> bills;

    public BillDetailAdapter2(Context context, ArrayList<BillItem> bills) {
        this.context = context;
        this.bills = bills;
    }

    /**
     * Only the reference is stored, so later changes the caller makes to this list appear on the
     * next redraw. notifyDataSetChanged makes the list view call getCount and getView again.
     */
    public void setBills(ArrayList<BillItem> bills) {
        this.bills = bills;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // bills must be non-null, because size() is called on it with no guard. This holds for
        // both the constructor and setBills.
        return bills.size();
    }

    @Override
    public Object getItem(int position) {
        return getBill(position);
    }

    public BillItem getBill(int position) {
        return bills.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same bill gets a different id once items before it
        // are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillDetailHolder holder;
        View view;
        if (convertView == null) {
            holder = new BillDetailHolder();
            // Inflating with no parent happens only for a fresh row. Recycled rows skip this
            // branch entirely.
            view = LayoutInflater.from(context).inflate(R.layout.listview_memberbilldetials_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.listview_memberbilldetials_item_name);
            holder.phoneView = (TextView) view.findViewById(R.id.listview_memberbilldetials_item_phone);
            holder.moneyView = (TextView) view.findViewById(R.id.listview_memberbilldetials_item_money);
            holder.userView = (TextView) view.findViewById(R.id.listview_memberbilldetials_item_user);
            holder.userNumView = (TextView) view.findViewById(R.id.listview_memberbilldetials_item_usernum);
            holder.timeView = (TextView) view.findViewById(R.id.listview_memberbilldetials_item_time);
            holder.timeMillsView = (TextView) view.findViewById(R.id.listview_memberbilldetials_item_timemills);
            // Storing the holder on the tag lets the else branch pull it back from a recycled view
            // without repeating the findViewById lookups.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (BillDetailHolder) view.getTag();
        }
        BillItem item = getBill(position);
        // If the entry is null, nothing is rebound, and a recycled row keeps the text of whatever
        // bill it showed before.
        if (item != null) {
            // 名称
            holder.nameView.setText(item.getMember_name());
            // 电话
            holder.phoneView.setText(item.getMember_phone());
            // 金额
            holder.moneyView.setText(StringUtils.formatMoney(item.getMoney().doubleValue()));
            // 职员
            holder.userView.setText(item.getLast_user());
            // 职员号
            holder.userNumView.setText(item.getLast_user_num());
            // 日期
            String time = DateUtil.parseToTimestamp(item.getAdd_time(), "yyyy-MM-dd");
            holder.timeView.setText(time);
            // 时间，时分秒
            String timeMills = DateUtil.parseToTimestamp(item.getAdd_time(), "HH:mm:ss");
            // The date line and this line come from the same add_time value, formatted twice with
            // the patterns "yyyy-MM-dd" and "HH:mm:ss".
            holder.timeMillsView.setText(timeMills);
        }
        return view;
    }

    /**
     * Caches the seven text views of one row so that rebinding a recycled row only calls setText.
     */
    class BillDetailHolder {
        TextView nameView;
        TextView phoneView;
        TextView moneyView;
        TextView userView;
        TextView userNumView;
        TextView timeView;
        TextView timeMillsView;
    }
}
