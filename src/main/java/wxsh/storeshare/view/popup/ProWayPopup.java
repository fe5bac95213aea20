/*
 * Lists channels in a full-width bottom popup whose rows come from ProChannelAdapter, and forwards
 * a chosen channel id to a listener. The channel list is fixed at construction, and the adapter is
 * built while the views are bound. No item click listener is set on the ListView. Instead, the
 * adapter is given this popup, and selectChannel is the public method that completes a choice.
 * Cancel only closes the popup.
 */
package wxsh.storeshare.view.popup;

import wxsh.storeshare.view.dim.DismissAlphaListener;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ProChannel;
import wxsh.storeshare.ui.adapter.ProChannelAdapter;

public class ProWayPopup extends PopupWindow implements View.OnClickListener {
    private View contentView;
    private Button cancelButton;
    private ListView listView;
    /**
     * 上下文
     */
    private Activity activity;

    /**
     * 监听器
     */
    private OnProWaySelectedListener listener;
    private ProChannelAdapter adapter;
    /**
     * Set once in the constructor, before bindViews reads it.
     */
    private List<ProChannel> channels;

    public ProWayPopup(Activity activity, OnProWaySelectedListener listener, List<ProChannel> channels) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        this.channels = channels;
        contentView = LayoutInflater.from(activity).inflate(R.layout.view_popupwindow_proway, null);
        bindViews(contentView);
        setContentView(contentView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popup_window_anim);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setOnDismissListener(new DismissAlphaListener(activity));
    }

    /**
     * refreshAdapter here depends on channels already being assigned, which the constructor does
     * first.
     */
    private void bindViews(View view) {
        cancelButton = (Button) view.findViewById(R.id.view_popupwindow_proway_cancel);
        listView = (ListView) view.findViewById(R.id.view_popupwindow_proway_listview);
        cancelButton.setOnClickListener(this);
        refreshAdapter();
    }

    /**
     * Creates the adapter once, passing this popup along with the channels. A later call would
     * only replace the channels.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new ProChannelAdapter(activity, this, this.channels);
            listView.setAdapter(adapter);
        } else {
            adapter.setChannels(this.channels);
        }
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_popupwindow_proway_cancel:
                dismiss();
                break;

        }
    }

    /**
     * With no listener, the call does nothing and the popup stays open. Otherwise the popup closes
     * before channelId is forwarded.
     */
    public void selectChannel(int channelId) {
        if (listener != null) {
            dismiss();
            listener.onProWaySelected(channelId);
        }
    }

    /**
     * channelId is the value passed to selectChannel, forwarded unchanged.
     */
    public interface OnProWaySelectedListener {
        void onProWaySelected(int channelId);
    }
}
