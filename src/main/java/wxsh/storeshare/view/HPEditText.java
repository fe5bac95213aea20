/*
 * EditText that regroups its text into blocks of four digits split by spaces after every change,
 * and hides its hint while focused. The watcher strips the spaces, rebuilds the string and calls
 * setText. That call fires the watcher again, and the formatting flag makes the nested call return
 * at once. The cursor is then placed from the selection read before setText.
 */
package wxsh.storeshare.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

//EditText that groups its input into blocks of four
public class HPEditText extends EditText {
    /**
     * Set before setText so that the nested onTextChanged call skips its work and clears the flag.
     */
    private boolean formatting;
    private String formattedText = "";
    private String hint;

    public HPEditText(Context context) {
        super(context);
        formatting = false;
        init();
    }

    public HPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        formatting = false;
        init();
    }

    public HPEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        formatting = false;
        init();
    }

    private void init() {
        saveHint();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //格式化，每四位以空格分隔
                if (formatting) {
                    formatting = false;
                    return;
                }
                formatting = true;
                formattedText = "";
                String number = s.toString().replace(" ", "");
                int index = 0;
                // The test is strict, so a length that is a multiple of four gets no trailing
                // space: "12345678" becomes "1234 5678" and "123456789" becomes "1234 5678 9".
                while (index + 4 < number.length()) {
                    formattedText += number.substring(index, index + 4) + " ";
                    index += 4;
                }
                formattedText += number.substring(index, number.length());
                // Read before setText, which moves the cursor.
                int selection = getSelectionStart();
                setText(formattedText);
                try {
                    // Typing a fifth digit gives "12345" with the cursor at 5; the text becomes
                    // "1234 5", so the cursor jumps to 6, past the new space.
                    if (selection % 5 == 0 && before == 0) {
                        if (selection + 1 <= formattedText.length()) {
                            setSelection(selection + 1);
                        } else {
                            // Clamped to the text length when the step past the space would run
                            // off the end.
                            setSelection(formattedText.length());
                        }
                    } else if (before == 1 && selection < formattedText.length()) {
                        setSelection(selection);
                    } else if (before == 0 && selection < formattedText.length()) {
                        setSelection(selection);
                    } else {
                        setSelection(formattedText.length());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 保存hint内容，在获取焦点的时候再设置为空
     */
    private void saveHint() {
        // Runs during construction, so the hint from the XML attributes is kept; a hint set later
        // with setHint is not saved.
        if (getHint() != null) {
            hint = getHint().toString();
        } else {
            hint = "";
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // The hint is cleared while the field has focus and the saved hint is put back when focus
        // leaves.
        if (focused) {
            setHint("");
        } else {
            setHint(hint);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

}
