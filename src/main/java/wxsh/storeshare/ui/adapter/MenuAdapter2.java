/*
 * Fills a grid of menu cells, each showing an SRMenu's icon and name, with a view holder reused
 * across recycled cells. No clicks are handled here; entries are read by position through getMenu
 * and getItem.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.SRMenu;

public class MenuAdapter2 extends BaseAdapter {

    private Context context;

    private List<SRMenu> menus; //菜单集合

    @Override
    public Object getItem(int position) {
        return getMenu(position);
    }

    public MenuAdapter2(Context context, List<SRMenu> menus) {

        this.context = context;
        this.menus = menus;

    }

    @Override
    public int getCount() {
        return menus.size();
    }

    public SRMenu getMenu(int position) {

        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MenuViewHolder holder;

        if (convertView == null) {

            holder = new MenuViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_sr_menuitem, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.gridview_mainitem_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.gridview_mainitem_icon);

            convertView.setTag(holder);

        } else {

            holder = (MenuViewHolder) convertView.getTag();

        }

        SRMenu menu = menus.get(position);

        // A null entry skips binding, so a recycled cell keeps the icon and name it showed before.
        if (menu !=null) {

            holder.iconView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);

            // The icon is applied as the background resource, so it is stretched to the view's
            // bounds rather than scaled like an image source.
            holder.iconView.setBackgroundResource(menu.getIconRes());
            holder.nameView.setText(menu.getName());
        }

        return convertView;
    }

    class MenuViewHolder {
        TextView nameView;
        ImageView iconView;
    }
}
