/*
 * Lists feedback entries with the member's phone as the name line, the add time formatted from a
 * seconds value, and the feedback content. Tapping the phone line places a call, but only when
 * StringUtils.isPhoneNumber accepts the number. The backing ArrayList is held by reference and
 * replaced through setFeedBacks, which also redraws.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.FeedBacks;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.StringUtils;

public class FeedBackAdapter2 extends BaseAdapter {
	private Context context;
	private ArrayList<FeedBacks> feedBacks;


	@Override
	public Object getItem(int position) {
		return getFeedBack(position);
	}

	public FeedBackAdapter2(Context context, ArrayList<FeedBacks> feedBacks) {
		this.context = context;
		this.feedBacks = feedBacks;
	}

	public void setFeedBacks(ArrayList<FeedBacks> feedBacks) {
		this.feedBacks = feedBacks;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must not be null; an empty list shows no rows.
		return feedBacks.size();
	}

	public FeedBacks getFeedBack(int position) {
		return feedBacks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FeedBackViewHolder hasReplayViewHolder = null;
		if (convertView == null) {
			hasReplayViewHolder = new FeedBackViewHolder();
			// Inflated only for a new row; later binds reuse the holder cached in the tag.
			convertView = LayoutInflater.from(this.context).inflate(R.layout.listview_hasreplaylist_item, null);
			hasReplayViewHolder.userNameText = (TextView) convertView.findViewById(R.id.listview_hasreplaylist_item_username);
			hasReplayViewHolder.addTimeText = (TextView) convertView.findViewById(R.id.listview_hasreplaylist_item_useraddtime);
			hasReplayViewHolder.descText = (TextView) convertView.findViewById(R.id.listview_hasreplaylist_item_userdesc);
			convertView.setTag(hasReplayViewHolder);
		} else {
			hasReplayViewHolder = (FeedBackViewHolder) convertView.getTag();
		}

		final FeedBacks feedBack = getFeedBack(position);

		if (null != feedBack) {
			hasReplayViewHolder.userNameText.setText(feedBack.getMember_phone());
			// Uses DateUtil.formatSecondsString, so add_time is read as a seconds value rather
			// than going through parseToTimestamp like the other adapters here.
			String timeString = DateUtil.formatSecondsString(feedBack.getAdd_time(), "yyyy-MM-dd HH:mm");
			hasReplayViewHolder.addTimeText.setText(timeString);
			hasReplayViewHolder.descText.setText(feedBack.getContent());

			// Rebound on each call so the handler captures this row's feedBack, not the one from
			// when the view was first created.
			hasReplayViewHolder.userNameText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A number that fails the phone check makes the tap do nothing.
					if (StringUtils.isPhoneNumber(feedBack.getMember_phone())) {
						// ACTION_CALL dials directly instead of opening the dialer, which needs
						// the CALL_PHONE permission. Without that permission startActivity throws
						// a SecurityException.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + feedBack.getMember_phone()));
						context.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}

	class FeedBackViewHolder {
		TextView userNameText;
		TextView addTimeText;
		TextView descText;
	}
}
