/*
 * A button listener that only dismisses the one dialog it was made for; the private constructor
 * makes of() the sole way to create it.
 */
package wxsh.storeshare.util.dialog;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

final class DismissAction implements OnBtnClickL {
    private final NormalDialog dialog;

    private DismissAction(NormalDialog dialog) {
        this.dialog = dialog;
    }

    static OnBtnClickL of(NormalDialog dialog) {
        return new DismissAction(dialog);
    }

    @Override
    public void onBtnClick() {
        dialog.dismiss();
    }
}
