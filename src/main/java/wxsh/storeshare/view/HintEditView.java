/*
 * EditText that hides its hint while it has focus and puts back the hint saved at construction
 * when focus leaves.
 */
package wxsh.storeshare.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class HintEditView extends EditText {

    private String hintText;

    public HintEditView(Context context) {
        super(context);
        saveHint();
    }

    public HintEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        saveHint();
    }

    /**
     * 保存hint内容，在获取焦点的时候再设置为空
     */
    private void saveHint() {
        // A missing hint is stored as an empty string, so restoring it never passes null.
        if (getHint() == null) {
            hintText = "";
        } else {
            hintText = getHint().toString();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused) {
            setHint("");
        } else {
            setHint(hintText);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

}
