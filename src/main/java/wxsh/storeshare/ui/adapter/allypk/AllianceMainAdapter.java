/*
 * Renders entries made of an icon resource and a label, and forwards row taps to one optional
 * listener. The adapter itself is the click listener of every row view. onBindViewHolder stores
 * the row's position as the view tag, and onClick reads it back, so a tap reports the position
 * from that row's most recent bind.
 */
package wxsh.storeshare.ui.adapter.allypk;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.alliance.AllianceMainNewBean;

public class AllianceMainAdapter extends RecyclerView.Adapter<AllianceMainAdapter.MainHolder> implements View.OnClickListener {

    private Context context;

    private List<AllianceMainNewBean> mainItems;

    private MainItemClickListener listener = null;


    public AllianceMainAdapter(Context context, List<AllianceMainNewBean> mainItems) {
        this.context = context;
        this.mainItems = mainItems;

    }

    @Override
    public MainHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alliance_main_new_recycle_item, parent, false);
        MainHolder holder = new MainHolder(view);
        // All rows share this one listener. Which row was tapped comes from the tag written during
        // binding, not from the holder.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Unboxes the Integer position that onBindViewHolder stored as the view tag.
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public void setListener(MainItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(MainHolder holder, int position) {
        // This must be rewritten on every bind, because a recycled view still carries the tag of
        // the row it showed before.
        holder.itemView.setTag(position);
        AllianceMainNewBean data = mainItems.get(position);
        // getImgSrc is used as a drawable resource id, not as an image address.
        holder.iconView.setImageResource(data.getImgSrc());
        holder.textView.setText(data.getText());
    }

    @Override
    public int getItemCount() {
        return mainItems.size();
    }


    class MainHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView textView;

        public MainHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.alliance_main_new_iv);
            textView = (TextView) itemView.findViewById(R.id.alliance_main_new_tv);
        }
    }


    /**
     * pos is the adapter position the row had when it was last bound.
     */
    public interface MainItemClickListener {
        void onItemClick(View v, int pos);
    }
}
