/*
 * Supplies a grid of ShopItem cells, each a square sized once in the constructor. A new cell
 * inflates one layout, and a recycled cell reuses the ViewHolder kept in its tag. getView shows
 * the item's name and picks the plus or minus badge from its count; for four module-type codes it
 * also loads a bundled icon through the ImageLoader singleton. A tap on a cell's top panel sends
 * the position, a 0 or 1 flag derived from the count, and this adapter's shopType to
 * setItemChecked on the owning MainAddShopActivity.
 */
package wxsh.storeshare.ui;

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
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.view.MyCircleView;

public class ShopItemAdapter extends BaseAdapter {
    /**
     * getCount, getView and the click handler all read this directly, so it must not be null; the
     * caller's list is kept, not copied.
     */
    private List<ShopItem> shopItems;
    private MainAddShopActivity activity;
    /**
     * Does not change how a cell looks; it is only passed back with each click so the activity can
     * tell which grid reported it.
     */
    private int shopType;

    public ShopItemAdapter(MainAddShopActivity activity, List<ShopItem> shopItems, int shopType) {
        this.activity = activity;
        this.shopItems = shopItems;
        this.shopType = shopType;
        // Cells are square, a quarter of AppSession's getDisplayWidth() on each side. Integer
        // division truncates, so 1082 gives 270 by 270.
        itemLayoutParams = new AbsListView.LayoutParams(AppSession.getInstance().getDisplayWidth() / 4,
                AppSession.getInstance().getDisplayWidth() / 4);
    }

    /**
     * Keeps the new list by reference and calls notifyDataSetChanged so the grid asks again for
     * counts and views.
     */
    public void setItems(List<ShopItem> shopItems) {
        this.shopItems = shopItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shopItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getShopItem(position);
    }

    public ShopItem getShopItem(int position) {
        return shopItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Inflation and the findViewById lookups happen only for a new cell; the holder stored in
        // its tag lets a recycled cell skip them.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.gridview_mainitem_add, null);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.gridview_mainitemadd_name);
            viewHolder.iconView = (ImageView) convertView
                    .findViewById(R.id.gridview_mainitemadd_icon);
            viewHolder.numView = (MyCircleView) convertView
                    .findViewById(R.id.gridview_mainitemadd_num);
            viewHolder.reduceView = (ImageView) convertView.findViewById(R.id.image_gridview_reduce);
            //面板的点击
            viewHolder.topLayout = (RelativeLayout) convertView.findViewById(R.id.rela_top_match);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ShopItem shopItem = shopItems.get(pos);

        if (shopItem != null) {

            // Visibility and background are reset on every bind because a recycled cell may come
            // from any earlier item; the count badge is always hidden here.
            viewHolder.numView.setVisibility(View.GONE);
            viewHolder.iconView.setVisibility(View.VISIBLE);
            viewHolder.nameView.setVisibility(View.VISIBLE);
            convertView.setBackgroundResource(R.drawable.gridview_line);

            viewHolder.nameView.setText(shopItem.getModule_name());

            if (shopItem.getCount() == 1) {//数量为1显示减号
                viewHolder.reduceView.setBackgroundResource(R.drawable.add_reduce);
            } else {//否则显示加号
                viewHolder.reduceView.setBackgroundResource(R.drawable.add_plus);
            }

            // Only these four module-type strings set an icon and make the reduce view visible.
            if ("100".equals(shopItem.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131166332",
                        viewHolder.iconView, AppSession.getInstance().getDisplayOptions());
                viewHolder.reduceView.setVisibility(View.VISIBLE);
            } else if ("101".equals(shopItem.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131166350",
                        viewHolder.iconView, AppSession.getInstance().getDisplayOptions());
                viewHolder.reduceView.setVisibility(View.VISIBLE);
            } else if ("102".equals(shopItem.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131166344",
                        viewHolder.iconView, AppSession.getInstance().getDisplayOptions());
                viewHolder.reduceView.setVisibility(View.VISIBLE);
            } else if ("103".equals(shopItem.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131166345",
                        viewHolder.iconView, AppSession.getInstance().getDisplayOptions());
                viewHolder.reduceView.setVisibility(View.VISIBLE);
            }

        }

        // Applied on each bind, so fresh and recycled cells get the same square size.
        convertView.setLayoutParams(itemLayoutParams);
        //选择某一项
        viewHolder.topLayout.setTag(pos);
        viewHolder.topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the tag's text back into an int and reads the count at tap time, e.g.
                // position 4 with count 1 calls setItemChecked(4, 1, shopType), while a count of 0
                // or 3 sends flag 0.
                int position = Integer.decode(v.getTag().toString());
                if (shopItems.get(position).getCount() == 1) {
                    activity.setItemChecked(position, 1, shopType);
                } else {
                    activity.setItemChecked(position, 0, shopType);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView nameView;
        ImageView iconView;
        MyCircleView numView;
        ImageView reduceView;
        RelativeLayout topLayout;
    }

    /**
     * One params object, built in the constructor and shared by every cell.
     */
    AbsListView.LayoutParams itemLayoutParams;
}
