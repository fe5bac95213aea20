package wxsh.storeshare.ui.alliance;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

/**
 * Calling onBtnClick() dismisses the dialog passed to create().
 */
final class DismissDialogTask implements OnBtnClickL {
    private final NormalDialog dialog;

    private DismissDialogTask(NormalDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The dialog is held until onBtnClick() runs.
     */
    static OnBtnClickL create(NormalDialog dialog) {
        return new DismissDialogTask(dialog);
    }

    @Override
    public void onBtnClick() {
        dialog.dismiss();
    }
}
