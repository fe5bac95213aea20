/*
 * Renders a mixed list of activities in three row layouts, picked from each entity's activity_type
 * code. getItemViewType maps the code to a view type, and onCreateViewHolder inflates the matching
 * layout into a TurnTableHolder, SpeakerHolder or ApplyHolder. onBindViewHolder then branches on
 * the holder class to fill titles, times, images and status flags. Turn-table and apply row clicks
 * go to the listener given at construction. Speaker rows and the apply detail button start
 * activities directly, and the detail button carries the vipId also fixed at construction.
 */
package wxsh.storeshare.ui.adapter.goods.active;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.memberactivev3.ActivityV3InfoEntity;
import wxsh.storeshare.ui.WebViewNewActivity;
import wxsh.storeshare.ui.adapter.goods.activity.holder.ApplyHolder;
import wxsh.storeshare.ui.adapter.goods.activity.holder.SpeakerHolder;
import wxsh.storeshare.ui.adapter.goods.activity.holder.TurnTableHolder;
import wxsh.storeshare.ui.clientnew.activiev3.MemberApplyDetailActivity;
import wxsh.storeshare.util.DateUtil;

@SuppressWarnings("ALL")
public class ActivityV3Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Member id fixed at construction and sent as the vip_id extra when an apply row's detail
     * button opens MemberApplyDetailActivity.
     */
    private long vipId;
    private Context context;
    private List<ActivityV3InfoEntity> activities;
    private OnActivityItemClickListener listener;

    public ActivityV3Adapter(Context context, ArrayList<ActivityV3InfoEntity> activities, OnActivityItemClickListener listener, long vipId) {
        this.context = context;
        this.activities = activities;
        this.listener = listener;
        this.vipId = vipId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View types come only from getItemViewType below. Type 2 and any unknown type both get
        // the turn-table layout, so these cases must stay in step with the holder checks in
        // onBindViewHolder.
        switch (viewType) {
            case 2:
                View turnTableView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listview_active_turn_table_item_v2, parent, false);
                return new TurnTableHolder(turnTableView);
            case 3:
                View speakerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listview_active_speaker_item_v2, parent, false);
                return new SpeakerHolder(speakerView);
            case 4:
                View applyView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listview_active_apply_item_v2, parent, false);
                return new ApplyHolder(applyView);
            default:
                View defaultView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listview_active_turn_table_item_v2, parent, false);
                return new TurnTableHolder(defaultView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the string code to a view type. For example, "003" gives 3 and the speaker layout,
        // while any code other than the three listed falls back to 2 and is shown as a turn table.
        switch (activities.get(position).getActivity_type()) {
            case "002":
                return 2;
            case "003":
                return 3;
            case "004":
                return 4;
            default:
                return 2;
        }
    }

    /**
     * Callback shaped like AdapterView's item click. This adapter always passes null for the
     * parent and the clicked view's id as the id.
     */
    public interface OnActivityItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For a position beyond the list, returns at once and leaves the row as it was.
        if (position >= getItemCount()) return;
        //设置ItemView内容
        final ActivityV3InfoEntity infoData = activities.get(position);

        if (holder instanceof TurnTableHolder) {
            final TurnTableHolder tTHolder = (TurnTableHolder) holder;
            tTHolder.titleView.setText(infoData.getTitle());
            String formatStartTime = DateUtil.parseToTimestamp(infoData.getStart_time(), "yyyy-MM-dd HH:mm");
            String formatEndTime = DateUtil.parseToTimestamp(infoData.getEnd_time(), "yyyy-MM-dd HH:mm");
            tTHolder.startTimeView.setText(formatStartTime);
            tTHolder.endTimeView.setText(formatEndTime);

            // Status codes 1 to 4 select the flag drawable. Any other value sets no image, so a
            // reused holder keeps the flag it showed before.
            switch (infoData.getType()) {
                case 1: //未发布
                    tTHolder.flagImage.setImageResource(R.drawable.active_turn_table_unpublish);     //未发布
                    break;
                case 2: //未开始
                    tTHolder.flagImage.setImageResource(R.drawable.active_turn_table_unstart);       //未开始
                    break;
                case 3: //活动中
                    tTHolder.flagImage.setImageResource(R.drawable.active_turn_table_processing);    //活动中
                    break;
                case 4: //已结束
                    tTHolder.flagImage.setImageResource(R.drawable.active_turn_table_end);           //已结束
                    break;
            }
            //设置item点击事件
            tTHolder.itemView.setOnClickListener(view -> {
                // getAdapterPosition can be NO_POSITION (-1) or stale while the list is changing,
                // so the click reaches the listener only for an index inside the current list.
                if (tTHolder.getAdapterPosition() >= 0 && tTHolder.getAdapterPosition() < activities.size())
                    listener.onItemClick(null, view, tTHolder.getAdapterPosition(), view.getId());

            });
        } else if (holder instanceof SpeakerHolder) {
            final SpeakerHolder spHolder = (SpeakerHolder) holder;
            spHolder.titleView.setText(infoData.getTitle());
            // The speaker thumbnail skips Glide's disk cache, so it is fetched again rather than
            // read from disk. The sample picture is shown when loading fails.
            Glide.with(context).load(infoData.getThumb())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.bg_speaker_sample_picture).into(spHolder.bgImage);
            spHolder.statusImage.setVisibility(View.GONE);
            spHolder.clickCountView.setText(String.valueOf(infoData.getUse_count()));
            spHolder.publishTimeLayout.setVisibility(View.GONE);
            // Speaker rows open WebViewNewActivity on the entity's link_url, passed in the web_url
            // extra, instead of going through the listener.
            spHolder.itemView.setOnClickListener(view -> {
                String url = infoData.getLink_url();
                Intent intent1 = new Intent(context, WebViewNewActivity.class);
                intent1.putExtra("web_url", url);
                context.startActivity(intent1);
            });
            spHolder.detailButton.setOnClickListener(view -> {
                // Reuses the row's click handler, so the detail button opens the same page.
                spHolder.itemView.performClick();
            });
        } else if (holder instanceof ApplyHolder) {
            final ApplyHolder apHolder = (ApplyHolder) holder;

            // Passes the holder's current adapter position straight to the listener.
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
            Glide.with(context).load(infoData.getThumb()).error(R.drawable.bg_apply_sample_picture).into(apHolder.bgImage);
            //设置状态
            switch (infoData.getType()) {
                case 1: //未发布
                    apHolder.statusImage.setVisibility(View.VISIBLE);
                    apHolder.statusImage.setImageResource(R.drawable.apply_status_unpublish);
                    break;
                case 2: //进行中
                    apHolder.statusImage.setVisibility(View.VISIBLE);
                    apHolder.statusImage.setImageResource(R.drawable.apply_status_processing);
                    break;
                case 3: //已结束
                    apHolder.statusImage.setVisibility(View.VISIBLE);
                    apHolder.statusImage.setImageResource(R.drawable.apply_status_ended);
                    break;
                case 4: //已取消
                    apHolder.statusImage.setVisibility(View.VISIBLE);
                    apHolder.statusImage.setImageResource(R.drawable.apply_status_cancelled);
                    break;
                default:
                    apHolder.statusImage.setVisibility(View.GONE);
                    break;
            }
            //设置时间
            String formatStartTime = DateUtil.parseToTimestamp(infoData.getStart_time(), "yyyy-MM-dd HH:mm");
            String formatEndTime = DateUtil.parseToTimestamp(infoData.getEnd_time(), "yyyy-MM-dd HH:mm");
            apHolder.timeView.setText(String.format("", formatStartTime, formatEndTime));
        }


    }

    @Override
    public int getItemCount() {
        return activities.size();
    }
}
