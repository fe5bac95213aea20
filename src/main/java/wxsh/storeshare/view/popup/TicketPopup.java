/*
 * Lists Ticket rows in a full-width popup and returns a chosen index through
 * TicketPopupListener.onCouponSelected. setTickets stores the list, sizes the window, and creates
 * or refreshes a TicketSelectAdapter with the selected position. A row tap records that position,
 * closes the window and notifies the listener. The cancel view also reports the current
 * selectedIndex before closing.
 */
package wxsh.storeshare.view.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Ticket;
import wxsh.storeshare.ui.adapter.TicketSelectAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.view.dim.DismissAlphaListener;

public class TicketPopup extends PopupWindow implements View.OnClickListener,AdapterView.OnItemClickListener {

    private Activity activity;
    private ListView listView;
    private TextView cancelView;
    private TicketSelectAdapter adapter;
    private List<Ticket> tickets;

    /**
     * Position highlighted by the adapter and reported by the cancel view. It is 0 until
     * setTickets or a row tap changes it.
     */
    private int selectedIndex = 0;

    private TicketPopupListener listener;

    public TicketPopup(Activity context, TicketPopupListener listener){
        super(context);
        this.activity = context;
        this.listener = listener;

        View view = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_coupon, null);

        initViews(view);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // This runs before any tickets are set, so setTickets applies the same height rule again
        // once a list arrives.
        if(!ListViewUtil.isEmpty(tickets) && tickets.size() > 7){
            setHeight(AppSession.getInstance().getDisplayHeight()/2);
        } else {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popup_window_anim);
        // A non-null background lets the outside-touch setting above dismiss the window.
        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(new DismissAlphaListener(activity));
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.view_listview);
        cancelView = (TextView) view.findViewById(R.id.view_popupwindow_coupon_cancel);
        listView.setOnItemClickListener(this);
        cancelView.setOnClickListener(this);
    }

    public void setTickets(List<Ticket> tickets, int index){
        // The list is kept by reference, and tickets.size() below needs it to be non-null.
        this.tickets = tickets;
        // More than 7 tickets caps the height at half of getDisplayHeight(). For example, 1920 gives
        // 960.
        if(!ListViewUtil.isEmpty(tickets) && tickets.size() > 7){
            setHeight(AppSession.getInstance().getDisplayHeight()/2);
        } else {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // An index greater than the list size falls back to 0. With 5 tickets, 9 becomes 0 while 3
        // stays 3.
        selectedIndex = index > tickets.size() ? 0 : index;
        updateAdapter();
    }

    private void updateAdapter() {
        // The first call creates the adapter with the list and selection. Later calls pass the new
        // list and selection to setTicketsAndSelection on the same adapter.
        if(adapter == null){
            adapter = new TicketSelectAdapter(activity, tickets);
            adapter.setSelectedIndex(selectedIndex);
            listView.setAdapter(adapter);
        } else {
            adapter.setTicketsAndSelection(tickets, selectedIndex);
        }
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.view_popupwindow_coupon_cancel:
                // Cancel passes selectedIndex to the listener, then always dismisses.
                // selectedIndex is the index last given to setTickets, because a row tap closes
                // the window on its own.
                if(listener != null){
                    listener.onCouponSelected(selectedIndex);
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Without a listener, a row tap does nothing and the window stays open. With one, the
        // position is saved, the window closes, and then the listener is told.
        if(listener != null){
            selectedIndex = i;
            dismiss();
            listener.onCouponSelected(i);
        }
    }

    public interface TicketPopupListener {
        void onCouponSelected(int index);
    }
}
