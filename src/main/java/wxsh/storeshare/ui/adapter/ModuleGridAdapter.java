/*
 * Lays out function modules as square grid cells, each a quarter of the screen width on a side.
 * Each cell shows a module name, an icon taken from a fixed table keyed by module_type, and a
 * count badge for a small set of types. Clicks are not handled here. Each cell's container stores
 * its position as a tag, and the click handler reads it back and passes the position and
 * module_type to the OnItemClickListener given at construction. setItems replaces the data and
 * redraws the grid.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.graphics.Color;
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

/**
 * 功能模块Grid适配器
 */
public class ModuleGridAdapter extends BaseAdapter {
    // 上下文
    private Context context;
    // 数据集
    private List<ShopItem> items;
    // Item Layout Params
    AbsListView.LayoutParams itemLayoutParams;
    // OnItemClick Listener
    private OnItemClickListener listener;
    // 初始化适配器
    public ModuleGridAdapter(Context context, List<ShopItem> items, OnItemClickListener listener) {
        // Cell size is computed once here from the screen width held by AppSession; e.g. a width
        // of 1080 gives 270 by 270 cells, with integer division dropping any remainder. The
        // listener must be non-null, since every cell click calls it directly.
        this.context = context;
        this.items = items;
        this.listener = listener;
        // 初始化布局
        itemLayoutParams = new AbsListView.LayoutParams(AppSession.getInstance().getScreenWidth() / 4, AppSession.getInstance().getScreenWidth() / 4);
    }
    // 设置数据集
    public void setItems(List<ShopItem> items) {
        // getCount and getShopItem use the list without an empty or null check, so the list passed
        // here must be non-null.
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getShopItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable across changes to the list.
        return position;
    }
    // 数据项
    public ShopItem getShopItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ModuleItemHolder holder;
        // View-holder pattern: the cell is inflated and its four views are looked up once and
        // cached in the tag, and recycled cells reuse that holder.
        if (convertView == null) {
            holder = new ModuleItemHolder();
            // Inflated with a null parent, so the layout's own root size is dropped; the
            // quarter-width size is set explicitly further down.
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_mainitem, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.gridview_mainitem_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.gridview_mainitem_icon);
            holder.badgeView = (MyCircleView) convertView.findViewById(R.id.gridview_mainitem_num);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rela_gridview);
            convertView.setTag(holder);
        } else {
            holder = (ModuleItemHolder) convertView.getTag();
        }
        ShopItem item = items.get(position);
        if (item != null) {
            // Every bind resets badge, icon, title and background, because a recycled cell may
            // still carry another module's state; the badge starts hidden and only the branch
            // below can show it.
            holder.badgeView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.titleView.setVisibility(View.VISIBLE);
            convertView.setBackgroundResource(R.drawable.gridview_line);
            holder.titleView.setText(item.getModule_name());
            // 设置消息个数气泡
            if (item.getCount() == 0) {
                holder.badgeView.setVisibility(View.GONE);
            } else {
                if ("402".equals(item.getModule_type()) ||
                        "101".equals(item.getModule_type()) ||
                        "102".equals(item.getModule_type())) {
                    holder.badgeView.setTextColor(Color.WHITE);
                    holder.badgeView.setCircleColor(Color.parseColor("#CB2920"));
                    holder.badgeView.setSideColor(Color.WHITE);
                    holder.badgeView.setVisibility(View.VISIBLE);
                    holder.badgeView.setText(String.valueOf(item.getCount()));
                } else {
                    holder.badgeView.setVisibility(View.GONE);
                }
            }
            // 设置Icon
            if ("201".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131166348", holder.iconView, AppSession.getInstance().getImageOptions());
            } else if ("202".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131166333", holder.iconView, AppSession.getInstance().getImageOptions());
            } else if ("203".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131166334", holder.iconView, AppSession.getInstance().getImageOptions());
            } else if ("204".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131166341", holder.iconView, AppSession.getInstance().getImageOptions());
            } else if ("205".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131166342", holder.iconView, AppSession.getInstance().getImageOptions());
            } else if ("206".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131166327", holder.iconView, AppSession.getInstance().getImageOptions());
            } else if ("207".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131166340", holder.iconView, AppSession.getInstance().getImageOptions());
            } else if ("208".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131166346", holder.iconView, AppSession.getInstance().getImageOptions());
            } else if ("209".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131166337", holder.iconView, AppSession.getInstance().getImageOptions());
            } else if ("300".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131166336", holder.iconView, AppSession.getInstance().getImageOptions());
            } else if ("301".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131166335", holder.iconView, AppSession.getInstance().getImageOptions());
            } else if ("210".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131165798", holder.iconView, AppSession.getInstance().getImageOptions());
            } else if ("213".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131165793", holder.iconView, AppSession.getInstance().getImageOptions());
            } else if ("214".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131165793", holder.iconView, AppSession.getInstance().getImageOptions());
            } else if ("406".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131165696", holder.iconView, AppSession.getInstance().getImageOptions());
            } else if ("407".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131165859", holder.iconView, AppSession.getInstance().getImageOptions());
            } else if ("302".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131166339", holder.iconView, AppSession.getInstance().getImageOptions());
            } else if ("211".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131165928", holder.iconView, AppSession.getInstance().getImageOptions());
            } else if ("212".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131166361", holder.iconView, AppSession.getInstance().getImageOptions());
            } else if ("303".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131166107", holder.iconView, AppSession.getInstance().getImageOptions());
            }
        }
        // Applied outside the null check, so every cell gets the square size even when its item is
        // null.
        convertView.setLayoutParams(itemLayoutParams);
        // The position travels in the container's tag and is not taken from the enclosing
        // parameter, so the click handler always reads the position of the latest bind of this
        // recycled cell.
        holder.container.setTag(position);
        // 按钮点击
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integer.decode parses the tag's text back to the int set above; items is read at
                // click time, so the module_type comes from the current list.
                int position = Integer.decode(v.getTag().toString());
                String type = items.get(position).getModule_type();
                // Routing by type is left to the listener, which receives both the position and
                // the module_type string.
                listener.onItemClick(position, type);
            }
        });
        return convertView;
    }

    /**
     * Caches the icon, title, badge and clickable container of one grid cell.
     */
    class ModuleItemHolder {
        ImageView iconView;
        TextView titleView;
        MyCircleView badgeView;
        RelativeLayout container;
    }
    // OnClick Listener
    public interface OnItemClickListener{
        void onItemClick(int position, String Module_Type);
    }
}
