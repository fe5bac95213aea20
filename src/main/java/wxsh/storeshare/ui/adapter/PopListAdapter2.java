/*
 * Renders BaseListItem entries as a popup list in which the selected entry is highlighted and taps
 * are reported by position. getView recycles rows through a ViewHolder and styles each row from
 * the item's is_selected value. It then attaches a click listener to the row's container that
 * forwards the position to OnItemClickListener.onItemClick3. The adapter never changes is_selected
 * itself, so the highlight moves only when the items change and setItems or notifyDataSetChanged
 * redraws them.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.util.ListViewUtil;

public class PopListAdapter2 extends BaseAdapter {

    private Context context;
    private List<BaseListItem> items;
    /**
     * May be null; taps are then ignored.
     */
    private OnItemClickListener listener;

    public PopListAdapter2(Context context, OnItemClickListener listener, List<BaseListItem> items) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public void setItems(List<BaseListItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return ListViewUtil.isEmpty(items) ? 0 : items.size();
    }

    public BaseListItem getItemAt(int position) {
        return ListViewUtil.isEmpty(items) ? null : items.get(position);
    }

    public Object getItem(int position) {
        return getItemAt(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.listview_poplist_item, null);
            holder.name = (TextView) view.findViewById(R.id.listview_poplist_item_name);
            holder.container = (LinearLayout) view.findViewById(R.id.linearlayout_product_xml);
            holder.selectFlag = view.findViewById(R.id.select_flag);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        final BaseListItem temp = this.getItemAt(position);
        if (temp != null) {
            holder.name.setText(temp.getName());
            // Only the value 1 counts as selected: red text on a white background with the flag
            // shown. Any other value restores the theme colors, which recycled rows need because
            // they may have been highlighted before.
            if (temp.getIs_selected() == 1 ){
                holder.name.setTextColor(0xffff0000);
                holder.container.setBackgroundColor(0xffffffff);
                holder.selectFlag.setVisibility(View.VISIBLE);
            }else{
                holder.name.setTextColor(context.getResources().getColor(R.color.text_main));
                holder.container.setBackgroundColor(context.getResources().getColor(R.color.font_list_view));
                // INVISIBLE rather than GONE keeps the flag's space, so the row layout does not
                // shift when the selection moves.
                holder.selectFlag.setVisibility(View.INVISIBLE);
            }
        }
        // Runs outside the null check, so the container gets the current position and a new
        // listener even when the item is null. A recycled row therefore reports the position it
        // now shows.
        final int p = position;
        holder.container.setTag(p);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int itemIndex = p;
                if (listener != null) {
                    listener.onItemClick3(itemIndex);
                }
            }
        });
        return view;
    }

    /**
     * Callback for taps on a row's container; the argument is the adapter position.
     */
    public interface OnItemClickListener {
        public void onItemClick3(int position);
    }

    class ViewHolder {
        TextView name;
        LinearLayout container;
        View selectFlag;
    }
}
