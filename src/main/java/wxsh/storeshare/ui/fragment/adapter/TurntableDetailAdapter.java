/*
 * Shows the prizes of a turntable activity read-only: a thumbnail loaded through Universal Image
 * Loader with the options passed in, the prize name and the quantity. Rows reuse convertView with
 * a view holder.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon.Item;
import wxsh.storeshare.util.StringUtils;

public class TurntableDetailAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Item> items;
    /**
     * Supplied by the caller and passed unchanged to each displayImage call, so caching and
     * placeholder images are decided outside this adapter.
     */
    private DisplayImageOptions options;
    
    public TurntableDetailAdapter(Context context, ArrayList<Item> items, DisplayImageOptions options) {
        this.context = context;
        this.items = items;
        this.options = options;
    }
    
    public void setItems(ArrayList<Item> items){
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
    
    public Item getItemAt(int position){
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DetailViewHolder holder;
        View view  = convertView;
        if(view == null) {
            holder = new DetailViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_active_turntablegoodsdetials_item, null);
            holder.thumbView = (ImageView) view.findViewById(R.id.listview_active_turntablegoodsdetials_item_img);
            holder.nameView = (TextView) view.findViewById(R.id.listview_active_turntablegoodsdetials_item_name);
            holder.numView = (TextView) view.findViewById(R.id.listview_active_turntablegoodsdetials_item_num);
            
            view.setTag(holder);
        } else {
            holder = (DetailViewHolder) view.getTag();
        }
        
        Item item = items.get(position);
        if(item != null) {
            // An empty thumb URL skips the loader call entirely.
            if(!StringUtils.isEmpty(item.getGift_thumb())) {
                ImageLoader.getInstance().displayImage(item.getGift_thumb(), holder.thumbView, options);
            } 
            // Both labels carry a fixed prefix, one for the name and one for the quantity.
            holder.nameView.setText("名称：" + item.getGift_name());
            // The conditional mixes a String and an int, so it yields an Object: quantity 0
            // becomes "" and the label shows the prefix alone, while 5 is boxed and prints as "5"
            // after it.
            holder.numView.setText("数量：" + String.valueOf(item.getLottery_qty() == 0 ? "": item.getLottery_qty()));
        }
        return view;
    }
    
    
    class DetailViewHolder{
        ImageView thumbView;
        TextView nameView, numView;
    }
}
