/*
 * Shows SelectTypeBean payment types as rows with a name and a selected or unselected icon, taken
 * from each bean's isSelect flag. When the adapter is built with clickable true, taps change the
 * flags of the beans in the caller's list. In multi-select mode a tap toggles one bean. Otherwise
 * a tap selects the tapped bean, clears the one remembered in selectedPosition, and reports the
 * choice to the SelectTypeAdapter.OnSelectTypeListener.
 */
package wxsh.storeshare.ui.adapter.goods;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.SelectTypeBean;

public class PayTypeAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<SelectTypeBean> types = new ArrayList<>();

    public PayTypeAdapter(Context context, List<SelectTypeBean> types, boolean clickable) {
        this.clickable = clickable;
        this.context = context;
        this.types = types;
    }

    /**
     * Single-choice mode treats item 0 as the current choice until the first tap. This value is
     * not read from the beans' isSelect flags.
     */
    private int selectedPosition = 0;
    private int clickedPosition = 0;

    private boolean clickable;
    /**
     * multiSelect is read at tap time, so changing the mode takes effect on the next tap. Taps in
     * multi-select mode do not update selectedPosition.
     */
    private boolean multiSelect;
    private SelectTypeAdapter.OnSelectTypeListener selectListener;

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setSelectListener(SelectTypeAdapter.OnSelectTypeListener listener) {
        this.selectListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.select_pay_type_item, null, false);
        return new PayTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SelectTypeBean type = types.get(position);
        PayTypeViewHolder holder = (PayTypeViewHolder) viewHolder;
        holder.nameView.setText(type.getName());
        if (type.isSelect()) {
            holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sr_type_selected));
        } else {
            holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sr_type_unselected));
        }
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    class PayTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        ImageView iconView;

        public PayTypeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.pay_type_name);
            iconView = (ImageView) itemView.findViewById(R.id.pay_type_icon);
            // clickable is read when each holder is created, which happens after the constructor
            // has set it. When it is false, no holder gets a listener.
            if (clickable) {
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            if (multiSelect) {
                int position = getAdapterPosition();
                // Toggles only the tapped bean, and no listener is told in this mode.
                types.get(position).setSelect(!types.get(position).isSelect());
                notifyDataSetChanged();
            } else {
                // single choice: select the clicked item and clear the previous one
                clickedPosition = getAdapterPosition();
                types.get(clickedPosition).setSelect(true);
                // Example: with selectedPosition 0, tapping item 2 selects item 2, clears item 0
                // and sets selectedPosition to 2. Tapping item 2 again keeps it selected, so a tap
                // in this mode always leaves the tapped item selected.
                if (clickedPosition != selectedPosition) {
                    types.get(selectedPosition).setSelect(false);
                }
                selectedPosition = clickedPosition;
                if (selectListener != null) {
                    // Called before the redraw, after the beans have been updated.
                    selectListener.onSelectType(clickedPosition, types.get(clickedPosition));
                }
                notifyDataSetChanged();
            }
        }
    }
}
