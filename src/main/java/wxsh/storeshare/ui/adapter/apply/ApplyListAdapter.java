/*
 * Shows sign-up entries as RecyclerView cards. Each card has a title, a thumbnail loaded by Glide,
 * a status badge chosen from the entry's type and a begin–end time line. onCreateViewHolder and
 * onBindViewHolder pass their work to createApplyViewHolder and bindItem. Tapping a card opens
 * WebViewNewActivity on the entry's link URL, and the detail button opens ApplySignDetailActivity
 * with the entry's activity id.
 */
package wxsh.storeshare.ui.adapter.apply;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.apply.ApplySpeakerInfoEntity;
import wxsh.storeshare.ui.WebViewNewActivity;
import wxsh.storeshare.ui.applyjoinin.ApplySignDetailActivity;

public class ApplyListAdapter extends RecyclerView.Adapter {

    public interface OnApplyClickListener {

    }

    private Context context;
    /**
     * The constructor's list is held as is, so getItemCount and bindItem both see later changes to
     * it.
     */
    private List<ApplySpeakerInfoEntity> entities;
    private OnApplyClickListener listener;

    public ApplyListAdapter(Context context, ArrayList<ApplySpeakerInfoEntity> infoEntities, OnApplyClickListener listener) {
        this.context = context;
        this.entities = infoEntities;
        this.listener = listener;
    }

    public ApplyViewHolder createApplyViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than the stored one.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_active_apply_item_v2, parent, false);
        return new ApplyViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ApplyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createApplyViewHolder(parent, viewType);
    }

    public void bindItem(ApplyViewHolder holder, final int position) {
        final ApplySpeakerInfoEntity infoEntity = entities.get(position);
        // A null entry skips all binding, so the row keeps whatever its views already hold.
        if (infoEntity != null) {
            holder.titleView.setText(infoEntity.getTitle());
            // Thumbnails skip Glide's disk cache, so each bind loads the image from its source
            // again. If the load fails, the sample background drawable is shown.
            Glide.with(context).load(infoEntity.getThumb())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.bg_apply_sample_picture)
                    .into(holder.backgroundView);


            // Types 1 to 4 each map to a status badge: unpublished, processing, ended and
            // cancelled. Any other type hides the badge with GONE, so it takes no space.
            switch (infoEntity.getType()) {
                case 1:
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setImageResource(R.drawable.apply_status_unpublish);
                    break;
                case 2:
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setImageResource(R.drawable.apply_status_processing);
                    break;
                case 3:
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setImageResource(R.drawable.apply_status_ended);
                    break;
                case 4:
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setImageResource(R.drawable.apply_status_cancelled);
                    break;
                default:
                    holder.statusView.setVisibility(View.GONE);
                    break;
            }

            // Each time string drops its last three characters. For example, a 19-character value
            // keeps its first 16, and a value of three characters or fewer becomes empty.
            String begin = "";
            if (infoEntity.getBegin_time().length() > 3) {
                begin = infoEntity.getBegin_time().substring(0, infoEntity.getBegin_time().length() - 3);
            }
            String end = "";
            if (infoEntity.getEnd_time().length() > 3) {
                end = infoEntity.getEnd_time().substring(0, infoEntity.getEnd_time().length() - 3);
            }
            // Both parts are joined with " - " even when one of them is empty.
            holder.timeView.setText(String.format("%s - %s", begin, end));

            // The lambda captures the bound entry, so the URL comes from this item rather than
            // from a later lookup by position.
            holder.itemView.setOnClickListener(v -> {
                String infoDetailUrl = infoEntity.getLink_url();

                Intent intent = new Intent(this.context, WebViewNewActivity.class);
                intent.putExtra("web_url", infoDetailUrl);
                this.context.startActivity(intent);
            });

            // Passes only the activity id, and the detail screen works from that id.
            holder.detailButton.setOnClickListener(v -> {
                Intent intent = new Intent(context, ApplySignDetailActivity.class);
                intent.putExtra("activity_id", infoEntity.getActivity_id());
                this.context.startActivity(intent);
            });
        }
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView only reuses a
     * holder for the same position. onCreateViewHolder ignores the type and always inflates the
     * same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class ApplyViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        TextView timeView;

        ImageView backgroundView;

        ImageView statusView;

        Button detailButton;//报名详情按钮

        ApplyViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.applyTitleTV);
            timeView = itemView.findViewById(R.id.applyTimeTV);
            backgroundView = itemView.findViewById(R.id.applyBgIV);
            statusView = itemView.findViewById(R.id.applyStatusIV);
            detailButton = itemView.findViewById(R.id.applyDetailBtn);

        }
    }


}
