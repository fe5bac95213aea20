/*
 * Caches the title, status flag, and start and end time views of a turntable row. It uses the same
 * ids as the item holder inside TurnTableAdapter2, so either holder fits that row layout.
 */
package wxsh.storeshare.ui.adapter.goods.activity.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import wxsh.storeshare.R;

public class TurnTableHolder extends RecyclerView.ViewHolder{

    public TextView titleView;

    public ImageView flagImage;

    public TextView startTimeView;

    public TextView endTimeView;

    /**
     * The ids must exist in the inflated layout with these widget types, since each lookup is cast
     * directly.
     */
    public TurnTableHolder(View v) {
        super(v);

        titleView = (TextView)v.findViewById(R.id.turnTableTitleTV);

        flagImage = (ImageView)v.findViewById(R.id.turnTableFlagIV);

        startTimeView = (TextView)v.findViewById(R.id.activeStartTimeTV);

        endTimeView = (TextView)v.findViewById(R.id.activeEndTimeTV);

    }
}
