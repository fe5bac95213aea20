/*
 * Caches the views of a speaker card for an adapter to bind: title, click count, background and
 * status images, a detail button, a publish-time text and a publish-time layout. It uses the same
 * view ids as the holder nested in SpeakerAdapter, so both fit that item layout.
 */
package wxsh.storeshare.ui.adapter.goods.activity.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.storeshare.R;

public class SpeakerHolder extends RecyclerView.ViewHolder {

    public TextView titleView;

    public TextView clickCountView;

    public ImageView bgImage;

    public ImageView statusImage;

    public Button detailButton;

    public TextView publishTimeView;

    public LinearLayout publishTimeLayout;

    /**
     * Each lookup is cast directly to its widget type, so the inflated layout must hold these ids
     * with matching widgets.
     */
    public SpeakerHolder(View v){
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
