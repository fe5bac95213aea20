/*
 * Lists notices with title, date and content, using a view holder so recycled rows only have their
 * texts reset. Times are shown only down to the day. setItems replaces the backing list and
 * redraws.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Notices;
import wxsh.storeshare.util.DateUtil;

public class NoticeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Notices> items;
    
    public NoticeAdapter(Context cxt, ArrayList<Notices> items) {
        this.context = cxt;
        this.items = items;
    }
    
    /**
     * Keeps the caller's list reference, so later changes to that list show up after the next
     * notifyDataSetChanged.
     */
    public void setItems(ArrayList<Notices> items){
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
    
    public Notices getItemAt(int position){
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeViewHolder holder;
        // convertView is reused when the list offers one; its tag holds the holder made when it
        // was first inflated.
        View view  = convertView;
        if(view == null) {
            holder = new NoticeViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_announcement_item, null);
            holder.titleView = (TextView) view.findViewById(R.id.listview_announcement_item_name);
            holder.timeView = (TextView) view.findViewById(R.id.listview_announcement_item_time);
            holder.contentView = (TextView) view.findViewById(R.id.listview_announcement_item_desc);
            view.setTag(holder);
        } else {
            holder = (NoticeViewHolder) view.getTag();
        }
        
        Notices notices = getItemAt(position);
        if(notices != null) {
            holder.titleView.setText(notices.getTitle());
            String _time = notices.getAdd_time();
            // Uses the same DateUtil helper as the feedback list but with a day-only pattern, so
            // notices from the same day show identical times.
            String time = DateUtil.formatSecondsString(_time, "yyyy-MM-dd");
            holder.timeView.setText(time);
            holder.contentView.setText(notices.getContent());
        }
        return view;
    }
    
    class NoticeViewHolder{
        TextView titleView, timeView, contentView;
    }
}
