/*
 * Shows ShopItem modules as square grid cells, each with a name, an icon chosen by module type,
 * and a badge whose image depends on the item's count. The cell size is computed once in the
 * constructor from the display width. A tap on a cell's top area reads the position from that
 * view's tag and calls MainAddShopActivity.setItemChecked with a flag from the item's count and
 * the type given at construction. The list is held by reference and can be replaced with setShops.
 */
package wxsh.storeshare.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ShopItem;
import wxsh.storeshare.ui.MainAddShopActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.view.MyCircleView;

public class ServiceModuleGridAdapter extends BaseAdapter {
    
    /**
     * Serves as the context for inflating cells and as the receiver of tap callbacks.
     */
    private MainAddShopActivity activity;

    private List<ShopItem> shops;

    /**
     * Passed unchanged as the third argument of every setItemChecked call.
     */
    private int type;
    
    /**
     * Computed once and set on every cell, so all cells share one square size.
     */
    AbsListView.LayoutParams itemParams;

    public ServiceModuleGridAdapter(MainAddShopActivity activity, List<ShopItem> shops, int type) {
        this.activity = activity;
        this.shops = shops;
        this.type = type;
        // Cells are square, with each side a quarter of getDisplayWidth(). With 1080 that gives 270
        // by 270. Integer division drops the remainder, so 1083 also gives 270.
        itemParams = new AbsListView.LayoutParams(AppSession.getInstance().getDisplayWidth()/4,AppSession.getInstance().getDisplayWidth()/4);
    }

    /**
     * Swaps the list reference and requests a redraw; click handlers read shops at click time, so
     * they follow the new list.
     */
    public void setShops(List<ShopItem> shops) {
        this.shops = shops;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shops.size();
    }

    @Override
    public Object getItem(int position) {
        return getShop(position);
    }

    public ShopItem getShop(int position) {
        return shops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceModuleHolder holder;
        if (convertView == null) {
            // A new cell is inflated and its views cached in a holder only when no recycled view
            // is supplied.
            holder = new ServiceModuleHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.gridview_mainitem_add, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.gridview_mainitemadd_name);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.gridview_mainitemadd_icon);
            holder.numView = (MyCircleView) convertView.findViewById(R.id.gridview_mainitemadd_num);
            holder.reduceImage = (ImageView) convertView.findViewById(R.id.image_gridview_reduce);
            holder.topLayout = (RelativeLayout) convertView.findViewById(R.id.rela_top_match);
            convertView.setTag(holder);
        } else {
            holder = (ServiceModuleHolder) convertView.getTag();
        }
        ShopItem shopItem = shops.get(position);
        // Entries must be non-null, because the badge and icon steps below call shopItem outside
        // this check.
        if (shopItem != null) {
            holder.numView.setVisibility(View.GONE);
            holder.iconImage.setVisibility(View.VISIBLE);
            holder.nameText.setVisibility(View.VISIBLE);
            convertView.setBackgroundResource(R.drawable.gridview_line);
            holder.nameText.setText(shopItem.getModule_name());
        }
        // A count of exactly 1 shows add_reduce, and any other value, such as 0 or 2, shows
        // add_plus; the click handler applies the same test.
        if(shopItem.getCount() == 1){
            holder.reduceImage.setBackgroundResource(R.drawable.add_reduce);
        }else{
            holder.reduceImage.setBackgroundResource(R.drawable.add_plus);
        }
        // Types 400 to 404 each map to one fixed drawable URI loaded through ImageLoader with the
        // session's display options, and make the badge visible. Any other type leaves both icon
        // and badge visibility as the recycled cell last had them.
        if("400".equals(shopItem.getModule_type())){
            ImageLoader.getInstance().displayImage("drawable://2131166015", holder.iconImage, AppSession.getInstance().getDisplayOptions());
            holder.reduceImage.setVisibility(View.VISIBLE);
        }else if("401".equals(shopItem.getModule_type())){
            ImageLoader.getInstance().displayImage("drawable://2131166044", holder.iconImage, AppSession.getInstance().getDisplayOptions());
            holder.reduceImage.setVisibility(View.VISIBLE);
        }else if("402".equals(shopItem.getModule_type())){
            ImageLoader.getInstance().displayImage("drawable://2131166023", holder.iconImage, AppSession.getInstance().getDisplayOptions());
            holder.reduceImage.setVisibility(View.VISIBLE);
        }else if("403".equals(shopItem.getModule_type())){
            ImageLoader.getInstance().displayImage("drawable://2131166014", holder.iconImage, AppSession.getInstance().getDisplayOptions());
            holder.reduceImage.setVisibility(View.VISIBLE);
        }else if("404".equals(shopItem.getModule_type())){
            ImageLoader.getInstance().displayImage("drawable://2131166012", holder.iconImage, AppSession.getInstance().getDisplayOptions());
            holder.reduceImage.setVisibility(View.VISIBLE);
        }
        // Set on every bind so recycled and new cells get the same square size.
        convertView.setLayoutParams(itemParams);
        // The position is stored in the tag and read back on click, so a reused cell reports the
        // position it now shows. Example: tag 4 with count 1 calls setItemChecked(4, 1, type), and
        // with any other count setItemChecked(4, 0, type).
        holder.topLayout.setTag(position);
        holder.topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Integer.decode parses the tag's string form, so a decimal position such as 7
                // comes back as 7.
                Integer pos = Integer.decode(view.getTag().toString());
                if(shops.get(pos).getCount() == 1){
                    activity.setItemChecked(pos, 1, type);
                }else {
                    activity.setItemChecked(pos, 0,type);
                }

            }
        });
        return convertView;
    }

    /**
     * Holds the cell's child views so they are found once per inflated cell.
     */
    class ServiceModuleHolder {
        TextView nameText;
        ImageView iconImage;
        MyCircleView numView;
        ImageView reduceImage;
        RelativeLayout topLayout;
    }

}
