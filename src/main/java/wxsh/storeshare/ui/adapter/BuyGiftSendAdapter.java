/*
 * Binds a list of Packages.Item entries to rows that show the goods name, a price-per-unit line
 * and the item's quantity in an editable field. Rows are recycled in the usual way: the view the
 * list passes in is reused, and its BuyGiftSendHolder is read back from the tag, so each bind
 * overwrites the three texts. Callers swap the data through setItems, which also refreshes the
 * list.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Packages;
import wxsh.storeshare.util.StringUtils;

public class BuyGiftSendAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list reference is held, not copied, so the caller's later edits show on the
     * next refresh; getCount needs it non-null.
     */
    private ArrayList<Packages.Item> items;

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    public List<Long> selectedIds = new ArrayList<>();

    private boolean enabled = true;

    public BuyGiftSendAdapter(Context context, ArrayList<Packages.Item> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(ArrayList<Packages.Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public Packages.Item getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BuyGiftSendHolder holder = null;
        // A null view means the list has none to recycle, so the row is inflated and its child
        // views are looked up once and stored in the holder tag.
        if (view == null) {
            holder = new BuyGiftSendHolder();
            // Inflating with a null parent drops the root's layout_ attributes from the XML, and
            // the list then applies default params to the row.
            view = LayoutInflater.from(context).inflate(R.layout.listview_buygiftsendlist_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.listview_buygiftsendlist_item_name);
            holder.originalPriceView = (TextView) view.findViewById(R.id.listview_buygiftsendlist_item_originalprice);
            holder.reduceView = (ImageView) view.findViewById(R.id.listview_buygiftsendlist_item_reduce);
            holder.countView = (EditText) view.findViewById(R.id.listview_buygiftsendlist_item_count);
            holder.addView = (ImageView) view.findViewById(R.id.listview_buygiftsendlist_item_add);
            view.setTag(holder);
        } else {
            holder = (BuyGiftSendHolder) view.getTag();
        }

        Packages.Item item = getItemAt(i);

        // A null entry skips binding, so a recycled row keeps the texts of whatever item it last
        // showed.
        if (item != null) {
            holder.nameView.setText(item.getGoods_name());
            // If formatPrice returns "12.50" and the unit name is "box", the line reads
            // "￥12.50元/box".
            holder.originalPriceView.setText("￥" + StringUtils.formatPrice(item.getOrigin_price()) + "元/" + item
                    .getUnit_name());
            holder.countView.setText(String.valueOf(item.getQty()));
        }

        return view;
    }

    /**
     * Caches the child views found at inflation so later binds skip findViewById.
     */
    class BuyGiftSendHolder {
        TextView nameView;
        TextView originalPriceView;
        ImageView reduceView;
        EditText countView;
        ImageView addView;
    }
}
