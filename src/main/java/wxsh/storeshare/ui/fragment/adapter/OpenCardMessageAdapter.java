/*
 * Lists card-opening requests with the member name, formatted add time, phone and a status label.
 * getView reuses the convertView supplied by the ListView and rebinds the fields from getOpenVip.
 * It also attaches a listener that starts a phone call to the member when the phone text is
 * tapped. setOpenVips replaces the list and triggers a redraw.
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

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.OpenVips;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.StringUtils;

public class OpenCardMessageAdapter extends BaseAdapter {

	private Context context;
	private List<OpenVips> openVips;

	public OpenCardMessageAdapter(Context context, List<OpenVips> openVips) {
		this.context = context;
		this.openVips = openVips;
	}

	@Override
	public Object getItem(int position) {
		return getOpenVip(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setOpenVips(List<OpenVips> openVips) {
		this.openVips = openVips;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return openVips.size();
	}

	public OpenVips getOpenVip(int position) {
		return openVips.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OpenCardMessageViewHolder vh;
		// A row is inflated only when the ListView has no scrap view to offer; otherwise the
		// holder kept in the tag is reused.
		if (convertView == null) {
			vh = new OpenCardMessageViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_opencardmessagelist_item, null);
			vh.name = (TextView) convertView.findViewById(R.id.listview_opencardmessagelist_item_name);
			vh.time = (TextView) convertView.findViewById(R.id.listview_opencardmessagelist_item_time);
			vh.phone = (TextView) convertView.findViewById(R.id.listview_opencardmessagelist_item_phone);
			vh.status = (TextView) convertView.findViewById(R.id.listview_opencardmessagelist_item_status);
			convertView.setTag(vh);
		} else {
			vh = (OpenCardMessageViewHolder) convertView.getTag();
		}
		final OpenVips openVip = getOpenVip(position);
		if (openVip != null) {
			vh.name.setText(openVip.getMember_name());
			String time = DateUtil.parseToTimestamp(openVip.getAdd_time(), "yyyy-MM-dd HH:mm");
			vh.time.setText(time);
			vh.phone.setText(openVip.getMember_phone());
			// Status 1 shows an orange waiting-for-confirmation label, and 2, 4 and 5 show grey
			// confirmed, cancelled and refused labels. Any other code sets neither text nor color
			// on this bind. An exception from the status or color lookup is printed, and the row
			// is still returned.
			try {
				if (openVip.getStatus() == 1) {
					vh.status.setText("等待确认");
					vh.status.setTextColor(context.getResources().getColor(R.color.color_orange));
				} else if (openVip.getStatus() == 2) {
					vh.status.setText("已确认");
					vh.status.setTextColor(context.getResources().getColor(R.color.text_grey));
				} else if (openVip.getStatus() == 4) {
					vh.status.setText("已取消");
					vh.status.setTextColor(context.getResources().getColor(R.color.text_grey));
				}else if (openVip.getStatus() == 5) {
					vh.status.setText("已拒绝");
					vh.status.setTextColor(context.getResources().getColor(R.color.text_grey));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A new listener is set on every bind so that the closure captures the OpenVips of the
			// current position, not the one this recycled view showed before.
			vh.phone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!StringUtils.isEmpty(openVip.getMember_phone())) {
						// ACTION_CALL places the call directly instead of opening the dialer, and
						// it needs the CALL_PHONE permission. The tel: URI is built from the raw
						// phone text, and nothing happens when the phone is empty.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + openVip.getMember_phone()));
						context.startActivity(intent);
					}

				}
			});
		}
		return convertView;
	}

	class OpenCardMessageViewHolder {
		TextView name;
		TextView time;
		TextView phone;
		TextView status;
	}

}
