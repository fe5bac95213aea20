/*
 * Lists apply-type activities in a single row layout, showing title, thumbnail, a status image and
 * start and end times. Row clicks go to the listener given at construction, along with the current
 * adapter position. The detail button opens MemberApplyDetailActivity with the entity id and the
 * member id set through setVipId.
 */
package wxsh.storeshare.ui.adapter.goods.active;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.memberactivev3.ActivityV3InfoEntity;
import wxsh.storeshare.ui.clientnew.activiev3.MemberApplyDetailActivity;
import wxsh.storeshare.util.DateUtil;

@SuppressWarnings("ALL")
public class ApplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Member id sent as the vip_id extra. It stays 0 until setVipId is called, and because the
     * detail handler reads the field when tapped, a later setVipId still applies to rows already
     * bound.
     */
    private long vipId;

    private Context context;
    private List<ActivityV3InfoEntity> activities;
    private ApplyAdapter.OnApplyItemClickListener listener;

    public void setVipId(long vipId) {
        this.vipId = vipId;
    }

    /**
     * The list reference is stored as given, so later changes to it appear after a notify call on
     * this adapter.
     */
    public ApplyAdapter(Context context, ArrayList<ActivityV3InfoEntity> activities, OnApplyItemClickListener listener) {
        this.context = context;
        this.activities = activities;
        this.listener = listener;
    }

    @Override
    public ApplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View applyView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listview_active_apply_item_v2, parent, false);
        return new ApplyViewHolder(applyView);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type. Since RecyclerView pools
        // holders by type, a recycled holder is never shared between rows at different indices, at
        // the cost of inflating a layout per position.
        return position;
    }

    public interface OnApplyItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //设置ItemView内容
        final ApplyViewHolder apHolder = (ApplyViewHolder) holder;
        // Read at bind time and captured by the detail button's lambda, so the activity_id sent is
        // that of the row as bound.
        final ActivityV3InfoEntity infoData = activities.get(position);


        apHolder.itemView.setOnClickListener(view -> {
            listener.onItemClick(null, view, apHolder.getAdapterPosition(), view.getId());
        });
        apHolder.detailButton.setOnClickListener(view -> {
            Intent intent1 = new Intent(context, MemberApplyDetailActivity.class);
            intent1.putExtra("activity_id", infoData.getId());
            intent1.putExtra("vip_id", vipId);
            context.startActivity(intent1);
        });
        apHolder.titleView.setText(infoData.getTitle());
        Glide.with(context).load(infoData.getThumb()).error(R.drawable.bg_apply_sample_picture).into(apHolder.bgView);
        //设置状态
        switch (infoData.getType()) {
            case 1: //未发布
                apHolder.statusView.setVisibility(View.VISIBLE);
                apHolder.statusView.setImageResource(R.drawable.apply_status_unpublish);
                break;
            case 2: //进行中
                apHolder.statusView.setVisibility(View.VISIBLE);
                apHolder.statusView.setImageResource(R.drawable.apply_status_processing);
                break;
            case 3: //已结束
                apHolder.statusView.setVisibility(View.VISIBLE);
                apHolder.statusView.setImageResource(R.drawable.apply_status_ended);
                break;
            case 4: //已取消
                apHolder.statusView.setVisibility(View.VISIBLE);
                apHolder.statusView.setImageResource(R.drawable.apply_status_cancelled);
                break;
            default:
                apHolder.statusView.setVisibility(View.GONE);
                break;
        }
        //设置时间
        String formatStartTime = DateUtil.parseToTimestamp(infoData.getStart_time(), "yyyy-MM-dd HH:mm");
        String formatEndTime = DateUtil.parseToTimestamp(infoData.getEnd_time(), "yyyy-MM-dd HH:mm");
        apHolder.timeView.setText(String.format("", formatStartTime, formatEndTime));
    }

    @Override
    public int getItemCount() {
        return activities.size();
    }

    /**
     * Holds the apply row's views, looked up once when the holder is created.
     */
    public class ApplyViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;     //标题
        TextView timeView;      //时间
        ImageView bgView;     //背景
        ImageView statusView;
        Button detailButton;

        ApplyViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.applyTitleTV);
            timeView = itemView.findViewById(R.id.applyTimeTV);
            bgView = itemView.findViewById(R.id.applyBgIV);
            statusView = itemView.findViewById(R.id.applyStatusIV);
            detailButton = itemView.findViewById(R.id.applyDetailBtn);
        }
    }
}
