/*
 * Displays a read-only list of shop usage entries: shop name, address, a time string, and an
 * invitation marker shown only for invited entries. Rows have no click handling. The holder looks
 * up its child views once, and each bind fills them from the bean at that position. The
 * constructor's list is kept by reference, so the caller owns it and must notify the adapter after
 * changing it.
 */
package wxsh.storeshare.ui.adapter.allypk;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.industry.AllianceUseStatusBean;
import wxsh.storeshare.view.RoundImageView;

public class AllianceUseStatusAdapter extends RecyclerView.Adapter<AllianceUseStatusAdapter.UseStatusHolder> {

    /**
     * Replaced by the constructor argument. That argument must not be null, because getItemCount
     * reads its size.
     */
    private List<AllianceUseStatusBean> useStatusList = new ArrayList<>();
    /**
     * Stored here, but onCreateViewHolder inflates with the parent's context instead.
     */
    private Context context;

    public AllianceUseStatusAdapter(Context context, List<AllianceUseStatusBean> useStatusList) {
        this.context = context;
        this.useStatusList = useStatusList;
    }

    @Override
    public AllianceUseStatusAdapter.UseStatusHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the item layout's params, while
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_alliance_use_status_item, parent, false);
        AllianceUseStatusAdapter.UseStatusHolder holder = new AllianceUseStatusAdapter.UseStatusHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(AllianceUseStatusAdapter.UseStatusHolder holder, final int position) {
        AllianceUseStatusBean data = useStatusList.get(position);
        if (!data.isInvite()){
            holder.invitationView.setVisibility(View.GONE);
        } else {
            // recycled views may have been hidden by a previous item
            holder.invitationView.setVisibility(View.VISIBLE);
        }
        // Every text field is overwritten on each bind, so no values from a recycled row remain.
        holder.shopNameView.setText(data.getShop_name());
        holder.shopAddressView.setText(data.getShop_address());
        holder.timeView.setText(data.getShop_time());
    }

    @Override
    public int getItemCount() {
        return useStatusList.size();
    }


    /**
     * Caches the child views so that findViewById runs once per inflated row, not on every bind.
     */
    class UseStatusHolder extends RecyclerView.ViewHolder {
        private RoundImageView logoView;
        private TextView shopNameView;
        private TextView shopAddressView;
        private TextView timeView;
        private ImageView invitationView;

        public UseStatusHolder(View itemView) {
            super(itemView);
            logoView = (RoundImageView) itemView.findViewById(R.id.alliance_use_status_shop_logo);
            shopNameView = (TextView) itemView.findViewById(R.id.alliance_use_status_shop_name);
            shopAddressView = (TextView) itemView.findViewById(R.id.alliance_use_status_shop_address);
            timeView = (TextView) itemView.findViewById(R.id.alliance_use_status_time);
            invitationView = (ImageView) itemView.findViewById(R.id.ally_item_invitation_type);
        }
    }
}
