/*
 * Lists agent registration entries, each with the agent's name, a registration date and an unread
 * dot. Three negative view-type constants are declared, but getItemViewType returns itemType for
 * every row, so createAuthViewHolder always inflates the item layout. A row tap reports the
 * holder's current adapter position to the listener passed to the constructor.
 */
package wxsh.storeshare.ui.adapter.opapply;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.staticbean.AuthItemEntityForList;

public class AuthListAdapter extends RecyclerView.Adapter {

    public interface OnAuthItemClickListener {
        void onItemClick(int position);
    }

    private final int headerType = -3;
    private final int subHeaderType = -2;
    private final int itemType = -1;

    private Context context;
    private List<AuthItemEntityForList> items;
    private OnAuthItemClickListener listener;

    public AuthListAdapter(Context context, ArrayList<AuthItemEntityForList> items, OnAuthItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public AuthViewHolder createAuthViewHolder(ViewGroup parent, int viewType) {
        // The header layout is the default, and only itemType switches to the item layout. Since
        // getItemViewType always returns itemType, the item layout is the one used.
        int layout = R.layout.listview_header_op_apply_list;
        switch (viewType) {
            case itemType:
                layout = R.layout.listview_op_apply_list;
                break;
            default:
                break;
        }
        View item = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new AuthViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AuthViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAuthViewHolder(parent, viewType);
    }

    public void bindItem(AuthViewHolder holder, final int position) {
        AuthItemEntityForList entityForList = items.get(position);
        holder.nameView.setText(entityForList.getAgent_name());
        holder.dateView.setText(String.format("注册日期:%s", entityForList.getRegister_time()));

        // An is_read value of 0 shows the dot and any other value hides it. Both cases are set
        // because holders are recycled.
        if (entityForList.is_read() == 0) {
            holder.unreadDot.setVisibility(View.VISIBLE);
        } else {
            holder.unreadDot.setVisibility(View.GONE);
        }
        // The position is read at click time rather than captured at bind time, so rows moved by
        // inserts or removals report their current index.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
               // getAdapterPosition returns a negative value, NO_POSITION, while a row is being
               // removed or before layout, and such clicks are dropped.
               if (holder.getAdapterPosition() >= 0) {
                   int index = holder.getAdapterPosition();
                   listener.onItemClick(index);
               }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return itemType;
    }

    /**
     * Holds views for both layouts. A field whose id is missing from the inflated layout stays
     * null, because findViewById returns null when nothing matches.
     */
    class AuthViewHolder extends RecyclerView.ViewHolder {
        private TextView headerText;
        private ImageView unreadDot;
        private TextView dateView;
        private TextView nameView;
        private ImageView headImageView;

        AuthViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.opApplyHeaderText);
            unreadDot = itemView.findViewById(R.id.unReadDot);
            dateView = itemView.findViewById(R.id.opRegDate);
            nameView = itemView.findViewById(R.id.opName);
            headImageView = itemView.findViewById(R.id.opApplyHead);
        }
    }
}
