/*
 * Builds a full-width bottom popup in code with a message line and two buttons, and reports the
 * choice through OpenCardListener. The open button dismisses first and then calls openNewCard with
 * the number last given to setPhone. The cancel button calls cancelOpenCard first and then
 * dismisses. Every dismissal, including one from an outside touch, runs the DismissAlphaListener
 * set in the constructor, but an outside touch does not call the OpenCardListener.
 */
package wxsh.storeshare.view.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import wxsh.storeshare.view.dim.DismissAlphaListener;

/**
 * Bottom popup offered when a phone number is not yet a member: a message, a button that opens a
 * card for the number and a cancel button.
 */
public class OpenCardPopup extends PopupWindow {

    /**
     * The screens name the two answers differently (openNewCard/onOpenCard, cancelOpenCard/
     * onCancel); each implements one name of each pair and the other name leads to it.
     */
    public interface OpenCardListener {
        /**
         * An implementation that overrides neither name of a pair gets no effect from that button,
         * since both defaults end in an empty method.
         */
        default void openNewCard(String phone) {
            onOpenCard(phone);
        }

        default void onOpenCard(String phone) {
        }

        default void cancelOpenCard() {
            onCancel();
        }

        default void onCancel() {
        }
    }

    private final OpenCardListener listener;
    private final TextView messageView;
    /**
     * Null until setPhone is called; in that case the open button passes null.
     */
    private String phone;

    public OpenCardPopup(Activity activity, OpenCardListener listener) {
        super(activity);
        this.listener = listener;
        float density = activity.getResources().getDisplayMetrics().density;
        // 16 dp in pixels, used around the content and below the message; at density 2 it is 32
        // px.
        int padding = (int) (16 * density);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(padding, padding, padding, padding);

        messageView = new TextView(activity);
        messageView.setTextSize(16);
        messageView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, 0, 0, padding);
        content.addView(messageView);

        content.addView(button(activity, "开卡", Color.rgb(0xFF, 0x40, 0x40), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener is called, so the popup is already closed when the
                // listener runs.
                dismiss();
                if (OpenCardPopup.this.listener != null) {
                    OpenCardPopup.this.listener.openNewCard(phone);
                }
            }
        }));
        content.addView(button(activity, "取消", Color.rgb(0x99, 0x99, 0x99), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the listener runs while the popup is still showing.
                if (OpenCardPopup.this.listener != null) {
                    OpenCardPopup.this.listener.cancelOpenCard();
                }
                dismiss();
            }
        }));

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new DismissAlphaListener(activity));
    }

    private static TextView button(Activity activity, String text, int color, View.OnClickListener listener) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextSize(17);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(color);
        button.setGravity(Gravity.CENTER);
        // At density 3 the padding is 36 px and the top margin 18 px, which leaves a gap between
        // the stacked buttons.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = padding / 2;
        button.setLayoutParams(params);
        return button;
    }

    public void setMessage(String message) {
        // setMessage and setPhone write the same view, so whichever runs last decides the text
        // shown.
        messageView.setText(message);
    }

    /** The number a card is opened for; it is also shown when no other message is set. */
    public void setPhone(String phone) {
        this.phone = phone;
        messageView.setText(phone);
    }
}
