/*
 * Binds speaker entries to cards that show a thumbnail, a title, a hit count, an optional publish
 * time and a status badge. Tapping the card or its detail button opens WebViewNewActivity on the
 * entry's link URL. Every position gets its own view type, so RecyclerView reuses a row's holder
 * only for that same position.
 */
package wxsh.storeshare.ui.adapter.speaker;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.apply.ApplySpeakerInfoEntity;
import wxsh.storeshare.ui.WebViewNewActivity;
import wxsh.storeshare.util.StringUtils;

public class SpeakerAdapter extends RecyclerView.Adapter<SpeakerAdapter.SpeakerViewHolder> {

    private Context context;
    /**
     * Held by reference, so the caller's later changes to this list show up after a notify call.
     */
    private List<ApplySpeakerInfoEntity> speakers;
    private SpeakerClickListener listener;

    public SpeakerAdapter(Context context, ArrayList<ApplySpeakerInfoEntity> speakers, SpeakerClickListener listener) {
        this.context = context;
        this.speakers = speakers;
        this.listener = listener;
    }

    @Override
    public SpeakerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_active_speaker_item_v2, parent, false);
        return new SpeakerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SpeakerViewHolder holder, int position) {
        ApplySpeakerInfoEntity entity = speakers.get(position);
        // A null entry leaves the row's views as they were inflated or last bound for that
        // position.
        if (entity != null) {
            holder.titleView.setText(entity.getTitle());
            // Disk caching is turned off, so the thumbnail is fetched again rather than read from
            // Glide's disk cache; a failed load shows the sample background drawable.
            Glide.with(context)
                    .load(entity.getThumb())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.bg_speaker_sample_picture)
                    .into(holder.imageView);

            // Only type 1 shows the badge, with the unpublished drawable; type 2 and every other
            // value hide it. Setting visibility in every branch keeps a reused holder from showing
            // a stale badge.
            switch (entity.getType()) {
                case 1:
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setImageResource(R.drawable.apply_status_unpublish);
                    break;
                case 2:
                    holder.statusView.setVisibility(View.GONE);
                    break;
                default:
                    holder.statusView.setVisibility(View.GONE);
                    break;
            }

            holder.clickCountView.setText(String.valueOf(entity.getHit_count()));

            // The whole publish-time row is hidden when StringUtils reports the time empty, so no
            // blank label is left on the card.
            if (StringUtils.isEmpty(entity.getPublish_time())) {
                holder.publishTimeLayout.setVisibility(View.GONE);
            } else {
                holder.publishTimeLayout.setVisibility(View.VISIBLE);
                holder.publishTimeView.setText(entity.getPublish_time());
            }

            // The lambda captures this row's entry, so the URL opened on tap is the one the row
            // was bound with; it is passed under the web_url extra.
            holder.itemView.setOnClickListener(view -> {
                String link_url = entity.getLink_url();
                Intent intent = new Intent(context, WebViewNewActivity.class);
                intent.putExtra("web_url", link_url);
                context.startActivity(intent);
            });

            // Forwarding to performClick makes the detail button run the card's own listener, so
            // both open the same page.
            holder.detailButton.setOnClickListener(view -> holder.itemView.performClick());
        }
    }

    @Override
    public int getItemCount() {
        return speakers.size();
    }

    /**
     * Returning the position makes each row its own view type, so RecyclerView creates a separate
     * holder per position and never shares one between rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class SpeakerViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView clickCountView;
        TextView publishTimeView;
        ImageView imageView;
        ImageView statusView;
        LinearLayout publishTimeLayout;
        Button detailButton;

        SpeakerViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.speakerTitleTV);
            clickCountView = (TextView) view.findViewById(R.id.speakerClickCountTV);
            imageView = (ImageView) view.findViewById(R.id.speakerBgIV);
            statusView = (ImageView) view.findViewById(R.id.speakerStatusIV);
            detailButton = (Button) view.findViewById(R.id.speakerDetailBtn);
            publishTimeView = (TextView) view.findViewById(R.id.speakerPublishTimeTV);
            publishTimeLayout = (LinearLayout) view.findViewById(R.id.speakerPublishTimeLL);
        }
    }

    public interface SpeakerClickListener {

    }
}
