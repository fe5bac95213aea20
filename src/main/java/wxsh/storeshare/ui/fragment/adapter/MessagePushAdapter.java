/*
 * Shows push messages as list rows with a title, a formatted add time and the content. getView
 * inflates one row per position on first display and stores it in viewCache, then rebinds the text
 * from getMsg on each call. setMsgs swaps the backing list and asks the list to redraw.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.PushMsgs;
import wxsh.storeshare.util.DateUtil;

public class MessagePushAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<PushMsgs> msgs;

	/**
	 * Position-keyed cache of inflated rows. It is not cleared in setMsgs, so after a swap a
	 * position reuses its old view and only its text is rebound to the new message.
	 */
	private SparseArray<View> viewCache = new SparseArray<View>();

	public MessagePushAdapter(Context context, ArrayList<PushMsgs> msgs) {
		this.context = context;
		this.msgs = msgs;
	}

	@Override
	public Object getItem(int position) {
		return getMsg(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setMsgs(ArrayList<PushMsgs> msgs) {
		this.msgs = msgs;
		// Makes the attached ListView call getCount and getView again against the new list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return msgs.size();
	}

	public PushMsgs getMsg(int position) {
		return msgs.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessagePushViewHolder vh;
		if (viewCache.get(position) == null) {
			vh = new MessagePushViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_messagepushlist_item, null);
			vh.title = (TextView) convertView.findViewById(R.id.listview_messagepushlist_item_name);
			vh.time = (TextView) convertView.findViewById(R.id.listview_messagepushlist_item_time);
			vh.desc = (TextView) convertView.findViewById(R.id.listview_messagepushlist_item_desc);
			convertView.setTag(vh);
			viewCache.put(position, convertView);
		} else {
			convertView = viewCache.get(position);
			vh = (MessagePushViewHolder) convertView.getTag();
		}
		PushMsgs msg = getMsg(position);
		if (msg != null) {
			vh.title.setText(msg.getTitle());
			// The pattern given to DateUtil has minute precision, so the row shows no seconds.
			String time = DateUtil.parseToTimestamp(msg.getAdd_time(), "yyyy-MM-dd HH:mm");
			vh.time.setText(time);
			vh.desc.setText(msg.getContent());
		}
		return convertView;
	}

	class MessagePushViewHolder {
		TextView title;
		TextView time;
		TextView desc;
	}

}
