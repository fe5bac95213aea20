/*
 * Shows a list of checkout bills, one row per COv3BillItem, with member, amount, staff and time
 * columns. Instead of using the ListView's recycled view, getView keeps its own SparseArray of
 * inflated rows keyed by position. Each position is inflated once, and the same View is returned
 * for that position afterwards. updateBills swaps in a new list and a fresh cache together. Bills
 * with status 5 have all their text drawn in red.
 */
package wxsh.storeshare.ui.adapter.checkout;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.checkout.COv3BillItem;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.StringUtils;

public class BillDetailsAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<COv3BillItem> bills;
    /**
     * Maps each position to its row. It lives until updateBills replaces it, so it holds one View
     * for each position the list has displayed.
     */
    private SparseArray<View> viewCache;

    public BillDetailsAdapter(Context context, ArrayList<COv3BillItem> items){
        this.context = context;
        this.bills = items;
        viewCache = new SparseArray<>();
    }

    public void updateBills(ArrayList<COv3BillItem> bills){
        this.bills = bills;
        // Resetting the cache along with the list means rows are inflated afresh for the new
        // bills. Text colour set for an old bill at the same position does not carry over.
        viewCache = new SparseArray<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bills.size();
    }

    @Override
    public Object getItem(int i) {
        return getBill(i);
    }

    public COv3BillItem getBill(int position){
        return bills.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        BillDetailsViewHolder holder;
        // The convertView argument is overwritten by the cache lookup, so rows are reused by
        // position only. A position seen before gets its own earlier View back and is then bound
        // again below.
        if((view = viewCache.get(position)) == null){
            holder = new BillDetailsViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_billdetials_item, null);
            holder.nameView = (TextView)view.findViewById(R.id.listview_billdetials_item_name);
            holder.phoneView = (TextView)view.findViewById(R.id.listview_billdetials_item_phone);
            holder.amountView = (TextView)view.findViewById(R.id.listview_billdetials_item_money);
            holder.staffNameView = (TextView)view.findViewById(R.id.listview_billdetials_item_user);
            holder.staffPhoneView = (TextView)view.findViewById(R.id.listview_billdetials_item_usernum);
            holder.timeView = (TextView)view.findViewById(R.id.listview_billdetials_item_time);
            holder.timeMillsView = (TextView)view.findViewById(R.id.listview_billdetials_item_timemills);
            view.setTag(holder);
            viewCache.put(position, view);
        }else{
            holder = (BillDetailsViewHolder)view.getTag();
        }
        COv3BillItem item = getBill(position);
        if(item != null){
            // A vip_id of 0 shows the non-member label in the name column and the none label in
            // the phone column.
            if(item.getVip_id() == 0){
                holder.nameView.setText("非会员");
                holder.phoneView.setText("无");
            }else{
                holder.nameView.setText(item.getVip_name());
                holder.phoneView.setText(item.getPhone());
            }
            holder.amountView.setText(StringUtils.formatMoney(item.getAmount_payable()));
            // Falls back to last_user when StringUtils.isEmpty reports staff_name as empty.
            if(StringUtils.isEmpty(item.getStaff_name())){
                holder.staffNameView.setText(item.getLast_user());
            }else{
                holder.staffNameView.setText(item.getStaff_name());
            }
            // Only an 11-character phone is shown, masked to seven asterisks plus its last four
            // characters. For example, 12345678901 becomes *******8901. A null phone or any other
            // length shows an empty string.
            if(item.getStaff_phone() == null || item.getStaff_phone().length() != 11){
                holder.staffPhoneView.setText("");
            }else{
                String phone = "*******" + item.getStaff_phone().substring(7, 11);
                holder.staffPhoneView.setText(phone);
            }
            // The same add_time is formatted twice, once as a date and once as a clock time, for
            // two separate views.
            String time = DateUtil.formatTimestampWithPattern(item.getAdd_time(), "yyyy-MM-dd");
            holder.timeView.setText(time);
            String timeMills = DateUtil.formatTimestampWithPattern(item.getAdd_time(), "HH:mm:ss");
            holder.timeMillsView.setText(timeMills);

            // Colour is only ever set to red, never back. This relies on each position keeping its
            // own cached row, so a red row is not handed to another position.
            if(item.getStatus() == 5){
                int color = Color.RED;
                holder.nameView.setTextColor(color);
                holder.phoneView.setTextColor(color);
                holder.amountView.setTextColor(color);
                holder.staffNameView.setTextColor(color);
                holder.staffPhoneView.setTextColor(color);
                holder.timeView.setTextColor(color);
                holder.timeMillsView.setTextColor(color);
            }
        }
        return view;
    }


    class BillDetailsViewHolder{
        TextView nameView, phoneView, staffNameView, staffPhoneView, timeView, timeMillsView, amountView;
    }

}
