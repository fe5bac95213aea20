/*
 * Shows a list of class entries, each with its name. An entry whose selected flag is set gets red
 * text on a white background and a visible marker, and any other entry gets the theme colours with
 * the marker hidden. Each row's child views are cached in a holder kept in the view tag, so a
 * recycled convertView skips the findViewById lookups.
 */
package wxsh.storeshare.ui.adapter.checkout;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.checkout.CheckOutV3ClassEntity;
import wxsh.storeshare.util.ListViewUtil;

public class CheckoutClassAdapter extends BaseAdapter {

    /**
     * Used for inflating rows and reading theme colours.
     */
    private Context context;
    private List<CheckOutV3ClassEntity> classes;

    public CheckoutClassAdapter(Context context, List<CheckOutV3ClassEntity> classes) {
        this.context = context;
        this.classes =  classes;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows, so the list shows nothing rather than failing.
        return ListViewUtil.isEmpty(classes)?0:classes.size();
    }

    @Override
    public Object getItem(int position) {
        return getClassEntity(position);
    }

    public CheckOutV3ClassEntity getClassEntity(int position) {
        // Returns null when the list is empty. getView then leaves the row's text and colours
        // unchanged.
        return ListViewUtil.isEmpty(classes)?null:classes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassViewHolder holder;
        View v;
        if (convertView==null) {
            holder = new ClassViewHolder();
            // Inflated without a parent, so the root's XML layout parameters are not applied.
            v = LayoutInflater.from(context).inflate(R.layout.listview_poplist_item, null);
            holder.nameView = (TextView) v.findViewById(R.id.listview_poplist_item_name);
            holder.container = (LinearLayout) v.findViewById(R.id.linearlayout_product_xml);
            holder.flagView = v.findViewById(R.id.select_flag);

            // The holder travels with the view, so a recycled convertView yields its child views
            // through getTag.
            v.setTag(holder);
        } else {
            holder = (ClassViewHolder) convertView.getTag();
            v = convertView;
        }

        CheckOutV3ClassEntity pc = getClassEntity(position);
        if (pc!=null) {
            holder.nameView.setText(pc.getPro_Struct_Name());
            // Both branches set the text colour, background and marker, so a recycled row never
            // keeps the highlight of the entry it showed before.
            if (pc.getSelected()) {
                holder.nameView.setTextColor(Color.RED);
                holder.container.setBackgroundColor(Color.WHITE);
                holder.flagView.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.text_main));
                holder.container.setBackgroundColor(context.getResources().getColor(R.color.font_list_view));
                holder.flagView.setVisibility(View.INVISIBLE);
            }
        }

        // The container's tag is rewritten on every bind, so it always holds the position the row
        // currently shows, even after recycling.
        holder.container.setTag(position);
        return v;
    }

    class ClassViewHolder {
        TextView nameView;
        LinearLayout container;
        View flagView;
    }
}
