/*
 * Shows a list of Address entries. Each row has the consignee and phone, the joined address, a
 * selection marker, and edit, delete, set-default and whole-row click targets. getView reuses rows
 * through an AddressViewHolder kept in the view tag and forwards each of those clicks, with the
 * row's position, to an optional OnAddressActionListener. selectedPosition, set through
 * setSelectedPosition, decides which single row gets the selected icon and text color.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Address;
import wxsh.storeshare.util.StringUtils;

public class AddressAdapter extends BaseAdapter {
    private Context context;
    private List<Address> addresses;
    /**
     * -1 matches no row, so nothing is marked selected until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    private OnAddressActionListener listener;

    public AddressAdapter(Context context, List<Address> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    /**
     * The listener is read at click time, so it can be set or replaced after rows are bound. While
     * it is null, clicks do nothing.
     */
    public void setOnActionListener(OnAddressActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only one index is held, so marking a row unmarks the previous one. Notifying makes visible
     * rows rebind so the old mark is cleared and the new one drawn.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return getAddress(position);
    }

    public Address getAddress(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AddressViewHolder holder;

        if (convertView == null) {
            holder = new AddressViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_sr_expressmodel_item, null);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.sr_model_item_select_icon);
            holder.defaultText = (TextView) convertView.findViewById(R.id.sr_model_item_select_default);
            holder.nameText = (TextView) convertView.findViewById(R.id.sr_model_item_name);
            holder.typeText = (TextView) convertView.findViewById(R.id.sr_model_item_type);
            holder.editAction = (LinearLayout) convertView.findViewById(R.id.sr_model_item_edit_action);
            holder.deleteAction = (LinearLayout) convertView.findViewById(R.id.sr_model_item_delete_action);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.model_list_item_lin);
            holder.setDefaultAction = (LinearLayout) convertView.findViewById(R.id.sr_model_item_set_default_action);
            convertView.setTag(holder);
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }

        Address address = addresses.get(position);

        // Name and phone are separated by two spaces, and the phone goes through
        // StringUtils.formatPhone before display.
        holder.nameText.setText(address.getConsignee() + "  " + StringUtils.formatPhone(address.getPhone()));

        // City and area become an empty string when null, so a province, a null city, an area and
        // a street join with nothing in their place. Province and street are appended as they are.
        holder.typeText.setText(address.getProvince() + (address.getCity() == null ? "" : address.getCity()) + (address.getArea() == null ? "" : address.getArea()) + address.getStreet());

        // Both branches set the color and the icon so a recycled row never keeps the selected look
        // of the row it last showed.
        if (selectedPosition == position) {
            holder.defaultText.setTextColor(ContextCompat.getColor(context, R.color.red_gray));
            holder.selectIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sr_type_selected));
        } else {
            holder.defaultText.setTextColor(ContextCompat.getColor(context, R.color.text_grey));
            holder.selectIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sr_type_unselected));
        }

        // Click listeners are set again on each bind because the position they capture belongs to
        // this bind. A recycled row would otherwise report the position of the row it showed
        // before.
        holder.editAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEdit(position);
                }
            }
        });

        holder.deleteAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(position);
                }
            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        holder.setDefaultAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSetDefault(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Each callback receives the adapter position, which callers can pass to getAddress to get the
     * entry.
     */
    public interface OnAddressActionListener {
        void onEdit(int position);

        void onDelete(int position);

        void onItemClick(int position);

        void onSetDefault(int position);
    }

    class AddressViewHolder {
        ImageView selectIcon;
        TextView defaultText;
        TextView nameText;
        TextView typeText;
        LinearLayout editAction;
        LinearLayout deleteAction;
        LinearLayout itemLayout;
        LinearLayout setDefaultAction;
    }
}
