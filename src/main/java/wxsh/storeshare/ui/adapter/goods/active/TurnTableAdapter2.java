/*
 * Lists turntable activities with a title, formatted start and end times and a status flag,
 * followed by footer rows, and reports item taps to the listener passed in. getItemCount adds the
 * number of footer texts to the entry count. getItemViewType returns the position for entries and
 * footerViewType for anything after them. onCreateViewHolder uses that type to choose the footer
 * or the item layout, and onBindViewHolder dispatches on the holder's class. Entries come first
 * and footers follow.
 */
package wxsh.storeshare.ui.adapter.goods.active;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.memberactivev3.ActivityV3InfoEntity;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.StringUtils;

public class TurnTableAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<ActivityV3InfoEntity> entities;

    /**
     * Its size sets how many footer rows follow the entries. Each footer displays only the value
     * stored at key 0.
     */
    private SparseArray<String> footerTexts = new SparseArray<>();

    private Context context;
    /**
     * -2 cannot clash with item types, which are positions and so 0 or higher.
     */
    private int footerViewType = -2;
    private TurnTableClickListener listener;

    public TurnTableAdapter2(Context context, ArrayList<ActivityV3InfoEntity> entities, TurnTableClickListener listener) {

        this.context = context;

        this.entities = entities;

        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == footerViewType){
            View foot = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_footer_member_turn_table, parent, false);

            return new FooterHolder(foot);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_active_turn_table_item_v2, parent, false);

        return new TurnTableItemHolder(view);
    }

    @Override
    public int getItemViewType(int position) {

        // With 3 entries and one footer text, positions 0 to 2 return types 0 to 2 and position 3
        // returns -2.
        if(position < entities.size()){
            return position;
        }

        return footerViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        if(viewHolder instanceof TurnTableItemHolder){

            // Guards the entity lookup in case an item holder is bound past the end of the list.
            if(i >= entities.size()){
                return;
            }

            final TurnTableItemHolder holder = (TurnTableItemHolder)viewHolder;

            ActivityV3InfoEntity entity = entities.get(i);

            holder.titleView.setText(entity.getTitle());

            // Start and end pass through DateUtil with the same pattern, so both read alike.
            String startTime = DateUtil.parseToTimestamp(entity.getStart_time(), "yyyy-MM-dd HH:mm");

            String endTime = DateUtil.parseToTimestamp(entity.getEnd_time(), "yyyy-MM-dd HH:mm");

            holder.startTimeView.setText(startTime);

            holder.endTimeView.setText(endTime);

            // Types 1 to 4 pick the unpublish, unstart, processing and end drawables. Any other
            // value leaves the flag as it was: the image set earlier at this position, or the
            // layout default.
            switch (entity.getType()){
                case 1:
                    holder.flagImage.setImageResource(R.drawable.active_turn_table_unpublish);

                    break;

                case 2:
                    holder.flagImage.setImageResource(R.drawable.active_turn_table_unstart);

                    break;

                case 3:
                    holder.flagImage.setImageResource(R.drawable.active_turn_table_processing);

                    break;

                case 4:
                    holder.flagImage.setImageResource(R.drawable.active_turn_table_end);

                    break;
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read at tap time. A negative value such as NO_POSITION, or
                    // an index at or past the entries, is ignored.
                    if(holder.getAdapterPosition() < 0 || holder.getAdapterPosition() >= entities.size()){
                        return;
                    }

                    // null fills the AdapterView argument and the clicked view's id fills the id.
                    // The listener must be non-null, since it is called without a check.
                    listener.onItemClick(null, v, holder.getAdapterPosition(), v.getId());

                }
            });

        } else if(viewHolder instanceof FooterHolder){

            FooterHolder footerHolder = (FooterHolder)viewHolder;

            // The footer text is always visible. When the value at key 0 is empty, the layout's
            // own text stays.
            footerHolder.endView.setVisibility(View.VISIBLE);

            if(!StringUtils.isEmpty(footerTexts.get(0))){
                footerHolder.endView.setText(footerTexts.get(0));
            }
        }

    }

    @Override
    public int getItemCount() {
        // One row per entry plus one per footer text. For example, 5 entries and an empty
        // footerTexts give 5 rows and no footer.
        return entities.size() + footerTexts.size();
    }

    class FooterHolder extends RecyclerView.ViewHolder{

        private TextView endView;

        FooterHolder(View v){
            super(v);

            endView = (TextView)v.findViewById(R.id.endTV);
        }
    }

    class TurnTableItemHolder extends RecyclerView.ViewHolder{

        private TextView titleView;

        private ImageView flagImage;

        private TextView startTimeView;

        private TextView endTimeView;

        TurnTableItemHolder(View v){
            super(v);

            titleView = (TextView)v.findViewById(R.id.turnTableTitleTV);

            flagImage = (ImageView)v.findViewById(R.id.turnTableFlagIV);

            startTimeView = (TextView)v.findViewById(R.id.activeStartTimeTV);

            endTimeView = (TextView)v.findViewById(R.id.activeEndTimeTV);
        }
    }

    /**
     * Has the same parameters as AdapterView.OnItemClickListener, but this adapter always passes
     * null as the first one.
     */
    public interface TurnTableClickListener{

        void onItemClick(AdapterView<?> adapterView, View view, int position, long id);
    }
}
