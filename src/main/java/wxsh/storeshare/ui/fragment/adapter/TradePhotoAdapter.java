/*
 * Binds trade photo records to rows that show a member label, a formatted time, a coloured status,
 * the text content and a nested grid of images. getView reuses row views through a holder in the
 * view tag and gives each row's grid a new ImageGridAdapter2 with the shared DisplayImageOptions.
 * The record list is the caller's reference and is replaced through setTradePhotos.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.TradePhoto;
import wxsh.storeshare.ui.adapter.ImageGridAdapter2;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.MyGridView;

public class TradePhotoAdapter extends BaseAdapter {

    private List<TradePhoto> tradePhotos;
    private Context context;
    /**
     * Passed unchanged to every ImageGridAdapter2 that getView creates.
     */
    private DisplayImageOptions imageOptions;

    public TradePhotoAdapter(Context context, List<TradePhoto> tradePhotos, DisplayImageOptions imageOptions) {
        this.context = context;
        this.tradePhotos = tradePhotos;
        this.imageOptions = imageOptions;
    }

    public void setTradePhotos(List<TradePhoto> tradePhotos) {
        this.tradePhotos = tradePhotos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tradePhotos.size();
    }

    @Override
    public Object getItem(int position) {
        return getTradePhoto(position);
    }

    public TradePhoto getTradePhoto(int position) {
        return tradePhotos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TradePhotoViewHolder hodler = null;
        if (null == convertView) {
            hodler = new TradePhotoViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_tradcameramsg_item, null);
            hodler.nameView = (TextView) convertView.findViewById(R.id.listview_tradcameramsg_item_name);
            hodler.timeView = (TextView) convertView.findViewById(R.id.listview_tradcameramsg_item_time);
            hodler.statusView = (TextView) convertView.findViewById(R.id.listview_tradcameramsg_item_status);
            hodler.contentView = (TextView) convertView.findViewById(R.id.listview_tradcameramsg_item_traddesc);
            hodler.gridView = (MyGridView) convertView.findViewById(R.id.listview_tradcameramsg_item_gridview);
            convertView.setTag(hodler);
        } else {
            hodler = (TradePhotoViewHolder) convertView.getTag();
        }

        TradePhoto tradePhoto = getTradePhoto(position);
        if (tradePhoto != null) {

            // Starts empty, so a missing name and phone leave a blank label. With name A and phone
            // 123 the label is A( 123 ), and with only the phone it is ( 123 ).
            String name = "";
            if (!StringUtils.isEmpty(tradePhoto.getMember_name())) {
                name = tradePhoto.getMember_name();
            }
            if (!StringUtils.isEmpty(tradePhoto.getMember_phone())) {
                name += "( " + tradePhoto.getMember_phone() + " )";
            }
            hodler.nameView.setText(name);

            // add_time is formatted by DateUtil as year-month-day hour:minute.
            String time = DateUtil.formatTimestampWithPattern(tradePhoto.getAdd_time(), "yyyy-MM-dd HH:mm");
            hodler.timeView.setText(time);

            // Status codes 1, 3, 2 and 4 each pick a label, and only 1 is coloured orange. Any
            // other value leaves the view's text and colour as they were.
            if (tradePhoto.getStatus() == 1) {
                hodler.statusView.setText(context.getResources().getString(R.string.text_wait));
                hodler.statusView.setTextColor(context.getResources().getColor(R.color.color_orange));
            } else if (tradePhoto.getStatus() == 3) {
                hodler.statusView.setText(context.getResources().getString(R.string.text_gone));
                hodler.statusView.setTextColor(context.getResources().getColor(R.color.text_grey));
            } else if (tradePhoto.getStatus() == 2) {
                hodler.statusView.setText(context.getResources().getString(R.string.text_down));
                hodler.statusView.setTextColor(context.getResources().getColor(R.color.text_grey));
            } else if (tradePhoto.getStatus() == 4) {
                hodler.statusView.setText(context.getResources().getString(R.string.text_cancel));
                hodler.statusView.setTextColor(context.getResources().getColor(R.color.text_grey));
            }

            hodler.contentView.setText(tradePhoto.getContent());

            // A row without images gets a null adapter, so a reused grid stops showing another
            // record's images.
            if (!ListViewUtil.isEmpty(tradePhoto.getImages())) {
                // A new grid adapter is built on every bind of the row.
                hodler.gridView.setAdapter(new ImageGridAdapter2(context, tradePhoto.getImages(), imageOptions));
            } else {
                hodler.gridView.setAdapter(null);
            }

        }

        return convertView;
    }

    class TradePhotoViewHolder {
        TextView nameView;
        TextView timeView;
        TextView statusView;
        TextView contentView;
        MyGridView gridView;
    }
}
