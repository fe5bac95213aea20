/*
 * Shows ShopItem modules as square grid cells, each with a name, an icon picked by module type,
 * and a badge whose image depends on the item's count. The cell size is computed once in the
 * constructor from the display width and applied to every cell. A tap on a cell's top area reads
 * the position stored in that view's tag and passes it to MainAddShopActivity.setItemChecked,
 * along with a flag taken from the item's count and the type given at construction. The list is
 * held by reference and can be replaced through setShops.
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

public class FunctionModuleGridAdapter extends BaseAdapter {
    
    /**
     * Serves both as the context for inflating cells and as the receiver of tap callbacks.
     */
    private MainAddShopActivity activity;

    private List<ShopItem> shops;

    /**
     * Passed unchanged as the third argument of every setItemChecked call; nothing else in the
     * adapter reads it.
     */
    private int type;
    
    /**
     * One instance is computed once and set on every cell, so a later change in display width does
     * not resize cells.
     */
    AbsListView.LayoutParams itemParams;

    public FunctionModuleGridAdapter(MainAddShopActivity activity, List<ShopItem> shops, int type) {
        this.activity = activity;
        this.shops = shops;
        this.type = type;
        // Cells are square, with each side a quarter of getDisplayWidth(). For example, 1080 gives
        // 270 by 270. Integer division drops the remainder, so 1082 also gives 270.
        itemParams = new AbsListView.LayoutParams(AppSession.getInstance().getDisplayWidth()/4,AppSession.getInstance().getDisplayWidth()/4);
    }

    /**
     * Swaps in the new list reference and requests a redraw; tap handlers read shops when clicked,
     * so they see the new list too.
     */
    public void setShops(List<ShopItem> shops) {
        this.shops = shops;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null; an empty list gives an empty grid.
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
        FunctionModuleHolder holder;
        // Inflates the cell and caches its child views in a holder only when no recycled view is
        // supplied; recycled cells take the holder back from their tag.
        if (convertView == null) {
            holder = new FunctionModuleHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.gridview_mainitem_add, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.gridview_mainitemadd_name);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.gridview_mainitemadd_icon);
            holder.numView = (MyCircleView) convertView.findViewById(R.id.gridview_mainitemadd_num);
            holder.reduceImage = (ImageView) convertView.findViewById(R.id.image_gridview_reduce);
            holder.topLayout = (RelativeLayout) convertView.findViewById(R.id.rela_top_match);
            convertView.setTag(holder);
        } else {
            holder = (FunctionModuleHolder) convertView.getTag();
        }
        ShopItem shopItem = shops.get(position);
        if (shopItem != null) {
            // Cells are recycled, so base visibility is reset on each bind: the count circle is
            // hidden while icon and name are shown.
            holder.numView.setVisibility(View.GONE);
            holder.iconImage.setVisibility(View.VISIBLE);
            holder.nameText.setVisibility(View.VISIBLE);
            convertView.setBackgroundResource(R.drawable.gridview_line);
            holder.nameText.setText(shopItem.getModule_name());
            // A count of exactly 1 shows add_reduce, and any other count, such as 0 or 2, shows
            // add_plus; the tap handler applies the same test.
            if(shopItem.getCount() == 1){
                holder.reduceImage.setBackgroundResource(R.drawable.add_reduce);
            }else{
                holder.reduceImage.setBackgroundResource(R.drawable.add_plus);
            }

            // Each known module type maps to one fixed drawable URI, loaded through ImageLoader
            // with the session's display options, and makes the badge visible. A type not in this
            // chain changes neither the icon nor the badge visibility, so a recycled cell keeps
            // what its previous item set.
            if("201".equals(shopItem.getModule_type())){
                ImageLoader.getInstance().displayImage("drawable://2131166348", holder.iconImage, AppSession.getInstance().getDisplayOptions());
                holder.reduceImage.setVisibility(View.VISIBLE);
            }else if("202".equals(shopItem.getModule_type())){
                ImageLoader.getInstance().displayImage("drawable://2131166333", holder.iconImage, AppSession.getInstance().getDisplayOptions());
                holder.reduceImage.setVisibility(View.VISIBLE);
            }else if("203".equals(shopItem.getModule_type())){
                ImageLoader.getInstance().displayImage("drawable://2131166334", holder.iconImage, AppSession.getInstance().getDisplayOptions());
                holder.reduceImage.setVisibility(View.VISIBLE);
            }else if("204".equals(shopItem.getModule_type())){
                ImageLoader.getInstance().displayImage("drawable://2131166341", holder.iconImage, AppSession.getInstance().getDisplayOptions());
                holder.reduceImage.setVisibility(View.VISIBLE);
            }else if("205".equals(shopItem.getModule_type())){
                ImageLoader.getInstance().displayImage("drawable://2131166342", holder.iconImage, AppSession.getInstance().getDisplayOptions());
                holder.reduceImage.setVisibility(View.VISIBLE);
            }else if("206".equals(shopItem.getModule_type())){
                ImageLoader.getInstance().displayImage("drawable://2131166327", holder.iconImage, AppSession.getInstance().getDisplayOptions());
                holder.reduceImage.setVisibility(View.VISIBLE);
            }else if("207".equals(shopItem.getModule_type())){
                ImageLoader.getInstance().displayImage("drawable://2131166340", holder.iconImage, AppSession.getInstance().getDisplayOptions());
                holder.reduceImage.setVisibility(View.VISIBLE);
            } else if("208".equals(shopItem.getModule_type())){
                ImageLoader.getInstance().displayImage("drawable://2131166346", holder.iconImage, AppSession.getInstance().getDisplayOptions());
                holder.reduceImage.setVisibility(View.VISIBLE);
            } else if("209".equals(shopItem.getModule_type())){
                ImageLoader.getInstance().displayImage("drawable://2131166337", holder.iconImage, AppSession.getInstance().getDisplayOptions());
                holder.reduceImage.setVisibility(View.VISIBLE);
            }else if("300".equals(shopItem.getModule_type())){
                ImageLoader.getInstance().displayImage("drawable://2131166336", holder.iconImage, AppSession.getInstance().getDisplayOptions());
                holder.reduceImage.setVisibility(View.VISIBLE);
            }else if("301".equals(shopItem.getModule_type())){
                ImageLoader.getInstance().displayImage("drawable://2131166335", holder.iconImage, AppSession.getInstance().getDisplayOptions());
                holder.reduceImage.setVisibility(View.VISIBLE);
            }else if("302".equals(shopItem.getModule_type())){
                ImageLoader.getInstance().displayImage("drawable://2131166339", holder.iconImage, AppSession.getInstance().getDisplayOptions());
                holder.reduceImage.setVisibility(View.VISIBLE);
            }else if("303".equals(shopItem.getModule_type())){
                ImageLoader.getInstance().displayImage("drawable://2131166107", holder.iconImage, AppSession.getInstance().getDisplayOptions());
                holder.reduceImage.setVisibility(View.VISIBLE);
            }
        }
        // Set on every bind, so both new and recycled cells get the square size.
        convertView.setLayoutParams(itemParams);
        // The position goes into the view's tag because the listener is rebuilt on each bind and
        // reads the tag of the view that was clicked, so a recycled cell reports its current
        // position. Example: tag 3 gives pos 3; if shops.get(3) has count 1 the activity receives
        // setItemChecked(3, 1, type), otherwise setItemChecked(3, 0, type).
        holder.topLayout.setTag(position);
        holder.topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Integer.decode parses the tag's string form, so a decimal position such as 12
                // comes back as 12.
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
     * Holds the cell's child views so getView finds them once per inflated cell.
     */
    class FunctionModuleHolder {
        TextView nameText;
        ImageView iconImage;
        MyCircleView numView;
        ImageView reduceImage;
        RelativeLayout topLayout;
    }

}
