/*
 * Renders deposit messages as rows showing member name, phone, add time, content, and either a
 * status label or a pair of cancel and confirm buttons. The choice between label and buttons
 * depends on the message's process flag. Button taps are handed back to the owning
 * DepositNewsFragment through processMessage, with the row position and a boolean telling confirm
 * from cancel. The fragment does the processing itself. Rows are inflated with the context held by
 * AppSession rather than a context passed in.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Messages;
import wxsh.storeshare.ui.fragment.updata.DepositNewsFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DateUtil;

public class DepositNewsAdapter extends BaseAdapter {
	private List<Messages> messages;
	/**
	 * Receives the cancel and confirm callbacks, so it must stay valid while rows are on screen.
	 */
	private DepositNewsFragment fragment;

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	public DepositNewsAdapter(DepositNewsFragment fragment, List<Messages> messages) {
		this.fragment = fragment;
		this.messages = messages;
	}

	/**
	 * Replaces the backing list reference and redraws. This is how updated process flags reach the
	 * rows.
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
		DepositNewsViewHolder holder = null;
		if (null == convertView) {
			holder = new DepositNewsViewHolder();
			// Inflation uses the context from AppSession.getInstance(), so that session must
			// already hold a context before the first row is drawn.
			convertView = LayoutInflater.from(AppSession.getInstance().getContext()).inflate(R.layout.listview_despositnew_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.listview_despositnew_item_name);
			holder.phoneText = (TextView) convertView.findViewById(R.id.listview_despositnew_item_phone);
			holder.timeText = (TextView) convertView.findViewById(R.id.listview_despositnew_item_time);
			holder.contentText = (TextView) convertView.findViewById(R.id.listview_despositnew_item_content);
			holder.statusText = (TextView) convertView.findViewById(R.id.listview_despositnew_item_status);
			holder.cancelText = (TextView) convertView.findViewById(R.id.listview_despositnew_item_cancel);
			holder.confirmText = (TextView) convertView.findViewById(R.id.listview_despositnew_item_confirm);

			convertView.setTag(holder);
		} else {
			holder = (DepositNewsViewHolder) convertView.getTag();
		}
		Messages message = getMessage(position);
		if (null != message) {
			holder.nameText.setText(message.getMember_name());
			holder.phoneText.setText(message.getMember_phone());
			// Turns add_time into text with DateUtil.parseToTimestamp using the pattern
			// year-month-day hour:minute.
			String timeString = DateUtil.parseToTimestamp(message.getAdd_time(), "yyyy-MM-dd HH:mm");
			holder.timeText.setText(timeString);
			holder.contentText.setText(message.getContent());
			// "Y" shows the accepted label and "C" shows the rejected label, with both buttons
			// hidden. Any other value, including null, shows the two buttons and hides the label.
			// Every branch sets all three visibilities because a recycled row may still show
			// another message's state.
			if ("Y".equals(message.getIs_process())) {
				holder.cancelText.setVisibility(View.GONE);
				holder.confirmText.setVisibility(View.GONE);
				holder.statusText.setVisibility(View.VISIBLE);
				holder.statusText.setText("已接受");
			} else if ("C".equals(message.getIs_process())) {
				holder.cancelText.setVisibility(View.GONE);
				holder.confirmText.setVisibility(View.GONE);
				holder.statusText.setVisibility(View.VISIBLE);
				holder.statusText.setText("已拒绝");
			} else {
				holder.cancelText.setVisibility(View.VISIBLE);
				holder.confirmText.setVisibility(View.VISIBLE);
				holder.statusText.setVisibility(View.GONE);
			}
			// Listeners are attached again on every bind so they capture this call's position. A
			// recycled row would otherwise report the position it was first built for.
			holder.cancelText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// false asks the fragment to decline the message at this position; the confirm
					// handler below passes true.
					fragment.processMessage(position, false);
				}
			});

			holder.confirmText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.processMessage(position, true);
				}
			});
		}
		return convertView;
	}

	class DepositNewsViewHolder {
		TextView nameText;
		TextView phoneText;
		TextView timeText;
		TextView contentText;
		TextView statusText;
		TextView cancelText;
		TextView confirmText;
	}
}
