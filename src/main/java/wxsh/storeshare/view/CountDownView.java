package wxsh.storeshare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows how many days are left, e.g. of an alliance: the number, optionally followed by a word
 * that says what is counted.
 */
public class CountDownView extends TextView {

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumber(int number) {
        setNumberAndTypeString(number, "");
    }

    public void setNumberAndTypeString(int number, String type) {
        setText(String.valueOf(Math.max(number, 0)) + (type == null ? "" : type));
    }
}
