/*
 * Shows shortcut entries in the same square, quarter-screen-width grid cell as ModuleGridAdapter,
 * with a name, a count badge for types 402, 101 and 102, and an icon for types 501 to 504. Unlike
 * that adapter, it handles clicks itself. The container's tagged position is read back on click,
 * and its module_type decides which activity to start. Types 501 and 503 both open ListActivity,
 * but with different index_type extras.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import wxsh.storeshare.ui.DepositMessageActivity;
import wxsh.storeshare.ui.ListActivity;
import wxsh.storeshare.ui.UserFeedBackActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.view.MyCircleView;

/**
 * 快捷方式适配器
 */
public class ShortcutGridAdapter extends BaseAdapter {
    // 上下文
    private Context context;
    // 数据集
    private List<ShopItem> items;
    // Item Layout Params
    AbsListView.LayoutParams itemLayoutParams;
    // 初始化适配器
    public ShortcutGridAdapter(Context context, List<ShopItem> items) {
        // Cell size is taken once from AppSession's screen width divided by 4, e.g. 720 gives 180
        // by 180.
        this.context = context;
        this.items = items;
        // 初始化布局
        itemLayoutParams = new AbsListView.LayoutParams(AppSession.getInstance().getScreenWidth() / 4, AppSession.getInstance().getScreenWidth() / 4);
    }
    // 设置数据集
    public void setItems(List<ShopItem> items) {
        // The list must be non-null, since getCount and getShopItem use it with no guard.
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
        return position;
    }
    // 数据项
    public ShopItem getShopItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShortcutItemHolder holder;
        // View-holder pattern: the four cell views are looked up once and cached in the tag, and
        // recycled cells reuse them.
        if (convertView == null) {
            holder = new ShortcutItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_mainitem, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.gridview_mainitem_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.gridview_mainitem_icon);
            holder.badgeView = (MyCircleView) convertView.findViewById(R.id.gridview_mainitem_num);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rela_gridview);
            convertView.setTag(holder);
        } else {
            holder = (ShortcutItemHolder) convertView.getTag();
        }
        ShopItem item = items.get(position);
        if (item != null) {
            // Each bind resets visibility and background, because a recycled cell may still show
            // another shortcut's badge or state.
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
            if ("501".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131166343", holder.iconView, AppSession.getInstance().getImageOptions());
            } else if ("502".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131166349", holder.iconView, AppSession.getInstance().getImageOptions());
            } else if ("503".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131166331", holder.iconView, AppSession.getInstance().getImageOptions());
            } else if ("504".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131166464", holder.iconView, AppSession.getInstance().getImageOptions());
            }
            // The tag and the click listener are set only inside the non-null branch, while the
            // cell size below applies to every cell.
            holder.container.setTag(position);
            // 按钮点击
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position back from the tag so the click acts on the item currently
                    // bound to this recycled cell.
                    int position = Integer.decode(v.getTag().toString());
                    String type = items.get(position).getModule_type();
                    // 501 and 503 open ListActivity with index_type 406 and 400 in a Bundle, 502
                    // and 504 open their own activities with no extras, and any other type does
                    // nothing.
                    if ("501".equals(type)) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("index_type", 406);
                        Intent it = new Intent(context, ListActivity.class);
                        it.putExtras(bundle);
                        context.startActivity(it);
                    } else if ("502".equals(type)) {
                        context.startActivity(new Intent(context, UserFeedBackActivity.class));
                    } else if ("503".equals(type)) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("index_type", 400);
                        Intent it = new Intent(context, ListActivity.class);
                        it.putExtras(bundle);
                        context.startActivity(it);
                    } else if ("504".equals(type)) {
                        context.startActivity(new Intent(context, DepositMessageActivity.class));
                    }
                }
            });
        }
        // Applied to every cell, including one whose item is null, so the grid stays uniformly
        // square.
        convertView.setLayoutParams(itemLayoutParams);
        return convertView;
    }

    class ShortcutItemHolder {
        ImageView iconView;
        TextView titleView;
        MyCircleView badgeView;
        RelativeLayout container;
    }
}
