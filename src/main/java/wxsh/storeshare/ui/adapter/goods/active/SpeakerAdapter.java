/*
 * Lists activity entries as cards with a title, a background thumbnail, and a use count. Tapping a
 * card or its detail button opens the entry's link in WebViewNewActivity. Each bind installs fresh
 * click listeners that capture that position's entity. The detail button forwards to the card's
 * own click, so both taps take one path. getItemViewType returns the position itself, so
 * RecyclerView reuses a holder only at the same position.
 */
package wxsh.storeshare.ui.adapter.goods.active;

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
import wxsh.storeshare.beans.memberactivev3.ActivityV3InfoEntity;
import wxsh.storeshare.ui.WebViewNewActivity;

public class SpeakerAdapter extends RecyclerView.Adapter<SpeakerAdapter.SpeakerViewHolder> {

    private List<ActivityV3InfoEntity> entities;
    private Context context;
    private SpeakerClickListener listener;

    /**
     * The entity list is kept by reference and must not be null, because getItemCount reads its
     * size.
     */
    public SpeakerAdapter(Context context, ArrayList<ActivityV3InfoEntity> entities, SpeakerClickListener listener) {
        this.context = context;

        this.entities = entities;

        this.listener = listener;
    }

    @Override
    public SpeakerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_active_speaker_item_v2, parent, false);

        return new SpeakerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SpeakerViewHolder holder, final int position) {

        final ActivityV3InfoEntity entity = entities.get(position);

        // A null entry is skipped, so the row keeps the layout defaults or whatever it last showed
        // at this position.
        if(entity != null){

            holder.titleView.setText(entity.getTitle());

            // DiskCacheStrategy.NONE keeps thumbnails out of Glide's disk cache, so they are
            // fetched again once gone from memory. A failed load shows the sample picture
            // drawable.
            Glide.with(context)
                    .load(entity.getThumb())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.bg_speaker_sample_picture)
                    .into(holder.bgImage);

            // The status image and the publish-time block are hidden on every bind, whatever the
            // entry holds.
            holder.statusImage.setVisibility(View.GONE);

            holder.clickCountView.setText(String.valueOf(entity.getUse_count()));

            holder.publishTimeLayout.setVisibility(View.GONE);

            // The listener captures the final entity, so a tap opens the link of the entry this
            // row was bound to.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String link_url = entity.getLink_url();

                    Intent intent = new Intent(context, WebViewNewActivity.class);
                    // The link travels under the "web_url" key unchanged, including when it is
                    // null.
                    intent.putExtra("web_url", link_url);
                    context.startActivity(intent);
                }
            });

            holder.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // performClick runs the card's own listener, so the button opens the same page
                    // as tapping the card.
                    holder.itemView.performClick();
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, the holder built for position 3 is only ever rebound at position 3. Each
        // new position therefore inflates its own row.
        return position;
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    public interface SpeakerClickListener{

    }

    static class SpeakerViewHolder extends RecyclerView.ViewHolder{

        TextView titleView;

        TextView clickCountView;

        ImageView bgImage;

        ImageView statusImage;

        Button detailButton;

        TextView publishTimeView;

        LinearLayout publishTimeLayout;

        SpeakerViewHolder(View v){
            super(v);

            titleView = (TextView)v.findViewById(R.id.speakerTitleTV);

            clickCountView = (TextView)v.findViewById(R.id.speakerClickCountTV);

            bgImage = (ImageView)v.findViewById(R.id.speakerBgIV);

            statusImage = (ImageView)v.findViewById(R.id.speakerStatusIV);

            detailButton = (Button)v.findViewById(R.id.speakerDetailBtn);

            publishTimeView = (TextView)v.findViewById(R.id.speakerPublishTimeTV);

            publishTimeLayout = (LinearLayout)v.findViewById(R.id.speakerPublishTimeLL);
        }
    }

}
