/*
 * Fills a grid with square cells, one per CardItem, each showing a module name, an icon chosen by
 * module type and, for one type, a badge number. Cells are kept per position in viewCache rather
 * than recycled through the list's convertView. Every cell gets the quarter-width layout params
 * built in the constructor. setCards swaps the list and refreshes it. setBadgeCount only stores
 * the number, so the badge changes on screen only at a later getView, such as one that follows
 * notifyDataSetChanged.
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

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.CardItem;
import wxsh.storeshare.util.AppSession;

public class CardItemAdapter extends BaseAdapter {

    private Context context;
    private List<CardItem> cards;
    /**
     * Shown only on the cell whose module type is "101"; getView caps the stored value at 99.
     */
    private int badgeCount;

    /**
     * A single params instance is shared by every cell, so all cells have the width and height
     * computed at construction; a later change in screen width does not resize them.
     */
    AbsListView.LayoutParams itemLayoutParams;

    /**
     * Keyed by position, and entries are never removed, so after setCards a position reuses its
     * earlier view and only the contents are rebound.
     */
    private SparseArray<View> viewCache;

    @Override
    public Object getItem(int i) {
        return getCard(i);
    }

    /**
     * Does not refresh the grid; the new count appears only when a cell of type "101" is bound
     * again.
     */
    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    public CardItemAdapter(Context context, List<CardItem> cards) {
        this.context = context;
        this.cards = cards;

        // each grid cell is a quarter of the screen width, square
        itemLayoutParams = new AbsListView.LayoutParams(
                AppSession.getInstance().getScreenWidth() / 4,
                AppSession.getInstance().getScreenWidth() / 4);

        viewCache = new SparseArray<>();
    }

    public void setCards(List<CardItem> cards) {
        this.cards = cards;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Requires a non-null list; an empty list gives zero cells.
        return cards.size();
    }

    public CardItem getCard(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View cacheView = viewCache.get(i);
        CardItemHolder holder = null;
        if (cacheView == null) {
            holder = new CardItemHolder();
            // Inflated without a parent; the cell's size comes from itemLayoutParams, which is set
            // at the end of every bind.
            view = LayoutInflater.from(context).inflate(R.layout.gridview_carditem, null);
            holder.nameView = (TextView) view.findViewById(R.id.gridview_carditem_name);
            holder.iconView = (ImageView) view.findViewById(R.id.gridview_carditem_icon);
            holder.couponNumView = (TextView) view.findViewById(R.id.gridview_carditem_coupon_num);
            view.setTag(holder);
            viewCache.put(i, view);
        } else {
            holder = (CardItemHolder) cacheView.getTag();
            view = cacheView;
        }


        CardItem item = cards.get(i);

        if (item != null) {

            // Each bind first restores the default state (icon and name visible, badge hidden,
            // lined background), and the branches below change only what their type needs. Without
            // this reset, a cell could keep the hidden views or the badge from an earlier item at
            // the same position.
            holder.iconView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.couponNumView.setVisibility(View.GONE);
            view.setBackgroundResource(R.drawable.gridview_line);
            holder.nameView.setText(item.getModule_name());
            if ("300".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131165841", holder.iconView, AppSession
                        .getInstance().getDisplayOptions());
            } else if ("301".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131165840", holder.iconView, AppSession
                        .getInstance().getDisplayOptions());
            } else if ("100".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131165832", holder.iconView, AppSession
                        .getInstance().getDisplayOptions());
            } else if ("200".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131165838", holder.iconView, AppSession
                        .getInstance().getDisplayOptions());
            } else if ("201".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131165835", holder.iconView,
                        AppSession.getInstance().getDisplayOptions());
            } else if ("202".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131165834", holder.iconView,
                        AppSession.getInstance().getDisplayOptions());
            } else if ("101".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131165836", holder.iconView,
                        AppSession.getInstance().getDisplayOptions());
                // A count of 0 leaves couponNumView hidden. Above 99, the field itself is
                // overwritten with 99, so 150 shows "99" and later binds also read 99.
                if (badgeCount != 0) {
                    holder.couponNumView.setVisibility(View.VISIBLE);
                    if (badgeCount > 99)
                        badgeCount = 99;
                    holder.couponNumView.setText(String.valueOf(badgeCount));
                }
            } else if ("203".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131165842", holder.iconView,
                        AppSession.getInstance().getDisplayOptions());
            } else if ("102".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131165839", holder.iconView,
                        AppSession.getInstance().getDisplayOptions());
            } else if ("103".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131165869", holder.iconView,
                        AppSession.getInstance().getDisplayOptions());
            } else if ("unknow".equals(item.getModule_type())) {
                view.setBackgroundResource(R.drawable.gridview_line_nobg);
                holder.iconView.setVisibility(View.INVISIBLE);
                holder.nameView.setVisibility(View.INVISIBLE);
            } else if ("002".equals(item.getModule_type())) {
                // Type "002" loads the module's own icon address instead of a bundled drawable.
                ImageLoader.getInstance().displayImage(item.getModule_icon(), holder.iconView, AppSession.getInstance().getDisplayOptions());
            } else {
                holder.iconView.setVisibility(View.INVISIBLE);
                holder.nameView.setVisibility(View.INVISIBLE);
                view.setBackgroundResource(R.drawable.gridview_line_nobg);
            }
        }

        // Applied on every bind so that cached views also keep the square size; on a screen 1080
        // px wide each cell is 270 by 270 px.
        view.setLayoutParams(itemLayoutParams);

        return view;
    }

    /**
     * Holds the three child views found at inflation, so a cached cell is rebound without looking
     * them up again.
     */
    class CardItemHolder {
        TextView nameView;
        TextView couponNumView;
        ImageView iconView;
    }
}
