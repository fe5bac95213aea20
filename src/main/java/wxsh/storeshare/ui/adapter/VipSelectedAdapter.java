/*
 * Lists members with the same fields as the plain member list, plus a checkbox showing whether
 * each member is selected. The checked state is read from each Vips object's is_selected value.
 * The checkbox is made non-clickable, so the adapter only displays the selection and never changes
 * it. Rows recycle through a VipSelectedHolder kept in the view tag.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Vips;

/***
 * 选择会员列表适配器
 */

public class VipSelectedAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Vips> vips;
    public VipSelectedAdapter(Context context, ArrayList<Vips> vips){
        this.context = context;
        this.vips = vips;
    }

    /**
     * After the selection values in the list change, calling this (or notifyDataSetChanged)
     * redraws the checkboxes.
     */
    public void setVips(ArrayList<Vips> vips){
        this.vips = vips;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null, since its size is read directly.
        return vips.size();
    }

    public Vips getVip(int position){
        return vips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public Object getItem(int position) {
        return getVip(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        VipSelectedHolder holder;
        if(view == null){
            holder = new VipSelectedHolder();
            // The root passed is null, so the layout attributes on the row's root element are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.listview_userselectedlist_item, null);
            holder.phoneView = (TextView) view.findViewById(R.id.listview_userselectedlist_item_phone);
            holder.nameView = (TextView) view.findViewById(R.id.listview_userselectedlist_item_name);
            holder.carNoView = (TextView) view.findViewById(R.id.listview_userselectedlist_item_licenseplate);
            holder.cardNoView = (TextView) view.findViewById(R.id.listview_userselectedlist_item_cardnumber);
            holder.remarkView = (TextView) view.findViewById(R.id.listview_userselectedlist_item_remark);
            holder.checkBox = (CheckBox) view.findViewById(R.id.listview_userselectedlist_item_checked);
            view.setTag(holder);
        } else {
            holder = (VipSelectedHolder) view.getTag();
        }
        Vips vip = getVip(position);
        if(vip != null){
            holder.phoneView.setText(vip.getPhone());
            holder.nameView.setText(vip.getMember_name());
            holder.carNoView.setText(vip.getCar_no());
            holder.cardNoView.setText(vip.getCard_no());
            holder.remarkView.setText(vip.getMemo());
            // Only a value of 1 shows a tick. The checkbox is reset on each bind of a non-null
            // member, so a recycled row does not carry over the previous tick.
            holder.checkBox.setChecked(vip.getIs_selected() == 1);
            // Because the box is not clickable, a tap does not toggle it, and the tick only
            // changes when the rows are bound again.
            holder.checkBox.setClickable(false);
        }
        return view;
    }

    class VipSelectedHolder {
        TextView phoneView;
        TextView nameView;
        TextView carNoView;
        TextView cardNoView;
        TextView remarkView;
        CheckBox checkBox;
    }
}
