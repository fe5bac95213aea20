package wxsh.storeshare.ui.alliance;

import com.flyco.dialog.b.a;
import com.flyco.dialog.d.b_2;

/**
 * Calling a() dismisses the dialog passed to create().
 */
final class DismissDialogTask implements a {
    private final b_2 dialog;

    private DismissDialogTask(b_2 dialog) {
        this.dialog = dialog;
    }

    /**
     * The dialog is held until a() runs.
     */
    static a create(b_2 dialog) {
        return new DismissDialogTask(dialog);
    }

    @Override
    public void a() {
        dialog.dismiss();
    }
}
