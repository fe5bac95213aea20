/*
 * Shows ShopItem modules as square grid cells with a name, an icon picked by module type, and a
 * badge whose image depends on the item's count. The cell size is fixed in the constructor from
 * the display width. A tap on a cell's top area reads the position from that view's tag and calls
 * MainAddShopActivity.setItemChecked with a flag from the item's count and the type given at
 * construction. The list is held by reference and can be replaced with setShops.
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

public class PromotionModuleGridAdapter extends BaseAdapter {
    
    /**
     * Used as the context for inflating cells and as the receiver of tap callbacks.
     */
    private MainAddShopActivity activity;

    private List<ShopItem> shops;

    /**
     * Passed unchanged as the third argument of each setItemChecked call.
     */
    private int type;
    
    AbsListView.LayoutParams itemParams;

    public PromotionModuleGridAdapter(MainAddShopActivity activity, List<ShopItem> shops, int type) {
        this.activity = activity;
        this.shops = shops;
        this.type = type;
        // Cells are square, with each side a quarter of getDisplayWidth(). For example, 720 gives
        // 180 by 180, and any remainder from the division is dropped.
        itemParams = new AbsListView.LayoutParams(AppSession.getInstance().getDisplayWidth()/4,AppSession.getInstance().getDisplayWidth()/4);
    }

    /**
     * Swaps the list reference and requests a redraw; tap handlers read shops when clicked, so
     * they use the new list.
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
        PromotionModuleHolder holder;
        if (convertView == null) {
            holder = new PromotionModuleHolder();
            // Inflation and view lookup happen only for a new cell; recycled cells take back the
            // holder from their tag.
            convertView = LayoutInflater.from(activity).inflate(R.layout.gridview_mainitem_add, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.gridview_mainitemadd_name);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.gridview_mainitemadd_icon);
            holder.numView = (MyCircleView) convertView.findViewById(R.id.gridview_mainitemadd_num);
            holder.reduceImage = (ImageView) convertView.findViewById(R.id.image_gridview_reduce);
            holder.topLayout = (RelativeLayout) convertView.findViewById(R.id.rela_top_match);
            convertView.setTag(holder);
        } else {
            holder = (PromotionModuleHolder) convertView.getTag();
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
        // A count of exactly 1 shows add_reduce and any other count shows add_plus; the tap
        // handler uses the same test to choose its flag.
        if(shopItem.getCount() == 1){
            holder.reduceImage.setBackgroundResource(R.drawable.add_reduce);
        }else{
            holder.reduceImage.setBackgroundResource(R.drawable.add_plus);
        }
        // Types 501 to 504 each map to one fixed drawable URI loaded through ImageLoader and make
        // the badge visible. Any other type changes neither icon nor badge visibility, so a
        // recycled cell keeps its previous item's look.
        if("501".equals(shopItem.getModule_type())){
            ImageLoader.getInstance().displayImage("drawable://2131166343", holder.iconImage, AppSession.getInstance().getDisplayOptions());
            holder.reduceImage.setVisibility(View.VISIBLE);
        }else if("502".equals(shopItem.getModule_type())){
            ImageLoader.getInstance().displayImage("drawable://2131166349", holder.iconImage, AppSession.getInstance().getDisplayOptions());
            holder.reduceImage.setVisibility(View.VISIBLE);
        }else if("503".equals(shopItem.getModule_type())){
            ImageLoader.getInstance().displayImage("drawable://2131166331", holder.iconImage, AppSession.getInstance().getDisplayOptions());
            holder.reduceImage.setVisibility(View.VISIBLE);
        }else if("504".equals(shopItem.getModule_type())){
            ImageLoader.getInstance().displayImage("drawable://2131166464", holder.iconImage, AppSession.getInstance().getDisplayOptions());
            holder.reduceImage.setVisibility(View.VISIBLE);
        }
        // One shared params object is applied on every bind, so new and recycled cells are the
        // same square size.
        convertView.setLayoutParams(itemParams);
        // The position is kept in the tag and read back on click, so a reused cell reports the
        // position it shows now. Example: tag 2 with count 1 calls setItemChecked(2, 1, type), and
        // with any other count setItemChecked(2, 0, type).
        holder.topLayout.setTag(position);
        holder.topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
     * Caches the cell's child views for reuse.
     */
    class PromotionModuleHolder {
        TextView nameText;
        ImageView iconImage;
        MyCircleView numView;
        ImageView reduceImage;
        RelativeLayout topLayout;
    }

}
