/*
 * Lists member feedback entries with phone, formatted time and content, binding through a view
 * holder on recycled rows. Tapping the phone number starts a call to that member. setItems swaps
 * the list and redraws.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.FeedBacks;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.StringUtils;

public class FeedBackAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<FeedBacks> items;
    
    public FeedBackAdapter(Context cxt, ArrayList<FeedBacks> items) {
        this.context = cxt;
        this.items = items;
    }
    
    public void setItems(ArrayList<FeedBacks> items){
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
    
    public FeedBacks getItemAt(int position){
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedBackViewHolder holder;
        View view  = convertView;
        if(view == null) {
            holder = new FeedBackViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_unreplaylist_item, null);
            holder.phoneView = (TextView) view.findViewById(R.id.listview_unreplaylist_item_username);
            holder.timeView = (TextView) view.findViewById(R.id.listview_unreplaylist_item_useraddtime);
            holder.contentView= (TextView) view.findViewById(R.id.listview_unreplaylist_item_userdesc);
            view.setTag(holder);
        } else {
            holder = (FeedBackViewHolder) view.getTag();
        }
        
        final FeedBacks feedBack = getItemAt(position);
        if(feedBack != null) {
            holder.phoneView.setText(feedBack.getMember_phone());
            String _time = feedBack.getAdd_time();
            // The raw add_time string is formatted by DateUtil to a year-month-day hour:minute
            // pattern, so seconds never appear in the row.
            String time = DateUtil.formatSecondsString(_time, "yyyy-MM-dd HH:mm");
            holder.timeView.setText(time);
            holder.contentView.setText(feedBack.getContent());
            // A new listener is set on each bind, so a recycled view always calls the phone of the
            // row it currently shows.
            holder.phoneView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty phone does nothing; otherwise ACTION_CALL places the call directly
                    // instead of only opening the dialer.
                    if(!StringUtils.isEmpty(feedBack.getMember_phone())) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + feedBack.getMember_phone()));
                        // Started from the adapter's Context, so that context must be able to
                        // launch activities.
                        context.startActivity(intent);
                    }
                }
            });
        }
        return view;
    }
    
    class FeedBackViewHolder {
        TextView phoneView, timeView, contentView;
    }
}
