/*
 * Wraps a string option popup so that the index of the chosen option reaches an
 * OnClassSelectedListener as the class position.
 */
package wxsh.storeshare.view.photoview;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;

import wxsh.storeshare.view.popup.StringOptionPopup;

/**
 * Lets the user pick a store class from a list of names; the picked position is reported.
 */
public class ClassPickerPopup extends StringOptionPopup {

    public interface OnClassSelectedListener {
        void onClassSelected(int which);
    }

    public ClassPickerPopup(Activity activity, final OnClassSelectedListener listener) {
        super(activity, new OnOptionSelectListener() {
            @Override
            public void onOptionSelected(int index) {
                if (listener != null) {
                    listener.onClassSelected(index);
                }
            }
        });
    }

    public void setClassNames(String[] names) {
        // A null array gives an empty option list; the names are copied into a new ArrayList, so
        // later changes to the array do not reach the popup.
        setOptions(names == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(names)), 0);
    }
}
