/*
 * Supplies square grid cells for a menu of ShopItem modules. Each cell has an icon, a label and an
 * action icon that is shown only in edit mode. Cell views are kept per position in viewCache and
 * reused only for that same position, while their content is bound again on every call.
 * setEditMode toggles the action icons across all cells by notifying the grid.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ShopItem;
import wxsh.storeshare.helper.MenuCache;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;

public class MenuAdapter extends BaseAdapter {

	private Context context;
    private boolean editMode = false;
    // 按位置缓存的条目视图，不复用 convertView
    private SparseArray<View> viewCache;
    private List<ShopItem> menuItems;
    /**
     * Built once in the constructor from the display width, so the cell size does not follow a
     * later change of that width.
     */
    AbsListView.LayoutParams itemLayoutParams;

	public MenuAdapter(Context context, List<ShopItem> menuItems) {
		this.menuItems = menuItems;
		this.context = context;
        // Cells are square, a quarter of AppSession's display width per side. For example, 1080
        // gives 270 by 270.
        itemLayoutParams = new AbsListView.LayoutParams(AppSession.getInstance().getDisplayWidth()/4, AppSession.getInstance().getDisplayWidth()/4);
        viewCache = new SparseArray<>();
	}

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return menuItems.size();
	}

	@Override
	public Object getItem(int position) {
		return getMenuItemAt(position);
	}

	public ShopItem getMenuItemAt(int position)
	{
		// Returns null for a null or empty list. Otherwise a position outside the list throws
		// IndexOutOfBoundsException.
		return ListViewUtil.isEmpty(menuItems) ? null : menuItems.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		return !ListViewUtil.isEmpty(menuItems) ? 1 : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        View view = viewCache.get(position);
        MenuViewHolder holder;

        if (view == null) {
            holder = new MenuViewHolder();
            view = LayoutInflater.from(AppSession.getInstance().getContext()).inflate(R.layout.menu_list_item, null);
            holder.iconImage = (ImageView) view.findViewById(R.id.menu_icon);
            holder.labelText = (TextView) view.findViewById(R.id.menu_text);
            holder.actionIcon = (ImageView) view.findViewById(R.id.menu_action);
            view.setTag(holder);

            viewCache.put(position, view);
        } else {
            holder = (MenuViewHolder) view.getTag();
        }

        // The layout params are applied on every call so cached and newly inflated cells alike
        // keep the square size.
        view.setLayoutParams(itemLayoutParams);

		ShopItem item = menuItems.get(position);

        // Both states are set on each call because a cached cell keeps the visibility it had from
        // its last bind.
        if (editMode) {
            holder.actionIcon.setVisibility(View.VISIBLE);
        } else {
            holder.actionIcon.setVisibility(View.GONE);
        }

        // The icon resource comes from MenuCache, keyed by the item's module type, and is loaded
        // with Glide.
        Glide.with(context).load(MenuCache.getInstance().getIconResId(item.getModule_type())).into(holder.iconImage);

        holder.labelText.setText(item.getModule_name());

		return view;
	}

    @Override
	public int getViewTypeCount() {
		return 1;
	}

    class MenuViewHolder {
        ImageView iconImage;
        TextView labelText;
        ImageView actionIcon;
    }
}
