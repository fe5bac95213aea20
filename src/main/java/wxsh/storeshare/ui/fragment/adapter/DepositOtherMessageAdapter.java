/*
 * Shows read-only message rows with a title made of the member name and phone, the formatted add
 * time, the content, and a colored status word. The status word and its color come from the
 * process flag. The context given to the constructor supplies both the layout inflater and the
 * string and color resources. No click handling is attached to any view.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Messages;
import wxsh.storeshare.util.DateUtil;

public class DepositOtherMessageAdapter extends BaseAdapter {
	private List<Messages> messages;
	private Context context;

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	public DepositOtherMessageAdapter(Context context, List<Messages> messages) {
		this.context = context;
		this.messages = messages;
	}

	/**
	 * Swaps the list reference and triggers a redraw of all visible rows.
	 */
	public void setMessages(List<Messages> messages) {
		this.messages = messages;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	public Messages getMessage(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DepositOtherMessageViewHolder holder = null;
		if (null == convertView) {
			holder = new DepositOtherMessageViewHolder();
			// Inflated only when no recycled row is available; the holder caches the four text
			// views in the tag.
			convertView = LayoutInflater.from(this.context).inflate(R.layout.listview_depositothermeglist_item, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.listview_depositothermeglist_item_title);
			holder.timeText = (TextView) convertView.findViewById(R.id.listview_depositothermeglist_item_time);
			holder.contentText = (TextView) convertView.findViewById(R.id.listview_depositothermeglist_item_content);
			holder.statusText = (TextView) convertView.findViewById(R.id.listview_depositothermeglist_item_status);
			convertView.setTag(holder);
		} else {
			holder = (DepositOtherMessageViewHolder) convertView.getTag();
		}

		Messages message = getMessage(position);
		if (null != message) {
			// The title joins name and phone with spaced parentheses. For example, name "A" and
			// phone "123" give "A ( 123 )". A null field appears as the text "null" through string
			// concatenation.
			holder.titleText.setText(message.getMember_name() + " ( " + message.getMember_phone() + " )");
			String timeString = DateUtil.parseToTimestamp(message.getAdd_time(), "yyyy-MM-dd HH:mm");
			holder.timeText.setText(timeString);
			holder.contentText.setText(message.getContent());

			// "C" gives the cancel string in grey and "N" gives the wait string in orange. Any
			// other value, null included, gives the done string in grey. Text and color are both
			// set in each branch so recycled rows never keep the previous color.
			if ("C".equals(message.getIs_process())) {
				holder.statusText.setText(this.context.getResources().getString(R.string.text_cancel));
				holder.statusText.setTextColor(this.context.getResources().getColor(R.color.text_grey));
			} else if ("N".equals(message.getIs_process())) {
				holder.statusText.setText(this.context.getResources().getString(R.string.text_wait));
				holder.statusText.setTextColor(this.context.getResources().getColor(R.color.color_orange));
			} else {
				holder.statusText.setText(this.context.getResources().getString(R.string.text_down));
				holder.statusText.setTextColor(this.context.getResources().getColor(R.color.text_grey));
			}
		}
		return convertView;
	}

	class DepositOtherMessageViewHolder {
		TextView titleText;
		TextView timeText;
		TextView contentText;
		TextView statusText;
	}
}
