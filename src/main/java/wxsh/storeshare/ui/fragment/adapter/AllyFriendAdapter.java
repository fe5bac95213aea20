/*
 * A list adapter for the store's allies. Each row shows the logo, name, address and end time, with
 * renew and call buttons. Clicks go back by position to an OnItemActionListener set by the owner,
 * so the adapter runs no action itself. Rows are recycled through a FriendHolder kept in the
 * view's tag.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.alliance.AllyFriend;

/**
 * The store's allies: logo, name, address and the end of the alliance term, with a renew and a
 * call button that report the row to the OnItemActionListener.
 */
public class AllyFriendAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null gives an empty list; setData swaps the list and redraws.
     */
    private List<AllyFriend> friends;
    /**
     * Optional; while none is set, button taps do nothing.
     */
    private OnItemActionListener listener;

    public AllyFriendAdapter(Context context, List<AllyFriend> friends) {
        this.context = context;
        this.friends = friends;
    }

    public void setData(List<AllyFriend> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public AllyFriend getFriend(int position) {
        // Not null-checked, so valid only for positions below getCount.
        return friends.get(position);
    }

    @Override
    public int getCount() {
        return friends == null ? 0 : friends.size();
    }

    @Override
    public Object getItem(int position) {
        return getFriend(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FriendHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new FriendHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_allyfriend_item, parent, false);
            holder.logoView = (ImageView) view.findViewById(R.id.listview_allyfriend_item_logo);
            holder.nameView = (TextView) view.findViewById(R.id.listview_allyfriend_item_name);
            holder.addressView = (TextView) view.findViewById(R.id.listview_allyfriend_item_address);
            holder.endTimeView = (TextView) view.findViewById(R.id.listview_allyfriend_item_endtime);
            holder.renewView = view.findViewById(R.id.listview_allyfriend_item_renew);
            holder.callView = view.findViewById(R.id.listview_allyfriend_item_call);
            // The holder in the tag saves the six findViewById lookups each time the row is
            // recycled.
            view.setTag(holder);
        } else {
            holder = (FriendHolder) view.getTag();
        }
        AllyFriend friend = getFriend(position);
        // Universal Image Loader fills the row's logo view from the store image URL.
        ImageLoader.getInstance().displayImage(friend.getStore_img_url(), holder.logoView);
        holder.nameView.setText(friend.getStore_name());
        holder.addressView.setText(friend.getStore_address());
        holder.endTimeView.setText(friend.getEndtime());
        // Listeners are set again on every bind, so a recycled row reports its current position,
        // not the one it was created for.
        holder.renewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after the rows are
                // drawn still receives the taps.
                if (listener != null) {
                    listener.onRenew(position);
                }
            }
        });
        holder.callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCall(position);
                }
            }
        });
        return view;
    }

    class FriendHolder {
        ImageView logoView;
        TextView nameView, addressView, endTimeView;
        View renewView, callView;
    }

    /**
     * Both callbacks receive the list position, and getFriend turns it back into the AllyFriend.
     */
    public interface OnItemActionListener {
        void onRenew(int position);

        void onCall(int position);
    }
}
