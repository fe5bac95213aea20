/*
 * Shows exchange records as rows of member name, formatted add time, member phone and a coloured
 * status label; tapping the phone opens the dialer with that number. The caller's list is held by
 * reference, and setExchanges swaps it and triggers a redraw. The list must be non-null, because
 * getCount and getExchange call it directly. Starting the dialer goes through the Context that was
 * passed in, so that Context is what launches the activity.
 */
package wxsh.storeshare.ui.adapter;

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
import wxsh.storeshare.beans.Exchanges;
import wxsh.storeshare.util.DateUtil;

public class ExchangeRecordAdapter extends BaseAdapter {

    private List<Exchanges> exchanges;
    private Context context;

    public ExchangeRecordAdapter(Context context, List<Exchanges> exchanges) {
        this.context = context;
        this.exchanges = exchanges;
    }

    public void setExchanges(List<Exchanges> exchanges) {
        this.exchanges = exchanges;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // There is no null or empty guard here, unlike the adapters that use ListViewUtil.
        return this.exchanges.size();
    }

    @Override
    public Object getItem(int position) {
        return getExchange(position);
    }

    public Exchanges getExchange(int position) {
        return this.exchanges.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("static-access")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        ExchangeRecordViewHolder viewHolder = null;

        // The four text views are looked up once per inflated row and kept in the holder stored as
        // the row's tag.
        if (convertView == null) {
            viewHolder = new ExchangeRecordViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_exchangerecordlist_item, null);
            viewHolder.nameView = (TextView) view.findViewById(R.id.listview_exchangerecordlist_item_name);
            viewHolder.timeView = (TextView) view.findViewById(R.id.listview_exchangerecordlist_item_time);
            viewHolder.phoneView = (TextView) view.findViewById(R.id.listview_exchangerecordlist_item_phone);
            viewHolder.statusView = (TextView) view.findViewById(R.id.listview_exchangerecordlist_item_status);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ExchangeRecordViewHolder) view.getTag();
        }

        final Exchanges exchange = getExchange(position);

        if (exchange != null) {
            viewHolder.nameView.setText(exchange.getMember_name());

            // The pattern gives minute precision on a 24-hour clock (HH), with the date written
            // year first.
            String time = DateUtil.formatTimestampWithPattern(exchange.getAdd_time(), "yyyy-MM-dd HH:mm");
            viewHolder.timeView.setText(time);
            viewHolder.phoneView.setText(exchange.getMember_phone());

            // Status codes map as follows: 1 shows "等待领取" (waiting to be collected) in orange, 2
            // shows "已领取" (collected) in grey, and 4 shows "已取消" (cancelled) in grey; any other
            // value leaves the label's text and colour as they were.
            if (exchange.getStatus() == 1) {
                viewHolder.statusView.setText("等待领取");
                viewHolder.statusView.setTextColor(this.context.getResources().getColor(R.color.color_orange));
            } else if (exchange.getStatus() == 2) {
                viewHolder.statusView.setText("已领取");
                viewHolder.statusView.setTextColor(this.context.getResources().getColor(R.color.text_grey));
            } else if (exchange.getStatus() == 4) {
                viewHolder.statusView.setText("已取消");
                viewHolder.statusView.setTextColor(this.context.getResources().getColor(R.color.text_grey));
            }
            // A new listener is set on every bind and replaces the one from the row's previous
            // item, so a reused row dials the number it now shows; the final local exchange is
            // what the listener captures.
            viewHolder.phoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in, which needs no
                    // runtime permission; the user places the call from there.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + exchange.getMember_phone()));
                    ExchangeRecordAdapter.this.context.startActivity(intent);
                }
            });

        }
        return view;
    }

    class ExchangeRecordViewHolder {
        TextView nameView;
        TextView timeView;
        TextView phoneView;
        TextView statusView;
    }

}
