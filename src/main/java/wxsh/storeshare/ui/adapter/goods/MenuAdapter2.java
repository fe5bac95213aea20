/*
 * Shows menu categories as a sectioned grid by overriding the group, child and bind hooks of
 * CommonAdapter. Each MenuCategory gives a header cell with its name, followed by square cells for
 * its ShopItem menus, each with a label and a cached icon. In edit mode each menu cell also shows
 * an action icon chosen by isHomeMenu(), and setEditMode switches this and rebinds everything.
 * Taps on menu cells reach OnMenuClickListener as a group and child position, while header and
 * footer cells ignore taps.
 */
package wxsh.storeshare.ui.adapter.goods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import wxsh.storeshare.R;
import wxsh.storeshare.beans.MenuCategory;
import wxsh.storeshare.beans.ShopItem;
import wxsh.storeshare.helper.MenuCache;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.sectioned.CommonAdapter;
import wxsh.storeshare.util.sectioned.CommonViewHolder;
import wxsh.storeshare.util.sectioned.ItemTarget;

@SuppressLint("DefaultLocale")
public class MenuAdapter2 extends CommonAdapter<MenuAdapter2.MenuViewHolder> {

    private List<MenuCategory> categories = new ArrayList<>();
    private Context context;
    /**
     * This field is public and is read by bindMenu on every bind. Writing it directly skips the
     * refresh that setEditMode does, so cells already on screen keep their old action icon until
     * they are rebound.
     */
    public boolean editMode = false;

    static class MenuViewHolder extends CommonViewHolder implements View.OnClickListener {

        final TextView textView;
        final ImageView iconView;
        final ImageView actionView;
        /**
         * Kept so the click handler can look up the adapter's current listener at tap time,
         * instead of one captured when the holder was created.
         */
        final MenuAdapter2 adapter;

        MenuViewHolder(View itemView, MenuAdapter2 adapter) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.menu_text);
            iconView = (ImageView) itemView.findViewById(R.id.menu_icon);
            actionView = (ImageView) itemView.findViewById(R.id.menu_action);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Header cells are categories, not menus, so they report nothing.
            if (isHeader()) {
                return;
            }
            if (!isFooter() && adapter.getListener() != null) {
                // getItemTarget gives the group and child position of this cell. When it is null
                // there is no menu to report, and the tap is dropped.
                ItemTarget target = getItemTarget();
                if (target == null) {
                    return;
                }
                adapter.getListener().onMenuClick(target.getGroupPosition(), target.getChildPosition());
            }
        }

    }

    public MenuAdapter2(Context context, List<MenuCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Action icons are set in bindMenu, so every visible cell must rebind to show or hide
        // them.
        notifyDataSetChanged();
    }

    private OnMenuClickListener listener;

    public OnMenuClickListener getListener() {
        return listener;
    }

    public void setListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public interface OnMenuClickListener {
        void onMenuClick(int groupPosition, int childPosition);
    }


    @Override
    public int getGroupCount() {
        // There is one group per category. getChildCount and the bind methods read the same lists,
        // so any change to categories or to a category's menus needs a notify call before the next
        // layout.
        return categories.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        return categories.get(groupPosition).getMenus().size();
    }

    @Override
    public void bindCategory(MenuViewHolder holder,
                             int groupPosition,
                             boolean isExpanded) {
        holder.textView.setText(categories.get(groupPosition).getCategoryName());
    }

    @Override
    public void bindMenu(MenuViewHolder holder,
                         int groupPosition,
                         int childPosition,
                         int childType){
        // Both indexes come from the base class and must be in range for categories and for that
        // category's menus list.
        ShopItem menu = categories.get(groupPosition).getMenus().get(childPosition);
        holder.textView.setText(menu.getModule_name());
        // The icon is a drawable id that MenuCache looks up from the menu's module_type, and Glide
        // loads it into the reused icon view.
        Glide.with(context)
                .load(MenuCache.getInstance().getIconResId(menu.getModule_type()))
                .into(holder.iconView);
        if (editMode) {
            holder.actionView.setVisibility(View.VISIBLE);
            // In edit mode a menu whose isHomeMenu() is true gets add_reduce, and every other menu
            // gets add_plus.
            if (menu.isHomeMenu()) {
                Glide.with(context)
                        .load(R.drawable.add_reduce)
                        .into(holder.actionView);
            }else {
                Glide.with(context)
                        .load(R.drawable.add_plus)
                        .into(holder.actionView);
            }
        }else {
            // Holders are reused, so both branches must set visibility. Otherwise a cell last
            // bound in edit mode would keep its action icon.
            holder.actionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindEmpty(MenuViewHolder holder, int childType) {

    }

    @Override
    public int getChildType(int groupPosition, int childPosition, int childType) {
        // This delegates unchanged, so child types are whatever CommonAdapter returns.
        return super.getChildType(groupPosition, childPosition, childType);
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int resLayout = R.layout.menu_list_item;
        // Only -2 changes the layout. Every other view type, -1 included, inflates menu_list_item.
        switch (viewType) {
            // category header
            case -2:
                resLayout = R.layout.menu_list_header;
                break;
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(resLayout, parent, false);
        // Item cells are square with side getDisplayWidth() / 4. For example, 1080 gives 270.
        // Integer division drops the remainder, so 1083 also gives 270.
        if (viewType == -1) {
            RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.menu_list_item_layout);
            // View type -1 gets the gridview_no_line background on top of the same square size as
            // ordinary cells.
            layout.setBackgroundResource(R.drawable.gridview_no_line);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(AppSession.getInstance().getDisplayWidth() / 4, AppSession.getInstance().getDisplayWidth() / 4));
        } else if (viewType == -2) {
            // The header asks for the full width and its content's height instead of a square
            // cell.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        } else {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(AppSession.getInstance().getDisplayWidth() / 4, AppSession.getInstance().getDisplayWidth() / 4));
        }
        return new MenuViewHolder(itemView, this);
    }
}
