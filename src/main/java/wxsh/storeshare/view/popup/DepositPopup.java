/*
 * Presents a narrow dropdown of four deposit status filters and forwards the tapped one to
 * DepositPopupListener. The constructor inflates the layout, wires every option TextView to the
 * shared onClick, and sizes the window to three eighths of the display width. Each option
 * dismisses the window before calling its own listener method, and a touch released above the
 * content view also closes it.
 */
package wxsh.storeshare.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.util.AppSession;

public class DepositPopup extends PopupWindow implements View.OnClickListener, View.OnTouchListener {

    private DepositPopupListener listener;
    private View contentView;
    private TextView allStatusView;
    private TextView waitConfirmView;
    private TextView confirmedView;
    private TextView cancelView;

    /**
     * Builds nothing: no content view, listener or size is set, so every view field stays null.
     */
    public DepositPopup(){}

    public DepositPopup(Context context, DepositPopupListener listener){
        super(context);
        this.listener = listener;

        contentView = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_deposit, null);
        initViews(contentView);
        setContentView(contentView);
        // The multiplication happens before the division, so a width of 1080 gives 3240 / 8 = 405.
        setWidth(AppSession.getInstance().getDisplayWidth() * 3/8);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popup_window_anim_left);
        // A non-null background lets touches outside the window dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        // Touches on the content view itself go to onTouch below.
        contentView.setOnTouchListener(this);
    }

    private void initViews(View view) {
        allStatusView = (TextView) view.findViewById(R.id.view_popupwindow_deposit_allstatus);
        waitConfirmView = (TextView) view.findViewById(R.id.view_popupwindow_deposit_waitconfirm);
        confirmedView = (TextView) view.findViewById(R.id.view_popupwindow_deposit_confirmed);
        cancelView = (TextView) view.findViewById(R.id.view_popupwindow_deposit_cancel);

        allStatusView.setOnClickListener(this);
        waitConfirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        confirmedView.setOnClickListener(this);
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            // Each branch acts only when a listener exists, so without one, tapping an option
            // leaves the window open.
            case R.id.view_popupwindow_deposit_allstatus:
                if(listener != null){
                    dismiss();
                    listener.onAllStatus();
                }
                break;
            case R.id.view_popupwindow_deposit_cancel:
                if(listener != null){
                    dismiss();
                    listener.onCancel();
                }
                break;
            case R.id.view_popupwindow_deposit_confirmed:
                if(listener != null){
                    dismiss();
                    listener.onConfirmed();
                }
                break;
            // The wait-confirm option calls onWaitConfirm(), while the cancel option calls
            // onCancel(). Keep the two mappings apart.
            case R.id.view_popupwindow_deposit_waitconfirm:
                if(listener != null){
                    dismiss();
                    listener.onWaitConfirm();
                }
                break;
        }
    }

    // Dismiss when a touch is released above the content view
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The threshold is the content view's top offset within its parent, compared with the
        // touch y as delivered to this listener.
        int height = contentView.getTop();
        int y = (int) motionEvent.getY();
        if(motionEvent.getAction() == MotionEvent.ACTION_UP){
            if(y < height){
                dismiss();
            }
        }
        // Returning true consumes every touch on the content view, including presses and moves
        // that never dismiss it.
        return true;
    }

    public interface DepositPopupListener {
        void onAllStatus();

        void onWaitConfirm();

        void onConfirmed();

        void onCancel();
    }
}
