/*
 * Offers two bulk actions in a half-width popup that uses the right-side animation, and reports
 * them to a listener as onSelectAll and onInvertSelection. Each button closes the popup before its
 * callback runs.
 */
package wxsh.storeshare.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import wxsh.storeshare.R;
import wxsh.storeshare.util.AppSession;

public class SelectedPopup extends PopupWindow implements View.OnClickListener {
    private View contentView;
    private Button allButton;
    private Button unselectedButton;
    private OnSelectedActionListener listener;

    /**
     * Builds a bare PopupWindow: no content view, listener or buttons are set, so onClick is never
     * wired from this path.
     */
    public SelectedPopup() {
    }

    public SelectedPopup(Context context, OnSelectedActionListener listener) {
        super(context);
        this.listener = listener;
        contentView = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_selected, null);
        bindViews(contentView);
        setContentView(contentView);
        // Width is half of getDisplayWidth() with integer division; for example, 1080 gives 540. The
        // popup uses the animation that comes in from the right.
        setWidth(AppSession.getInstance().getDisplayWidth() / 2);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popup_window_anim_right);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
    }

    /**
     * Both buttons send their clicks to onClick, which tells them apart by view id.
     */
    private void bindViews(View view) {
        allButton = (Button) view.findViewById(R.id.view_popupwindow_selected_all);
        unselectedButton = (Button) view.findViewById(R.id.view_popupwindow_selected_unselected);
        allButton.setOnClickListener(this);
        unselectedButton.setOnClickListener(this);
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_popupwindow_selected_all:
                if (listener != null) {
                    dismiss();
                    listener.onSelectAll();
                }
                break;

            case R.id.view_popupwindow_selected_unselected:
                if (listener != null) {
                    dismiss();
                    listener.onInvertSelection();
                }
                break;
        }
    }

    /**
     * onSelectAll comes from the all button and onInvertSelection from the unselected button.
     */
    public interface OnSelectedActionListener {
        void onSelectAll();

        void onInvertSelection();
    }
}
