/*
 * Holds the views of an activity card: title, time, background and status images, and a detail
 * button. Each view is looked up once from the inflated row and exposed as a public field for an
 * adapter to fill.
 */
package wxsh.storeshare.ui.adapter.goods.activity.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import wxsh.storeshare.R;

public class ApplyHolder extends RecyclerView.ViewHolder{

    public TextView titleView;
    public TextView timeView;

    public ImageView bgImage;

    public ImageView statusImage;

    public Button detailButton;

    /**
     * The row must come from a layout that contains these ids, since each lookup is cast straight
     * to its widget type.
     */
    public ApplyHolder(View v) {
        super(v);

        titleView = (TextView)v.findViewById(R.id.applyTitleTV);

        timeView = (TextView)v.findViewById(R.id.applyTimeTV);

        bgImage = (ImageView)v.findViewById(R.id.applyBgIV);

        statusImage = (ImageView)v.findViewById(R.id.applyStatusIV);

        detailButton = (Button)v.findViewById(R.id.applyDetailBtn);
    }
}
