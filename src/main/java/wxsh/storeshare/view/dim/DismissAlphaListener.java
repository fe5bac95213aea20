package wxsh.storeshare.view.dim;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Popups dim the activity's window while they show; on dismiss this brings the window back to
 * full opacity.
 */
public class DismissAlphaListener implements PopupWindow.OnDismissListener {

    private final Activity activity;

    public DismissAlphaListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1.0f;
        activity.getWindow().setAttributes(params);
    }
}
