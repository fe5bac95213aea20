/*
 * Lists turntable draw results with prize name, time and a status button. Status 1 shows an orange
 * "issue" button; clicking it asks the BaseActiveFragment to show a confirm dialog. Status 2 shows
 * "issued" and any other value "expired", both on gray. Rows reuse convertView with a view holder,
 * and the click handler reads the list again at click time.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon.Item;
import wxsh.storeshare.ui.fragment.updata.active.BaseActiveFragment;
import wxsh.storeshare.util.DateUtil;

public class TurntableResultAdapter2 extends BaseAdapter {
    private Context context;
    /**
     * May be null; the click handler then does nothing.
     */
    private BaseActiveFragment fragment;
    private ArrayList<Item> items;
    
    public TurntableResultAdapter2(Context cxt,  BaseActiveFragment fragment, ArrayList<Item> items) {
        this.context = cxt;
        this.fragment = fragment;
        this.items = items;
    }
    
    public void setItems(ArrayList<Item> items){
        this.items = items;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }
    
    public Item getItemAt(int position){
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ResultViewHolder holder;
        View view  = convertView;
        if(view == null) {
            holder = new ResultViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_active_turntablegoodsresult_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.listview_active_turntablegoodsresult_item_name);
            holder.timeView = (TextView) view.findViewById(R.id.listview_active_turntablegoodsresult_item_time);
            holder.resultView = (TextView) view.findViewById(R.id.listview_active_turntablegoodsresult_item_result);
            view.setTag(holder);
        } else {
            holder = (ResultViewHolder) view.getTag();
        }
        
        Item item = items.get(position);
        if(item != null) {
            holder.nameView.setText(item.getGift_name());
            int _time = item.getAdd_time();
            // add_time is an int here, unlike the string times in the other adapters, and
            // DateUtil.parseToTimestamp turns it into text down to the minute.
            String time = DateUtil.parseToTimestamp(_time, "yyyy-MM-dd HH:mm");
            holder.timeView.setText(time);
            // Text and background are set in every branch, so a recycled row never keeps the
            // previous row's look.
            if(item.getStatus() == 1){
                holder.resultView.setText("发    放");
                holder.resultView.setBackgroundResource(R.drawable.text_boxorange_bg);
            } else if(item.getStatus() == 2) {
                holder.resultView.setText("已发放");
                holder.resultView.setBackgroundResource(R.drawable.text_boxgray_bg);
            } else  {
                holder.resultView.setText("已过期");
                holder.resultView.setBackgroundResource(R.drawable.text_boxgray_bg);
            }
            // The listener is replaced on each bind and captures only the position.
            holder.resultView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(fragment != null) {
                        // Status is read from the list when clicked, not from the bound item, so a
                        // status changed to 2 after binding blocks the dialog even before the row
                        // redraws.
                        if(items.get(position).getStatus() == 1) {
                            // The row's prize name is formatted into the active_award_grant string
                            // resource; the position and 600 are passed to the fragment as given.
                            fragment.showCustomDialog(position, 600, String.format(context.getResources().getString(R.string.active_award_grant), items.get(position).getGift_name()));
                        }
                    }
                }
            });
        }
        return view;
    }
    
    class ResultViewHolder {
        TextView nameView, timeView, resultView;
    }
}
