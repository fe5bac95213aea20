/*
 * Shows searched members as rows of phone, name, plate number, card number and memo, with a
 * deposit icon and a frozen-status label toggled for each member. The member's freeze flag doubles
 * as the row view type, so the list view keeps separate recycle pools for frozen and unfrozen
 * rows, although both inflate the same layout. setVips swaps the list by reference and redraws,
 * and an empty list yields zero rows.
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
import wxsh.storeshare.util.ListViewUtil;

public class VipListAdapter extends BaseAdapter {

    private ArrayList<Vips> vips;
    private Context context;

    public VipListAdapter(Context context, ArrayList<Vips> vips) {
        this.context = context;
        this.vips = vips;
    }

    public void setVips(ArrayList<Vips> vips) {
        this.vips = vips;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListViewUtil.isEmpty(vips) ? 0 : vips.size();
    }

    @Override
    public Object getItem(int position) {
        return getVip(position);
    }

    public Vips getVip(int position) {
        return ListViewUtil.isEmpty(vips) ? null : vips.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, one per freeze flag value (0 and 1), whatever data is present, since
        // the list reads this count once when the adapter is set.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list the base type is returned; otherwise the flag value itself is the
        // type, so a flag other than 0 or 1 would fall outside the two declared types.
        return !ListViewUtil.isEmpty(vips) ? getVip(position).getIs_freeze() : super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not any member field.
        return position;
    }

    @SuppressWarnings("static-access")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        VipViewHolder viewHolder = null;

        // The seven child views are looked up once per inflated row and cached in the holder
        // stored as its tag.
        if (convertView == null) {
            viewHolder = new VipViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_fuzzysearchlist_item, null);
            viewHolder.phoneView = (TextView) view.findViewById(R.id.listview_fuzzysearchlist_item_phone);
            viewHolder.nameView = (TextView) view.findViewById(R.id.listview_fuzzysearchlist_item_name);
            viewHolder.statusView = (TextView) view.findViewById(R.id.listview_fuzzysearchlist_item_status);
            viewHolder.plateView = (TextView) view.findViewById(R.id.listview_fuzzysearchlist_item_licenseplate);
            viewHolder.cardView = (TextView) view.findViewById(R.id.listview_fuzzysearchlist_item_cardnumber);
            viewHolder.remarkView = (TextView) view.findViewById(R.id.listview_fuzzysearchlist_item_remark);
            viewHolder.depositView = (ImageView) view.findViewById(R.id.listview_fuzzysearchlist_item_deposit);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (VipViewHolder) view.getTag();
        }

        Vips vip = getVip(position);

        if (vip != null) {
            viewHolder.phoneView.setText(vip.getPhone());
            viewHolder.nameView.setText(vip.getMember_name());
            viewHolder.plateView.setText(vip.getCar_no());
            viewHolder.cardView.setText(vip.getCard_no());
            viewHolder.remarkView.setText(vip.getMemo());

            // Both visibility branches run on every bind, because a reused row still shows the
            // last member's icon state.
            if (vip.isDeposit())
                viewHolder.depositView.setVisibility(View.VISIBLE);
            else
                viewHolder.depositView.setVisibility(View.GONE);

            // Only a flag of 1 shows the frozen label; any other value hides it.
            if (vip.getIs_freeze() == 1)
                viewHolder.statusView.setVisibility(View.VISIBLE);
            else
                viewHolder.statusView.setVisibility(View.GONE);
        }

        return view;
    }

    class VipViewHolder {
        TextView phoneView;
        TextView nameView;
        TextView statusView;
        TextView plateView;
        TextView cardView;
        TextView remarkView;
        ImageView depositView;
    }

}
