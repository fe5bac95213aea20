/*
 * Shows turntable prizes as rows, each using one of three layouts chosen by prize type (physical
 * prize, cash coupon, product coupon), plus counts of total stock, times won and times used.
 * Tapping the won count or the used count opens TurnTableWinUseInfoActivity for that prize, with
 * an extra that tells the two lists apart. The prize id sent with the tap comes from the entity
 * the row was bound with.
 */
package wxsh.storeshare.ui.adapter.turntable;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.turntable.TurnTableAwardEntity;
import wxsh.storeshare.ui.turntable.TurnTableWinUseInfoActivity;

public class TurnTableWinningAdapter extends RecyclerView.Adapter<TurnTableWinningAdapter.WinningViewHolder> {

    private Context context;
    private ArrayList<TurnTableAwardEntity> awards;
    private long activityId;

    public TurnTableWinningAdapter(Context context, ArrayList<TurnTableAwardEntity> awards, long activityId) {
        this.context = context;
        this.awards = awards;
        this.activityId = activityId;
    }

    @Override
    public WinningViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.listview_turn_table_winning_detail, parent, false);
        return new WinningViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WinningViewHolder holder, int position) {
        TurnTableAwardEntity entity = awards.get(position);
        // All three layouts are hidden first because holders are recycled; without this, a row
        // reused from another prize type would keep the old layout visible. A type outside 1 to 3
        // leaves all three hidden while the counts still show.
        holder.type1Layout.setVisibility(View.GONE);
        holder.type2Layout.setVisibility(View.GONE);
        holder.type3Layout.setVisibility(View.GONE);
        switch (entity.getType()) {
            case 1:
                // 实物奖品
                holder.type1Layout.setVisibility(View.VISIBLE);
                holder.realAwardNameView.setText(entity.getName());
                // The physical prize image loads by URL with Glide's default caching, unlike the
                // speaker thumbnails.
                Glide.with(context)
                        .load(entity.getThumb())
                        .into(holder.realAwardImageView);
                break;
            case 2:
                // 现金券
                holder.type2Layout.setVisibility(View.VISIBLE);
                // The price is formatted through its string form with the yuan suffix added, so a
                // price whose string form is 10 shows 10元.
                holder.cashCouponPriceView.setText(String.format("%s元", entity.getPrice()));
                holder.cashCouponNameView.setText(entity.getName());
                break;
            case 3:
                // 产品券
                holder.type3Layout.setVisibility(View.VISIBLE);
                holder.productCouponNameView.setText(entity.getName());
                Glide.with(context).load(entity.getThumb()).into(holder.productCouponImageView);
                break;
        }
        // String.valueOf is needed because TextView.setText with a bare int treats the value as a
        // string resource id and throws when no such resource exists.
        holder.totalNumberView.setText(String.valueOf(entity.getQty()));
        holder.winningTimesView.setText(String.valueOf(entity.getUqty()));
        holder.usedTimesView.setText(String.valueOf(entity.getUse_qty()));

        // Type 0 opens the list of winners for this prize; turnTableDtId carries the prize
        // entity's id.
        holder.winningTimesLayout.setOnClickListener(view -> {
            Intent intent = new Intent(context, TurnTableWinUseInfoActivity.class);
            intent.putExtra("win_use_info_type", 0);
            intent.putExtra("turnTableDtId", entity.getId());
            context.startActivity(intent);
        });
        // Opens the same screen with type 1 for the same prize, which shows the used list instead
        // of the winners.
        holder.usedTimesLayout.setOnClickListener(view -> {
            Intent intent = new Intent(context, TurnTableWinUseInfoActivity.class);
            intent.putExtra("win_use_info_type", 1);
            intent.putExtra("turnTableDtId", entity.getId());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return awards.size();
    }

    /**
     * Fields are grouped by layout, and a row fills only the group that sits under its visible
     * type layout.
     */
    class WinningViewHolder extends RecyclerView.ViewHolder {

        private TextView totalNumberView;
        private TextView usedTimesView;
        private TextView winningTimesView;

        private TextView realAwardNameView;
        private ImageView realAwardImageView;

        private TextView cashCouponPriceView;
        private TextView cashCouponNameView;

        private ImageView productCouponImageView;
        private TextView productCouponNameView;

        private LinearLayout winningTimesLayout;
        private LinearLayout usedTimesLayout;
        private LinearLayout totalNumberLayout;

        private ConstraintLayout type1Layout;
        private ConstraintLayout type2Layout;
        private ConstraintLayout type3Layout;

        WinningViewHolder(View view) {
            super(view);
            realAwardNameView = (TextView) view.findViewById(R.id.realAwardNameTV);
            realAwardImageView = (ImageView) view.findViewById(R.id.realAwardImgIV);
            cashCouponPriceView = (TextView) view.findViewById(R.id.cashCouponPriceTV);
            cashCouponNameView = (TextView) view.findViewById(R.id.cashCouponNameTV);
            productCouponImageView = (ImageView) view.findViewById(R.id.productCouponImgIV);
            productCouponNameView = (TextView) view.findViewById(R.id.productCouponNameTV);
            winningTimesLayout = (LinearLayout) view.findViewById(R.id.winningTimesLL);
            usedTimesLayout = (LinearLayout) view.findViewById(R.id.usedTimesLL);
            totalNumberLayout = (LinearLayout) view.findViewById(R.id.totalNumberLL);
            type1Layout = (ConstraintLayout) view.findViewById(R.id.constType1);
            type2Layout = (ConstraintLayout) view.findViewById(R.id.constType2);
            type3Layout = (ConstraintLayout) view.findViewById(R.id.constType3);
            totalNumberView = (TextView) view.findViewById(R.id.totalNumberTV);
            usedTimesView = (TextView) view.findViewById(R.id.usedTimesTV);
            winningTimesView = (TextView) view.findViewById(R.id.winningTimesTV);
        }
    }

}
