/*
 * Lists members, each row with phone, name, car number, card number and memo. An icon appears only
 * for members with a deposit. A VipHolder in the view tag caches all six views, so recycled rows
 * skip the lookups. There are no empty checks, so the list must be non-null and each position in
 * range.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Vips;

/***
 * 会员列表适配器2
 */
public class VipListAdapter2 extends BaseAdapter {

    private Context context;
    private ArrayList<Vips> vips;

    public VipListAdapter2(Context context, ArrayList<Vips> vips) {
        this.context = context;
        this.vips = vips;
    }

    /**
     * Replacing the list and notifying makes every visible row rebind from the new data.
     */
    public void setVips(ArrayList<Vips> vips) {
        this.vips = vips;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return vips.size();
    }

    public Vips getVip(int position) {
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
        VipHolder holder;
        if (view == null) {
            holder = new VipHolder();
            // The root passed is null, so the layout attributes on the row's root element are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.listview_userinforlist_item, null);
            holder.phoneView = (TextView) view.findViewById(R.id.listview_userinforlist_item_phone);
            holder.nameView = (TextView) view.findViewById(R.id.listview_userinforlist_item_name);
            holder.carNoView = (TextView) view.findViewById(R.id.listview_userinforlist_item_licenseplate);
            holder.cardNoView = (TextView) view.findViewById(R.id.listview_userinforlist_item_cardnumber);
            holder.remarkView = (TextView) view.findViewById(R.id.listview_userinforlist_item_remark);
            holder.depositIcon = (ImageView) view.findViewById(R.id.listview_userinforlist_item_deposit);
            view.setTag(holder);
        } else {
            holder = (VipHolder) view.getTag();
        }
        Vips vip = getVip(position);
        if (vip != null) {
            holder.phoneView.setText(vip.getPhone());
            holder.nameView.setText(vip.getMember_name());
            holder.carNoView.setText(vip.getCar_no());
            holder.cardNoView.setText(vip.getCard_no());
            holder.remarkView.setText(vip.getMemo());
            // Both branches set visibility because a recycled row keeps its last state. Without
            // the else branch, the icon from a member with a deposit would stay on the next row
            // shown. GONE also frees the icon's space in the layout.
            if (vip.isDeposit()) {
                holder.depositIcon.setVisibility(View.VISIBLE);
            } else {
                holder.depositIcon.setVisibility(View.GONE);
            }
        }
        return view;
    }

    class VipHolder {
        TextView phoneView;
        TextView nameView;
        TextView carNoView;
        TextView cardNoView;
        TextView remarkView;
        ImageView depositIcon;
    }
}
