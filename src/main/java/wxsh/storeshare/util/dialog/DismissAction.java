package wxsh.storeshare.util.dialog;

import com.flyco.dialog.b.a;
import com.flyco.dialog.d.b_2;

final class DismissAction implements a {
    private final b_2 dialog;

    private DismissAction(b_2 dialog) {
        this.dialog = dialog;
    }

    static a of(b_2 dialog) {
        return new DismissAction(dialog);
    }

    @Override
    public void a() {
        dialog.dismiss();
    }
}
