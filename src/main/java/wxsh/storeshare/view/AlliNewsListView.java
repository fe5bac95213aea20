/*
 * Shows alliance news rows in a vertical RecyclerView that owns the list its adapter reads.
 * setNews replaces the whole list and hides the view when it is empty. The adapter reports a
 * dismissed row through onDismissMsg, which removes that row and hides the view once the last one
 * goes.
 */
package wxsh.storeshare.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.beans.AlliNewsBean;
import wxsh.storeshare.ui.adapter.allypk.AlliNewsAdapter;

/**
 * The alliance news on top of the partner list, one row each; a row's delete button takes it
 * off, and the view hides itself when none is left.
 */
public class AlliNewsListView extends RecyclerView implements AlliNewsAdapter.NewsDismissListener {

    /**
     * The same list object is handed to the adapter, so any change made here is what the adapter
     * shows after a notify.
     */
    private final List<AlliNewsBean> news = new ArrayList<>();
    private final AlliNewsAdapter adapter;

    public AlliNewsListView(Context context) {
        this(context, null);
    }

    public AlliNewsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        adapter = new AlliNewsAdapter(context, news);
        adapter.setDismissListener(this);
        setAdapter(adapter);
    }

    public void setNews(List<AlliNewsBean> list) {
        news.clear();
        if (list != null) {
            news.addAll(list);
        }
        adapter.notifyDataSetChanged();
        setVisibility(news.isEmpty() ? GONE : VISIBLE);
    }

    @Override
    public void onDismissMsg(int position, AlliNewsBean bean) {
        // A stale or out-of-range position is ignored, so no wrong row is removed.
        if (position < 0 || position >= news.size()) {
            return;
        }
        news.remove(position);
        adapter.notifyItemRemoved(position);
        if (news.isEmpty()) {
            setVisibility(GONE);
        }
    }
}
