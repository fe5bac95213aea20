/*
 * Shows a list of message beans as rows, each with a text line and a delete icon. A tap on the
 * icon goes to an optional listener; the adapter removes nothing itself. The row holder reads its
 * position at tap time and passes both the index and the bean. Removing the item from the list and
 * notifying the adapter is left to the listener.
 */
package wxsh.storeshare.ui.adapter.allypk;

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
import wxsh.storeshare.beans.AlliNewsBean;

/**
 * 同业消息适配器
 */

public class AlliNewsAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this empty list. The adapter keeps the caller's own list, so
     * changes made through that reference show up after a notify call.
     */
    private List<AlliNewsBean> news = new ArrayList<>();

    private Context context;

    private AlliNewsAdapter.NewsDismissListener dismissListener;

    public void setDismissListener(AlliNewsAdapter.NewsDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public AlliNewsAdapter(Context context, List<AlliNewsBean> news) {
        this.context = context;
        this.news = news;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.alli_news_item, parent, false);
        return new AlliNewsAdapter.NewsHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates a NewsHolder, so the cast below always holds.
        AlliNewsBean data = news.get(position);
        ((NewsHolder) holder).messageView.setText(data.getMessage());
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    class NewsHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView messageView;
        ImageView deleteButton;

        public NewsHolder(View itemView) {
            super(itemView);
            messageView = (TextView) itemView.findViewById(R.id.alli_news_item_msg);
            deleteButton = (ImageView) itemView.findViewById(R.id.alli_news_item_delete);
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the icon is tapped, not when the row was bound, so the
            // index reflects earlier insertions or removals. NO_POSITION means the row is leaving
            // or the data was reset, and such taps are dropped.
            int position = getAdapterPosition();
            if (dismissListener != null && position != RecyclerView.NO_POSITION) {
                dismissListener.onDismissMsg(position, news.get(position));
            }
        }

    }

    /**
     * Callback for delete taps. The position is the row's current adapter index and the bean is
     * the entry at that index.
     */
    public interface NewsDismissListener {
        void onDismissMsg(int position, AlliNewsBean bean);
    }
}
