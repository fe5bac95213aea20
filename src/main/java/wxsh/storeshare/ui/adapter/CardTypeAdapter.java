/*
 * Fills a grid of member card types and highlights one selected cell. Each cell shows an optional
 * color swatch, the type name and its member count. getView reuses cells through a
 * CardTypeViewHolder in the view tag and reads each CardType by position.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.CardType;
import wxsh.storeshare.util.StringUtils;

/**
 * 会员卡类型适配器
 */
public class CardTypeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CardType> cardTypes;
    /**
     * Defaults to 0, so the first cell is highlighted until another index is set.
     */
    private int selectedPosition;

    public CardTypeAdapter(Context context, ArrayList<CardType> cardTypes) {
        this.context = context;
        this.cardTypes = cardTypes;
    }

    /**
     * Only stores the index. Cells take it up the next time they are bound, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return cardTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getCardType(position);
    }

    public CardType getCardType(int position) {
        return cardTypes.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardTypeViewHolder holder;

        if (convertView == null) {
            holder = new CardTypeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_memberrect_item, null);
            holder.colorView = (TextView) convertView.findViewById(R.id.gridview_memberrect_item_color);
            holder.nameText = (TextView) convertView.findViewById(R.id.gridview_memberrect_item_name);
            holder.countText = (TextView) convertView.findViewById(R.id.gridview_memberrect_item_num);
            convertView.setTag(holder);
        } else {
            holder = (CardTypeViewHolder) convertView.getTag();
        }

        CardType type = getCardType(position);

        if (type != null) {
            if (StringUtils.isEmpty(type.getColor())) {
                holder.colorView.setVisibility(View.GONE);
            } else {
                holder.colorView.setVisibility(View.VISIBLE);
                // Color.parseColor throws IllegalArgumentException when the stored string is not a
                // color it can parse.
                holder.colorView.setBackgroundColor(Color.parseColor(type.getColor()));
            }
            holder.nameText.setText(type.getCardtype_name());
            // Converted to a String because setText with an int would look the value up as a
            // string resource id.
            holder.countText.setText(String.valueOf(type.getVip_num()));

            // Both branches set the background so a recycled cell drops the highlight of the cell
            // it showed before.
            if (selectedPosition == position) {
                convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));
            } else {
                convertView.setBackgroundColor(Color.WHITE);
            }
        }

        return convertView;
    }

    class CardTypeViewHolder {
        TextView colorView;
        TextView nameText;
        TextView countText;
    }
}
