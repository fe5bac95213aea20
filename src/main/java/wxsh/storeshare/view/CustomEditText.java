package wxsh.storeshare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The search box of the contacts screen, a single-line EditText.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
        setSingleLine(true);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }
}
