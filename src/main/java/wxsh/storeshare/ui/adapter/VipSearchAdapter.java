/*
 * Shows members found by a fuzzy search. Each row has the phone, name, license plate, card number
 * and remark, a deposit icon, an optional frozen label, and either a more icon or a read-only
 * checkbox. getView reuses rows through a VipViewHolder kept in the view tag and fills them from
 * getVipAt. Two flags shape every row: frozenVisible decides whether a frozen member's label can
 * appear, and selectable swaps the more icon for a checkbox that shows the member's selection.
 * Rows are split into view types by the freeze flag, so recycling only hands a row to a member
 * with the same flag.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.util.ListViewUtil;

/**
 * 模糊查询会员适配器
 */
public class VipSearchAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Vips> vips;
    private boolean frozenVisible;
    private boolean selectable;

    public VipSearchAdapter(Context context, ArrayList<Vips> vips) {
        this.context = context;
        this.vips = vips;
    }

    /**
     * Only stores the flag. Rows pick it up when they are next bound, for example after
     * notifyDataSetChanged.
     */
    public void setFrozenVisible(boolean frozenVisible) {
        this.frozenVisible = frozenVisible;
    }

    /**
     * Like setFrozenVisible, the change shows on the next bind. The flag starts false, so rows
     * show the more icon by default.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        return ListViewUtil.isEmpty(vips) ? 0 : vips.size();
    }

    @Override
    public Object getItem(int position) {
        return getVipAt(position);
    }

    public Vips getVipAt(int position) {
        return ListViewUtil.isEmpty(vips) ? null : vips.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per freeze flag value (0 and 1), whatever data is present.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The returned type must stay within 0 and 1 to match the two view types, which holds only
        // while is_freeze is 0 or 1.
        if (!ListViewUtil.isEmpty(vips)) {
            return getVipAt(position).getIs_freeze();
        }
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VipViewHolder holder;


        if (convertView == null) {
            holder = new VipViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_memberfuzzysearch_item, null);

            holder.phoneText = (TextView) convertView.findViewById(R.id.listview_memberfuzzysearch_item_phone);
            holder.nameText = (TextView) convertView.findViewById(R.id.listview_memberfuzzysearch_item_name);
            holder.licensePlateText = (TextView) convertView.findViewById(R.id.listview_memberfuzzysearch_item_licenseplate);
            holder.cardNumberText = (TextView) convertView.findViewById(R.id.listview_memberfuzzysearch_item_cardnumber);
            holder.remarkText = (TextView) convertView.findViewById(R.id.listview_memberfuzzysearch_item_remark);
            holder.depositIcon = (ImageView) convertView.findViewById(R.id.listview_memberfuzzysearch_item_deposit);
            holder.frozenText = (TextView) convertView.findViewById(R.id.listview_memberfuzzysearch_item_frozen);
            holder.moreIcon = (ImageView) convertView.findViewById(R.id.listview_memberfuzzysearch_item_more);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.listview_memberfuzzysearch_item_checked);
            convertView.setTag(holder);
        } else {
            holder = (VipViewHolder) convertView.getTag();
        }

        Vips vip = getVipAt(position);

        if (vip != null) {
            holder.phoneText.setText(vip.getPhone());
            holder.nameText.setText(vip.getMember_name());
            holder.licensePlateText.setText(vip.getCar_no());
            holder.cardNumberText.setText(vip.getCard_no());
            holder.remarkText.setText(vip.getMemo());
            if (vip.isDeposit()) {
                holder.depositIcon.setVisibility(View.VISIBLE);
            } else {
                holder.depositIcon.setVisibility(View.GONE);
            }

            // The frozen label shows only when frozenVisible is on and is_freeze is 1. Every other
            // case hides it so a recycled row does not keep it.
            if (frozenVisible) {
                if (vip.getIs_freeze() == 1) {
                    holder.frozenText.setVisibility(View.VISIBLE);
                } else {
                    holder.frozenText.setVisibility(View.GONE);
                }
            } else {
                holder.frozenText.setVisibility(View.GONE);
            }

            if (selectable) {
                holder.moreIcon.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                // The checkbox is made unclickable, so a tap does not toggle it. It shows whether
                // is_selected is 1 and changes only when the row is bound again.
                holder.checkBox.setChecked(vip.getIs_selected() == 1);
                holder.checkBox.setClickable(false);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.moreIcon.setVisibility(View.VISIBLE);
            }

        }

        return convertView;
    }

    class VipViewHolder {
        TextView phoneText;
        TextView nameText;
        TextView licensePlateText;
        TextView cardNumberText;
        TextView remarkText;
        ImageView depositIcon;
        TextView frozenText;
        ImageView moreIcon;
        CheckBox checkBox;
    }
}
