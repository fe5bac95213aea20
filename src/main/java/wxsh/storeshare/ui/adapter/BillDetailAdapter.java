/*
 * Binds a list of BillItem objects to list rows and reuses each inflated row through a holder kept
 * in the row's tag. The list is held by reference and can be replaced with setBills, which also
 * asks the list to redraw. setMode picks which optional parts of a row are shown, but it does not
 * request a redraw, so rows on screen take a new mode only on their next getView. Each non-null
 * bill row shows name, phone, amount, last user and that user's number, and the add time split
 * into a date and a clock time.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BillItem;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * 订单 适配器
 */
public class BillDetailAdapter extends BaseAdapter {

    /**
     * 订单列表
     */
    private ArrayList<BillItem> bills;
    // 显示模式: 200, 201, 202
    private int mode = 200;
    private Context context;

    public BillDetailAdapter(Context context, ArrayList<BillItem> bills) {
        this.context = context;
        this.bills = bills;
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size is the row count, and an empty list gives no rows.
        return bills.size();
    }

    @Override
    public Object getItem(int position) {
        return getBill(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a bill when the list is replaced
        // or reordered.
        return position;
    }

    /**
     * getView handles 200, 201 and 202; any other value leaves each toggled view with whatever
     * visibility the recycled row last had.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Stores the given list reference without copying it, then asks the list view to rebind its
     * visible rows.
     */
    public void setBills(ArrayList<BillItem> bills) {
        this.bills = bills;
        notifyDataSetChanged();
    }

    public BillItem getBill(int position) {
        return bills.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillItemHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once and cached in a holder set as the view's tag; recycled
        // rows skip findViewById.
        if (convertView == null) {
            holder = new BillItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_billdetials_item, null);
            holder.nameLayout = (LinearLayout) convertView.findViewById(R.id.listview_billdetials_item_nameview);
            holder.nameText = (TextView) convertView.findViewById(R.id.listview_billdetials_item_name);
            holder.phoneText = (TextView) convertView.findViewById(R.id.listview_billdetials_item_phone);
            holder.moneyText = (TextView) convertView.findViewById(R.id.listview_billdetials_item_money);
            holder.userText = (TextView) convertView.findViewById(R.id.listview_billdetials_item_user);
            holder.userNumText = (TextView) convertView.findViewById(R.id.listview_billdetials_item_usernum);
            holder.timeText = (TextView) convertView.findViewById(R.id.listview_billdetials_item_time);
            holder.timeMillisText = (TextView) convertView.findViewById(R.id.listview_billdetials_item_timemills);
            convertView.setTag(holder);
        } else {
            holder = (BillItemHolder) convertView.getTag();
        }
        final BillItem bill = getBill(position);
        // A null entry skips all binding, so a recycled row keeps the text and visibility of the
        // bill it showed before.
        if (bill != null) {
            // Each case sets every toggled view explicitly because a recycled row may still carry
            // another mode's visibility. Mode 200 shows everything, 201 hides the name block, and
            // 202 hides the amount; for example, with 201 nameLayout is GONE while amount, date
            // and time stay VISIBLE.
            switch (mode) {
                case 200: {
                    holder.nameLayout.setVisibility(View.VISIBLE);
                    holder.moneyText.setVisibility(View.VISIBLE);
                    holder.timeText.setVisibility(View.VISIBLE);
                    holder.timeMillisText.setVisibility(View.VISIBLE);
                }
                break;
                case 201: {
                    holder.nameLayout.setVisibility(View.GONE);
                    holder.moneyText.setVisibility(View.VISIBLE);
                    holder.timeText.setVisibility(View.VISIBLE);
                    holder.timeMillisText.setVisibility(View.VISIBLE);
                }
                break;
                case 202: {
                    holder.nameLayout.setVisibility(View.VISIBLE);
                    holder.moneyText.setVisibility(View.GONE);
                    holder.timeText.setVisibility(View.VISIBLE);
                    holder.timeMillisText.setVisibility(View.VISIBLE);
                }
                break;
            }
            // Name and phone are hidden one by one when empty, so a bill with only a phone shows
            // just the phone inside the name block; both branches set visibility because rows are
            // reused.
            if (StringUtils.isEmpty(bill.getMember_name())) {
                holder.nameText.setVisibility(View.GONE);
            } else {
                holder.nameText.setVisibility(View.VISIBLE);
                holder.nameText.setText(bill.getMember_name());
            }
            if (StringUtils.isEmpty(bill.getMember_phone())) {
                holder.phoneText.setVisibility(View.GONE);
            } else {
                holder.phoneText.setVisibility(View.VISIBLE);
                holder.phoneText.setText(bill.getMember_phone());
            }
            // The amount is turned into a double, formatted by StringUtils.formatMoney and
            // inserted into the text_unit_money format string, so getMoney must return a non-null
            // value.
            holder.moneyText.setText(String.format(context.getResources().getString(R.string.text_unit_money), StringUtils.formatMoney(bill.getMoney().doubleValue())));
            holder.userText.setText(bill.getLast_user());
            holder.userNumText.setText(bill.getLast_user_num());
            // The same add time is formatted twice, once with yyyy-MM-dd for the date view and
            // once with HH:mm:ss for the time view.
            String date = DateUtil.parseToTimestamp(bill.getAdd_time(),"yyyy-MM-dd");
            holder.timeText.setText(date);
            String timemills = DateUtil.parseToTimestamp(bill.getAdd_time(),"HH:mm:ss");
            holder.timeMillisText.setText(timemills);
        }
        return convertView;
    }


    /**
     * Caches a row's child views so they are looked up only when the row is first inflated.
     */
    class BillItemHolder {
        LinearLayout nameLayout;
        TextView nameText;
        TextView phoneText;
        TextView moneyText;
        TextView userText;
        TextView userNumText;
        TextView timeText;
        TextView timeMillisText;
    }
}
