/*
 * Lists turn-table activities followed by any footer views, with a long-press action sheet on each
 * row. Item rows come first, so positions from items.size() upward are footers, which get view
 * type -2 and are skipped when binding. Binding fills the title, trimmed times and a status flag,
 * and builds a menu whose entries depend on the status. A tap reports the row to onItemClick, and
 * a chosen menu entry reports its text and row position to onOptionSelected.
 */
package wxsh.storeshare.ui.adapter.goods.active;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.dialog.widget.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.turntable.TurnTableListItemEntity;

@SuppressWarnings("ALL")
public class TurnTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Footer views keyed by index. Their count is added to getItemCount, but only the view under
     * key 0 is used to build a footer holder.
     */
    private SparseArray<View> footerViews = new SparseArray<>();
    /**
     * Negative, so it cannot clash with item view types, which are the non-negative positions.
     */
    private int footerViewType = -2;    //脚View类型码

    private Context context;
    private List<TurnTableListItemEntity> items;
    private OnTurnTableItemClickListener listener;

    public TurnTableAdapter(Context context, ArrayList<TurnTableListItemEntity> items, OnTurnTableItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < items.size()) {
            // Each item row gets a view type equal to its position, so item holders are recycled
            // only among rows at the same index.
            return position;
        } else {
            return footerViewType;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == footerViewType) {
            // The stored view itself becomes the holder's item view without inflation. The
            // TurnTableViewHolder lookups on it return null unless it contains those ids.
            view = footerViews.get(0);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listview_active_turn_table_item_v2, parent, false);
        }
        return new TurnTableViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == footerViewType) return;

        final TurnTableViewHolder ttHolder = (TurnTableViewHolder) holder;
        final TurnTableListItemEntity entity = items.get(position);
        //标题
        ttHolder.titleView.setText(entity.getName());
        //设置时间
        ttHolder.startTimeView.setText(entity.getBegin_time().substring(0, 16));
        ttHolder.endTimeView.setText(entity.getEnd_time().substring(0, 16));
        //设置标志
        com.flyco.dialog.entity.DialogMenuItem normalItem = new com.flyco.dialog.entity.DialogMenuItem("", 0);  //普通
        com.flyco.dialog.entity.DialogMenuItem redItem = new com.flyco.dialog.entity.DialogMenuItem("", 0, Color.RED);
        final ArrayList<com.flyco.dialog.entity.DialogMenuItem> normalList = new ArrayList<>();
        // Status 1 gets only the red entry, statuses 2 and 3 only the normal one, and status 4
        // gets both with red first. Any other status leaves the menu empty.
        switch (entity.getType()) {
            case 1: //未发布
                ttHolder.flagView.setImageResource(R.drawable.active_turn_table_unpublish);     //未发布
                normalList.add(redItem);
                break;
            case 2: //未开始
                ttHolder.flagView.setImageResource(R.drawable.active_turn_table_unstart);       //未开始
                normalList.add(normalItem);
                break;
            case 3: //活动中
                ttHolder.flagView.setImageResource(R.drawable.active_turn_table_processing);    //活动中
                normalList.add(normalItem);
                break;
            case 4: //已结束
                ttHolder.flagView.setImageResource(R.drawable.active_turn_table_end);           //已结束
                normalList.add(redItem);
                normalList.add(normalItem);
                break;
        }
        //设置Dialog
        final ActionSheetDialog dialog = new ActionSheetDialog(context, normalList, null);
        dialog.isTitleShow(false);
        dialog.setOnOperItemClickL((parent, view, position1, id) -> {
            if (listener != null) {
                // position1 indexes normalList, so for status 4 a choice at index 1 reports the
                // normal entry's text. The row position is read at the moment the entry is chosen.
                listener.onOptionSelected(normalList.get(position1).operName, ttHolder.getAdapterPosition());
            }
            dialog.dismiss();
        });

        ttHolder.itemView.setOnClickListener(view -> {
            if (ttHolder.getAdapterPosition() >= 0 && ttHolder.getAdapterPosition() < items.size())
                listener.onItemClick(null, view, ttHolder.getAdapterPosition(), view.getId());
            else {
                Log.d("test", "clickde footer");
            }
        });
        //长按显示选项
        ttHolder.itemView.setOnLongClickListener(view -> {

            dialog.show();
            // Returning true consumes the long press so it is not followed by a click.
            return true;
        });


    }

    @Override
    public int getItemCount() {
        return items.size() + footerViews.size();
    }

    class TurnTableViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView flagView;
        private TextView startTimeView;
        private TextView endTimeView;

        TurnTableViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.turnTableTitleTV);
            flagView = itemView.findViewById(R.id.turnTableFlagIV);
            startTimeView = itemView.findViewById(R.id.activeStartTimeTV);
            endTimeView = itemView.findViewById(R.id.activeEndTimeTV);
        }
    }

    public interface OnTurnTableItemClickListener {
        /**
         * item点击的接口
         */
        void onItemClick(AdapterView<?> parent, View view, int position, long id);

        /**
         * 点击选项的接口
         */
        void onOptionSelected(String text, int adapterPosition);
    }
}
