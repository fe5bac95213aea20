/*
 * Lists address choices and reports row taps to an optional listener. A checkbox appears only on
 * entries marked selected. The adapter registers itself as the click listener on each inflated row
 * and recovers the position from the tag written during binding. Selection state lives in the
 * beans and the adapter only draws it, so a listener that changes isSelect must call a notify
 * method before the checkbox updates.
 */
package wxsh.storeshare.ui.adapter.allypk;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.alliance.AllianceSelectBean;

public class AllianceSelectAdapter extends RecyclerView.Adapter<AllianceSelectAdapter.SelectHolder> implements View.OnClickListener {


    /**
     * The constructor overwrites this initial empty list.
     */
    private List<AllianceSelectBean> selectList = new ArrayList<>();

    private Context context;

    private SelectListener listener = null;

    public AllianceSelectAdapter(Context context, List<AllianceSelectBean> selectList) {
        this.context = context;
        this.selectList = selectList;
    }

    @Override
    public AllianceSelectAdapter.SelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alliance_popwindow_recycle_item, parent, false);
        AllianceSelectAdapter.SelectHolder holder = new AllianceSelectAdapter.SelectHolder(view);
        view.setOnClickListener(this);
        return holder;
    }

    public void setSelectList(List<AllianceSelectBean> selectList) {
        // A null or empty list is ignored and the previous entries stay on screen, so this method
        // cannot clear the list.
        if (selectList == null || selectList.size() == 0) {
            return;
        }
        this.selectList = selectList;
        // Rebinds every row, because the new list may differ in size and order.
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(AllianceSelectAdapter.SelectHolder holder, final int position) {
        // Rewritten on each bind so that a recycled row reports its new position.
        holder.itemView.setTag(position);

        AllianceSelectBean data = selectList.get(position);

        holder.addressView.setText(data.getAddress_name());

        // Both branches are needed, because a recycled row may still show the checkbox left over
        // from a selected entry.
        if (!data.isSelect()) {
            holder.selectBox.setVisibility(View.GONE);
        } else {
            holder.selectBox.setVisibility(View.VISIBLE);
        }
        // A visible box is always checked, since it is shown only for selected entries. Unselected
        // entries hide the box rather than show it empty.
        holder.selectBox.setChecked(data.isSelect());
    }

    @Override
    public int getItemCount() {
        return selectList.size();
    }

    class SelectHolder extends RecyclerView.ViewHolder {

        private TextView addressView;
        private CheckBox selectBox;

        public SelectHolder(View itemView) {
            super(itemView);
            addressView = (TextView) itemView.findViewById(R.id.alliacne_popwindow_address_name);
            selectBox = (CheckBox) itemView.findViewById(R.id.alliacne_popwindow_address_select);
        }
    }


    public interface SelectListener {
        void onItemClick(View v, int pos);
    }


}
